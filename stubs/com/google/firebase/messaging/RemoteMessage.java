// Stand-in for firebase-messaging's RemoteMessage. firebase-messaging 24.1.0 is served as an AAR, but its POM
// declares its Firebase and Play services dependencies without their AAR type, so Maven can't resolve
// them (play-services-tasks:jar:16.0.1 is not found); and its messages come only from the push servers,
// which can't be had here.
// Carries the sender and the string data payload of one push message.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final String from;
	private final Map<String, String> data;

	public RemoteMessage(String from, Map<String, String> data) {
		this.from = from;
		this.data = data == null ? new HashMap<String, String>() : data;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Never null; an empty map when the message had no payload.
	 */
	public Map<String, String> getData() {
		return data;
	}
}
