package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.util.Log;

/**
 * Card reader trace log of the payment and NFC screens. A line is written to the system log only
 * when show is set, at verbose level, or at debug level when verbose is not set.
 */
public class Logs {

    public static void v(String tag, String msg, boolean show, boolean verbose) {
        if (!show) {
            return;
        }
        if (verbose) {
            Log.v(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
