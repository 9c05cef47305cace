/*
 * Serializable result of a void transaction on top of MSDataStore, holding the date, card type, a
 * stan id and a ReceiptData. The constructor creates an empty ReceiptData, so getReceiptData does
 * not return null unless setReceiptData is given null.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class VoidTransactionResponseData extends MSDataStore implements Serializable {
    private String trxDate = "";
    private String cardType = "";
    private ReceiptData receiptData;
    private String stanId;

    /**
     * stanId and receiptData get their starting values here rather than at declaration, leaving
     * every field non-null after construction.
     */
    public VoidTransactionResponseData() {
        this.stanId = "";
        this.receiptData = new ReceiptData();
    }

    public String getCardType() {
        return this.cardType;
    }

    public ReceiptData getReceiptData() {
        return this.receiptData;
    }

    public String getStanId() {
        return this.stanId;
    }

    public String getTrxDate() {
        return this.trxDate;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setReceiptData(ReceiptData receiptData) {
        this.receiptData = receiptData;
    }

    public void setStanId(String stanId) {
        this.stanId = stanId;
    }

    public void setTrxDate(String trxDate) {
        this.trxDate = trxDate;
    }
}
