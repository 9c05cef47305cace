/*
 * Holds the input for the cash machine; CashPaymentFSM's constructor sets it, and the start state
 * reads it to build the request.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class CashPaymentData extends StateMachineData {

    private EzeTransactionInput transactionInput;

    public EzeTransactionInput getTransactionInput() {
        return transactionInput;
    }

    public void setTransactionInput(EzeTransactionInput transactionInput) {
        this.transactionInput = transactionInput;
    }

}
