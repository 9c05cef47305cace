package com.pax.mposapi.util;

import android.util.Log;

/**
 * The mPOS API's log.
 */
public class MyLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
