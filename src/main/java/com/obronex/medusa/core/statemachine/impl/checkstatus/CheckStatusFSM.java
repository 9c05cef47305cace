/*
 * Check-status state machine. It installs the four check-status states into the inherited slots
 * and stores the nonce in CheckStatusData for the start state. init then starts the run with an
 * ENTER event.
 */
package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class CheckStatusFSM extends SimpleAPIStateMachine {

    protected CheckStatusData stateMachineData;

    /**
     * The nonce is stored as given. Empty or missing nonces are rejected later by the start state
     * as INVALID_NONCE.
     */
    public CheckStatusFSM(final String nonce, final EzeCallback ezeCallback, final EzeSessionInfo ezeSessionInfo) {
        super(ezeCallback, ezeSessionInfo);
        start = new CheckStatusStartState();
        pending = new CheckStatusPendingState();
        completed = new CheckStatusCompletedState();
        terminated = new CheckStatusTerminatedState();
        stateMachineData = new CheckStatusData();
        stateMachineData.setNonce(nonce);
    }

    @Override
    public EzeStatus init() {
        // Base setup runs before the ENTER event. The method returns SUCCESS even when the start
        // state rejects the nonce, since that error goes to the callback.
        super.init();
        final StateMachineEvent event = new StateMachineEvent();
        event.setEventType(EventType.ENTER);
        handleEvent(event);
        return EzeStatus.SUCCESS;
    }

}
