/*
 * Mutable data shared by the states of one remote-payment run: the caller's transaction input, set
 * at construction, and the transaction id recorded once the server accepts the pay request.
 */
package com.obronex.medusa.core.statemachine.impl.remotepayment;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class RemotePaymentData extends StateMachineData {
	private EzeTransactionInput transactionInput;
	private String nonce ;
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
