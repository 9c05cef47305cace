/*
 * Plain holder for one non-legacy entry used by RupayServiceConfig: the PRMacq_Key and PRMacq_KCV
 * byte arrays and the one-byte PRMacq_Index. Each value is stored and returned by reference,
 * without checks.
 */
package com.welbera.middleware.emvl2lib;

public class RupayPRMacqNonLegacy {
	private byte[] PRMacq_Key;
	private byte[] PRMacq_KCV;
	/**
	 * A signed byte, so an index of 0x90 reads as -112 unless it is masked with & 0xFF.
	 */
	private byte PRMacq_Index;

	public byte[] getPRMacq_Key() {
		return PRMacq_Key;
	}

	public byte[] getPRMacq_KCV() {
		return PRMacq_KCV;
	}

	public byte getPRMacq_Index() {
		return PRMacq_Index;
	}

	public void setPRMacq_Key(byte[] PRMacq_Key) {
		this.PRMacq_Key = PRMacq_Key;
	}

	public void setPRMacq_KCV(byte[] PRMacq_KCV) {
		this.PRMacq_KCV = PRMacq_KCV;
	}

	public void setPRMacq_Index(byte PRMacq_Index) {
		this.PRMacq_Index = PRMacq_Index;
	}
}
