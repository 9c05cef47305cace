/*
 * Starts the logout: on ENTER it moves to the pending state, then sends a LOGOUT request to the
 * server.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.LogoutRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class LogoutStartState extends LogoutBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            LogoutRequest logoutRequest = new LogoutRequest();
            // The move to pending comes before the send so that the API response is handled by
            // LogoutPendingState; this state ignores API events.
            fsm.makeTransition(fsm.pending, event);
            fsm.sendDataToServer(APIType.LOGOUT, logoutRequest);
            break;
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        default:
            break;
        }
    }
}
