/*
 * Final QR payment state. On ENTER it turns the StateMachineOutput into a TRANSACTION_RESULT
 * callback. On failure it first clears the stored nonce and P2P request id, unless the status is
 * CHECK_PREV_TXN_STATUS.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

public class QRCodePaymentCompletedState extends QRCodePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {

            case ENTER: {
                StateMachineOutput data = (StateMachineOutput) event.getEventData();
                if (data.getStatus() == EzeStatus.SUCCESS) {
                    // Only the success payload is serialised to a JSON string. Failure callbacks
                    // pass the output's data object as it is.
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(data.getData()));
                } else {
                    // CHECK_PREV_TXN_STATUS, which the pending state raises on ABORT, keeps both
                    // entries saved under the session auth token. Every other failure removes
                    // them.
                    if (data.getStatus() != EzeStatus.CHECK_PREV_TXN_STATUS) {
                        MedusaConfig.resolve(INonceStorage.class)
                                .removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                        MedusaConfig.resolve(INonceStorage.class)
                                .removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    }
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, data.getStatus(), data.getData());
                }
                break;
            }
        }
    }

}
