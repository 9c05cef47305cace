/*
 * Records which optional parts of the POS SDK and native libraries the device provides, as flags
 * that other code reads. The constructor reads the ro.nopci system property. init then probes for
 * SDK classes and methods by reflection, loads a native library, reads the SP count and compares
 * the SDK version, setting one flag per check and logging the results. getInstance lazily creates
 * one shared object, and init writes into the object it is called on, so
 * getInstance().init(context) makes the results visible through getInstance. Setters let other
 * code override flags afterwards.
 */
package com.tormerix.define;

import android.content.Context;
import android.os.Build;

import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppTools;
import com.tormerix.utils.AppUtil;
import com.pos.sdk.security.PedRsaPinKey;
import com.pos.sdk.servicemanager.PosServiceManager;

public class Property {
    /**
     * isLibExist and isPrintLibExist are never changed by init, so they stay false until their
     * setters are called.
     */
    private boolean isLibExist = false;//底层库（外设）是否存在
    private boolean isPrintLibExist = false;//底层库（打印机）是否存在
    private boolean isCardReaderExist = false;//底层库（卡模块）是否存在
    private boolean isPersistApiExist = false;//新接口是否存在
    private boolean ifGetSpNumApiExist = false;
    /**
     * Starts true; init sets it according to whether the native kernel library loads.
     */
    private boolean ifSupportOverseaCards = true;
    private static Property instance = null;

    /**
     * Public and not touched by init, so it stays true unless other code assigns it.
     */
    public boolean ifEmvParamSetBySdk = true; //EMV参数是否由 SDK 设置
    public boolean ifSupportEncPinVerify = false; //是否支持脱机密文PIN接口
    public boolean ifSupportCardType = false; //是否支持获取卡片类型等
    public boolean ifSupportSetAidCapability = false; //是否支持 SET_ICC_AID_CAPABILITY
    /**
     * Stays 1 unless getNumberOfSp is present and answers; any failure there resets it to 1.
     */
    public int spNum = 1; //SP 个数

    public boolean nopci = false;
    public boolean ifForceSupportPinByPass = true; //本地验证脱机密码时，是否强制 GO_ON。默认是 true.

    /**
     * System property read once, when the shared object is built.
     */
    private static final String NO_PCI = "ro.nopci";

    private Property(){
        String nopci = AppUtil.getProp(NO_PCI,"false");
        // Only the exact string "true" sets the flag; "TRUE" or "1" leave it false.
        if (nopci.equals("true")){
            this.nopci = true;
        } else {
            this.nopci = false;
        }
    }

    public void init(Context context){
        // Creates the shared object when it is missing, but the flags below are written to this,
        // not to instance, unless this is that object.
        if (instance == null){
            instance = new Property();
        }
        try {
            // Each check below has its own try, so one failing probe does not skip the rest.
            // getMethod needs the exact parameter types, so a PedSetKeyEntry with another
            // signature counts as absent.
            Class<?> aClass = Class.forName("com.pos.sdk.security.PosSecurityManager");
            aClass.getMethod("PedSetKeyEntry", String.class, byte[].class);
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"存在persist安全类接口");
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "persist security class interface exist");
            isPersistApiExist = true;

        } catch (ClassNotFoundException e) {
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"不存在PosSecurityManager类");
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "There is no PosSecurityManager class");
            isPersistApiExist = false;

        } catch (NoSuchMethodException e) {
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"不存在PedSetKeyEntry方法");
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"There is no PedSetKeyEntry method");
            isPersistApiExist = false;
        } catch (SecurityException e) {
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "Trigger a SecurityException");
            isPersistApiExist = false;
        }

        try {
            // The class only has to load. On success the SDK version is validated, and any
            // Exception thrown by that validation also ends in the catch and leaves
            // isCardReaderExist false.
            Class.forName("com.pos.sdk.cardreader.PosCardReaderManager");
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"存在PosCardReaderManager类");
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "PosCardReaderManager exist");
            isCardReaderExist = true;
            // API levels below 22 use validateSdkVersion with one minimum string; levels 22 and
            // above use validateSdkVersionL with another.
            if (Build.VERSION.SDK_INT < 22){
                LogUtil.si(getClass(),LogUtil.LOG_INIT,"Build.VERSION.SDK_INT < 22");
                AppTools.validateSdkVersion("2.0.38_20171204");
            } else {
                LogUtil.si(getClass(),LogUtil.LOG_INIT,"Build.VERSION.SDK_INT >= 22");
                AppTools.validateSdkVersionL("2.1.36_20171110");
            }
        }
        catch (Exception e){
            isCardReaderExist = false;
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"不存在PosCardReaderManager类");
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"There is no PosCardReaderManager class");
        }

        try {
            Class<?> aClass = Class.forName("com.pos.sdk.servicemanager.PosServiceManager");
            // ifGetSpNumApiExist reflects only getNumOfSpCount; spNum below comes from a different
            // method, getNumberOfSp.
            aClass.getMethod("getNumOfSpCount");
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "getNumOfSpCount interface exist");
            ifGetSpNumApiExist = true;
        } catch (ClassNotFoundException e) {
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "There is no PosServiceManager class");
            ifGetSpNumApiExist = false;
        } catch (NoSuchMethodException e) {
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "There is no getNumOfSpCount method");
            ifGetSpNumApiExist = false;
        } catch (SecurityException e) {
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "Trigger a SecurityException");
            ifGetSpNumApiExist = false;
        }

        try{
            Class<?> aClass = Class.forName("com.pos.sdk.accessory.PosAccessoryManager");
            aClass.getMethod("setProperty", String.class, String.class);
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"存在setProperty安全类接口");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"There is a setProperty security class interface");
            // Both branches set the same property to the same value, so this probe only changes
            // what is logged.
            AppUtil.setProp("sys.pos.main_sdk_version", "2.0.29.20190521");
        }catch(Exception e){
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"不存在setProperty安全接口");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"There is no setProperty security interface");
            AppUtil.setProp("sys.pos.main_sdk_version", "2.0.29.20190521");
        }

        try {
            // A missing library raises UnsatisfiedLinkError, an Error rather than an Exception,
            // which is why this catch takes Throwable.
            System.loadLibrary("BW_POS_Kernel_v1.0");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"存在BW_POS_Kernel_v1.0");
            ifSupportOverseaCards = true;
        }catch (Throwable e){
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"不存在BW_POS_Kernel_v1.0");
            ifSupportOverseaCards = false;
        }
        try{
            Class<?> aClass = Class.forName("com.pos.sdk.servicemanager.PosServiceManager");
            aClass.getMethod("getNumberOfSp");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"存在getNumberOfSp安全类接口");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"There is a getNumberOfSp class interface");
            // Runs only after getNumberOfSp was found; an exception from the call itself also
            // resets spNum to 1.
            spNum = PosServiceManager.getDefault().getNumberOfSp();
        }catch(Exception e){
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"不存在getNumberOfSp安全接口");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"There is no getNumberOfSp interface");
            spNum = 1;
        }

        try {
            Class<?> aClass = Class.forName("com.pos.sdk.emvcore.PosEmvCoreManager");
            // Found only when the method takes exactly one PedRsaPinKey parameter.
            aClass.getMethod("EmvGetIccRsaPinKey", PedRsaPinKey.class);
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"存在EmvGetIccRsaPinKey脱机密文PIN接口");
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "There is a EmvGetIccRsaPinKey class interface");
            ifSupportEncPinVerify = true;
        }catch(Exception e){
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"不存在EmvGetIccRsaPinKey脱机密文PIN接口");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"There is no EmvGetIccRsaPinKey interface");
            ifSupportEncPinVerify = false;
        }

        try {
            Class<?> aClass = Class.forName("com.pos.sdk.emvcore.PosEmvCoreManager");
            // Requires an EmvSetCardType that takes a primitive int; a method taking Integer would
            // not match.
            aClass.getMethod("EmvSetCardType", int.class);
            LogUtil.si(getClass(), LogUtil.LOG_INIT,"存在EmvSetCardType脱机密文PIN接口");
            LogUtil.si(getClass(), LogUtil.LOG_INIT, "There is a EmvSetCardType class interface");
            ifSupportCardType = true;
        }catch(Exception e){
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"不存在EmvSetCardType脱机密文PIN接口");
            LogUtil.si(getClass(),LogUtil.LOG_INIT,"There is no EmvSetCardType interface");
            ifSupportCardType = false;
        }

        // The numeric parts are compared in order. "2.1.53_20190403" and anything newer, such as
        // "2.2.0", enable the flag.
        if(AppTools.compareVersions(ServiceManager.getInstence().SDK_VERSION, "2.1.53_20190403") >= 0 ){
            ifSupportSetAidCapability = true;
        }else{
            ifSupportSetAidCapability = false;
        }

        // Logs the probed and default values together, so the state after init can be read in one
        // place.
        LogUtil.se(getClass(), "isLibExist:" + isLibExist);
        LogUtil.se(getClass(), "isPrintLibExist:" + isPrintLibExist);
        LogUtil.se(getClass(), "isCardReaderExist:" + isCardReaderExist);
        LogUtil.se(getClass(), "isPersistApiExist:" + isPersistApiExist);
        LogUtil.se(getClass(), "ifGetSpNumApiExist:" + ifGetSpNumApiExist);
        LogUtil.se(getClass(), "ifSupportOverseaCards:" + ifSupportOverseaCards);
        LogUtil.se(getClass(), "ifEmvParamSetBySdk:" + ifEmvParamSetBySdk);
        LogUtil.se(getClass(), "ifSupportEncPinVerify:" + ifSupportEncPinVerify);
        LogUtil.se(getClass(), "spNum:" + spNum);
        LogUtil.se(getClass(), "nopci:" + nopci);
        LogUtil.se(getClass(), "ifSupportCardType:" + ifSupportCardType);
        LogUtil.se(getClass(), "ifSupportSetAidCapability:" + ifSupportSetAidCapability);
    }

    /**
     * Lazily builds the shared object on the first call, which is also when ro.nopci is read. init
     * does not run here, so the flags hold their field defaults until init is called.
     */
    public static Property getInstance(){
        if (instance == null){
            instance = new Property();
        }
        return instance;
    }

    /**
     * The setters replace values that init found, and a later init call overwrites the flags it
     * probes again.
     */
    public void setIsLibExist(boolean isLibExist){
        this.isLibExist = isLibExist;
    }

    public boolean getIsLibExist() {
        return isLibExist;
    }

    public boolean isPrintLibExist() {
        return isPrintLibExist;
    }

    public void setPrintLibExist(boolean printLibExist) {
        isPrintLibExist = printLibExist;
    }

    public boolean isCardReaderExist() {
        return isCardReaderExist;
    }

    public void setCardReaderExist(boolean cardReaderExist) {
        isCardReaderExist = cardReaderExist;
    }

    public boolean isPersistApiExist() {
        return isPersistApiExist;
    }

    public void setPersistApiExist(boolean persistApiExist) {
        isPersistApiExist = persistApiExist;
    }

    public boolean isGetSpNumApiExist() {
        return ifGetSpNumApiExist;
    }

    public void setGetSpNumApiExist(boolean ifGetSpNumApiExist) {
        this.ifGetSpNumApiExist = ifGetSpNumApiExist;
    }

    public boolean isIfSupportOverseaCards() {
        return ifSupportOverseaCards;
    }

    public void setIfSupportOverseaCards(boolean ifSupportOverseaCards) {
        this.ifSupportOverseaCards = ifSupportOverseaCards;
    }

    public boolean ifSupportSetAidCapability(){
        return ifSupportSetAidCapability;
    }

    /**
     * Not set by init; it stays true unless changed through this setter or the public field.
     */
    public boolean isIfForceSupportPinByPass() {
        return ifForceSupportPinByPass;
    }

    public void setIfForceSupportPinByPass(boolean ifForceSupportPinByPass) {
        this.ifForceSupportPinByPass = ifForceSupportPinByPass;
    }

}
