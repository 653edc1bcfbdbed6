/*
 * Resolves a device ID by trying, in order, a static in-memory value, the telephony device ID, a
 * stored preference and the push UDID. It then caches and stores the chosen value, so later calls
 * return it without recomputing.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdUtil extends DeviceIdAbstract {
	
	private static final String TAG = "DeviceIdUtil";
	private static final String DEVICE_ID = "DeviceId";
	private static String mDeviceId = null;
	
	@Override
	public String getDeviceId(Context context) {
		Log.d(TAG, "getDeviceId");
		String devid = null;

		if (!StringUtil.isEmpty(mDeviceId)) {
			devid = mDeviceId;
		} else {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				devid = tm.getDeviceId();
			} 
			// 실패 시 저장된 값 또는 대체 ID를 사용한다.
			catch (Exception e) {}
			
			// Reached when the telephony call returned empty or threw; the stored preference wins
			// over a new push UDID.
			if (StringUtil.isEmpty(devid)) {
				Log.d(TAG, "user don't let we use getDeviceId");
				devid = PreferenceUtil.getValPreferenceWithPackg(context, DEVICE_ID);
				
				if (StringUtil.isEmpty(devid)) {
					devid = DeviceInfoUtil.getPushUdid(context);
					PreferenceUtil.savePreferenceWithPackg(context, DEVICE_ID, devid);
				} else {
					Log.d(TAG, "we reuse getDeviceId");
				}
			} else {
				PreferenceUtil.savePreferenceWithPackg(context, DEVICE_ID, devid);
			}
			Log.d(TAG, "getDeviceId : " + devid);
			mDeviceId = devid;	
		}
		
		return devid;
	}
}
