/*
 * Carries per-transaction input for the contactless kernel: amounts, currency, date and time,
 * counters, random data, flow mode, and the listeners and callback the kernel reports through.
 * Fields are package-private, so code in this package can read and write them directly as well as
 * through the accessors. Optional values have a present flag that only their setter raises and
 * nothing lowers, so once set they stay marked present for the life of the object. Each amount can
 * be given as a long or as a byte array through overloads of setTransAmt and setTransOtherAmt, and
 * each form has its own flag.
 */
package com.lordador.clsskernel;

public class ClssTransParam {
	/**
	 * Intended values for transFlow; setTransFlow stores any byte without checking it against
	 * these.
	 */
	public static final byte CLSS_KERNEL_FLOW_NORMAL = 0;
	public static final byte CLSS_KERNEL_FLOW_GET_BALANCE = 1;
	public static final byte CLSS_KERNEL_FLOW_GET_TRANSLOG = 2;

	public static final int TAG_ADDITIONAL_INDICATORS = 0xDF2E;
	
	public boolean getTransOtherAmtBytesPresent() {
		return isTransOtherAmtBytesPresent;
	}

	private byte transFlow = 0;			// 0 - normal, 1 - get balance, 2 - get trans log
	
	/**
	 * Raised by setTag9cValue; tag9cValue has meaning only while this is true.
	 */
	boolean is9CPresent = false;
	byte tag9cValue;
	
	
	/**
	 * Has no setter here, so it stays 0 unless code in this package assigns it directly.
	 */
	byte transType = 0;
	
	/**
	 * The long and byte-array forms of each amount are tracked apart: setting one leaves the
	 * other's value and flag unchanged, so both forms can be present at once.
	 */
	boolean isTransAmtPresent = false;
	long transAmt;
	boolean isTransOtherAmtPresent = false;
	long transOtherAmt;
	byte[] transCurrencyCode;
    byte[] transTime; 
    byte[] transDate; 
	byte[] transSequenceCounter; 
    byte[] transRandData;
    
    boolean mandatoryOnline;	// Mandatory Online for issuer
    boolean preProcess;
    
    byte[] additionalData;
    
    /**
     * Null until set; anything calling the getters must handle null.
     */
    ClssPaypassDEListener			deListener = null;
    ClssPaypassSystemListener 		systemListener = null;
    ClssSystemCallback				systemCallback = null;
    
    /**
     * Stored by reference from the byte[] overloads, with no check of length or content.
     */
    byte[] transAmtBytes = null;
    byte[] transOtherAmtBytes = null;
    
    boolean isTransAmtBytesPresent = false;
    boolean isTransOtherAmtBytesPresent = false;
	 
   public boolean getTransAmtBytesPresent() {
    	return isTransAmtBytesPresent;
    }
    
    

    public byte[] getAdditionalData() {
		return additionalData;
	}

	public ClssPaypassDEListener getDeListener() {
		return deListener;
	}


	public boolean getMandatoryOnline() {
		return mandatoryOnline;
	}

	public boolean getPreProcess() {
		return preProcess;
	}
    private ClssRupayServiceCombi rupayservicecombi;
    

	
    

	public ClssSystemCallback getSystemCallback() {
		return systemCallback;
	}


	public ClssPaypassSystemListener getSystemListener() {
		return systemListener;
	}

	boolean seephonetryagain = false;

	public boolean getTag9CPresent() {
		return is9CPresent;
	}

	public byte getTag9cValue() {
		return tag9cValue;
	}

	public long getTransAmt() {
		return transAmt;
	}
    public byte[] getTransAmtBytes(){
    	return transAmtBytes;
    }
	public boolean getTransAmtPresent() {
		return isTransAmtPresent;
	}

	public byte[] getTransCurrencyCode() {
		return transCurrencyCode;
	}

	public byte[] getTransDate() {
		return transDate;
	}
	public byte getTransFlow() {
		return this.transFlow;
	}

	public void setTransFlow(byte transFlow) {
		this.transFlow = transFlow;
	}

	public long getTransOtherAmt() {
		return transOtherAmt;
	}
	public byte[] getTransOtherAmtBytes() {
		return transOtherAmtBytes;
	}

	public byte[] getTransRandData() {
		return transRandData;
	}
	public byte[] getTransSequenceCounter() {
		return transSequenceCounter;
	}
	public byte[] getTransTime() {
		return transTime;
	}
	
	public byte getTransType() {
		return transType;
	}

	public boolean isSeephonetryagain() {
		return seephonetryagain;
	}

	public void setAdditionalData(byte[] additionalData) {
		this.additionalData = additionalData;
	}



	public void setDeListener(ClssPaypassDEListener deListener) {
		this.deListener = deListener;
	}



	public void setMandatoryOnline(boolean mandatoryOnline) {
		this.mandatoryOnline = mandatoryOnline;
	}



	public void setPreProcess(boolean preProcess) {
		this.preProcess = preProcess;
	}
	
	public void setRupayservicecombi(ClssRupayServiceCombi rupayservicecombi) {
		this.rupayservicecombi = rupayservicecombi;
	}
	
	public ClssRupayServiceCombi getRupayservicecombi() {
		return rupayservicecombi;
	}
	
	public void setSeephonetryagain(boolean seephonetryagain) {
		this.seephonetryagain = seephonetryagain;
	}




	public void setSystemCallback(ClssSystemCallback systemCallback) {
		this.systemCallback = systemCallback;
	}



	public void setSystemListener(ClssPaypassSystemListener systemListener) {
		this.systemListener = systemListener;
	}



	public void setTag9cValue(byte tag9cValue_) {
		tag9cValue = tag9cValue_;
		is9CPresent = true;
	}

	/**
	 * Zero is a storable amount, so isTransAmtPresent, not the value, shows whether an amount was
	 * given.
	 */
	public void setTransAmt(long transAmt_) {
		this.transAmt = transAmt_;
		isTransAmtPresent = true;
	}
    /**
     * Overloads setTransAmt(long); the argument type picks the form, so setTransAmt(100L) sets
     * transAmt while passing a byte array sets transAmtBytes.
     */
    public void setTransAmt(byte[] transAmtbytes) {
		this.isTransAmtBytesPresent = true;
		transAmtBytes = transAmtbytes;
	
	}
	public void setTransCurrencyCode(byte[] transCurrencyCode) {
		this.transCurrencyCode = transCurrencyCode;
	}

	public void setTransDate(byte[] transDate) {
		this.transDate = transDate;
	}

	public void setTransOtherAmt(long transOtherAmt_) {
		this.transOtherAmt = transOtherAmt_;
		isTransOtherAmtPresent = true;
	}
    public void setTransOtherAmt(byte[] transOtherAmtbytes_) {
		this.isTransOtherAmtBytesPresent = true;
		transOtherAmtBytes = transOtherAmtbytes_;
	}
	
	public void setTransRandData(byte[] transRandData) {
		this.transRandData = transRandData;
	}

	public void setTransSequenceCounter(byte[] transSequenceCounter) {
		this.transSequenceCounter = transSequenceCounter;
	}

	public void setTransTime(byte[] transTime) {
		this.transTime = transTime;
	}

}
