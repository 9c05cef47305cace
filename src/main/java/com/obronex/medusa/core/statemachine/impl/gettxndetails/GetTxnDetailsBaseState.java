/*
 * Base class for the transaction-details states; it holds the machine they drive, typed as a
 * GetTxnDetailsFSM.
 */
package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class GetTxnDetailsBaseState extends State {

	protected GetTxnDetailsFSM fsm;

	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		// The cast throws ClassCastException if a different machine type is passed in.
		this.fsm = (GetTxnDetailsFSM) fsm;
	}

}
