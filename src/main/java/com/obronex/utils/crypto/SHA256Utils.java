package com.obronex.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Utils {

	/**
	 * The SHA-256 digest of the text's UTF-8 bytes, as upper-case hex.
	 */
	public static String getSHA256Key(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		return HexUtils.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
	}
}
