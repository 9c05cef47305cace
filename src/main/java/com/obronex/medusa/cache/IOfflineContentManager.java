/*
 * Declares the contract for holding API requests offline: saving them by URL and request ID,
 * removing, looking up and counting or summing pending ones per API type, and syncing them with a
 * Callback for the JSON response. updateApi takes a RequestTransformer whose hooks can change the
 * URL, body and ordinal.
 */
package com.obronex.medusa.cache;

import org.json.JSONObject;

public interface IOfflineContentManager {

    public void removeApi(String url, String requestID);
    public boolean isSyncing();
    public void performSync(Callback callback, String apiType, String requestID);
    public String saveApi(String url, String requestID, int operation, String requestData);
    public int getPendingRequestCount(String apiType);
    public double getPendingRequestAmount(String apiType);
    public RequestBean getPendingRequest(String url, String requestID);
    public String updateApi(String oldRequestID, String newRequestID, RequestTransformer transformer);

    /**
     * Each hook returns its input unchanged, so a subclass overrides only the parts it needs to
     * alter.
     */
    public static abstract class RequestTransformer {
        public String transformUrl(String url) {
            return url;
        }

        public String transformRequest(String requestData) {
            return requestData;
        }

        public int transformOrdinal(int ordinal) {
            return ordinal;
        }
    }
    public static interface Callback {
        public void handle(JSONObject response);
    }
}
