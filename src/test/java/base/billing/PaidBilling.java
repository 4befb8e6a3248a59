package base.billing;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For tests only: the billing service answering paid, which the billing stand-in never does. A test names it in
 * {@code @Config(shadows = PaidBilling.class, instrumentedPackages = "base.billing")}.
 */
@Implements(IabHelper.class)
public class PaidBilling {

    @Implementation
    protected void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "paid"), new Purchase(sku));
    }
}
