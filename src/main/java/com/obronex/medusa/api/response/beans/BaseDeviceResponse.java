/*
 * Adds one serial string to BaseResponse; many response types in this package extend it to inherit
 * that field.
 */
package com.obronex.medusa.api.response.beans;

public class BaseDeviceResponse extends BaseResponse{
    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
