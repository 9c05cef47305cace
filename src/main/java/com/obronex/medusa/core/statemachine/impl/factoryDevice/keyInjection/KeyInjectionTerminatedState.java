/*
 * Error and abort end state. On ENTER it aborts the device manager if one was obtained; the
 * manager is null when the start state never found a connected device. It then reports the
 * output's status as a KEY_INJECTION callback with no data.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class KeyInjectionTerminatedState extends KeyInjectionBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			if (fsm.iDeviceManager != null) {
				fsm.iDeviceManager.abort();
			}
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event
					.getEventData();
			fsm.sendCallBackEvent(EzeEvent.KEY_INJECTION, stateMachineOutput.getStatus(), null);
			break;
		default:
			break;
		}
	}
}
