package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.util.Log;

/**
 * The app's debug log: each call writes one line to the system log under the given tag.
 */
public class FileLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
