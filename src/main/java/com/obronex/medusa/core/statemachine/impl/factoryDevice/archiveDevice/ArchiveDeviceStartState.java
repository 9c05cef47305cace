/*
 * Start state: on ENTER it checks that a connected device is held. It then initialises that
 * device's manager with the shared device listener and the current session's merchant name, and
 * asks the manager for the serial. If the serial request succeeds, the machine moves to pending,
 * which expects the serial as an IDENTIFIED device event. Any failure on the way ends the run with
 * an error status.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchiveDeviceStartState extends ArchiveDeviceBaseState {
    private static final String DEBUG_TAG = ArchiveDeviceStartState.class.getSimpleName();
    private static final Logger LOGGER    = LoggerFactory.getLogger(ArchiveDeviceStartState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            // The null check runs first, so getDeviceClass is never called on a missing device.
            if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                LOGGER.info("Identified device type as" + ((DeviceHolder.getDevice()).getType()));
                fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();
                // A non-SUCCESS init status becomes the final error status unchanged.
                EzeStatus deviceStatus = fsm.iDeviceManager.init(deviceListener,
                        SessionManager.getInstance().getCurrentSession().getMerchantName());
                if (deviceStatus != EzeStatus.SUCCESS) {
                    fsm.moveToFinalStateOnError(deviceStatus);
                } else {
                    LOGGER.info("Getting the device serial");
                    deviceStatus = fsm.iDeviceManager.getSerial();
                    // A null status from getSerial is handled the same as a failed one, as
                    // DEV_NOT_CONNECTED.
                    if (deviceStatus != null) {
                        if (deviceStatus.isSuccess()) {
                            // The ENTER event is passed along with the move to pending.
                            fsm.makeTransition(fsm.pending, event);
                        } else {
                            fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                        }
                    } else {
                        fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                    }
                }
            } else {
                fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
            }
            break;
        case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            }
            break;
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        }
    }
}
