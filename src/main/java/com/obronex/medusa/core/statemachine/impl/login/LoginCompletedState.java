/*
 * Final state for login: on entry it reports LOGIN_RESULT to the callback. On success it may first
 * close an existing peer-to-peer connection for the current session.
 */
package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.p2p.P2PMessagingService;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.utils.json.GsonUtils;

public class LoginCompletedState extends LoginBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    // The session comes from SessionManager, not from the machine. If it is null,
                    // reading its auth token throws once the solo-device check passes.
                    EzeSessionInfo sessionInfo = SessionManager.getInstance().getCurrentSession();
                    // On SOLO devices where P2P is not enabled for this session, disconnect the existing P2P tunnel.
                    if (MedusaConfig.resolve(ISystemUtils.class).isSoloDevice() && !ObronexUtils.isP2PEnabled(sessionInfo.getAuthToken())) {
                        // The disconnect key joins the client ID and merchant code with a pipe;
                        // for example, client ID abc and merchant M1 give abc|M1.
                        String clientId = ObronexUtils.getP2PClientID(sessionInfo.getAppInfo());
                        P2PMessagingService.getInstance().disconnect(clientId + "|" + sessionInfo.getMerchantCode());
                    }
                    // The callback comes after any disconnect, and success data is sent as a JSON
                    // string; failures forward the data object unchanged.
                    fsm.sendCallBackEvent(EzeEvent.LOGIN_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    fsm.sendCallBackEvent(EzeEvent.LOGIN_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
            default:
                break;
        }
    }

}
