package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the JSON object answer of a VolleyClass call, or its error.
 */
public interface VolleyObjectResponseListener {
    void onResponse(JSONObject response) throws JSONException;

    void onError(String message, String title);
}
