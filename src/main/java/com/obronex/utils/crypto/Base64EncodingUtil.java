package com.obronex.utils.crypto;

import java.util.Base64;

public class Base64EncodingUtil {

	/**
	 * Standard Base64 with padding and no line breaks.
	 */
	public static String encodeToString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
