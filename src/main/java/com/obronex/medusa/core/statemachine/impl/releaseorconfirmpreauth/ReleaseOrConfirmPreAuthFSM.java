/*
 * Builds the state machine that releases or confirms a card pre-authorisation. It installs its own
 * start, pending, completed and terminated states and stores the transaction id, external
 * reference number, amount and release flag in shared data. init runs the base setup and then
 * sends an ENTER event to start the flow; it returns SUCCESS whatever that event leads to.
 */
package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class ReleaseOrConfirmPreAuthFSM extends SimpleAPIStateMachine {
    protected ReleaseOrConfirmPreAuthData stateMachineData;

    public ReleaseOrConfirmPreAuthFSM(String txnId, String externalRefNumber, double amount, boolean isReleasePreAuth, EzeCallback callback, EzeSessionInfo sessionInfo) {
        super(callback, sessionInfo);
        this.start = new ReleaseOrConfirmPreAuthStartState();
        this.pending = new ReleaseOrConfirmPreAuthPendingState();
        this.completed = new ReleaseOrConfirmPreAuthCompletedState();
        this.terminated = new ReleaseOrConfirmPreAuthTerminatedState();
        stateMachineData = new ReleaseOrConfirmPreAuthData();
        stateMachineData.setAmount(amount);
        stateMachineData.setTxnId(txnId);
        stateMachineData.setExternalRefNumber(externalRefNumber);
        // The release flag selects both the API type sent by the start state and the callback
        // event name used by the completed and terminated states.
        stateMachineData.setReleasePreAuth(isReleasePreAuth);
    }

    public EzeStatus init() {
        super.init();
        StateMachineEvent enterEvent = new StateMachineEvent();
        enterEvent.setEventType(EventType.ENTER);
        handleEvent(enterEvent);
        return EzeStatus.SUCCESS;
    }

}
