/*
 * Reports the logout outcome to the SDK callback as LOGOUT_RESULT when the machine enters its
 * completed state.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class LogoutCompletedState extends LogoutBaseState {
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            // The ENTER payload is expected to be a StateMachineOutput; any other type makes this
            // cast throw.
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            // On success the output data is turned into a JSON string before the callback; any
            // other status is forwarded with its data unchanged.
            if(stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                fsm.sendCallBackEvent(EzeEvent.LOGOUT_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
            }else{
                fsm.sendCallBackEvent(EzeEvent.LOGOUT_RESULT, stateMachineOutput.getStatus(),stateMachineOutput.getData());
            }
            break;
        default:
            break;
        }
    }
}
