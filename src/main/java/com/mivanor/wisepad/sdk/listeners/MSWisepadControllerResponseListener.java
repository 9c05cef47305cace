package com.mivanor.wisepad.sdk.listeners;

import com.mivanor.wisepad.sdk.data.MSDataStore;

/**
 * Receives the result of every MSWisepadController request, as the response object of the
 * request's own type (LoginResponseData, CardSaleResponseData, ...).
 */
public interface MSWisepadControllerResponseListener {
    void onReponseData(MSDataStore aMSDataStore);
}
