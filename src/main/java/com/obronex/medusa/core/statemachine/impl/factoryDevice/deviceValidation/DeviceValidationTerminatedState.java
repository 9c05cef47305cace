/*
 * Failure and abort end state of device validation: on ENTER it aborts the device manager if the
 * start state ever set one. It then sends the DEVICE_VALIDATION callback with the status of the
 * output it was entered with and null data.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceValidationTerminatedState extends DeviceValidationBaseState {

    public static final String DEBUG_TAG = "DeviceValidationTerminatedState";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceValidationTerminatedState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        switch (event.getEventType()) {
        // called when FSM comes in this state.
        case ENTER:
            // Abort the device here
            if (fsm.iDeviceManager != null) {
                // The null check covers endings that happen before a manager was taken, such as
                // when no device is connected.
                fsm.iDeviceManager.abort();
            }
            // Only the status is read from this output, so the callback data sent from this state
            // is always null.
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();

            // Send the callback according to the scenario
            fsm.sendCallBackEvent(EzeEvent.DEVICE_VALIDATION, stateMachineOutput.getStatus(), null);
            break;
        // Events that arrive after entry are logged and otherwise ignored.
        default:
            break;
        }
    }
}
