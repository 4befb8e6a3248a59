// Stand-in for the Firebase Cloud Messaging library class (not served by any Maven repository).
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
