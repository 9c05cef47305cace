package com.lordador.clsskernel;

/**
 * Holds one CRL entry: RID, key index and certificate serial number, with arrays stored by
 * reference.
 */
public class ClssCRLData {
	private byte[]	certSN;
	private byte[]	rid;
	private byte	index;
	
	public ClssCRLData(byte[] rid, byte index, byte[] certSN) {
		this.certSN = certSN;
		this.rid = rid;
		this.index = index;
	}

	/**
	 * @return the certSN
	 */
	public byte[] getCertSN() {
		return certSN;
	}

	/**
	 * @return the index
	 */
	public byte getIndex() {
		return index;
	}

	/**
	 * @return the rid
	 */
	public byte[] getRid() {
		return rid;
	}
}
