/*
 * Final error and abort state of the transaction-update machine. On ENTER it reports the status
 * from the StateMachineOutput as a FORWARD_ERECEIPT_RESULT callback.
 */
package com.obronex.medusa.core.statemachine.impl.txnupdate;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class TxnUpdateTerminatedState extends TxnUpdateBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            // Only the status is reported, and the data argument is always null here.
            fsm.sendCallBackEvent(EzeEvent.FORWARD_ERECEIPT_RESULT, stateMachineOutput.getStatus(), null);
            break;
        default:
            break;
        }
    }

}
