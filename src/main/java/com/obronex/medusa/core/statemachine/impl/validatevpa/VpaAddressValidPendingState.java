/*
 * Waits for the server's answer to the VPA validation request and turns it into the final outcome.
 * A successful response goes to the machine's success path with the response itself. A failed one
 * becomes a network, session or server error. An abort ends the run, and other event types are
 * ignored.
 */
package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.api.response.beans.VPAAddressValidResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class VpaAddressValidPendingState extends VpaAddressValidBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                // The cast assumes that every API event in this state carries a
                // VPAAddressValidResponse.
                VPAAddressValidResponse vpaAddressValidResponse = (VPAAddressValidResponse)event.getEventData();
                if (vpaAddressValidResponse.isSuccess()) {
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), vpaAddressValidResponse);
                } else {
                    // The checks run in order, so a response flagged both local and
                    // session-expired is reported as NETWORK_ERROR.
                    if (vpaAddressValidResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    } else if (vpaAddressValidResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        // Only server-side failures keep the server's error code and message,
                        // copied into the status info that goes with SERVER_ERROR.
                        EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                        ezeStatusInfo.setCode(vpaAddressValidResponse.getErrorCode());
                        ezeStatusInfo.setMessage(vpaAddressValidResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, ezeStatusInfo);
                    }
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
