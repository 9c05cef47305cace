package com.welbera.middleware.emvl2lib;

import com.welbera.smartposapi.emv2.NativeEmvDriverCallback;

import java.io.File;

public class EmvApi {
    private EmvCallback mCallBack = null;
    private NativeEmvDriverCallback mDriverCallBack = null;

    private Vi218ModeCallBack vi218ModeCallBack = null;
    static {
    	File appCloudPossdkLibPath = new File("/data/cloudpossdk/libemvL2.so");
    	File appArmaxLibPath = new File("/storage/emulated/0/armax/libemvL2.so");
		if(appCloudPossdkLibPath.exists()){
			System.load("/data/cloudpossdk/libemvL2.so");
		}else if(appArmaxLibPath.exists()){
			System.load("/storage/emulated/0/armax/libemvL2.so");
		}else{
			System.loadLibrary("emv");
		}
    }

    public EmvApi(EmvCallback cbFuncs, NativeEmvDriverCallback driverCallBack){
        this.mCallBack = cbFuncs;
        this.mDriverCallBack = driverCallBack;
    }
    public void set218ModeCallback(Vi218ModeCallBack cb){
        this.vi218ModeCallBack  = cb;
    }
    public void setCallback(EmvCallback cbFuncs){
        this.mCallBack = cbFuncs;
    }

    public EmvApi(NativeEmvDriverCallback driverCallBack){
        this.mCallBack = null;
        this.mDriverCallBack = driverCallBack;

    }

    public native void SDK_Test();

    public native void Vi218_InitFlash();

    public native int I80_EMV_SecondTap();

    public native int emvTest();

    public native int init(byte[] pucType, int ucLength);

    public native String getKernelVersion();

    public native int onlineProcess(byte[] field55, byte[] onlineCipher);
    public native byte[] doCommand(byte[] param);
    public native byte[] getDataFromIcc(int whichDataToGet);
    public native byte[] convertBDKToIPEK(byte[] bdk,byte[] ksn);
    public native byte[] getCurrencyCode(boolean isAuthCode);
    
    public native long getECBalance(boolean needPrint);

    public native void initFlash();

    public native void restProcess();

    public native void setDebugFlag(byte bSet);

    public native int clearAids();

    public native int resetAllParam();

    public native int resetTermConfig();

    public native int addAid(EmvAid aidParam);

    public native int addAidByType(EmvAid aidParam, int type);

    public native int deleteAid(byte[] aidParam);

    public native int getAidsNum(int type);

    public native EmvAid readFirstAid();

    public native EmvAid readNextAid();

    public native EmvAid getAid(int i);

    public native int addCapk(EmvCapk publicParam, EmvRsaPubkey pubkeyParam);

    public native int deleteCapk(byte[] rid,int hexIndex);

    public native int clearCapk();

    public native int getCapksNum();

    public native EmvCapk readFirstCapk();

    public native EmvCapk readNextCapk();

    public native EmvCapk getCapk(int i);

    public native int startProcess(EmvStartProcessParam startProcessParam);

    public native byte[] getKernelData(int[] tagArray,int i);

    public native int setKernelData(int tag, byte[] value);

    public native void setCoreData(int flag, byte[] value);

    public native EmvTermConfig getTermConfig();

    public native void setTermConfig(EmvTermConfig emvTermConfig);

    public native RupayServiceConfig getRupayServiceConfig();

    public native int setRupayServiceConfig(RupayServiceConfig rupayServiceConfig, RupayPRMacqNonLegacy[] prMacqNonLegacy);

    public native int startGetIccLog(int splitSize);

    public native byte[] readIccLog(int indexTransno,int isNeedOnline);

    public native int qPBOCExceptionRecClear();

    public native int qPBOCExceptionDeal(EmvStartProcessParam param);

    public native void setStartTransFiled55P1(byte p1);

}
