/*
 * Holds the terminal-wide EMV parameters as a plain mutable bean. Codes, identifiers and
 * capability masks are raw byte arrays, a few small values are single bytes or a short, and each
 * optional feature is a boolean. Callers fill it through the setters and read it back through the
 * getters. No method here validates, copies, or links one field to another, so each value comes
 * out exactly as it went in. A field that was never set stays null, zero or false. toString
 * renders most of the state as hex and booleans for logging.
 */
package com.welbera.middleware.emvl2lib;

import com.evretec.utils.StringUtil;

import java.util.Locale;

/**
 * @apiNote EMV终端参数
 * */
public class EmvTermConfig {
    /**
     * Each byte[] field holds the very array its setter received, so it stays null until set.
     */
    private byte[] ifdSerialNum;//IFD序列号
    private byte[] termCountryCode;//终端国家代码
    private byte[] termCountryAlpha2Code;//终端国家代码(按照ISO3166定义)
    private byte[] termCountryAlpha3Code;//终端国家代码(按照ISO3166定义)
    private byte[] transCurrencyCode;//交易货币代码
    private byte[] transCurrencyExp;//交易货币指数
    private byte[] transRefCurrencyCode;//交易参考货币
    private byte[] transRefCurrencyCon;//交易参考货币转换
    private byte[] transRefCurrencyExp;//交易参考货币指数
    private byte[] termID;//终端ID
    private byte[] acquirerID;//收单行标识码
    private byte[] merchantCategoryCode;//商户类型码
    private byte[] merchantID;//商户号
    private byte[] merchantName;//商户名称 
	private byte[] termCap;//终端属性
	/**
	 * A signed Java byte: a stored 0x80 reads back as -128, so callers comparing it as an unsigned
	 * value need to mask with & 0xFF.
	 */
	private byte termType;//终端类型
	private byte[] additionalTermCap;//终端功能
    private byte[] termQCap; //9F66相关属性
    /**
     * A short caps the value at 32767. A larger int cast to short wraps negative, e.g. 40000
     * becomes -25536.
     */
    private short issuerScriptMaxLen;//脚本执行最大长度
    private byte failedMSCntr;//失败的脚本次数
    //风险管理数据
    private byte[] riskManagementData;
    //风险管理数据长度
    private byte riskManagementDataLen;
    /**
     * These flags, like the ones that follow, default to false, so a feature counts as off until
     * its setter is called with true.
     */
    private boolean isSupportPSE;// 应用选择是否支持PSE
    private boolean isSupportCardHolderConfirm;// 应用选择是否支持持卡人选择
    private boolean isSupportPreferedOrder;//是否支持优先顺序
    private boolean isSupportPartialAID;//是否支持部分选择特性
    private boolean isSupportLimitFloorCheck;// 终端是否支持终端限额检查
    private boolean isSupportRandomTransSelect;// 终端是否支持随机交易选择
    private boolean isSupportValocityCheck;// 终端是否支持终端频度检查
    private boolean isSupportForceOnline;// 是否支持强制联机
    private boolean isSupportForceAccept;// 是否支持强制接受
    private boolean isSupportAdvices;// 终端是否支持通知
    private boolean isSupportSM;// 是否支持SM
    private boolean isSupportEC;// 是否支持电子现金
    private boolean isSupportExceptionFile;//是否支持异常文件
    private boolean isSupportStatusCheck;//是否支持获取卡状态
    private boolean isSupportOnlinePIN;// 终端是否支持持卡人界面联机输入PIN
    private boolean isSupportBypassPIN;// 终端是否持卡人界面跳过输入PIN
    private boolean isSupportPiccAllowZeroAmt;//paypass非接零元交易终端控制
    private boolean isSupportPiccZeroAmtOption;//paypass终端支持零元交易的选项
    private boolean isSupportPiccRCTLCheck;//终端是否支持Reader Combined Transaction Limits检查
    private boolean isSupportPiccRCVMRLCheck;//终端是否支持Reader CVM Required Limit检查
    private boolean isSupportPiccRCFLCheck;//终端是否支持Reader Contactless Floor Limit检查
    private boolean isSupportPiccExceptCheck;//终端是否支持Exception File检查
    private byte[] paypassConfig;//paypass配置

    private boolean isRupaySupServiceCreation;//是否支持Rupay服务创建
    /**
     * Kept as a byte, not a boolean. The class gives its values no meaning of its own and only
     * stores and returns them.
     */
    private byte rupayIsServiceBased;//是否是Service-based卡

    @Override
    public String toString() {
        // The three single-byte fields go through %02X, which prints a Byte in unsigned two-digit
        // form, so a stored -1 shows as 0xFF. issuerScriptMaxLen is concatenated as a signed
        // decimal instead. Arrays go through StringUtil.byte2HexStr. isRupaySupServiceCreation and
        // rupayIsServiceBased are not part of the string.
        return "[EmvTermConfig]"+ String.format(Locale.getDefault(),"termType:0x%02X",termType)
                +", termCap:"+StringUtil.byte2HexStr(termCap)+", additionalTermCap:"+StringUtil.byte2HexStr(additionalTermCap)
                +", termCountryCode:"+StringUtil.byte2HexStr(termCountryCode)+", termCountryAlpha2Code:"+StringUtil.byte2HexStr(termCountryAlpha2Code)+", termCountryAlpha3Code:"+StringUtil.byte2HexStr(termCountryAlpha3Code)
                +", transCurrencyCode:"+StringUtil.byte2HexStr(transCurrencyCode)+", transCurrencyExp:"+StringUtil.byte2HexStr(transCurrencyExp)
                +", transRefCurrencyCode:"+StringUtil.byte2HexStr(transRefCurrencyCode)+", transRefCurrencyExp:"+StringUtil.byte2HexStr(transRefCurrencyExp)
                +", transRefCurrencyCon:"+ StringUtil.byte2HexStr(transRefCurrencyCon)+", acquirerID:"+StringUtil.byte2HexStr(acquirerID)
                +", ifdSerialNum:"+StringUtil.byte2HexStr(ifdSerialNum)+", termID:"+StringUtil.byte2HexStr(termID)
                +", merchantCategoryCode:"+StringUtil.byte2HexStr(merchantCategoryCode)+", merchantID:"+StringUtil.byte2HexStr(merchantID)+", merchantName:"+StringUtil.byte2HexStr(merchantName)
                +", termQCap:"+ StringUtil.byte2HexStr(termQCap)
                +String.format(Locale.getDefault(),", riskManagementDataLen:0x%02X",riskManagementDataLen)+", riskManagementData:"+StringUtil.byte2HexStr(riskManagementData)
                +", isSupportPSE:"+isSupportPSE+", isSupportCardHolderConfirm:"+isSupportCardHolderConfirm+", isSupportPreferedOrder:"+isSupportPreferedOrder+", isSupportPartialAID:"+isSupportPartialAID
                +", isSupportLimitFloorCheck:"+isSupportLimitFloorCheck+", isSupportRandomTransSelect:"+isSupportRandomTransSelect+", isSupportValocityCheck:"+isSupportValocityCheck+", isSupportForceOnline:"+isSupportForceOnline
                +", isSupportForceAccept:"+isSupportForceAccept+", isSupportAdvices:"+isSupportAdvices+", isSupportSM:"+isSupportSM+", isSupportEC:"+isSupportEC+", isSupportExceptionFile:"+isSupportExceptionFile
                +", isSupportStatusCheck:"+isSupportStatusCheck+", isSupportOnlinePIN:"+isSupportOnlinePIN+", isSupportBypassPIN:"+isSupportBypassPIN
                +", isSupportPiccAllowZeroAmt:"+isSupportPiccAllowZeroAmt+", isSupportPiccZeroAmtOption:"+isSupportPiccZeroAmtOption
                +", isSupportPiccRCTLCheck:"+isSupportPiccRCTLCheck+", isSupportPiccRCVMRLCheck:"+isSupportPiccRCVMRLCheck+", isSupportPiccRCFLCheck:"+isSupportPiccRCFLCheck
                +", isSupportPiccExceptCheck:"+isSupportPiccExceptCheck
                +", issuerScriptMaxLen:"+issuerScriptMaxLen+String.format(Locale.getDefault(),", failedMSCntr:0x%02X",failedMSCntr)+", paypassConfig:"+StringUtil.byte2HexStr(paypassConfig);
    }

    /**
     * Pairs with getIFDSerialNum. The array is kept by reference, so later writes to the caller's
     * array show up here and in every later get.
     */
    public void setIFDSerialNum(byte[] IFDSerialNum) {
        ifdSerialNum = IFDSerialNum;
    }

    /**
     * Read back through getCountryCode, not a getter named after the field.
     */
    public void setTermCountryCode(byte[] termCountryCode) {
        this.termCountryCode = termCountryCode;
    }

    public void setTermCountryAlpha2Code(byte[] termCountryAlpha2Code) {
        this.termCountryAlpha2Code = termCountryAlpha2Code;
    }

    public void setTermCountryAlpha3Code(byte[] termCountryAlpha3Code) {
        this.termCountryAlpha3Code = termCountryAlpha3Code;
    }

    public void setTransCurrencyCode(byte[] transCurrencyCode) {
        this.transCurrencyCode = transCurrencyCode;
    }

    public void setTransCurrencyExp(byte[] transCurrencyExp) {
        this.transCurrencyExp = transCurrencyExp;
    }

    public void setTransRefCurrencyCode(byte[] transRefCurrencyCode) {
        this.transRefCurrencyCode = transRefCurrencyCode;
    }

    public void setTransRefCurrencyCon(byte[] transRefCurrencyCon) {
        this.transRefCurrencyCon = transRefCurrencyCon;
    }

    public void setTransRefCurrencyExp(byte[] transRefCurrencyExp) {
        this.transRefCurrencyExp = transRefCurrencyExp;
    }

    /**
     * Read back through getTermId.
     */
    public void setTermID(byte[] termID) {
        this.termID = termID;
    }

    public void setAcquirerID(byte[] acquirerID) {
        this.acquirerID = acquirerID;
    }

    /**
     * Read back through getMerchCateCode.
     */
    public void setMerchantCategoryCode(byte[] merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    /**
     * Read back through getCapability.
     */
    public void setTermCap(byte[] termCap) {
        this.termCap = termCap;
    }

    /**
     * Stores a single signed byte. See the field note on masking values of 0x80 and above.
     */
    public void setTermType(byte termType) {
        this.termType = termType;
    }

    /**
     * Read back through getExtCapability.
     */
    public void setAdditionalTermCap(byte[] additionalTermCap) {
        this.additionalTermCap = additionalTermCap;
    }

    /**
     * Read back through getMerchId, and setMerchantName below through getMerchName.
     */
    public void setMerchantID(byte[] merchantID) {
        this.merchantID = merchantID;
    }

    public void setMerchantName(byte[] merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Kept in its own field. Nothing here derives it from riskManagementData.length or checks it
     * against that array.
     */
    public void setRiskManagementDataLen(byte riskManagementDataLen) {
        this.riskManagementDataLen = riskManagementDataLen;
    }

    /**
     * Does not touch riskManagementDataLen, so the length has to be set separately through
     * setRiskManagementDataLen.
     */
    public void setRiskManagementData(byte[] riskManagementData) {
        this.riskManagementData = riskManagementData;
    }

    /**
     * Each boolean setter below only overwrites its flag. No flag here depends on or resets
     * another.
     */
    public void setSupportPSE(boolean supportPSE) {
        isSupportPSE = supportPSE;
    }

    public void setSupportCardHolderConfirm(boolean supportCardHolderConfirm) {
        isSupportCardHolderConfirm = supportCardHolderConfirm;
    }

    public void setSupportPreferedOrder(boolean supportPreferedOrder) {
        isSupportPreferedOrder = supportPreferedOrder;
    }

    public void setSupportPartialAID(boolean supportPartialAID) {
        isSupportPartialAID = supportPartialAID;
    }

    public void setSupportLimitFloorCheck(boolean supportLimitFloorCheck) {
        isSupportLimitFloorCheck = supportLimitFloorCheck;
    }

    public void setSupportRandomTransSelect(boolean supportRandomTransSelect) {
        isSupportRandomTransSelect = supportRandomTransSelect;
    }

    public void setSupportValocityCheck(boolean supportValocityCheck) {
        isSupportValocityCheck = supportValocityCheck;
    }

    public void setSupportForceOnline(boolean supportForceOnline) {
        isSupportForceOnline = supportForceOnline;
    }

    public void setSupportForceAccept(boolean supportForceAccept) {
        isSupportForceAccept = supportForceAccept;
    }

    public void setSupportAdvices(boolean supportAdvices) {
        isSupportAdvices = supportAdvices;
    }

    public void setSupportSM(boolean supportSM) {
        isSupportSM = supportSM;
    }

    public void setSupportEC(boolean supportEC) {
        isSupportEC = supportEC;
    }

    public void setSupportExceptionFile(boolean supportExceptionFile) {
        isSupportExceptionFile = supportExceptionFile;
    }

    public void setSupportStatusCheck(boolean supportStatusCheck) {
        isSupportStatusCheck = supportStatusCheck;
    }

    public void setSupportOnlinePIN(boolean supportOnlinePIN) {
        isSupportOnlinePIN = supportOnlinePIN;
    }

    public void setSupportBypassPIN(boolean supportBypassPIN) {
        isSupportBypassPIN = supportBypassPIN;
    }

    /**
     * The Picc flags are independent of the contact-side flags above. For example, setting
     * isSupportPiccExceptCheck leaves isSupportExceptionFile unchanged.
     */
    public void setSupportPiccAllowZeroAmt(boolean supportPiccAllowZeroAmt) {
        isSupportPiccAllowZeroAmt = supportPiccAllowZeroAmt;
    }

    public void setSupportPiccZeroAmtOption(boolean supportPiccZeroAmtOption) {
        isSupportPiccZeroAmtOption = supportPiccZeroAmtOption;
    }

    public void setSupportPiccRCTLCheck(boolean supportPiccRCTLCheck) {
        isSupportPiccRCTLCheck = supportPiccRCTLCheck;
    }

    public void setSupportPiccRCVMRLCheck(boolean supportPiccRCVMRLCheck) {
        isSupportPiccRCVMRLCheck = supportPiccRCVMRLCheck;
    }

    public void setSupportPiccRCFLCheck(boolean supportPiccRCFLCheck) {
        isSupportPiccRCFLCheck = supportPiccRCFLCheck;
    }

    public void setSupportPiccExceptCheck(boolean supportPiccExceptCheck) {
        isSupportPiccExceptCheck = supportPiccExceptCheck;
    }

    public void setTermQCap(byte[] termQCap) {
        this.termQCap = termQCap;
    }

    /**
     * Returns the stored length byte as set, even if riskManagementData was later replaced with an
     * array of another size.
     */
    public byte getRiskManagementDataLen() {
        return riskManagementDataLen;
    }

    public boolean isSupportPSE() {
        return isSupportPSE;
    }

    public boolean isSupportCardHolderConfirm() {
        return isSupportCardHolderConfirm;
    }

    public boolean isSupportPreferedOrder() {
        return isSupportPreferedOrder;
    }

    public boolean isSupportPartialAID() {
        return isSupportPartialAID;
    }

    public boolean isSupportLimitFloorCheck() {
        return isSupportLimitFloorCheck;
    }

    public boolean isSupportRandomTransSelect() {
        return isSupportRandomTransSelect;
    }

    public boolean isSupportValocityCheck() {
        return isSupportValocityCheck;
    }

    public boolean isSupportForceOnline() {
        return isSupportForceOnline;
    }

    public boolean isSupportForceAccept() {
        return isSupportForceAccept;
    }

    public boolean isSupportAdvices() {
        return isSupportAdvices;
    }

    public boolean isSupportSM() {
        return isSupportSM;
    }

    public boolean isSupportEC() {
        return isSupportEC;
    }

    public boolean isSupportExceptionFile() {
        return isSupportExceptionFile;
    }

    public boolean isSupportStatusCheck() {
        return isSupportStatusCheck;
    }

    public boolean isSupportOnlinePIN() {
        return isSupportOnlinePIN;
    }

    public boolean isSupportBypassPIN() {
        return isSupportBypassPIN;
    }

    public boolean isSupportPiccAllowZeroAmt() {
        return isSupportPiccAllowZeroAmt;
    }

    public boolean isSupportPiccZeroAmtOption() {
        return isSupportPiccZeroAmtOption;
    }

    public boolean isSupportPiccRCTLCheck() {
        return isSupportPiccRCTLCheck;
    }

    public boolean isSupportPiccRCVMRLCheck() {
        return isSupportPiccRCVMRLCheck;
    }

    public boolean isSupportPiccRCFLCheck() {
        return isSupportPiccRCFLCheck;
    }

    public boolean isSupportPiccExceptCheck() {
        return isSupportPiccExceptCheck;
    }

    /**
     * The value is kept exactly as passed, including zero or negative values. Nothing here treats
     * any value as a special case.
     */
    public void setIssuerScriptMaxLen(short issuerScriptMaxLen) {
        this.issuerScriptMaxLen = issuerScriptMaxLen;
    }

    /**
     * Signed byte like termType. toString prints it as unsigned hex, so -1 appears as 0xFF.
     */
    public void setFailedMSCntr(byte failedMSCntr) {
        this.failedMSCntr = failedMSCntr;
    }

    /**
     * Each array getter returns the stored array itself. A caller that modifies the result changes
     * this config for every later reader.
     */
    public byte[] getIFDSerialNum() {
        return ifdSerialNum;
    }

    /**
     * Returns the array set by setTermCountryCode.
     */
    public byte[] getCountryCode() {
        return termCountryCode;
    }

    public byte[] getTermCountryAlpha2Code() {
        return termCountryAlpha2Code;
    }

    public byte[] getTermCountryAlpha3Code() {
        return termCountryAlpha3Code;
    }

    public byte[] getTransCurrencyCode() {
        return transCurrencyCode;
    }

    public byte[] getTransCurrencyExp() {
        return transCurrencyExp;
    }

    public byte[] getTransRefCurrencyCode() {
        return transRefCurrencyCode;
    }

    public byte[] getTransRefCurrencyCon() {
        return transRefCurrencyCon;
    }

    public byte[] getTransRefCurrencyExp() {
        return transRefCurrencyExp;
    }

    public byte[] getTermId() {
        return termID;
    }

    public byte[] getAcquirerID() {
        return acquirerID;
    }

    public byte[] getMerchCateCode() {
        return merchantCategoryCode;
    }

    /**
     * Returns termCap, the array set by setTermCap.
     */
    public byte[] getCapability() {
        return termCap;
    }

    public byte getTermType() {
        return termType;
    }

    /**
     * Returns additionalTermCap, the array set by setAdditionalTermCap.
     */
    public byte[] getExtCapability() {
        return additionalTermCap;
    }

    public byte[] getMerchId() {
        return merchantID;
    }

    public byte[] getMerchName() {
        return merchantName;
    }

    public short getIssuerScriptMaxLen() {
        return issuerScriptMaxLen;
    }

    public byte getFailedMSCntr() {
        return failedMSCntr;
    }

    /**
     * May differ in length from getRiskManagementDataLen, because the two are set independently.
     */
    public byte[] getRiskManagementData() {
        return riskManagementData;
    }

    public byte[] getTermQCap() {
        return termQCap;
    }

    /**
     * The array is stored as given. This class does not parse its contents.
     */
    public void setPaypassConfig(byte[] paypassConfig) {
        this.paypassConfig = paypassConfig;
    }

    public byte[] getPaypassConfig() {
        return paypassConfig;
    }

    /**
     * Defaults to false until setRupaySupServiceCreation is called.
     */
    public boolean isRupaySupServiceCreation() {
        return isRupaySupServiceCreation;
    }

    public void setRupaySupServiceCreation(boolean rupaySupServiceCreation) {
        isRupaySupServiceCreation = rupaySupServiceCreation;
    }

    /**
     * Defaults to 0 until setRupayIsServiceBased is called.
     */
    public byte getRupayIsServiceBased() {
        return rupayIsServiceBased;
    }

    public void setRupayIsServiceBased(byte rupayIsServiceBased) {
        this.rupayIsServiceBased = rupayIsServiceBased;
    }
}
