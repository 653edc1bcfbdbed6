package com.ixrorio.hsp.util;

import java.util.Vector;

/**
 * Byte array helpers (big-endian, as XDR frames are).
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	public static int getInt(byte[] data, int index) {
		return ((data[index] & 0xff) << 24) | ((data[index + 1] & 0xff) << 16)
				| ((data[index + 2] & 0xff) << 8) | (data[index + 3] & 0xff);
	}

	public static long getLong(byte[] data, int index) {
		return ((long) getInt(data, index) << 32) | (getInt(data, index + 4) & 0xffffffffL);
	}

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** Parses a string of two-digit numbers in the given radix (e.g. hex for 16) into bytes. */
	public static byte[] toBytes(String str, int radix) {
		byte[] data = new byte[str.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), radix);
		}
		return data;
	}

	/** Vector of Byte to byte array. */
	public static byte[] toByte(Vector vector) {
		byte[] data = new byte[vector.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = ((Byte) vector.get(i)).byteValue();
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	public static Vector toVector(byte[] data) {
		Vector vector = new Vector(data.length);
		for (byte b : data) {
			vector.add(Byte.valueOf(b));
		}
		return vector;
	}
}
