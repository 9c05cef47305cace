/*
 * Handles the CHECK_STATUS response once the pending state has moved here, and maps it to a final
 * outcome. An OPEN nonce counts as success. PENDING, local errors and an expired login end with
 * CHECK_PREV_TXN_STATUS. CLOSED and other server errors end with SERVER_ERROR plus a code and
 * message. ABORT also ends with CHECK_PREV_TXN_STATUS.
 */
package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.utils.ObronexUtils;

import org.json.JSONException;

public class UpiHandlePaymentFetchState extends UpiHandlePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case API:
                // The cast relies on API events in this state coming from the CHECK_STATUS request
                // that the pending state sends.
                CheckStatusResponse checkStatusResponse = (CheckStatusResponse) event.getEventData();

                if (checkStatusResponse.isSuccess()) {
                    // API response is successful.
                    if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("OPEN")) {
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), checkStatusResponse);
                    } else if (checkStatusResponse.getNonceStatus().equalsIgnoreCase(("PENDING"))) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    } else if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("CLOSED")) {
                        try {
                            // Building the status info can throw JSONException, which is reported
                            // as APP_INTERNAL_ERROR instead of SERVER_ERROR.
                            EzeStatusInfo statusInfo = ObronexUtils.createStatusInfoForTransaction(checkStatusResponse);
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        } catch (JSONException e) {
                            fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                        }

                    }
                } else {// when it is not success
                    // Local failures and expired logins give no server answer, so they end with
                    // CHECK_PREV_TXN_STATUS. That status keeps the stored nonce when the completed
                    // state runs.
                    if (checkStatusResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    } else if (checkStatusResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    } else {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(checkStatusResponse.getErrorCode());
                        statusInfo.setMessage(checkStatusResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;
        }
    }
}
