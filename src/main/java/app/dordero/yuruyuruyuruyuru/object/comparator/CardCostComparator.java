/*
 * Orders CardData by getCost() ascending; the result is only ever 1, 0 or -1, so no subtraction
 * overflow is possible.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardCostComparator
 */
public class CardCostComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        int cost1 = c1.getCost();
        int cost2 = c2.getCost();

        return cost1 > cost2 ? 1 : cost1 == cost2 ? 0 : -1;

    }

}
