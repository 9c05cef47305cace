/*
 * On entry, checks that a payee VPA was given and builds the validation request from the stored
 * data. It then moves to the pending state and sends the request to the server. An abort received
 * in this state ends the run.
 */
package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.VPAAddressValidRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class VpaAddressValidStartState extends VpaAddressValidBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                String payeeVPA = fsm.stateMachineData.getPayeeVPA();
                // When hasText rejects the VPA, the run ends with VPA_ADDRESS_INVALID, and the
                // return skips building and sending the request.
                if ( !StringUtils.hasText(payeeVPA)) {
                    fsm.moveToFinalStateOnError(EzeStatus.VPA_ADDRESS_INVALID);
                    return;
                }

                VPAAddressValidRequest vpaAddressValidRequest = new VPAAddressValidRequest();
                vpaAddressValidRequest.setPayerName(payeeVPA);
                vpaAddressValidRequest.setAccountLabel(fsm.stateMachineData.getAccountLabel());
                // The move to pending comes before the send because this state's default branch
                // drops API events. A response handled before the switch would be lost.
                fsm.makeTransition(fsm.pending, event);
                fsm.sendDataToServer(APIType.VPA_ADDRESS_VALID, vpaAddressValidRequest);
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            default:
                break;
        }
    }
}
