/*
 * Gives each fetch-product-list state a typed handle on its owning FetchProductListFSM.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductlist;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class FetchProductListBaseState extends State {

    protected FetchProductListFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // Throws ClassCastException for any other machine type.
        this.fsm = (FetchProductListFSM) fsm;
    }

}
