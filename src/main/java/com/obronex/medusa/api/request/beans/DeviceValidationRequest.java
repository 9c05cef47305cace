/*
 * Lists device types as one string and bank ids as an array, on top of the inherited device
 * fields.
 */
package com.obronex.medusa.api.request.beans;

public class DeviceValidationRequest extends DeviceRelatedRequest{
    private String deviceTypes;
    private String[] bankIds;

    public String getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(String deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    /**
     * Returns the stored array itself, so changes to it show up in the request.
     */
    public String[] getBankids() {
        return bankIds;
    }

    public void setBankids(String[] bankIds) {
        this.bankIds = bankIds;
    }

}
