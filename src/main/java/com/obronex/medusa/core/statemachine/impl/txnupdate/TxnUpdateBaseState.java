/*
 * Shared base for the transaction-update states. setFsm casts the machine to TxnUpdateFSM, so
 * handing it any other machine type throws ClassCastException.
 */
package com.obronex.medusa.core.statemachine.impl.txnupdate;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class TxnUpdateBaseState extends State {
	protected TxnUpdateFSM fsm;

	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		this.fsm = (TxnUpdateFSM) fsm;
	}

}
