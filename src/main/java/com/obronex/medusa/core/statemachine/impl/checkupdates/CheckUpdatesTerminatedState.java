package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;

public class CheckUpdatesTerminatedState extends CheckUpdatesBaseState {

    public CheckUpdatesTerminatedState() {
    }

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The output of the final state is passed as the status, with no data.
                this.fsm.sendCallBackEvent(EzeEvent.CHECK_FOR_UPDATES_RESULT, event.getEventData(), null);
                break;
            default:
                break;
        }
    }
}
