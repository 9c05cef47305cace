/*
 * Common base for the cheque-payment states, holding a typed ChequePaymentFSM reference.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class ChequePaymentBaseState extends State {
    protected ChequePaymentFSM        fsm;

    public ChequePaymentBaseState() {
        
    }
    
    /**
     * Must receive a ChequePaymentFSM; any other machine type fails the cast.
     */
    public void setFsm(SimpleAPIStateMachine simpleAPIStateMachine) {
        this.fsm = (ChequePaymentFSM) simpleAPIStateMachine;
    }
   

}
