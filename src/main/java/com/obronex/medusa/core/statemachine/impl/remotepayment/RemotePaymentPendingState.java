/*
 * Waits for the outcome of the pay request sent by the start state. On an API reply that succeeds,
 * it stores the transaction id and tells the caller the request was raised. A failed reply ends
 * the run with a status chosen by the kind of error. A final-response notification for the same
 * transaction, or expiry of the timer, moves to fetch. Either path then sends a status query with
 * the stored transaction id and the caller's P2P request id.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.api.response.beans.RemotePayNotification;
import com.obronex.medusa.api.response.beans.RemotePaymentResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;

public class RemotePaymentPendingState extends RemotePaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ABORT:
			fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
			break;
		case TIMER_EXPIRY:
			fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
					EzeNotification.CHECKING_THE_STATUS, null);
			CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
			checkStatusRequest.setTxnId(fsm.stateMachineData.getTxnId());
			checkStatusRequest.setP2pRequestId(fsm.stateMachineData
					.getTransactionInput().getP2pRequestId());
			// Moving to fetch before sending means the CHECK_STATUS reply, arriving as an API
			// event, is handled by fetch rather than by this state's API case.
			fsm.makeTransition(fsm.fetch, event);
			fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
			break;
		case API:
			RemotePaymentResponse remotePaymentResponse = (RemotePaymentResponse) event
					.getEventData();
			if (remotePaymentResponse.isSuccess()) {
				// Attaches the P2P request id that the start state saved under this session's auth
				// token.
				remotePaymentResponse.setP2pRequestId(MedusaConfig
						.resolve(INonceStorage.class).getP2PRequestId(
								SessionManager.getInstance()
										.getCurrentSession().getAuthToken()));
				fsm.stateMachineData.setTxnId(remotePaymentResponse.getTxnId());
				fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
						EzeNotification.PAY_REQUEST_RAISED, null);
			} else if (remotePaymentResponse.isLocal()) {
				// A local NETWORK_IO_ERROR ends with CHECK_PREV_TXN_STATUS so the caller checks
				// the earlier transaction; any other local error ends with NETWORK_ERROR.
				if (remotePaymentResponse.getErrorCode().equals(
						ClientErrorCodes.NETWORK_IO_ERROR.name())) {
					fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
				} else {
					fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
				}
			} else {
				if (remotePaymentResponse.isLoginSessionExpired()) {
					fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
				} else {
					EzeStatusInfo statusInfo = new EzeStatusInfo();
					statusInfo.setCode(remotePaymentResponse.getErrorCode());
					statusInfo.setMessage(remotePaymentResponse
							.getErrorMessage());
					fsm.moveToFinalStateOnError(event.getEventType(),
							EzeStatus.SERVER_ERROR, statusInfo);
				}
			}
			break;
		case NOTIFICATION:
			RemotePayNotification remotePayNotification = GsonUtils
					.getObjectFromJson((String) event.getEventData(),
							RemotePayNotification.class);

			// Only a notification that is neither PENDING nor TC_PENDING, has step FINAL_RESPONSE
			// and matches the stored transaction id triggers the fetch. For example, SUCCESS with
			// FINAL_RESPONSE for another transaction id is ignored and the machine stays pending.
			if (!remotePayNotification.getStatus().equalsIgnoreCase("PENDING")
					&& !remotePayNotification.getStatus().equalsIgnoreCase(
							"TC_PENDING")
					&& StringUtils.hasText(remotePayNotification.getPnStep())
					&& remotePayNotification.getPnStep().equalsIgnoreCase(
							"FINAL_RESPONSE")
					&& remotePayNotification.getTxnId().equalsIgnoreCase(
							fsm.stateMachineData.getTxnId())) {
				// The notification makes the timer unnecessary, so it is stopped before the fetch.
				fsm.stopTimer(TimerType.TRANSACTION_NOTIFICATION);
				CheckStatusRequest statusRequest = new CheckStatusRequest();
				statusRequest.setTxnId(fsm.stateMachineData.getTxnId());
				statusRequest.setP2pRequestId(fsm.stateMachineData
						.getTransactionInput().getP2pRequestId());
				fsm.makeTransition(fsm.fetch, event);
				fsm.sendDataToServer(APIType.CHECK_STATUS, statusRequest);

			}
		}

	}

}
