/*
 * Adds the reply fields of a card sale to the card read values inherited from CardData, so one
 * object carries both the card details and the sale outcome. The outcome covers the auth code,
 * terminal and merchant IDs, batch and voucher numbers, amount and balances. Every string starts
 * empty except receiptEnabledForAutoVoid, which starts as the text "false", and every boolean
 * starts false. Setters store their argument as given, with no checks.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CardSaleResponseData extends CardData implements Serializable{

	private String cardSaleApprovedMessage = "",emvCardExpdate="",switchCardType="",standId="",authCode="",rrNo="";
	private String date="",tid="",mid="",batchNo="",voucherNo="",cardType="",cardBalance="";
	/**
	 * receiptEnabledForAutoVoid is a String whose default is the text "false", not a boolean, so
	 * readers must compare text rather than test a flag.
	 */
	private String fo39Tag = "",receiptEnabledForAutoVoid="false",trxAmount="";
	/**
	 * These two flags are read through getIsAutoVoid and getIsPreAuthSale rather than is-style
	 * getters, and the first is written by setISAutoVoid with a capital S.
	 */
	private boolean isAutoVoid = false,isPreAuthSale = false;
	/**
	 * strReceiptData is a separate string from the receiptData object below; setting one does not
	 * update the other.
	 */
	private String strReceiptData = "";
	private String mCardTicketNo = "",mCardBalanceAmount = "";
	/**
	 * Stays false until setTrxVerified(true) is called; nothing in this class sets it.
	 */
	private boolean trxVerified = false;
	
	/**
	 * Each instance gets its own ReceiptData at construction, so getReceiptData is non-null until
	 * setReceiptData replaces the reference. Code still holding the old object will not see the
	 * new one.
	 */
	private ReceiptData receiptData = new ReceiptData();
	
	public String getAuthCode(){
		return authCode;
	}
	
	public String getBatchNo(){
		return batchNo;
	}
	
	public String getCardBalance(){
		return cardBalance;
	}
	
	public String getCardSaleApprovedMessage(){
		return cardSaleApprovedMessage;
	}
	
	public String getCardType(){
		return cardType;
	}
	
	/**
	 * The date is kept as text in whatever format the caller stores; no parsing happens here.
	 */
	public String getDate(){
		return date;
	}
	
	public String getEmvCardExpdate(){
		return emvCardExpdate;
	}
	
	public String getFO39Tag(){
		return fo39Tag;
	}
	
	public boolean getIsAutoVoid(){
		return isAutoVoid;
	}
	
	public boolean getIsPreAuthSale(){
		return isPreAuthSale;
	}
	
	public String getMID(){
		return mid;
	}
	
	public String getRRNO(){
		return rrNo;
	}
	
	public ReceiptData getReceiptData(){
		return receiptData;
	}
	
	public String getReceiptEnabledForAutoVoid(){
		return receiptEnabledForAutoVoid;
	}
	
	public String getStandId(){
		return standId;
	}
	
	public String getStrReceiptData(){
		return strReceiptData;
	}

	public String getSwitchCardType(){
		return switchCardType;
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
	
	public String getmCardBalanceAmount(){
		return mCardBalanceAmount;
	}
	
	public String getmCardTicketNo(){
		return mCardTicketNo;
	}
	
	public boolean isTrxVerified(){
		return trxVerified;
	}
 
	public void setAuthCode(String authCode){
		this.authCode = authCode;
	}
	
	public void setBatchNo(String batchNo){
		this.batchNo = batchNo;
	}
	
	public void setCardBalance(String cardBalance){
		this.cardBalance = cardBalance;
	}
	
	public void setCardSaleApprovedMessage(String cardSaleApprovedMessage){
		this.cardSaleApprovedMessage = cardSaleApprovedMessage;
	}
	
	public void setCardType(String cardType){
		this.cardType = cardType;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public void setEmvCardExpdate(String emvCardExpdate){
		this.emvCardExpdate = emvCardExpdate;
	}
	
	public void setFO39Tag(String FO39Tag){
		this.fo39Tag = FO39Tag;
	}
	
	/**
	 * Writes isAutoVoid, which getIsAutoVoid returns; the setter's spelling differs from the
	 * getter's.
	 */
	public void setISAutoVoid(boolean aIsAutoVoid){
		this.isAutoVoid = aIsAutoVoid;
	}
	
	public void setIsPreAuthSale(boolean aIsPreAuthSale){
		this.isPreAuthSale = aIsPreAuthSale;
	}
	
	public void setMID(String mID){
		this.mid = mID;
	}
	
	public void setRRNO(String aRRNO){
		this.rrNo = aRRNO;
	}
	
	public void setReceiptData(ReceiptData receiptData){
		this.receiptData = receiptData;
	}
	
	public void setReceiptEnabledForAutoVoid(String receiptEnabledForAutoVoid){
		this.receiptEnabledForAutoVoid = receiptEnabledForAutoVoid;
	}
	
	public void setStandId(String standId){
		this.standId = standId;
	}

	public void setStrReceiptData(String strReceiptData){
		this.strReceiptData = strReceiptData;
	}

	public void setSwitchCardType(String switchCardType){
		this.switchCardType = switchCardType;
	}
	
	public void setTID(String tID){
		this.tid = tID;
	}
	
	public void setTrxAmount(String aTrxAmount){
		this.trxAmount = aTrxAmount;
	}
	
	public void setTrxVerified(boolean trxVerified){
		this.trxVerified = trxVerified;
	}

	public void setVoucherNo(String voucherNo){
		this.voucherNo = voucherNo;
	}
	
	public void setmCardBalanceAmount(String mCardBalanceAmount){
		this.mCardBalanceAmount = mCardBalanceAmount;
	}

	public void setmCardTicketNo(String mCardTicketNo){
		this.mCardTicketNo = mCardTicketNo;
	}
	
}
