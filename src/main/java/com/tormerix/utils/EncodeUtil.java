package com.tormerix.utils;

/**
 * Encodings of ISO 8583 field values: BCD numbers, hex strings, bit strings ("0101...", eight
 * characters a byte) and padding.
 */
public class EncodeUtil {

    /** The number as BCD in the given number of bytes, zero-padded on the left. */
    public static byte[] bcd(int value, int bytes) {
        String digits = addBlankLeft(Integer.toString(value), bytes * 2 - Integer.toString(value).length(), "0");
        return BCDHelper.stringToBcd(digits.substring(digits.length() - bytes * 2), bytes * 2);
    }

    public static String hex(byte[] data) {
        return BCDHelper.bcdToString(data, 0, data.length);
    }

    public static String binary(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 8);
        for (byte b : data) {
            for (int i = 7; i >= 0; i--) {
                sb.append((b >> i) & 1);
            }
        }
        return sb.toString();
    }

    public static byte[] binary(String bits) {
        byte[] data = new byte[bits.length() / 8];
        for (int i = 0; i < data.length * 8; i++) {
            if (bits.charAt(i) == '1') {
                data[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return data;
    }

    public static String addBlankLeft(String value, int count, String fill) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(fill);
        }
        return sb.append(value).toString();
    }

    public static String addBlankRight(String value, int count, String fill) {
        StringBuilder sb = new StringBuilder(value);
        for (int i = 0; i < count; i++) {
            sb.append(fill);
        }
        return sb.toString();
    }
}
