// Stand-in for Firebase Cloud Messaging's RemoteMessage: the data and notification parts of a received message's extras. Not the real library.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	/** The data payload: every string extra except the platform's own ("google.*", "gcm.*", "from", "collapse_key"). */
	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
					&& !key.equals("from") && !key.equals("collapse_key")) {
				data.put(key, (String) value);
			}
		}
		return data;
	}

	/** The notification payload ("gcm.notification.title" / "gcm.notification.body"), or null for a data message. */
	public Notification getNotification() {
		String title = bundle.getString("gcm.notification.title");
		String body = bundle.getString("gcm.notification.body");
		return title == null && body == null ? null : new Notification(title, body);
	}

	public static class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
