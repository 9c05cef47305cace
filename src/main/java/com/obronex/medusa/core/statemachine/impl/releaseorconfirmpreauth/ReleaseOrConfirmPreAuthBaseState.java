/*
 * Base for the pre-auth release and confirm states, giving each a typed handle on its machine.
 */
package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class ReleaseOrConfirmPreAuthBaseState extends State {
    protected ReleaseOrConfirmPreAuthFSM fsm;

    public void setFsm(SimpleAPIStateMachine fsm) {
        // Any machine other than a ReleaseOrConfirmPreAuthFSM fails this cast.
        this.fsm = (ReleaseOrConfirmPreAuthFSM) fsm;
    }

}
