/*
 * Entry state of the transaction-update machine. On ENTER it checks the data stored by
 * TxnUpdateFSM, builds a TxnUpdateRequest from it, moves to pending and sends the request. An
 * ABORT event ends the machine as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.txnupdate;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.TxnUpdateRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class TxnUpdateStartState extends TxnUpdateBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            String txnId = fsm.stateMachineData.getTxnId();
            // A txn id with no text ends the machine with INVALID_TXN_ID before anything is sent.
            if (!StringUtils.hasText(txnId)) {
                fsm.moveToFinalStateOnError(EzeStatus.INVALID_TXN_ID);
                return;
            }
            String mobile = fsm.stateMachineData.getCustomerMobileNumber();
            String email  = fsm.stateMachineData.getCustomerEmail();
            // At least one contact must have text. An empty mobile with a null email gives
            // MOBILE_OR_EMAIL_INVALID, while a filled mobile with an empty email passes, and both
            // values are sent as they are.
            if(!StringUtils.hasText(mobile) && !StringUtils.hasText(email)){
                fsm.moveToFinalStateOnError(EzeStatus.MOBILE_OR_EMAIL_INVALID);
                return;
            }
            TxnUpdateRequest txnUpdateRequest = new TxnUpdateRequest();
            txnUpdateRequest.setTxnId(txnId);
            txnUpdateRequest.setNotifyCustomer(fsm.stateMachineData.isNotifyCustomer());
            txnUpdateRequest.setCustomerMobileNumber(mobile);
            txnUpdateRequest.setCustomerEmail(email);
            // The move to pending comes before the send so that the API event carrying the
            // response is handled by the pending state, because this state ignores API events.
            fsm.makeTransition(fsm.pending, event);
            fsm.sendDataToServer(APIType.TXN_UPDATE, txnUpdateRequest);
            break;
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        default:
            break;
        }
    }

}
