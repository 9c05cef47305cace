/*
 * Waits for the server's reply to the transaction-update request and ends the machine to match it.
 * An ABORT event ends the machine as aborted, and other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.txnupdate;

import com.obronex.medusa.api.response.beans.TxnUpdateResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class TxnUpdatePendingState extends TxnUpdateBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case API:
            TxnUpdateResponse txnUpdateResponse = (TxnUpdateResponse) event.getEventData();
            // A successful response goes down the success path, with the response object itself as
            // the data.
            if(txnUpdateResponse.isSuccess()){
                fsm.moveToFinalStateOnSuccess(event.getEventType(), txnUpdateResponse);
            }else{
                // A local response is checked before session expiry, so a response that is both
                // gives NETWORK_ERROR rather than SESSION_INVALID.
                if (txnUpdateResponse.isLocal()) {
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                } else if (txnUpdateResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    // Any other failure becomes SERVER_ERROR carrying the server's error code and
                    // message.
                    EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(txnUpdateResponse.getErrorCode());
                    statusInfo.setMessage(txnUpdateResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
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
