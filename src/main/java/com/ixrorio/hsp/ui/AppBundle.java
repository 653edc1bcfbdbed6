/*
 * Keeps a process-wide map from string keys to arbitrary objects, reached only through static
 * methods that each hold the same lock. That way puts, lookups, removals and clears from different
 * threads don't interleave. Values are stored as given, including null, so getBundle returning
 * null can't tell an absent key from a null value, but containsKey can.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AppBundle {

	private static final String TAG = "AppBundle";

	private static final Object lock = new Object[0];
	private static final Map<String, Object> sAppBundle = new HashMap<String, Object>();

	private AppBundle() {
	}

	public static void setBundle(String key, Object value) {
		synchronized (lock) {
			// The value's toString is written to the verbose log.
			Log.v(TAG, "setAppBundle(" + key + "=" + value + ")");
			sAppBundle.put(key, value);
		}
	}

	public static boolean containsKey(String key) {
		synchronized (lock) {
			Log.v(TAG, "containsBundle(" + key + ")");
			return sAppBundle.containsKey(key);
		}
	}

	public static Object getBundle(String key) {
		synchronized (lock) {
			return sAppBundle.get(key);
		}
	}

	public static void removeBundle(String key) {
		synchronized (lock) {
			Log.v(TAG, "removeBundle(" + key + ")");
			sAppBundle.remove(key);
		}
	}

	static void clearAppBundle() {
		synchronized (lock) {
			Log.v(TAG, "clearAppBundle()");
			sAppBundle.clear();
		}
	}
}
