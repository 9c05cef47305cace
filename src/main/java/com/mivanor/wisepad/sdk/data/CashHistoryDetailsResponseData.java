/*
 * Carries a single cash history result string, empty by default, through a plain getter and setter
 * with no parsing or checks.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CashHistoryDetailsResponseData extends MSDataStore implements Serializable{

	private String cashHistoryResultData = "";
	
	public String getCashHistoryResultData(){
		return cashHistoryResultData;
	}
	
	public void setCashHistoryResultData(String CashHistoryResultData){
		this.cashHistoryResultData = CashHistoryResultData;
	}
	
}
