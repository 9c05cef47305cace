/*
 * Pairs a device event type with an untyped payload. The one-argument constructor leaves the
 * payload null, so readers of getData must allow for null.
 */
package com.obronex.medusa.core.statemachine;

import com.obronex.medusa.device.action.DeviceEventType;

public class DeviceData {
    private DeviceEventType deviceEventType;
    private Object data;

    public DeviceData(DeviceEventType deviceEventType) {
        this.deviceEventType = deviceEventType;
    }

    public DeviceData(DeviceEventType deviceEventType, Object data) {
        this.deviceEventType = deviceEventType;
        this.data = data;
    }

    public DeviceEventType getDeviceEventType() {
        return deviceEventType;
    }

    public void setDeviceEventType(DeviceEventType deviceEventType) {
        this.deviceEventType = deviceEventType;
    }

    public Object getData() {
        return data;
    }

    /**
     * Sets the payload returned by getData; note the name differs from the getter's.
     */
    public void setDeviceData(Object data) {
        this.data = data;
    }
}
