package com.pax.commonlib.convert;

import java.util.Locale;

/**
 * Byte conversions: big-endian shorts and hex strings.
 */
public class Convert {

    public static void short2ByteArray(short value, byte[] to, int offset) {
        to[offset] = (byte) (value >> 8);
        to[offset + 1] = (byte) value;
    }

    public static short byteArray2Short(byte[] from, int offset) {
        return (short) (((from[offset] & 0xFF) << 8) | (from[offset + 1] & 0xFF));
    }

    /** The bytes as upper-case hex digits, two per byte. */
    public static String bcd2Str(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
