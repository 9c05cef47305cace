/*
 * Decodes one TLV transaction log record into a LogInfo. Date and time are kept as hex text, both
 * amounts are decoded from BCD, and the remaining codes are copied as raw bytes. An absent tag
 * leaves the matching field at its default, 0 or null.
 */
package com.lordador.clssConvert;

import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.evretec.utils.HexDump;

public class LogConvert {
	private LogInfo logInfo = null;
	
	public LogConvert(byte[] data) {
		Tlv tlv = new Tlv();
		tlv.parse(data);
		
		logInfo = new LogInfo();
		TlvUnit t;
		if ((t = tlv.find(0x9A)) != null) {
			logInfo.setDate (HexDump.toHexString (t.getValue()));
		}
		
		if ((t = tlv.find(0x9F21)) != null) {
			logInfo.setTime (HexDump.toHexString (t.getValue()));
		}
		
		if ((t = tlv.find(0x9F02)) != null) {
			logInfo.setAmount (bcd_to_long(t.getValue()));
		}
		
		if ((t = tlv.find(0x9F03)) != null) {
			logInfo.setOtherAmount (bcd_to_long(t.getValue()));
		}
		
		if ((t = tlv.find(0x9F1A)) != null) {
			logInfo.setCountryCode (t.getValue());
		}
		
		if ((t = tlv.find(0x5F2A)) != null) {
			logInfo.setCurrencyCode (t.getValue());
		}
		
		if ((t = tlv.find(0x9C)) != null) {
			logInfo.setTransType (t.getValue()[0]);
		}

		if ((t = tlv.find(0x9F36)) != null) {
			logInfo.setATC (t.getValue());
		}
	}
	
	/**
	 * Reads two decimal digits per byte, high nibble first, so {0x00,0x01,0x23,0x45} gives 12345.
	 * Nibbles above 9 are not rejected, and more than nine bytes can overflow a long.
	 */
	long bcd_to_long (byte[] data) {
		long v = 0;
		for (int i = 0; i < data.length; i++) {
			v = v*10 + ((data[i]>>4)&0xF);
			v = v*10 + (data[i]&0x0F);
		}
		return v;
	}
	
	public LogInfo getLogInfo () {
		return logInfo;
	}
}
