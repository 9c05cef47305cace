/*
 * First state of the check-updates flow: on ENTER it moves to pending and sends an empty
 * CHECK_UPDATES request; on ABORT it ends the flow.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckUpdatesRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class CheckUpdatesStartState extends CheckUpdatesBaseState {

    public CheckUpdatesStartState() {
    }

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
            	CheckUpdatesRequest checkUpdatesRequest = new CheckUpdatesRequest();
                // The transition happens before the send, so the API event that answers the
                // request meets the pending state, which is the state with an API case.
                fsm.makeTransition(fsm.pending, event);
                this.fsm.sendDataToServer(APIType.CHECK_UPDATES, checkUpdatesRequest);
                break;
            case ABORT:
            	fsm.moveToFinalStateOnAbort();
            default:
                break;
        }

    }

}
