/*
 * Terminal state that on entry reports TRANSACTION_HISTORY_RESULT with the outcome's status,
 * always with null data.
 */
package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class GetTxnHistoryTerminatedState extends GetTxnHistoryBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_HISTORY_RESULT, stateMachineOutput.getStatus(), null);
                break;
            // Any other event is ignored.
            default:
        }
    }
}
