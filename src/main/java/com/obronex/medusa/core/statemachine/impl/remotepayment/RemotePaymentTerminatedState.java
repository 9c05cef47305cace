/*
 * Final state that, on entry, reports the status carried in the entering event as the transaction
 * result, always without data.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class RemotePaymentTerminatedState extends RemotePaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event
					.getEventData();
			fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT,
					stateMachineOutput.getStatus(), null);
			break;
		}
	}

}
