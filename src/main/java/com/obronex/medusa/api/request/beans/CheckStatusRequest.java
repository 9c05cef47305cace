/*
 * Request bean for the status of one transaction, holding its id, an app error text, a nonce,
 * device data and a p2p request id.
 */
package com.obronex.medusa.api.request.beans;

/**
 * Derives from BaseRequest, so it inherits no device serial fields.
 */
public class CheckStatusRequest extends BaseRequest {
    private String txnId;
    private String appError;
    private String nonce;
    private String obronexDeviceData;
    private String p2pRequestId;

	public String getNonce() {
		return nonce;
	}

	/**
	 * Stores the argument unchanged, and no hex conversion happens here, so callers pass the final
	 * string.
	 */
	public void setNonce(String toHexString) {
		this.nonce = toHexString;		
	}
	
    public String getAppError() {
        return appError;
    }

    public void setAppError(String appError) {
        this.appError = appError;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getObronexDeviceData() {
        return obronexDeviceData;
    }

    public void setObronexDeviceData(String obronexDeviceData) {
        this.obronexDeviceData = obronexDeviceData;
    }

	public String getP2pRequestId() {
		return p2pRequestId;
	}

	public void setP2pRequestId(String p2pRequestId) {
		this.p2pRequestId = p2pRequestId;
	}

}
