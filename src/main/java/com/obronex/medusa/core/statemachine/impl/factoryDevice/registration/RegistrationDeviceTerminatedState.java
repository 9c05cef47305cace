/*
 * Terminal error state for device registration. On entry it aborts any device manager the machine
 * holds, then reports the output's status to the SDK callback as a DEVICE_REGISTRATION event with
 * no data. Later events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class RegistrationDeviceTerminatedState extends RegistrationDeviceBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			if (fsm.iDeviceManager != null) {
				fsm.iDeviceManager.abort();
			}
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			fsm.sendCallBackEvent(EzeEvent.DEVICE_REGISTRATION, stateMachineOutput.getStatus(), null);
			break;
		case ABORT:
		case API:
		case DEVICE:
		default:
			break;
		}

	}

}
