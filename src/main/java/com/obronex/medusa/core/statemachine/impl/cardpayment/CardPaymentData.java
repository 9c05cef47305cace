/*
 * Holds the state shared by one card payment run: the caller's input, device details, card type,
 * nonce and TC data, server responses, and DCC, EMI, IBD and offer choices. CardPaymentFSM creates
 * one instance and stores the input in it. The states then read and write it as the payment moves
 * on. Protected fields are visible across the package, so states such as CardPaymentBaseState read
 * fields like cardType directly rather than through the accessors.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.api.response.beans.DccInfoResponse;
import com.obronex.medusa.api.response.beans.FetchEMIInfoResponse;
import com.obronex.medusa.api.response.beans.FetchIBDInfoResponse;
import com.obronex.medusa.api.response.beans.PayCardResponse;
import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.core.statemachine.TxnType;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.device.action.payment.ICardPayment;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

import org.json.JSONObject;

public class CardPaymentData extends StateMachineData {

    /**
     * Set by the CardPaymentFSM constructor. sendReversalRequest reads the P2P request id from it.
     */
    protected EzeTransactionInput input;
    protected String deviceSerial;
    /**
     * Device interface used for the payment, kept alongside the one CardPaymentFSM holds.
     */
    protected ICardPayment cardPaymentInterface;
    /**
     * Status the transaction ended with. It stays null until something sets it.
     */
    protected EzeStatus finalStatus;
    protected Transaction transaction;
    protected PayCardResponse payCardResponse;
    /**
     * offerId, offerHash and businessOfferMeta are private, so they can only be reached through
     * their accessors.
     */
    private String offerId;
    private String offerHash;
    private JSONObject businessOfferMeta;
    protected FetchIBDInfoResponse fetchIBDInfoResponse;
    protected FetchEMIInfoResponse fetchEMIInfoResponse;
    /**
     * Key for the stored TC data and the trigger for reversal. While it is null,
     * sendReversalRequest does nothing.
     */
    protected String nonce;
    protected String deviceData;
    protected TxnType txnType;
    /**
     * sendReversalRequest only acts when this is CardType.CHIP_CARD.
     */
    protected CardType cardType;
    protected String txnId;
    /**
     * Private primitive, so it reads as 0 until setTerminalInfoId is called.
     */
    private long terminalInfoId;
    /**
     * False until the DCC option is chosen through setDccOpted.
     */
    protected boolean dccOpted;
    protected DccInfoResponse dccInfoResponse;
    protected String tcData;
    protected boolean isPinAsked;
    protected JSONObject selectedProductDetails;
    protected JSONObject emiSelected;
    /**
     * Defaults to false. It changes only through setExternalDevice.
     */
    protected boolean isExternalDevice = false;

    public EzeTransactionInput getInput() {
        return input;
    }

    public void setInput(EzeTransactionInput input) {
        this.input = input;
    }

    public ICardPayment getCardPaymentInterface() {
        return cardPaymentInterface;
    }

    public void setCardPaymentInterface(ICardPayment cardPaymentInterface) {
        this.cardPaymentInterface = cardPaymentInterface;
    }

    public TxnType getTxnType() {
        return txnType;
    }

    public void setTxnType(TxnType txnType) {
        this.txnType = txnType;
    }


    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public String getDeviceData() {
        return deviceData;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public PayCardResponse getPayCardResponse() {
        return payCardResponse;
    }

    public void setPayCardResponse(PayCardResponse payCardResponse) {
        this.payCardResponse = payCardResponse;
    }

    public FetchIBDInfoResponse getFetchIBDInfoResponse() {
        return fetchIBDInfoResponse;
    }

    public void setFetchIBDInfoResponse(FetchIBDInfoResponse fetchIBDInfoResponse) {
        this.fetchIBDInfoResponse = fetchIBDInfoResponse;
    }

    public EzeStatus getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(EzeStatus finalStatus) {
        this.finalStatus = finalStatus;
    }

    /**
     * Returns null until setNonce is called. Callers use it both to remove TC data and to decide
     * on reversal.
     */
    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * Returns 0 if never set, since the field is a primitive long.
     */
    public long getTerminalInfoId() {
        return terminalInfoId;
    }

    public void setTerminalInfoId(long terminalInfoId) {
        this.terminalInfoId = terminalInfoId;
    }

    public DccInfoResponse getDccInfoResponse() {
        return dccInfoResponse;
    }

    public void setDccInfoResponse(DccInfoResponse dccInfoResponse) {
        this.dccInfoResponse = dccInfoResponse;
    }

    public boolean isDccOpted() {
        return dccOpted;
    }

    public void setDccOpted(boolean dccOpted) {
        this.dccOpted = dccOpted;
    }

    public void setTcData(String tcData) {
        this.tcData = tcData;
    }

    public String getTcData() {
        return tcData;
    }

    public boolean isPinAsked() {
        return isPinAsked;
    }

    /**
     * The field is named isPinAsked, so the parameter name needs no this qualifier.
     */
    public void setPinAsked(boolean pinAsked) {
        isPinAsked = pinAsked;
    }

    public FetchEMIInfoResponse getFetchEMIInfoResponse() {
        return fetchEMIInfoResponse;
    }

    public void setFetchEMIInfoResponse(FetchEMIInfoResponse fetchEMIInfoResponse) {
        this.fetchEMIInfoResponse = fetchEMIInfoResponse;
    }

    /**
     * Returns the stored JSONObject reference, so changes made by a caller are visible here.
     */
    public JSONObject getSelectedProductDetails() {
        return selectedProductDetails;
    }

    public void setSelectedProductDetails(JSONObject selectedProductDetails) {
        this.selectedProductDetails = selectedProductDetails;
    }

    /**
     * Same reference semantics as selectedProductDetails: the stored JSONObject itself is
     * returned.
     */
    public JSONObject getEmiSelected() {
        return emiSelected;
    }

    public void setEmiSelected(JSONObject emiSelected) {
        this.emiSelected = emiSelected;
    }

    public boolean isExternalDevice() {
        return isExternalDevice;
    }

    public void setExternalDevice(boolean externalDevice) {
        isExternalDevice = externalDevice;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferHash() {
        return offerHash;
    }

    public void setOfferHash(String offerHash) {
        this.offerHash = offerHash;
    }

    /**
     * Returns the stored reference, or null if setBusinessOfferMeta was never called.
     */
    public JSONObject getBusinessOfferMeta() {
        return businessOfferMeta;
    }

    public void setBusinessOfferMeta(JSONObject businessOfferMeta) {
        this.businessOfferMeta = businessOfferMeta;
    }
}
