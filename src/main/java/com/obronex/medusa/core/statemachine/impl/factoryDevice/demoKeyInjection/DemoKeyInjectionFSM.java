/*
 * Runs a demo key injection as a state machine. The constructor plugs in its four states and
 * stores the three input strings. init registers the generic transitions and then fires ENTER, so
 * the start state performs the whole injection. Results reach the caller only through the
 * KEY_INJECTION callback sent by the final states.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

/**
 * This class handles the state machine responsible for demo key injection to the device.
 */
public class DemoKeyInjectionFSM extends SimpleAPIStateMachine {
    /**
     * Inputs copied in by the constructor and read by the start state when it calls demoKeyInject.
     */
    protected DemoKeyInjectionData statemachineData;
    /**
     * Stays null until the start state takes it from the connected device; the terminated state
     * checks for null before aborting.
     */
    protected IDeviceManager iDeviceManager;

    public DemoKeyInjectionFSM(final EzeCallback ezeCallback, final EzeSessionInfo sessionInfo, String ksn, String pinBDK, String dataBDK) {
        super(ezeCallback, sessionInfo);

        // Each state instance is used by this machine alone, since it stores the machine given to
        // it through setFsm.
        start = new DemoKeyInjectionStartState();
        pending = new DemoKeyInjectionProcessingState();
        this.terminated = new DemoKeyInjectionTerminatedState();
        completed = new DemoKeyInjectionCompletedState();

        statemachineData = new DemoKeyInjectionData();
        statemachineData.setKsn(ksn);
        statemachineData.setPinBDK(pinBDK);
        statemachineData.setDataBDK(dataBDK);
    }

    @Override
    public EzeStatus init() {
        // Register the generic state machine Transitions
        super.init();

        // Trigger the enter event
        StateMachineEvent initEvent = new StateMachineEvent();
        // super.init must run first so the generic transitions are registered before ENTER is
        // handled.
        initEvent.setEventType(EventType.ENTER);
        // init returns SUCCESS whatever the ENTER handling leads to; success or failure is
        // reported later through the callback, not through this return value.
        handleEvent(initEvent);

        return EzeStatus.SUCCESS;
    }

}
