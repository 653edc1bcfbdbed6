/*
 * Turns on the Android StrictMode default policies through reflection, looking up the class and
 * method at run time. Each missing class, missing method or failed call is logged at info level,
 * and the remaining steps are skipped.
 */
package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class StrictModeUtil {

	private static final String LOG = "StrictModeUtil";

	static void enableStrictMode() {
		Class mStrictMode = null;
		try {
			mStrictMode = Class.forName("android.os.StrictMode");
		} catch (ClassNotFoundException e) {
			Log.i(LOG, e.getMessage());
		}

		Method enableDefaults = null;

		if (mStrictMode != null) {
			try {
				enableDefaults = mStrictMode.getMethod("enableDefaults");
			} catch (NoSuchMethodException e) {
				Log.i(LOG, e.getMessage());
			}
		}

		if (enableDefaults != null) {
			try {
				// enableDefaults is static, so the invocation target is null.
				enableDefaults.invoke(null);
			} catch (IllegalArgumentException e) {
				Log.i(LOG, e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i(LOG, e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i(LOG, e.getMessage());
			}
		}
	}
}
