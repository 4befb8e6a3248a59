/*
 * Orders CardData by the int from getColor() ascending; equal colors give 0, so a stable sort
 * keeps their earlier order.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardColorComparator
 */
public class CardColorComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        int color1 = c1.getColor();
        int color2 = c2.getColor();

        return color1 > color2 ? 1 : color1 == color2 ? 0 : -1;

    }

}
