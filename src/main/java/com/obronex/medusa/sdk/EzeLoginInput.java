package com.obronex.medusa.sdk;

import java.util.List;

/**
 * What a login needs: the user, the app key or password (pass key) by login mode, the environment
 * and the applications running the SDK.
 */
public class EzeLoginInput {

    private String username;
    private String passKey;
    private EzeLoginMode loginMode;
    private AppMode appMode;
    private List<ObronexVersionData> appInfo;
    private String pushToken;
    private boolean cachingEnabled;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassKey() {
        return passKey;
    }

    public void setPassKey(String passKey) {
        this.passKey = passKey;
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
}
