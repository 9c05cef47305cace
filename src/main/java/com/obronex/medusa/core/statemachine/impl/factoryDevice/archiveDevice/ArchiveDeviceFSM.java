/*
 * Archive-device state machine: it builds its start, processing, terminated and completed states
 * and adds two DEVICE transitions, start to pending and pending to completed. init then starts the
 * run by sending ENTER. The device manager is stored here because the start state sets it and the
 * terminated state aborts it.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class ArchiveDeviceFSM extends SimpleAPIStateMachine {

    protected ArchiveDeviceData stateMachineData;

    /**
     * Set by the start state on ENTER and null until then; the terminated state checks for null
     * before aborting.
     */
    protected IDeviceManager iDeviceManager;

    public ArchiveDeviceFSM(EzeCallback callback, EzeSessionInfo ezeSessionInfo) {
        super(callback, ezeSessionInfo);
        start = new ArchiveDeviceStartState();
        pending = new ArchiveDeviceProcessingState();
        terminated = new ArchiveDeviceTerminatedState();
        completed = new ArchiveDeviceCompletedState();
        stateMachineData = new ArchiveDeviceData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine#init()
     */
    @Override
    public EzeStatus init() {
        super.init();
        transitions.add(new Transition(start, pending, com.obronex.medusa.core.statemachine.EventType.DEVICE));
        transitions.add(new Transition(pending, completed, com.obronex.medusa.core.statemachine.EventType.DEVICE));
        StateMachineEvent stateMachineEvent  = new StateMachineEvent();
        stateMachineEvent.setEventType(EventType.ENTER);
        // The run starts only here, not in the constructor. The transitions are added first
        // because the start state may ask to move to pending while it handles this ENTER.
        handleEvent(stateMachineEvent);
        return EzeStatus.SUCCESS;
    }

}
