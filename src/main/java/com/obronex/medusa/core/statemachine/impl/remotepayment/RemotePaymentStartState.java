/*
 * Entry step of the run. On ENTER it validates the amount and builds the pay request from the
 * caller's input with a fresh nonce. It saves that nonce and the P2P request id under the
 * session's auth token, moves to pending and sends the request. A negative amount ends with
 * INVALID_AMOUNT and sends nothing, while zero passes. ABORT here ends the run as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.RemotePayRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.UUIDUtils;

public class RemotePaymentStartState extends RemotePaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			EzeTransactionInput transactionInput = fsm.stateMachineData
					.getTransactionInput();
			if(transactionInput.getAmount() < 0)
			{
				fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
			}
			else
			{
			RemotePayRequest remotePayRequest = new RemotePayRequest();
			remotePayRequest.cloneFields(transactionInput);
			remotePayRequest.setAgentMobileNumber(transactionInput
					.getAgentMobileNumber());
			// The nonce is recorded as a diagnostics event and stored so the completed state can
			// clear it by auth token on failure.
			String nonce = UUIDUtils.generateUUID("");
			MedusaDiagnostics.getInstance().insertEvent("CurrNnce", nonce);
			remotePayRequest.setNonce(nonce);
			MedusaConfig.resolve(INonceStorage.class).saveNonce(
					SessionManager.getInstance().getCurrentSession()
							.getAuthToken(), nonce);
			MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(
					SessionManager.getInstance().getCurrentSession()
							.getAuthToken(),
					fsm.stateMachineData.getTransactionInput()
							.getP2pRequestId());
			fsm.makeTransition(fsm.pending, event);
			fsm.sendDataToServer(APIType.REMOTE_PAY, remotePayRequest);
			}
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		}

	}

}
