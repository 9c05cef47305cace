package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack;

import org.json.JSONException;

/**
 * Receives the plain text answer of a VolleyClass call, or its error.
 */
public interface VolleyResponseListener {
    void onResponse(String message) throws JSONException;

    void onError(String message, String title);
}
