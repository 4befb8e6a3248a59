/*
 * Orders AbilityData by getOrder() ascending, returning 1, 0 or -1; for example, orders 3 and 5
 * give -1, so 3 sorts first.
 */
package app.dordero.yuruyuruyuruyuru.object.comparator;

import app.dordero.yuruyuruyuruyuru.object.AbilityData;

import java.util.Comparator;

/**
 * Comparatorクラス:AbilityOrderComparator
 */
public class AbilityOrderComparator implements Comparator<AbilityData> {

    @Override
    public int compare(AbilityData a1, AbilityData a2) {

        int order1 = a1.getOrder();
        int order2 = a2.getOrder();

        return order1 > order2 ? 1 : order1 == order2 ? 0 : -1;

    }

}
