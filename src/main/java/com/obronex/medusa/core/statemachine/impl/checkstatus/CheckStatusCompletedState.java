/*
 * Final state of a check-status run. On ENTER it reports the StateMachineOutput through a
 * CHECK_STATUS_RESULT callback.
 */
package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class CheckStatusCompletedState extends CheckStatusBaseState {

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                final StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // On success the response, including the P2P request id that the pending state
                // added, is serialized to a JSON string.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.CHECK_STATUS_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));

                } else {
                    // Other statuses pass their raw data through without JSON conversion.
                    fsm.sendCallBackEvent(EzeEvent.CHECK_STATUS_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
            default:
                break;
        }
    }
}
