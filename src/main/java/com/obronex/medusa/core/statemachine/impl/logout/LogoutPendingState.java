/*
 * Handles the server's answer to the logout request: it saves and removes the current session,
 * then finishes the machine through the success path.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.api.response.beans.LogoutResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.session.SessionManager;

public class LogoutPendingState extends LogoutBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case API:
            LogoutResponse logoutResponse = (LogoutResponse) event.getEventData();
            // The session is copied into LogoutData before it is removed, so the machine data
            // still holds it afterwards.
            fsm.stateMachineData.setCurrentSession(SessionManager.getInstance().getCurrentSession());
            // Removal comes before the response is checked, so the session is dropped whatever the
            // server answered.
            SessionManager.getInstance().removeSession(SessionManager.getInstance().getCurrentSession().getAuthToken());
            if (logoutResponse.isSuccess()) {
                fsm.moveToFinalStateOnSuccess(event.getEventType(), logoutResponse);
            } else {
                // A failed logout is still reported as success; the local session is already removed.
                LogoutResponse fakeSuccessResponse = new LogoutResponse();
                fakeSuccessResponse.setSuccess(true);
                fsm.moveToFinalStateOnSuccess(event.getEventType(), fakeSuccessResponse);
            }
            break;
        // An abort while waiting for the response takes the abort path and leaves the session in
        // place.
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        default:
            break;
        }
    }
}
