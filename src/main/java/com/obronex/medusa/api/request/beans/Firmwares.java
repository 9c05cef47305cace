package com.obronex.medusa.api.request.beans;

/**
 * One firmware of the card reader as reported to the server.
 */
public class Firmwares {

    private String firmwareType;
    private String firmwareVersion;
    private String firmwareDownloadId;
    private String downloadStatus;

    public String getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareDownloadId() {
        return firmwareDownloadId;
    }

    public void setFirmwareDownloadId(String firmwareDownloadId) {
        this.firmwareDownloadId = firmwareDownloadId;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
