package com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class DemoKeyInjectionTerminatedState extends DemoKeyInjectionBaseState {


    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        // called when FSM comes in this state.
        case ENTER:
            // Abort the device here
            if (fsm.iDeviceManager != null) {
                fsm.iDeviceManager.abort();
            }
            // Event data is the StateMachineOutput from the final-state call; only its status is
            // reported, with null data, unlike the completed state.
            StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();

            // Send the callback according to the scenario
            fsm.sendCallBackEvent(EzeEvent.KEY_INJECTION, stateMachineOutput.getStatus(), null);
            break;
        default:
            break;
        }
    }
}
