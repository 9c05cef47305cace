/*
 * Carries the result of a card payment as a mutable bean that extends PaymentResponse, adding
 * terminal and batch identifiers, card details, currency conversion values, emi terms and error
 * fields. Each field has its own accessor pair and no validation or derived values, so the object
 * reflects exactly what was assigned. Three classes shown here inherit from it, so a field added
 * here also appears in ReleaseOrConfirmPreAuthResponse, RemotePaymentResponse and
 * RemotePayNotification.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.EmiOptionArray;
import com.obronex.medusa.api.response.beans.model.TxnMetadata;

import java.math.BigDecimal;
import java.util.List;

public class PayCardResponse extends PaymentResponse{
    private String nameOnCard;

    private String mid;
    private String tid;
    private String deviceSerial;
    private String invoiceNumber;
    private String batchNumber;
    private String rrNumber;
    private String authCode;
    private String cardType;
    private String paymentCardBrand;
    /**
     * Held as a String, so leading zeros are kept: "0042" stays four characters. Nothing here
     * enforces the length or that the characters are digits.
     */
    private String cardLastFourDigit;
    private String cardTxnTypeDesc;
    private String cardTxnType;
    /**
     * Being primitive, it reads false when unset, and the cardholder currency fields below are
     * neither cleared nor checked against it.
     */
    private boolean dccOpted;


    private String cardHolderCurrency;
    private String cardHolderIsoCurrency;
    /**
     * Text like the login currency exponent; it is not parsed here.
     */
    private String cardHolderCurrencyExponent;
    /**
     * As a primitive double it reads 0.0 when unset, so an unset value cannot be told apart from a
     * zero amount. boDiscount, by contrast, is a BigDecimal and reads null when unset.
     */
    private double conversionAmount;

    /**
     * Bin, card type, formatted and display PAN are separate strings with no derivation between
     * them, so setting formattedPan leaves displayPAN as it was.
     */
    private String paymentCardBin;
    private String paymentCardType;
    private String formattedPan;
    private String displayPAN;

    private String acquirerCode;
    private String issuerCode;
    /**
     * The setter keeps the caller's list reference, so later edits to that list show through this
     * object.
     */
    private List<TxnMetadata> txnMetadata;
    private BigDecimal boDiscount;
    private String boType;

    /**
     * These accessors sit above the field they use. Java resolves fields anywhere in the class
     * body, so the order has no effect.
     */
    public String getReverseReferenceNumber() {
        return reverseReferenceNumber;
    }

    public void setReverseReferenceNumber(String reverseReferenceNumber) {
        this.reverseReferenceNumber = reverseReferenceNumber;
    }

    private String reverseReferenceNumber;

    /**
     * A boxed Boolean has three states: null, true and false. Unboxing null throws
     * NullPointerException, so callers must check for null first. Its getter is named get rather
     * than is because the is prefix applies only to primitive boolean.
     */
    private Boolean softResetReqd;

    private String encTerminalData;

    private EmiOptionArray emiOptions;

    private String pgInvoiceNumber;
    /**
     * Boxed like softResetReqd, so it is null until set.
     */
    private Boolean tcOptional;
    private String  emiTerm;
    private String  emiStatus;
    /**
     * Both rates are boxed Doubles and null until set, so a call such as double r =
     * getEmiInterestRate() on a fresh object throws NullPointerException.
     */
    private Double  emiInterestRate;
    private Double  emiCashbackPercentage;
    private String  tcMode;
    /**
     * Explicitly set to false, which is also the default for a primitive boolean, so removing the
     * initialiser would change nothing.
     */
    private boolean tipEnabled = false;
    private boolean externalDevice = false;
    /**
     * Has no initialiser and still starts false, the same as tipEnabled and externalDevice.
     */
    private boolean callTC;
    private String acquisitionId;
    private String acquisitionKey;
    private String obronexDeviceData;
    /**
     * The error code and message are independent, and either may be set without the other.
     */
    private String pgErrorCode;
    private String pgErrorMessage;

    public Boolean getSoftResetReqd() {
        return softResetReqd;
    }

    public void setSoftResetReqd(Boolean softResetReqd) {
        this.softResetReqd = softResetReqd;
    }

    public String getEncTerminalData() {
        return encTerminalData;
    }

    public void setEncTerminalData(String encTerminalData) {
        this.encTerminalData = encTerminalData;
    }

    public EmiOptionArray getEmiOptions() {
        return emiOptions;
    }

    public void setEmiOptions(EmiOptionArray emiOptions) {
        this.emiOptions = emiOptions;
    }

    public Boolean getTcOptional() {
        return tcOptional;
    }

    public void setTcOptional(Boolean tcOptional) {
        this.tcOptional = tcOptional;
    }

    public String getTcMode() {
        return tcMode;
    }

    public void setTcMode(String tcMode) {
        this.tcMode = tcMode;
    }

    public String getDisplayPAN() {
        return displayPAN;
    }

    public void setDisplayPAN(String displayPAN) {
        this.displayPAN = displayPAN;
    }

    public String getFormattedPan() {
        return formattedPan;
    }

    public void setFormattedPan(String formattedPan) {
        this.formattedPan = formattedPan;
    }

    public String getNameOnCard() {
		return nameOnCard;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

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

    public boolean isCallTC() {
        return callTC;
    }

    public void setCallTC(boolean callTC) {
        this.callTC = callTC;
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

    public double getConversionAmount() {
        return conversionAmount;
    }

    public void setConversionAmount(double conversionAmount) {
        this.conversionAmount = conversionAmount;
    }

	public List<TxnMetadata> getTxnMetadata() {
		return txnMetadata;
	}

	/**
	 * The boDiscount accessors sit between the txnMetadata getter and setter. Method order does
	 * not matter in Java.
	 */
	public BigDecimal getBoDiscount() {
		return boDiscount;
	}

	public void setBoDiscount(BigDecimal boDiscount) {
		this.boDiscount = boDiscount;
	}

	public void setTxnMetadata(List<TxnMetadata> txnMetadata) {
		this.txnMetadata = txnMetadata;
	}

	public String getBoType() {
		return boType;
	}

	public void setBoType(String boType) {
		this.boType = boType;
	}
}
