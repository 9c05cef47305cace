/*
 * Stand-in for the AIDL contract of the terminal's device service (com.evretec.pinservice),
 * which can't be had: the one call the SDK makes, getPinPad. Its Stub serves a caller in the same
 * process, as a service bound under Robolectric is.
 */
package com.evretec.aidl.pinservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DeviceServiceEngine extends IInterface {
    PinPad getPinPad() throws RemoteException;

    abstract class Stub extends Binder implements DeviceServiceEngine {
        private static final String DESCRIPTOR = "com.evretec.aidl.pinservice.DeviceServiceEngine";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DeviceServiceEngine asInterface(IBinder binder) {
            return binder == null ? null : (DeviceServiceEngine) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
