/*
 * A state bound to its SimpleAPIStateMachine through setFsm; its event handling may throw
 * JSONException.
 */
package com.obronex.medusa.core.statemachine;

import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

import org.json.JSONException;

public interface IState {

    void setFsm(SimpleAPIStateMachine fsm);

    void handleEvent(StateMachineEvent event) throws JSONException;

}
