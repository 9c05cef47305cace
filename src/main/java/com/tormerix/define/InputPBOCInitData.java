/*
 * Holds the settings for a card transaction as extras of an Intent, one extra per setting, so the
 * whole set can travel with that Intent. Setters write an extra under one of the key constants and
 * return this for chaining; getters read it back and supply a default when it was never set. The
 * intent field used throughout comes from BaseDecoration. Card readers are chosen with a bit mask
 * of the USE_ constants, and amounts may be stored as either int or long.
 */
package com.tormerix.define;

import android.content.Intent;

import com.tormerix.log.LogUtil;

public class InputPBOCInitData extends BaseDecoration {

    /**
     * The key strings are the extra names; changing one leaves data written under the old name
     * unreadable, and some keys contain spaces, so they must be copied exactly.
     */
    public static final String  OTHERAMOUNT_FLAG  = "otheramount";
    public static final String  AMOUNT_FLAG  = "amount";
    public static final String  IS_DEBUG_FLAG  = "IsDebug";
    public static final String  TIMEOUT = "timeout";
    public static final String  USE_DEVICE_FLAG  = "use_device";
    public static final String IS_PBOC_FORCE_ONLINE = "is PBOC force online";
    public static final String  IS_QPBOC_FORCE_ONLINE  = "is QPBOC force online";
    public static final String IS_SUPPERT_EC_FLAG = "isSupportEC";
    public static final String IS_QPBOC_SUPPORT_FLAG = "isSupportQ";
    public static final String IS_SUPPERT_PBOC_FIRST = "isSupportPBOCFirst";
    public static final String TRANSACTION_TIME_FLAG = "transactionTime";
    public static final String USE_IC_DEVICE_FLAG = "use_IC_device";

    public static final String OTHER_IC_DEVICE = "MASTERCARD";
    public static final String NORMAL_IC_DEVICE = "USERCARD";
    public static final String ifEMV_LOAD_SPEC = "ifEMV_LOAD_SPEC";
    public static final String ifEMV_LOAD_UNSPEC = "ifEMV_LOAD_UNSPEC";

    /**
     * Powers of two, so they combine with |: USE_MAG_CARD | USE_IC_CARD is 3.
     */
    public static final int  USE_MAG_CARD  = 1;
    public static final int  USE_IC_CARD  =  2;
    public static final int  USE_RF_CARD  =  4;
    public static final int  USE_M1_CARD  =  8;

    /**
     * Starts from a new empty Intent, so every getter returns its default until a setter is
     * called.
     */
    public InputPBOCInitData() {
        super(new Intent());
    }

    public InputPBOCInitData(Intent intent) {
        super(intent);
    }


    public boolean isECSupport() {
        return intent.getBooleanExtra(IS_SUPPERT_EC_FLAG, false);
    }

    public InputPBOCInitData setSuppertEC(boolean suppertEC) {
        intent.putExtra(IS_SUPPERT_EC_FLAG, suppertEC);
        return this;
    }

    /**
     * The int and long overloads share AMOUNT_FLAG; the last call decides both the stored value
     * and its type, which getAmount has to cope with.
     */
    public InputPBOCInitData setAmount(long amount) {
        this.intent.putExtra(AMOUNT_FLAG, amount);
        return this;
    }
    public InputPBOCInitData setAmount(int amount) {
        this.intent.putExtra(AMOUNT_FLAG, amount);
        return this;
    }
    public InputPBOCInitData setOtherAmount(long amount) {
        this.intent.putExtra(OTHERAMOUNT_FLAG, amount);
        return this;
    }
    public InputPBOCInitData setOtherAmount(int amount) {
        this.intent.putExtra(OTHERAMOUNT_FLAG, amount);
        return this;
    }

    /**
     * Tries the int read first, then falls back to long. A stored int 300 returns 300; a stored
     * long 500 makes the int read give 0, so the long read returns 500. A stored 0 or no extra at
     * all returns 0 either way.
     */
    public long getAmount(){
        int amount = 0;
        try {
            /**
             * 金额可能以 int 或 long 存入，两者都兼容
             */
            amount = intent.getIntExtra(AMOUNT_FLAG,0);
            if (amount == 0) {
                return intent.getLongExtra(AMOUNT_FLAG,0l);
            }
        }catch (Exception e){
            return intent.getLongExtra(AMOUNT_FLAG,0l);
        }

        return amount;
    }

    public long getOtherAmount(){
        int amount = 0;
        try {
            // Same int-then-long reading as getAmount, for OTHERAMOUNT_FLAG.
            amount = intent.getIntExtra(OTHERAMOUNT_FLAG,0);
            if (amount == 0) {
                return intent.getLongExtra(OTHERAMOUNT_FLAG,0l);
            }
        }catch (Exception e){
            return intent.getLongExtra(OTHERAMOUNT_FLAG,0l);
        }
        return amount;
    }

    public InputPBOCInitData setTransactionTime(String time){
        intent.putExtra(TRANSACTION_TIME_FLAG,time);
        return this;
    }
    /**
     * Returns 60 when no timeout was set; the unit is not fixed here.
     */
    public int getTimeout() {
        return intent.getIntExtra(TIMEOUT, 60);
    }

    public InputPBOCInitData setTimeout(int timeout) {
        intent.putExtra(TIMEOUT,timeout);
        return this;
    }
    /**
     * Returns the string as given to setTransactionTime, or null; no format is checked.
     */
    public String getTransactionTime(){
        return intent.getStringExtra(TRANSACTION_TIME_FLAG);
    }

    /**
     * Defaults to true when unset, as do the PBOC force-online, PBOC-first and QPBOC force-online
     * flags; the EC, debug and EMV load flags default to false.
     */
    public boolean isQPBOCSupport(){
        return intent.getBooleanExtra(IS_QPBOC_SUPPORT_FLAG,true);
    }

    public boolean isPBOCForceOnline(){
        return intent.getBooleanExtra(IS_PBOC_FORCE_ONLINE,true);
    }

    public InputPBOCInitData setSuppertQPBOC(boolean suppertQPBOC) {
        intent.putExtra(IS_QPBOC_SUPPORT_FLAG, suppertQPBOC);
        return this;
    }

    public boolean isPBOCSupportFirst(){
        return intent.getBooleanExtra(IS_SUPPERT_PBOC_FIRST,true);
    }

    public InputPBOCInitData setSuppertPBOCFirst(boolean suppertPBOCFirst) {
        intent.putExtra(IS_SUPPERT_PBOC_FIRST, suppertPBOCFirst);
        return this;
    }
    public InputPBOCInitData setICDevice(String name){
        intent.putExtra(USE_IC_DEVICE_FLAG,name);
        return this;
    }

    /**
     * Null when setICDevice was never called.
     */
    public String getICDevice(){
       return intent.getStringExtra(USE_IC_DEVICE_FLAG);
    }
    public InputPBOCInitData setDebug(boolean debug) {
        intent.putExtra(IS_DEBUG_FLAG, debug);
        return this;
    }
    public boolean isDebug() {
        return intent.getBooleanExtra(IS_DEBUG_FLAG, false);
    }
    /**
     * Takes a bit mask of the USE_ constants, for example USE_IC_CARD | USE_RF_CARD, which is 6,
     * and replaces any earlier mask.
     */
    public InputPBOCInitData selectDevice(int use_device){
        intent.putExtra(USE_DEVICE_FLAG,use_device);
        return this;
    }
    public boolean isMagCardUsed(){
        // Without a selected mask the default is 1|2|4 = 7, so magnetic, IC and RF count as used
        // and M1 does not. With mask 6, 6 & 1 is 0, and this returns false.
        int flag = intent.getIntExtra(USE_DEVICE_FLAG,USE_MAG_CARD | USE_IC_CARD| USE_RF_CARD);
        LogUtil.se(InputPBOCInitData.class, "flag = " + flag);
        return ((flag & USE_MAG_CARD) > 0 );
    }
    public boolean isICCardUsed(){
        int flag = intent.getIntExtra(USE_DEVICE_FLAG,USE_MAG_CARD | USE_IC_CARD| USE_RF_CARD);
        LogUtil.se(InputPBOCInitData.class, "flag = " + flag);
        return ((flag & USE_IC_CARD) > 0 );
    }
    public boolean isRFCardUsed(){
        int flag = intent.getIntExtra(USE_DEVICE_FLAG,USE_MAG_CARD | USE_IC_CARD| USE_RF_CARD);
        LogUtil.se(InputPBOCInitData.class, "flag = " + flag);
        return ((flag & USE_RF_CARD) > 0);
    }
    /**
     * M1 is off by default because 7 & 8 is 0; it is on only when the selected mask has bit 8 set,
     * for example 8 or 15.
     */
    public boolean isM1CardUsed(){
        int flag = intent.getIntExtra(USE_DEVICE_FLAG,USE_MAG_CARD | USE_IC_CARD| USE_RF_CARD);
        LogUtil.se(InputPBOCInitData.class, "flag = " + flag);
        return ((flag & USE_M1_CARD) > 0);
    }

    public InputPBOCInitData setQPBOCForceOnline(boolean forceOnline) {
        intent.putExtra(IS_QPBOC_FORCE_ONLINE, forceOnline);
        return this;
    }
    public boolean isQPBOCForceOnline() {
        return intent.getBooleanExtra(IS_QPBOC_FORCE_ONLINE, true);
    }

    public InputPBOCInitData setEMV_LOAD_SPEC(boolean iF_EMV_LOAD_SPEC) {
        intent.putExtra(ifEMV_LOAD_SPEC, iF_EMV_LOAD_SPEC);
        return this;
    }

    public boolean isEMV_LOAD_SPEC() {
        return intent.getBooleanExtra(ifEMV_LOAD_SPEC, false);
    }

    public InputPBOCInitData setEMV_LOAD_UNSPEC(boolean iF_EMV_LOAD_UNSPEC) {
        intent.putExtra(ifEMV_LOAD_UNSPEC, iF_EMV_LOAD_UNSPEC);
        return this;
    }

    public boolean isEMV_LOAD_UNSPEC() {
        return intent.getBooleanExtra(ifEMV_LOAD_UNSPEC, false);
    }


}
