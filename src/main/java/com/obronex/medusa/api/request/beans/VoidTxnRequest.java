package com.obronex.medusa.api.request.beans;

public class VoidTxnRequest extends BaseRequest {

    private String txnId;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
