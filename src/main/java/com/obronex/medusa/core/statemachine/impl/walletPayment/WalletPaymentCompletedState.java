/*
 * Final state of a wallet payment that reports the outcome to the caller's callback when it is
 * entered. A success sends the result data serialized to JSON. Any other status is forwarded with
 * its data as is. Unless that status is CHECK_PREV_TXN_STATUS, the nonce and P2P request id stored
 * under the session's auth token are removed first.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

public class WalletPaymentCompletedState extends WalletPaymentBaseState
{

    @Override
    public void handleEvent(StateMachineEvent event)
    {
        switch (event.getEventType())
        {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS)
                {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                }
                else
                {
                    // CHECK_PREV_TXN_STATUS keeps the stored nonce and request id, so a later
                    // status check can still use them.
                    if (stateMachineOutput.getStatus() != EzeStatus.CHECK_PREV_TXN_STATUS)
                    {
                        MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                        MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    }
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
            default:
                break;
        }
    }

}
