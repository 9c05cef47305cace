/*
 * Entry state of change-password. On ENTER it checks that both passwords have text. If they do, it
 * builds a ChangePasswordRequest, moves to the pending state and sends the request as the
 * CHANGE_PASSWORD API. A failed check ends the run at once with an error status.
 */
package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.ChangePasswordRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class ChangePasswordStartState extends ChangePasswordBaseState {

    private static final String TAG = "ChangePasswordStartState";

    public ChangePasswordStartState() {
    }

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                final String newPassword = fsm.stateMachineData.getNewPassword();
                final String oldPassword = fsm.stateMachineData.getOldPassword();
                // The new password is checked first. If both are empty, the result is
                // NEW_PASSWORD_INVALID, not CURRENT_PASSWORD_INVALID.
                if (!StringUtils.hasText(newPassword)) {
                    fsm.moveToFinalStateOnError(EzeStatus.NEW_PASSWORD_INVALID);
                } else if (!StringUtils.hasText(oldPassword)) {
                    fsm.moveToFinalStateOnError(EzeStatus.CURRENT_PASSWORD_INVALID);
                } else {
                    final ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
                    changePasswordRequest.setNewPassword(newPassword);
                    changePasswordRequest.setOldPassword(oldPassword);
                    // The machine moves to pending before the request is sent, so the API response
                    // event is handled by the pending state rather than by this one.
                    fsm.makeTransition(fsm.pending, event);
                    fsm.sendDataToServer(APIType.CHANGE_PASSWORD, changePasswordRequest);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
