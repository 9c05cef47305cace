/*
 * Handles the server's answer to the check-updates request and picks the final state. A successful
 * response takes the success path, and failures are sorted into network, session or server errors.
 * An ABORT event ends the flow through the abort path.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.api.response.beans.CheckUpdatesResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class CheckUpdatesPendingState extends CheckUpdatesBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case API:
                // check for the response type.
                CheckUpdatesResponse checkUpdatesResponse = (CheckUpdatesResponse) event.getEventData();
                if (checkUpdatesResponse.isSuccess()) {
                	fsm.moveToFinalStateOnSuccess(event.getEventType(),checkUpdatesResponse);
                } else {
                    // Local failures are tested before session expiry, so a local response always
                    // ends as NETWORK_ERROR whatever else it reports.
                    if (checkUpdatesResponse.isLocal()) {                      
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    } else if (checkUpdatesResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        // Only server-side errors carry the server's code and message through to
                        // the caller.
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(checkUpdatesResponse.getErrorCode());
                        statusInfo.setMessage(checkUpdatesResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(),EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }

                break;
            case ABORT:
            	fsm.moveToFinalStateOnAbort();
            default:
                break;
        }
    }

}
