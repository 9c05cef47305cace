/*
 * Carries the caller's transaction input through the cheque-payment machine; the ChequePaymentFSM
 * constructor sets it and the start state reads it.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class ChequePaymentData extends StateMachineData {
    
    private EzeTransactionInput     transactionInput;

    public EzeTransactionInput getTransactionInput() {
        return transactionInput;
    }

    public void setTransactionInput(EzeTransactionInput transactionInput) {
        this.transactionInput = transactionInput;
    }

    
}
