/*
 * Final success state of key injection: on ENTER it reports the machine's output to the caller as
 * a KEY_INJECTION callback, and it ignores all other events.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class KeyInjectionCompletedState extends KeyInjectionBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event
					.getEventData();
			// Either branch forwards the output's data; the first passes SUCCESS, which is the
			// status it just matched.
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				fsm.sendCallBackEvent(EzeEvent.KEY_INJECTION, EzeStatus.SUCCESS,
						stateMachineOutput.getData());
			} else {
				fsm.sendCallBackEvent(EzeEvent.KEY_INJECTION,
						stateMachineOutput.getStatus(), stateMachineOutput.getData());
			}
			break;
		default:
			break;
		}
	}
}
