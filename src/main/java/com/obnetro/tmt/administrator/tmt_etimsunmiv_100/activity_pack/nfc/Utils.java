package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import java.util.Locale;

/**
 * Hex helpers of the NFC screens: the text a conductor types becomes hex, and the hex becomes the
 * NDEF record that the card reader writes to the card.
 */
public class Utils {

    /** The bytes as upper-case hex, two digits each: "Hi" gives "4869". */
    public static String stringToHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * One short NDEF text record (well-known type "T", UTF-8, language "en") holding the given hex
     * text, as hex: header D1, type length 01, payload length, type 54, status 02, "en", the text.
     */
    public static String encodeNdefFormat(String hexText) {
        String payload = "02" + "656E" + hexText;
        return String.format(Locale.US, "D101%02X54", payload.length() / 2) + payload;
    }
}
