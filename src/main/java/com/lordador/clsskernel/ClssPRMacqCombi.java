/*
 * Plain holder for one index, key, KCV and the legecy flag; ClssRupayServiceCombi keeps an array
 * of these. Until they are set, the index is 0, the arrays are null and the flag is false.
 */
package com.lordador.clsskernel;

public class ClssPRMacqCombi {
	private byte  PRMacq_Index;
	private byte[]	PRMacq_Key;
	private byte[]	PRMacq_KCV;
	private boolean		legecy;

	public byte getPRMacq_Index() {
		return PRMacq_Index;
	}
	public byte[] getPRMacq_KCV() {
		return PRMacq_KCV;
	}
	public byte[] getPRMacq_Key() {
		return PRMacq_Key;
	}
	public boolean isLegecy() {
		return legecy;
	}
	public void setLegecy(boolean legecy) {
		this.legecy = legecy;
	}
	public void setPRMacq_Index(byte pRMacq_Index) {
		PRMacq_Index = pRMacq_Index;
	}
	public void setPRMacq_KCV(byte[] pRMacq_KCV) {
		PRMacq_KCV = pRMacq_KCV;
	}
	public void setPRMacq_Key(byte[] pRMacq_Key) {
		PRMacq_Key = pRMacq_Key;
	}
}
