package com.ixrorio.hsp.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 string encryption; the key is the MD5 digest of the seed, the cipher text is hex.
 */
public final class AES128 {

	private AES128() {
	}

	private static Cipher getCipher(int mode, String seed) throws Exception {
		byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	public static String encrypt(String seed, String plain) throws Exception {
		return ByteUtil.toHexString(getCipher(Cipher.ENCRYPT_MODE, seed).doFinal(plain.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		return new String(getCipher(Cipher.DECRYPT_MODE, seed).doFinal(ByteUtil.toBytes(encrypted, 16)), "UTF-8");
	}
}
