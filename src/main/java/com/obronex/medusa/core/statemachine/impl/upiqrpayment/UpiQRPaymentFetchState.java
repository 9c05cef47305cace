/*
 * Interprets the check-status response that follows the QR screen and ends the payment. A
 * successful response is judged by its nonce status: OPEN completes with the response as success
 * data, PENDING ends with CHECK_PREV_TXN_STATUS, and CLOSED ends as SERVER_ERROR with a status
 * info built from the response. Any other nonce status leaves the machine in fetch. Failed
 * responses end with CHECK_PREV_TXN_STATUS when local or due to an expired login, and otherwise
 * with SERVER_ERROR carrying the server's code and message.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.ObronexUtils;

import org.json.JSONException;

public class UpiQRPaymentFetchState extends UpiQRPaymentBaseState{

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API: {
                CheckStatusResponse checkStatusResponse = (CheckStatusResponse) event.getEventData();

                // The request id is read back from nonce storage under the session auth token, so
                // the response passed on carries the id the start state saved.
                checkStatusResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));

                if (checkStatusResponse.isSuccess()) {
                    if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("OPEN")) {
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), checkStatusResponse);
                    } else if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("PENDING")) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    } else if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("CLOSED")) {
                        // If building the status info from a CLOSED response throws JSONException,
                        // APP_INTERNAL_ERROR is reported instead of SERVER_ERROR.
                        try {
                            EzeStatusInfo statusInfo = ObronexUtils.createStatusInfoForTransaction(checkStatusResponse);
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        } catch (JSONException e) {
                            fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                        }
                    }
                }else {
                    // A local failure or an expired login means the server's answer was not
                    // obtained, so the caller is told to check the previous transaction rather
                    // than given an error.
                    if(checkStatusResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    }else if(checkStatusResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    }else {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(checkStatusResponse.getErrorCode());
                        statusInfo.setMessage(checkStatusResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
                break;
            }
            case ABORT:
                // ABORT during the status check also ends with CHECK_PREV_TXN_STATUS, which in the
                // completed state keeps the stored nonce and request id.
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;
        }
    }
}
