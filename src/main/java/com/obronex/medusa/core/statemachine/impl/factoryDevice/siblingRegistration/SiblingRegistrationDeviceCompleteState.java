/*
 * Final success state. On entry it reports the machine's outcome to the SDK callback as a
 * DEVICE_REGISTRATION event, and an ABORT received here still goes through the machine's abort
 * path.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class SiblingRegistrationDeviceCompleteState extends SiblingRegistrationDeviceBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			// On SUCCESS the response data is serialized to a JSON string; any other status passes
			// the data object through unchanged.
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS)
				fsm.sendCallBackEvent(EzeEvent.DEVICE_REGISTRATION, EzeStatus.SUCCESS,
						GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
			else
				fsm.sendCallBackEvent(EzeEvent.DEVICE_REGISTRATION, stateMachineOutput.getStatus(), stateMachineOutput.getData());
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		case API:
		case DEVICE:
		default:
			break;
		}

	}

}
