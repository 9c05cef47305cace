/*
 * Builds the logout state machine from its start, pending, completed and terminated states plus
 * its data, and starts it in init.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class LogoutFSM extends SimpleAPIStateMachine{

    protected LogoutData stateMachineData;

    public LogoutFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new LogoutStartState();
        pending = new LogoutPendingState();
        completed = new LogoutCompletedState();
        terminated = new LogoutTerminatedState();
        stateMachineData = new LogoutData();
    }

    @Override
    public EzeStatus init() {
        // After the base init, an ENTER event goes to handleEvent; the start state answers ENTER
        // by moving to pending and sending the logout request.
        super.init();
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        // SUCCESS only means the machine started; the logout result arrives later through the
        // callback.
        return EzeStatus.SUCCESS;
    }
}
