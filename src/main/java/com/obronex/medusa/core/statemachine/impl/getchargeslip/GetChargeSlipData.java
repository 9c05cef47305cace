package com.obronex.medusa.core.statemachine.impl.getchargeslip;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class GetChargeSlipData extends StateMachineData {

    private String txnId;

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
