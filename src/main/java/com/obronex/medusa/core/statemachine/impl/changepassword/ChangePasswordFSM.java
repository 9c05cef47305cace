/*
 * Change-password state machine. The constructor installs the four change-password states into the
 * inherited start, pending, completed and terminated slots. It stores both passwords in
 * ChangePasswordData, which every state reads through its fsm reference. Calling init starts the
 * run by handling an ENTER event.
 */
package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class ChangePasswordFSM extends SimpleAPIStateMachine {

    protected ChangePasswordData stateMachineData;

    /**
     * The passwords are stored as given, without checks here. Empty values are rejected only
     * later, when the start state handles ENTER.
     */
    public ChangePasswordFSM(final String oldPassword, final String newPassword, final EzeCallback ezeCallback, final EzeSessionInfo ezeSessionInfo) {
        super(ezeCallback, ezeSessionInfo);
        start = new ChangePasswordStartState();
        pending = new ChangePasswordPendingState();
        completed = new ChangePasswordCompletedState();
        terminated = new ChangePasswordTerminatedState();
        stateMachineData = new ChangePasswordData();
        stateMachineData.setNewPassword(newPassword);
        stateMachineData.setOldPassword(oldPassword);
    }

    @Override
    public EzeStatus init() {
        // Base initialization runs before the ENTER event is handled. SUCCESS is returned no
        // matter what the states do, because validation and server errors reach the caller only
        // through the callback.
        super.init();
        final StateMachineEvent event = new StateMachineEvent();
        event.setEventType(EventType.ENTER);
        handleEvent(event);
        return EzeStatus.SUCCESS;
    }

}
