/*
 * Waits for the change-password API response and sorts it into one final outcome. On success it
 * copies the current session into the machine data and then removes that session by its auth
 * token. On failure it picks a status in this order: success, then local failure, then expired
 * login, then any other server error.
 */
package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.api.response.beans.ChangePasswordResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;

public class ChangePasswordPendingState extends ChangePasswordBaseState {

    public ChangePasswordPendingState() {
    }

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                final ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) event.getEventData();
                if (changePasswordResponse.isSuccess()) {
                    // The copy must come before removeSession, because the completed state needs
                    // this session's app info and merchant code after it has left SessionManager.
                    final SessionManager sessionManager = SessionManager.getInstance();
                    // keep the session info for the completed state
                    fsm.stateMachineData.setCurrentSession(sessionManager.getCurrentSession());
                    //Removing session on success
                    sessionManager.removeSession(sessionManager.getCurrentSession().getAuthToken());
                    // The whole response is passed as the success data, which the completed state
                    // serializes to JSON.
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), changePasswordResponse);
                } else if (changePasswordResponse.isLocal()) {
                    // A local response means no server reply, so it is reported as NETWORK_ERROR
                    // with no detail.
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                } else if (changePasswordResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    // Any other failure keeps the server's error code and message in an
                    // EzeStatusInfo and is reported as SERVER_ERROR.
                    final EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(changePasswordResponse.getErrorCode());
                    statusInfo.setMessage(changePasswordResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
                break;
            // Event types other than API and ABORT match no case and are ignored.
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
