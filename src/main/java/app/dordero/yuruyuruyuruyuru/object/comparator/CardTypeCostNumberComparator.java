package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * ComparatorÉNÉâÉX:CardTypeCostNumberComparator
 */
public class CardTypeCostNumberComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        // The key is type+1, then cost, then id padded to three digits: type 0, cost 3, id 7 gives
        // "13007".
        String t1 = String.format("%1$d%2$d%3$03d", c1.getType()+1, c1.getCost(), c1.getId());
        String t2 = String.format("%1$d%2$d%3$03d", c2.getType()+1, c2.getCost(), c2.getId());

        // Keys are compared as text, character by character, not as numbers.
        return t1.compareTo(t2);
    }

}
