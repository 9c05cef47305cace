/*
 * When the machine ends in its terminated state, sends the caller an error callback for the
 * charge-slip event. The callback carries the output status and no data.
 */
package com.obronex.medusa.core.statemachine.impl.getchargeslip;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class GetChargeSlipTerminatedState extends GetChargeSlipBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			// The event data is expected to be a StateMachineOutput.
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			// send error Callback
			fsm.sendCallBackEvent(EzeEvent.GET_CHARGE_SLIP, stateMachineOutput.getStatus(), null);

			break;
		}

	}

}
