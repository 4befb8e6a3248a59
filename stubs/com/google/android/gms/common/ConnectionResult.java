// Stand-in for play-services-base's ConnectionResult. play-services-base 18.5.0 is served, but its availability
// check asks the Play services program on the device, which isn't here.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
