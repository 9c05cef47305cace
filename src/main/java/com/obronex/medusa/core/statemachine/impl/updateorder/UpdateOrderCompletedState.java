/*
 * Final success-path state of the order-update machine. On ENTER it reports the outcome as an
 * ORDER_UPDATE_RESULT callback, and it ignores other events.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class UpdateOrderCompletedState extends UpdateOrderBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			// The ENTER event's data must be a StateMachineOutput, or this cast throws.
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			// A SUCCESS status sends its data as a JSON string, while other statuses send the data
			// unchanged.
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				fsm.sendCallBackEvent(EzeEvent.ORDER_UPDATE_RESULT, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
			} else {
				fsm.sendCallBackEvent(EzeEvent.ORDER_UPDATE_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
			}
			break;
		default:
			break;
		}
	}
}
