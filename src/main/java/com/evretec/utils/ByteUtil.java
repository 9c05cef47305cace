package com.evretec.utils;

public class ByteUtil {

    private ByteUtil() {
    }

    /** a followed by b; a null side counts as empty. */
    public static byte[] append(byte[] a, byte[] b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
