package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's server calls: each sends one request on the shared queue and hands the answer, or the
 * error as (message, title), to the listener.
 */
public class VolleyClass {

    private static final int TIMEOUT_MS = 30000;
    private static final int TIMEOUT_90_SEC_MS = 90000;

    private final Context context;

    public VolleyClass(Context context) {
        this.context = context;
    }

    public void volleyGetData(String url, final VolleyArrayResponseListener listener) {
        send(new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        listener.onResponse(response);
                    } catch (JSONException e) {
                        listener.onError(e.getMessage(), "JSON error");
                    }
                },
                error -> listener.onError(message(error), title(error))), TIMEOUT_MS);
    }

    public void volleyPostArrayData(String url, JSONArray body, final VolleyArrayResponseListener listener) {
        send(new JsonArrayRequest(Request.Method.POST, url, body,
                response -> {
                    try {
                        listener.onResponse(response);
                    } catch (JSONException e) {
                        listener.onError(e.getMessage(), "JSON error");
                    }
                },
                error -> listener.onError(message(error), title(error))), TIMEOUT_MS);
    }

    public void volleyJsonObjectGetData(String url, JSONObject body, VolleyObjectResponseListener listener) {
        objectRequest(Request.Method.GET, url, body, listener, TIMEOUT_MS);
    }

    public void volleyJsonObjectGetData90Sec(String url, JSONObject body, VolleyObjectResponseListener listener) {
        objectRequest(Request.Method.GET, url, body, listener, TIMEOUT_90_SEC_MS);
    }

    public void volleyJsonObjectPostData(String url, JSONObject body, VolleyObjectResponseListener listener) {
        objectRequest(Request.Method.POST, url, body, listener, TIMEOUT_MS);
    }

    public void volleyJsonStringGetData(String url, final VolleyResponseListener listener) {
        send(new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        listener.onResponse(response);
                    } catch (JSONException e) {
                        listener.onError(e.getMessage(), "JSON error");
                    }
                },
                error -> listener.onError(message(error), title(error))), TIMEOUT_MS);
    }

    private void objectRequest(int method, String url, JSONObject body,
                               final VolleyObjectResponseListener listener, int timeoutMs) {
        send(new JsonObjectRequest(method, url, body,
                response -> {
                    try {
                        listener.onResponse(response);
                    } catch (JSONException e) {
                        listener.onError(e.getMessage(), "JSON error");
                    }
                },
                error -> listener.onError(message(error), title(error))), timeoutMs);
    }

    private void send(Request<?> request, int timeoutMs) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    private static String message(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data);
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }

    private static String title(VolleyError error) {
        if (error.networkResponse != null) {
            return String.valueOf(error.networkResponse.statusCode);
        }
        return error.getClass().getSimpleName();
    }
}
