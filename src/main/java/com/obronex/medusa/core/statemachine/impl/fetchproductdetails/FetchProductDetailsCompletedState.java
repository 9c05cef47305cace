/*
 * Reports the finished fetch-brand-and-product-details request to the SDK callback once the
 * machine enters its completed state, passing on the outcome carried in the event.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class FetchProductDetailsCompletedState extends FetchProductDetailsBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    // The success payload is turned into a JSON string before the callback.
                    fsm.sendCallBackEvent(EzeEvent.FETCH_BRAND_AND_PRODUCT_DETAILS_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    // Non-success outcomes forward the status and raw data as given, with no
                    // serialisation.
                    fsm.sendCallBackEvent(EzeEvent.FETCH_BRAND_AND_PRODUCT_DETAILS_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;

            // Events other than ENTER are ignored here.
            default:
                break;

        }
    }

}
