/*
 * Closes an attach-signature run. On ENTER it reads the machine's StateMachineOutput and reports
 * it once as an ATTACH_SIGNATURE_RESULT callback, and it ignores any other event.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class AttachSignatureCompletedState extends AttachSignatureBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			final StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			// On success the data is turned into a JSON string with GsonUtils. On failure the data
			// goes out as it is, together with the failure status.
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				fsm.sendCallBackEvent(
						EzeEvent.ATTACH_SIGNATURE_RESULT,
						EzeStatus.SUCCESS, 
						GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
			} else {
				fsm.sendCallBackEvent(
						EzeEvent.ATTACH_SIGNATURE_RESULT,
						stateMachineOutput.getStatus(), 
						stateMachineOutput.getData());
			}
			break;
		default:
			break;
		}
	}
}
