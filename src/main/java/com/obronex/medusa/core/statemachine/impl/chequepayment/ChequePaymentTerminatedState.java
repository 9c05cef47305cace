/*
 * Final state that reports a TRANSACTION_RESULT with the status of the StateMachineOutput it is
 * entered with and no data; unlike the completed state, it leaves the saved nonce and P2P request
 * id alone.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class ChequePaymentTerminatedState extends ChequePaymentBaseState {

    public ChequePaymentTerminatedState() {
    }

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // Entry data must be a StateMachineOutput, or the cast fails.
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                this.fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), null);
                break;
            default:
                break;
        }
    }

}
