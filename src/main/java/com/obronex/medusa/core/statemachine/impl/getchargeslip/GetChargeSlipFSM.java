/*
 * Runs one charge-slip fetch for a single transaction id. The constructor puts the four
 * charge-slip states into the inherited start, pending, completed and terminated slots. It also
 * stores the id in stateMachineData, where the start state reads it. init runs the inherited setup
 * and then dispatches an ENTER event.
 */
package com.obronex.medusa.core.statemachine.impl.getchargeslip;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class GetChargeSlipFSM extends SimpleAPIStateMachine {

	protected GetChargeSlipData stateMachineData;

	public GetChargeSlipFSM(String txnId, EzeCallback callback, EzeSessionInfo ezeSessionInfo) {
		super(callback, ezeSessionInfo);
        start = new GetChargeSlipStartState();
        pending = new GetChargeSlipPendingState();
        completed = new GetChargeSlipCompletedState();
        terminated = new GetChargeSlipTerminatedState();

		stateMachineData = new GetChargeSlipData();
		stateMachineData.setTxnId(txnId);
    }

	@Override
	public EzeStatus init() {
		super.init();
		StateMachineEvent stateMachineEvent = new StateMachineEvent();
		stateMachineEvent.setEventType(EventType.ENTER);
		handleEvent(stateMachineEvent);
		// SUCCESS is returned whatever the ENTER handling did, so validation failures show up only
		// through the final-state transitions.
		return EzeStatus.SUCCESS;
	}
}
