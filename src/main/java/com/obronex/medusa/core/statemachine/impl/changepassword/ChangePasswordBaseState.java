/*
 * Base for the change-password states, holding the machine they run in; setFsm casts the generic
 * machine to ChangePasswordFSM, so any other machine type fails with ClassCastException.
 */
package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class ChangePasswordBaseState extends State {

    protected ChangePasswordFSM fsm;

    @Override
    public void setFsm(final SimpleAPIStateMachine fsm) {
        this.fsm = (ChangePasswordFSM) fsm;
    }
}
