package com.evretec.utils;

public class CommonUtil {

    private CommonUtil() {
    }

    /**
     * An EMV amount (twelve BCD digits in minor units, e.g. "000000001234") as text with two
     * decimals ("12.34"); null gives null.
     */
    public static String unformatAmount(String amount) {
        if (amount == null) {
            return null;
        }
        long minor = Long.parseLong(amount);
        return String.format(java.util.Locale.US, "%d.%02d", minor / 100, minor % 100);
    }
}
