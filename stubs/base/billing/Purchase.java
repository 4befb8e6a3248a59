// Stand-in for the In-app Billing v3 helper's Purchase (the billing service is not available here).
// Only the product id is kept.
package base.billing;

public class Purchase {

	//--------------------------------------------------
	//Member Field
	//--------------------------------------------------
	String mSku;

	//--------------------------------------------------
	//Method
	//--------------------------------------------------
	public Purchase(String sku) {
		mSku = sku;
	}
	
	public String getSku() { return mSku; }
	
}
