/*
 * Turns the server's charge-slip reply into a final state. A successful ChargeSlipResponse
 * finishes the machine with that response. A local failure becomes NETWORK_ERROR, an expired
 * session becomes SESSION_INVALID, and any other server error becomes SERVER_ERROR with the
 * server's code and message. An ABORT event finishes the machine as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.getchargeslip;

import com.obronex.medusa.api.response.beans.ChargeSlipResponse;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class GetChargeSlipPendingState extends GetChargeSlipBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
			case API:
				// Any payload that is not a ChargeSlipResponse, null included, is treated as a
				// network error.
				if (event.getEventData() instanceof ChargeSlipResponse) {
					ChargeSlipResponse response = (ChargeSlipResponse) event.getEventData();
					if (response.isSuccess()) {
						fsm.moveToFinalStateOnSuccess(event.getEventType(), response);
					} else if (response.isLocal()) {
						fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
					} else if (response.isLoginSessionExpired()) {
						fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
					} else {
						EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
						ezeStatusInfo.setCode(response.getErrorCode());
						ezeStatusInfo.setMessage(response.getErrorMessage());
						fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, ezeStatusInfo);
					}
				} else {
					fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
				}
				break;
			case ABORT:
				fsm.moveToFinalStateOnAbort();
				break;
		}
	}
}
