/*
 * Gives each fetch-product-details state a typed handle on its owning FetchProductDetailsFSM.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class FetchProductDetailsBaseState extends State {

    protected FetchProductDetailsFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // Throws ClassCastException for any other machine type.
        this.fsm = (FetchProductDetailsFSM) fsm;
    }

}
