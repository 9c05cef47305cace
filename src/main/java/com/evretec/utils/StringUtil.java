package com.evretec.utils;

import java.nio.charset.Charset;

/**
 * Conversions between bytes, hex text and the terminal's GBK text.
 */
public class StringUtil {
    private static final Charset GBK = Charset.forName("GBK");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Upper-case hex, two digits per byte, no separators; null gives "". */
    public static String byte2HexStr(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
        }
        return sb.toString();
    }

    public static String byte2HexStr(byte b) {
        return byte2HexStr(new byte[]{b});
    }

    public static String bytesToHexString(byte[] b) {
        return byte2HexStr(b);
    }

    /** Spaces are skipped; an odd-length string or null gives null. */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.replace(" ", "");
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexString2Bytes(String hex) {
        return hexStr2Bytes(hex);
    }

    public static byte[] hexStringToByte(String hex) {
        return hexStr2Bytes(hex);
    }

    /** Hex of the GBK bytes of the text. */
    public static String str2HexStr(String s) {
        return byte2HexStr(str2bytesGBK(s));
    }

    public static String hexStr2Str(String hex) {
        return byteToGBK(hexStr2Bytes(hex));
    }

    public static byte[] str2bytesGBK(String s) {
        return s == null ? null : s.getBytes(GBK);
    }

    public static String byteToGBK(byte[] b) {
        return b == null ? "" : new String(b, GBK);
    }

    public static String byteToStr(byte[] b) {
        return b == null ? "" : new String(b);
    }

    /** The bytes before the first 0x00, as a C string ends there. */
    public static byte[] formatWithZero(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            if (b[i] == 0) {
                byte[] out = new byte[i];
                System.arraycopy(b, 0, out, 0, i);
                return out;
            }
        }
        return b;
    }

    /** Big-endian, high byte first. */
    public static byte[] shortToByteArrayTwo(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }
}
