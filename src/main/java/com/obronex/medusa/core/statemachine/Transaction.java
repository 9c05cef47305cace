/*
 * Mutable holder for one payment transaction's settings: BigDecimal amounts, transaction type,
 * bank and terminal identifiers, nonce, order ID, country and currency data, and flags for DCC,
 * contactless and fetching card data before the transaction. cloneFields fills the three amount
 * fields from an EzeTransactionInput; every other field is set on its own through its setter. A
 * field left unset keeps its Java default of null, zero or false, except deviceTimeout, which
 * starts at 1.
 */
package com.obronex.medusa.core.statemachine;

import com.obronex.medusa.api.response.beans.model.CtlsConfigs;
import com.obronex.medusa.sdk.EzeTransactionInput;

import java.math.BigDecimal;

public class Transaction {

    /**
     * Starts at 1, not the int default of 0, so a Transaction never given setDeviceTimeout still
     * carries a nonzero timeout.
     */
    private int deviceTimeout = 1;
    /**
     * Total to charge. cloneFields stores here the input's base amount plus its additional amount,
     * not the base alone.
     */
    private BigDecimal amount;
    /**
     * Filled by cloneFields from the input's amountOther value.
     */
    private BigDecimal amountCashBack;
    /**
     * Filled by cloneFields from the input's original amount, separately from amount.
     */
    private BigDecimal amountOriginal;
    private TxnType txnType;
    private String bankId;
    private String MID;
    private String TID;
    /**
     * Stays 0 until set, so 0 here can mean either not yet assigned or a real ID of 0.
     */
    private long terminalInfoId;
    private String nonce;
    private String orderId;
    private String countryCode;
    private String currencyCode;
    private String currencyCodeInAscii;
    /**
     * Stays 0 until set; nothing in this class ties it to currencyCode.
     */
    private int currencyExponent;
    private boolean dccEnabled;
    private boolean ctlsEnabled;
    private CtlsConfigs ctlsConfigs;
    private boolean preTxnCardDataFetchEnabled;

    /**
     * Constructor
     */
    public Transaction() {
        // Only the Object constructor runs, so every field keeps its initial value above.
        super();
    }

    /**
     * Get amount
     *
     * @return amount
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Set amount
     *
     * @param amount
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Get cashBackAmount.
     *
     * @return cashBackAmount
     */
    public BigDecimal getAmountCashBack() {
        return amountCashBack;
    }

    /**
     * Set cashBackAmount.
     *
     * @param amountCashBack
     */
    public void setAmountCashBack(BigDecimal amountCashBack) {
        this.amountCashBack = amountCashBack;
    }

    /**
     * Get txnType
     *
     * @return transaction type
     */
    public TxnType getTxnType() {
        return txnType;
    }

    /**
     * Set txnType
     *
     * @param txnType
     */
    public void setTxnType(TxnType txnType) {
        this.txnType = txnType;
    }

    /**
     * Get MID
     *
     * @return mid
     */
    public String getMID() {
        return MID;
    }

    /**
     * Set MID
     *
     * @param MID
     */
    public void setMID(String MID) {
        this.MID = MID;
    }

    /**
     * Get tid
     *
     * @return tid
     */
    public String getTID() {
        return TID;
    }

    /**
     * Set TID
     *
     * @param TID
     */
    public void setTID(String TID) {
        this.TID = TID;
    }

    /**
     * @return the bankId
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * @param bankId the bankId to set
     */
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    /**
     * Overwrites only the three amount fields and leaves the rest as they were, so it can run
     * before or after the other setters. Any amount set earlier is replaced, not added to.
     */
    public void cloneFields(EzeTransactionInput txnInput) {
        // Both getter values are converted with BigDecimal.valueOf before adding, so the sum is
        // done in BigDecimal: an amount of 100 with an additional 5 gives 105.
        setAmount(BigDecimal.valueOf(txnInput.getAmount()).add(BigDecimal.valueOf(txnInput.getAmountAdditional())));
        // The cash-back field takes the input's amountOther as it stands, with nothing added.
        setAmountCashBack(BigDecimal.valueOf(txnInput.getAmountOther()));
        // Kept apart from amount, so amount and amountOriginal can differ after this call.
        setAmountOriginal(BigDecimal.valueOf(txnInput.getOriginalAmount()));
    }

    public long getTerminalInfoId() {
        return terminalInfoId;
    }

    public void setTerminalInfoId(long terminalInfoId) {
        this.terminalInfoId = terminalInfoId;
    }

    /**
     * Returns 1 unless setDeviceTimeout has changed it.
     */
    public int getDeviceTimeout() {
        return deviceTimeout;
    }

    public void setDeviceTimeout(int deviceTimeout) {
        this.deviceTimeout = deviceTimeout;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Kept separately from currencyCode; setting one never updates the other, so callers must keep
     * the two in step themselves.
     */
    public String getCurrencyCodeInAscii() {
        return currencyCodeInAscii;
    }

    public void setCurrencyCodeInAscii(String currencyCodeInAscii) {
        this.currencyCodeInAscii = currencyCodeInAscii;
    }

    public int getCurrencyExponent() {
        return currencyExponent;
    }

    public void setCurrencyExponent(int currencyExponent) {
        this.currencyExponent = currencyExponent;
    }

    public boolean isDccEnabled() {
        return dccEnabled;
    }

    public void setDccEnabled(boolean dccEnabled) {
        this.dccEnabled = dccEnabled;
    }

    public boolean isCtlsEnabled() {
        return ctlsEnabled;
    }

    public void setCtlsEnabled(boolean ctlsEnabled) {
        this.ctlsEnabled = ctlsEnabled;
    }

    public CtlsConfigs getCtlsConfigs() {
        return ctlsConfigs;
    }

    public void setCtlsConfigs(CtlsConfigs ctlsConfigs) {
        this.ctlsConfigs = ctlsConfigs;
    }

    public boolean isPreTxnCardDataFetchEnabled() {
        return preTxnCardDataFetchEnabled;
    }

    public void setPreTxnCardDataFetchEnabled(boolean preTxnCardDataFetchEnabled) {
        this.preTxnCardDataFetchEnabled = preTxnCardDataFetchEnabled;
    }

    /**
     * Null until cloneFields or setAmountOriginal runs.
     */
    public BigDecimal getAmountOriginal() {
        return amountOriginal;
    }

    public void setAmountOriginal(BigDecimal amountOriginal) {
        this.amountOriginal = amountOriginal;
    }
}
