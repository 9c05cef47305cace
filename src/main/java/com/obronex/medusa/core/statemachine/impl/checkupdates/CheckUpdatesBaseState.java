/*
 * Common base for the check-updates states, giving each state a typed reference to the
 * CheckUpdatesFSM that owns it.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class CheckUpdatesBaseState extends State {
    protected CheckUpdatesFSM        fsm;

    public CheckUpdatesBaseState() {
        
    }
    
    /**
     * The cast means this must be called with a CheckUpdatesFSM; any other SimpleAPIStateMachine
     * throws ClassCastException.
     */
    public void setFsm(SimpleAPIStateMachine simpleAPIStateMachine) {
        this.fsm = (CheckUpdatesFSM) simpleAPIStateMachine;
    }

    
    
    
}
