package com.ixrorio.hsp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date strings exchanged with the servers: "yyyyMMddHHmmss" (14) and "yyyyMMdd" (8), in UTC.
 */
public final class CalendarUtil {
	private static final String TAG = "CalendarUtil";

	private CalendarUtil() {
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static Date convertString14ToDate(String str) {
		if (str == null) {
			return null;
		}
		try {
			return format("yyyyMMddHHmmss").parse(str);
		} catch (ParseException e) {
			Log.w(TAG, "convertString14ToDate: " + str, e);
			return null;
		}
	}

	public static String getDateTimeString14(long time) {
		return format("yyyyMMddHHmmss").format(new Date(time));
	}

	public static String getCurrentDateTimeString14() {
		return getDateTimeString14(System.currentTimeMillis());
	}

	public static String getCurrentDateString8() {
		return format("yyyyMMdd").format(new Date());
	}
}
