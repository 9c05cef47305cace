/*
 * Shared base for the firmware-upgrade states. When the machine attaches itself through setFsm,
 * each state keeps a typed reference to it and builds a device listener. That listener wraps any
 * DeviceData in a DEVICE event and feeds it back into the machine, ending it with
 * APP_INTERNAL_ERROR if sending throws.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class FirmwareUpgradeBaseState extends State {

    protected FirmwareUpgradeFSM fsm;
    protected IDeviceListener deviceListener;
    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast throws ClassCastException if a state is attached to any other machine type, so
        // these states only work under FirmwareUpgradeFSM.
        this.fsm = (FirmwareUpgradeFSM) fsm;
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
