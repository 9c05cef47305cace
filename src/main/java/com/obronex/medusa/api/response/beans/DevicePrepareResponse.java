/*
 * Carries key-rotation and soft-reset flags, encrypted terminal data and encrypted session data.
 * The first three match DevicePrepareCheckResponse, but this class has no session-expiry flag,
 * merchant list or prepare time.
 */
package com.obronex.medusa.api.response.beans;

public class DevicePrepareResponse extends BaseDeviceResponse {
    private boolean keyRotationReqd;
    private String encTerminalData;
    private boolean softResetReqd;
    /**
     * Only this class has an encrypted session string. Both encrypted strings are stored and
     * returned exactly as given, with no decoding here.
     */
    private String encSessionData;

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

    public String getEncSessionData() {
        return encSessionData;
    }

    public void setEncSessionData(String encSessionData) {
        this.encSessionData = encSessionData;
    }
}
