/*
 * UPI QR payment request. cloneFields runs the shared copy, then copies the QR code type
 * unconditionally, so a null type clears it.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.EzeTransactionInput;

public class PayUPIQRRequest extends PaymentRequest {
	
	private String qrCodeType;

	public String getQrCodeType() {
		return qrCodeType;
	}

	public void setQrCodeType(String qrCodeType) {
		this.qrCodeType = qrCodeType;
	}
	
	@Override
	public void cloneFields(EzeTransactionInput ezeTransactionInput) {
		super.cloneFields(ezeTransactionInput);
		setQrCodeType(ezeTransactionInput.getQrCodeType());
	}
}
