/*
 * Plain holder for an int result code and two strings, status and tlv, filled through setters or
 * the two-argument constructor.
 */
package com.evretec.smartposapi.emv.emvl2;

public class TwiceAuthorResult {
	
	private int result;
	private String status;
	private String tlv;
	
	public int getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
	public String getTlv() {
		return tlv;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTlv(String tlv) {
		this.tlv = tlv;
	}
	@Override
	public String toString() {
		return "TwiceAuthorResponse [status=" + status + ", tlv=" + tlv + "]";
	}
	public TwiceAuthorResult() {
	}

	public TwiceAuthorResult(String status, String tlv) {
		this.status = status;
		this.tlv = tlv;
		// The two-argument form starts result at -1, while the no-argument form leaves it at the
		// int default 0.
		this.result = -1;
	}
	
}
