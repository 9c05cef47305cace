/*
 * Stand-in for the AIDL contract through which the device service's PIN pad reports the PIN
 * entry (see DeviceServiceEngine).
 */
package com.evretec.aidl.pinservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PinPadInputListener extends IInterface {
    void onInput(int len, int key) throws RemoteException;

    void onConfirm(byte[] data, boolean isNonePin) throws RemoteException;

    void onCancel() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements PinPadInputListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
