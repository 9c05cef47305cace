/*
 * Reports the final transaction-details result as a CHECK_TXN_DETAILS_RESULT callback when the
 * machine enters its completed state. A SUCCESS status sends the output data as a JSON string. Any
 * other status is forwarded with the data unchanged.
 */
package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class GetTxnDetailsCompletedState extends GetTxnDetailsBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {

		// Only ENTER is handled here; other event types are ignored.
		switch (event.getEventType()) {
		case ENTER:
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				// send success Callback
				fsm.sendCallBackEvent(EzeEvent.CHECK_TXN_DETAILS_RESULT, EzeStatus.SUCCESS , GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
			} else {
				// send error Callback
				fsm.sendCallBackEvent(EzeEvent.CHECK_TXN_DETAILS_RESULT, stateMachineOutput.getStatus() , stateMachineOutput.getData());
			}
			break;
		}

	}

}
