package com.evretec.utils;

/**
 * Hex text to bytes.
 */
public class HexUtil {

    private HexUtil() {
    }

    /** Two hex digits per byte; an odd count or a non-hex digit throws IllegalArgumentException. */
    public static byte[] toBCD(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] toByte(String hex) {
        return toBCD(hex);
    }
}
