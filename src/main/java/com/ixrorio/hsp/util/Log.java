package com.ixrorio.hsp.util;

/**
 * android.util.Log wrapper: only messages at or above the level set by setLoggingLevel are written.
 */
public final class Log {
	private static int sLevel = android.util.Log.VERBOSE;

	private Log() {
	}

	public static void setLoggingLevel(int level) {
		sLevel = level;
	}

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (sLevel <= android.util.Log.VERBOSE) {
			android.util.Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sLevel <= android.util.Log.DEBUG) {
			android.util.Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (sLevel <= android.util.Log.INFO) {
			android.util.Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sLevel <= android.util.Log.WARN) {
			android.util.Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sLevel <= android.util.Log.ERROR) {
			android.util.Log.e(tag, msg, tr);
		}
	}
}
