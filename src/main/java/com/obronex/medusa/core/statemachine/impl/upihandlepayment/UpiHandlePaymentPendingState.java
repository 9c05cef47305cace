/*
 * Waits for the outcome of the pay request sent by the start state. A successful response stores
 * the transaction id and starts the notification timer. A final notification for that id, or the
 * timer expiring, moves to fetch and sends CHECK_STATUS with the caller's P2P request id. Failed
 * responses and ABORT end the run directly.
 */
package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.api.response.beans.PayUPIHandleResponse;
import com.obronex.medusa.api.response.beans.PayUPINotification;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.utils.json.GsonUtils;

public class UpiHandlePaymentPendingState extends UpiHandlePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case ENTER:
                // Nothing to do here: the start state sends the pay request right after moving
                // here.
                break;
            case TIMER_EXPIRY:
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECKING_THE_STATUS, null);
                CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                checkStatusRequest.setTxnId(fsm.stateMachineData.getTxnId());
                checkStatusRequest.setP2pRequestId(fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                // The transition comes before the send so that the CHECK_STATUS reply, which is
                // also an API event, goes to the fetch state and is not cast to
                // PayUPIHandleResponse here.
                fsm.makeTransition(fsm.fetch, event);
                fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                break;
            case API:
                PayUPIHandleResponse payUPIHandleResponse = (PayUPIHandleResponse) event.getEventData();

                if (payUPIHandleResponse.isSuccess()) {
                    // The timer bounds the wait for a notification; when it expires, the status
                    // check above runs.
                    fsm.startTimer(TimerType.TRANSACTION_NOTIFICATION);
                    fsm.stateMachineData.setTxnId(payUPIHandleResponse.getTxnId());
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PAY_REQUEST_RAISED, null);
                } else { // when it is not success
                    if (payUPIHandleResponse.isLocal()) {
                        // A local NETWORK_IO_ERROR ends with CHECK_PREV_TXN_STATUS, which keeps
                        // the stored nonce. Other local errors end with NETWORK_ERROR.
                        if (payUPIHandleResponse.getErrorCode().equals(ClientErrorCodes.NETWORK_IO_ERROR.name())) {
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        } else {
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        }
                    } else if (payUPIHandleResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(payUPIHandleResponse.getErrorCode());
                        statusInfo.setMessage(payUPIHandleResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);

                    }
                }
                break;
            case NOTIFICATION:
                PayUPINotification payUPINotification = GsonUtils.getObjectFromJson((String) event.getEventData(), PayUPINotification.class);

                // Notifications for another transaction id are ignored, and so are PENDING and
                // TC_PENDING. Only a final status for this transaction triggers the check.
                if (payUPINotification.getTxnId().equalsIgnoreCase(fsm.stateMachineData.getTxnId())) {
                    if (!payUPINotification.getStatus().equalsIgnoreCase("PENDING")
                            && !payUPINotification.getStatus().equalsIgnoreCase("TC_PENDING")) {
                        // Stopping the timer first keeps its expiry from sending a second status
                        // check.
                        fsm.stopTimer(TimerType.TRANSACTION_NOTIFICATION);
                        CheckStatusRequest statusRequest = new CheckStatusRequest();
                        statusRequest.setTxnId(payUPINotification.getTxnId());
                        statusRequest.setP2pRequestId(fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                        fsm.makeTransition(fsm.fetch, event);
                        fsm.sendDataToServer(APIType.CHECK_STATUS, statusRequest);
                    }
                }
                break;
            // The pay request has already been sent at this point, so an abort ends with
            // CHECK_PREV_TXN_STATUS rather than the abort path.
            case ABORT:
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;
        }
    }
}
