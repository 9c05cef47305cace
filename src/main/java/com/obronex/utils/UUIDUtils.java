package com.obronex.utils;

import java.util.UUID;

public class UUIDUtils {

	/**
	 * A random UUID without dashes, after the given prefix.
	 */
	public static String generateUUID(String prefix) {
		return (prefix == null ? "" : prefix) + UUID.randomUUID().toString().replace("-", "");
	}
}
