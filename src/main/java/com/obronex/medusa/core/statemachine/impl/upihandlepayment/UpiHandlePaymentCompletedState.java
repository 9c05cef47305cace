/*
 * Final state that reports the transaction result to the caller. It reads the status and data from
 * the StateMachineOutput carried by the ENTER event.
 */
package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

public class UpiHandlePaymentCompletedState extends UpiHandlePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // On success the output data is turned into a JSON string before it goes to the
                // callback; other statuses pass the data object unchanged.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));

                } else {
                    // The other states use CHECK_PREV_TXN_STATUS when the payment outcome could
                    // not be settled. For that status, the nonce and P2P request id that the start
                    // state saved under the session's auth token stay in storage. Every other
                    // failure removes both.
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
