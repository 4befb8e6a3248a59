/*
 * Orders CardData by getDef() ascending; for example, defences 200 and 200 give 0 and 100 versus
 * 300 gives -1.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.CardData;

import java.util.Comparator;

/**
 * Comparatorクラス:CardDefComparator
 */
public class CardDefComparator implements Comparator<CardData> {

    @Override
    public int compare(CardData c1, CardData c2) {

        int def1 = c1.getDef();
        int def2 = c2.getDef();

        return def1 > def2 ? 1 : def1 == def2 ? 0 : -1;

    }

}
