/*
 * Shared base for the device registration states. Binding to a machine casts it to
 * RegistrationDeviceFSM and builds a device listener that wraps each DeviceData callback in a
 * DEVICE event for that machine. States pass deviceListener to the device manager, so setFsm must
 * run before a state initialises the device.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class RegistrationDeviceBaseState extends State {
    protected RegistrationDeviceFSM fsm;
    protected IDeviceListener deviceListener;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (RegistrationDeviceFSM) fsm;
        // If forwarding fails, the run ends with APP_INTERNAL_ERROR rather than throwing back into
        // the device code that called the listener.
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
