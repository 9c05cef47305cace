/*
 * Final state for aborted or failed change-password runs. On ENTER it reports only the status from
 * the StateMachineOutput in a PASSWORD_CHANGE_RESULT callback.
 */
package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class ChangePasswordTerminatedState extends ChangePasswordBaseState {

    public ChangePasswordTerminatedState() {

    }

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                final StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // The payload is always null here. Callers get the status alone, even when the
                // output carries data.
                fsm.sendCallBackEvent(EzeEvent.PASSWORD_CHANGE_RESULT, stateMachineOutput.getStatus(), null);
                break;
            default:
                break;
        }
    }
}
