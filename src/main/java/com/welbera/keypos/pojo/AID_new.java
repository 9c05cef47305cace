/*
 * Holds one application's terminal parameters in public fields and packs them into length-prefixed
 * byte buffers for add, delete and get requests. The application ID and the two default object
 * lists each have a separate length byte. That length sets how many bytes both the setters and
 * Add_AID copy, so each length must be set before its array. Fixed-size members are always copied
 * at their full declared width. The getters return the live arrays, so changes made through them
 * alter this object.
 */
package com.welbera.keypos.pojo;

import com.welbera.keypos.Util.Util;

public class AID_new {
	/**
	 * Capacity is 16 bytes, so Aid_len must stay within 0..16 or the copies that use it throw
	 * IndexOutOfBoundsException.
	 */
	public byte[] Aid = new byte[16];
	public byte  Aid_len;
	public byte  bAppSelIndicator;
	/**
	 * Capacity is 20 bytes, bounded by DefaultDDOLLen the same way; DefaultTDOL below follows the
	 * same rule with DefaultTDOLLen.
	 */
	public byte[] DefaultDDOL = new byte[20];
	public byte  DefaultDDOLLen;
	public byte[] DefaultTDOL = new byte[20];
	public byte  DefaultTDOLLen;
	
	public byte[] TerminalApplVersion = new byte[2];
	public byte[] TerminalFloorLimit = new byte[4];
	public byte[] ThresholdValue = new byte[4];
	public byte TargetPercentage;
	public byte MaxTargetPercentage;
	public byte[] TAC_Denial = new byte[5];
	public byte[] TAC_Online = new byte[5];
	public byte[] TAC_Default = new byte[5];
	
	/**
	 * Writes the fields in a fixed order: ID length then ID, selection indicator, DDOL length and
	 * bytes, TDOL length and bytes, then version, floor limit, threshold, the two percentages, the
	 * three action codes and finally 28 bytes from converted constant strings. Worked size: with
	 * Aid_len 7 and both list lengths 3 the result is 1+7+1+1+3+1+3+2+4+4+2+15+28 = 72 bytes. The
	 * largest possible is 115, well inside the 500-byte scratch buffer.
	 */
	public byte[] Add_AID() {
	
		byte tlv[] = new byte[500];
		int p = 0; 
		
		tlv[p++] = Aid_len;
		System.arraycopy(Aid, 0, tlv, p, Aid_len);
		p += Aid_len;
        tlv[p++] = bAppSelIndicator;
		
        tlv[p++] = DefaultDDOLLen;
		System.arraycopy(DefaultDDOL, 0, tlv, p, DefaultDDOLLen);
		p += DefaultDDOLLen;
		
		tlv[p++] = DefaultTDOLLen;
		System.arraycopy(DefaultTDOL, 0, tlv, p, DefaultTDOLLen);
		p += DefaultTDOLLen;
		
		System.arraycopy(TerminalApplVersion, 0, tlv, p, 2);
		p += 2;
		
		System.arraycopy(TerminalFloorLimit, 0, tlv, p, 4);
		p += 4;
		
		System.arraycopy(ThresholdValue, 0, tlv, p, 4);
		p += 4;
		
		tlv[p++] = TargetPercentage;
		tlv[p++] = MaxTargetPercentage;
		
		System.arraycopy(TAC_Denial, 0, tlv, p, 5);
		p += 5;
		
		System.arraycopy(TAC_Online, 0, tlv, p, 5);
		p += 5;
		
		System.arraycopy(TAC_Default, 0, tlv, p, 5);
		p += 5;
		
		// Each StringToBytes result must supply at least as many bytes as are copied (4 here, 6
		// below), or arraycopy throws.
		System.arraycopy(Util.StringToBytes("00000000"), 0, tlv, p, 4);
		p += 4;
		System.arraycopy(Util.StringToBytes("000000000000"), 0, tlv, p, 6);
		p += 6;
		
		System.arraycopy(Util.StringToBytes("000000000000"), 0, tlv, p, 6);
		p += 6;
		System.arraycopy(Util.StringToBytes("000000000000"), 0, tlv, p, 6);
		p += 6;
		System.arraycopy(Util.StringToBytes("000000000000"), 0, tlv, p, 6);
		p += 6;
		
		// Trims the scratch buffer to the p bytes actually written, so the caller receives exactly
		// the packed length.
		byte param[] = new byte[p];
		
		System.arraycopy(tlv, 0, param, 0, p);
		return param;
	}
	
	/**
	 * Builds a length byte followed by that many ID bytes, and Get_AID below produces the
	 * identical layout; a length of 0 gives a one-byte buffer. aid_len is a signed byte, so values
	 * above 127 arrive negative and the allocation or the copy throws.
	 */
	public byte[] Del_AID(byte aid_len,byte[] aid){
		
		byte[] param = new byte[aid_len+1];
		param[0] = aid_len;
		System.arraycopy(aid, 0, param, 1, aid_len);
		return param;
	}
	
	public byte[] Get_AID(byte aid_len,byte[] aid){
		
		byte[] param = new byte[aid_len+1];
		param[0] = aid_len;
		System.arraycopy(aid, 0, param, 1, aid_len);
		return param;
	}

	public byte[] getAid() {
		return Aid;
	}

	public byte getAid_len() {
		return Aid_len;
	}

	public byte[] getDefaultDDOL() {
		return DefaultDDOL;
	}

	public byte getDefaultDDOLLen() {
		return DefaultDDOLLen;
	}

	public byte[] getDefaultTDOL() {
		return DefaultTDOL;
	}

	public byte getDefaultTDOLLen() {
		return DefaultTDOLLen;
	}

	public byte getMaxTargetPercentage() {
		return MaxTargetPercentage;
	}

	public byte[] getTAC_Default() {
		return TAC_Default;
	}

	public byte[] getTAC_Denial() {
		return TAC_Denial;
	}

	public byte[] getTAC_Online() {
		return TAC_Online;
	}

	public byte getTargetPercentage() {
		return TargetPercentage;
	}

	public byte[] getTerminalApplVersion() {
		return TerminalApplVersion;
	}

	public byte[] getTerminalFloorLimit() {
		return TerminalFloorLimit;
	}

	public byte[] getThresholdValue() {
		return ThresholdValue;
	}

	public byte getbAppSelIndicator() {
		return bAppSelIndicator;
	}

	/**
	 * Copies only Aid_len bytes, so setAid_len must be called first; while the length is still
	 * zero nothing is copied. The DDOL and TDOL setters depend on their length setters in the same
	 * way.
	 */
	public void setAid(byte[] aid) {
		System.arraycopy(aid, 0, this.Aid, 0, this.Aid_len);
	}

	public void setAid_len(byte aid_len) {
		Aid_len = aid_len;
	}

	public void setDefaultDDOL(byte[] defaultDDOL) {
		System.arraycopy(defaultDDOL, 0, this.DefaultDDOL, 0, this.DefaultDDOLLen);
	}

	public void setDefaultDDOLLen(byte defaultDDOLLen) {
		DefaultDDOLLen = defaultDDOLLen;
	}

	public void setDefaultTDOL(byte[] defaultTDOL) {
		System.arraycopy(defaultTDOL, 0, this.DefaultTDOL, 0, this.DefaultTDOLLen);
	}

	public void setDefaultTDOLLen(byte defaultTDOLLen) {
		DefaultTDOLLen = defaultTDOLLen;
	}

	public void setMaxTargetPercentage(byte maxTargetPercentage) {
		MaxTargetPercentage = maxTargetPercentage;
	}

	/**
	 * Each fixed-width setter copies exactly its field's width (5 bytes here, 2 or 4 below), so
	 * the source array must be at least that long.
	 */
	public void setTAC_Default(byte[] tAC_Default) {
		System.arraycopy(tAC_Default, 0, this.TAC_Default, 0, 5);
	}

	public void setTAC_Denial(byte[] tAC_Denial) {
		System.arraycopy(tAC_Denial, 0, this.TAC_Denial, 0, 5);
	}

	public void setTAC_Online(byte[] tAC_Online) {
		System.arraycopy(tAC_Online, 0, this.TAC_Online, 0, 5);
	}

	public void setTargetPercentage(byte targetPercentage) {
		TargetPercentage = targetPercentage;
	}

	public void setTerminalApplVersion(byte[] terminalApplVersion) {
		System.arraycopy(terminalApplVersion, 0, this.TerminalApplVersion, 0, 2);
	}

	public void setTerminalFloorLimit(byte[] terminalFloorLimit) {
		System.arraycopy(terminalFloorLimit, 0, this.TerminalFloorLimit, 0, 4);
	}

	public void setThresholdValue(byte[] thresholdValue) {
		System.arraycopy(thresholdValue, 0, this.ThresholdValue, 0, 4);
	}

	public void setbAppSelIndicator(byte bAppSelIndicator) {
		this.bAppSelIndicator = bAppSelIndicator;
	}
	
}
