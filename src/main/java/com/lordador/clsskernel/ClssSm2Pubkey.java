/*
 * SM2 public key that can be built either from separate X and Y coordinates or from one joined XY
 * array. The two forms meet in getX and getY: a coordinate that was not given is cut lazily from
 * the first or second half of XY, then cached in its field.
 */
package com.lordador.clsskernel;

import com.welbera.middleware.emvl2lib.EmvPubkey;
import com.welbera.middleware.emvl2lib.EmvPubkeyType;

public class ClssSm2Pubkey extends EmvPubkey{	
	private byte[]	mXY;
	private byte[]	mX = null; 
	private byte[]	mY = null;
	private byte[]	mEccParamFlag;
	
	public ClssSm2Pubkey( byte[] x, byte[] y, byte[] eccParamFlag ) {
		super(EmvPubkeyType.EMV_PK_SM2);
		mX = x;
		mY = y;
		mEccParamFlag = eccParamFlag;
		mXY = getXY();
	}
	
	public ClssSm2Pubkey( byte[] xy, byte[] eccParamFlag ) {
		super(EmvPubkeyType.EMV_PK_SM2);
		mEccParamFlag = eccParamFlag;		
		mXY	 = xy;
	}
	
	public byte[] getEccParamFlag() {
		return mEccParamFlag;
	}
	
	/**
	 * Only an even-length XY is split; for an odd length mX stays null and null is returned.
	 * Example: a 64-byte XY yields X from bytes 0 to 31.
	 */
	public byte[] getX() {
		if( mX == null ) {
			if (mXY != null) {
				if( 0 == mXY.length % 2 ) {
					mX = new byte[mXY.length/2];
					
					for( int i=0; i<mXY.length/2; i++ ) {
						mX[i] = mXY[i];
					}
				}
			}
		}
		
		return mX;
	}
	
	/**
	 * Builds a fresh array on each call, X bytes then Y bytes; with a 32-byte X and a 32-byte Y, Y
	 * starts at index 32.
	 */
	public byte[] getXY() {
		int i;	
		
		byte[] xy = new byte[mX.length+mY.length];
		for( i=0; i<mX.length;i++ ){
			xy[i] = mX[i];
		}  
		for( ; i<mY.length+mX.length;i++ ){
			xy[i] = mY[i-mX.length];
		}
		return xy;
	}
	
	/**
	 * Takes the second half: for a 64-byte XY, Y is bytes 32 to 63.
	 */
	public byte[] getY() {
		if( mY == null ) {
			if (mXY != null) {
				if( 0 == mXY.length % 2 ) {
					mY = new byte[mXY.length/2];
					
					for( int i=0; i<mXY.length/2; i++ ) {
						mY[i] = mXY[mXY.length/2 + i];
					}			
				}
			}
		}
		
		return mY;
	}
}
