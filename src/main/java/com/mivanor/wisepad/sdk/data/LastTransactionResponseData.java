/*
 * Carries the result of a last-transaction query: text fields for the transaction, card and
 * terminal, a retry count, and a nested ReceiptData, on top of the status and error fields from
 * MSDataStore. String fields default to "", noOfRetries to 0 and receiptData to a new empty
 * ReceiptData, so every getter on a new instance returns a non-null value. Setters replace values
 * as given with no checks, so a null passed in comes back later as null.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class LastTransactionResponseData extends MSDataStore implements Serializable {

    private String trxDate = "";
    private String cardHolderName = "";
    private String cardLastFourDigits = "";
    private String trxAmount = "";
    private String trxType = "";
    private String trxNotes = "";
    private String voucherNo = "";
    private String authNo = "";
    private String rrNo = "";
    private String stanNo = "";
    private String trxStatus = "";
    private String terminalMessage = "";
    private String mid = "";
    private String tid = "";
    private String batchNo = "";
    private String receiptNo = "";
    private String cardType = "";
    private String ksn = "";
    /**
     * A plain int starting at 0; setNoOfRetries accepts any value, negatives included, because no
     * range is enforced.
     */
    private int noOfRetries = 0;
    /**
     * Created eagerly so getReceiptData is non-null on a new instance; it becomes null only if
     * setReceiptData(null) is called. Serializing this object also serializes the ReceiptData it
     * holds, which succeeds only if ReceiptData is itself Serializable.
     */
    private ReceiptData receiptData = new ReceiptData();

    public String getAuthNo() {
        return authNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardLastFourDigits() {
        return cardLastFourDigits;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Reads ksn. The upper-case accessor names here and for MID, TID and RRNo differ from the
     * lower-case fields they wrap.
     */
    public String getKSN() {
        return ksn;
    }

    public String getMID() {
        return mid;
    }

    public int getNoOfRetries() {
        return noOfRetries;
    }

    public String getRRNo() {
        return rrNo;
    }

    /**
     * Returns the held ReceiptData itself, not a copy, so changes made through the returned object
     * show up in this response.
     */
    public ReceiptData getReceiptData() {
        return receiptData;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getStanNo() {
        return stanNo;
    }

    public String getTID() {
        return tid;
    }

    public String getTerminalMessage() {
        return terminalMessage;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public String getTrxDate() {
        return trxDate;
    }

    public String getTrxNotes() {
        return trxNotes;
    }

    public String getTrxStatus() {
        return trxStatus;
    }

    public String getTrxType() {
        return trxType;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardLastFourDigits(String cardLastFourDigits) {
        this.cardLastFourDigits = cardLastFourDigits;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setKSN(String KSN) {
        this.ksn = KSN;
    }

    public void setMID(String mID) {
        this.mid = mID;
    }

    public void setNoOfRetries(int noOfRetries) {
        this.noOfRetries = noOfRetries;
    }

    public void setRRNo(String rRNo) {
        this.rrNo = rRNo;
    }

    /**
     * Stores the caller's object by reference, so any later change the caller makes to it is
     * visible here too.
     */
    public void setReceiptData(ReceiptData receiptData) {
        this.receiptData = receiptData;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setStanNo(String stanNo) {
        this.stanNo = stanNo;
    }

    public void setTID(String tID) {
        this.tid = tID;
    }

    public void setTerminalMessage(String terminalMessage) {
        this.terminalMessage = terminalMessage;
    }

    public void setTrxAmount(String trxAmount) {
        this.trxAmount = trxAmount;
    }

    public void setTrxDate(String trxDate) {
        this.trxDate = trxDate;
    }

    public void setTrxNotes(String trxNotes) {
        this.trxNotes = trxNotes;
    }

    public void setTrxStatus(String trxStatus) {
        this.trxStatus = trxStatus;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }
}
