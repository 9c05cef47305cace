/*
 * Waits for the server reply to the brand-details request and maps it onto a final state: success,
 * network error, expired session, server error, or abort.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.api.response.beans.FetchBrandDetailsResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class FetchProductDetailsPendingState extends FetchProductDetailsBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                FetchBrandDetailsResponse fetchBrandDetailsResponse = (FetchBrandDetailsResponse) event.getEventData();
                // A successful response is handed on whole as the success payload.
                if (fetchBrandDetailsResponse.isSuccess()) {
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), fetchBrandDetailsResponse);
                } else {
                    // isLocal is checked first, so a response flagged both local and
                    // session-expired counts as NETWORK_ERROR.
                    if (fetchBrandDetailsResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    } else if (fetchBrandDetailsResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        // Any other failure carries the server's own error code and message in an
                        // EzeStatusInfo.
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(fetchBrandDetailsResponse.getErrorCode());
                        statusInfo.setMessage(fetchBrandDetailsResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
                break;

            case ABORT:
                // Abort while waiting ends the machine through the abort path.
                fsm.moveToFinalStateOnAbort();
                break;

            default:
                break;

        }
    }
}
