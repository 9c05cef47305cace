package com.tormerix.utils;

/**
 * Small checks on strings.
 */
public class SimpleUtil {

    /** True for a non-empty string of decimal digits. */
    public static boolean isNumeric(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
