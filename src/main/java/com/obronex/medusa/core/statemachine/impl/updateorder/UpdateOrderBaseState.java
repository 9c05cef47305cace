/*
 * Shared base for the order-update states. setFsm casts the machine to UpdateOrderFSM, so handing
 * it any other machine type throws ClassCastException.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class UpdateOrderBaseState extends State {
	protected UpdateOrderFSM fsm;
	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		this.fsm = (UpdateOrderFSM) fsm;
	}

}
