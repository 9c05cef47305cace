/*
 * Final result state of the cheque-payment flow. On entry it reports the output as a
 * TRANSACTION_RESULT event, as JSON when the status is SUCCESS and as the raw data otherwise. On
 * failure it also clears the nonce and P2P request id that the start state saved under the
 * session's auth token.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

public class ChequePaymentCompletedState extends ChequePaymentBaseState {

    public ChequePaymentCompletedState() {
    }

    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // convert to json and send back.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    this.fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    // CHECK_PREV_TXN_STATUS, which the pending state uses for local I/O errors and
                    // for ABORT, leaves the saved nonce and P2P request id in storage; every other
                    // failure removes both.
                    if (!(stateMachineOutput.getStatus() == EzeStatus.CHECK_PREV_TXN_STATUS)) {
                        // Removal finds the entries only if the current session's auth token
                        // matches the one they were saved under in the start state.
                        MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                        MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    }
                    this.fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
            default:
                break;
        }
    }
}
