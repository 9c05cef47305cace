/*
 * Keeps one set of contactless limits as raw byte arrays, plus configBits, an int flag mask. Each
 * boolean setter sets its flag with OR when given true and clears it with AND-NOT when given
 * false, leaving the other bits alone. AidConvert fills the mask from a two-byte field, and
 * AidPacket writes getConfigBits back as two bytes.
 */
package com.lordador.clsskernel;

public class ClssConfigData {
	private byte[]			clssTransLimit;
	private byte[]			clssFloorLimit;
	private byte[]			termFloorLimit;
	private byte[]			cvmRequiredLimit;
	private byte[] 			TTQ;
	/**
	 * Starts at 0, so every flag is off until a setter turns it on.
	 */
	private int				configBits		= 0;
	
	/**
	 * Single-bit masks, each a distinct power of two from 1 to 1024, so any combination ORs into a
	 * distinct value that fits in two bytes.
	 */
	private static final int CLSS_EP_STATUS_CHECK_PRESENT_BIT = 1;
	private static final int CLSS_EP_STATUS_CHECK_SUPPORT_BIT = 2;
	private static final int CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT = 4;
	private static final int CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT = 8;
	private static final int CLSS_EP_READER_CLSS_TRANS_LIMIT_PRESENT_BIT = 16;
	private static final int CLSS_EP_READER_CLSS_FLOOR_LIMIT_PRESENT_BIT = 32;
	private static final int CLSS_EP_TERMINAL_FLOOR_LIMIT_PRESENT_BIT = 64;
	private static final int CLSS_EP_READER_CVM_REQUIRED_LIMIT_BIT = 128;
	private static final int CLSS_EP_TERMINAL_TRANS_QUALIFIERS_BIT = 256;
	private static final int CLSS_EP_EXTENDED_SELECTION_PRESENT_BIT = 512;
	private static final int CLSS_EP_EXTENDED_SELECTION_SUPPORT_BIT = 1024;
	
	/**
	 * Returns the stored array itself, so any change the caller makes shows here too.
	 */
	public byte[] getClssFloorLimit() {
		return clssFloorLimit;
	}
	public byte[] getClssTransLimit() {
		return clssTransLimit;
	}
	public int getConfigBits() {
		return configBits;
	}
	public byte[] getCvmRequiredLimit() {
		return cvmRequiredLimit;
	}
	public byte[] getTTQ() {
		return TTQ;
	}
	public byte[] getTermFloorLimit() {
		return termFloorLimit;
	}
	public void setClssFloorLimit(byte[] clssFloorLimit) {
		this.clssFloorLimit = clssFloorLimit;
	}
	public void setClssTransLimit(byte[] clssTransLimit) {
		this.clssTransLimit = clssTransLimit;
	}
	public void setCvmRequiredLimit(byte[] cvmRequiredLimit) {
		this.cvmRequiredLimit = cvmRequiredLimit;
	}
	/**
	 * Example: with configBits at 1, calling this with true gives 1 | 512 = 513, and a later call
	 * with false gives back 1.
	 */
	public void setExtendedSelectionPresent(boolean enable) {
		if (enable) {
			this.configBits |= CLSS_EP_EXTENDED_SELECTION_PRESENT_BIT;
		} else {
			this.configBits &= ~CLSS_EP_EXTENDED_SELECTION_PRESENT_BIT;
		}
	}
	public void setExtendedSelectionSupport(boolean enable) {
		if (enable) {
			this.configBits |= CLSS_EP_EXTENDED_SELECTION_SUPPORT_BIT;
		} else {
			this.configBits &= ~CLSS_EP_EXTENDED_SELECTION_SUPPORT_BIT;
		}
	}
	/**
	 * Uses bit 1; AidConvert calls this when bit 0x01 is set in its configuration field.
	 */
	public void setStatusCheckPresent(boolean enable) {
		if (enable) {
			this.configBits |= CLSS_EP_STATUS_CHECK_PRESENT_BIT;
		} else {
			this.configBits &= ~CLSS_EP_STATUS_CHECK_PRESENT_BIT;
		}
	}
	public void setStatusCheckSupport(boolean enable) {
		if (enable) {
			this.configBits |= CLSS_EP_STATUS_CHECK_SUPPORT_BIT;
		} else {
			this.configBits &= ~CLSS_EP_STATUS_CHECK_SUPPORT_BIT;
		}
	}
	public void setTTQ(byte[] tTQ) {
		TTQ = tTQ;
	}
	public void setTermFloorLimit(byte[] termFloorLimit) {
		this.termFloorLimit = termFloorLimit;
	}
	public void setZeroAmountAllowedPresent(boolean enable) {
		if (enable) {
			this.configBits |= CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT;
		} else {
			this.configBits &= ~CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT;
		}
	}
	public void setZeroAmountAllowedSupport(boolean enable) {
		if (enable) {
			this.configBits |= CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT;
		} else {
			this.configBits &= ~CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT;
		}
	}
}
