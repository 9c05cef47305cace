/*
 * Parent class for the login states, keeping the owning machine as LoginFSM; setFsm throws
 * ClassCastException for any other machine type.
 */
package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class LoginBaseState extends State {

    protected LoginFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (LoginFSM) fsm;
    }
}
