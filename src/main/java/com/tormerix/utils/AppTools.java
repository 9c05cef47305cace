package com.tormerix.utils;

import com.pos.sdk.servicemanager.PosServiceManager;

/**
 * Checks that the terminal's service SDK is at least the version this SDK needs. Versions are
 * "major.minor.patch_date" strings, compared part by part, numerically where a part is a number.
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
        if (compareVersions(version, minimum) < 0) {
            throw new IllegalStateException("terminal SDK " + version + " is older than " + minimum);
        }
    }

    /** Compares two versions part by part, numerically where both parts are numbers. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("[._]");
        String[] y = b.split("[._]");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c;
            try {
                c = Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]));
            } catch (NumberFormatException e) {
                c = x[i].compareTo(y[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(x.length, y.length);
    }
}
