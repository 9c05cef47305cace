/*
 * Describes one bank entry, with all fields as strings that start empty. The fields are the bank
 * code, name and branch, IFSC, account type and number, location code, address, location and
 * pincode. IPGBankResponseData keeps a list of these entries. Accessors store and return values
 * unchanged, with no format check on the IFSC, account number or pincode.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class IPGBankListData extends MSDataStore implements Serializable{

	/**
	 * ifsc is reached through getIFSC and setIFSC, whose upper-case names differ from the field
	 * name.
	 */
	private String bankCode = "",bankName = "",bankBranch = "",ifsc="",accountType="",accountNo="";
	private String locationCode = "",address="",location="",pincode="";
	
	public String getAccountNo(){
		return accountNo;
	}
	
	public String getAccountType(){
		return accountType;
	}
	
	public String getAddress(){
		return address;
	}
	
	public String getBankBranch(){
		return bankBranch;
	}
	
	public String getBankCode(){
		return bankCode;
	}
	
	public String getBankName(){
		return bankName;
	}
	
	public String getIFSC(){
		return ifsc;
	}
	
	public String getLocation(){
		return location;
	}
	
	public String getLocationCode(){
		return locationCode;
	}
	
	public String getPincode(){
		return pincode;
	}
	
	public void setAccountNo(String accountNo){
		this.accountNo = accountNo;
	}
	
	public void setAccountType(String accountType){
		this.accountType = accountType;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	public void setBankBranch(String bankBranch){
		this.bankBranch = bankBranch;
	}
	
	public void setBankCode(String aBankCode){
		this.bankCode = aBankCode;
	}
	
	public void setBankName(String bankName){
		this.bankName = bankName;
	}
	
	public void setIFSC(String IFSC){
		this.ifsc = IFSC;
	}
	
	public void setLocation(String location){
		this.location = location;
	}
	
	public void setLocationCode(String aLocationCode){
		this.locationCode = aLocationCode;
	}
	
	public void setPincode(String pincode){
		this.pincode = pincode;
	}
	
}
