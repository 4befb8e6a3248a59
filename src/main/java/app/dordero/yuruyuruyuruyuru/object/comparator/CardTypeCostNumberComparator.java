/*
 * Sorts CardData ascending by a three-level key in which each later field only breaks ties left by
 * the earlier ones; two cards with equal type, cost and id compare as 0.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardTypeCostNumberComparator
 */
public class CardTypeCostNumberComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        // Type, then cost, then id, each compared as a number.
        int r = Integer.compare(c1.getType(), c2.getType());
        if (r == 0) r = Integer.compare(c1.getCost(), c2.getCost());
        if (r == 0) r = Integer.compare(c1.getId(), c2.getId());
        return r;
    }

}
