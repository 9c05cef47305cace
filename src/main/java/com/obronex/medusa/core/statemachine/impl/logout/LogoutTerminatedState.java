/*
 * Reports the status of a logout that ends in the terminated state, with no result data.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class LogoutTerminatedState extends LogoutBaseState {
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            // Only the status is forwarded; the data is null, unlike in the completed state.
            fsm.sendCallBackEvent(EzeEvent.LOGOUT_RESULT, stateMachineOutput.getStatus(), null);
            break;
        default:
            break;
        }
    }
}
