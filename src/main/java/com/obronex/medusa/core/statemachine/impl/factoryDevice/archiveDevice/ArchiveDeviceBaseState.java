/*
 * Gives each archive-device state a typed reference to ArchiveDeviceFSM and a device listener. The
 * listener wraps each incoming DeviceData in a DEVICE event and posts it to the machine, so device
 * callbacks reach whichever state is current. If posting throws, the machine goes to its final
 * error state with APP_INTERNAL_ERROR.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class ArchiveDeviceBaseState extends State {
    protected IDeviceListener deviceListener;
    protected ArchiveDeviceFSM fsm;
    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast requires an ArchiveDeviceFSM; any other SimpleAPIStateMachine throws
        // ClassCastException here.
        this.fsm = (ArchiveDeviceFSM) fsm;
        // deviceListener stays null until setFsm runs, so it must not be handed to a device
        // manager before then.
        deviceListener = new IDeviceListener() {
            @Override
            public void handleEvent(DeviceData deviceData) {
                try {
                    StateMachineEvent deviceEvent = new StateMachineEvent();
                    deviceEvent.setEventType(EventType.DEVICE);
                    deviceEvent.setEventData(deviceData);
                    fsm.sendEventToFSM(deviceEvent);
                } catch (Exception e) {
                    // Moving to error/final state
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        };
    }
}
