/*
 * Pairs a card type string with a card scheme string, both empty by default, behind plain getters
 * and setters.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CardTypeResponseData extends MSDataStore implements Serializable{

	private String cardType = "",cardScheme = "";
	
	public String getCardScheme(){
		return cardScheme;
	}
	
	public String getCardType(){
		return cardType;
	}
	
	public void setCardScheme(String cardScheme){
		this.cardScheme = cardScheme;
	}
	
	public void setCardType(String aCardType){
		this.cardType = aCardType;
	}
	
}
