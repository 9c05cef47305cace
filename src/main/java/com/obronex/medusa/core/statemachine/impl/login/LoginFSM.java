/*
 * Login state machine. The constructor puts the four login states into the inherited state slots
 * and keeps the login input in a LoginData for the states to read. init runs the inherited setup
 * and then delivers an ENTER event to start the flow.
 */
package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeLoginInput;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class LoginFSM extends SimpleAPIStateMachine {

    protected LoginData stateMachineData;

    public LoginFSM(EzeLoginInput loginInput, EzeCallback ezeCallback,
                    EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new LoginStartState();
        pending = new LoginPendingState();
        completed = new LoginCompletedState();
        terminated = new LoginTerminatedState();
        this.stateMachineData = new LoginData();
        this.stateMachineData.setLoginInput(loginInput);
    }

    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        // SUCCESS only means the flow started; the login outcome arrives as LOGIN_RESULT on the
        // callback.
        return EzeStatus.SUCCESS;
    }
}
