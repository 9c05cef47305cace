/*
 * Bundles one service's qualifier, ID and data with PRMiss, a KCV and a buffer of ClssPRMacqCombi
 * entries, and is passed to the ClssKernelRupayServiceReleatedData calls in ClssKernelApi. All
 * arrays are kept by reference.
 */
package com.lordador.clsskernel;

public class ClssRupayServiceCombi {
	private byte[]	Service_qualifier		;
	private byte[]	Ser_ID					;
	private byte[]	Service_data			;
	private byte[]	PRMiss					;
	private byte[]	PRMacq_KCV_TempLeg		;
	private ClssPRMacqCombi[] PRMacq_Combi_Buf;
	
	/**
	 * Returns null for an index at or past the end of the buffer, so callers can loop up to
	 * getPRMacq_Combi_Buf_length.
	 */
	public ClssPRMacqCombi getPRMacq_Combi(int index) {
		if( index < PRMacq_Combi_Buf.length  ) {
			return PRMacq_Combi_Buf[index];			
		}
		return null;
				
	}
	/**
	 * Gives 0 while no buffer has been set, so a loop bounded by this length runs zero times.
	 */
	public int getPRMacq_Combi_Buf_length() {
		if( PRMacq_Combi_Buf != null ) {
			return PRMacq_Combi_Buf.length;
		}
		return 0;
	}
	public byte[] getPRMacq_KCV_TempLeg() {
		return PRMacq_KCV_TempLeg;
	}
	public byte[] getPRMiss() {
		return PRMiss;
	}
	public byte[] getSer_ID() {
		return Ser_ID;
	}
	public byte[] getService_data() {
		return Service_data;
	}
	public byte[] getService_qualifier() {
		return Service_qualifier;
	}
	public void setPRMacq_Combi_Buf(ClssPRMacqCombi[] pRMacq_Combi_Buf) {
		PRMacq_Combi_Buf = pRMacq_Combi_Buf;
	}
	public void setPRMacq_KCV_TempLeg(byte[] pRMacq_KCV_TempLeg) {
		PRMacq_KCV_TempLeg = pRMacq_KCV_TempLeg;
	}
	public void setPRMiss(byte[] pRMiss) {
		PRMiss = pRMiss;
	}
	public void setSer_ID(byte[] ser_ID) {
		Ser_ID = ser_ID;
	}
	public void setService_data(byte[] service_data) {
		Service_data = service_data;
	}
	public void setService_qualifier(byte[] service_qualifier) {
		Service_qualifier = service_qualifier;
	}
}
