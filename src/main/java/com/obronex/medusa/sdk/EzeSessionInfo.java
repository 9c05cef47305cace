package com.obronex.medusa.sdk;

import java.util.List;

/**
 * A logged-in user's session, kept by SessionManager under its auth token. The secret is the app key
 * or password the session was opened with.
 */
public class EzeSessionInfo {

    private String authToken;
    private String username;
    private String secret;
    private EzeLoginMode loginMode;
    private AppMode appMode;
    private String sessionKey;
    private String merchantCode;
    private String merchantName;
    private List<ObronexVersionData> appInfo;
    private String pushToken;
    private boolean cachingEnabled;
    private boolean sessionExpired;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public EzeLoginMode getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(EzeLoginMode loginMode) {
        this.loginMode = loginMode;
    }

    public AppMode getAppMode() {
        return appMode;
    }

    public void setAppMode(AppMode appMode) {
        this.appMode = appMode;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public List<ObronexVersionData> getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(List<ObronexVersionData> appInfo) {
        this.appInfo = appInfo;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public boolean isCachingEnabled() {
        return cachingEnabled;
    }

    public void setCachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public void setSessionExpired(boolean sessionExpired) {
        this.sessionExpired = sessionExpired;
    }
}
