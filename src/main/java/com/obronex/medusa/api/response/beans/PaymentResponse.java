package com.obronex.medusa.api.response.beans;

/**
 * Fields every payment response shares.
 */
public class PaymentResponse extends BaseResponse {

    private String txnId;
    private double amount;
    private String currencyCode;
    private String status;
    private String paymentMode;
    private String nonceStatus;
    private String p2pRequestId;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getNonceStatus() {
        return nonceStatus;
    }

    public void setNonceStatus(String nonceStatus) {
        this.nonceStatus = nonceStatus;
    }

    public String getP2pRequestId() {
        return p2pRequestId;
    }

    public void setP2pRequestId(String p2pRequestId) {
        this.p2pRequestId = p2pRequestId;
    }
}
