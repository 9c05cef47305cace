/*
 * First state of the cheque-payment flow. On ENTER it validates the transaction input in a fixed
 * order and stops at the first failing field with that field's error status. If every check
 * passes, it builds a PAY_CHEQUE request with a fresh nonce, moves to pending, stores the nonce
 * and P2P request id under the session's auth token and sends the request. ABORT ends the flow
 * through the abort path.
 */
package com.obronex.medusa.core.statemachine.impl.chequepayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.PayChequeRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.UUIDUtils;

import java.util.regex.Pattern;

public class ChequePaymentStartState extends ChequePaymentBaseState {

    public ChequePaymentStartState() {
    }

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                EzeTransactionInput transactionInput = fsm.stateMachineData.getTransactionInput();
                // Only negative amounts are rejected; a zero amount passes this check.
                if (transactionInput.getAmount() < 0) {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                } else if (!StringUtils.hasText(transactionInput.getBankName())) {
                    fsm.moveToFinalStateOnError(EzeStatus.BANK_NAME_INVALID);
                }else if (!StringUtils.hasText(transactionInput.getChequeDate())) {
                    fsm.moveToFinalStateOnError(EzeStatus.CHEQUE_DATE_INVALID);
                }else if(!Pattern.compile("^(19\\d\\d|2\\d\\d\\d)[-](0[1-9]|1[012])[-](0[1-9]|[12][0-9]|3[01])$").matcher(transactionInput.getChequeDate()).matches()){
                    fsm.moveToFinalStateOnError(EzeStatus.CHEQUE_DATE_INVALID_FORMAT);
                }
                else if (!StringUtils.hasText(transactionInput.getChequeNumber())) {
                    fsm.moveToFinalStateOnError(EzeStatus.CHEQUE_NUMBER_INVALID);
                }else if (!(StringUtils.hasText(transactionInput.getBankCode())) || !(ObronexUtils.isIFSCValid(transactionInput.getBankCode()))) {
                    fsm.moveToFinalStateOnError(EzeStatus.BANK_CODE_INVALID);
                }
                
                else {
                    PayChequeRequest payChequeRequest = new PayChequeRequest();
                    payChequeRequest.cloneFields(transactionInput);
                    payChequeRequest.setSignature(transactionInput.getSignature());
                    // A new nonce is generated for each request and is also recorded as a
                    // diagnostics event.
                    String nonce = UUIDUtils.generateUUID("");
                    MedusaDiagnostics.getInstance().insertEvent("CurrNnce", nonce);
                    payChequeRequest.setNonce(nonce);
                    // The transition comes before saving and sending, so the API event answering
                    // the request reaches the pending state, which is the state that handles API
                    // events.
                    fsm.makeTransition(fsm.pending, event);
                    MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), nonce);
                    // The P2P request id is saved so the pending state can attach it to a
                    // successful response; the completed state removes both saved values on
                    // failures other than CHECK_PREV_TXN_STATUS.
                    MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(
                            SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                    this.fsm.sendDataToServer(APIType.PAY_CHEQUE, payChequeRequest);
                }
                break;
            case ABORT:
            	fsm.moveToFinalStateOnAbort();
            default:
                break;
        }

    }

}
