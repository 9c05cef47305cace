/*
 * Carries the data of a transaction result as a mutable JavaBean that extends PaymentResponse, so
 * the inherited fields travel with these. Each private field has a plain getter and setter that
 * hand the value back exactly as stored, with no checks, copying or derived state. The fields fall
 * into card, cheque, bank, wallet, EMI and currency-conversion groups that nothing here links
 * together, so a caller fills whichever apply and the rest keep their defaults. No call order is
 * needed: any setter may run at any time and the last write wins.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.EMIDetails;
import com.obronex.medusa.api.response.beans.model.EmiOptionArray;

/**
 * No constructor is declared, so the implicit no-arg one runs, calling PaymentResponse's no-arg
 * constructor; reference fields then start null, primitive booleans false and the primitive double
 * 0.0.
 */
public class Transaction extends PaymentResponse {
    private String nameOnCard;
    private String displayPAN;
    /**
     * Kept as a String, so a value like "0042" keeps its leading zeros, which an int would reduce
     * to 42; nothing here checks its length or that it holds digits.
     */
    private String cardLastFourDigit;
    private String batchNumber;
    private String mid;
    private String tid;
    private String deviceSerial;
    /**
     * This initializer gives the same value a boolean field gets by default, so removing it
     * changes nothing.
     */
    private boolean externalDevice = false;

    private String emiTerm;
    private String emiStatus;
    /**
     * Both EMI figures are boxed Doubles, so null means never set and stays distinct from 0.0;
     * unboxing, as in double r = getEmiInterestRate(), throws NullPointerException while the field
     * is null.
     */
    private Double emiInterestRate;
    private Double emiCashbackPercentage;

    private String cardTxnTypeDesc;
    private String cardTxnType;

    private String paymentCardBin;
    private String paymentCardBrand;
    private String paymentCardType;

    /**
     * Independent of invoiceNumber; setting one never fills the other.
     */
    private String pgInvoiceNumber;
    private boolean callTC;
    /**
     * Unlike callTC, which is a primitive and reads false until set, this Boolean stays null, so
     * it can tell "not given" apart from false; a test like if (getTcOptional()) throws
     * NullPointerException on null.
     */
    private Boolean tcOptional;
    private String tcMode;
    private String acquisitionId;
    private String acquisitionKey;

    private String issuerCode;
    private String acquirerCode;

    private String cardType;
    private String pgErrorCode;
    private String pgErrorMessage;

    private String bankAccountNo;
    private String bankCode;
    private String bankName;
    private String chequeNumber;
    /**
     * Raw text with no parsing, so its format is whatever the setter last received.
     */
    private String chequeDate;

    private String walletProvider;
    private String walletCustomerAuthId;
    private String walletChannelId;
    private String walletMid;
    private String walletAcquirer;
    private String walletRefTxnId;

    private String authCode;
    private String rrNumber;

    /**
     * Nothing ties this flag to the currency fields below: setting it fills none of them, and they
     * can be set while it is false.
     */
    private boolean dccOpted;
    private String cardHolderCurrency;
    private String cardHolderIsoCurrency;
    private String cardHolderCurrencyExponent;
    /**
     * Primitive double, so an unset value reads 0.0, the same as a real zero; binary floating
     * point also can't hold most decimal fractions exactly, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double conversionAmount;

    /**
     * Held by reference: the setter stores the object it is given and the getter returns that same
     * object, so changes a caller makes to it show up through this bean too.
     */
    private EMIDetails emiDetails;

    /**
     * Separate from displayPAN and cardLastFourDigit; none of the three is derived from another,
     * so each must be set on its own.
     */
    private String formattedPan;
    public String getFormattedPan() {
        return formattedPan;
    }

    public void setFormattedPan(String formattedPan) {
        this.formattedPan = formattedPan;
    }

    /**
     * Under JavaBeans naming this is-getter yields the property callTC; the Boolean fields use
     * get-prefixes instead, because the is-form is recognised only for primitive boolean.
     */
    public boolean isCallTC() {
        return callTC;
    }

    public void setCallTC(boolean callTC) {
        this.callTC = callTC;
    }

    public String getTcMode() {
        return tcMode;
    }

    public void setTcMode(String tcMode) {
        this.tcMode = tcMode;
    }

    /**
     * Returns null when no value was set, not false.
     */
    public Boolean getTcOptional() {
        return tcOptional;
    }

    public void setTcOptional(Boolean tcOptional) {
        this.tcOptional = tcOptional;
    }

    /**
     * Declared among the methods, but it behaves like a field at the top of the class; its
     * initializer only restates the boolean default.
     */
    private boolean tipEnabled = false;

    /**
     * Stored and returned by reference like emiDetails, with no copy made.
     */
    private EmiOptionArray emiOptions;

    private String invoiceNumber;
    private String obronexDeviceData;
    public String getObronexDeviceData() {
        return obronexDeviceData;
    }

    public void setObronexDeviceData(String obronexDeviceData) {
        this.obronexDeviceData = obronexDeviceData;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
    }

    public String getAcquisitionId() {
        return acquisitionId;
    }

    public void setAcquisitionId(String acquisitionId) {
        this.acquisitionId = acquisitionId;
    }

    public String getAcquisitionKey() {
        return acquisitionKey;
    }

    public void setAcquisitionKey(String acquisitionKey) {
        this.acquisitionKey = acquisitionKey;
    }

    /**
     * Kept as the exact String passed in; this class does no encoding or decoding of it.
     */
    private String encTerminalData;

    public String getEncTerminalData() {
        return encTerminalData;
    }

    public void setEncTerminalData(String encTerminalData) {
        this.encTerminalData = encTerminalData;
    }

    public boolean isExternalDevice() {
        return externalDevice;
    }

    public void setExternalDevice(boolean externalDevice) {
        this.externalDevice = externalDevice;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getCardLastFourDigit() {
        return cardLastFourDigit;
    }

    /**
     * Accepts any String, including null or one longer than four characters; nothing here trims or
     * checks it.
     */
    public void setCardLastFourDigit(String cardLastFourDigit) {
        this.cardLastFourDigit = cardLastFourDigit;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPaymentCardBin() {
        return paymentCardBin;
    }

    public void setPaymentCardBin(String paymentCardBin) {
        this.paymentCardBin = paymentCardBin;
    }

    public String getPaymentCardBrand() {
        return paymentCardBrand;
    }

    public void setPaymentCardBrand(String paymentCardBrand) {
        this.paymentCardBrand = paymentCardBrand;
    }

    public String getPaymentCardType() {
        return paymentCardType;
    }

    public void setPaymentCardType(String paymentCardType) {
        this.paymentCardType = paymentCardType;
    }

    public String getPgInvoiceNumber() {
        return pgInvoiceNumber;
    }

    public void setPgInvoiceNumber(String pgInvoiceNumber) {
        this.pgInvoiceNumber = pgInvoiceNumber;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmiTerm() {
        return emiTerm;
    }

    public void setEmiTerm(String emiTerm) {
        this.emiTerm = emiTerm;
    }

    public String getEmiStatus() {
        return emiStatus;
    }

    public void setEmiStatus(String emiStatus) {
        this.emiStatus = emiStatus;
    }

    public Double getEmiInterestRate() {
        return emiInterestRate;
    }

    public void setEmiInterestRate(Double emiInterestRate) {
        this.emiInterestRate = emiInterestRate;
    }

    public Double getEmiCashbackPercentage() {
        return emiCashbackPercentage;
    }

    public void setEmiCashbackPercentage(Double emiCashbackPercentage) {
        this.emiCashbackPercentage = emiCashbackPercentage;
    }

    public String getCardTxnTypeDesc() {
        return cardTxnTypeDesc;
    }

    public void setCardTxnTypeDesc(String cardTxnTypeDesc) {
        this.cardTxnTypeDesc = cardTxnTypeDesc;
    }

    public String getIssuerCode() {
        return issuerCode;
    }

    public void setIssuerCode(String issuerCode) {
        this.issuerCode = issuerCode;
    }

    public String getCardTxnType() {
        return cardTxnType;
    }

    public void setCardTxnType(String cardTxnType) {
        this.cardTxnType = cardTxnType;
    }

    public String getAcquirerCode() {
        return acquirerCode;
    }

    public void setAcquirerCode(String acquirerCode) {
        this.acquirerCode = acquirerCode;
    }

    public String getPgErrorCode() {
        return pgErrorCode;
    }

    public void setPgErrorCode(String pgErrorCode) {
        this.pgErrorCode = pgErrorCode;
    }

    public String getPgErrorMessage() {
        return pgErrorMessage;
    }

    public void setPgErrorMessage(String pgErrorMessage) {
        this.pgErrorMessage = pgErrorMessage;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public String getChequeDate() {
        return chequeDate;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public String getWalletProvider() {
        return walletProvider;
    }

    public void setWalletProvider(String walletProvider) {
        this.walletProvider = walletProvider;
    }

    public String getWalletCustomerAuthId() {
        return walletCustomerAuthId;
    }

    public void setWalletCustomerAuthId(String walletCustomerAuthId) {
        this.walletCustomerAuthId = walletCustomerAuthId;
    }

    public String getWalletChannelId() {
        return walletChannelId;
    }

    public void setWalletChannelId(String walletChannelId) {
        this.walletChannelId = walletChannelId;
    }

    public String getWalletMid() {
        return walletMid;
    }

    public void setWalletMid(String walletMid) {
        this.walletMid = walletMid;
    }

    public String getWalletAcquirer() {
        return walletAcquirer;
    }

    public void setWalletAcquirer(String walletAcquirer) {
        this.walletAcquirer = walletAcquirer;
    }

    public String getWalletRefTxnId() {
        return walletRefTxnId;
    }

    public void setWalletRefTxnId(String walletRefTxnId) {
        this.walletRefTxnId = walletRefTxnId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRrNumber() {
        return rrNumber;
    }

    public void setRrNumber(String rrNumber) {
        this.rrNumber = rrNumber;
    }

    public boolean isDccOpted() {
        return dccOpted;
    }

    public void setDccOpted(boolean dccOpted) {
        this.dccOpted = dccOpted;
    }

    public String getCardHolderCurrency() {
        return cardHolderCurrency;
    }

    public void setCardHolderCurrency(String cardHolderCurrency) {
        this.cardHolderCurrency = cardHolderCurrency;
    }

    public String getCardHolderIsoCurrency() {
        return cardHolderIsoCurrency;
    }

    public void setCardHolderIsoCurrency(String cardHolderIsoCurrency) {
        this.cardHolderIsoCurrency = cardHolderIsoCurrency;
    }

    public String getCardHolderCurrencyExponent() {
        return cardHolderCurrencyExponent;
    }

    public void setCardHolderCurrencyExponent(String cardHolderCurrencyExponent) {
        this.cardHolderCurrencyExponent = cardHolderCurrencyExponent;
    }

    /**
     * Gives 0.0 when setConversionAmount was never called.
     */
    public double getConversionAmount() {
        return conversionAmount;
    }

    public void setConversionAmount(double conversionAmount) {
        this.conversionAmount = conversionAmount;
    }

    public EMIDetails getEmiDetails() {
        return emiDetails;
    }

    public void setEmiDetails(EMIDetails emiDetails) {
        this.emiDetails = emiDetails;
    }

    public EmiOptionArray getEmiOptions() {
        return emiOptions;
    }

    public void setEmiOptions(EmiOptionArray emiOptions) {
        this.emiOptions = emiOptions;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    /**
     * Fields declared between methods work the same as those at the top; only fields with
     * initializers depend on their textual order, and these have none.
     */
    private String reverseReferenceNumber;

    public String getReverseReferenceNumber() {
        return reverseReferenceNumber;
    }

    public void setReverseReferenceNumber(String reverseReferenceNumber) {
        this.reverseReferenceNumber = reverseReferenceNumber;
    }
    /**
     * Boolean rather than boolean, so null marks "not given"; the getter can return null, and
     * unboxing it throws NullPointerException.
     */
    private Boolean softResetReqd;
    public Boolean getSoftResetReqd() {
        return softResetReqd;
    }

    public void setSoftResetReqd(Boolean softResetReqd) {
        this.softResetReqd = softResetReqd;
    }

    /**
     * Separate from paymentCardType; the two are set independently and nothing here keeps them in
     * step.
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getDisplayPAN() {
        return displayPAN;
    }

    public void setDisplayPAN(String displayPAN) {
        this.displayPAN = displayPAN;
    }

}
