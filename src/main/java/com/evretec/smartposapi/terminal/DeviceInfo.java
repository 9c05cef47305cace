package com.evretec.smartposapi.terminal;

/**
 * What the terminal reports about itself (serial numbers, versions, status).
 */
public class DeviceInfo {
    private String termSN;
    private String privatize;
    private String appVersion;
    private String retain;
    private byte deviceStatus;
    private String firmwareVersion;
    private String CSN;
    private String KSN;
    private String productID;
    private String manufacturerID;
    private String produceSN;
    private String bootVersion;
    private String spliceVersion;
    private String deviceBlueName;
    private String deviceBlueAddress;
    private String hardwareVersion;

    public void setTermSN(String termSN) {
        this.termSN = termSN;
    }

    public void setPrivatize(String privatize) {
        this.privatize = privatize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    public void setDeviceStatus(byte deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setCSN(String CSN) {
        this.CSN = CSN;
    }

    public void setKSN(String KSN) {
        this.KSN = KSN;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setManufacturerID(String manufacturerID) {
        this.manufacturerID = manufacturerID;
    }

    public void setProduceSN(String produceSN) {
        this.produceSN = produceSN;
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public void setBootVersion(String bootVersion) {
        this.bootVersion = bootVersion;
    }

    public void setSpliceVersion(String spliceVersion) {
        this.spliceVersion = spliceVersion;
    }

    public void setDeviceBlueName(String deviceBlueName) {
        this.deviceBlueName = deviceBlueName;
    }

    public void setDeviceBlueAddress(String deviceBlueAddress) {
        this.deviceBlueAddress = deviceBlueAddress;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
