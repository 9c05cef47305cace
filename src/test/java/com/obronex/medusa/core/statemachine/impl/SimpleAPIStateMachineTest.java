package com.obronex.medusa.core.statemachine.impl;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;

import org.junit.Test;

/**
 * A final state whose handler fails does not throw out of the machine to the caller.
 */
public class SimpleAPIStateMachineTest {

    static class Start extends State {
        SimpleAPIStateMachine fsm;
        public void setFsm(SimpleAPIStateMachine fsm) { this.fsm = fsm; }
        public void handleEvent(StateMachineEvent event) { fsm.moveToFinalStateOnSuccess(EventType.ENTER, null); }
    }

    static class FailingCompleted extends State {
        public void setFsm(SimpleAPIStateMachine fsm) { }
        public void handleEvent(StateMachineEvent event) { throw new IllegalArgumentException("handler failed"); }
    }

    static class Idle extends State {
        public void setFsm(SimpleAPIStateMachine fsm) { }
        public void handleEvent(StateMachineEvent event) { }
    }

    @Test
    public void failingCompletedHandlerDoesNotEscape() {
        SimpleAPIStateMachine fsm = new SimpleAPIStateMachine(null, null) {
            {
                start = new Start();
                pending = new Idle();
                completed = new FailingCompleted();
                terminated = new SimpleAPIStateMachineTest.Idle() { };
            }
        };
        fsm.init();
        StateMachineEvent enter = new StateMachineEvent();
        enter.setEventType(EventType.ENTER);
        fsm.handleEvent(enter);
    }
}
