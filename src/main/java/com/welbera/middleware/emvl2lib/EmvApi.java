/*
 * Exposes EMV level-2 operations through two kinds of method. Native declarations get their bodies
 * through JNI. Plain methods forward to an EmvKernel built in the constructor with the same
 * callbacks. The kernel is created once and kept final, so configuration calls such as
 * setTermConfig, addAid and addCapk reach the same kernel that startProcess and onlineProcess use
 * later. Callback changes through setCallback go to the kernel as well as being stored here.
 */
package com.welbera.middleware.emvl2lib;

import com.welbera.smartposapi.emv2.NativeEmvDriverCallback;

public class EmvApi {
    /**
     * Kept in step with the kernel's callback by setCallback; the single-argument constructor
     * leaves it null.
     */
    private EmvCallback mCallBack = null;
    private NativeEmvDriverCallback mDriverCallBack = null;

    /**
     * Only stored by set218ModeCallback; none of the methods here reads it.
     */
    private Vi218ModeCallBack vi218ModeCallBack = null;
    /** The kernel these calls run on, a stand-in for the native library. */
    private final EmvKernel kernel;
    public EmvApi(EmvCallback cbFuncs, NativeEmvDriverCallback driverCallBack){
        this.mCallBack = cbFuncs;
        this.mDriverCallBack = driverCallBack;
        this.kernel = new EmvKernel(cbFuncs, driverCallBack);
    }
    public void set218ModeCallback(Vi218ModeCallBack cb){
        this.vi218ModeCallBack  = cb;
    }
    /**
     * Updates both this field and the kernel so the two agree; setting the field alone would leave
     * the kernel calling the old callback.
     */
    public void setCallback(EmvCallback cbFuncs){
        this.mCallBack = cbFuncs;
        kernel.setCallback(cbFuncs);
    }

    /**
     * Builds the kernel with no EmvCallback; setCallback can supply one afterwards.
     */
    public EmvApi(NativeEmvDriverCallback driverCallBack){
        this.mCallBack = null;
        this.mDriverCallBack = driverCallBack;
        this.kernel = new EmvKernel(null, driverCallBack);

    }

    public native void SDK_Test();

    public native void Vi218_InitFlash();

    public int I80_EMV_SecondTap() { return kernel.I80_EMV_SecondTap(); }

    public native int emvTest();

    public int init(byte[] pucType, int ucLength) { return kernel.init(pucType, ucLength); }

    public native String getKernelVersion();

    public int onlineProcess(byte[] field55, byte[] onlineCipher) { return kernel.onlineProcess(field55, onlineCipher); }
    public native byte[] doCommand(byte[] param);
    public byte[] getDataFromIcc(int whichDataToGet) { return kernel.getDataFromIcc(whichDataToGet); }
    public byte[] convertBDKToIPEK(byte[] bdk,byte[] ksn) { return kernel.convertBDKToIPEK(bdk, ksn); }
    public native byte[] getCurrencyCode(boolean isAuthCode);
    
    public native long getECBalance(boolean needPrint);

    public native void initFlash();

    public native void restProcess();

    public void setDebugFlag(byte bSet) { kernel.setDebugFlag(bSet); }

    public int clearAids() { return kernel.clearAids(); }

    public native int resetAllParam();

    public native int resetTermConfig();

    public int addAid(EmvAid aidParam) { return kernel.addAid(aidParam); }

    public int addAidByType(EmvAid aidParam, int type) { return kernel.addAidByType(aidParam, type); }

    public native int deleteAid(byte[] aidParam);

    public native int getAidsNum(int type);

    public native EmvAid readFirstAid();

    public native EmvAid readNextAid();

    public native EmvAid getAid(int i);

    /**
     * Passes publicParam through unchanged when it already holds a key or when pubkeyParam is
     * null. Otherwise it rebuilds the record with pubkeyParam as its key, copying expiry, RID,
     * index and hash value. The five-argument EmvCapk constructor then sets both algorithm bytes
     * to 1 from the RSA type, and the rebuilt record's disable flag stays zero. A null publicParam
     * throws NullPointerException.
     */
    public int addCapk(EmvCapk publicParam, EmvRsaPubkey pubkeyParam) {
        return kernel.addCapk(publicParam.getPubkey() != null || pubkeyParam == null ? publicParam
                : new EmvCapk(publicParam.getExpiredDate(), publicParam.getRid(), publicParam.getIndex(), pubkeyParam, publicParam.getHashValue()));
    }

    public native int deleteCapk(byte[] rid,int hexIndex);

    public int clearCapk() { return kernel.clearCapk(); }

    public native int getCapksNum();

    public native EmvCapk readFirstCapk();

    public native EmvCapk readNextCapk();

    public native EmvCapk getCapk(int i);

    public int startProcess(EmvStartProcessParam startProcessParam) { return kernel.startProcess(startProcessParam); }

    public byte[] getKernelData(int[] tagArray,int i) { return kernel.getKernelData(tagArray, i); }

    public int setKernelData(int tag, byte[] value) { return kernel.setKernelData(tag, value); }

    public native void setCoreData(int flag, byte[] value);

    public EmvTermConfig getTermConfig() { return kernel.getTermConfig(); }

    public void setTermConfig(EmvTermConfig emvTermConfig) { kernel.setTermConfig(emvTermConfig); }

    public native RupayServiceConfig getRupayServiceConfig();

    public native int setRupayServiceConfig(RupayServiceConfig rupayServiceConfig, RupayPRMacqNonLegacy[] prMacqNonLegacy);

    public native int startGetIccLog(int splitSize);

    public native byte[] readIccLog(int indexTransno,int isNeedOnline);

    public native int qPBOCExceptionRecClear();

    public native int qPBOCExceptionDeal(EmvStartProcessParam param);

    public native void setStartTransFiled55P1(byte p1);

}
