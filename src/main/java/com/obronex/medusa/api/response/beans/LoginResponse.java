/*
 * Holds what a login returns as a mutable bean: each private field has one getter and one setter
 * that store and return the value with no checks or conversion, and BaseResponse supplies the rest
 * of the response. No code links the fields, so they can be set in any order and independently.
 * Primitive flags and the timeout read as false and zero until set, and strings, lists and sets
 * read as null.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.CtlsConfig;
import com.obronex.medusa.api.response.beans.model.QrCodeConfig;
import com.obronex.medusa.api.response.beans.model.WalletConfigMap;

import java.util.List;
import java.util.Set;

public class LoginResponse extends BaseResponse{

	private String sessionKey;
	/**
	 * Held as a long, and no unit is given in code; it reads zero until set, and the setter
	 * accepts any value, negative ones included.
	 */
	private long   sessionTimeOut;
    /**
     * A primitive boolean cannot be null, so a response that never sets this flag reports false
     * rather than unknown.
     */
    private boolean walletPaymentEnabled;
    private String locale;
    private String orgCode;
    private String currencyCode; 
    private String merchantName;
    private boolean voidAllowed;
    private boolean tipEnabled;
    /**
     * The four password and two-factor flags are stored separately, and nothing here derives one
     * from another or checks that they agree; for example, user-authorised may be true while
     * org-enabled is false.
     */
    private boolean forceChangePasswd;
    private boolean twoFactorAuthOrgEnabled;
    private boolean twoFactorAuthUserEnabled;
    private boolean twoFactorAuthUserAuthorised;
    private String  currencyCodeISO;
    /**
     * Kept as text, not a number, so a value such as "2" comes back as the string "2" and must be
     * parsed by the caller; non-numeric text is accepted without error.
     */
    private String  currencyExponent;
    private boolean barcodeScanningEnabled;
    private String externalRef;
    /**
     * The setter keeps the caller's list reference and the getter returns that same reference, so
     * later changes to the list show through this object; null is allowed.
     */
    private List<CtlsConfig> ctlsConfig;
    private String defaultProcessCode;
    /**
     * The local time, time zone and formatted time are three independent strings, and none is
     * computed from the others here, so whoever fills the response must keep them consistent.
     */
    private String merchantLocalTime;
    private String merchantTimeZone;
    private String merchantFormattedLocalTime;
    /**
     * Being sets, tags and labels hold each string once, so adding "A" twice keeps a single entry;
     * iteration order depends on the Set implementation passed in.
     */
    private Set<String> tags;
    private Set<String> labels;

    private List<WalletConfigMap> walletConfigMap;

    /**
     * Stored apart from externalRef, and setting one leaves the other unchanged.
     */
    private String externalRef2;

    private List<QrCodeConfig> qrCodeConfig;

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getSessionTimeOut() {
        return sessionTimeOut;
    }

    public void setSessionTimeOut(long sessionTimeOut) {
        this.sessionTimeOut = sessionTimeOut;
    }

    /**
     * Primitive boolean properties use the is prefix, which JavaBeans naming expects, so bean
     * tools see a property called walletPaymentEnabled.
     */
    public boolean isWalletPaymentEnabled() {
		return walletPaymentEnabled;
	}

	public void setWalletPaymentEnabled(boolean walletPaymentEnabled) {
		this.walletPaymentEnabled = walletPaymentEnabled;
	}

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public boolean isVoidAllowed() {
        return voidAllowed;
    }

    public void setVoidAllowed(boolean voidAllowed) {
        this.voidAllowed = voidAllowed;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
    }

	/**
	 * The value is a List of WalletConfigMap objects, not a Map, so it keeps whatever order and
	 * duplicates the setter was given.
	 */
	public List<WalletConfigMap> getWalletConfigMap() {
		return walletConfigMap;
	}

	public void setWalletConfigMap(List<WalletConfigMap> walletConfigMap) {
		this.walletConfigMap = walletConfigMap;
	}

    public String getExternalRef2() {
        return externalRef2;
    }

    public void setExternalRef2(String externalRef2) {
        this.externalRef2 = externalRef2;
    }

    public List<QrCodeConfig> getQrCodeConfig() {
        return qrCodeConfig;
    }

    public void setQrCodeConfig(List<QrCodeConfig> qrCodeConfig) {
        this.qrCodeConfig = qrCodeConfig;
    }

	public boolean isForceChangePasswd() {
		return forceChangePasswd;
	}

	public void setForceChangePasswd(boolean forceChangePasswd) {
		this.forceChangePasswd = forceChangePasswd;
	}

	public boolean isTwoFactorAuthOrgEnabled() {
		return twoFactorAuthOrgEnabled;
	}

	public void setTwoFactorAuthOrgEnabled(boolean twoFactorAuthOrgEnabled) {
		this.twoFactorAuthOrgEnabled = twoFactorAuthOrgEnabled;
	}

	public boolean isTwoFactorAuthUserEnabled() {
		return twoFactorAuthUserEnabled;
	}

	public void setTwoFactorAuthUserEnabled(boolean twoFactorAuthUserEnabled) {
		this.twoFactorAuthUserEnabled = twoFactorAuthUserEnabled;
	}

	public boolean isTwoFactorAuthUserAuthorised() {
		return twoFactorAuthUserAuthorised;
	}

	public void setTwoFactorAuthUserAuthorised(boolean twoFactorAuthUserAuthorised) {
		this.twoFactorAuthUserAuthorised = twoFactorAuthUserAuthorised;
	}

    public String getCurrencyCodeISO() {
        return currencyCodeISO;
    }

    public void setCurrencyCodeISO(String currencyCodeISO) {
        this.currencyCodeISO = currencyCodeISO;
    }

    public String getCurrencyExponent() {
        return currencyExponent;
    }

    public void setCurrencyExponent(String currencyExponent) {
        this.currencyExponent = currencyExponent;
    }

	public boolean isBarcodeScanningEnabled() {
		return barcodeScanningEnabled;
	}

	public void setBarcodeScanningEnabled(boolean barcodeScanningEnabled) {
		this.barcodeScanningEnabled = barcodeScanningEnabled;
	}

	public String getExternalRef() {
		return externalRef;
	}

	public void setExternalRef(String externalRef) {
		this.externalRef = externalRef;
	}

	public List<CtlsConfig> getCtlsConfig() {
		return ctlsConfig;
	}

	public void setCtlsConfig(List<CtlsConfig> ctlsConfig) {
		this.ctlsConfig = ctlsConfig;
	}

	public String getDefaultProcessCode() {
		return defaultProcessCode;
	}

	public void setDefaultProcessCode(String defaultProcessCode) {
		this.defaultProcessCode = defaultProcessCode;
	}

   public String getMerchantLocalTime() {
		return merchantLocalTime;
	}

	public void setMerchantLocalTime(String merchantLocalTime) {
		this.merchantLocalTime = merchantLocalTime;
	}

	public String getMerchantTimeZone() {
		return merchantTimeZone;
	}

	public void setMerchantTimeZone(String merchantTimeZone) {
		this.merchantTimeZone = merchantTimeZone;
	}

	public String getMerchantFormattedLocalTime() {
		return merchantFormattedLocalTime;
	}

	public void setMerchantFormattedLocalTime(String merchantFormattedLocalTime) {
		this.merchantFormattedLocalTime = merchantFormattedLocalTime;
	}
	
	public Set<String> getTags() {
		return tags;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	public Set<String> getLabels() {
		return labels;
	}

	public void setLabels(Set<String> labels) {
		this.labels = labels;
	}
}
