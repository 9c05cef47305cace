/*
 * Holds the result of reading a card as plain mutable fields. Each getter returns exactly what the
 * last setter stored, and nothing is derived or checked between them, so a setter given null
 * stores null. Strings start empty rather than null, and the card source starts as UNKNOWN.
 * Signature required starts true, while the PIN, NFC and fallback flags start false. The card
 * scheme result has no initializer. CardSaleResponseData extends this class, so every card field
 * here also travels with a sale reply.
 */
package com.mivanor.wisepad.sdk.data;

import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CardData extends MSDataStore implements Serializable{

	/**
	 * Defaulting to UNKNOWN means getCardSource returns a value even when no source was ever set,
	 * unless a caller explicitly sets null.
	 */
	private MSWisepadDeviceControllerResponseListener.CardSource cardSource = MSWisepadDeviceControllerResponseListener.CardSource.UNKNOWN;
	/**
	 * These start as empty strings, so code checking for "no value" should test for emptiness; a
	 * null appears only if a setter is given one.
	 */
	private String creditCardNo="",cardHolderName="",expiryDate="",first4Digits="",last4Digits="",serviceCode="";
	private String tvr = "", tsi = "", applicationName="", appIdentifier="", certif="", deviceId="";
	/**
	 * signatureRequired starts true, so an object nobody configures reports that a signature is
	 * needed, while pin starts false.
	 */
	private boolean pin = false, signatureRequired = true;
	/**
	 * Unlike its neighbours this field has no initializer, so getCardSchemeResults returns null
	 * until setCardSchemeResults is called.
	 */
	private MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS cardSchemeResults;
	private boolean nfcCard = false;
	private String tlvData = "";
	/**
	 * epbKsn, epb and paddingInfo are independent strings; setting one leaves the others
	 * untouched, so callers must set each one they need.
	 */
	private String epbKsn="", epb = "", paddingInfo= "";
	private boolean allowFallBack = false;
  
	public String getAppIdentifier(){
		return appIdentifier;
	}
  
	public String getApplicationName(){
		return applicationName;
	}
  
	public String getCardHolderName(){
		return cardHolderName;
	}

	public MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS getCardSchemeResults(){
		return cardSchemeResults;
	}
	
	public MSWisepadDeviceControllerResponseListener.CardSource getCardSource(){
		return cardSource;
	}
	
  	public String getCertif(){
  		return certif;
  	}
	
	public String getCreditCardNo(){
		return creditCardNo;
	}
	
	public String getDeviceId(){
		return deviceId;
	}
	
	public String getEPB(){
		return epb;
	}
	
	public String getEPBKsn(){
		return epbKsn;
	}
	
	public String getExpiryDate(){
		return expiryDate;
	}
	
	public String getFirst4Digits(){
		return first4Digits;
	}
	
	public String getLast4Digits(){
		return last4Digits;
	}
	
	public String getPaddingInfo(){
		return paddingInfo;
	}
  
	public String getServiceCode(){
		return serviceCode;
	}
  
	public String getTSI(){
		return tsi;
	}
	
	public String getTVR(){
		return tvr;
	}
	
	public String getTlvData(){
		return tlvData;
	}

	public boolean isAllowFallBack(){
		return allowFallBack;
	}
	
	public boolean isNFCCard(){
		return nfcCard;
	}

	public boolean isPin(){
		return pin;
	}
	
	public boolean isSignatureRequired(){
		return signatureRequired;
	}

	public void setAllowFallBack(boolean allowFallBack){
		this.allowFallBack = allowFallBack;
	}
  
	public void setAppIdentifier(String appIdentifier){
		this.appIdentifier = appIdentifier;
	}
  
	public void setApplicationName(String applicationName){
		this.applicationName = applicationName;
	}
  
	public void setCardHolderName(String cardHolderName){
		this.cardHolderName = cardHolderName;
	}
 
	public void setCardSchemeResults(MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS cardSchemeResults){
		this.cardSchemeResults = cardSchemeResults;
	}
	
	public void setCardSource(MSWisepadDeviceControllerResponseListener.CardSource cardSource){
		this.cardSource = cardSource;
	}
	
  	public void setCertif(String certif){
  		this.certif = certif;
  	}
	
	/**
	 * Stores the number into creditCardNo only; first4Digits and last4Digits are not derived from
	 * it and keep their old values unless their own setters are called.
	 */
	public void setCreditCardNo(String cardNo){
		this.creditCardNo = cardNo;
	}
	
	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}
	
	public void setEPB(String EPB){
		this.epb = EPB;
	}
	
	public void setEPBKsn(String EPBKsn){
		this.epbKsn = EPBKsn;
	}
	
	public void setExpiryDate(String exDate){
		this.expiryDate = exDate;
	}
	
	public void setFirst4Digits(String first4Digits){
		this.first4Digits = first4Digits;
	}
	
	public void setLast4Digits(String last4Digits){
		this.last4Digits = last4Digits;
	}
	
	/**
	 * The value lands in nfcCard and is read back through isNFCCard; the upper-case accessor names
	 * differ from the field name.
	 */
	public void setNFCCard(boolean NFCCard){
		this.nfcCard = NFCCard;
	}
	
	public void setPaddingInfo(String paddingInfo){
		this.paddingInfo = paddingInfo;
	}
	
	public void setPin(boolean isPin){
		this.pin = isPin;
	}
  
	public void setServiceCode(String serviceCode){
		this.serviceCode = serviceCode;
	}
  
	/**
	 * Call to set signature required
	 */
	public void setSignatureRequired(boolean signatureRequired){
		this.signatureRequired = signatureRequired;
	}
  
	public void setTSI(String tSI){
		this.tsi = tSI;
	}
	
	public void setTVR(String tVR){
		this.tvr = tVR;
	}
	
	public void setTlvData(String tlvData){
		this.tlvData = tlvData;
	}
  
}
