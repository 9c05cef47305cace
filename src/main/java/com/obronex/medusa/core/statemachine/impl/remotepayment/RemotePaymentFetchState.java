/*
 * Handles the reply to the status query sent from pending and chooses the final status. A
 * successful reply is judged by its nonce status: OPEN counts as success, PENDING leaves the
 * result unknown, and CLOSED becomes a server error built from the transaction details. An
 * unsuccessful reply gives an unknown status when it is local or the session expired. Otherwise it
 * gives a server error with the server's code and message.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.utils.ObronexUtils;

import org.json.JSONException;

public class RemotePaymentFetchState extends RemotePaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ABORT:
			fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
			break;
		case API:
			CheckStatusResponse txnDetailsResponse = (CheckStatusResponse) event
					.getEventData();
			if (txnDetailsResponse.isSuccess()) {
				// A nonce status other than OPEN, PENDING or CLOSED matches no branch and leaves
				// the machine in fetch with no result.
				if (txnDetailsResponse.getNonceStatus().equalsIgnoreCase("OPEN")) {
					fsm.moveToFinalStateOnSuccess(event.getEventType(),
							txnDetailsResponse);
				} else if (txnDetailsResponse.getNonceStatus().equalsIgnoreCase(
						"PENDING")) {
					fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
				} else if (txnDetailsResponse.getNonceStatus().equalsIgnoreCase(
						"CLOSED")) {
					try {
						EzeStatusInfo statusInfo = ObronexUtils
								.createStatusInfoForTransaction(txnDetailsResponse);
						fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR,
								statusInfo);
					} catch (JSONException e) {
						// If the details cannot be turned into status info, an internal error is
						// reported instead.
						fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
						return;
					}

				}
			} else if (txnDetailsResponse.isLocal()) {
				fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
			} else {
				if (txnDetailsResponse.isLoginSessionExpired()) {
					fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
				} else {
					EzeStatusInfo statusInfo = new EzeStatusInfo();
					statusInfo.setCode(txnDetailsResponse.getErrorCode());
					statusInfo
							.setMessage(txnDetailsResponse.getErrorMessage());
					fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR,
							statusInfo);
				}
			}
			break;
		}
	}
}
