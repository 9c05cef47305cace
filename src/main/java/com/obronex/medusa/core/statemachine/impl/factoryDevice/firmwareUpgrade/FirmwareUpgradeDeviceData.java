/*
 * Holds the inputs of one firmware upgrade: the image bytes passed to the device manager and an
 * optional device serial.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

public class FirmwareUpgradeDeviceData {

    private String deviceSerial;

    byte[] upgradeData;

    public byte[] getUpgradeData() {
        return upgradeData;
    }

    public void setUpgradeData(byte[] upgradeData) {
        this.upgradeData = upgradeData;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
