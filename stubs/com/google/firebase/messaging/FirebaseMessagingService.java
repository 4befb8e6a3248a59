// Stand-in for firebase-messaging's FirebaseMessagingService. firebase-messaging 24.1.0 is served as an AAR, but its POM
// declares its Firebase and Play services dependencies without their AAR type, so Maven can't resolve
// them (play-services-tasks:jar:16.0.1 is not found); and its messages come only from the push servers,
// which can't be had here.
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
