/*
 * Holds the per-payment values the UPI QR states share: the caller's transaction input set at
 * construction, the nonce the start state generates, and the transaction id the pending state
 * parses from the QR code URI.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class UpiQRPaymentData extends StateMachineData {

    private EzeTransactionInput transactionInput;
    private String nonce;
    private String txnId;

    public EzeTransactionInput getTransactionInput() {
        return transactionInput;
    }

    public void setTransactionInput(EzeTransactionInput transactionInput) {
        this.transactionInput = transactionInput;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

}
