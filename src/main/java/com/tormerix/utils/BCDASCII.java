package com.tormerix.utils;

/**
 * ASCII digits to packed BCD. An odd count of digits gets a 0 nibble: in front when right
 * aligned, at the end otherwise.
 */
public class BCDASCII {

    public static byte[] fromASCIIToBCD(String ascii, int offset, int len, boolean rightAlign) {
        String digits = ascii.substring(offset, offset + len);
        if (len % 2 == 1) {
            digits = rightAlign ? "0" + digits : digits + "0";
        }
        return BCDHelper.stringToBcd(digits, digits.length());
    }
}
