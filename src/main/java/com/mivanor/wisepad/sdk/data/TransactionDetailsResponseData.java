/*
 * Serializable details of one card transaction built on MSDataStore, holding dates, amounts and
 * reference numbers as strings. Every field starts as "", so getters return empty text rather than
 * null until a setter stores a value; setters assign without checks, so passing null replaces that
 * default. Amounts are never parsed here, so formatting and conversion stay with the code that
 * fills or reads these objects.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class TransactionDetailsResponseData extends MSDataStore implements Serializable {

    /**
     * Defaults are set at declaration, so a freshly created object is already safe to read before
     * any setter runs.
     */
    private String trxDate = "";
    private String cardLastFourDigits = "";
    private String trxAmount = "";
    private String voucherNo = "";
    private String authNo = "";
    private String rrNo = "";
    private String stanNo = "";
    private String invoiceNo = "";
    private String notes = "";

    public String getAuthNo() {
        return authNo;
    }

    public String getCardLastFourDigits() {
        return cardLastFourDigits;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getNotes() {
        return notes;
    }

    public String getRRNo() {
        return rrNo;
    }

    public String getStanNo() {
        return stanNo;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public String getTrxDate() {
        return trxDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public void setCardLastFourDigits(String cardLastFourDigits) {
        this.cardLastFourDigits = cardLastFourDigits;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * The accessor pair is spelled getRRNo and setRRNo while the field is rrNo, so callers must
     * use that casing.
     */
    public void setRRNo(String rRNo) {
        this.rrNo = rRNo;
    }

    public void setStanNo(String stanNo) {
        this.stanNo = stanNo;
    }

    public void setTrxAmount(String trxAmount) {
        this.trxAmount = trxAmount;
    }

    public void setTrxDate(String trxDate) {
        this.trxDate = trxDate;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }
}
