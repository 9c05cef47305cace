package com.tormerix.utils;

import java.util.Locale;

/**
 * Packed BCD and hex conversions: two digits to a byte, the first digit in the high nibble.
 */
public class BCDHelper {

    /** The bytes from offset as upper-case hex digits, two per byte. */
    public static String bcdToString(byte[] bcd, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(Character.forDigit((bcd[i] >> 4) & 0x0F, 16)).append(Character.forDigit(bcd[i] & 0x0F, 16));
        }
        return sb.toString().toUpperCase(Locale.ROOT);
    }

    /** The first len digits of the string packed two to a byte; an odd count is padded with 0. */
    public static byte[] stringToBcd(String digits, int len) {
        byte[] bcd = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i++) {
            int nibble = Character.digit(digits.charAt(i), 16);
            bcd[i / 2] |= (byte) (i % 2 == 0 ? nibble << 4 : nibble);
        }
        return bcd;
    }

    public static byte[] StrToBCD(String digits) {
        return stringToBcd(digits, digits.length());
    }

    /** The first len bytes as hex pairs separated by spaces, for the log. */
    public static String hex2DebugHexString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 3);
        for (int i = 0; i < len && i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format(Locale.ROOT, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
