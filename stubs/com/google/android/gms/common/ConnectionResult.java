// Stand-in for the Google Play services library class (not served by any public Maven repository).
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
