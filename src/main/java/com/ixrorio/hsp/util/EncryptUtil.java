package com.ixrorio.hsp.util;

/**
 * Encryption of values kept in the preferences (AES128 with a fixed seed).
 */
public final class EncryptUtil {
	private static final String TAG = "EncryptUtil";
	private static final String SEED = "com.ixrorio.hsp.preference";

	private EncryptUtil() {
	}

	/** Returns the cipher text, or null if encryption fails. */
	public static String encryptWithAES(String value) {
		try {
			return AES128.encrypt(SEED, value);
		} catch (Exception e) {
			Log.e(TAG, "encryptWithAES", e);
			return null;
		}
	}

	/** Returns the plain text, or null if decryption fails. */
	public static String decryptWithAES(String value) {
		try {
			return AES128.decrypt(SEED, value);
		} catch (Exception e) {
			Log.e(TAG, "decryptWithAES", e);
			return null;
		}
	}
}
