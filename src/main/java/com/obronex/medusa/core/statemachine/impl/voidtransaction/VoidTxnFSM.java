/*
 * Runs one void of a transaction by its id. The constructor installs the four void states in the
 * base machine and stores the id. Calling init fires ENTER so the start state can check the id and
 * send the request.
 */
package com.obronex.medusa.core.statemachine.impl.voidtransaction;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class VoidTxnFSM extends SimpleAPIStateMachine {
    protected VoidTxnData stateMachineData;

    public VoidTxnFSM(String txnId, EzeCallback ezeCallback, EzeSessionInfo ezeSessionInfo) {
        super(ezeCallback, ezeSessionInfo);
        this.start = new VoidTxnStartState();
        this.pending = new VoidTxnPendingState();
        this.completed = new VoidTxnCompletedState();
        this.terminated = new VoidTxnTerminatedState();
        stateMachineData = new VoidTxnData();
        stateMachineData.setTxnId(txnId);
    }

    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent enterEvent = new StateMachineEvent();
        enterEvent.setEventType(EventType.ENTER);
        // The ENTER event follows super.init() so the base setup is done first. SUCCESS is
        // returned whatever happens, so an invalid id does not show up here.
        handleEvent(enterEvent);
        return EzeStatus.SUCCESS;
    }
}
