/*
 * Final state reached on success or error. On ENTER it reports the run's result through a
 * DEVICE_DIAGNOSTIC callback, and it ignores all other events.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class DiagnosticCompletedState extends DiagnosticBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			// The ENTER event's data must be a StateMachineOutput. Both branches send the output's
			// own status and data, so a DEVICE_DISCONNECTED output reports DEVICE_DISCONNECTED.
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			if(stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				fsm.sendCallBackEvent(EzeEvent.DEVICE_DIAGNOSTIC, 
						EzeStatus.SUCCESS, stateMachineOutput.getData());
			} else {
				fsm.sendCallBackEvent(EzeEvent.DEVICE_DIAGNOSTIC, 
						stateMachineOutput.getStatus(), stateMachineOutput.getData());
			}
			break;

		default:
			break;
		}

	}
			
}
