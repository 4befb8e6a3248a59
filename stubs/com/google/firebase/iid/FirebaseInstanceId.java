// Stand-in for firebase-iid's FirebaseInstanceId. The served firebase-iid 21.1.0 has this class, but its token comes
// from Firebase's servers for the app's own Firebase project (FirebaseInstanceId.getInstance() needs that
// project's FirebaseApp), and neither can be had here.
// Hands out a local token made once per process; no server ever sees it as a Firebase token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private final String token = UUID.randomUUID().toString();

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	/**
	 * The same token on every call.
	 */
	public String getToken() {
		return token;
	}
}
