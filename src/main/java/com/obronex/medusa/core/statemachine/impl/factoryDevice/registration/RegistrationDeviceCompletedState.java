/*
 * Final success state of registration: on ENTER it reports the machine's output as a
 * DEVICE_REGISTRATION callback, and it ignores all other events.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class RegistrationDeviceCompletedState extends RegistrationDeviceBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            // On SUCCESS the data, which is the server response passed on by the check-session
            // state, is sent as a JSON string built by GsonUtils; any other status passes the data
            // unchanged.
            if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                fsm.sendCallBackEvent(EzeEvent.DEVICE_REGISTRATION, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
            } else {
                fsm.sendCallBackEvent(EzeEvent.DEVICE_REGISTRATION, stateMachineOutput.getStatus(), stateMachineOutput.getData());
            }
            break;
        default:
            break;
        }
    }

}
