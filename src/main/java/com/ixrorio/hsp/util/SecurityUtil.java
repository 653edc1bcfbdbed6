package com.ixrorio.hsp.util;

import java.security.MessageDigest;

public final class SecurityUtil {

	private SecurityUtil() {
	}

	/** Lower-case hex MD5 digest of the UTF-8 string. */
	public static String makeMD5(String str) {
		try {
			return ByteUtil.toHexString(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
