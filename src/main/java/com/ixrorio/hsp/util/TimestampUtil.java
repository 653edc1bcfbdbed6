package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Timestamps of the launching (LNC) notice and version-update prompt, kept in the HSP preferences.
 */
public final class TimestampUtil {
	private static final String KEY_LNC_NOTICE = "lnc.notice.timestamp";
	private static final String KEY_LNC_VERSION_UPDATE = "lnc.versionupdate.timestamp";

	private TimestampUtil() {
	}

	/** The running application. */
	private static Context getContext() {
		return ResourceUtil.getContext();
	}

	private static SharedPreferences getPreferences() {
		return getContext().getSharedPreferences("com.ixrorio.hsp", Context.MODE_PRIVATE);
	}

	public static String loadLncNoticeTimestamp() {
		return String.valueOf(getPreferences().getLong(KEY_LNC_NOTICE, 0));
	}

	public static void saveLncNoticeTimestamp(long timestamp) {
		getPreferences().edit().putLong(KEY_LNC_NOTICE, timestamp).commit();
	}

	/** The day ("yyyyMMdd") the version-update prompt was last shown, or null. */
	public static String loadLncVersionUpdateTimeStamp() {
		return getPreferences().getString(KEY_LNC_VERSION_UPDATE, null);
	}

	public static void saveLncVersionUpdateTimeStamp() {
		getPreferences().edit().putString(KEY_LNC_VERSION_UPDATE, CalendarUtil.getCurrentDateString8()).commit();
	}
}
