/*
 * Wires the key injection flow. The constructor fills the start, pending, completed and terminated
 * slots with the four key injection states. init then registers the start-to-pending and
 * pending-to-completed transitions on DEVICE events and sends ENTER to begin the run. The start
 * state stores the device manager in iDeviceManager, and the terminated state reads it to abort.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class KeyInjectionFSM extends SimpleAPIStateMachine {

    /**
     * Null until the start state finds a connected device; the terminated state checks for null
     * before calling abort.
     */
    protected IDeviceManager iDeviceManager;
    protected KeyInjectionData statemachineData;
    public KeyInjectionFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        this.start = new KeyInjectionStartState();
        this.pending = new KeyInjectionProcessingState();
        this.completed = new KeyInjectionCompletedState();
        this.terminated = new KeyInjectionTerminatedState();
        statemachineData=new KeyInjectionData();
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
