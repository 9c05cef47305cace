/*
 * Gives every VPA-validation state a reference to its machine, cast to VpaAddressValidationFSM so
 * the states can read its stored data and switch between its states.
 */
package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class VpaAddressValidBaseState extends State {

    protected VpaAddressValidationFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (VpaAddressValidationFSM)fsm;
    }
}
