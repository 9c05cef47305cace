/*
 * Pending state of the QR payment flow, entered once the payment request is under way. A
 * successful server response is stored, a notification timer is started and the QR code is shown
 * through a callback. Failures map to NETWORK_ERROR, SESSION_INVALID or SERVER_ERROR. A timer
 * expiry, or a final notification for the current transaction, moves to the fetch state and asks
 * the server for the transaction status. ABORT ends with CHECK_PREV_TXN_STATUS.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.api.response.beans.QrCodePaymentNotification;
import com.obronex.medusa.api.response.beans.QrCodePaymentResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QRCodePaymentPendingState extends QRCodePaymentBaseState {

    private static final Logger LOGGER = LoggerFactory.getLogger(QRCodePaymentPendingState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            // The status check uses the txnId of the stored response, which only a successful API
            // response sets.
            case TIMER_EXPIRY:
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECKING_THE_STATUS, null);
                CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                checkStatusRequest.setTxnId(fsm.stateMachineData.getQrCodePaymentResponse().getTxnId());
                // Moving to fetch first means the machine is already in the fetch state when the
                // CHECK_STATUS request is sent.
                fsm.makeTransition(fsm.fetch, event);
                fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                break;
            case API:
                QrCodePaymentResponse qrCodePaymentResponse = (QrCodePaymentResponse) event.getEventData();
                if (qrCodePaymentResponse.isSuccess()) {
                    // The P2P request id that the start state saved under the session auth token
                    // is copied onto the response before it is stored and shown.
                    qrCodePaymentResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class)
                            .getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                    fsm.stateMachineData.setQrCodePaymentResponse(qrCodePaymentResponse);
                    // A walletAuthType of QRCODE, in any letter case, selects the QR_NOTIFICATION
                    // timer. No wallet auth request, no such key or unparsable JSON all fall back
                    // to TRANSACTION_NOTIFICATION.
                    if ((getWalletAuthType()!=null) && (getWalletAuthType().equalsIgnoreCase("QRCODE")) ) {
                        fsm.startTimer(TimerType.QR_NOTIFICATION);
                    } else {
                        fsm.startTimer(TimerType.TRANSACTION_NOTIFICATION);
                    }
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SHOW_QR_CODE, GsonUtils.getJsonStringForObject(qrCodePaymentResponse));
                } else if (qrCodePaymentResponse.isLocal()) {
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                } else if (qrCodePaymentResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(qrCodePaymentResponse.getErrorCode());
                    statusInfo.setMessage(qrCodePaymentResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
                break;
            case ABORT:
                // Abort while waiting ends with CHECK_PREV_TXN_STATUS rather than the plain abort
                // path. The completed state treats that status as the one failure that keeps the
                // stored nonce.
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;
            case NOTIFICATION:
                // The payload arrives as a JSON string. The id and status checks ignore case, so
                // tc_pending or Pending is skipped, while SUCCESS for the stored txnId proceeds.
                // An update for another transaction leaves the timer running.
                QrCodePaymentNotification qrCodePaymentNotification = GsonUtils.getObjectFromJson((String) event.getEventData(), QrCodePaymentNotification.class);
                // Fetch the final details only for a non-pending update of the current transaction
                if (qrCodePaymentNotification.getTxnId().equalsIgnoreCase(fsm.stateMachineData.getQrCodePaymentResponse().getTxnId()) &&
                        (!(qrCodePaymentNotification.getStatus().equalsIgnoreCase("PENDING")) && !(qrCodePaymentNotification.getStatus().equalsIgnoreCase("TC_PENDING")))) {
                    fsm.stopTimer(TimerType.TRANSACTION_NOTIFICATION);
                    CheckStatusRequest txnDetailsRequest = new CheckStatusRequest();
                    txnDetailsRequest.setTxnId(qrCodePaymentNotification.getTxnId());
                    // As on timer expiry, the move to fetch comes before the status request. The
                    // id sent is the notification's own, which has just matched the stored one.
                    fsm.makeTransition(fsm.fetch, event);
                    fsm.sendDataToServer(APIType.CHECK_STATUS, txnDetailsRequest);
                }
                break;
        }
    }

    /**
     * Reads walletAuthType from the wallet auth request's JSON. Returns null when there is no
     * wallet auth request, when the key is absent, or when the JSON cannot be parsed; only the
     * parse failure is logged.
     */
    private String getWalletAuthType() {
        try {
            if (fsm.stateMachineData.getTransactionInput().getWalletAuthRequest() != null) {
                JSONObject jsonObject = new JSONObject(fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().getJson());
                if (jsonObject.has("walletAuthType")) {
                    return jsonObject.getString("walletAuthType");
                }
            }
        } catch (JSONException e) {
            LOGGER.info("Exception: " + e.getMessage());
        }
        return null;
    }

}
