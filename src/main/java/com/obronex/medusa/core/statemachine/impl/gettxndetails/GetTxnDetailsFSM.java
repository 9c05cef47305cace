/*
 * Runs one transaction-details lookup by transaction id, order id, or both. The constructor puts
 * the four transaction-details states into the inherited slots. It records both ids and the
 * advanced-check flag in stateMachineData, which the start state reads to build its request. init
 * runs the inherited setup and then dispatches an ENTER event.
 */
package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class GetTxnDetailsFSM extends SimpleAPIStateMachine {

	protected GetTxnDetailsData stateMachineData;

	public GetTxnDetailsFSM(String txnId, String orderId,boolean advCheckStatus , EzeCallback callback, EzeSessionInfo ezeSessionInfo) {
		super(callback, ezeSessionInfo);

		start = new GetTxnDetailsStartState();
		pending = new GetTxnDetailsPendingState();
		completed = new GetTxnDetailsCompletedState();
		terminated = new GetTxnDetailsTerminatedState();

		stateMachineData = new GetTxnDetailsData();
		stateMachineData.setTxnId(txnId);
		stateMachineData.setOrderId(orderId);
		stateMachineData.setAdvanceCheckStatus(advCheckStatus);
	}

	@Override
	public EzeStatus init() {
		super.init();
		StateMachineEvent event = new StateMachineEvent();
		event.setEventType(EventType.ENTER);
		handleEvent(event);
		// SUCCESS is returned no matter what the ENTER handling decided.
		return EzeStatus.SUCCESS;
	}
}
