package com.tormerix.define;

import android.content.Intent;

/**
 * Base of the typed views over an Intent's extras: holds the Intent they read and write.
 */
public class BaseDecoration {
    protected Intent intent;

    public BaseDecoration(Intent intent) {
        this.intent = intent;
    }
}
