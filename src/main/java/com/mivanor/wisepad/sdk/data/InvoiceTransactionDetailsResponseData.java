/*
 * Holds the details of one invoice transaction as strings that start empty. These cover invoice
 * and reference numbers, date, amount, merchant and card holder details, auth code, rrNo, batch
 * and voucher numbers, card last digits, customer device ID and transaction type. Every setter
 * stores its argument and every getter returns it, with no parsing. The amount and date are
 * therefore whatever text the caller stored.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class InvoiceTransactionDetailsResponseData extends MSDataStore implements Serializable{

	/**
	 * Read and written through getInvoiceNO and setInvoiceNO, whose spelling differs from the
	 * field name.
	 */
	private String invoiceNo = "";
	private String referenceNo = "";
	private String txnDate = "";
	/**
	 * amount is text, and no currency or decimal rule is applied here, so both writer and reader
	 * must agree on its format.
	 */
	private String amount = "";
	private String responseMsg = "";
	private String merchant = "";
	private String cardHolder = "";
	private String transactionNo = "";
	private String authCode = "";
	/**
	 * rrNo has getRRNO and setRRNO as its accessors.
	 */
	private String rrNo = "";
	private String cardHolderMobile = "";
	private String merchantMobile = "";
	private String batchNo = "";
	/**
	 * cardLastDigits is reached through getCard_Last_Digits and setCard_Last_Digits, which contain
	 * underscores the field name lacks.
	 */
	private String cardLastDigits = "";
	private String custDeviceId = "";
	private String transType = "";
	/**
	 * Like the other fields, voucherNo stays an empty string until setVoucherNo is called.
	 */
	private String voucherNo = "";
	
	public String getAmount(){
		return amount;
	}
	
	public String getAuthCode(){
		return authCode;
	}
	
	public String getBatchNo(){
		return batchNo;
	}
	
	public String getCardHolder(){
		return cardHolder;
	}
	
	public String getCardHolderMobile(){
		return cardHolderMobile;
	}
	
	public String getCard_Last_Digits(){
		return cardLastDigits;
	}
	
	public String getCustDeviceId(){
		return custDeviceId;
	}
	
	public String getInvoiceNO(){
		return invoiceNo;
	}
	
	public String getMerchant(){
		return merchant;
	}
	
	public String getMerchantMobile(){
		return merchantMobile;
	}
	
	public String getRRNO(){
		return rrNo;
	}
	
	public String getReferenceNo(){
		return referenceNo;
	}
	
	public String getResponseMsg(){
		return responseMsg;
	}
	
	public String getTransType(){
		return transType;
	}
	
	public String getTransactionNo(){
		return transactionNo;
	}
	
	public String getTxnDate(){
		return txnDate;
	}
	
	public String getVoucherNo(){
		return voucherNo;
	}
	
	public void setAmount(String amount){
		this.amount = amount;
	}
	
	public void setAuthCode(String authCode){
		this.authCode = authCode;
	}

	public void setBatchNo(String batchNo){
		this.batchNo = batchNo;
	}
	
	public void setCardHolder(String cardHolder){
		this.cardHolder = cardHolder;
	}
	
	public void setCardHolderMobile(String cardHolderMobile){
		this.cardHolderMobile = cardHolderMobile;
	}
	
	public void setCard_Last_Digits(String card_Last_Digits){
		this.cardLastDigits = card_Last_Digits;
	}
	
	public void setCustDeviceId(String custDeviceId){
		this.custDeviceId = custDeviceId;
	}
	
	public void setInvoiceNO(String invoiceNO){
		this.invoiceNo = invoiceNO;
	}
	
	public void setMerchant(String merchant){
		this.merchant = merchant;
	}
	
	public void setMerchantMobile(String merchantMobile){
		this.merchantMobile = merchantMobile;
	}
	
	public void setRRNO(String rRNO){
		this.rrNo = rRNO;
	}
	
	public void setReferenceNo(String referenceNo){
		this.referenceNo = referenceNo;
	}
	
	public void setResponseMsg(String responseMsg){
		this.responseMsg = responseMsg;
	}
	
	public void setTransType(String transType){
		this.transType = transType;
	}
	
	public void setTransactionNo(String transactionNo){
		this.transactionNo = transactionNo;
	}
	
	public void setTxnDate(String txnDate){
		this.txnDate = txnDate;
	}
	
	public void setVoucherNo(String voucherNo){
		this.voucherNo = voucherNo;
	}
	
}
