/*
 * Reports the final transaction result to the callback when the machine enters its completed
 * state. On success the output data is sent serialized to JSON. Any other status is passed on with
 * its raw data. Before that, the nonce and P2P request id stored under the current session's auth
 * token are removed, unless the status asks the caller to check the previous transaction.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

public class UpiQRPaymentCompletedState extends UpiQRPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    // CHECK_PREV_TXN_STATUS leaves the outcome open, so the nonce and request id
                    // stay in storage, where the fetch state reads the request id back.
                    if (stateMachineOutput.getStatus() != EzeStatus.CHECK_PREV_TXN_STATUS) {
                        MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                        MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    }
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
        }
    }
}
