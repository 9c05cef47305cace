/*
 * Waits for the server reply to the signature request and maps it to a final state. Success takes
 * the completed path, and failures become NETWORK_ERROR, SESSION_INVALID or SERVER_ERROR. An ABORT
 * while waiting ends the machine through the abort path.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.api.response.beans.AttachSignatureResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class AttachSignaturePendingState extends AttachSignatureBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case API:
			final AttachSignatureResponse attachSignatureResponse = (AttachSignatureResponse) event.getEventData();
			// The checks run in order, so a local failure is reported as a network error before
			// the session-expired flag is looked at.
			if (attachSignatureResponse.isSuccess()) {
				fsm.moveToFinalStateOnSuccess(event.getEventType(), attachSignatureResponse);
			} else if (attachSignatureResponse.isLocal()) {
				fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
			} else if (attachSignatureResponse.isLoginSessionExpired()) {
				fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
			} else {
				// The server's own error code and message reach the caller inside the status info.
				EzeStatusInfo statusInfo = new EzeStatusInfo();
				statusInfo.setCode(attachSignatureResponse.getErrorCode());
				statusInfo.setMessage(attachSignatureResponse.getErrorMessage());
				fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
			}
			break;

		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		default:
			break;
		}
	}
}
