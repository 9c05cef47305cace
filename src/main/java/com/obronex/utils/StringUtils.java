package com.obronex.utils;

import org.json.JSONObject;

/**
 * String checks shared across the SDK.
 */
public class StringUtils {

	/**
	 * True when the string holds at least one character that is not whitespace.
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * True when the JSON object holds a non-null value under the key whose text is not blank.
	 */
	public static boolean hasText(JSONObject json, String key) {
		return json != null && json.has(key) && !json.isNull(key) && hasText(json.optString(key));
	}

	/**
	 * Null-safe, case-insensitive equality: two nulls are equal, one null is not.
	 */
	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * Removes every character that is not a letter, digit, '@', '.', '_' or '-'. Null stays null.
	 */
	public static String trimSpecialChars(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[^A-Za-z0-9@._\\-]", "");
	}
}
