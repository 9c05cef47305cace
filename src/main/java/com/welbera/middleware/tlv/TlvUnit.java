/*
 * Holds a tag, a declared length and a value exactly as passed, with no copy and no length check.
 */
package com.welbera.middleware.tlv;

public class TlvUnit {
	private byte[] value;
	private int tag;
	private int len;
	
	public TlvUnit(int t, int l, byte[] v) {
		this.tag = t;
		this.len = l;
		this.value = v;
	}
	
	public int getLen() {
		return this.len;
	}
	
	public int getTag() {
		return this.tag;
	}
	public byte[] getValue() {
		return this.value;
	}
}
