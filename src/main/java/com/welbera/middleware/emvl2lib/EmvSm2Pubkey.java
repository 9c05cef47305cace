/*
 * Holds an SM2 point either as separate X and Y halves or as one combined XY array, converting
 * between the forms on demand. getX and getY split an even-length XY in the middle and cache the
 * halves. getXY joins X then Y into a new array whenever both halves exist. For example, a 64-byte
 * XY gives X from bytes 0 to 31 and Y from bytes 32 to 63.
 */
package com.welbera.middleware.emvl2lib;

public class EmvSm2Pubkey extends EmvPubkey{

    private byte[] mX=null,mY=null;
    private byte[] mEccParamFlag;

    public byte[] getEccParamFlag() {
        return mEccParamFlag;
    }

    public byte[] getX() {
        // A null or odd-length XY leaves X null; a split result is cached, so later calls return
        // the same array.
        if (mX==null && mXY!=null && mXY.length%2==0){
            byte[] xbuff = new byte[mXY.length/2];
            int k = 0;
            for (int i = 0;i < mXY.length/2;i++){
                xbuff[k] = mXY[k];
                k++;
            }
            mX = xbuff;
        }
        return mX;
    }

    public byte[] getXY() {
        // Key built from the combined XY form: no separate halves to join
        if (mX == null || mY == null) {
            return mXY;
        }
        // Allocates a fresh array on every call, so the result is independent of mX and mY.
        byte[] xyBuff = new byte[mX.length + mY.length];
        int k = 0;
        for (int i = 0;i < mX.length;i++){
            xyBuff[k] = mX[i];
            k++;
        }
        for (int i = 0;i < mY.length;i++){
            xyBuff[k] = mY[i];
            k++;
        }
        return xyBuff;
    }

    public byte[] getY() {
        // Same rule as getX: only a non-null, even-length XY is split, here taking its second
        // half.
        if (mY == null &&  mXY!=null && mXY.length%2==0){
            byte[] ybuff = new byte[mXY.length/2];
            int k = 0;
            for (int i = 0;i < mXY.length/2;i++){
                ybuff[k] = mXY[mXY.length/2 + k];
                k++;
            }
            mY = ybuff;
        }
        return mY;
    }

    private byte[] mXY;
    public EmvSm2Pubkey(byte[] x, byte[] y, byte[] eccParamFlag){
        super(EmvPubkeyType.EMV_PK_SM2);
        mX = x;
        mY = y;
        mEccParamFlag = eccParamFlag;
        // Fills the combined form at construction; if either half is null, getXY returns mXY,
        // which is still null at this point.
        mXY = getXY();
    }
    public EmvSm2Pubkey(byte[] xy, byte[] eccParamFlag){
        super(EmvPubkeyType.EMV_PK_SM2);
        mEccParamFlag = eccParamFlag;
        // Leaves mX and mY null so that getX and getY split this array on first use.
        mXY = xy;
    }
}
