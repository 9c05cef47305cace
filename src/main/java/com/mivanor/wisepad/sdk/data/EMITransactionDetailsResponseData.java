/*
 * Pairs an EMI result string with a list of EMIData entries. The list starts empty, but the string
 * starts null, unlike most string fields in this package.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class EMITransactionDetailsResponseData extends MSDataStore implements Serializable{

	/**
	 * No initializer, so getEmiTxtResultData returns null until setEmiTxtResultData is called.
	 */
	private String emiTxtResultData;
	
	private ArrayList<EMIData> emiTxtArrayListData = new ArrayList<EMIData>();;
	
	/**
	 * Returns the stored list itself, so changes made through it are visible in this object.
	 */
	public ArrayList<EMIData> getEmiTxtArrayListData() {
		return emiTxtArrayListData;
	}
	
	public String getEmiTxtResultData() {
		return emiTxtResultData;
	}
	
	public void setEmiTxtArrayListData(ArrayList<EMIData> emiTxtArrayListData) {
		this.emiTxtArrayListData = emiTxtArrayListData;
	}

	public void setEmiTxtResultData(String emiTxtResultData) {
		this.emiTxtResultData = emiTxtResultData;
	}
	
}
