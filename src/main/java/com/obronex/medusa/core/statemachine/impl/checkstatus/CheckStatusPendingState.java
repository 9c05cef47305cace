/*
 * Handles the check-status API response. Failures are sorted in this order: local failure, then
 * expired login, then server error. On success it attaches the stored P2P request id to the
 * response before moving to the completed state, which serializes it.
 */
package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;

public class CheckStatusPendingState extends CheckStatusBaseState {

    public CheckStatusPendingState() {
    }

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case API:
                final CheckStatusResponse checkStatusResponse = (CheckStatusResponse) event.getEventData();
                if (checkStatusResponse.isSuccess()) {
                    // The P2P request id is read again from nonce storage, keyed by the current
                    // session's auth token. The success result then carries the same id that the
                    // start state sent.
                    checkStatusResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).
                            getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), checkStatusResponse);
                } else if (checkStatusResponse.isLocal()) {
                    // A local response means no server reply, so it is reported as NETWORK_ERROR.
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                } else if (checkStatusResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    // Server-side failures forward the error code and message as SERVER_ERROR.
                    final EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(checkStatusResponse.getErrorCode());
                    statusInfo.setMessage(checkStatusResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
                break;
            // Event types other than API and ABORT match no case and are ignored.
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
