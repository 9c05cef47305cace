/*
 * Gives every UPI QR payment state a typed reference to its owning machine, so states reach shared
 * data and sibling states without casting.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class UpiQRPaymentBaseState extends State {

    protected UpiQRPaymentFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (UpiQRPaymentFSM) fsm;
    }
}
