/*
 * Thin wrapper over android.util.Log that adds a fixed prefix to every message; verbose, debug and
 * info output is dropped unless setDebugMode(true) has been called, while warn, error and wtf
 * always print.
 */
package com.pridalio.android.optimaldomain.util;

import android.util.Log;

public class Logger {
    /**
     * Static and shared process-wide; starts off.
     */
    private static boolean DEBUG_MODE = false;
    private static final String LOG_PREFIX = "[OPTIMAL_DOMAIN]";

    public static void v(String TAG, String msg) {
        if (DEBUG_MODE) {
            Log.v(TAG, getLogString(msg));
        }
    }

    public static void d(String TAG, String msg) {
        if (DEBUG_MODE) {
            Log.d(TAG, getLogString(msg));
        }
    }

    public static void i(String TAG, String msg) {
        if (DEBUG_MODE) {
            Log.i(TAG, getLogString(msg));
        }
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, getLogString(msg));
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, getLogString(msg));
    }

    public static void wtf(String TAG, String msg) {
        Log.wtf(TAG, getLogString(msg));
    }

    private static String getLogString(String msg) {
        return LOG_PREFIX + " " + msg;
    }

    public static void setDebugMode(boolean useDebugMode) {
        DEBUG_MODE = useDebugMode;
    }

}
