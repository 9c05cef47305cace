package com.lordador.clsskernel;

import com.welbera.middleware.emvl2lib.EmvPubkey;
import com.welbera.middleware.emvl2lib.EmvPubkeyType;

/**
 * A CA public key with its RID, index, expiry and hash. The algorithm codes follow the key type.
 */
public class ClssCapk {
	public static final int CAPK_PK_ALGORITHM_RSA		= 0x01;
	public static final int CAPK_PK_ALGORITHM_SM2		= 0x04;
	
	
	public static final int CAPK_HASH_ALGORITHM_SHA1	= 0x01;
	public static final int CAPK_HASH_ALGORITHM_SM3		= 0x07;
	
	private byte[]				mExpiredDate	= null;
	private byte[] 				mRid			= null;
	private byte 				mIndex;
	private byte				mDisable;
	private byte				mPkAlgorithm;	//public key algorithm
	private byte				mHashAlgorithm;
	private byte[]				mHashValue;

	private EmvPubkey			mPubkey;

	/**
	 * An RSA key sets RSA with SHA-1. Any other key type sets SM2 with SM3. pk must not be null.
	 */
	public ClssCapk(EmvPubkey pk) {
		mPubkey = pk;
		if (pk.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)) {
			mPkAlgorithm = CAPK_PK_ALGORITHM_RSA;
			mHashAlgorithm = CAPK_HASH_ALGORITHM_SHA1;
		} else {
			mPkAlgorithm = CAPK_PK_ALGORITHM_SM2;
			mHashAlgorithm = CAPK_HASH_ALGORITHM_SM3;
		}
	}
	
	/**
	 * This form leaves mPubkey null and both algorithm bytes 0. The key getters below dereference
	 * mPubkey, so they need an instance built with a key.
	 */
	public ClssCapk (byte[] expiredDate, byte[] rid, byte index, byte[] hashValue) {
		mExpiredDate = expiredDate;
		mRid = rid;
		mIndex = index;
		mHashValue = hashValue;
	}
	
	public ClssCapk (byte[] expiredDate, byte[] rid, byte index, EmvPubkey pk, byte[] hashValue) {
		mExpiredDate = expiredDate;
		mRid = rid;
		mIndex = index;
		mPubkey = pk;
		mHashValue = hashValue;
		if (pk.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)) {
			mPkAlgorithm = CAPK_PK_ALGORITHM_RSA;
			mHashAlgorithm = CAPK_HASH_ALGORITHM_SHA1;
		} else {
			mPkAlgorithm = CAPK_PK_ALGORITHM_SM2;
			mHashAlgorithm = CAPK_HASH_ALGORITHM_SM3;
		}
	}

	/**
	 * @return the mDisable
	 */
	public byte getDisable() {
		return mDisable;
	}

	/**
	 * @return the mExpiredDate
	 */
	public byte[] getExpiredDate() {
		return mExpiredDate;
	}

	/**
	 * @return the mHashAlgorithm
	 */
	public byte getHashAlgorithm() {
		return mHashAlgorithm;
	}

	/**
	 * @return the mHashValue
	 */
	public byte[] getHashValue() {
		return mHashValue;
	}

	/**
	 * @return the mIndex
	 */
	public byte getIndex() {
		return mIndex;
	}

	/**
	 * @return the mPkAlgorithm
	 */
	public byte getPkAlgorithm() {
		return mPkAlgorithm;
	}

	/**
	 * @return the mPubkey
	 */
	public EmvPubkey getPubkey() {
		return mPubkey;
	}

	/**
	 * @return the mRid
	 */
	public byte[] getRid() {
		return mRid;
	}

	/**
	 * @return the RSA exponent, or null for a non-RSA key
	 */
	public byte[] getRsaExp() {
		// The cast relies on getEmvType matching the actual subclass.
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)) {
			return ((ClssRsaPubkey)mPubkey).getPubkeyExp();
		} else {
			return null;
		}
	}

	/**
	 * @return the RSA key, or null for a non-RSA key
	 */
	public ClssRsaPubkey getRsaKey() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)) {
			return (ClssRsaPubkey)mPubkey;
		} else {
			return null;
		}
	}

	/**
	 * @return the RSA modulus, or null for a non-RSA key
	 */
	public byte[] getRsaModulus() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)) {
			return ((ClssRsaPubkey)mPubkey).getPubkeyModulus();
		} else {
			return null;
		}
	}

	/**
	 * Returns the SM2 ECC parameter flag, or null for a non-SM2 key.
	 */
	public byte[] getSm2EccParamFlag() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)) {
			return ((ClssSm2Pubkey)mPubkey).getEccParamFlag();
		} else {
			return null;
		}
	}
	
	/**
	 * @return the SM2 key, or null for a non-SM2 key
	 */
	public ClssSm2Pubkey getSm2Key() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)) {
			return (ClssSm2Pubkey)mPubkey;
		} else {
			return null;
		}
	}

	/**
	 * @return the SM2 x coordinate, or null for a non-SM2 key
	 */
	public byte[] getSm2KeyX() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)) {
			return ((ClssSm2Pubkey)mPubkey).getX();
		} else {
			return null;
		}
	}

	/**
	 * @return the SM2 xy coordinates, or null for a non-SM2 key
	 */
	public byte[] getSm2KeyXY() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)) {
			return ((ClssSm2Pubkey)mPubkey).getXY();
		} else {
			return null;
		}
	}

	/**
	 * @return the SM2 y coordinate, or null for a non-SM2 key
	 */
	public byte[] getSm2KeyY() {
		if (mPubkey.getEmvType().equals(EmvPubkeyType.EMV_PK_SM2)) {
			return ((ClssSm2Pubkey)mPubkey).getY();
		} else {
			return null;
		}
	}

}
