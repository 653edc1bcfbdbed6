/*
 * Keeps the name of the game object as shared static state; a null or empty name is refused with
 * an error log and false, and the previous name is kept.
 */
package com.milevo.hsp.unity;

import android.util.Log;

public class HspUnity {
	static final String TAG = "HSP Unity SDK";

	static String unityObjectName = "";

	public static boolean setGameObjectName(String name) {
			boolean ret = true;
			if (name==null || name.isEmpty()) {
				ret = false;
				Log.e(TAG, "Game object is empty.");
				return ret;
			}

			unityObjectName = name;
			return ret;
	}
	
	public static String getGameObjectName() {
		return unityObjectName;
	}
}
