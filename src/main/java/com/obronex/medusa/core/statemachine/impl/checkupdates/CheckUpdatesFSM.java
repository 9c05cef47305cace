/*
 * Wires the four check-updates states into a SimpleAPIStateMachine and starts the flow. The
 * constructor only builds the states and an empty data holder. init then delivers an ENTER event,
 * which the start state answers by sending the request. The outcome reaches the caller later from
 * the completed or terminated state.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class CheckUpdatesFSM extends SimpleAPIStateMachine {
    
    protected CheckStatusData       stateMachineData;
 
    public CheckUpdatesFSM(EzeCallback callback, EzeSessionInfo sessionInfo) {
        super(callback, sessionInfo);

        start = new CheckUpdatesStartState();
        pending = new CheckUpdatesPendingState();
        completed = new CheckUpdatesCompletedState();
        terminated = new CheckUpdatesTerminatedState();
        stateMachineData = new CheckStatusData();
    }

    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent e = new StateMachineEvent();
        e.setEventType(EventType.ENTER);
        this.handleEvent(e);
        // SUCCESS here only means the flow was started; the request's result is reported
        // separately through sendCallBackEvent.
        return EzeStatus.SUCCESS;
    }
}
