// Stand-in for the In-app Billing v3 helper's Inventory (the billing service is not available here).
// Always empty: the stand-in IabHelper reports nothing owned.
package base.billing;

public class Inventory {

	//--------------------------------------------------
	//Method
	//--------------------------------------------------
	/** Nothing is owned: null for every sku. */
	public Purchase getPurchase(String sku) { return null; }
	
}
