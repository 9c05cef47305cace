/*
 * Holds a flat set of settings as private fields, each with one public getter and setter, and no
 * other logic: no constructor, validation, defaults or cross-field checks. Money limits are
 * BigDecimal, toggles are boolean, counts and option codes are int or long, and an OmsSettings
 * object and a list of ChequeBankName nest further data. Setters store the argument as given, so
 * nothing here stops a minimum above its maximum or a negative timeout; any such rule must be
 * checked by the caller. Getters hand back the stored references, including the bank-name list, so
 * changes made through a returned list affect this instance.
 */
package com.obronex.medusa.api.response.beans.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * No field has an initializer, so a new instance has every boolean false, every int and long zero,
 * and every BigDecimal, String, List and OmsSettings null until a setter runs.
 */
public class SettingsF {

    /**
     * Plain long with no comparison logic here; it is 0 on a fresh instance, so an unset version
     * cannot be told apart from a version of zero.
     */
    private long                   settingVer;
    private boolean                allowAmountOverride;
    private boolean                tipEnabled;
    private boolean                emiEnabled;
    private boolean                chequePaymentEnabled;
    /**
     * The accessors for this and the other eSignature flags are spelled iseSignature... and
     * seteSignature..., so JavaBeans introspection derives the property name eSignatureEnabled,
     * matching the field; renaming them to isESignatureEnabled would change the derived name to
     * ESignatureEnabled, because Introspector.decapitalize leaves a name whose first two letters
     * are uppercase unchanged.
     */
    private boolean                eSignatureEnabled;
    /**
     * Null until setChequePaymentBankNames runs; the setter keeps the caller's list itself, so
     * later changes to that list show through getChequePaymentBankNames.
     */
    private List<ChequeBankName>   chequePaymentBankNames;
    private boolean                refundEnabled;
    /**
     * Null, not zero, when unset, so code comparing an amount against it must handle null; compare
     * with compareTo, because BigDecimal.equals also compares scale, so 100.0 and 100.00 are not
     * equal under equals.
     */
    private BigDecimal             maxTxnAmount;
    private boolean                smsReceiptEnabled;
    private boolean                cardPaymentEnabled;
    private boolean                emailReceiptEnabled;
    /**
     * The per-channel SMS flags are independent of smsReceiptEnabled: nothing here derives one
     * from another or combines them, so each is read and written on its own.
     */
    private boolean                smsReceiptEnabledForCash;
    private boolean                smsReceiptEnabledForCheque;
    private boolean                smsReceiptEnabledForCnp;
    private boolean                smsReceiptEnabledForWallet;
    private boolean                paperReceiptEnabled;
    private boolean                cashPaymentEnabled;
    private boolean                autoSyncOfflineEnabled;
    /**
     * Stored with no unit or range check; it is a separate field from autoSyncOfflineEnabled and
     * keeps its value when that flag is false.
     */
    private long                   autoSyncOfflineInterval;
    private boolean                catalogEnabled;
    private boolean                customerNameEntryEnabled;
    /**
     * Whole number only, so a fractional percentage such as 12.5 cannot be held; no bounds are
     * enforced, so values below 0 or above 100 are kept as given.
     */
    private int                    tipPercentage;
    private boolean                tipAdjustmentEnabled;
    /**
     * Like maxTxnAmount, null when unset; nothing ties it to maxTxnAmount, so a minimum of 500
     * with a maximum of 100 is stored unchanged.
     */
    private BigDecimal             minTxnAmount;
    private boolean                btReceiptEnabled;
    private boolean                eSignatureForWalletEnabled;
    /**
     * The cash-back limits follow the same rules as the transaction limits: null when unset and
     * never checked against each other or against cashBackEnabled.
     */
    private BigDecimal             maxCashBackAmount;
    private BigDecimal             minCashBackAmount;
    private boolean                cnpEnabled;
    private boolean                cnpCardPayEnabled;
    private boolean                eSignatureForNonCardEnabled;
    /**
     * An int code whose values are not defined or checked in this class; preAuthOption,
     * cashBackOption and saleOption all read as 0 until set.
     */
    private int                    preAuthOption;
    /**
     * Stored on its own; turning it off does not clear the cash-back limits or cashBackOption,
     * which keep their values.
     */
    private boolean                cashBackEnabled;
    private boolean                nbEnabled;
    /**
     * Nested object held by reference and null until set, so readers must check for null before
     * calling into it.
     */
    private OmsSettings            omsSettings;
    private boolean                orderNumberInputEnabled;
    private boolean                offlineAPIEnabled;
    private boolean                remotePaymentEnabled;
    /**
     * A String rather than a boolean, so the accepted values are not fixed by this class; null
     * when unset.
     */
    private String                 signatureForCard;
    private boolean                walletRefundEnabled;
    private String                 orderNumberLabel;
    private int                    cashBackOption;
    /**
     * Kept as a String so leading zeros and symbols such as a leading plus sign survive unchanged;
     * no format check is applied.
     */
    private String                 supportPhoneNumber; 
    private boolean                zeroValueTransactionAllowed;
    /**
     * deviceTimeout is an int and sessionTimeOutForReversal a long, neither with a unit recorded
     * here or a range check, so zero and negative values are stored as given.
     */
    private int                    deviceTimeout;
    private boolean                maxBTAttempts;
    private boolean                collectMobileEmailUpfront;
    private boolean                cardLastFourDigitsRequired;
    private long                   sessionTimeOutForReversal;
    private boolean                barcodeScanningEnabled;
    private boolean                preFillUsernameOnSessionTimeOut;
    /**
     * Accepts any int, including zero or negatives; nothing here enforces a lower bound.
     */
    private int                    minCheckStatusAttempts;
    private int                    saleOption;
    private boolean                biEventEmail;
    

    /**
     * Returns the stored BigDecimal itself; BigDecimal is immutable, so sharing it cannot change
     * this instance.
     */
    public BigDecimal getMaxTxnAmount() {
        return maxTxnAmount;
    }

    public void setMaxTxnAmount(BigDecimal maxTxnAmount) {
        this.maxTxnAmount = maxTxnAmount;
    }

    public boolean isOfflineAPIEnabled() {
        return offlineAPIEnabled;
    }

    public void setOfflineAPIEnabled(boolean offlineAPIEnabled) {
        this.offlineAPIEnabled = offlineAPIEnabled;
    }

    public boolean isZeroValueTransactionAllowed() {
        return zeroValueTransactionAllowed;
    }

    public void setZeroValueTransactionAllowed(boolean zeroValueTransactionAllowed) {
        this.zeroValueTransactionAllowed = zeroValueTransactionAllowed;
    }

    public boolean isBtReceiptEnabled() {
        return btReceiptEnabled;
    }

    public void setBtReceiptEnabled(boolean btReceiptEnabled) {
        this.btReceiptEnabled = btReceiptEnabled;
    }

    public boolean isCardLastFourDigitsRequired() {
        return cardLastFourDigitsRequired;
    }

    public void setCardLastFourDigitsRequired(boolean cardLastFourDigitsRequired) {
        this.cardLastFourDigitsRequired = cardLastFourDigitsRequired;
    }

    public boolean isSmsReceiptEnabledForCheque() {
		return smsReceiptEnabledForCheque;
	}

	public void setSmsReceiptEnabledForCheque(boolean smsReceiptEnabledForCheque) {
		this.smsReceiptEnabledForCheque = smsReceiptEnabledForCheque;
	}

	public boolean isCardPaymentEnabled() {
		return cardPaymentEnabled;
	}

	public void setCardPaymentEnabled(boolean cardPaymentEnabled) {
		this.cardPaymentEnabled = cardPaymentEnabled;
	}

	public boolean isPreFillUsernameOnSessionTimeOut() {
		return preFillUsernameOnSessionTimeOut;
	}

	public void setPreFillUsernameOnSessionTimeOut(boolean preFillUsernameOnSessionTimeOut) {
		this.preFillUsernameOnSessionTimeOut = preFillUsernameOnSessionTimeOut;
	}

	public int getMinCheckStatusAttempts() {
		return minCheckStatusAttempts;
	}

	public void setMinCheckStatusAttempts(int minCheckStatusAttempts) {
		this.minCheckStatusAttempts = minCheckStatusAttempts;
	}

	public boolean isCnpEnabled() {
        return cnpEnabled;
    }

    public void setCnpEnabled(boolean cnpEnabled) {
        this.cnpEnabled = cnpEnabled;
    }

    public boolean isBarcodeScanningEnabled() {
        return barcodeScanningEnabled;
    }

    public void setBarcodeScanningEnabled(boolean barcodeScanningEnabled) {
        this.barcodeScanningEnabled = barcodeScanningEnabled;
    }

    public boolean isPaperReceiptEnabled() {
        return paperReceiptEnabled;
    }

    public void setPaperReceiptEnabled(boolean paperReceiptEnabled) {
        this.paperReceiptEnabled = paperReceiptEnabled;
    }

    public boolean isAutoSyncOfflineEnabled() {
        return autoSyncOfflineEnabled;
    }

    public void setAutoSyncOfflineEnabled(boolean autoSyncOfflineEnabled) {
        this.autoSyncOfflineEnabled = autoSyncOfflineEnabled;
    }

    public long getAutoSyncOfflineInterval() {
        return autoSyncOfflineInterval;
    }

    public void setAutoSyncOfflineInterval(long autoSyncOfflineInterval) {
        this.autoSyncOfflineInterval = autoSyncOfflineInterval;
    }

    public String getSignatureForCard() {
        return signatureForCard;
    }

    public void setSignatureForCard(String signatureForCard) {
        this.signatureForCard = signatureForCard;
    }

    public boolean isCashPaymentEnabled() {
        return cashPaymentEnabled;
    }

    public void setCashPaymentEnabled(boolean paperReceiptEnabled) {
        this.cashPaymentEnabled = paperReceiptEnabled;
    }

    public boolean isSmsReceiptEnabled() {
        return smsReceiptEnabled;
    }

    public void setSmsReceiptEnabled(boolean smsReceiptEnabled) {
        this.smsReceiptEnabled = smsReceiptEnabled;
    }

    public boolean isRefundEnabled() {
        return refundEnabled;
    }

    public void setRefundEnabled(boolean refundEnabled) {
        this.refundEnabled = refundEnabled;
    }

    public int getDeviceTimeout() {
        return deviceTimeout;
    }

    public void setDeviceTimeout(int deviceTimeout) {
        this.deviceTimeout = deviceTimeout;
    }

    public boolean isSmsReceiptEnabledForCnp() {
        return smsReceiptEnabledForCnp;
    }

    public void setSmsReceiptEnabledForCnp(boolean smsReceiptEnabledForCnp) {
        this.smsReceiptEnabledForCnp = smsReceiptEnabledForCnp;
    }

    public boolean isCustomerNameEntryEnabled() {
        return customerNameEntryEnabled;
    }

    public void setCustomerNameEntryEnabled(boolean customerNameEntryEnabled) {
        this.customerNameEntryEnabled = customerNameEntryEnabled;
    }

    /**
     * Returns the stored percentage regardless of tipEnabled, which this getter does not consult.
     */
    public int getTipPercentage() {
        return tipPercentage;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    public boolean isCatalogEnabled() {
        return catalogEnabled;
    }

    public void setCatalogEnabled(boolean catalogEnabled) {
        this.catalogEnabled = catalogEnabled;
    }

    public boolean isTipAdjustmentEnabled() {
        return tipAdjustmentEnabled;
    }

    public void setTipAdjustmentEnabled(boolean tipAdjustmentEnabled) {
        this.tipAdjustmentEnabled = tipAdjustmentEnabled;
    }

    public boolean iseSignatureForWalletEnabled() {
        return eSignatureForWalletEnabled;
    }

    public void seteSignatureForWalletEnabled(boolean eSignatureForWalletEnabled) {
        this.eSignatureForWalletEnabled = eSignatureForWalletEnabled;
    }

    public String getSupportPhoneNumber() {
        return supportPhoneNumber;
    }

    public void setSupportPhoneNumber(String supportPhoneNumber) {
        this.supportPhoneNumber = supportPhoneNumber;
    }

    public boolean isSmsReceiptEnabledForCash() {
        return smsReceiptEnabledForCash;
    }

    public void setSmsReceiptEnabledForCash(boolean smsReceiptEnabledForCash) {
        this.smsReceiptEnabledForCash = smsReceiptEnabledForCash;
    }

    public BigDecimal getMaxCashBackAmount() {
        return maxCashBackAmount;
    }

    public void setMaxCashBackAmount(BigDecimal maxCashBackAmount) {
        this.maxCashBackAmount = maxCashBackAmount;
    }

    public BigDecimal getMinCashBackAmount() {
        return minCashBackAmount;
    }

    public void setMinCashBackAmount(BigDecimal minCashBackAmount) {
        this.minCashBackAmount = minCashBackAmount;
    }

    public boolean isCnpCardPayEnabled() {
        return cnpCardPayEnabled;
    }

    public void setCnpCardPayEnabled(boolean cnpCardPayEnabled) {
        this.cnpCardPayEnabled = cnpCardPayEnabled;
    }

    public boolean iseSignatureForNonCardEnabled() {
        return eSignatureForNonCardEnabled;
    }

    public void seteSignatureForNonCardEnabled(boolean eSignatureForNonCardEnabled) {
        this.eSignatureForNonCardEnabled = eSignatureForNonCardEnabled;
    }

    public int getPreAuthOption() {
        return preAuthOption;
    }

    public void setPreAuthOption(int preAuthOption) {
        this.preAuthOption = preAuthOption;
    }

    public boolean isCashBackEnabled() {
        return cashBackEnabled;
    }

    public void setCashBackEnabled(boolean cashBackEnabled) {
        this.cashBackEnabled = cashBackEnabled;
    }

    public boolean isNbEnabled() {
        return nbEnabled;
    }

    public void setNbEnabled(boolean nbEnabled) {
        this.nbEnabled = nbEnabled;
    }

    public OmsSettings getOmsSettings() {
        return omsSettings;
    }

    public void setOmsSettings(OmsSettings omsSettings) {
        this.omsSettings = omsSettings;
    }

    public boolean isEmailReceiptEnabled() {
        return emailReceiptEnabled;
    }

    public void setEmailReceiptEnabled(boolean emailReceiptEnabled) {
        this.emailReceiptEnabled = emailReceiptEnabled;
    }

    public long getSessionTimeOutForReversal() {
        return sessionTimeOutForReversal;
    }

    public void setSessionTimeOutForReversal(long sessionTimeOutForReversal) {
        this.sessionTimeOutForReversal = sessionTimeOutForReversal;
    }

    public String getOrderNumberLabel() {
        return orderNumberLabel;
    }

    public void setOrderNumberLabel(String orderNumberLabel) {
        this.orderNumberLabel = orderNumberLabel;
    }

    public int getCashBackOption() {
        return cashBackOption;
    }

    public void setCashBackOption(int paperReceiptOption) {
        this.cashBackOption = paperReceiptOption;
    }

    public boolean isOrderNumberInputEnabled() {
        return orderNumberInputEnabled;
    }

    public void setOrderNumberInputEnabled(boolean orderNumberInputEnabled) {
        this.orderNumberInputEnabled = orderNumberInputEnabled;
    }

    public boolean isRemotePaymentEnabled() {
        return remotePaymentEnabled;
    }

    public void setRemotePaymentEnabled(boolean remotePaymentEnabled) {
        this.remotePaymentEnabled = remotePaymentEnabled;
    }

    /**
     * May return null when no minimum was set, so callers must check before comparing.
     */
    public BigDecimal getMinTxnAmount() {
        return minTxnAmount;
    }

    public void setMinTxnAmount(BigDecimal minTxnAmount) {
        this.minTxnAmount = minTxnAmount;
    }

    public int getSaleOption() {
        return saleOption;
    }

    public void setSaleOption(int saleOption) {
        this.saleOption = saleOption;
    }

    public boolean isSmsReceiptEnabledForWallet() {
        return smsReceiptEnabledForWallet;
    }

    public void setSmsReceiptEnabledForWallet(boolean smsReceiptEnabledForWallet) {
        this.smsReceiptEnabledForWallet = smsReceiptEnabledForWallet;
    }

    public boolean iseSignatureEnabled() {
        return eSignatureEnabled;
    }

    public void seteSignatureEnabled(boolean eSignatureEnabled) {
        this.eSignatureEnabled = eSignatureEnabled;
    }

    public boolean isCollectMobileEmailUpfront() {
        return collectMobileEmailUpfront;
    }

    public void setCollectMobileEmailUpfront(boolean collectMobileEmailUpfront) {
        this.collectMobileEmailUpfront = collectMobileEmailUpfront;
    }

    public boolean isMaxBTAttempts() {
        return maxBTAttempts;
    }

    public void setMaxBTAttempts(boolean maxBTAttempts) {
        this.maxBTAttempts = maxBTAttempts;
    }

    public boolean isChequePaymentEnabled() {
        return chequePaymentEnabled;
    }

    public void setChequePaymentEnabled(boolean chequePaymentEnabled) {
        this.chequePaymentEnabled = chequePaymentEnabled;
    }

    public boolean isEmiEnabled() {
        return emiEnabled;
    }

    public void setEmiEnabled(boolean emiEnabled) {
        this.emiEnabled = emiEnabled;
    }

    public long getSettingVer() {
        return settingVer;
    }

    public void setSettingVer(long settingVer) {
        this.settingVer = settingVer;
    }

    public boolean isAllowAmountOverride() {
        return allowAmountOverride;
    }

    public void setAllowAmountOverride(boolean allowAmountOverride) {
        this.allowAmountOverride = allowAmountOverride;
    }

    public boolean isWalletRefundEnabled() {
        return walletRefundEnabled;
    }

    public void setWalletRefundEnabled(boolean walletRefundEnabled) {
        this.walletRefundEnabled = walletRefundEnabled;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
    }

    public boolean isBiEventEmail() {
        return biEventEmail;
    }

    public void setBiEventEmail(boolean biEventEmail) {
        this.biEventEmail = biEventEmail;
    }

	/**
	 * Returns the stored list itself, not a copy, and may return null; adding or removing entries
	 * through it changes what this object holds.
	 */
	public List<ChequeBankName> getChequePaymentBankNames() {
		return chequePaymentBankNames;
	}

	/**
	 * Keeps the given list without copying, so caller and this object share it afterwards; passing
	 * null clears it.
	 */
	public void setChequePaymentBankNames(List<ChequeBankName> chequePaymentBankNameList) {
		this.chequePaymentBankNames = chequePaymentBankNameList;
	}
    
}
