package com.ixrorio.hsp.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Locale;

public final class LocaleUtil {

	private LocaleUtil() {
	}

	/** The running application. */
	private static Context getContext() {
		return ResourceUtil.getContext();
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static String getLanguage() {
		return getLocale().getLanguage();
	}

	/** Country of the device's language setting. */
	public static String getDeviceCountry() {
		return getLocale().getCountry();
	}

	/** Country of the SIM card (upper case), or "" without one. */
	public static String getSimCountry() {
		try {
			TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String country = tm.getSimCountryIso();
			return country == null ? "" : country.toUpperCase(Locale.US);
		} catch (Exception e) {
			return "";
		}
	}

	/** The user's country: the SIM's, else the device setting's. */
	public static String getCountry() {
		String country = getSimCountry();
		return TextUtils.isEmpty(country) ? getDeviceCountry() : country;
	}
}
