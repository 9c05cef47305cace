/*
 * First state of the details machine: on ENTER it sends a fetch-brand-details request to the
 * server and moves to the pending state.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.FetchBrandDetailsRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class FetchProductDetailsStartState extends FetchProductDetailsBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                FetchBrandDetailsRequest brandDetailsRequest = new FetchBrandDetailsRequest();
                fsm.sendDataToServer(APIType.FETCH_BRAND_DETAILS, brandDetailsRequest);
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
