/*
 * Adds an encoded charge slip image string, a receipt URL, a transaction id and a compressed flag
 * to BaseResponse.
 */
package com.obronex.medusa.api.response.beans;

public class ChargeSlipResponse extends BaseResponse {

	private String encodedImageString;
	private String receiptUrl;
	private String txnId;
	private boolean compressed;

	public String getEncodedImageString() {
		return encodedImageString;
	}

	/**
	 * The parameter is named chargeSlip, but the setter stores it as the encoded image string.
	 */
	public void setEncodedImageString(String chargeSlip) {
		this.encodedImageString = chargeSlip;
	}

	public String getReceiptUrl() {
		return receiptUrl;
	}

	public void setReceiptUrl(String receiptUrl) {
		this.receiptUrl = receiptUrl;
	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
