/*
 * Final state of a change-password run, reached with a StateMachineOutput as its ENTER data. It
 * reports the outcome to the caller through a PASSWORD_CHANGE_RESULT callback. On success it first
 * drops the P2P connection of a solo device, keyed by values from the session that the pending
 * state saved. It then sends the result as a JSON string. Other statuses go to the callback
 * unchanged.
 */
package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.p2p.P2PMessagingService;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.utils.json.GsonUtils;

public class ChangePasswordCompletedState extends ChangePasswordBaseState {

    public ChangePasswordCompletedState() {
    }

    @Override
    public void handleEvent(final StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                final StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    final ISystemUtils systemUtils = MedusaConfig.resolve(ISystemUtils.class);
                    // Only solo devices disconnect P2P. App info and merchant code come from the
                    // machine's saved session copy, because the pending state has already removed
                    // that session from SessionManager.
                    if(systemUtils.isSoloDevice()) {
                        final String clientId = ObronexUtils.getP2PClientID(fsm.stateMachineData.getCurrentSession().getAppInfo());
                        // disconnect the P2P connection of the old session
                        P2PMessagingService.getInstance().disconnect(clientId + "|" + fsm.stateMachineData.getCurrentSession().getMerchantCode());
                    }
                    // The success payload is serialized to a JSON string before it reaches the
                    // callback.
                    fsm.sendCallBackEvent(EzeEvent.PASSWORD_CHANGE_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));

                } else {
                    // Non-success outputs keep their status and raw data, with no JSON conversion.
                    fsm.sendCallBackEvent(EzeEvent.PASSWORD_CHANGE_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
            default:
                break;
        }
    }
}
