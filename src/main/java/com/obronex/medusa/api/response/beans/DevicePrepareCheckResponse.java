/*
 * Adds three boolean flags and an encrypted terminal data string to the device serial response. It
 * also has the same merchant option list and prepare-time long that DevicePrepareAckResponse
 * carries.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.MerchantOption;

import java.util.List;

public class DevicePrepareCheckResponse extends BaseDeviceResponse {
    /**
     * This flag is separate from BaseResponse.isLoginSessionExpired, which reads errorCode
     * instead, so the two can disagree on one response.
     */
    private boolean sessionExpired;
    /**
     * Booleans read false when never set, so a response without these values reads as no key
     * rotation and no soft reset.
     */
    private boolean keyRotationReqd;
    private String encTerminalData;
    private boolean softResetReqd;
    private List<MerchantOption> merchantOptions;
    private long timeToPrepareDevice;

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public void setSessionExpired(boolean sessionExpired) {
        this.sessionExpired = sessionExpired;
    }

    public boolean isKeyRotationReqd() {
        return keyRotationReqd;
    }

    public void setKeyRotationReqd(boolean keyRotationReqd) {
        this.keyRotationReqd = keyRotationReqd;
    }

    public String getEncTerminalData() {
        return encTerminalData;
    }

    public void setEncTerminalData(String encTerminalData) {
        this.encTerminalData = encTerminalData;
    }

    public boolean isSoftResetReqd() {
        return softResetReqd;
    }

    public void setSoftResetReqd(boolean softResetReqd) {
        this.softResetReqd = softResetReqd;
    }

    public List<MerchantOption> getMerchantOptions() {
        return merchantOptions;
    }

    public void setMerchantOptions(List<MerchantOption> merchantOptions) {
        this.merchantOptions = merchantOptions;
    }

    public long getTimeToPrepareDevice() {
        return timeToPrepareDevice;
    }

    public void setTimeToPrepareDevice(long timeToPrepareDevice) {
        this.timeToPrepareDevice = timeToPrepareDevice;
    }
}
