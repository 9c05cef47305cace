/*
 * Begins a UPI QR payment on ENTER. It rejects a negative amount and builds the pay request from
 * the transaction input with a fresh nonce. It records the nonce and the caller's P2P request id
 * in nonce storage under the session auth token, then moves to pending and sends the request.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.PayUPIQRRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.UUIDUtils;

public class UpiQRPaymentStartState extends UpiQRPaymentBaseState{

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER: {

                EzeTransactionInput transactionInput = fsm.stateMachineData.getTransactionInput();

                // Zero passes this check; only amounts below zero end with INVALID_AMOUNT, and the
                // return skips sending any request.
                if (transactionInput.getAmount() < 0) {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                    return;
                }

                PayUPIQRRequest payUPIQRRequest = new PayUPIQRRequest();

                payUPIQRRequest.cloneFields(transactionInput);

                //nonce
                String currentNonce = UUIDUtils.generateUUID("");
                payUPIQRRequest.setNonce(currentNonce);

                MedusaDiagnostics.getInstance().insertEvent("CurrNnce", currentNonce);

                fsm.stateMachineData.setNonce(currentNonce);

                // Both values are keyed by the session auth token, which the fetch, pending and
                // completed states use to read them back or remove them.
                MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());

                // The transition comes before the send so the pay response is handled by pending,
                // which processes API events, rather than by this state.
                fsm.makeTransition(fsm.pending, event);
                fsm.sendDataToServer(APIType.PAY_UPI_QR, payUPIQRRequest);
                break;
            }
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
