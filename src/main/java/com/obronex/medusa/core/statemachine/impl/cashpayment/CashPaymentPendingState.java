/*
 * Waits for the reply to the PAY_CASH request and maps it to a final state. A successful reply
 * gets the stored P2P request id attached and ends in success. Local, session and server failures
 * each map to their own error status.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.response.beans.PayCashResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;

public class CashPaymentPendingState extends CashPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                PayCashResponse payCashResponse = (PayCashResponse) event.getEventData();
                if (payCashResponse.isSuccess()) {
                    // The P2P request id saved by the start state under the session token is
                    // copied onto the reply before the success move.
                    payCashResponse.setP2pRequestId(
                            MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), payCashResponse);
                    return;
                } else if (payCashResponse.isLocal()) {
                    // Local failures are matched by error code name: a network I/O error becomes
                    // CHECK_PREV_TXN_STATUS, the two offline limit codes map to their own
                    // statuses, and any other local code becomes NETWORK_ERROR.
                    if (payCashResponse.getErrorCode().equals(ClientErrorCodes.NETWORK_IO_ERROR.name())){
                        fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    }
                    else if(payCashResponse.getErrorCode().equals(ClientErrorCodes.OFFLINE_TXN_AMOUNT_EXCEEDED.name())){
                        fsm.moveToFinalStateOnError((EzeStatus.OFFLINE_TXN_AMOUNT_EXCEEDED));
                    }else if(payCashResponse.getErrorCode().equals(ClientErrorCodes.OFFLINE_TXN_LIMIT_EXCEEDED.name())){
                        fsm.moveToFinalStateOnError((EzeStatus.OFFLINE_TXN_LIMIT_EXCEEDED));
                    }
                    else
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                }
                else if (payCashResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    // Any remaining failure passes the server's own code and message to the caller
                    // inside SERVER_ERROR.
                    EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(payCashResponse.getErrorCode());
                    statusInfo.setMessage(payCashResponse.getErrorMessage());

                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
                break;
            case ABORT:
                // The request has already been sent when this state is active, so an abort reports
                // CHECK_PREV_TXN_STATUS rather than taking the plain abort path.
                fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                break;

        }
    }
}
