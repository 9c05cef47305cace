/*
 * Stand-in for the terminal's "SoSDKService" system service manager, which a stock Android (and
 * Robolectric) does not register: getSystemService("SoSDKService") gives null there, so the SDK
 * talks to the secure chip over its own serial transfer. Only the calls the SDK makes are here;
 * a service instance, where one is registered, reports its API version and Home-key state.
 */
package com.evretec;

import android.os.RemoteException;

import com.evretec.aidl.command.CommandTransfer;

public class SoSDKManager {
    private final String apiVersion;
    private final CommandTransfer commandService;
    private boolean keyHomeState = true;

    public SoSDKManager(String apiVersion, CommandTransfer commandService) {
        this.apiVersion = apiVersion;
        this.commandService = commandService;
    }

    public String getSoSDKApiVersion() {
        return apiVersion;
    }

    public CommandTransfer getK21CommandService() throws RemoteException {
        return commandService;
    }

    public boolean getKeyHomeState() throws RemoteException {
        return keyHomeState;
    }

    public void setKeyHomeState(boolean state) throws RemoteException {
        keyHomeState = state;
    }
}
