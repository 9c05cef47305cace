/*
 * Describes one firmware package: version, type, download URL, notes, severity, file size,
 * installation order, download id, status text and binary file name, plus an upgrade flag. It is a
 * plain bean with no logic and is the element type of FirmwareOTAResponse's list.
 */
package com.obronex.medusa.api.response.beans;

public class Firmwares {

    private String firmwareVersion;
    private boolean upgrade;
    private String firmwareType;
    private String downloadUrl;
    private String notes;
    /**
     * Severity and file size are boxed, so they stay null when absent. Unboxing either into an int
     * or long without a null check throws NullPointerException.
     */
    private Integer severity;
    private Long fileSize;
    /**
     * A primitive that reads 0 when never set. Several entries may share a value, and nothing here
     * sorts the entries or checks the values.
     */
    private int installationOrder;
    private String firmwareDownloadId;
    /**
     * Free-text status, kept apart from the upgrade boolean; neither one is derived from the
     * other.
     */
    private String status;
    /**
     * Stored independently of downloadUrl; nothing here builds one from the other.
     */
    private String binaryFileName;


    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(String firmwareType) {
        this.firmwareType = firmwareType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getSeverity() {
        return severity;
    }

    public void setSeverity(Integer severity) {
        this.severity = severity;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public int getInstallationOrder() {
        return installationOrder;
    }

    public void setInstallationOrder(int installationOrder) {
        this.installationOrder = installationOrder;
    }

    public String getFirmwareDownloadId() {
        return firmwareDownloadId;
    }

    public void setFirmwareDownloadId(String firmwareDownloadId) {
        this.firmwareDownloadId = firmwareDownloadId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBinaryFileName() {
        return binaryFileName;
    }

    public void setBinaryFileName(String binaryFileName) {
        this.binaryFileName = binaryFileName;
    }
}
