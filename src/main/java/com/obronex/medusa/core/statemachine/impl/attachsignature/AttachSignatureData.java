/*
 * Mutable holder for the inputs of one attach-signature call. The AttachSignatureFSM constructor
 * fills it once, and the start state reads it to build the server request.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeImage;

public class AttachSignatureData extends StateMachineData {
	private String txnId;
	/**
	 * If neither this nor txnId has text, the start state ends the run with INVALID_TXN_ID.
	 */
	private String cachedRef;
	private EzeImage ezeImage;
	/**
	 * Copied into the request as its additional amount.
	 */
	private double tipAmount;
	/**
	 * Passed through unchanged as the request's EMI id.
	 */
	private long emiId;

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public String getCachedRef() {
		return cachedRef;
	}

	public void setCachedRef(String cachedRef) {
		this.cachedRef = cachedRef;
	}

	public EzeImage getEzeImage() {
		return ezeImage;
	}

	public void setEzeImage(EzeImage ezeImage) {
		this.ezeImage = ezeImage;
	}

	public double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}
	
	

	public long getEmiId() {
		return emiId;
	}

	public void setEmiId(long emiId) {
		this.emiId = emiId;
	}

}
