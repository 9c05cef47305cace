/*
 * On entry, rejects a transaction id without text. Otherwise it builds the void request, moves to
 * pending and sends the request to the server. An abort ends the run.
 */
package com.obronex.medusa.core.statemachine.impl.voidtransaction;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.VoidTxnRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class VoidTxnStartState extends VoidTxnBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                String txnId = fsm.stateMachineData.getTxnId();
                // If hasText fails, the run ends with INVALID_TXN_ID, and the return skips
                // building and sending the request.
                if ( !StringUtils.hasText(txnId)) {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_TXN_ID);
                    return;
                }

                VoidTxnRequest voidTxnRequest = new VoidTxnRequest();
                voidTxnRequest.setTxnId(txnId);
                // Pending is entered before sending because this state drops API events in its
                // default branch.
                fsm.makeTransition(fsm.pending, event);
                fsm.sendDataToServer(APIType.VOID, voidTxnRequest);
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            default:
                break;
        }
    }
}
