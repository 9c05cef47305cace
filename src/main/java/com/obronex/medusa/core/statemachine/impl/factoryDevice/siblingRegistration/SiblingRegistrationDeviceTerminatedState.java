/*
 * Final error state for sibling registration. On entry it aborts the device manager if the start
 * state obtained one, then reports the final status to the SDK callback as DEVICE_REGISTRATION
 * with no data. Other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class SiblingRegistrationDeviceTerminatedState extends SiblingRegistrationDeviceBaseState {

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
