/*
 * Base for the prepare-device states: it keeps a PrepareDeviceFSM reference and builds a device
 * listener that wraps each DeviceData report in a DEVICE event for the machine.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class PrepareDeviceBaseState extends State {

    protected IDeviceListener deviceListener;

    protected PrepareDeviceFSM fsm;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (PrepareDeviceFSM) fsm;
        // Each setFsm call creates a new listener; inside it, fsm is the setFsm parameter, which
        // shadows the field.
        deviceListener = new IDeviceListener() {
            @Override
            public void handleEvent(DeviceData deviceData) {
                try {
                    StateMachineEvent deviceEvent = new StateMachineEvent();
                    deviceEvent.setEventType(EventType.DEVICE);
                    deviceEvent.setEventData(deviceData);
                    fsm.sendEventToFSM(deviceEvent);
                } catch (Exception e) {
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        };
    }
}
