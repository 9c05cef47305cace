/*
 * Holds the profile and feature settings returned by a login: session and user identifiers,
 * merchant and bank details, many on/off feature flags, fee and tax rates, and language settings,
 * plus the response status fields inherited from MSDataStore. Every boolean starts false, every
 * String "", and the int and float fields 0. As a result, a flag the filling code never sets reads
 * as disabled and unset text reads as empty. Each accessor reads or writes one field directly,
 * with no validation or derived logic.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class LoginResponseData extends MSDataStore implements Serializable {

    /**
     * Starts false, so code that reads this before any setter runs sees the password as not yet
     * changed.
     */
    private boolean firstTimePasswordChanged = false;
    private String referenceId = "";
    /**
     * Stored and returned as an opaque string; nothing in this class inspects, checks or refreshes
     * it.
     */
    private String sessionTokeniser = "";
    private String imeiNo = "";
    private String firstName = "";
    private String currency = "";
    /**
     * The feature flags from here on are primitive booleans. Unlike the Boolean status in
     * MSDataStore they cannot hold null, so an unset value reads as false.
     */
    private boolean adminUser = false;
    private boolean tipsRequired = false;
    private boolean receiptRequired = false;
    private boolean cashSaleEnabled = false;
    private boolean preauthEnabled = false;
    private boolean saleWithCashEnabled = false;
    private boolean emiEnabled = false;
    private boolean voidEnabled = false;
    private boolean refundEnabled = false;
    private boolean caatEnabled = false;
    private boolean groupLoginUser = false;
    private boolean pinBasedLogin = false;
    private boolean pinBypass = false;
    private boolean g2User = false;
    private boolean bqrEnabled = false;
    private boolean bqrIdsEnabled = false;
    private boolean mChargeEnabled = false;
    private boolean mCardEnabled = false;
    private boolean sodexoEnabled = false;
    private boolean payByLink = false;
    private boolean batchRequired = false;
    /**
     * Both rates are floats starting at 0 with no range check, and this class never applies either
     * rate itself; it only stores them. Because they are floats, a value such as 0.1 is held only
     * approximately, so compare them with a tolerance rather than with ==.
     */
    private float conveniencePercentage = 0;
    private float serviceTax = 0;
    /**
     * Read independently of conveniencePercentage: setting the percentage does not turn this flag
     * on, and setting this flag does not change the percentage.
     */
    private boolean convenienceFeesEnabled = false;
    private String merchantName = "";
    /**
     * mid and tid have the same names as fields in LastTransactionResponseData but are separate
     * values on a separate object; setting one here does not change the other.
     */
    private String mid = "";
    private String tid = "";
    private String merchantAddress = "";
    private String merchantAccNo = "";
    private String merchantBankName = "";
    private String visaId = "";
    private String masterId = "";
    private String amexId = "";
    private String npciId = "";
    private String mcc = "";
    private String mccDesp = "";
    private String custCode = "";
    private String city = "";
    private String state = "";
    private String postalCode = "";
    private String otp = "";
    private String dealerCode = "";
    private String dealerName = "";
    private String typeFinancing = "";
    private String businessProductCode = "";
    private String walletDetails = "";
    private String ifscCode = "";
    private String bankAccountNumber = "";
    private String countryCode = "";
    private String virtualPaymentId = "";
    private String installationStatus = "";
    /**
     * An int rather than a boolean. It has two getter names (getIsMcardEmiDemo and isMcardEmiDemo)
     * and two setter names (setIsMcardEmiDemo and setMcardEmiDemo), all of which share this one
     * field. A write through either setter is therefore seen by both getters.
     */
    private int mcardEmiDemo = 0;
    private String emiFlag = "";
    private String payByLinkBank = "";
    private boolean mobileNumMandatory = false;
    /**
     * A String despite the Is-prefixed accessor names, so callers compare its text rather than
     * testing it as a flag; it starts as "".
     */
    private String mobileNumFieldAvailableForUser = "";
    private boolean tokenSaleEnabled = false;
    private boolean atmExpressEnabled = false;
    private boolean fullKyc = false;
    private boolean iciciInsuranceEnabled = false;
    private boolean amexManualEnabled = false;

    public String getAmexId() {
        return this.amexId;
    }

    public String getBankAccountNumber() {
        return this.bankAccountNumber;
    }

    public String getCity() {
        return this.city;
    }

    public float getConveniencePercentage() {
        return this.conveniencePercentage;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getCustCode() {
        return this.custCode;
    }

    public String getEmiFlag() {
        return this.emiFlag;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getIFSCCode() {
        return this.ifscCode;
    }

    public String getImeiNo() {
        return this.imeiNo;
    }

    public String getInstallationStatus() {
        return this.installationStatus;
    }

    /**
     * Returns the same int as isMcardEmiDemo below.
     */
    public int getIsMcardEmiDemo() {
        return this.mcardEmiDemo;
    }

    /**
     * Returns text, not a boolean, even though the name reads like a yes/no test.
     */
    public String getIsMobileNumFieldAvailableForUser() {
        return this.mobileNumFieldAvailableForUser;
    }

    public String getMCC() {
        return this.mcc;
    }

    public String getMCCDesp() {
        return this.mccDesp;
    }

    public String getMID() {
        return this.mid;
    }

    public String getMasterId() {
        return this.masterId;
    }

    public String getMerchantAccNo() {
        return this.merchantAccNo;
    }

    public String getMerchantAddress() {
        return this.merchantAddress;
    }

    public String getMerchantBankName() {
        return this.merchantBankName;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public String getNpciId() {
        return this.npciId;
    }

    public String getOTP() {
        return this.otp;
    }

    public String getPayByLinkBank() {
        return this.payByLinkBank;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getReferenceId() {
        return this.referenceId;
    }

    public float getServiceTax() {
        return this.serviceTax;
    }

    public String getSessionTokeniser() {
        return this.sessionTokeniser;
    }

    public String getState() {
        return this.state;
    }

    public String getTID() {
        return this.tid;
    }

    public String getVirtualPaymentId() {
        return this.virtualPaymentId;
    }

    public String getVisaId() {
        return this.visaId;
    }

    public String getWalletDetails() {
        return this.walletDetails;
    }

    /**
     * Reads applicationNo, which is declared near the end of the class. Its "" initializer still
     * runs during construction, before any method can be called on the new instance.
     */
    public String getmApplicationNo() {
        return this.applicationNo;
    }

    public String getmBusinessProductCode() {
        return this.businessProductCode;
    }

    public String getmDealerCode() {
        return this.dealerCode;
    }

    public String getmDealerName() {
        return this.dealerName;
    }

    /**
     * Reads panCardNo, which is also declared at the end of the class and initialized to "".
     */
    public String getmPanCardNo() {
        return this.panCardNo;
    }

    public String getmTypeFinancing() {
        return this.typeFinancing;
    }

    /**
     * The method name spells the feature isATMEXpressEnabled, in mixed case, while the field is
     * atmExpressEnabled; the matching setter uses the same mixed spelling.
     */
    public boolean isATMEXpressEnabled() {
        return this.atmExpressEnabled;
    }

    public boolean isAdminUser() {
        return this.adminUser;
    }

    public boolean isAmexManualEnabled() {
        return this.amexManualEnabled;
    }

    public boolean isBQREnabled() {
        return this.bqrEnabled;
    }

    public boolean isBQRIdsEnabled() {
        return this.bqrIdsEnabled;
    }

    public boolean isBatchRequired() {
        return this.batchRequired;
    }

    /**
     * Reads brandEmiPblEnabled, which is declared at the end of the class and starts false.
     */
    public boolean isBrandEmiPBLEnabled() {
        return this.brandEmiPblEnabled;
    }

    public boolean isCAATEnabled() {
        return this.caatEnabled;
    }

    public boolean isCashSaleEnabled() {
        return this.cashSaleEnabled;
    }

    public boolean isConvenienceFeesEnabled() {
        return this.convenienceFeesEnabled;
    }

    /**
     * Reads eRupiEnabled, which is declared at the end of the class and stays false until set.
     */
    public boolean isERupiEnabled() {
        return this.eRupiEnabled;
    }

    public boolean isEmiEnabled() {
        return this.emiEnabled;
    }

    public boolean isFirstTimePasswordChanged() {
        return this.firstTimePasswordChanged;
    }

    public boolean isFullKYC() {
        return this.fullKyc;
    }

    public boolean isG2User() {
        return this.g2User;
    }

    public boolean isGroupLoginUser() {
        return this.groupLoginUser;
    }

    public boolean isICICIInsuranceEnabled() {
        return this.iciciInsuranceEnabled;
    }

    public boolean isMCardEnabled() {
        return this.mCardEnabled;
    }

    public boolean isMChargeEnabled() {
        return this.mChargeEnabled;
    }

    /**
     * Reads the same field as getIsMcardEmiDemo. Despite the is- prefix it returns an int, not a
     * boolean, so it cannot be used directly as a condition.
     */
    public int isMcardEmiDemo() {
        return this.mcardEmiDemo;
    }

    public boolean isMobileNumMandatory() {
        return this.mobileNumMandatory;
    }

    public boolean isPayByLink() {
        return this.payByLink;
    }

    public boolean isPinBasedLogin() {
        return this.pinBasedLogin;
    }

    public boolean isPinBypass() {
        return this.pinBypass;
    }

    public boolean isPreauthEnabled() {
        return this.preauthEnabled;
    }

    public boolean isReceiptRequired() {
        return this.receiptRequired;
    }

    public boolean isRefundEnabled() {
        return this.refundEnabled;
    }

    public boolean isSaleWithCashEnabled() {
        return this.saleWithCashEnabled;
    }

    public boolean isSodexoEnabled() {
        return this.sodexoEnabled;
    }

    public boolean isTipsRequired() {
        return this.tipsRequired;
    }

    public boolean isTokenSaleEnabled() {
        return this.tokenSaleEnabled;
    }

    public boolean isVoidEnabled() {
        return this.voidEnabled;
    }

    public void setATMEXpressEnabled(boolean ATMEXpressEnabled) {
        this.atmExpressEnabled = ATMEXpressEnabled;
    }

    public void setAdminUser(boolean adminUser) {
        this.adminUser = adminUser;
    }

    public void setAmexId(String amexId) {
        this.amexId = amexId;
    }

    public void setAmexManualEnabled(boolean amexManualEnabled) {
        this.amexManualEnabled = amexManualEnabled;
    }

    public void setBQREnabled(boolean BQREnabled) {
        this.bqrEnabled = BQREnabled;
    }

    public void setBQRIdsEnabled(boolean BQRIdsEnabled) {
        this.bqrIdsEnabled = BQRIdsEnabled;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBatchRequired(boolean batchRequired) {
        this.batchRequired = batchRequired;
    }

    public void setBrandEmiPBLEnabled(boolean brandEmiPBLEnabled) {
        this.brandEmiPblEnabled = brandEmiPBLEnabled;
    }

    public void setCAATEnabled(boolean CAATEnabled) {
        this.caatEnabled = CAATEnabled;
    }

    public void setCashSaleEnabled(boolean cashSaleEnabled) {
        this.cashSaleEnabled = cashSaleEnabled;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConvenienceFeesEnabled(boolean convenienceFeesEnabled) {
        this.convenienceFeesEnabled = convenienceFeesEnabled;
    }

    public void setConveniencePercentage(float conveniencePercentage) {
        this.conveniencePercentage = conveniencePercentage;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public void setERupiEnabled(boolean ERupiEnabled) {
        this.eRupiEnabled = ERupiEnabled;
    }

    public void setEmiEnabled(boolean emiEnabled) {
        this.emiEnabled = emiEnabled;
    }

    public void setEmiFlag(String emiFlag) {
        this.emiFlag = emiFlag;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstTimePasswordChanged(boolean firstTimePasswordChanged) {
        this.firstTimePasswordChanged = firstTimePasswordChanged;
    }

    public void setFullKYC(boolean fullKYC) {
        this.fullKyc = fullKYC;
    }

    public void setG2User(boolean g2User) {
        this.g2User = g2User;
    }

    public void setGroupLoginUser(boolean groupLoginUser) {
        this.groupLoginUser = groupLoginUser;
    }

    public void setICICIInsuranceEnabled(boolean ICICIInsuranceEnabled) {
        this.iciciInsuranceEnabled = ICICIInsuranceEnabled;
    }

    public void setIFSCCode(String IFSCCode) {
        this.ifscCode = IFSCCode;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setInstallationStatus(String installationStatus) {
        this.installationStatus = installationStatus;
    }

    /**
     * Writes the same field as setMcardEmiDemo, so the last call through either setter wins.
     */
    public void setIsMcardEmiDemo(int isMcardEmiDemo) {
        this.mcardEmiDemo = isMcardEmiDemo;
    }

    /**
     * Stores the text as given; no conversion to a boolean happens here.
     */
    public void setIsMobileNumFieldAvailableForUser(String isMobileNumFieldAvailableForUser) {
        this.mobileNumFieldAvailableForUser = isMobileNumFieldAvailableForUser;
    }

    public void setMCC(String MCC) {
        this.mcc = MCC;
    }

    public void setMCCDesp(String MCCDesp) {
        this.mccDesp = MCCDesp;
    }

    public void setMCardEnabled(boolean MCardEnabled) {
        this.mCardEnabled = MCardEnabled;
    }

    public void setMChargeEnabled(boolean MChargeEnabled) {
        this.mChargeEnabled = MChargeEnabled;
    }

    public void setMID(String MID) {
        this.mid = MID;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    /**
     * Writes the same field as setIsMcardEmiDemo; there is no range check, so any int is kept.
     */
    public void setMcardEmiDemo(int mcardEmiDemo) {
        this.mcardEmiDemo = mcardEmiDemo;
    }

    public void setMerchantAccNo(String merchantAccNo) {
        this.merchantAccNo = merchantAccNo;
    }

    public void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }

    public void setMerchantBankName(String merchantBankName) {
        this.merchantBankName = merchantBankName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMobileNumMandatory(boolean mobileNumMandatory) {
        this.mobileNumMandatory = mobileNumMandatory;
    }

    public void setNpciId(String npciId) {
        this.npciId = npciId;
    }

    public void setOTP(String OTP) {
        this.otp = OTP;
    }

    public void setPayByLink(boolean payByLink) {
        this.payByLink = payByLink;
    }

    public void setPayByLinkBank(String payByLinkBank) {
        this.payByLinkBank = payByLinkBank;
    }

    public void setPinBasedLogin(boolean pinBasedLogin) {
        this.pinBasedLogin = pinBasedLogin;
    }

    public void setPinBypass(boolean pinBypass) {
        this.pinBypass = pinBypass;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPreauthEnabled(boolean preauthEnabled) {
        this.preauthEnabled = preauthEnabled;
    }

    public void setReceiptRequired(boolean receiptRequired) {
        this.receiptRequired = receiptRequired;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setRefundEnabled(boolean refundEnabled) {
        this.refundEnabled = refundEnabled;
    }

    public void setSaleWithCashEnabled(boolean saleWithCashEnabled) {
        this.saleWithCashEnabled = saleWithCashEnabled;
    }

    public void setServiceTax(float serviceTax) {
        this.serviceTax = serviceTax;
    }

    public void setSessionTokeniser(String sessionTokeniser) {
        this.sessionTokeniser = sessionTokeniser;
    }

    public void setSodexoEnabled(boolean sodexoEnabled) {
        this.sodexoEnabled = sodexoEnabled;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTID(String TID) {
        this.tid = TID;
    }

    public void setTipsRequired(boolean tipsRequired) {
        this.tipsRequired = tipsRequired;
    }

    /**
     * The parameter name has an is prefix, but the value is stored in tokenSaleEnabled like any
     * other setter's value.
     */
    public void setTokenSaleEnabled(boolean isTokenSaleEnabled) {
        this.tokenSaleEnabled = isTokenSaleEnabled;
    }

    public void setVirtualPaymentId(String virtualPaymentId) {
        this.virtualPaymentId = virtualPaymentId;
    }

    public void setVisaId(String visaId) {
        this.visaId = visaId;
    }

    public void setVoidEnabled(boolean voidEnabled) {
        this.voidEnabled = voidEnabled;
    }

    public void setWalletDetails(String walletDetails) {
        this.walletDetails = walletDetails;
    }

    /**
     * Writes applicationNo; the m prefix appears only in the accessor names, not in the field.
     */
    public void setmApplicationNo(String mApplicationNo) {
        this.applicationNo = mApplicationNo;
    }

    public void setmBusinessProductCode(String mBusinessProductCode) {
        this.businessProductCode = mBusinessProductCode;
    }

    public void setmDealerCode(String mDealerCode) {
        this.dealerCode = mDealerCode;
    }

    public void setmDealerName(String mDealerName) {
        this.dealerName = mDealerName;
    }

    public void setmPanCardNo(String mPanCardNo) {
        this.panCardNo = mPanCardNo;
    }

    public void setmTypeFinancing(String mTypeFinancing) {
        this.typeFinancing = mTypeFinancing;
    }

    /**
     * These fields are declared after the methods that read them, which Java allows. Their
     * initializers run in textual order along with those above during construction, so each field
     * still starts at "", 0 or false before any accessor runs.
     */
    private String merchantTypeInShort = "";
    /**
     * An int starting at 0 with no range check. languageCode and languageVersion are separate
     * strings, and nothing here keeps the three values consistent with one another.
     */
    private int languageId = 0;
    private String languageCode = "";
    private String languageVersion = "";
    private boolean eRupiEnabled = false;
    private boolean brandEmiPblEnabled = false;
    private String applicationNo = "";
    private String panCardNo = "";

    public String getLanguageCode() {
        return this.languageCode;
    }

    public int getLanguageId() {
        return this.languageId;
    }

    public String getLanguageVersion() {
        return this.languageVersion;
    }

    public String getMerchantTypeInShort() {
        return this.merchantTypeInShort;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setLanguageVersion(String languageVersion) {
        this.languageVersion = languageVersion;
    }

    /**
     * The parameter name merchantType differs from the field merchantTypeInShort that it sets; the
     * value is stored unchanged.
     */
    public void setMerchantTypeInShort(String merchantType) {
        this.merchantTypeInShort = merchantType;
    }

}
