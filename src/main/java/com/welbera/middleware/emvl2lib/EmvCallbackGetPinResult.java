/*
 * Pairs a PIN-entry outcome code with result bytes; callers compare getErrorCode against the
 * constants, where 0 is success and every other listed case is negative.
 */
package com.welbera.middleware.emvl2lib;

public class EmvCallbackGetPinResult {
    public static final int CV_PIN_SUCC = 0;
    public static final int CV_PIN_BYPASS = -2;
    public static final int CV_PIN_TIMEOUT = -3;
    public static final int CV_PIN_FAIL = -4;
    public static final int CV_PIN_OUTLIMIT = -5;
    public static final int CV_PIN_CANCLE = -7;
    private int mErrCode;
    private byte[] mResult;
    public EmvCallbackGetPinResult(int errCode, byte[] result){
        this.mErrCode = errCode;
        this.mResult = result;
    }
    /**
     * Returns whatever code was passed in, including values with no constant here such as -1 or
     * -6.
     */
    public int getErrorCode(){
        return mErrCode;
    }
    public byte[] getResult(){
        return mResult;
    }

}
