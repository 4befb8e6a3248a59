/*
 * Orders CardData by getAtk() ascending with a plain 1/0/-1 comparison; for example, attacks 800
 * and 500 give 1.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardAtkComparator
 */
public class CardAtkComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        int atk1 = c1.getAtk();
        int atk2 = c2.getAtk();

        return atk1 > atk2 ? 1 : atk1 == atk2 ? 0 : -1;

    }

}
