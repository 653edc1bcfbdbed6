package com.ixrorio.hsp.util;

import java.util.TimeZone;

public final class TimeZoneUtil {

	private TimeZoneUtil() {
	}

	/** The device's current UTC offset, e.g. "UTC+09:00". */
	public static String getUTCTimeZoneString() {
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = minutes < 0 ? '-' : '+';
		minutes = Math.abs(minutes);
		return String.format("UTC%c%02d:%02d", sign, minutes / 60, minutes % 60);
	}
}
