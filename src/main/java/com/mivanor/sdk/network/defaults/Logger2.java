package com.mivanor.sdk.network.defaults;

import android.content.Context;
import android.util.Log;

/**
 * Error log of the network layer. init names the log after the host application's package;
 * log writes the failure to the Android log, with its stack trace when asked.
 */
public class Logger2 {
    private static String appName = "";

    public static void init(Context context) {
        appName = context.getPackageName();
    }

    public static void log(String tag, Throwable throwable, boolean enabled, boolean withStackTrace) {
        if (!enabled) {
            return;
        }
        String message = appName + ": " + throwable;
        if (withStackTrace) {
            Log.e(tag, message, throwable);
        } else {
            Log.e(tag, message);
        }
    }
}
