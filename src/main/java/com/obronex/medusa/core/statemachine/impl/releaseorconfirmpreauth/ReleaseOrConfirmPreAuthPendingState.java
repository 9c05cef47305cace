/*
 * Handles the server reply to the release or confirm request and moves to a final state, or ends
 * the flow on abort.
 */
package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.api.response.beans.ReleaseOrConfirmPreAuthResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;

public class ReleaseOrConfirmPreAuthPendingState extends ReleaseOrConfirmPreAuthBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case API:
			ReleaseOrConfirmPreAuthResponse response = (ReleaseOrConfirmPreAuthResponse) event.getEventData();
			if (response.isSuccess()) {
				// On success, the response is given the P2P request id stored for the current
				// session's auth token before it becomes the result.
				response.setP2pRequestId(
						MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
				fsm.moveToFinalStateOnSuccess(event.getEventType(), response);
			} else if (response.isLocal()) {
				fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
			} else if (response.isLoginSessionExpired()) {
				fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
			} else {
				EzeStatusInfo statusInfo = new EzeStatusInfo();
				statusInfo.setCode(response.getErrorCode());
				statusInfo.setMessage(response.getErrorMessage());
				fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
			}
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		}

	}
}
