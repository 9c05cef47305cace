/*
 * Records one transaction entry in twenty-four private string fields covering ids, amounts, dates,
 * status, error code, and payer, payee, merchant and aggregator details. Each field starts as an
 * empty string and is reached through a getter and setter pair. Amounts and dates stay as text, so
 * any parsing, formatting or comparison happens in the caller.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class BQRTrxListData  extends MSDataStore implements Serializable {
    private String upiId = "";
    private String custCode = "";
    private String userId ="";
    private String date="";
    /**
     * There are two amount fields (amount and trxAmount) and two date fields (date and trxDate).
     * Each is set on its own, and nothing here keeps a pair in step or checks that they agree.
     */
    private String amount ="";
    /**
     * txnId, upiTxnId and trxId are three separate identifiers, and setting one leaves the other
     * two unchanged.
     */
    private String txnId ="";
    private String upiTxnId ="";
    private String rrnNo = "";
    /**
     * Status, error code and the type fields are free text. No set of allowed values is defined or
     * enforced here.
     */
    private String trxStatus = "";
    private String payerVpa = "";
    private String payerVerifiedName = "";
    private String payerMobile = "";
    private String payeeVpa = "";
    private String payeeVerifiedName = "";
    private String payeeMobile = "";
    private String merchantId = "";
    private String aggregatorId = "";
    private String refId = "";
    private String trxErrorCode = "";
    private String upiTrxType = "";
    private String trxAmount = "";
    private String trxDate = "";
    private String trxId = "";
    private String trxType = "";

    /**
     * The no-argument constructor leaves every field at its empty-string default, so an instance
     * can be built first and then filled field by field.
     */
    public BQRTrxListData() {
    }

    /**
     * Accessor names do not always match field casing. getAggregatorID reads aggregatorId,
     * getPayerVPA reads payerVpa and getRRNNo reads rrnNo, so code that maps by property name sees
     * the method spelling.
     */
    public String getAggregatorID() {
        return aggregatorId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCustCode() {
        return custCode;
    }

    public String getDate() {
        return date;
    }

    public String getMerchantID() {
        return merchantId;
    }

    public String getPayeeMobile() {
        return payeeMobile;
    }

    public String getPayeeVerifiedName() {
        return payeeVerifiedName;
    }

    public String getPayeeVpa() {
        return payeeVpa;
    }

    public String getPayerMobile() {
        return payerMobile;
    }

    public String getPayerVPA() {
        return payerVpa;
    }

    public String getPayerVerifiedName() {
        return payerVerifiedName;
    }

    public String getRRNNo() {
        return rrnNo;
    }

    public String getRefID() {
        return refId;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public String getTrxDate() {
        return trxDate;
    }

    public String getTrxErrorCode() {
        return trxErrorCode;
    }

    public String getTrxId() {
        return trxId;
    }

    public String getTrxStatus() {
        return trxStatus;
    }

    public String getTrxType() {
        return trxType;
    }

    public String getTxnID() {
        return txnId;
    }

    public String getUPIId() {
        return upiId;
    }

    public String getUPITrxType() {
        return upiTrxType;
    }

    public String getUPITxnID() {
        return upiTxnId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the argument unchecked. Passing null makes the matching getter return null
     * instead of the empty default.
     */
    public void setAggregatorID(String aggregatorID) {
        this.aggregatorId = aggregatorID;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMerchantID(String merchantID) {
        this.merchantId = merchantID;
    }

    public void setPayeeMobile(String payeeMobile) {
        this.payeeMobile = payeeMobile;
    }

    public void setPayeeVerifiedName(String payeeVerifiedName) {
        this.payeeVerifiedName = payeeVerifiedName;
    }

    public void setPayeeVpa(String payeeVpa) {
        this.payeeVpa = payeeVpa;
    }

    public void setPayerMobile(String payerMobile) {
        this.payerMobile = payerMobile;
    }

    public void setPayerVPA(String payerVPA) {
        this.payerVpa = payerVPA;
    }

    public void setPayerVerifiedName(String payerVerifiedName) {
        this.payerVerifiedName = payerVerifiedName;
    }

    public void setRRNNo(String RRNNo) {
        this.rrnNo = RRNNo;
    }

    public void setRefID(String refID) {
        this.refId = refID;
    }

    public void setTrxAmount(String trxAmount) {
        this.trxAmount = trxAmount;
    }

    public void setTrxDate(String trxDate) {
        this.trxDate = trxDate;
    }

    public void setTrxErrorCode(String trxErrorCode) {
        this.trxErrorCode = trxErrorCode;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public void setTrxStatus(String trxStatus) {
        this.trxStatus = trxStatus;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setTxnID(String txnID) {
        this.txnId = txnID;
    }

    public void setUPIId(String UPIId) {
        this.upiId = UPIId;
    }

    public void setUPITrxType(String UPITrxType) {
        this.upiTrxType = UPITrxType;
    }

    public void setUPITxnID(String UPITxnID) {
        this.upiTxnId = UPITxnID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
