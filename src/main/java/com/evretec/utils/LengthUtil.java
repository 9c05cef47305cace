package com.evretec.utils;

/**
 * The two-byte length in front of a variable field, written as four BCD digits: 123 is 01 23.
 */
public class LengthUtil {

    private LengthUtil() {
    }

    public static byte[] len2LLVAR(int len) {
        return new byte[]{(byte) (((len / 1000 % 10) << 4) | (len / 100 % 10)),
                (byte) (((len / 10 % 10) << 4) | (len % 10))};
    }

    public static int llvar2Len(byte high, byte low) {
        return ((high >> 4) & 0x0F) * 1000 + (high & 0x0F) * 100 + ((low >> 4) & 0x0F) * 10 + (low & 0x0F);
    }
}
