package com.obronex.medusa.api.request.beans;

public class GetTxnDetailsRequest extends BaseRequest {

    private String txnId;
    private String externalRefNumber;
    private boolean advCheckStatus;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getExternalRefNumber() {
        return externalRefNumber;
    }

    public void setExternalRefNumber(String externalRefNumber) {
        this.externalRefNumber = externalRefNumber;
    }

    public boolean isAdvCheckStatus() {
        return advCheckStatus;
    }

    public void setAdvCheckStatus(boolean advCheckStatus) {
        this.advCheckStatus = advCheckStatus;
    }
}
