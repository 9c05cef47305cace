/*
 * Holds cash totals as strings, each empty by default: the cash sale amount and count, the void
 * sale amount, and a total amount.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CashSummaryDetailsResponseData extends MSDataStore implements Serializable{

	/**
	 * Amounts and the count are text, not numbers. totalAmount is not computed from the other
	 * fields, so it changes only through setTotalAmount.
	 */
	private String cashSaleAmount = "",cashSaleCount="",voidSaleAmount="",totalAmount="";
	
	public String getCashSaleAmount(){
		return cashSaleAmount;
	}
	
	public String getCashSaleCount(){
		return cashSaleCount;
	}
	
	public String getTotalAmount(){
		return totalAmount;
	}
	
	public String getVoidSaleAmount(){
		return voidSaleAmount;
	}

	public void setCashSaleAmount(String aCashSaleAmount){
		this.cashSaleAmount = aCashSaleAmount;
	}
	
	public void setCashSaleCount(String cashSaleCount){
		this.cashSaleCount = cashSaleCount;
	}
	
	public void setTotalAmount(String totalAmount){
		this.totalAmount = totalAmount;
	}
	
	public void setVoidSaleAmount(String aVoidSaleAmount){
		this.voidSaleAmount = aVoidSaleAmount;
	}
	
}
