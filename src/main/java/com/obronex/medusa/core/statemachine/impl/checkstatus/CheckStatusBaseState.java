/*
 * Base for the check-status states; setFsm casts the generic machine to CheckStatusFSM so states
 * can reach its nonce data.
 */
package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class CheckStatusBaseState extends State {

    protected CheckStatusFSM fsm;

    @Override
    public void setFsm(final SimpleAPIStateMachine fsm) {
        this.fsm = (CheckStatusFSM) fsm;
    }
}
