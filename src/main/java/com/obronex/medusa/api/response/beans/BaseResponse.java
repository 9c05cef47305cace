/*
 * Holds the outcome fields that all API responses share: a success flag, an error code and
 * message, server message text, a settings map, an app update list, a cache reference and two
 * flags for responses built locally or from offline cache. Three static factories build a response
 * on the device: a client-side failure, an offline-cache result and a bare success. Two predicates
 * read success and errorCode together to detect specific server failures. Both return true only
 * when success is false.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.ClientErrorMessages;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.ApiUtils;
import com.obronex.medusa.api.response.beans.model.AppUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseResponse {
    
    private boolean success;
    private String username;
    private String errorCode;
    private String errorMessage;
    private String apiMessageText;
    private HashMap<String, Object> setting;
    /**
     * Set true by the failure and offline-cache factories below; stays false when never set, as
     * with getAPIStatusForSuccess.
     */
    private boolean isLocal;
    private String cachedRef;
    private boolean isOfflineCache;
    private ArrayList<AppUpdateInfo> apps;
    
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean isApiSuccess) {
        this.success = isApiSuccess;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getApiMessageText() {
        return apiMessageText;
    }

    public void setApiMessageText(String apiMessageText) {
        this.apiMessageText = apiMessageText;
    }

    public HashMap<String, Object> getSetting() {
        return setting;
    }

    public void setSetting(HashMap<String, Object> setting) {
        this.setting = setting;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setCachedRef(String cachedRef) {
        this.cachedRef = cachedRef;
    }

    public String getCachedRef() {
        return this.cachedRef;
    }

    /**
     * The enum constant's name becomes errorCode and also selects the ClientErrorMessages constant
     * of the same name for the text. Every ClientErrorCodes constant therefore needs a same-named
     * ClientErrorMessages constant, or valueOf throws IllegalArgumentException.
     */
    public static BaseResponse getBaseResponseForFailure(ClientErrorCodes clientErrorCode) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setSuccess(false);
        baseResponse.setLocal(true);
        baseResponse.setErrorCode(clientErrorCode.name());
        baseResponse.setErrorMessage(ClientErrorMessages.valueOf(clientErrorCode.name()).getErrorMessage());
        return baseResponse;
    }

    /**
     * The object comes from ApiUtils for this apiType with an empty JSON string, so its concrete
     * class and content depend on what ApiUtils returns for that input. It is then marked
     * successful, local and offline-cached.
     */
    public static BaseResponse getBaseResponseForOfflineCache(APIType apiType) {
        BaseResponse baseResponse = ApiUtils.getResponseObjectFromJson(apiType, "");
        baseResponse.setSuccess(true);
        baseResponse.setLocal(true);
        baseResponse.setOfflineCache(true);
        return baseResponse;
    }

    /**
     * Sets only the success flag, so isLocal and isOfflineCache keep their default false, unlike
     * the two factories above.
     */
    public static BaseResponse getAPIStatusForSuccess() {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setSuccess(true);
        return baseResponse;
    }

    public boolean isLoginSessionExpired() {
        // Both conditions must hold. A response still marked successful never counts as expired,
        // even with this code, and the code must equal the literal exactly.
        if (!success && "SESSION_EXPIRED".equals(errorCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same check against "OBRONEX_0000427", and the match is case-sensitive.
     */
    public boolean isSubscriptionIdInvalid() {
        if (!success && "OBRONEX_0000427".equals(errorCode)) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<AppUpdateInfo> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AppUpdateInfo> apps) {
        this.apps = apps;
    }

    public void setOfflineCache(boolean offlineCache) {
        isOfflineCache = offlineCache;
    }

    public boolean isOfflineCache() {
        return isOfflineCache;
    }
}
