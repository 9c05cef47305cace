/*
 * Holds a single string result, empty by default, behind a getter and setter. The class does no
 * parsing or checking of its contents.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class BankHistoryDetailsResponseData  extends MSDataStore implements Serializable {
	
	private String bankHistoryResultData = "";

	public BankHistoryDetailsResponseData() {
	}

	public String getBankHistoryResultData() {
		return bankHistoryResultData;
	}

	public void setBankHistoryResultData(String bankHistoryResultData) {
		this.bankHistoryResultData = bankHistoryResultData;
	}
}
