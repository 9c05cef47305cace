package com.evretec.utils;

/**
 * System properties of the terminal.
 */
public class SysProp {

    private SysProp() {
    }

    public static void set(String key, String value) {
        android.os.SystemProperties.set(key, value);
    }
}
