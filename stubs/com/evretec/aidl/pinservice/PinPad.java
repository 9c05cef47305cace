/*
 * Stand-in for the AIDL contract of the device service's PIN pad (see DeviceServiceEngine).
 */
package com.evretec.aidl.pinservice;

import android.os.Bundle;
import android.os.RemoteException;

public interface PinPad {
    void inputOnlinePin(byte keyIndex, Bundle param, PinPadInputListener inputListener,
                        PinServiceListener serviceListener) throws RemoteException;

    boolean cancelPinRequest() throws RemoteException;
}
