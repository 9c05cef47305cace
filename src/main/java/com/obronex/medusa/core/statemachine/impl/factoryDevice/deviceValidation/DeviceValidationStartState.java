/*
 * Entry state of device validation. On ENTER it checks that a device is held and connected, stores
 * that device's manager on the machine, and initialises it with the listener and the current
 * merchant name. When init succeeds it hands over to the pending state. A failed init, a missing
 * device, a disconnect or communication error event, or an ABORT ends the machine instead.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceValidationStartState extends DeviceValidationBaseState {

    private static final String DEBUG_TAG = "DeviceValidationStartState";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceValidationStartState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        switch (event.getEventType()) {
        // called when FSM comes in this state.
        case ENTER:
                // Check if device is connected
                if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                    LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());

                    // Initialize the device
                    fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();

                    EzeStatus status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance()
                            .getCurrentSession().getMerchantName());
                    // Only the SUCCESS constant moves on; every other returned status ends the
                    // machine with that status.
                    if (status != EzeStatus.SUCCESS) {
                        fsm.moveToFinalStateOnError(status);
                    } else {
                        // Hands control to the pending state along with the current event; the
                        // pending state's ENTER handling starts the device reads.
                        fsm.makeTransition(fsm.pending, event);
                    }
                } else {
                    // Reached when no device is held or the held device reports that it is not
                    // connected.
                    fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                }
            break;
        // Device events arrive through the base listener; device event types other than disconnect
        // and communication error are ignored in this state.
        case DEVICE:
            final DeviceData deviceData = (DeviceData) event.getEventData();
            if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED
                    || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                // disconnect device
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            }
            break;
        // ABORT ends the machine through the abort path.
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        }

    }

}
