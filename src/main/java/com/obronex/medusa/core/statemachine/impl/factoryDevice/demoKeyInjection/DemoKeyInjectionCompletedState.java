/*
 * Final success state of the demo key injection machine: on entry it sends the KEY_INJECTION
 * callback with the status and data of the output object it was entered with.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class DemoKeyInjectionCompletedState extends DemoKeyInjectionBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        // Only ENTER is handled; every later event reaching this state is ignored.
        switch (event.getEventType()) {
        // called when FSM comes in this state.
            case ENTER:
                // The event data must be a StateMachineOutput, otherwise the cast throws; both
                // branches below forward its status and data unchanged.
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.KEY_INJECTION,EzeStatus.SUCCESS,stateMachineOutput.getData());
                } else {
                    fsm.sendCallBackEvent(EzeEvent.KEY_INJECTION, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                }
                break;
        }
    }
}
