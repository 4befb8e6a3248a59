// Stand-in for the Google Play services library class (not served by any public Maven repository).
// Reports Play services as available, so no error dialog is ever needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	private GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	/**
	 * Shows nothing and returns false.
	 */
	public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
		return false;
	}
}
