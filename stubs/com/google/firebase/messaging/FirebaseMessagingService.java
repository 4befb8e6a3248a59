// Stand-in for the Firebase Cloud Messaging library class (not served by any Maven repository).
// No push service exists here: nothing delivers messages, so onMessageReceived runs only when called.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Hook for subclasses; called once per received message.
	 */
	public void onMessageReceived(RemoteMessage message) {
	}
}
