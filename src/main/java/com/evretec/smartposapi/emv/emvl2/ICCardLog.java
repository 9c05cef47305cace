package com.evretec.smartposapi.emv.emvl2;

/**
 * One transaction from a card's own log.
 */
public class ICCardLog {
    private String transAmount;
    private String otherAmount;
    private String transDate;
    private String transTime;
    private String termCountryCode;
    private String transCurrencyCode;
    private String transCount;
    private int transTypeInt;
    private String merchantName;

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setTermCountryCode(String termCountryCode) {
        this.termCountryCode = termCountryCode;
    }

    public void setTransCurrencyCode(String transCurrencyCode) {
        this.transCurrencyCode = transCurrencyCode;
    }

    public void setTransCount(String transCount) {
        this.transCount = transCount;
    }

    public void setTransTypeInt(int transTypeInt) {
        this.transTypeInt = transTypeInt;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
