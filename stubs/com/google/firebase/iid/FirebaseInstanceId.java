// Stand-in for the Firebase Instance ID library class (not served by any Maven repository).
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
