/*
 * Describes one Rupay service as a plain bean. It holds the Ser_ID, Service_qualifier and
 * Service_data bytes, the PRMiss bytes, a legacy PRMacq key with its KCV, and an array of
 * RupayPRMacqNonLegacy entries. Setters store the given references and getters return them
 * unchanged. Nothing here checks lengths, or whether the legacy and non-legacy parts are both
 * present.
 */
package com.welbera.middleware.emvl2lib;

public class RupayServiceConfig {
	private byte[] Ser_ID;
	private byte[] Service_qualifier;
	private byte[] Service_data;
	private byte[] PRMiss;
	private byte[] PRMacqKey_Legacy;
	private byte[] PRMacqKCV_Legacy;
	/**
	 * Null until setPrMacqNonLegacies is called. The array and its elements are shared with the
	 * caller, not copied.
	 */
	private RupayPRMacqNonLegacy[] prMacqNonLegacies;

	public byte[] getSer_ID() {
		return Ser_ID;
	}

	public byte[] getService_qualifier() {
		return Service_qualifier;
	}

	public byte[] getService_data() {
		return Service_data;
	}

	public byte[] getPRMiss() {
		return PRMiss;
	}

	public byte[] getPRMacqKey_Legacy() {
		return PRMacqKey_Legacy;
	}

	public byte[] getPRMacqKCV_Legacy() {
		return PRMacqKCV_Legacy;
	}

	public RupayPRMacqNonLegacy[] getPrMacqNonLegacies() {
		return prMacqNonLegacies;
	}

	public void setSer_ID(byte[] ser_ID) {
		Ser_ID = ser_ID;
	}

	public void setService_qualifier(byte[] service_qualifier) {
		Service_qualifier = service_qualifier;
	}

	public void setService_data(byte[] service_data) {
		Service_data = service_data;
	}

	public void setPRMiss(byte[] PRMiss) {
		this.PRMiss = PRMiss;
	}

	public void setPRMacqKey_Legacy(byte[] PRMacqKey_Legacy) {
		this.PRMacqKey_Legacy = PRMacqKey_Legacy;
	}

	public void setPRMacqKCV_Legacy(byte[] PRMacqKCV_Legacy) {
		this.PRMacqKCV_Legacy = PRMacqKCV_Legacy;
	}

	public void setPrMacqNonLegacies(RupayPRMacqNonLegacy[] prMacqNonLegacies) {
		this.prMacqNonLegacies = prMacqNonLegacies;
	}
}
