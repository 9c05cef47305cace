/*
 * Gives every void-transaction state its machine, cast to VoidTxnFSM so the states can read the
 * transaction id and switch states.
 */
package com.obronex.medusa.core.statemachine.impl.voidtransaction;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class VoidTxnBaseState extends State {

    protected VoidTxnFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (VoidTxnFSM)fsm;
    }
}
