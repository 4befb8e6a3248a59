// Stand-in for the In-app Billing v3 helper's Inventory (the billing service is not available here).
// Always empty: the stand-in IabHelper reports nothing owned.
package base.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	//--------------------------------------------------
	//Member Field
	//--------------------------------------------------
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	//--------------------------------------------------
	//Method
	//--------------------------------------------------
	/** Returns null when the sku is not owned. */
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	
}
