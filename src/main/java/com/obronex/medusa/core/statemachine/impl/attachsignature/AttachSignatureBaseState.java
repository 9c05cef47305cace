/*
 * Base for the attach-signature states: setFsm narrows the generic machine to AttachSignatureFSM,
 * so each state can reach its data and transitions.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class AttachSignatureBaseState extends State {

	protected AttachSignatureFSM fsm;

	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		this.fsm = (AttachSignatureFSM) fsm;
	}
}
