/*
 * QR code payment request that adds a QR code type, wallet industry type and wallet provider to
 * the shared payment fields.
 */
package com.obronex.medusa.api.request.beans;

public class QRCodePaymentRequest extends PaymentRequest {
	/**
	 * These fields are public as well as having accessors, so code can write them directly.
	 * cloneFields is inherited unchanged, so none of them comes from the transaction input.
	 */
	public String qrCodeType;
	public String walletIndustryType;
	public String walletProvider;

	public String getQrCodeType() {
		return qrCodeType;
	}

	public void setQrCodeType(String qrCodeType) {
		this.qrCodeType = qrCodeType;
	}

	public String getWalletIndustryType() {
		return walletIndustryType;
	}

	public void setWalletIndustryType(String walletIndustryType) {
		this.walletIndustryType = walletIndustryType;
	}

	public String getWalletProvider() {
		return walletProvider;
	}

	public void setWalletProvider(String walletProvider) {
		this.walletProvider = walletProvider;
	}

}
