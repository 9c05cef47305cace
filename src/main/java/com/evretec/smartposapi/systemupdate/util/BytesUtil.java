package com.evretec.smartposapi.systemupdate.util;

public class BytesUtil {

    private BytesUtil() {
    }

    /** The digits of packed BCD: 0x12 0x34 gives "1234". */
    public static String bcd2str(byte[] bcd) {
        StringBuilder sb = new StringBuilder(bcd.length * 2);
        for (byte b : bcd) {
            sb.append((b >> 4) & 0x0F).append(b & 0x0F);
        }
        return sb.toString();
    }

    /** Four bytes, most significant first. */
    public static byte[] getBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
