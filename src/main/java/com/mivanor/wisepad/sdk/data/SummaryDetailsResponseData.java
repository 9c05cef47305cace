/*
 * Serializable holder for summary totals, all kept as strings that start as "" so an unfilled
 * field reads as empty rather than null. Nothing is parsed or validated, so callers convert the
 * amounts and counts themselves, and a setter given null makes its getter return null.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class SummaryDetailsResponseData extends MSDataStore implements Serializable {
    private String cardCount = "";
    private String saleAmount = "";
    private String totalAmount = "";
    /**
     * Stored as given; no relation to saleAmount or voidAmount is computed here.
     */
    private String totalSalesAndVoids = "";
    private String voidAmount = "";
    private String voidCount = "";

    public String getCardCount() {
        return this.cardCount;
    }

    public String getSaleAmount() {
        return this.saleAmount;
    }

    public String getTotalAmount() {
        return this.totalAmount;
    }

    public String getTotalSalesAndVoids() {
        return this.totalSalesAndVoids;
    }

    public String getVoidAmount() {
        return this.voidAmount;
    }

    public String getVoidCount() {
        return this.voidCount;
    }

    public void setCardCount(String cardCount) {
        this.cardCount = cardCount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalSalesAndVoids(String totalSalesAndVoids) {
        this.totalSalesAndVoids = totalSalesAndVoids;
    }

    public void setVoidAmount(String voidAmount) {
        this.voidAmount = voidAmount;
    }

    public void setVoidCount(String voidCount) {
        this.voidCount = voidCount;
    }
}
