package com.pax.commonlib.comm;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Starts bonding with a Bluetooth device through the device class's createBond method.
 */
class BluetoothBonder {

    static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }
}
