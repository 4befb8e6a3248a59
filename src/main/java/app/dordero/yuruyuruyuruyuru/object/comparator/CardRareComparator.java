/*
 * Orders CardData by getRare() ascending; for example, rarities 4 and 2 give 1, placing the rarer
 * value later.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardRareComparator
 */
public class CardRareComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        int rare1 = c1.getRare();
        int rare2 = c2.getRare();

        return rare1 > rare2 ? 1 : rare1 == rare2 ? 0 : -1;

    }

}
