/*
 * Entry state of the order-update machine. On ENTER it turns the stored JSON into an
 * UpdateOrderRequest, sends it and moves to pending. An ABORT event ends the machine as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.UpdateOrderRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOrderStartState extends UpdateOrderBaseState {
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            // The input must not be null, because only JSONException is caught below.
            JSONObject input = fsm.stateMachineData.getInput();
            String inputJsonString = null;
            JSONObject additionalData = null;
            try {
                // When additionalData is present, only its string value is parsed and sent. For
                // example, {"additionalData":"{\"orderId\":\"A1\"}","x":1} yields a request built
                // from {"orderId":"A1"}, and x is dropped.
                if (input.has("additionalData")) {
                    additionalData = new JSONObject(input.getString("additionalData"));
                }
                if (additionalData != null) {
                    inputJsonString = additionalData.toString();
                } else {
                    inputJsonString = input.toString();
                }
                UpdateOrderRequest updateOrderRequest = GsonUtils.getObjectFromJson(inputJsonString, UpdateOrderRequest.class);
                fsm.sendDataToServer(APIType.ORDER_UPDATE, updateOrderRequest);
                fsm.makeTransition(fsm.pending, event);
            } catch (JSONException ex) {
                // An additionalData value that fails to parse as a JSON object ends the machine
                // with APP_INTERNAL_ERROR, and nothing is sent.
                fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
            }
            break;
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        default:
            break;
        }
    }
}
