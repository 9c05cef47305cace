package com.mivanor.wisepad.sdk.util;

import android.util.Log;

/**
 * Error log of the payment SDK: writes a caught failure to the Android log, with its stack trace
 * when asked.
 */
public class ErrorLogger {

    public static void log(String tag, Throwable throwable, boolean enabled, boolean withStackTrace) {
        if (!enabled) {
            return;
        }
        if (withStackTrace) {
            Log.e(tag, String.valueOf(throwable), throwable);
        } else {
            Log.e(tag, String.valueOf(throwable));
        }
    }
}
