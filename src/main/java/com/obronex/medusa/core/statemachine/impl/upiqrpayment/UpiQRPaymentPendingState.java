/*
 * Handles the pay-QR response after the start state has sent the request. On success it takes the
 * transaction id from the QR code URI and stores it in the shared data. It then tells the callback
 * to show the QR code, with the response as JSON, and moves to qrShown. On failure it ends the
 * machine with NETWORK_ERROR for local failures, SESSION_INVALID for an expired login, or
 * SERVER_ERROR carrying the server's code and message.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.api.response.beans.PayUPIQRResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpiQRPaymentPendingState extends UpiQRPaymentBaseState {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpiQRPaymentPendingState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                PayUPIQRResponse payUPIQRResponse = (PayUPIQRResponse) event.getEventData();
                if (payUPIQRResponse.isSuccess()) {

                    // The P2P request id saved by the start state is read back under the session
                    // auth token, so the QR notification payload includes it.
                    payUPIQRResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));

                    URIBuilder builder = null;
                    // A URI that fails to parse is only logged: builder stays null and the
                    // transaction id stays empty, yet the QR is still shown.
                    try {
                        builder = new URIBuilder(payUPIQRResponse.getQrCodeUri());
                    } catch (URISyntaxException e) {
                        LOGGER.error("error parsing url", e);
                    }
                    // the transaction id is carried in the "tr" query parameter of the QR code URI
                    String txnId = "";
                    if(builder!=null) {
                        List<NameValuePair> params = builder.getQueryParams();
                        // Parameter names match ignoring case, and if tr occurs more than once the
                        // last value wins. For example, a query of pa=x&tr=T1&tr=T2 yields T2.
                        for (NameValuePair param : params) {
                            if (param.getName().equalsIgnoreCase("tr")) {
                                txnId = param.getValue();
                            }
                        }
                    }
                    // qrShown compares incoming notifications against this id, so an empty id
                    // matches no notification carrying a non-empty id.
                    fsm.stateMachineData.setTxnId(txnId);
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SHOW_QR_CODE, GsonUtils.getJsonStringForObject(payUPIQRResponse));
                    // This state handles only API and ABORT events, so moving to qrShown is what
                    // lets notifications and the timer be acted on.
                    fsm.makeTransition(fsm.qrShown, event);
                }else {
                    if(payUPIQRResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    }else if(payUPIQRResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    }else {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(payUPIQRResponse.getErrorCode());
                        statusInfo.setMessage(payUPIQRResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
                break;
            case ABORT:
                // ABORT after the pay request has been sent reports CHECK_PREV_TXN_STATUS rather
                // than the plain abort used by the start state.
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;
        }
    }
}
