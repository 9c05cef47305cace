package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.ComponentName;
import android.content.Context;

/**
 * The app's device administrator, through which the screens set the kiosk (lock task) policies
 * when the app is the device owner.
 */
public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), DeviceAdminReceiver.class);
    }
}
