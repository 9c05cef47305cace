/*
 * Error final state of the firmware upgrade. On ENTER it keeps the status from the
 * StateMachineOutput, aborts any running update through the device manager and reports a
 * FIRMWARE_UPGRADE callback with that status and no data. A later disconnect or communication
 * error sends the callback again with the remembered status.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeTerminatedState extends FirmwareUpgradeBaseState {
    private static final Logger LOGGER = LoggerFactory.getLogger(FirmwareUpgradeTerminatedState.class);

    public static final String DEBUG_TAG = FirmwareUpgradeTerminatedState.class.getSimpleName();

    /**
     * Set on ENTER; a DEVICE event handled before any ENTER would report a null status.
     */
    EzeStatus status;

    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                status = stateMachineOutput.getStatus();
                // the device manager is only set once a connected device was found
                if (fsm.iDeviceManager != null) {
                    fsm.iDeviceManager.abort();
                }
                fsm.sendCallBackEvent(EzeEvent.FIRMWARE_UPGRADE, stateMachineOutput.getStatus(), null);
                break;

            case DEVICE: {
                DeviceData deviceData = (DeviceData) event.getEventData();
                if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED) {
                    // Uses the status saved on ENTER, because the DEVICE event itself carries no
                    // StateMachineOutput.
                    fsm.sendCallBackEvent(EzeEvent.FIRMWARE_UPGRADE, status, null);
                }
            }
            break;
        }
    }
}
