package com.mivanor.wisepad.sdk.util;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TlvUtil2 {


    /**
     * Converts array of bytes to hex string
     *
     * @param data Array of bytes
     * @return Hex string for byte array
     */
    protected static String toHex(byte[] data) {
        String result = "";

        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 forces three digits, so dropping the first one keeps a leading zero.
            // For example, 0x0A becomes "10a", which becomes "0a". The output is lowercase.
            String nibble = Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1);
            result += nibble;
        }

        return result;
    }

    /**
     * Input that already starts with "D101" is returned as is. The check is case-sensitive.
     */
    public static String wrapTlv(String tlvHex) {
        String result = "";
        try {
            String temp = tlvHex;
            if (temp.startsWith("D101"))
                return temp;

            // The length byte is the payload byte count plus 3. For example, 20 hex characters
            // gives 13, written as "0d". More than 252 bytes needs a second byte, so "" is
            // returned instead.
            int blvLength = temp.length() / 2 + 3;
            String blvHex = Integer.toHexString(blvLength);
            while (blvHex.length() % 2 != 0) { // assure zero-fill to even number
                blvHex = "0" + blvHex;
            }
            if (blvHex.length() > 2)
                return result;
            temp = "D101" + blvHex + "5402656E" + temp;
            result = temp;
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
        }
        return result;

    }

    /**
     * Converts hex string to byte array
     *
     * @param str Hex string to convert to byte array
     * @return Corresponding byte array for hex string
     */
    protected static byte[] hexToBytes(String str) {
        // null is treated as empty. A trailing odd character is dropped, and non-hex pairs throw
        // NumberFormatException.
        if (str == null) {
            str = "";
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        for (int i = 0; i < (str.length() - 1); i += 2) {
            String pair = str.substring(i, i + 2);
            int b = Integer.parseInt(pair, 16);
            out.write(b);
        }

        return out.toByteArray();
    }

    public static String extractValue(String tlvHex) {
        String result = "";
        try {
            String temp = tlvHex;
            int fIndex = temp.indexOf("D101") + 4;
            int lIndex = temp.indexOf("54", fIndex + 2);
            String lengthHex = temp.substring(fIndex, lIndex);
            // the length field must be valid hex; its value is not used further
            Integer.parseInt(lengthHex, 16);
            // Keeps everything after the first "02656E", then right-pads with '0' to at least 32
            // characters. Any exception is logged, and "" is returned.
            temp = temp.substring(temp.indexOf("02656E") + 6);
            while (temp.length() < 32) {
                temp = temp + "0";
            }
            result = temp;
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
        }
        return result;
    }

    public static String formatDate(String dateStr, String fromFormat, String toFormat) {


        String dateInString = dateStr;

        try {
            // Locale.ENGLISH keeps month and day names independent of the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat(toFormat, Locale.ENGLISH);

            Date date = sdf.parse(dateInString);

            dateStr = sdf2.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If parsing fails, the original string is returned. It is lowercased either way.
        return dateStr.toLowerCase();
    }
}
