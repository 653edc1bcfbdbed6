package com.ixrorio.hsp.util;

import java.util.Locale;

/**
 * Service region by the device's country: Korea, Japan, or else global.
 */
public final class HSPLocaleUtil {

	private HSPLocaleUtil() {
	}

	public static boolean isKorea() {
		return Locale.KOREA.getCountry().equalsIgnoreCase(LocaleUtil.getDeviceCountry());
	}

	public static boolean isJapan() {
		return Locale.JAPAN.getCountry().equalsIgnoreCase(LocaleUtil.getDeviceCountry());
	}

	public static boolean isGlobal() {
		return !isKorea() && !isJapan();
	}
}
