/*
 * Describes one certification-authority public key: expiry, RID, index, hash value and an
 * EmvPubkey that is either RSA or SM2. The constructors that take a key derive the algorithm bytes
 * from its type. RSA gives algorithm 1 with hash 1; any other type gives 4 with hash 7, matching
 * the constants declared below. The typed getters check the key's type and return null on a
 * mismatch, so callers can probe for RSA or SM2 fields without casting.
 */
package com.welbera.middleware.emvl2lib;

import java.util.Arrays;

public class EmvCapk {


    public byte getDisable() {
        return mDisable;
    }

    public byte[] getExpiredDate() {
        return mExpiredDate;
    }

    public byte getHashAlgorithm() {
        return mHashAlgorithm;
    }

    public byte[] getHashValue() {
        return mHashValue;
    }

    public byte getIndex() {
        return mIndex;
    }

    public byte getPkAlgorithm() {
        return mPkAlgorithm;
    }

    public EmvPubkey getPubkey() {
        return mPubkey;
    }

    public byte[] getRid() {
        return mRid;
    }

    public byte[] getRsaExp() {
        // Requires a key: on a record built by the four-argument constructor mPubkey is null, and
        // this and every typed getter below throw NullPointerException.
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)?((EmvRsaPubkey)mPubkey).getPubkeyExp():null;
    }

    public EmvRsaPubkey getRsaKey() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)?(EmvRsaPubkey) mPubkey:null;
    }

    public byte[] getRsaModulus() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)?((EmvRsaPubkey)mPubkey).getPubkeyModulus():null;
    }

    /**
     * Returns null for an RSA key, mirroring the RSA getters above, which return null for SM2.
     */
    public byte[] getSm2EccParamFlag() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)?((EmvSm2Pubkey)mPubkey).getEccParamFlag():null ;
    }

    public EmvSm2Pubkey getSm2Key() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)?(EmvSm2Pubkey)mPubkey:null;
    }

    public byte[] getSm2KeyX() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)?((EmvSm2Pubkey)mPubkey).getX():null;
    }

    /**
     * For an SM2 key built from one combined XY array, EmvSm2Pubkey splits X and Y lazily when
     * those getters are called.
     */
    public byte[] getSm2KeyXY() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)?((EmvSm2Pubkey)mPubkey).getXY():null;
    }

    public byte[] getSm2KeyY() {
        return mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)?((EmvSm2Pubkey)mPubkey).getY():null;
    }

    private byte[] mExpiredDate = null;
    private byte[] mRid = null;
    private byte mIndex = 0;
    private byte mPkAlgorithm;
    private byte mHashAlgorithm;
    private EmvPubkey mPubkey = null;
    private byte[] mHashValue = null;
    private byte mDisable;
    public static final int CAPK_PK_ALGORITHM_RSA = 1;
    public static final int CAPK_PK_ALGORITHM_SM2 = 4;

    public static final int CAPK_HASH_ALGORITHM_SHA1 =1;
    public static final int CAPK_HASH_ALGORITHM_SM3 =7;

    /**
     * Leaves expiry, RID and hash value null and the index zero; only the key and the two
     * algorithm bytes are set.
     */
    public EmvCapk(EmvPubkey recvKey){
        this.mPubkey = recvKey;
        if (this.mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)){
            mPkAlgorithm = 1;
            mHashAlgorithm = 1;
        }else {
            mPkAlgorithm = 4;
            mHashAlgorithm = 7;
        }

    }
    /**
     * Sets no key, so both algorithm bytes stay zero and the typed getters cannot be used on this
     * record.
     */
    public EmvCapk(byte[] expiredDate, byte[] rid, byte index, byte[] hashValue){
        mExpiredDate = expiredDate;
        mRid = rid;
        mIndex = index;
        mHashValue = hashValue;
    }
    @Override
    public String toString() {
        // Arrays.toString prints a null array as null, and the key is printed through its own
        // toString.
        return "EmvCapk{" +
                "mExpiredDate=" + Arrays.toString(mExpiredDate) +
                ", mRid=" + Arrays.toString(mRid) +
                ", mIndex=" + mIndex +
                ", mPkAlgorithm=" + mPkAlgorithm +
                ", mHashAlgorithm=" + mHashAlgorithm +
                ", mDisable=" + mDisable +
                ", mHashValue=" + Arrays.toString(mHashValue) +
                ", mPubkey=" + mPubkey +
                '}';
    }

    public EmvCapk(byte[] expiredDate, byte[] rid, byte index, EmvPubkey recvKey, byte[] hashValue){
        mExpiredDate = expiredDate;
        mRid = rid;
        mIndex = index;
        mPubkey = recvKey;
        mHashValue = hashValue;
        if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)){
            mPkAlgorithm = 1;
            mHashAlgorithm = 1;
        }else {
            mPkAlgorithm = 4;
            mHashAlgorithm = 7;
        }
    }
}
