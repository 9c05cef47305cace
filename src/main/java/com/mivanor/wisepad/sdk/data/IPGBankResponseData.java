/*
 * Holds a bank name and a list of IPGBankListData entries. The m-prefixed accessors return and
 * replace the stored list itself, so edits made through the returned list show up in this object.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class IPGBankResponseData extends MSDataStore implements Serializable{

	private String bankName = "";
	private ArrayList<IPGBankListData> bankListData = new ArrayList<IPGBankListData>();
	
	public String getmBankName() {
		return bankName;
	}
	
	public ArrayList<IPGBankListData> getmIPGBankListData() {
		return bankListData;
	}
	
	public void setmBankName(String mBankName) {
		this.bankName = mBankName;
	}
	
	public void setmIPGBankListData(ArrayList<IPGBankListData> mIPGBankListData) {
		this.bankListData = mIPGBankListData;
	}

}
