/*
 * Maps the server's transaction-details reply to a final state. On success, it first attaches the
 * P2P request id from nonce storage, looked up by the current session's auth token, then finishes
 * with the response. A local failure becomes NETWORK_ERROR, an expired session becomes
 * SESSION_INVALID, and any other failure becomes SERVER_ERROR with the server's code and message.
 * ABORT finishes the machine as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.api.response.beans.GetTxnDetailsResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;

public class GetTxnDetailsPendingState extends GetTxnDetailsBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case API:
			// The payload is cast without a type check, so this case expects a
			// GetTxnDetailsResponse.
			GetTxnDetailsResponse getTxnDetailsResponse = (GetTxnDetailsResponse) event.getEventData();
			if (getTxnDetailsResponse.isSuccess()) {
				getTxnDetailsResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
				fsm.moveToFinalStateOnSuccess(event.getEventType(), getTxnDetailsResponse);
			} else if (getTxnDetailsResponse.isLocal()) {
				fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
			} else if (getTxnDetailsResponse.isLoginSessionExpired()) {
				fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
			} else {
				EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
				ezeStatusInfo.setCode(getTxnDetailsResponse.getErrorCode());
				ezeStatusInfo.setMessage(getTxnDetailsResponse.getErrorMessage());
				fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, ezeStatusInfo);
			}
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		}
	}
}
