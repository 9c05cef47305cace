package com.evretec.utils.cipher;

public class Util {

    private Util() {
    }

    /** Four bytes, most significant first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
