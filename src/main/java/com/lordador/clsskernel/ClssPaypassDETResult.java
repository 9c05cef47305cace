/*
 * Holds a result code, DET data bytes and an anotherDET flag. The fields are package-visible, so
 * code in the same package can set them without going through the setters.
 */
package com.lordador.clsskernel;

public class ClssPaypassDETResult {
	int result;
	byte[] DETData;
	boolean anotherDET;
	public boolean getAnotherDET() {
		return anotherDET;
	}
	public byte[] getDETData() {
		return DETData;
	}
	public int getResult() {
		return result;
	}
	public void setAnotherDET(boolean anotherDET) {
		this.anotherDET = anotherDET;
	}
	public void setDETData(byte[] dETData) {
		DETData = dETData;
	}
	public void setResult(int result) {
		this.result = result;
	}
}
