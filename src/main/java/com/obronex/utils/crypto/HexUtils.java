package com.obronex.utils.crypto;

import java.math.BigInteger;
import java.util.Locale;

public class HexUtils {

	/**
	 * Upper-case hex, two digits per byte. Null gives null.
	 */
	public static String toHex(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Reads two hex digits per byte; an odd length is read with a leading zero.
	 */
	public static byte[] toByte(String hex) {
		if (hex == null) {
			return null;
		}
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/**
	 * The value's shortest big-endian two's-complement bytes, e.g. 2 gives {0x02}.
	 */
	public static byte[] bigIntToByteArray(int value) {
		return BigInteger.valueOf(value).toByteArray();
	}
}
