/*
 * Gives every logout state a LogoutFSM reference, cast from the generic machine passed to setFsm.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class LogoutBaseState extends State {

    protected LogoutFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (LogoutFSM) fsm;
    }
}
