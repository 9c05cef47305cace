/*
 * Stand-in for the AIDL contract of the system's K21 command service (part of the terminal's
 * system service, which can't be had): the calls RemoteTransfer makes on it.
 */
package com.evretec.aidl.command;

import android.os.RemoteException;

public interface CommandTransfer {
    TransferResult translate(byte[] cmd, byte[] params, int timeout, int mode) throws RemoteException;

    TransferResult translateForEcho(byte[] cmd, byte[] params, int timeout) throws RemoteException;

    void write(byte[] data) throws RemoteException;

    boolean connectK21(int enableUpgradeMode) throws RemoteException;

    void setNormalBaudrateModel() throws RemoteException;

    void setCustomBaudrateModel() throws RemoteException;
}
