/*
 * Wraps a list of CashSaleData entries. getCashSaleData returns the stored list itself, so adding
 * to or clearing that list changes this object.
 */
package com.mivanor.wisepad.sdk.data;

import java.util.ArrayList;

public class CashSaleTrxDetailsResponseData extends MSDataStore {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<CashSaleData> cashSaleData = new ArrayList<CashSaleData>();

	public ArrayList<CashSaleData> getCashSaleData() {
		return cashSaleData;
	}

	public void setCashSaleData(ArrayList<CashSaleData> aCashSaleData) {
		this.cashSaleData = aCashSaleData;
	}
	
}
