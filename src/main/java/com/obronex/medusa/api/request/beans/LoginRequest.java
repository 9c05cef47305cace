package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.EzeLoginInput;
import com.obronex.medusa.sdk.EzeLoginMode;

/**
 * Login request. The pass key goes out as appKey for an app key login and as password otherwise.
 */
public class LoginRequest extends BaseRequest {

    private String password;
    private String userLabel;
    private String pushToken;
    private PushToPayLoginInput pushToPayLoginInput;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public PushToPayLoginInput getPushToPayLoginInput() {
        return pushToPayLoginInput;
    }

    public void setPushToPayLoginInput(PushToPayLoginInput pushToPayLoginInput) {
        this.pushToPayLoginInput = pushToPayLoginInput;
    }

    public void cloneFields(EzeLoginInput loginInput) {
        setUsername(loginInput.getUsername());
        if (loginInput.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY) {
            setAppKey(loginInput.getPassKey());
        } else {
            setPassword(loginInput.getPassKey());
        }
        setPushToken(loginInput.getPushToken());
    }
}
