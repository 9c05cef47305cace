/*
 * Holds a pay-by-link result: message content, an SMS link, one transaction's details as public
 * strings, and a list of PayByLinkTrxData history entries, plus the MSDataStore status fields.
 * Every string starts as "" and the history list starts empty, so a new instance has no nulls
 * until a setter is given one.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PayByLinkResponseData extends MSDataStore implements Serializable {
    private String messageContent = "";
    /**
     * Created empty so getmTransHistoryData can be iterated without a null check. The getter
     * returns this list itself, so adding to the returned list changes this object, and
     * setmTransHistoryData replaces it with the caller's list by reference.
     */
    private ArrayList<PayByLinkTrxData> transHistoryData = new ArrayList<>();
    private String smsLink = "";
    /**
     * These fields are public, so any code can assign them directly without going through the
     * setters. The getters and setters work on the same fields, so both paths see the same values.
     */
    public String amount = "";
    public String custName = "";
    public String emailId = "";
    public String invoiceID = "";
    public String mobileNo = "";
    public String trxDate = "";
    public String trxId = "";
    public String trxStatus = "";
    public String userId = "";

    public String getAmount() {
        return this.amount;
    }

    public String getCustName() {
        return this.custName;
    }

    public String getEmailId() {
        return this.emailId;
    }

    public String getInvoiceID() {
        return this.invoiceID;
    }

    public String getMessageContent() {
        return this.messageContent;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public String getSmsLink() {
        return this.smsLink;
    }

    public String getTrxDate() {
        return this.trxDate;
    }

    public String getTrxId() {
        return this.trxId;
    }

    public String getTrxStatus() {
        return this.trxStatus;
    }

    public String getUserId() {
        return this.userId;
    }

    public ArrayList<PayByLinkTrxData> getmTransHistoryData() {
        return this.transHistoryData;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSmsLink(String smsLink) {
        this.smsLink = smsLink;
    }

    public void setTrxDate(String trxDate) {
        this.trxDate = trxDate;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public void setTrxStatus(String trxStatus) {
        this.trxStatus = trxStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setmTransHistoryData(ArrayList<PayByLinkTrxData> mTransHistoryData) {
        this.transHistoryData = mTransHistoryData;
    }
}
