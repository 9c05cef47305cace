/*
 * State machine contract: an init step reporting an EzeStatus, plus an event handler.
 */
package com.obronex.medusa.core.statemachine;

import com.obronex.medusa.sdk.EzeStatus;

public interface IFiniteStateMachine {

    EzeStatus init();

    void handleEvent(StateMachineEvent event);
}
