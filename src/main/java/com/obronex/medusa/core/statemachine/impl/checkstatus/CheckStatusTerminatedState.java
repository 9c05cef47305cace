package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;

public class CheckStatusTerminatedState extends CheckStatusBaseState {

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The event data itself is passed as the status, and no payload is sent.
                fsm.sendCallBackEvent(EzeEvent.CHECK_STATUS_RESULT, event.getEventData(), null);
                break;
            default:
                break;
        }
    }
}
