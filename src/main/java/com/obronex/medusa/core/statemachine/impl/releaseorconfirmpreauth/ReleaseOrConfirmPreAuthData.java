package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class ReleaseOrConfirmPreAuthData extends StateMachineData {

    private String txnId;
    private String externalRefNumber;
    private double amount;
    private boolean releasePreAuth;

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isReleasePreAuth() {
        return releasePreAuth;
    }

    public void setReleasePreAuth(boolean releasePreAuth) {
        this.releasePreAuth = releasePreAuth;
    }
}
