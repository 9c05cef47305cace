package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class CheckStatusTerminatedState extends CheckStatusBaseState {

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The status of the output in the event data is passed, and no payload is sent.
                fsm.sendCallBackEvent(EzeEvent.CHECK_STATUS_RESULT, ((StateMachineOutput) event.getEventData()).getStatus(), null);
                break;
            default:
                break;
        }
    }
}
