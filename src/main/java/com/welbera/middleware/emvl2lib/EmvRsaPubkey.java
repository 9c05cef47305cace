/*
 * Holds an RSA modulus and exponent by reference and tags itself EMV_PK_RSA through the
 * superclass. That tag is what steers EmvCapk to its RSA getters and algorithm bytes 1 and 1.
 */
package com.welbera.middleware.emvl2lib;

public class EmvRsaPubkey extends EmvPubkey{

    private byte[] mPkModulus = null;
    private byte[] mPkExponent = null;

    public EmvRsaPubkey(byte[] pkModulus, byte[] pkExponent){
        super(EmvPubkeyType.EMV_PK_RSA);
        mPkModulus = pkModulus;
        mPkExponent = pkExponent;
    }
    public byte[] getPubkeyExp() {
        return mPkExponent;
    }

    public byte[] getPubkeyModulus() {
        return mPkModulus;
    }

}
