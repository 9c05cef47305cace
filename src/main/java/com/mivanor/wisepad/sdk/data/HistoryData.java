/*
 * Represents one history row, mixing private fields reached through accessors with public fields
 * that callers read or write directly. TrxAmount and TrxCount start as the text "0", while the
 * other initialized strings start empty. The public fields declared at the end have no initializer
 * and stay null until assigned.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class HistoryData implements Serializable {
	
	/**
	 * Reached only through getTrxDate and setTrxDate. The public trxDate field further down is a
	 * separate variable, so setting one does not change the other.
	 */
	private String transactionDate = "";
	
	public String getTrxDate(){
		return transactionDate;
	}
	
	public void setTrxDate(String trxDate){
		this.transactionDate = trxDate;
	}
  
	public String MonthAlias = "";
	/**
	 * These default to the text "0" rather than empty, so an unset row reads as a zero amount and
	 * zero count.
	 */
	public String TrxAmount = "0";
	public String TrxCount = "0";
	public String MonthId = "";
	public String MchargeStatus = "";
	public String MchargeAuthcode = "";
	public String MchargeTransId = "";
	
	public String getMonthAlias(){
		return MonthAlias;
	}
	
	public void setMonthAlias(String monthAlias){
		MonthAlias = monthAlias;
	}
	
	public String getTrxAmount(){
		return TrxAmount;
	}
	
	public void setTrxAmount(String trxAmount){
		TrxAmount = trxAmount;
	}
	
	public String getTrxCount(){
		return TrxCount;
	}
	
	public void setTrxCount(String trxCount){
		TrxCount = trxCount;
	}
	
	public String getMonthId(){
		return MonthId;
	}
	
	public void setMonthId(String monthId){
		MonthId = monthId;
	}
	
	public String getMchargeStatus(){
		return MchargeStatus;
	}
	
	public void setMchargeStatus(String mchargeStatus){
		MchargeStatus = mchargeStatus;
	}
	
	public String getMchargeAuthcode(){
		return MchargeAuthcode;
	}
	
	public void setMchargeAuthcode(String mchargeAuthcode){
		MchargeAuthcode = mchargeAuthcode;
	}
	
	public String getMchargeTransId(){
		return MchargeTransId;
	}
	
	public void setMchargeTransId(String mchargeTransId){
		MchargeTransId = mchargeTransId;
	}
	
	/**
	 * These public fields have no initializer and no accessors, so each is null until code assigns
	 * it directly.
	 */
	public String rrNo,cardLastFourDigits,merchantInvoce,voucherSale,stanSale;
	public String chequeNo,trxType,trxDate,TerminalMessage,authNo,trxNotes;
    public String TrxStatus;
    
}
