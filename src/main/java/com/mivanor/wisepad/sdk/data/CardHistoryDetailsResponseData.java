/*
 * Carries a single card history result string, empty by default, through a plain getter and setter
 * with no parsing or checks.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CardHistoryDetailsResponseData extends MSDataStore implements Serializable{

	private String cardHistoryResultData = "";
	
	public String getCardHistoryResultData(){
		return cardHistoryResultData;
	}
	
	public void setCardHistoryResultData(String CardHistoryResultData){
		this.cardHistoryResultData = CardHistoryResultData;
	}
	
}
