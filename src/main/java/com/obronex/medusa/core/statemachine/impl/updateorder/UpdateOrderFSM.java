/*
 * Sets up the order-update machine. The constructor fills the four state slots with this package's
 * states and keeps the caller's JSON in an UpdateOrderData. Calling init then fires an ENTER
 * event, and the start state's handling of that event builds and sends the request.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

import org.json.JSONObject;

public class UpdateOrderFSM extends SimpleAPIStateMachine {
	protected UpdateOrderData stateMachineData;

	public UpdateOrderFSM(JSONObject inputJson, EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
		super(ezeCallback, sessionInfo);
		start = new UpdateOrderStartState();
		pending = new UpdateOrderPendingState();
		completed = new UpdateOrderCompletedState();
		terminated = new UpdateOrderTerminatedState();
		stateMachineData = new UpdateOrderData();
		stateMachineData.setInput(inputJson);
	}

	@Override
	public EzeStatus init() {
		super.init();
		// init returns SUCCESS even if building the request fails, so such errors reach the caller
		// only through the callback.
		StateMachineEvent initEvent = new StateMachineEvent();
		initEvent.setEventType(EventType.ENTER);
		handleEvent(initEvent);
		return EzeStatus.SUCCESS;
	}
}
