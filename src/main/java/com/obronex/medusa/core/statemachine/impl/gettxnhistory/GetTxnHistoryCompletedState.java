/*
 * Final state for a finished history request: on entry it reports TRANSACTION_HISTORY_RESULT to
 * the callback with the outcome's status and data.
 */
package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class GetTxnHistoryCompletedState extends GetTxnHistoryBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // On success the data is serialized to a JSON string through GsonUtils; any other
                // status forwards the data object unchanged.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_HISTORY_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_HISTORY_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
            // Other event types are ignored here.
            default:
                break;
        }
    }

}
