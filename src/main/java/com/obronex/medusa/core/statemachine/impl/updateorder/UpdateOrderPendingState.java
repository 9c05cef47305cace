/*
 * Waits for the server's reply to the order-update request and ends the machine to match it. An
 * ABORT event ends the machine as aborted, and other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.api.response.beans.UpdateOrderResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class UpdateOrderPendingState extends UpdateOrderBaseState {
	String	localSearchCriteria;
	String	processCode;

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case API:
			UpdateOrderResponse updateOrderResponse = (UpdateOrderResponse) event.getEventData();
			if (updateOrderResponse.isSuccess()) {
				fsm.moveToFinalStateOnSuccess(event.getEventType(), updateOrderResponse);
			} else {
				// A local response is checked before session expiry, so a response that is both
				// gives NETWORK_ERROR.
				if (updateOrderResponse.isLocal()) {
					fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
				} else if (updateOrderResponse.isLoginSessionExpired()) {
					fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
				} else {
					// Any other failure becomes SERVER_ERROR carrying the server's error code and
					// message.
					EzeStatusInfo statusInfo = new EzeStatusInfo();
					statusInfo.setCode(updateOrderResponse.getErrorCode());
					statusInfo.setMessage(updateOrderResponse.getErrorMessage());
					fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
				}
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
