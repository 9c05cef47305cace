/*
 * Plain holder for one decoded transaction log entry, filled by LogConvert and rendered as text by
 * toString or toSimpleString.
 */
package com.lordador.clssConvert;

import com.evretec.utils.HexDump;

public class LogInfo {
	private byte[] ATC;
	/**
	 * Amounts are held in minor units with two implied decimal places, as the string methods show.
	 */
	private long amount;
	private byte[] countryCode;
	private byte[] currencyCode;
	private String date;
	private long otherAmount;
	private String time;
	private byte transType;
	
	public LogInfo () {
	}
	
	public byte[] getATC() {
		return ATC;
	}
	public long getAmount() {
		return amount;
	}
	public byte[] getCountryCode() {
		return countryCode;
	}
	public byte[] getCurrencyCode() {
		return currencyCode;
	}
	public String getDate() {
		return date;
	}
	public long getOtherAmount() {
		return otherAmount;
	}
	public String getTime() {
		return time;
	}
	public byte getTransType() {
		return transType;
	}
	public void setATC(byte[] aTC) {
		ATC = aTC;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public void setCountryCode(byte[] countryCode) {
		this.countryCode = countryCode;
	}
	public void setCurrencyCode(byte[] currencyCode) {
		this.currencyCode = currencyCode;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setOtherAmount(long otherAmount) {
		this.otherAmount = otherAmount;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTransType(byte transType) {
		this.transType = transType;
	}
	
	/**
	 * Formats the amount as whole units and two decimals using integer arithmetic, so 12345 prints
	 * as 123.45. The transaction type prints as a signed decimal byte, so 0x80 shows as -128.
	 */
	@Override
	public String toString() {
		return "交易日期:" + this.date + "\r\n" +
				"交易时间" + this.time + "\r\n" + 
				"交易金额:" + this.amount/100 + "." + this.amount/10%10 + this.amount%10 + "元\r\n" +
				"货币代码:" + HexDump.toHexString(this.currencyCode) + "\r\n" +
				"国家代码:" + HexDump.toHexString(this.countryCode) + "\r\n" +
				"交易类型代码:" + this.transType + "\r\n" +
				"交易ATC:" + HexDump.toHexString(this.ATC);
	}
	
	/**
	 * Joins date and time under one label, followed by the amount in the same format as toString.
	 */
	public String toSimpleString() {
		return "交易时间:" + this.date + " " + this.time + " " +
				"交易金额:" + this.amount/100 + "." + this.amount/10%10 + this.amount%10 + "元";
	}
}
