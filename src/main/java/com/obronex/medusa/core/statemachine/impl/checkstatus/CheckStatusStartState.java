/*
 * Entry state of check-status. On ENTER it validates the nonce and builds a CheckStatusRequest.
 * The request gets the stored P2P request id and the stored device data, both looked up with the
 * current session's auth token. The machine then moves to pending and sends the request as the
 * CHECK_STATUS API.
 */
package com.obronex.medusa.core.statemachine.impl.checkstatus;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;

public class CheckStatusStartState extends CheckStatusBaseState {
    public CheckStatusStartState() {
    }

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                final String nonce = fsm.stateMachineData.getNonce();
                // A nonce without text ends the run at once. No session lookup or request happens
                // in that case.
                if (!StringUtils.hasText(nonce)) {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_NONCE);
                } else {
                    // This auth token keys both storage lookups below, so they read data for the
                    // same current session.
                    final String authToken = SessionManager.getInstance().getCurrentSession().getAuthToken();
                    final CheckStatusRequest checkStatusRequest = new CheckStatusRequest();

                    /* Diagnostic */
                    MedusaDiagnostics.getInstance().insertEvent("CurrNnce",nonce);
                    // The nonce is also logged to diagnostics under the key CurrNnce before it
                    // goes on the request.
                    checkStatusRequest.setNonce(nonce);
                    checkStatusRequest.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).
                            getP2PRequestId(authToken));
                    // Device data is looked up by both the auth token and the nonce, so it belongs
                    // to this one nonce within the session.
                    checkStatusRequest.setObronexDeviceData(MedusaConfig.resolve(ITCDataStorage.class).getTCData(authToken, nonce));
                    // The machine moves to pending before the request is sent, so the API response
                    // is handled by the pending state.
                    fsm.makeTransition(fsm.pending, event);
                    fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                }
                break;
            // Aborting from the start state ends the run without any request being sent.
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
