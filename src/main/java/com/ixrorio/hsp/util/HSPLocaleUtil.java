package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;

/**
 * Service region by the locale of the configured launching zone: Korea, Japan, or else global.
 */
public final class HSPLocaleUtil {

	private HSPLocaleUtil() {
	}

	private static String getLocale() {
		HSPCore core = HSPCore.getInstance();
		return core == null ? null : core.getConfiguration().getLocale();
	}

	public static boolean isKorea() {
		return HSPConfiguration.HSP_LOCALE_KR.equalsIgnoreCase(getLocale());
	}

	public static boolean isJapan() {
		return HSPConfiguration.HSP_LOCALE_JP.equalsIgnoreCase(getLocale());
	}

	public static boolean isGlobal() {
		return !isKorea() && !isJapan();
	}
}
