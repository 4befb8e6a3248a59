// Stand-in for the In-app Billing v3 helper (talks to the Google Play billing service, which is not
// available here). Setup, inventory query and consume succeed with nothing owned; launchPurchaseFlow
// always answers UNPAID (a failed IabResult and a null Purchase), so no purchase is ever granted.
package base.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	//--------------------------------------------------
	//Constant
	//--------------------------------------------------
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	//--------------------------------------------------
	//Listener
	//--------------------------------------------------
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	//--------------------------------------------------
	//Method
	//--------------------------------------------------
	/** No billing service is bound, so nothing is kept. */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Calls back at once with an empty inventory: nothing is owned.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	/**
	 * Answers UNPAID at once: a failure and no purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Item not paid: " + sku), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	/**
	 * No purchase screen is ever started, so no result is billing's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	public static String getResponseDesc(int code) {
		switch (code) {
			case BILLING_RESPONSE_RESULT_OK:
				return "0:OK";
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
				return "3:Billing Unavailable";
			default:
				return code + ":Unknown";
		}
	}
	
}
