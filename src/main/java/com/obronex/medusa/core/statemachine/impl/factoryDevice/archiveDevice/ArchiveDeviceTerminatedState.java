/*
 * Terminated state: on entry it aborts the device manager if one was obtained. It then reports the
 * final status through the DEVICE_ARCHIVE callback with no data. All other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class ArchiveDeviceTerminatedState extends ArchiveDeviceBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
        case ENTER:
            // The manager is null when the run failed before the start state obtained it.
            if (fsm.iDeviceManager != null) {
                fsm.iDeviceManager.abort();
            }
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            fsm.sendCallBackEvent(EzeEvent.DEVICE_ARCHIVE,stateMachineOutput.getStatus(), null);
            break;
        default:
            break;
        }
    }
}
