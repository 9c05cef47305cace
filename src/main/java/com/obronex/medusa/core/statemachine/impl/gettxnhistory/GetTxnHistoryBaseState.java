/*
 * Parent class for the transaction-history states, holding the owning machine typed as
 * GetTxnHistoryFSM.
 */
package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class GetTxnHistoryBaseState extends State {

    protected GetTxnHistoryFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast throws ClassCastException if any other machine type is passed in.
        this.fsm = (GetTxnHistoryFSM) fsm;
    }
}
