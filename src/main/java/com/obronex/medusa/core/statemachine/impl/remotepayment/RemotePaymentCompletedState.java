/*
 * Final state that reports the transaction result to the callback on entry. The entering event
 * carries the outcome as status plus data. A success sends its data serialized to JSON. Any other
 * status sends the raw data unchanged.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.json.GsonUtils;

public class RemotePaymentCompletedState extends RemotePaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			StateMachineOutput stateMachineOutput = (StateMachineOutput) event
					.getEventData();
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS,
						GsonUtils
								.getJsonStringForObject(stateMachineOutput.getData()));
			} else {
				// CHECK_PREV_TXN_STATUS means the outcome is unknown, so the nonce and P2P request
				// id saved under this session's auth token are kept for a later check; every other
				// failure discards both before the result is sent.
				if (stateMachineOutput.getStatus() != EzeStatus.CHECK_PREV_TXN_STATUS) {
					MedusaConfig
							.resolve(INonceStorage.class)
							.removeNonce(
									SessionManager.getInstance()
											.getCurrentSession().getAuthToken());
					MedusaConfig
							.resolve(INonceStorage.class)
							.removeP2PRequestId(
									SessionManager.getInstance()
											.getCurrentSession().getAuthToken());
				}
				fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT,
						stateMachineOutput.getStatus(), stateMachineOutput.getData());
			}

			break;
		}
	}

}
