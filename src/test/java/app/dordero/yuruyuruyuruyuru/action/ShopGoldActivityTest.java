/*
 * Buys the first gold item of ShopGoldActivity with and without the PaidBilling shadow, and checks
 * the toast and the save's points and exp. buyItem1 writes a fresh save of 1000 points, sets up
 * the activity, clicks item 1 and runs 100 ms so that the billing answer is handled.
 */
package app.dordero.yuruyuruyuruyuru.action;

import app.dordero.yuruyuruyuruyuru.Host;
import app.dordero.yuruyuruyuruyuru.R;

import base.billing.PaidBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gold shop through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoldActivityTest {

    private ShopGoldActivity buyItem1() throws Exception {
        Host.writeSave(Host.newSave());
        ShopGoldActivity shop = Robolectric.buildActivity(ShopGoldActivity.class).setup().get();
        shop.findViewById(R.id.shop_layout_item1).performClick();
        Host.run(100);
        return shop;
    }

    @Test
    public void unpaidPurchaseEndsInTheBillingErrorAndAddsNothing() throws Exception {
        ShopGoldActivity shop = buyItem1();
        assertTrue(Host.toast().contains(shop.getString(R.string.msg_billing_error_title)));
        // Points and exp must stay at the fresh save's 1000.
        assertEquals(1000, Host.save().getPoint());
        assertEquals(1000, Host.save().getExp());
    }

    @Test
    @Config(shadows = PaidBilling.class, instrumentedPackages = "base.billing")
    public void paidPurchaseAddsPointsAndExp() throws Exception {
        ShopGoldActivity shop = buyItem1();
        assertTrue(Host.toast().contains(shop.getString(R.string.msg_billing_success_title)));
        assertEquals(6000, Host.save().getPoint());
        assertEquals(6000, Host.save().getExp());
    }
}
