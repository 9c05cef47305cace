/*
 * Common base for the UPI handle-payment states, keeping the owning machine cast to
 * UpiHandlePaymentFSM so each state can reach its fields and states.
 */
package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class UpiHandlePaymentBaseState extends State {

    protected UpiHandlePaymentFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (UpiHandlePaymentFSM) fsm;
    }
}
