/*
 * On ENTER, builds the signature request from the stored inputs, moves to pending and sends the
 * request to the server. With neither a transaction id nor a cached reference, it ends at once
 * with INVALID_TXN_ID. An ABORT here ends the machine before anything is sent.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.AttachSignatureRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class AttachSignatureStartState extends AttachSignatureBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			final String txnId = fsm.stateMachineData.getTxnId();
			final String cachedRef = fsm.stateMachineData.getCachedRef();
			// Either identifier with text is enough to proceed.
			if (StringUtils.hasText(txnId) || StringUtils.hasText(cachedRef)) {
				final AttachSignatureRequest attachSignatureRequest = new AttachSignatureRequest();
				attachSignatureRequest.setTxnId(txnId);
				attachSignatureRequest.setAmountAdditional(fsm.stateMachineData.getTipAmount());
				final EzeImage ezeImage = fsm.stateMachineData.getEzeImage();
				// The request copies its image fields from the EzeImage.
				attachSignatureRequest.cloneFields(ezeImage);
				attachSignatureRequest.setEmiId(fsm.stateMachineData.getEmiId());

				// The transition comes before the send, so the API reply is handled by the pending
				// state rather than the start state.
				fsm.makeTransition(fsm.pending, event);
				fsm.sendDataToServer(APIType.SIGNATURE, attachSignatureRequest);
			} else {
				fsm.moveToFinalStateOnError(EzeStatus.INVALID_TXN_ID);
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
