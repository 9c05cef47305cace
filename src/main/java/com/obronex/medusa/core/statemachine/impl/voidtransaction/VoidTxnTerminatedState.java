/*
 * On entering this state, sends TRANSACTION_VOID_RESULT with the status taken from the event's
 * StateMachineOutput and null data. The completed state, by contrast, forwards the output's data.
 */
package com.obronex.medusa.core.statemachine.impl.voidtransaction;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class VoidTxnTerminatedState extends VoidTxnBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_VOID_RESULT, stateMachineOutput.getStatus(), null);
                break;
            default:
                break;
        }
    }
}
