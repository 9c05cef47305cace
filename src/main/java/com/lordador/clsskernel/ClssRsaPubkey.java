/*
 * RSA public key: the constructor tags the base EmvPubkey with the RSA type and keeps the modulus
 * and exponent arrays by reference for the getters.
 */
package com.lordador.clsskernel;

import com.welbera.middleware.emvl2lib.EmvPubkey;
import com.welbera.middleware.emvl2lib.EmvPubkeyType;

public class ClssRsaPubkey extends EmvPubkey{
    
    private byte[]	mPkModulus; 
	private byte[]	mPkExponent;
	
    public ClssRsaPubkey( byte[] pkModules, byte[] pkExp )
    {
    	super(EmvPubkeyType.EMV_PK_RSA);
    	this.mPkModulus = pkModules;
		this.mPkExponent = pkExp;
    }
    
	public byte[] getPubkeyExp() {
		return mPkExponent;				
	}
	
	public byte[] getPubkeyModulus() {
		return this.mPkModulus;
	}
}
