package com.obronex.medusa.device.obronex;

import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.IDeviceClass;
import com.obronex.medusa.device.obronex.communication.ObronexDeviceCommunicator;

/**
 * Base for devices handled by ObronexDeviceClass. Subclasses supply the communicator that connect,
 * disconnect, reset and isConnected all go through.
 */
public abstract class ObronexDevice implements Device {

    private String name;

    public ObronexDevice(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name ;
    }

    @Override
    public IDeviceClass getDeviceClass() {
        return ObronexDeviceClass.getInstance();
    }

    @Override
    public String getType() {
        return "OBRONEX" ;
    }

    @Override
    public boolean isPrintSupported() {
        return false;
    }

    public abstract ObronexDeviceCommunicator getDeviceCommunicator() ;

}
