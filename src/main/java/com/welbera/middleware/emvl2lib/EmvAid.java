/*
 * Carries one application's configuration for the EMV kernel. The ID, selection indicator and
 * version come in through the constructor. Grouped setters fill the rest: limits, random-selection
 * parameters, action codes, terminal abilities, the DDOL and online-PIN support. Every setter
 * stores the caller's array reference rather than a copy, and any group never set stays null or
 * zero. EmvApi.addAid and addAidByType pass the object to the kernel, and the read methods there
 * return it.
 */
package com.welbera.middleware.emvl2lib;

public class EmvAid {

	public byte[] getAddcap() {
		return addcap;
	}

	public byte[] getAid() {
		return aid;
	}

	public byte getAppSelIndicator() {
		return appSelIndicator;
	}

	public byte[] getAppVer() {
		return appVer;
	}

	public byte[] getCap() {
		return cap;
	}

	public byte[] getClLimit() {
		return clLimit;
	}

	public byte[] getClOfflineLimit() {
		return clOfflineLimit;
	}

	public byte[] getCvmLimit() {
		return cvmLimit;
	}

	public byte[] getDefaultDDOL() {
		return defaultDDOL;
	}

	public byte[] getEcLimit() {
		return ecLimit;
	}

	public byte[] getFloorLimit() {
		return floorLimit;
	}

	public byte getIsSupportOnlinePin() {
		return isSupportOnlinePin;
	}

	public byte getMaxTargetPercent() {
		return maxTargetPercent;
	}

	public byte[] getTacDefault() {
		return tacDefault;
	}

	public byte[] getTacDenial() {
		return tacDenial;
	}

	public byte[] getTacOnline() {
		return tacOnline;
	}

	public byte getTargetPercent() {
		return targetPercent;
	}

	public byte[] getTermRiskManager() {
		return termRiskManager;
	}

	public byte[] getTermcountrycode() {
		return termcountrycode;
	}

	public byte[] getThresholdValue() {
		return thresholdValue;
	}

	public byte[] getTranscurrcode() {
		return transcurrcode;
	}

	public byte getType() {
		return type;
	}

	public byte[] gettermTTQ() {
		return termTTQ;
	}

	/**
	 * Stores the reference as given, so later edits to the caller's array show through
	 * getDefaultDDOL.
	 */
	public void setDDOL(byte[] dDOL){
		this.defaultDDOL = dDOL;
	}

	public void setIsSupportOnlinePin(byte isSupportOnlinePin) {
		this.isSupportOnlinePin = isSupportOnlinePin;
	}

	/**
	 * All five parameters are byte arrays, so a swapped argument still compiles; the order is
	 * floor, ec, cl, clOffline, cvm.
	 */
	public void setLimit(byte[] floorLimit,byte[] ecLimit,byte[] clLimit,byte[] clOfflineLimit,byte[] cvmLimit){
		this.floorLimit = floorLimit;
		this.ecLimit = ecLimit;
		this.clLimit =clLimit;
		this.clOfflineLimit =clOfflineLimit;
		this.cvmLimit = cvmLimit;
	}

	public void setRandomTransactionParam(byte[] thresholdValue,byte maxTargetPercent,byte targetPercent){
		this.thresholdValue = thresholdValue;
		this.maxTargetPercent = maxTargetPercent;
		this.targetPercent = targetPercent;
	}

	/**
	 * Argument order is default, online, denial, the reverse of the field declarations, and a swap
	 * cannot be caught by the compiler because all three are byte arrays.
	 */
	public void setTac(byte[] tacDefault,byte[] tacOnline,byte[] tacDenial){
		this.tacDefault = tacDefault;
		this.tacOnline = tacOnline;
		this.tacDenial = tacDenial;
	}

	/**
	 * Takes seven values in one call in the order transcurrcode, termcountrycode, cap, addcap,
	 * type, termTTQ, termRiskManager; only type is a scalar.
	 */
	public void setTermAbilities(byte[] transcurrcode,byte[] termcountrycode,byte[] cap,byte[] addcap,byte type,byte[] termTTQ,byte[] termRiskManager){
		this.transcurrcode = transcurrcode;
		this.termcountrycode = termcountrycode;
		this.cap = cap;
		this.addcap = addcap;
		this.type =type;
		this.termTTQ =termTTQ;
		this.termRiskManager = termRiskManager;
	}

	/**
	 * Every value not passed here stays null or zero until its matching setter runs.
	 */
	public EmvAid(byte[] aid, byte appSelIndicator, byte[] appVer) {
		this.aid = aid;
		this.appSelIndicator = appSelIndicator;
		this.appVer = appVer;
	}


	private byte[] aid;
	private byte appSelIndicator;
	private byte[] appVer;

	private byte[] termcountrycode;
	private byte[] transcurrcode;

	private byte[] cap;
	private byte[] addcap;
	private byte type;
	private byte isSupportOnlinePin;

	private byte[] thresholdValue;

	private byte maxTargetPercent;

	private byte targetPercent;

	private byte[] defaultDDOL;
	private byte[] tacDenial;
	private byte[] tacOnline;
	private byte[] tacDefault;

	private byte[] floorLimit;
	private byte[] ecLimit;
	private byte[] clLimit;
	private byte[] clOfflineLimit;
	private byte[] cvmLimit;

	private byte[] termTTQ;

	private byte[] termRiskManager;
}
