/*
 * Plain data holder for a currency conversion quote: transaction and converted amounts, a rate,
 * both currencies, a markup fee and text, card BIN, last four digits and brand, a rate identifier,
 * a response code, message and status, and a user and organization. It has no logic; each accessor
 * stores or returns its field unchanged. It does not extend BaseResponse, so it has no success or
 * error fields of its own.
 */
package com.obronex.medusa.api.response.beans;

public class DccOutput {
    private String id;
    /**
     * Both amounts are doubles, so a value such as 10.10 is held in binary floating point and may
     * not be exact; anything that prints or compares them must round.
     */
    private double transactionAmount;
    private double conversionAmount;
    /**
     * An int that reads 0 when never set, while every String field here reads null when never set.
     */
    private int customerCurrencyExponent;
    /**
     * The rate is kept as text, unlike the two double amounts, so this class does no arithmetic
     * with it and keeps whatever precision the string carries.
     */
    private String conversionRate;
    private String merchantCurrency;
    private String cardHolderCurrency;
    /**
     * The fee is also a String, and the markup text is a separate field; nothing here checks one
     * against the other.
     */
    private String dccMarkupFee;
    private String dccMarkupText;
    private String paymentCardBin;
    private String cardLastFourDigit;
    private String rateIdentifier;
    /**
     * The response code, response message and status are three independent strings; none of them
     * is derived from another here.
     */
    private String responseCode;
    private String responseMessage;
    private String dccStatus;
    private String paymentCardBrand;
    /**
     * Separate from BaseResponse's username field, because this class is not a BaseResponse.
     */
    private String userName;
    private String orgCode;
    /**
     * The customer currency is held in two code forms, plus cardHolderCurrency; nothing here keeps
     * the three consistent.
     */
    private String customerCurrencyCode;
    private String customerCurrencyCodeISO;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public double getConversionAmount() {
        return conversionAmount;
    }

    public void setConversionAmount(double conversionAmount) {
        this.conversionAmount = conversionAmount;
    }

    public String getConversionRate() {
        return conversionRate;
    }

    public void setConversionRate(String conversionRate) {
        this.conversionRate = conversionRate;
    }

    public String getMerchantCurrency() {
        return merchantCurrency;
    }

    public void setMerchantCurrency(String merchantCurrency) {
        this.merchantCurrency = merchantCurrency;
    }

    public String getCardHolderCurrency() {
        return cardHolderCurrency;
    }

    public void setCardHolderCurrency(String cardHolderCurrency) {
        this.cardHolderCurrency = cardHolderCurrency;
    }

    public String getDccMarkupFee() {
        return dccMarkupFee;
    }

    public void setDccMarkupFee(String dccMarkupFee) {
        this.dccMarkupFee = dccMarkupFee;
    }

    public String getDccMarkupText() {
        return dccMarkupText;
    }

    public void setDccMarkupText(String dccMarkupText) {
        this.dccMarkupText = dccMarkupText;
    }

    public String getPaymentCardBin() {
        return paymentCardBin;
    }

    public void setPaymentCardBin(String paymentCardBin) {
        this.paymentCardBin = paymentCardBin;
    }

    public String getCardLastFourDigit() {
        return cardLastFourDigit;
    }

    public void setCardLastFourDigit(String cardLastFourDigit) {
        this.cardLastFourDigit = cardLastFourDigit;
    }

    public String getRateIdentifier() {
        return rateIdentifier;
    }

    public void setRateIdentifier(String rateIdentifier) {
        this.rateIdentifier = rateIdentifier;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getDccStatus() {
        return dccStatus;
    }

    public void setDccStatus(String dccStatus) {
        this.dccStatus = dccStatus;
    }

    public String getPaymentCardBrand() {
        return paymentCardBrand;
    }

    public void setPaymentCardBrand(String paymentCardBrand) {
        this.paymentCardBrand = paymentCardBrand;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getCustomerCurrencyCode() {
        return customerCurrencyCode;
    }

    public void setCustomerCurrencyCode(String customerCurrencyCode) {
        this.customerCurrencyCode = customerCurrencyCode;
    }

    public int getCustomerCurrencyExponent() {
        return customerCurrencyExponent;
    }

    public void setCustomerCurrencyExponent(int customerCurrencyExponent) {
        this.customerCurrencyExponent = customerCurrencyExponent;
    }

    public String getCustomerCurrencyCodeISO() {
        return customerCurrencyCodeISO;
    }

    /**
     * Setting the ISO code leaves customerCurrencyCode unchanged, so each code must be set on its
     * own.
     */
    public void setCustomerCurrencyCodeISO(String customerCurrencyCodeISO) {
        this.customerCurrencyCodeISO = customerCurrencyCodeISO;
    }
}
