/*
 * Validates the caller's input on entry. It then creates a fresh nonce and saves it, with the P2P
 * request id, under the current session's auth token. Finally it moves to pending and sends the
 * PAY_UPI_HANDLE request. An ABORT before entry ends the run through the abort path.
 */
package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.PayUPIHandleRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.UUIDUtils;

public class UpiHandlePaymentStartState extends UpiHandlePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                EzeTransactionInput transactionInput = fsm.stateMachineData.getTransactionInput();

                // Only a negative amount is rejected; zero passes this check.
                if (transactionInput.getAmount() < 0) {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                    break;
                } else if (!StringUtils.hasText(transactionInput.getPayerName())) {
                    fsm.moveToFinalStateOnError(EzeStatus.VPA_ADDRESS_INVALID);
                    break;
                }
                PayUPIHandleRequest payUPIHandleRequest = new PayUPIHandleRequest();
                payUPIHandleRequest.cloneFields(transactionInput);
                // The same nonce goes into the request, the shared data and nonce storage. The
                // completed state later removes the stored copy by the same auth token.
                String nonce = UUIDUtils.generateUUID("");
                MedusaDiagnostics.getInstance().insertEvent("CurrNnce", nonce);
                payUPIHandleRequest.setNonce(nonce);
                fsm.stateMachineData.setNonce(nonce);
                MedusaConfig.resolve(INonceStorage.class).
                        saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                MedusaConfig.resolve(INonceStorage.class).
                        saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                // Moving to pending before the send makes the pay response arrive as an API event
                // in the pending state.
                fsm.makeTransition(fsm.pending, event);
                fsm.sendDataToServer(APIType.PAY_UPI_HANDLE, payUPIHandleRequest);

                break;
            case ABORT:

                fsm.moveToFinalStateOnAbort();
                break;
        }

    }
}
