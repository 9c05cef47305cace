/*
 * Shared base for the device validation states. It keeps the owning machine, cast to its concrete
 * type. It also builds a device listener that turns device manager callbacks into DEVICE events
 * sent back into that same machine.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class DeviceValidationBaseState extends State {

    protected DeviceValidationFSM fsm;
    protected IDeviceListener deviceListener;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast throws ClassCastException for any machine other than DeviceValidationFSM, so
        // these states can only be used inside that machine.
        this.fsm = (DeviceValidationFSM) fsm;
        // A fresh listener is built on every setFsm call; the start state hands it to the device
        // manager's init so the serial, bank id and battery reports come back here.
        deviceListener = new IDeviceListener() {
            /**
             * Called when the device manager reports an event; forwards it to the FSM as a DEVICE event.
             */
            @Override
            public void handleEvent(DeviceData deviceData) {
                try {
                    StateMachineEvent deviceEvent = new StateMachineEvent();
                    deviceEvent.setEventType(EventType.DEVICE);
                    deviceEvent.setEventData(deviceData);
                    fsm.sendEventToFSM(deviceEvent);
                } catch (Exception e) {
                    // Any exception raised while forwarding ends the machine with an internal
                    // error rather than escaping into the device manager's callback.
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        };
    }

}
