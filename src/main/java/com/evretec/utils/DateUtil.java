package com.evretec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private DateUtil() {
    }

    /** The current time in the given SimpleDateFormat pattern. */
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
