/*
 * Turns the server's reply to the void request into the run's final state. Success goes on with
 * the response, and a local failure becomes NETWORK_ERROR. An expired login becomes
 * SESSION_INVALID, and any other failure becomes SERVER_ERROR with the server's code and message.
 * ABORT ends the run, and other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.voidtransaction;

import com.obronex.medusa.api.response.beans.VoidTxnResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class VoidTxnPendingState extends VoidTxnBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                // Assumes that every API event in this state carries a VoidTxnResponse.
                VoidTxnResponse voidTxnResponse = (VoidTxnResponse)event.getEventData();
                if (voidTxnResponse.isSuccess()) {
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), voidTxnResponse);
                } else {
                    // isLocal is checked first, so a reply flagged both local and session-expired
                    // is reported as NETWORK_ERROR.
                    if (voidTxnResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    } else if (voidTxnResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                        ezeStatusInfo.setCode(voidTxnResponse.getErrorCode());
                        ezeStatusInfo.setMessage(voidTxnResponse.getErrorMessage());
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
