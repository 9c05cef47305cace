package com.evretec.smartposapi;

import android.content.Context;

/**
 * Entry of the terminal SDK: init binds it to the application before any device is used.
 */
public class DeviceMaster {
    private static DeviceMaster self;
    private Context context;

    private DeviceMaster() {
    }

    public static synchronized DeviceMaster getInstance() {
        if (self == null) {
            self = new DeviceMaster();
        }
        return self;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
