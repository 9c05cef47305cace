/*
 * Final success-side state of the check-updates flow: on entry it reports the machine's output to
 * the caller as a CHECK_FOR_UPDATES_RESULT event.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class CheckUpdatesCompletedState extends CheckUpdatesBaseState {

    public CheckUpdatesCompletedState() {
    }

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // Entry data must be a StateMachineOutput; anything else fails the cast.
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // convert to json and send back.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    // Only a SUCCESS result is turned into a JSON string; any other status
                    // forwards its data object unchanged.
                    this.fsm.sendCallBackEvent(EzeEvent.CHECK_FOR_UPDATES_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    this.fsm.sendCallBackEvent(EzeEvent.CHECK_FOR_UPDATES_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
            default:
                break;
        }
    }
}
