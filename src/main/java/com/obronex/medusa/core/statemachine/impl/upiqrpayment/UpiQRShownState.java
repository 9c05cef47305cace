/*
 * Waits while the QR code is displayed. Entering starts the transaction notification timer. A
 * final notification for this payment, or the timer's expiry, sends a check-status request and
 * moves to fetch. ABORT ends the payment with CHECK_PREV_TXN_STATUS.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.api.response.beans.PayUPINotification;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpiQRShownState extends UpiQRPaymentBaseState{

    private static final Logger LOGGER = LoggerFactory.getLogger(UpiQRShownState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case NOTIFICATION:
                PayUPINotification payUPINotification = GsonUtils.getObjectFromJson((String) event.getEventData(), PayUPINotification.class);
                // A notification counts only when its txn id matches the one parsed from the QR
                // URI, ignoring case, and its status is neither PENDING nor TC_PENDING; other
                // notifications are dropped and the timer keeps running.
                if(payUPINotification.getTxnId().equalsIgnoreCase(fsm.stateMachineData.getTxnId()) && !payUPINotification.getStatus().equalsIgnoreCase("PENDING") && !payUPINotification.getStatus().equalsIgnoreCase("TC_PENDING")) {
                    // The timer is stopped first so its expiry cannot also trigger a second status
                    // check.
                    fsm.stopTimer(TimerType.TRANSACTION_NOTIFICATION);
                    CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                    checkStatusRequest.setTxnId(payUPINotification.getTxnId());
                    checkStatusRequest.setP2pRequestId(fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                    // The move to fetch comes before the send, as in the pending state, so the
                    // check-status response is handled there.
                    fsm.makeTransition(fsm.fetch, event);
                    fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;
            case TIMER_EXPIRY:
                // On timeout the callback is told the status is being checked, and the request
                // uses the stored txn id, which is empty when the QR URI had no tr parameter.
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECKING_THE_STATUS, null);
                CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                checkStatusRequest.setTxnId(fsm.stateMachineData.getTxnId());
                checkStatusRequest.setP2pRequestId(fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                fsm.makeTransition(fsm.fetch, event);
                fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                break;
            case ENTER:
                LOGGER.debug("ENTER state");
                fsm.startTimer(TimerType.TRANSACTION_NOTIFICATION);
                break;
        }
    }
}
