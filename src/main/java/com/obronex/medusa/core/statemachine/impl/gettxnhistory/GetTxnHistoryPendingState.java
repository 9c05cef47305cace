/*
 * Turns the server's reply to the history request into a final outcome, or abandons the request on
 * ABORT.
 */
package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.api.response.beans.TxnHistoryResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class GetTxnHistoryPendingState extends GetTxnHistoryBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                TxnHistoryResponse txnHistoryResponse = (TxnHistoryResponse) event.getEventData();
                // The checks run in order, so a response that is both local and session-expired
                // ends as NETWORK_ERROR. A local response maps to NETWORK_ERROR and an expired
                // login maps to SESSION_INVALID.
                if (txnHistoryResponse.isSuccess()) {
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), txnHistoryResponse);
                } else if (txnHistoryResponse.isLocal()) {
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                } else if (txnHistoryResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    // Any other failure becomes SERVER_ERROR, carrying the server's error code and
                    // message in an EzeStatusInfo.
                    EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(txnHistoryResponse.getErrorCode());
                    statusInfo.setMessage(txnHistoryResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            // Other event types, ENTER included, do nothing in this state.
            default:
        }
    }
}
