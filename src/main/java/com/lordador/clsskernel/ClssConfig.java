/*
 * Holds one AID's contactless settings: the AID bytes, kernel ID, match mode, leftover kernel TLV
 * bytes and up to four ClssConfigData slots.
 */
package com.lordador.clsskernel;

public class ClssConfig {
	private int				kernelID;
	private byte[]			aid;
	private boolean			partialMatch;
	private byte[]			kernelConfig;
	
	/**
	 * The array is created with four slots on the first setConfigData call; until then
	 * getConfigData cannot be used.
	 */
	private ClssConfigData[]	configData;
	
	public ClssConfig() {

	}
	
	public byte[] getAid() {
		return aid;
	}
	public ClssConfigData getConfigData(int type) {
		if (type >= configData.length) {
			return null;
		}
		
		return configData[type];
	}

	public byte[] getKernelConfig() {
		return kernelConfig;
	}
	public int getKernelID() {
		return kernelID;
	}
	
	public boolean getPartialMatch() {
		return partialMatch;
	}
	public void setAid(byte[] aid) {
		this.aid = aid;
	}

    public void setConfigData(int type, ClssConfigData configData) {
		if (this.configData == null) {
			this.configData = new ClssConfigData[4];
		}

    	// Indexes 4 and above are ignored, and getConfigData returns null for them.
    	if (type >= 4) {
    		return;
    	}
    	this.configData[type] = configData;
    }

	public void setKernelConfig(byte[] data) {
		this.kernelConfig = data;
	}
	
	public void setKernelID(int id) {
		this.kernelID = id;
	}
	
	public void setPartialMatch(boolean enable) {
		this.partialMatch = enable;
	}
}
