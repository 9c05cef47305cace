/*
 * Wires the remote-payment flow as a state machine. Start sends the pay request and moves to
 * pending. Pending waits for a final notification or a timer. Fetch then queries the transaction
 * status, and the run ends in completed or terminated. The constructor builds the states, stores
 * the caller's input and registers fetch with its transitions. init then fires ENTER to start the
 * run.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class RemotePaymentFSM extends SimpleAPIStateMachine {

	protected RemotePaymentData stateMachineData;

	/**
	 * Status-query state; unlike start, pending, completed and terminated it is declared in this
	 * class, so the constructor adds it to states itself.
	 */
	protected State fetch;

	public RemotePaymentFSM(EzeTransactionInput tranxInput,
			EzeCallback ezeCallback, EzeSessionInfo ezeSessionInfo) {
		super(ezeCallback, ezeSessionInfo);
		start = new RemotePaymentStartState();
		pending = new RemotePaymentPendingState();
		fetch = new RemotePaymentFetchState();
		completed = new RemotePaymentCompletedState();
		terminated = new RemotePaymentTerminatedState();
		stateMachineData = new RemotePaymentData();
		stateMachineData.setTransactionInput(tranxInput);
		states.add(fetch);
		transitions.add(new Transition(pending, fetch,
				EventType.NOTIFICATION));
		transitions.add(new Transition(pending, completed,
				EventType.NOTIFICATION));
		transitions.add(new Transition(pending, fetch,
				EventType.TIMER_EXPIRY));
		transitions.add(new Transition(fetch, terminated,
				EventType.ABORT));
		transitions.add(new Transition(fetch, completed,
				EventType.API));
		transitions.add(new Transition(fetch, completed,
				EventType.ENTER));
	}

	@Override
	public EzeStatus init() {
		super.init();
		StateMachineEvent initEvent = new StateMachineEvent();
		initEvent.setEventType(EventType.ENTER);
		// Without this ENTER event the start state would never validate the amount or send the pay
		// request.
		handleEvent(initEvent);
		return EzeStatus.SUCCESS;
	}

}
