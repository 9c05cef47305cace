package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives the JSON array answer of a VolleyClass call, or its error.
 */
public interface VolleyArrayResponseListener {
    void onResponse(JSONArray response) throws JSONException;

    void onError(String message, String title);
}
