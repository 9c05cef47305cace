/*
 * Start state of the QR payment flow. On ENTER it validates the amount and builds a payment
 * request with a fresh nonce. It then moves to pending, saves the nonce and P2P request id under
 * the session auth token, picks the endpoint and sends PAY_BY_QR_CODE. A negative amount ends with
 * INVALID_AMOUNT, and ABORT takes the plain abort path.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.QRCodePaymentRequest;
import com.obronex.medusa.api.response.beans.model.QrCodeConfig;
import com.obronex.medusa.api.response.beans.model.QrCodeConfigs;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.IQrCodeConfigStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.UUIDUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QRCodePaymentStartState extends QRCodePaymentBaseState {

    private static final Logger LOGGER = LoggerFactory.getLogger(QRCodePaymentStartState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case ENTER:
                EzeTransactionInput transactionInput = fsm.stateMachineData.getTransactionInput();
                // Only negative amounts are rejected; zero passes.
                if (!(transactionInput.getAmount() < 0)) {
                    QRCodePaymentRequest qrCodePaymentRequest = new QRCodePaymentRequest();
                    qrCodePaymentRequest.cloneFields(transactionInput);
                    String qrCodeType = transactionInput.getQrCodeType();
                    qrCodePaymentRequest.setQrCodeType(qrCodeType);
                    // Each attempt gets a new nonce. It is kept in the flow data, recorded as a
                    // diagnostics event and sent in the request.
                    String nonce = UUIDUtils.generateUUID("");
                    fsm.stateMachineData.setNonce(nonce);
                    MedusaDiagnostics.getInstance().insertEvent("CurrNnce", nonce);
                    qrCodePaymentRequest.setNonce(nonce);
                    // The move to pending comes before the request is sent, so the state with the
                    // API branch is current when PAY_BY_QR_CODE goes out.
                    fsm.makeTransition(fsm.pending, event);
                    //insert the nonce to the store
                    MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), nonce);
                    MedusaConfig.resolve(INonceStorage.class)
                            .saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                    //Trigger the pay action for specific PAY_BY_QR_CODE
                    QrCodeConfigs qrCodeConfigs = MedusaConfig.resolve(IQrCodeConfigStorage.class)
                            .getQrCodeConfig(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    // The endpoint comes from the stored QR code configs whose name equals the QR
                    // code type, ignoring case. Without a break, the last matching config wins,
                    // and a null or unknown type leaves action null.
                    String action = null;
                    for (QrCodeConfig config : qrCodeConfigs.getQrCodeConfigs()) {
                        if (config.getName().equalsIgnoreCase(qrCodeType)) {
                            action = config.getEndPoint();
                        }
                    }
                    // A wallet auth request replaces the endpoint with its own URL and sets both
                    // the QR code type and walletProvider from its walletProvider key. If that
                    // JSON cannot be parsed, the error is logged, the endpoint override stands and
                    // the input's QR code type is kept.
                    if (transactionInput.getWalletAuthRequest() != null) {
                        action = transactionInput.getWalletAuthRequest().getUrlEndPoint();
                        try {
                            qrCodePaymentRequest.setQrCodeType(new JSONObject(transactionInput.getWalletAuthRequest().getJson().toString()).getString("walletProvider"));
                            qrCodePaymentRequest.setWalletProvider(new JSONObject(transactionInput.getWalletAuthRequest().getJson().toString()).getString("walletProvider"));
                        } catch (JSONException e) {
                            LOGGER.info("Exception: " + e.getMessage());
                        }
                    }
                    // Existing labels are kept; an empty list is used when there are none.
                    Vector<String> labels = qrCodePaymentRequest.getLabels();
                    if (labels == null) {
                        labels = new Vector<>();
                    }
                    EzeSessionInfo ezeSessionInfo = SessionManager.getInstance().getCurrentSession();
                    // In app-key login mode the username is added as a label, so user u1 gives
                    // WALLET_USER_u1. Other modes or no session add nothing.
                    if (ezeSessionInfo != null && ezeSessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY) {
                        labels.add("WALLET_USER_" + ezeSessionInfo.getUsername());
                    }
                    qrCodePaymentRequest.setLabels(labels);
                    fsm.sendDataToServer(APIType.PAY_BY_QR_CODE, action, qrCodePaymentRequest, null);
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                }
                break;

            case ABORT:
                // Abort here uses the plain abort path, unlike the pending state's
                // CHECK_PREV_TXN_STATUS.
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }

}
