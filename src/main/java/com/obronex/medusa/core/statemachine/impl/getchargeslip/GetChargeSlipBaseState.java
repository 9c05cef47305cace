/*
 * Base class for the charge-slip states; it holds the machine they drive, typed as a
 * GetChargeSlipFSM.
 */
package com.obronex.medusa.core.statemachine.impl.getchargeslip;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class GetChargeSlipBaseState extends State {

	protected GetChargeSlipFSM fsm;

	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		// The cast throws ClassCastException if a different machine type is passed in.
		this.fsm = (GetChargeSlipFSM) fsm;
	}

}
