/*
 * Holds the reply of a cash sale as strings that start empty: invoice and voucher numbers, date,
 * terminal and merchant IDs, and amount. Alongside them it keeps a ReceiptData object created for
 * each instance. Accessors store and return values unchanged.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CashSaleResponseData extends MSDataStore implements Serializable{

	private String invoiceNo = "",voucherNo="",date="",tid="",mid="",trxAmount="";
	
	/**
	 * Created per instance so getReceiptData returns a usable object until setReceiptData swaps in
	 * another reference.
	 */
	private ReceiptData receiptData = new ReceiptData();
	
	public String getDate(){
		return date;
	}
	
	public String getInvoiceNo(){
		return invoiceNo;
	}
	
	public String getMID(){
		return mid;
	}
	
	public ReceiptData getReceiptData(){
		return receiptData;
	}
	
	public String getTID(){
		return tid;
	}
	
	public String getTrxAmount(){
		return trxAmount;
	}
	
	public String getVoucherNo(){
		return voucherNo;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public void setInvoiceNo(String invNo){
		this.invoiceNo = invNo;
	}	
	
	public void setMID(String MID){
		this.mid = MID;
	}
	
	public void setReceiptData(ReceiptData receiptData){
		this.receiptData = receiptData;
	}	
	
	public void setTID(String TID){
		this.tid = TID;
	}
	
	public void setTrxAmount(String aTrxAmount){
		this.trxAmount = aTrxAmount;
	}
	
	public void setVoucherNo(String voucherNo){
		this.voucherNo = voucherNo;
	}
	
}
