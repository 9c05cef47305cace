/*
 * Mutable holder for one battery reading, pairing a status with an integer voltage; device classes
 * return it from getBatteryVoltage.
 */
package com.obronex.medusa.sdk;

public class BatteryResult {

    BatteryStatus batteryStatus;
    int voltage;

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(BatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
