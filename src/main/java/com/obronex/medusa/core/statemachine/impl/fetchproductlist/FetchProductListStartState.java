/*
 * First state of the list machine: on ENTER it sends a FETCH_PRODUCT_LIST request, built from a
 * FetchBrandDetailsRequest, and moves to pending.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductlist;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.FetchBrandDetailsRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class FetchProductListStartState extends FetchProductListBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                FetchBrandDetailsRequest brandDetailsRequest = new FetchBrandDetailsRequest();
                fsm.sendDataToServer(APIType.FETCH_PRODUCT_LIST, brandDetailsRequest);
                // The pending state's handler does nothing on ENTER events.
                fsm.makeTransition(fsm.pending, event);
                break;

            case ABORT:
                // Abort here ends the machine before any request is sent.
                fsm.moveToFinalStateOnAbort();
                break;

            default:
                break;
        }

    }

}
