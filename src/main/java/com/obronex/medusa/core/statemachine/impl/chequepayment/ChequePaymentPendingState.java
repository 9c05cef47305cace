/*
 * Turns the PAY_CHEQUE response into the final state. Success stamps the stored P2P request id
 * onto the response before finishing. Local failures map their client error code to a status, an
 * expired session becomes SESSION_INVALID, and other failures become SERVER_ERROR with the
 * server's code and message.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.response.beans.PayChequeResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;

public class ChequePaymentPendingState extends ChequePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case API:
                // check for the response type.
                PayChequeResponse payChequeResponse = (PayChequeResponse) event.getEventData();
                if (payChequeResponse.isSuccess()) {
                    // go with the transaction status received
                    payChequeResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), payChequeResponse);
                } else {
                    if (payChequeResponse.isLocal()) {
                        if (payChequeResponse.getErrorCode().equals(ClientErrorCodes.NETWORK_IO_ERROR.name())) {
                            // A local I/O error yields CHECK_PREV_TXN_STATUS, which the completed
                            // state treats as the one failure that keeps the stored nonce and P2P
                            // request id.
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        } else if (payChequeResponse.getErrorCode().equals(ClientErrorCodes.OFFLINE_TXN_AMOUNT_EXCEEDED.name())) {
                            fsm.moveToFinalStateOnError(EzeStatus.OFFLINE_TXN_AMOUNT_EXCEEDED);
                        } else if (payChequeResponse.getErrorCode().equals(ClientErrorCodes.OFFLINE_TXN_LIMIT_EXCEEDED.name())) {
                            fsm.moveToFinalStateOnError(EzeStatus.OFFLINE_TXN_LIMIT_EXCEEDED);
                        } else {
                            // Any other local error code falls back to NETWORK_ERROR.
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        }

                    } else if (payChequeResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(payChequeResponse.getErrorCode());
                        statusInfo.setMessage(payChequeResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }

                break;
            case ABORT:
                // Unlike the start state, ABORT here ends with CHECK_PREV_TXN_STATUS rather than
                // the abort path, because this state is entered just before the request is sent.
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
            default:
                break;
        }
    }

}
