/*
 * Handles the final state reached on ABORT. On ENTER it takes the status from the
 * StateMachineOutput payload, aborts the device key exchange and reports PREPARE_RESULT. If the
 * device later reports a communication error or disconnect, the same stored status is reported
 * again.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class PrepareDeviceTerminatedState extends PrepareDeviceBaseState {

    /**
     * Stores the ENTER status for later device events; it stays null if no ENTER has been handled.
     */
    EzeStatus status;

    @Override
    public void handleEvent(StateMachineEvent event) {
        EventType eventType = event.getEventType();
        switch (eventType) {
        case ENTER:
            // ENTER in this state is expected to carry a StateMachineOutput; any other payload
            // would fail this cast.
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            status = stateMachineOutput.getStatus();
            // The key exchange is stopped before the result callback is sent.
            fsm.iKeyExchange.abort();
            fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT, stateMachineOutput.getStatus(), null);
            break;
        case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR
                    || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED) {
                // The status repeated here is the one stored on ENTER.
                fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT, status, null);
            }
            break;
        default:
            break;
        }
    }
}
