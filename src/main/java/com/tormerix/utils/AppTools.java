package com.tormerix.utils;

import com.pos.sdk.servicemanager.PosServiceManager;

/**
 * Checks that the terminal's service SDK is at least the version this SDK needs. Versions are
 * "major.minor.patch_date" strings, compared as strings.
 */
public class AppTools {

    /** For terminals below Android 5.1. */
    public static void validateSdkVersion(String minimum) {
        check(minimum);
    }

    /** For terminals on Android 5.1 and later. */
    public static void validateSdkVersionL(String minimum) {
        check(minimum);
    }

    private static void check(String minimum) {
        String version = PosServiceManager.getDefault().getSdkVersion();
        if (version.compareTo(minimum) < 0) {
            throw new IllegalStateException("terminal SDK " + version + " is older than " + minimum);
        }
    }
}
