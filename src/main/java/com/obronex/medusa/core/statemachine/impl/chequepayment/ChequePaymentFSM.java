/*
 * Builds the cheque-payment state machine. The constructor creates the four states and stores the
 * transaction input in a ChequePaymentData, and init sends the first ENTER event. The start state
 * validates that input on ENTER and either fails early or sends the PAY_CHEQUE request. The result
 * comes back later from the completed or terminated state.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class ChequePaymentFSM extends SimpleAPIStateMachine {
    
    protected ChequePaymentData       stateMachineData;
 
    public ChequePaymentFSM(EzeTransactionInput transactionInput, EzeCallback callback, EzeSessionInfo sessionInfo) {
        super(callback, sessionInfo);

        start = new ChequePaymentStartState();
        pending = new ChequePaymentPendingState();
        completed = new ChequePaymentCompletedState();
        terminated = new ChequePaymentTerminatedState();
        stateMachineData = new ChequePaymentData();
        stateMachineData.setTransactionInput(transactionInput);
    }

    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent e = new StateMachineEvent();
        e.setEventType(EventType.ENTER);
        this.handleEvent(e);
        // SUCCESS means only that the flow started; validation failures take the error path
        // instead of changing this return value.
        return EzeStatus.SUCCESS;
    }
    
}
