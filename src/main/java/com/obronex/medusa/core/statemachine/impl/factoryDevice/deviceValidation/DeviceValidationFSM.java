/*
 * Validates the connected device as a state machine. The constructor plugs in its four states and
 * keeps the deviceTypes string. init adds DEVICE transitions from start to pending and from
 * pending to completed on top of the generic ones, then fires ENTER. The start state moves to
 * pending, which reads the device's serial, bank ids and battery, sends them to the server, and
 * ends the machine from the reply.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class DeviceValidationFSM extends SimpleAPIStateMachine {
    /**
     * Created in the constructor and read by the processing state when it builds the server
     * request.
     */
    protected DeviceValidationData stateMachineData;
    /**
     * Stays null until the start state takes it from the connected device; the processing state
     * and the terminated state use it afterwards.
     */
    protected IDeviceManager iDeviceManager;

    public DeviceValidationFSM(final EzeCallback ezeCallback, final EzeSessionInfo sessionInfo, String deviceTypes) {
        super(ezeCallback, sessionInfo);

        start = new DeviceValidationStartState();
        pending = new DeviceValidationProcessingState();
        this.terminated = new DeviceValidationTerminatedState();
        completed = new DeviceValidationCompletedState();

        stateMachineData = new DeviceValidationData();
        stateMachineData.setDeviceTypes(deviceTypes);
    }

    @Override
    public EzeStatus init() {
        // Register the generic state machine Transitions
        super.init();

        // State machine specific Transitions
        transitions.add(new Transition(start, pending, EventType.DEVICE));
        // These are added after super.init, so the generic transitions are registered first.
        transitions.add(new Transition(pending, completed, EventType.DEVICE));

        // Trigger the enter event
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        // init returns SUCCESS whatever the ENTER handling leads to; the outcome reaches the
        // caller through the DEVICE_VALIDATION callback sent by the final states.
        handleEvent(initEvent);

        return EzeStatus.SUCCESS;
    }

}
