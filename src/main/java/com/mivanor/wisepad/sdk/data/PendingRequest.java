package com.mivanor.wisepad.sdk.data;

import com.mivanor.wisepad.sdk.MSWisepadController;

/**
 * A card sale request kept while its outcome is unknown, so it can be sent again once the gateway
 * has said whether the earlier attempt went through.
 */
public class PendingRequest {

    private String secondaryData = "";
    private String baseAmount = "";
    private String tipAmount = "";
    private String cardSchemeId = "";
    private String merchantRef = "";
    private String deviceSerial = "";
    private Boolean allowConvenience = false;
    private Boolean requireSecondary = false;
    private String cardHolderRef = "";
    private double feePercent = 0;
    private double servicePercent = 0;
    private boolean manualEntry = false;
    private boolean cashbackEnabled = false;
    private String cashbackAmount = "";
    private boolean hasExtraFields = false;
    private String extraField1 = "";
    private String extraField2 = "";
    private MSWisepadController.NETWORK_SOURCE source = MSWisepadController.NETWORK_SOURCE.SIM;

    public String getSecondaryData() {
        return secondaryData;
    }

    public void setSecondaryData(String secondaryData) {
        this.secondaryData = secondaryData;
    }

    public String getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(String baseAmount) {
        this.baseAmount = baseAmount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getCardSchemeId() {
        return cardSchemeId;
    }

    public void setCardSchemeId(String cardSchemeId) {
        this.cardSchemeId = cardSchemeId;
    }

    public String getMerchantRef() {
        return merchantRef;
    }

    public void setMerchantRef(String merchantRef) {
        this.merchantRef = merchantRef;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public Boolean getAllowConvenience() {
        return allowConvenience;
    }

    public void setAllowConvenience(Boolean allowConvenience) {
        this.allowConvenience = allowConvenience;
    }

    public Boolean getRequireSecondary() {
        return requireSecondary;
    }

    public void setRequireSecondary(Boolean requireSecondary) {
        this.requireSecondary = requireSecondary;
    }

    public String getCardHolderRef() {
        return cardHolderRef;
    }

    public void setCardHolderRef(String cardHolderRef) {
        this.cardHolderRef = cardHolderRef;
    }

    public double getFeePercent() {
        return feePercent;
    }

    public void setFeePercent(double feePercent) {
        this.feePercent = feePercent;
    }

    public double getServicePercent() {
        return servicePercent;
    }

    public void setServicePercent(double servicePercent) {
        this.servicePercent = servicePercent;
    }

    public boolean getManualEntry() {
        return manualEntry;
    }

    public void setManualEntry(boolean manualEntry) {
        this.manualEntry = manualEntry;
    }

    public boolean getCashbackEnabled() {
        return cashbackEnabled;
    }

    public void setCashbackEnabled(boolean cashbackEnabled) {
        this.cashbackEnabled = cashbackEnabled;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public boolean getHasExtraFields() {
        return hasExtraFields;
    }

    public void setHasExtraFields(boolean hasExtraFields) {
        this.hasExtraFields = hasExtraFields;
    }

    public String getExtraField1() {
        return extraField1;
    }

    public void setExtraField1(String extraField1) {
        this.extraField1 = extraField1;
    }

    public String getExtraField2() {
        return extraField2;
    }

    public void setExtraField2(String extraField2) {
        this.extraField2 = extraField2;
    }

    public MSWisepadController.NETWORK_SOURCE getSource() {
        return source;
    }

    public void setSource(MSWisepadController.NETWORK_SOURCE source) {
        this.source = source;
    }
}
