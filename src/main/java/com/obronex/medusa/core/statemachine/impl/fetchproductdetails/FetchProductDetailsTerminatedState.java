/*
 * On ENTER, reports the status carried in the event to the SDK callback as the
 * brand-and-product-details result, with no data.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class FetchProductDetailsTerminatedState extends FetchProductDetailsBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // Data is always null here, unlike the completed state, which forwards or
                // serialises the payload.
                fsm.sendCallBackEvent(EzeEvent.FETCH_BRAND_AND_PRODUCT_DETAILS_RESULT, stateMachineOutput.getStatus(), null);
                break;

            default:
                break;

        }
    }

}
