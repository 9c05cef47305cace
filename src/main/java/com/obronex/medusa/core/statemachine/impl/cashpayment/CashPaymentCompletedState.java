/*
 * Final state for a finished cash request, turning the StateMachineOutput into a
 * TRANSACTION_RESULT callback. On any failure other than CHECK_PREV_TXN_STATUS it first clears the
 * nonce and P2P request id that the start state stored under the session token.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

/**
 * SERVER_TXN_SUCCESS : StateMachineOutput :sendCallBackEvent : EzeStatus.SUCCESS
 * SERVER_TXN_FAILED  : StateMachineOutput :sendCallBackEvent : Actual Error
 */
public class CashPaymentCompletedState extends CashPaymentBaseState{

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput)event.getEventData();
                // On success the data goes out as a JSON string built by Gson, not as the object
                // itself.
                if(stateMachineOutput.getStatus() == EzeStatus.SUCCESS){
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS,
                            GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                }else if(stateMachineOutput.getStatus() != EzeStatus.CHECK_PREV_TXN_STATUS){
                    // Clearing happens before the callback, so the storage no longer holds these
                    // values when the caller hears of the failure.
                    MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }else{
                    // CHECK_PREV_TXN_STATUS leaves the stored nonce and P2P request id in place
                    // for the session token.
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }

                break;
        }
    }
}
