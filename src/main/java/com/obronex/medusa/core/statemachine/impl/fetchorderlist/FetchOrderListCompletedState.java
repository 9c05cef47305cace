/*
 * Final success-path state that reports the fetch outcome to the caller once. On ENTER it reads
 * the StateMachineOutput carried as event data and fires ORDER_LIST_FETCH_RESULT with that
 * output's status. Any other event type is ignored.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class FetchOrderListCompletedState extends FetchOrderListBaseState {

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    // On success the data object is serialized to a JSON string through GsonUtils
                    // before it reaches the callback.
                    fsm.sendCallBackEvent(EzeEvent.ORDER_LIST_FETCH_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    // For any other status the data is forwarded unchanged, together with the
                    // actual status rather than SUCCESS.
                    fsm.sendCallBackEvent(EzeEvent.ORDER_LIST_FETCH_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
        }
    }
}
