/*
 * On ENTER, builds and sends a transaction-details request; on ABORT, ends the machine. At least
 * one of the transaction id and the order id must have text, or the machine ends with
 * INVALID_TXN_ID.
 */
package com.obronex.medusa.core.statemachine.impl.gettxndetails;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.GetTxnDetailsRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class GetTxnDetailsStartState extends GetTxnDetailsBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			String txnId = fsm.stateMachineData.getTxnId();
			String orderId = fsm.stateMachineData.getOrderId();
			if (!StringUtils.hasText(txnId) && !StringUtils.hasText(orderId)) {
				fsm.moveToFinalStateOnError(EzeStatus.INVALID_TXN_ID);
				return;
			}
			GetTxnDetailsRequest getTxnDetailsRequest = new GetTxnDetailsRequest();
			// Each id is set only when it has text, so a request may carry just one of them; the
			// order id is sent as the external reference number.
			if (StringUtils.hasText(txnId)) {
				getTxnDetailsRequest.setTxnId(txnId);
			}
			if(StringUtils.hasText(orderId)){
				getTxnDetailsRequest.setExternalRefNumber(orderId);
			}
			getTxnDetailsRequest.setAdvCheckStatus(fsm.stateMachineData.isAdvanceCheckStatus());
			fsm.makeTransition(fsm.pending, event);
			fsm.sendDataToServer(APIType.GET_TXN_DETAILS, getTxnDetailsRequest);
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		}
	}
}
