package com.tormerix.log;

import android.util.Log;

/**
 * The SDK's log: si writes information and se errors under the calling class's name; the
 * overloads with a flag write only when that area's log (init, print, ISO 8583) is switched on.
 */
public class LogUtil {
    public static boolean LOG_INIT = true;
    public static boolean LOG_PRINT = true;
    public static boolean LOG_8583 = true;

    public static void si(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void se(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, String msg) {
        se(cls, msg);
    }

    public static void si(Class<?> cls, boolean enabled, String msg) {
        if (enabled) {
            si(cls, msg);
        }
    }

    public static void se(Class<?> cls, boolean enabled, String msg) {
        if (enabled) {
            se(cls, msg);
        }
    }
}
