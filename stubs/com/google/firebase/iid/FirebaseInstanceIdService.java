// Stand-in for the Firebase Instance ID library class (not served by any Maven repository).
// No push service exists here: onTokenRefresh runs only when called.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Hook for subclasses; called when a new token is handed out.
	 */
	public void onTokenRefresh() {
	}
}
