/*
 * Stores a session token string beside a set of rate, charge, rent, billing and limit values, all
 * kept as strings that start empty. The class has plain accessors only and parses or checks
 * nothing. An unset field therefore reads as an empty string rather than null, and numeric-looking
 * values must be converted by whoever reads them. Some accessors use upper-case prefixes that
 * differ from the field names, such as getDGCorporate for dgCorporate and getDLPremium for
 * dlPremium.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChangePasswordResponseData extends MSDataStore implements Serializable{

	/**
	 * sessionTokeniser is written by setSessionTokeniser and read by getSessionTokeniser as plain
	 * text; this class keeps no expiry or refresh logic for it.
	 */
	private String sessionTokeniser = "",intlMDRRate = "",creditPremium="",creditNormal="";
	private String custNetDL2="",custNetDG2="",dlCorporate="",dgCorporate="",dlPremium="";
	/**
	 * billingDate is text with no format imposed here, and advanceRent and serviceCharge are
	 * likewise stored exactly as given.
	 */
	private String dgPremium="",amexMDRPer="",advanceRent="",serviceCharge="",billingDate="";
	/**
	 * amexActivated is text rather than a boolean, so its meaning depends on the string stored.
	 * maxValPerTxn, txnCountLimit and maxValPerDayTxn are only stored; nothing in this class
	 * enforces a per-transaction, count or per-day limit.
	 */
	private String amexActivated="",maxValPerTxn="",txnCountLimit="",maxValPerDayTxn="";
	
	public String getAdvanceRent(){
		return advanceRent;	
	}
	
	public String getAmexActivated(){
		return amexActivated;
	}
	
	public String getAmexMDRPer(){
		return amexMDRPer;
	}
	
	public String getBillingDate(){
		return billingDate;
	}
	
	public String getCreditNormal(){
		return creditNormal;
	}
	
	public String getCreditPremium(){
		return creditPremium;
	}
	
	public String getCustNetDG2(){
		return custNetDG2;
	}
	
	public String getCustNetDL2(){
		return custNetDL2;
	}
	
	public String getDGCorporate(){
		return dgCorporate;
	}
	
	public String getDGPremium(){
		return dgPremium;
	}
	
	public String getDLCorporate(){
		return dlCorporate;
	}
	
	public String getDLPremium(){
		return dlPremium;
	}
	
	public String getIntlMDRRate(){
		return intlMDRRate;
	}
	
	public String getMaxValPerDayTxn(){
		return maxValPerDayTxn;
	}
	
	public String getMaxValPerTxn(){
		return maxValPerTxn;
	}
	
	public String getServiceCharge(){
		return serviceCharge;	
	}
	
	public String getSessionTokeniser(){
		return sessionTokeniser;
	}
	
	public String getTxnCountLimit(){
		return txnCountLimit;
	}
	
	public void setAdvanceRent(String advanceRent){
		this.advanceRent = advanceRent;
	}
	
	public void setAmexActivated(String amexActivated){
		this.amexActivated = amexActivated;
	}
	
	public void setAmexMDRPer(String amexMDRPer){
		this.amexMDRPer = amexMDRPer;
	}
	
	public void setBillingDate(String billingDate){
		this.billingDate = billingDate;
	}
	
	public void setCreditNormal(String creditNormal){
		this.creditNormal = creditNormal;
	}
	
	public void setCreditPremium(String creditPremium){
		this.creditPremium = creditPremium;
	}
	
	public void setCustNetDG2(String custNetDG2){
		this.custNetDG2 = custNetDG2;
	}
	
	public void setCustNetDL2(String custNetDL2){
		this.custNetDL2 = custNetDL2;
	}
	
	public void setDGCorporate(String DGCorporate){
		this.dgCorporate = DGCorporate;
	}
	
	public void setDGPremium(String DGPremium){
		this.dgPremium = DGPremium;
	}
	
	public void setDLCorporate(String DLCorporate){
		this.dlCorporate = DLCorporate;
	}
	
	public void setDLPremium(String DLPremium){
		this.dlPremium = DLPremium;
	}
	
	public void setIntlMDRRate(String intlMDRRate){
		this.intlMDRRate = intlMDRRate;
	}
	
	public void setMaxValPerDayTxn(String maxValPerDayTxn){
		this.maxValPerDayTxn = maxValPerDayTxn;
	}
	
	public void setMaxValPerTxn(String maxValPerTxn){
		this.maxValPerTxn = maxValPerTxn;
	}
	
	public void setServiceCharge(String serviceCharge){
		this.serviceCharge = serviceCharge;
	}
	
	public void setSessionTokeniser(String aSessionTokeniser){
		this.sessionTokeniser = aSessionTokeniser;
	}
	
	public void setTxnCountLimit(String txnCountLimit){
		this.txnCountLimit = txnCountLimit;
	}
	
}
