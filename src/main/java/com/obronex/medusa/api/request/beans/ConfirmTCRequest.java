/*
 * Request bean that adds a transaction id, device data, a p2p request id and a nonce to the device
 * fields of DeviceRelatedRequest.
 */
package com.obronex.medusa.api.request.beans;

public class ConfirmTCRequest extends DeviceRelatedRequest {

    private String txnId;
    /**
     * Stays false until setExternalDevice is called.
     */
    private boolean externalDevice;
	private String obronexDeviceData;
    private String p2pRequestId;
    private String nonce;

	public String getObronexDeviceData() {
		return obronexDeviceData;
	}

	public void setObronexDeviceData(String obronexDeviceData) {
		this.obronexDeviceData = obronexDeviceData;
	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public boolean isExternalDevice() {
		return externalDevice;
	}

	public void setExternalDevice(boolean externalDevice) {
		this.externalDevice = externalDevice;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getP2pRequestId() {
		return p2pRequestId;
	}

	public void setP2pRequestId(String p2pRequestId) {
		this.p2pRequestId = p2pRequestId;
	}


	
}
