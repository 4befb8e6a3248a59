package base.billing;

/**
 * Represents the result of an in-app billing operation.
 * A result is basically a response code accompanied with a string description.
 */
public class IabResult {
	
	//--------------------------------------------------
	//Member Field
	//--------------------------------------------------
	int    mResponse;
	String mMessage;
	
	
	//--------------------------------------------------
	//Method
	//--------------------------------------------------
	public IabResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}
	
	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == 0; }
	public boolean isFailure() { return !isSuccess(); }
	@Override
	public String toString() { return "IabResult: " + getMessage(); }
	
}
