/*
 * Waits for the server's reply to the confirm-TC upload and turns it into the payment's final
 * outcome. CardPaymentStatePendingDeviceApproval sets finalStatus and tcData in
 * fsm.stateMachineData before moving here. A successful reply ends in success only when
 * finalStatus is SUCCESS, and in an error with that status otherwise. A local failure saves the TC
 * data and ends with CHECK_PREV_TXN_STATUS, as an abort does.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.api.response.beans.ConfirmTCResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;

public class CardPaymentStatePendingTCUpload extends CardPaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent stateMachineEvent) {
		switch (stateMachineEvent.getEventType()) {
		case ABORT:
				fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
			break;

		case API:
			if (stateMachineEvent.getEventData() instanceof ConfirmTCResponse) {
				MedusaDiagnostics.getInstance().insertHopStop("CnfrmTCRes");
				ConfirmTCResponse confirmTCResponse = (ConfirmTCResponse) stateMachineEvent.getEventData();
				// The P2P request id is read from nonce storage for the current session's auth
				// token and copied onto the response.
				String requestId = MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
				confirmTCResponse.setP2pRequestId(requestId);
				// The confirm-TC response replaces payCardResponse, so it is the response that the
				// final-state calls below receive.
				fsm.stateMachineData.payCardResponse = confirmTCResponse;
				if (confirmTCResponse.isSuccess()) {
					// A successful upload does not decide the outcome; finalStatus does. For
					// example, TXN_DECLINED, set when a reversal or decline was uploaded, becomes
					// an error.
					if(fsm.stateMachineData.finalStatus == EzeStatus.SUCCESS){
						fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), fsm.stateMachineData.payCardResponse);
					} else {
						fsm.moveToFinalStateOnError(fsm.stateMachineData.finalStatus);
					}
				} else {
					if (confirmTCResponse.isLocal()) {
						// The hex TC data is saved under the auth token and the current nonce
						// before the payment ends with CHECK_PREV_TXN_STATUS.
						MedusaConfig.resolve(ITCDataStorage.class).saveTCData(SessionManager.getInstance().getCurrentSession().getAuthToken(),
								fsm.stateMachineData.getNonce(), fsm.stateMachineData.tcData);
						fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
					} else {
						if (confirmTCResponse.isLoginSessionExpired()) {
							fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
						} else {
							EzeStatusInfo statusInfo = new EzeStatusInfo();
							statusInfo.setCode(confirmTCResponse.getErrorCode());
							statusInfo.setMessage(confirmTCResponse.getErrorMessage());
							fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
						}
					}
				}
			}
			break;

		default:
			break;
		}

	}

}
