package com.evretec.utils;

/**
 * Hex text of byte ranges and back.
 */
public class HexDump {

    private HexDump() {
    }

    public static String toHexString(byte[] b) {
        return toHexString(b, 0, b.length);
    }

    /** Upper-case, two digits per byte, from offset for length bytes. */
    public static String toHexString(byte[] b, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(b, offset, part, 0, length);
        return StringUtil.byte2HexStr(part);
    }

    public static byte[] hexStringToByteArray(String hex) {
        return StringUtil.hexStr2Bytes(hex);
    }
}
