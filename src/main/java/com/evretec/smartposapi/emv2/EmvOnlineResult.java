/*
 * Holds an int result code and two byte arrays, Field39 and field55; setters keep the caller's
 * arrays and getters return those same arrays, uncopied.
 */
package com.evretec.smartposapi.emv2;

public class EmvOnlineResult {

	private int resultCode;
	private byte[] Field39;
	private byte[] field55;
	
	public byte[] getField39() {
		return Field39;
	}
	public byte[] getField55() {
		return field55;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setField39(byte[] field39) {
		Field39 = field39;
	}
	public void setField55(byte[] field55) {
		this.field55 = field55;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
}
