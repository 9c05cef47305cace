/*
 * Wires the device registration flow. The constructor fills the start, pending, completed and
 * terminated slots with the registration states and records the serial number and device types to
 * register. init then adds the start-to-pending and pending-to-completed transitions on DEVICE
 * events and sends ENTER to begin. The start state validates the configured serial and asks the
 * device for its own; the check-session state builds and sends the server request.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class RegistrationDeviceFSM extends SimpleAPIStateMachine {

    /**
     * Set by the start state from the connected device, then used by the check-session state for
     * its firmware and serial calls.
     */
    protected IDeviceManager iDeviceManager;
    protected RegistrationDeviceData stateMachineData;
    public RegistrationDeviceFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo, String serialNo, String deviceTypes) {
        super(ezeCallback, sessionInfo);
        this.start = new RegistrationDeviceStartState();
        this.pending = new RegistrationDeviceCheckSessionState();
        this.completed = new RegistrationDeviceCompletedState();
        this.terminated = new RegistrationDeviceTerminatedState();
        stateMachineData = new RegistrationDeviceData();
        stateMachineData.setDeviceSerial(serialNo);
        stateMachineData.setDeviceTypes(deviceTypes);
    }

    @Override
    public EzeStatus init() {
        super.init();
        // define the transition
        transitions.add(new Transition(start, pending, EventType.DEVICE));
        transitions.add(new Transition(pending, completed, EventType.DEVICE));
        // Start the state machine
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        return EzeStatus.SUCCESS;
    }


}
