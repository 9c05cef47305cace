/*
 * Callback contract for HTTP results: one method each for a response body, an HTTP error code and
 * an exception, and all three pass back the caller's userData.
 */
package com.obronex.medusa.api.http;

import java.util.HashMap;

public interface HttpResponseHandler {
    void handleResponse(String responseBody, HashMap<String, String> responseHeaders, int responseCode, Object userData);

    void handleHTTPError(final int errorCode, final HashMap<String, String> responseHeaders, final int responseCode, final Object userData);

    void handleError(final Exception exception, final String error, final int responseCode, final Object userData);
}
