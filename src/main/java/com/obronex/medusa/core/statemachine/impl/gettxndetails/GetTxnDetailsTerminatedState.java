/*
 * When the machine ends in its terminated state, sends the caller an error callback for the
 * transaction-details event. The callback carries the output status and no data.
 */
package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class GetTxnDetailsTerminatedState extends GetTxnDetailsBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			// The event data is expected to be a StateMachineOutput.
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			// send error Callback
			fsm.sendCallBackEvent(EzeEvent.CHECK_TXN_DETAILS_RESULT, stateMachineOutput.getStatus() , null);

			break;
		}

	}

}
