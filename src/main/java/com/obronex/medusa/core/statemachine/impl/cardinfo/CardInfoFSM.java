/*
 * Drives a card-info read as a state machine. The constructor builds the start, processing,
 * completed and terminated states, with processing acting as pending. init registers DEVICE
 * transitions from start to pending and from pending to completed, then sends ENTER to begin.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class CardInfoFSM extends SimpleAPIStateMachine {

	CardInfoData stateMachineData;

	public CardInfoFSM(
			EzeCallback ezeCallback, 
			EzeSessionInfo sessionInfo) {
		super(ezeCallback, sessionInfo);

		start = new CardInfoStartState();
		pending = new CardInfoProcessingState();
		completed = new CardInfoCompletedState();
		terminated = new CardInfoTerminatedState();

		// Created empty, since the constructor takes no card-info inputs.
		stateMachineData = new CardInfoData();
	}

	@Override
	public EzeStatus init() {
		super.init();

		/**
		 * Defining FSM transitions
		 */
		transitions.add(new Transition(start, pending, EventType.DEVICE));
		transitions.add(new Transition(pending, completed, EventType.DEVICE));

		// ENTER is sent only after both transitions exist, so device events arriving after the
		// start can already be routed.
		StateMachineEvent initEvent = new StateMachineEvent();
		initEvent.setEventType(EventType.ENTER);
		handleEvent(initEvent);
		return EzeStatus.SUCCESS;
	}

}
