// Stand-in for play-services-base's GoogleApiAvailability. play-services-base 18.5.0 is served, but its availability
// check asks the Play services program on the device, which isn't here.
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
