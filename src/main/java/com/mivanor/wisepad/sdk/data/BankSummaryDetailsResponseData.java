/*
 * Holds a sale amount and a sale count, both as strings that start empty. A caller must parse them
 * before any arithmetic; for example, "12" plus "3" as text would join to "123", not sum to 15.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class BankSummaryDetailsResponseData  extends MSDataStore implements Serializable {

	private String bankSaleAmount = "";
	private String bankSaleCount = "";

	public BankSummaryDetailsResponseData() {
	}

	public String getBankSaleAmount() {
		return bankSaleAmount;
	}

	public String getBankSaleCount() {
		return bankSaleCount;
	}

	public void setBankSaleAmount(String bankSaleAmount) {
		this.bankSaleAmount = bankSaleAmount;
	}

	public void setBankSaleCount(String bankSaleCount) {
		this.bankSaleCount = bankSaleCount;
	}

}
