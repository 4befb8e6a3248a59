// Stand-in for firebase-iid's FirebaseInstanceIdService. The served firebase-iid 21.1.0 has this class, but its token comes
// from Firebase's servers for the app's own Firebase project (FirebaseInstanceId.getInstance() needs that
// project's FirebaseApp), and neither can be had here.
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
