/*
 * Final success-path state of the transaction-update machine. On ENTER it reports the outcome to
 * the caller as a FORWARD_ERECEIPT_RESULT callback, and it ignores every other event.
 */
package com.obronex.medusa.core.statemachine.impl.txnupdate;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class TxnUpdateCompletedState extends TxnUpdateBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            // The ENTER event's data must be a StateMachineOutput, or this cast throws.
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            // Only a SUCCESS status has its data turned into a JSON string through GsonUtils; any
            // other status passes its data through unchanged.
            if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                fsm.sendCallBackEvent(EzeEvent.FORWARD_ERECEIPT_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
            } else {
                fsm.sendCallBackEvent(EzeEvent.FORWARD_ERECEIPT_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
            }
            break;   
        default:
            break;
        }
    }

}
