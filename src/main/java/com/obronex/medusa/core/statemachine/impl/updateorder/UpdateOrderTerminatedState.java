/*
 * Final error and abort state of the order-update machine. On ENTER it reports the status from the
 * StateMachineOutput as an ORDER_UPDATE_RESULT callback, with null as the data.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class UpdateOrderTerminatedState extends UpdateOrderBaseState {
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            fsm.sendCallBackEvent(EzeEvent.ORDER_UPDATE_RESULT, stateMachineOutput.getStatus(), null);
            break;
        default:
            break;
        }
    }
}
