/*
 * Pending state of the demo key injection machine: it does nothing on ENTER and ignores all other
 * events, because the start state performs the injection itself.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection;

import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class DemoKeyInjectionProcessingState extends DemoKeyInjectionBaseState {


    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case ENTER:
            break;
        }
    }
}
