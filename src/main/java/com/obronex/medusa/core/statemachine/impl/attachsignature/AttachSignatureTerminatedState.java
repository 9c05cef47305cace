/*
 * On ENTER, passes the event data as the status of an ATTACH_SIGNATURE_RESULT callback with no
 * payload; other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;

public class AttachSignatureTerminatedState extends AttachSignatureBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			fsm.sendCallBackEvent(EzeEvent.ATTACH_SIGNATURE_RESULT, event.getEventData(), null);
			break;
		default:
			break;
		}
	}
}
