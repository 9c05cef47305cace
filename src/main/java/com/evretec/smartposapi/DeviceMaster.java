package com.evretec.smartposapi;

import android.content.Context;

import com.evretec.command.TransferClient;

/**
 * Entry of the terminal SDK: init binds it to the application before any device is used.
 */
public class DeviceMaster {
    private static DeviceMaster self;

    private DeviceMaster() {
    }

    public static synchronized DeviceMaster getInstance() {
        if (self == null) {
            self = new DeviceMaster();
        }
        return self;
    }

    public void init(Context context) {
        TransferClient.getInstance().init(context.getApplicationContext());
    }
}
