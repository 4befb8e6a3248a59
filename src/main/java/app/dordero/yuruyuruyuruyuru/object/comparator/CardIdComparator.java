/*
 * Orders CardData by getId() ascending with a direct comparison, so large or negative ids cannot
 * overflow a difference.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardIdComparator
 */
public class CardIdComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        int id1 = c1.getId();
        int id2 = c2.getId();

        return id1 > id2 ? 1 : id1 == id2 ? 0 : -1;

    }

}
