/*
 * Final abort or error state that, on ENTER, reports ORDER_LIST_FETCH_RESULT with the output's
 * status and no data.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class FetchOrderListTerminatedState extends FetchOrderListBaseState {

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // Unlike the completed state, any data in the output is dropped, and only the
                // status reaches the callback.
                fsm.sendCallBackEvent(EzeEvent.ORDER_LIST_FETCH_RESULT, stateMachineOutput.getStatus(), null);
                break;
        }
    }
}
