/*
 * Handles the machine's first state. On ENTER it checks that the device is connected and moves to
 * pending; otherwise it ends with DEV_NOT_CONNECTED. A communication error or disconnect reported
 * before that also ends the run, and ABORT ends it at once.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;

public class PrepareDeviceStartState extends PrepareDeviceBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        EventType eventType = event.getEventType();
        switch (eventType) {
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        case ENTER:
            // There is no null check here. The FSM's init fires ENTER only after it has found a
            // device in DeviceHolder.
            if (!DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
            } else {
                fsm.makeTransition(fsm.pending, event);
            }
            break;
        case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            // Both device failure types map to DEVICE_DISCONNECTED here. The later states report a
            // communication error as DEV_WRITE_FAILED instead.
            if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR
                    || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED) {
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            }
            break;
        default:
            break;
        }
    }

}
