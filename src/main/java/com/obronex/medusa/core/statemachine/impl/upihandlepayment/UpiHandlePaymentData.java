package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

/**
 * Per-run data shared by all states: the caller's input, the txnId from the pay response, and the
 * nonce made by the start state.
 */
public class UpiHandlePaymentData extends StateMachineData {

	private EzeTransactionInput transactionInput;
	private String txnId;
	private String nonce;

	public EzeTransactionInput getTransactionInput() {
		return transactionInput;
	}

	public void setTransactionInput(EzeTransactionInput transactionInput) {
		this.transactionInput = transactionInput;
	}

	/**
	 * @return the txnId
	 */
	public String getTxnId() {
		return txnId;
	}

	/**
	 * @param txnId the txnId to set
	 */
	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	/**
	 * @return the nonce
	 */
	public String getNonce() {
		return nonce;
	}

	/**
	 * @param nonce the nonce to set
	 */
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
}
