package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class GetTxnDetailsData extends StateMachineData {

    private String txnId;
    private String orderId;
    private boolean advanceCheckStatus;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isAdvanceCheckStatus() {
        return advanceCheckStatus;
    }

    public void setAdvanceCheckStatus(boolean advanceCheckStatus) {
        this.advanceCheckStatus = advanceCheckStatus;
    }
}
