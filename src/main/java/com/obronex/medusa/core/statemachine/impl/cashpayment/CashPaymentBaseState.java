/*
 * Base for the cash payment states; it casts the given machine to CashPaymentFSM, so passing any
 * other machine throws ClassCastException.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class CashPaymentBaseState  extends State{

    protected CashPaymentFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (CashPaymentFSM)fsm;
    }

}
