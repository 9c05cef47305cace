/*
 * Holds the details of one invoice transaction as plain strings, along with the response status
 * and error fields it inherits from MSDataStore. Every field starts as an empty string, so a
 * getter returns "" rather than null for any field no setter has touched. The setters store each
 * value as given, null included, with no trimming or format check. Amounts and dates stay as text,
 * so any parsing or arithmetic is left to the code that reads them.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

/**
 * Being Serializable here, with a Serializable superclass, means the inherited status fields are
 * written out with these fields when an instance is serialized.
 */
public class InvoiceTrxData extends MSDataStore implements Serializable {

    /**
     * Starting each field at "" lets callers concatenate or compare results without a null check,
     * as long as no setter is given null.
     */
    private String invoiceNo = "";
    private String referenceNo = "";
    private String txnDate = "";
    /**
     * Kept as text rather than a number type, so a value such as "100.50" reaches the reader
     * exactly as it was set.
     */
    private String amount = "";
    private String responseMsg = "";
    private String merchant = "";
    private String cardHolder = "";
    private String transactionNo = "";
    private String authCode = "";
    private String rrNo = "";
    private String cardHolderMobile = "";
    private String merchantMobile = "";
    private String batchNo = "";
    private String cardLastDigits = "";

    public String getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardHolderMobile() {
        return cardHolderMobile;
    }

    /**
     * Accessor names here and below do not match their fields (getCard_Last_Digits reads
     * cardLastDigits, getInvoiceNO reads invoiceNo, getRRNO reads rrNo). Renaming a field leaves
     * the public method names, which are what callers bind to, unchanged.
     */
    public String getCard_Last_Digits() {
        return cardLastDigits;
    }

    public String getInvoiceNO() {
        return invoiceNo;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchantMobile() {
        return merchantMobile;
    }

    public String getRRNO() {
        return rrNo;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardHolderMobile(String cardHolderMobile) {
        this.cardHolderMobile = cardHolderMobile;
    }

    /**
     * Stores the string as given; nothing here checks its length or that it holds only digits.
     */
    public void setCard_Last_Digits(String card_Last_Digits) {
        this.cardLastDigits = card_Last_Digits;
    }

    public void setInvoiceNO(String invoiceNO) {
        this.invoiceNo = invoiceNO;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMerchantMobile(String merchantMobile) {
        this.merchantMobile = merchantMobile;
    }

    public void setRRNO(String rRNO) {
        this.rrNo = rRNO;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }
}
