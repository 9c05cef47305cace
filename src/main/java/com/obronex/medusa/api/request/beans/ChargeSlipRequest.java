/*
 * Plain request bean naming a transaction and the receipt image wanted for it: pixel width,
 * maximum pixel height, image type, compression type and file format, all read and written through
 * accessors with no checks.
 */
package com.obronex.medusa.api.request.beans;

/**
 * Extends BaseRequest directly, so unlike the DeviceRelatedRequest beans it carries no device
 * serial, battery voltage or dxMode.
 */
public class ChargeSlipRequest  extends BaseRequest{
    private String txnId;
    private int widthInPixel;
    private int maxHeightInPixel;
    private String receiptImageType;
    private String compressionType;
    private String fileFormat;

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getWidthInPixel() {
        return widthInPixel;
    }

    public void setWidthInPixel(int widthInPixel) {
        this.widthInPixel = widthInPixel;
    }

    public int getMaxHeightInPixel() {
        return maxHeightInPixel;
    }

    public void setMaxHeightInPixel(int maxHeightInPixel) {
        this.maxHeightInPixel = maxHeightInPixel;
    }

    public String getReceiptImageType() {
        return receiptImageType;
    }

    public void setReceiptImageType(String receiptImageType) {
        this.receiptImageType = receiptImageType;
    }

    public String getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(String compressionType) {
        this.compressionType = compressionType;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    
}
