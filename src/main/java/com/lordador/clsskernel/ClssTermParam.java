/*
 * Holds terminal configuration for the contactless kernel as raw byte arrays plus two single-byte
 * values, POS entry mode and type. Callers fill it through setters and the kernel reads it back
 * through getters. Each setter stores the caller's array reference itself, not a copy, so later
 * changes to that array show through here. For the two byte values, a separate present flag
 * records whether the setter was ever called, because zero is also a storable value.
 */
package com.lordador.clsskernel;

public class ClssTermParam {
    private byte[] terminalId = null;	
	private byte[] ifdSerialNum = null;	//设备序列号
	private byte posEntry = 0;		// Poset Entry Mode 
	private byte[] merchantId = null;
	private byte[] merCategoryCode = null;
	private byte[] merchantName = null;
	private byte[] termCountryCode = null;
	private byte[] termCap = null;
	private byte[] termAddCap = null;

	private byte[] ics = null;
	private byte[] indicator = null;
	private byte type = 0;
	/**
	 * Raised only by setPosEntry and setType and never lowered, so a reader can tell an unset zero
	 * from a zero that was set on purpose, e.g. setPosEntry((byte) 0) still makes
	 * getPosEntryPrsent return true.
	 */
	private boolean isPosEntryPresent = false;
	private boolean isTypePresent = false;
	
	public byte[] getIcs() {
		return ics;
	}
	public byte[] getIfdSerialNum() {
		return ifdSerialNum;
	}
	public byte[] getIndicator() {
		return indicator;
	}
	public byte[] getMerCategoryCode() {
		return merCategoryCode;
	}
	public byte[] getMerchantId() {
		return merchantId;
	}
	public byte[] getMerchantName() {
		return merchantName;
	}
	public byte getPosEntry() {
		return posEntry;
	}
	public boolean getPosEntryPrsent() {
		return this.isPosEntryPresent;
	}
	public byte[] getTermAddCap() {
		return termAddCap;
	}
	public byte[] getTermCap() {
		return termCap;
	}
	public byte[] getTermCountryCode() {
		return termCountryCode;
	}
	public byte[] getTerminalId() {
		return terminalId;
	}
	public byte getType() {
		return type;
	}
	public boolean getTypePresent() {
		return this.isTypePresent;
	}
	public void setIfdSerialNum(byte[] ifdSerialNum) {
		this.ifdSerialNum = ifdSerialNum;
	}
	public void setMerCategoryCode(byte[] merCategoryCode) {
		this.merCategoryCode = merCategoryCode;
	}
	public void setMerchantId(byte[] merchantId) {
		this.merchantId = merchantId;
	}
	public void setMerchantName(byte[] merchantName) {
		this.merchantName = merchantName;
	}
	public void setPosEntry(byte posEntry) {
		this.isPosEntryPresent = true;
		this.posEntry = posEntry;
	}
	public void setTermAddCap(byte[] termAddCap) {
		this.termAddCap = termAddCap;
	}
	public void setTermCap(byte[] termCap) {
		this.termCap = termCap;
	}
	public void setTermCountryCode(byte[] termCountryCode) {
		this.termCountryCode = termCountryCode;
	}
	public void setTerminalId(byte[] terminalId) {
		this.terminalId = terminalId;
	}
	public void setType(byte type) {
		this.isTypePresent = true;
		this.type = type;
	}
}
