/*
 * Queries the server for a QR code transaction's status and ends the flow from the reply. A UI
 * event carrying CHECK_PREV_TXN_STATUS starts the query: the client is told the status is being
 * checked, the nonce and P2P request id are stored under the current session's auth token, and a
 * CHECK_STATUS request is sent. The API event with the CheckStatusResponse then leads to success,
 * a pending notice or an error end, while ABORT ends with CHECK_PREV_TXN_STATUS.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.ObronexUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the status of the QR code transaction with the server and finishes the flow
 * according to the returned nonce status.
 */
public class QrCodePaymentFetchState extends QRCodePaymentBaseState {

    private static final Logger LOGGER = LoggerFactory.getLogger(QrCodePaymentFetchState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ABORT:
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;

            case UI:
                // Other payload types, and UIData whose data is not CHECK_PREV_TXN_STATUS, are
                // ignored.
                if (event.getEventData() instanceof UIData) {
                    UIData data = (UIData) event.getEventData();
                    data.getEzeNotification();
                    if (data.getData() == EzeStatus.CHECK_PREV_TXN_STATUS) {
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECKING_THE_STATUS, null);
                        // Storing happens before the request is sent, so the values are saved even
                        // if no reply comes.
                        MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                fsm.stateMachineData.getNonce());
                        MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                        CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                        checkStatusRequest.setNonce(fsm.stateMachineData.getNonce());
                        checkStatusRequest.setP2pRequestId(fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                        fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                    }
                }
                break;

            case API:
                CheckStatusResponse response = (CheckStatusResponse) event.getEventData();
                // Nonce status is compared ignoring case; a successful reply with a status other
                // than OPEN, PENDING or CLOSED changes nothing.
                if (response.isSuccess()) {
                    // OPEN is the only status that ends in success, with the response as the
                    // result.
                    if (response.getNonceStatus().equalsIgnoreCase("OPEN")) {
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), response);
                    } else if (response.getNonceStatus().equalsIgnoreCase("PENDING")) {
                        // When walletAuthType is QRCODE in any case, PENDING only sends a
                        // TXN_PENDING notice and the machine stays here; otherwise PENDING ends
                        // with CHECK_PREV_TXN_STATUS.
                        if (getWalletAuthType() != null && getWalletAuthType().equalsIgnoreCase("QRCODE")) {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_PENDING, null);
                        } else {
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        }
                    } else if (response.getNonceStatus().equalsIgnoreCase("CLOSED")) {
                        try {
                            // CLOSED ends as SERVER_ERROR with status info built from the
                            // response, or as APP_INTERNAL_ERROR if building it throws
                            // JSONException.
                            EzeStatusInfo statusInfo = ObronexUtils.createStatusInfoForTransaction(response);
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        } catch (JSONException e) {
                            fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                            break;
                        }
                    }
                } else {
                    // An expired login or a locally produced failure ends with
                    // CHECK_PREV_TXN_STATUS; other failures end as SERVER_ERROR with the server's
                    // code and message.
                    if (response.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    } else if (response.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    } else {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(response.getErrorCode());
                        statusInfo.setMessage(response.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
                break;
        }
    }

    /**
     * Returns walletAuthType from the wallet auth request's JSON, for example QRCODE from
     * {"walletAuthType":"QRCODE"}; returns null when there is no wallet auth request, the key is
     * absent or parsing fails, which is only logged.
     */
    private String getWalletAuthType() {
        try {
            if (this.fsm.stateMachineData.getTransactionInput().getWalletAuthRequest() != null) {
                JSONObject walletAuthRequest = new JSONObject(this.fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().getJson());
                if (walletAuthRequest.has("walletAuthType")) {
                    return walletAuthRequest.getString("walletAuthType");
                }
            }
        } catch (JSONException exception) {
            LOGGER.info("Exception: " + exception.getMessage());
        }
        return null;
    }
}
