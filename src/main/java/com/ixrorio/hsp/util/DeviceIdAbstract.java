/*
 * Default device ID source: every call logs and returns DeviceInfoUtil.getPushUdid for the
 * context; subclasses may override it.
 */
package com.ixrorio.hsp.util;

import android.content.Context;

/**
 * device id 추상 클래스
 * 
 *
 */
abstract public class DeviceIdAbstract {
	
	final public static String TAG = "DeviceIdAbstract";
	
	public String getDeviceId(Context context) {
		Log.d(TAG, "getDeviceId");
		return DeviceInfoUtil.getPushUdid(context);
	}
}
