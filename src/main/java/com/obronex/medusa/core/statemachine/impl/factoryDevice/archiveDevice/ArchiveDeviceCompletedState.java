/*
 * Completed state: on entry it reports the archive outcome carried in a StateMachineOutput through
 * the DEVICE_ARCHIVE callback. After that it reacts only to device loss and abort.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class ArchiveDeviceCompletedState extends ArchiveDeviceBaseState {
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
            // On SUCCESS the output data is turned into a JSON string with GsonUtils; any other
            // status passes the data object to the callback as it is.
            if(stateMachineOutput.getStatus() == EzeStatus.SUCCESS){
                fsm.sendCallBackEvent(EzeEvent.DEVICE_ARCHIVE, EzeStatus.SUCCESS,
                        GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
            }else{
                fsm.sendCallBackEvent(EzeEvent.DEVICE_ARCHIVE, stateMachineOutput.getStatus(),
                        stateMachineOutput.getData());
            }
            break;
        case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            // A disconnect and a communication error are both reported as DEVICE_DISCONNECTED;
            // other device events are ignored.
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
