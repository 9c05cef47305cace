package com.obronex.medusa.core.statemachine.impl.voidtransaction;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class VoidTxnData extends StateMachineData {

    private String txnId;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
