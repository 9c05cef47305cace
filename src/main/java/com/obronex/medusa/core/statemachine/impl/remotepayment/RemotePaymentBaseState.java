/*
 * Gives each remote-payment state a typed handle on its owning machine, so the state can read the
 * shared data and drive transitions.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class RemotePaymentBaseState extends State {
	protected RemotePaymentFSM fsm;

	@Override
	public void setFsm(SimpleAPIStateMachine stateMachine) {
		this.fsm = (RemotePaymentFSM) stateMachine;
	}

}
