/*
 * Final success state of device validation: on entry it sends the DEVICE_VALIDATION callback with
 * the status and data of the output object it was entered with, after logging the event type.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceValidationCompletedState extends DeviceValidationBaseState {

    private static final String DEBUG_TAG = "DeviceValidationCompletedState";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceValidationCompletedState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        // Only ENTER is acted on; every other event type is logged and then falls through the
        // switch with no effect.
        switch (event.getEventType()) {
        // called when FSM comes in this state.
        case ENTER:
            // The event data must be a StateMachineOutput, otherwise the cast throws; both
            // branches forward its status and data unchanged, and the data is what the processing
            // state passed on a successful server reply.
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                fsm.sendCallBackEvent(EzeEvent.DEVICE_VALIDATION,EzeStatus.SUCCESS,stateMachineOutput.getData());
            } else {
                fsm.sendCallBackEvent(EzeEvent.DEVICE_VALIDATION, stateMachineOutput.getStatus(), stateMachineOutput.getData());
            }
        }

    }
}
