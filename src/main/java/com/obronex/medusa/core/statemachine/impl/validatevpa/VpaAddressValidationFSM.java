/*
 * Runs one VPA address validation as a state machine. The constructor puts the four VPA states
 * into the base machine's slots and stores the payee VPA and account label for them to read.
 * Calling init starts the run by sending an ENTER event to the current state.
 */
package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class VpaAddressValidationFSM extends SimpleAPIStateMachine {
    protected VpaAddressValidData stateMachineData;

    public VpaAddressValidationFSM(String payeeVPA, String accountLabel, EzeCallback ezeCallback,
            EzeSessionInfo ezeSessionInfo) {
        super(ezeCallback, ezeSessionInfo);
        this.start = new VpaAddressValidStartState();
        this.pending = new VpaAddressValidPendingState();
        this.completed = new VpaAddressValidCompletedState();
        this.terminated = new VpaAddressValidTerminatedState();
        stateMachineData = new VpaAddressValidData();
        stateMachineData.setPayeeVPA(payeeVPA);
        stateMachineData.setAccountLabel(accountLabel);
    }

    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent enterEvent = new StateMachineEvent();
        enterEvent.setEventType(EventType.ENTER);
        // The ENTER event is sent after super.init(), so the base setup is in place before the
        // start state reacts. SUCCESS is returned whatever the run does, so a missing VPA does not
        // show up in this result.
        handleEvent(enterEvent);
        return EzeStatus.SUCCESS;
    }
}
