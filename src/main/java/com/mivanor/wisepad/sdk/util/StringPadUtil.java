/*
 * Pads a string by adding unit (length minus the string's length) times, in front when left is
 * true, else at the end.
 */
package com.mivanor.wisepad.sdk.util;

public class StringPadUtil {

    public static String pad(String str, String unit, int length, Boolean left) {
        int count = length - str.length();
        for (int i = 0; i < count; i++) {
            if (left)
                str = unit + str;
            else
                str += unit;
        }

        return str;
    }
}
