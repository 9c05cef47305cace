/*
 * Success-side final state of the firmware upgrade. On ENTER it reads the StateMachineOutput
 * carried by the event and reports a FIRMWARE_UPGRADE callback to the client; other event types
 * are only logged. The event data must be a StateMachineOutput, or the cast fails.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeCompletedState extends FirmwareUpgradeBaseState {

    public static final String DEBUG_TAG = "FirmwareUpgradeCompletedState";
    private static final Logger LOGGER = LoggerFactory.getLogger(FirmwareUpgradeCompletedState.class);
    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // A SUCCESS status sends the output data as a JSON string built by GsonUtils. Any
                // other status forwards that status and the raw data object unchanged.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.FIRMWARE_UPGRADE, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    fsm.sendCallBackEvent(EzeEvent.FIRMWARE_UPGRADE, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;

        }
    }
}
