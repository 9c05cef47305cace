/*
 * Reports how the login state machine ended: on entering, the status carried by the
 * StateMachineOutput event data is sent to the caller as a LOGIN_RESULT callback with no further
 * details.
 */
package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class LoginTerminatedState extends LoginBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event
					.getEventData();

			fsm.sendCallBackEvent(EzeEvent.LOGIN_RESULT, stateMachineOutput.getStatus(), null);

			break;
		default:
			break;
		}

	}
}
