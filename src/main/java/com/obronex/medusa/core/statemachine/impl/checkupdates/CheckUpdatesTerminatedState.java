/*
 * Final state that reports a CHECK_FOR_UPDATES_RESULT carrying only the status of the
 * StateMachineOutput it is entered with; the data sent is always null.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class CheckUpdatesTerminatedState extends CheckUpdatesBaseState {

    public CheckUpdatesTerminatedState() {
    }

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The status of the final state's output is passed, with no data.
                this.fsm.sendCallBackEvent(EzeEvent.CHECK_FOR_UPDATES_RESULT, ((StateMachineOutput) event.getEventData()).getStatus(), null);
                break;
            default:
                break;
        }
    }
}
