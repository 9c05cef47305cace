/*
 * Fetches the BIN list for one EMI bank code and reports it to a listener on the main thread.
 * requestBankList fills the inherited request fields and calls start(); the overridden onResponse
 * runs parseBankList, which appends each entry to brandList, and then wraps the outcome in a
 * BrandListStore. Every failure path reaches the listener as a BrandListStore with responseStatus
 * false.
 */
package com.mivanor.wisepad.sdk.requests.emi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BrandEMIDataModel;
import com.mivanor.wisepad.sdk.data.BrandListStore;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmiBankListRequest extends HttpRequestThread {

    private HashMap<String, String> responseParams = new HashMap<String, String>();

    private Context context = null;
    private MSWisepadControllerResponseListener listener = null;
    /**
     * Only ever appended to and never cleared here, so a second request on the same instance adds
     * its entries after the first one's.
     */
    private ArrayList<BrandEMIDataModel> brandList = new ArrayList<BrandEMIDataModel>();

    public EmiBankListRequest(Context context, MSWisepadControllerResponseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void requestBankList(String bankCode) {
        try {
            jsonMode = true;
            doOutput = true;


            JSONObject dataObj = new JSONObject();

            dataObj.put("emi_bank_code", bankCode);


            body = dataObj.toString();
            url = AppPreferences.getCredentialFive() + "emibankbinlist";

            serverType = ServerType.MIVANOR;
            start();
        } catch (Exception e) {
            // If building the request throws, the listener still gets one reply: a failure store
            // with error number 104, posted to the main looper so onReponseData runs on the main
            // thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            final BrandListStore response = new BrandListStore();
            response.setResponseStatus(false);
            response.setResponseFailureReason(Constants.getString(context, 20004));
            response.setExceptoinStackTrace("");
            response.setErrorCode(Constants.getString(context, 20001));
            response.setErrorNo(104);

            Runnable myRunnable = new Runnable() {
                public void run() {
                    listener.onReponseData(response);
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Returns an empty string for success and a message for failure, which is the split onResponse
     * checks. Null input, malformed JSON or an item lacking emiBankCode or binNo gives the 20005
     * text, and a non-true status gives responseMessage when present. A missing status key, or a
     * non-true status without responseMessage, returns an empty string and so counts as success.
     */
    public String parseBankList(String result) throws Exception {
        if (result != null) {
            try {
                final JSONObject rootObject = new JSONObject(result);
                if (rootObject.has("status")) {
                    if (rootObject.getString("status").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = rootObject.getJSONArray("data");
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                BrandEMIDataModel brand = new BrandEMIDataModel();
                                brand.setEmiBankCode(obj.getString("emiBankCode"));
                                brand.setBinNo(obj.getString("binNo"));
                                brandList.add(brand);
                            }
                        } catch (Exception e) {
                            return Constants.getString(context, 20005);
                        }
                    } else {
                        if (rootObject.has("responseMessage"))
                            return rootObject.getString("responseMessage");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return Constants.getString(context, 20005);
            }
        } else {
            return Constants.getString(context, 20005);
        }
        return "";
    }


    @Override
    public void onResponse(String response, String errorMessage, String errorTag) {
        // A non-empty incoming errorMessage skips parsing and becomes the failure reason.
        if (errorMessage.length() == 0) {
            try {
                responseParams.clear();
                errorMessage = parseBankList(response);
            } catch (Exception e) {
                errorMessage = Constants.getString(context, 20005);
            }
        }

        // Posting through a Handler on the context's main looper makes the listener run on the
        // main thread, whatever thread calls onResponse.
        Handler mainHandler = new Handler(context.getMainLooper());
        final BrandListStore result = new BrandListStore();
        if (errorMessage.length() > 0) {
            result.setResponseStatus(false);
            // Failure reasons are lowercased, e.g. a server message "Invalid Bank" reaches the
            // listener as "invalid bank".
            result.setResponseFailureReason(errorMessage.toLowerCase());
        } else {
            result.setResponseStatus(true);
            result.setmBrandList(brandList);
        }

        Runnable myRunnable = new Runnable() {
            public void run() {
                listener.onReponseData(result);
            }
        };
        mainHandler.post(myRunnable);
    }


}
