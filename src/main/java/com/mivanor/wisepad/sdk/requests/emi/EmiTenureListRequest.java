/*
 * Fetches EMI plans with their tenures for an amount, passes each one to BrandEmiDao.insertEmiPlan
 * instead of keeping it in memory, and then tells a listener the outcome on the main thread.
 * requestTenureList clears the stored plans, fills the inherited request fields and calls start().
 * The overridden onResponse runs parseTenureList, which clears the plans again and inserts one row
 * per returned item. brandList is never added to here, so a successful BrandListStore carries an
 * empty list and callers read the plans from the store.
 */
package com.mivanor.wisepad.sdk.requests.emi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BrandEMIDataModel;
import com.mivanor.wisepad.sdk.data.BrandEmiDao;
import com.mivanor.wisepad.sdk.data.BrandListStore;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EmiTenureListRequest extends HttpRequestThread {

    private HashMap<String, String> responseParams = new HashMap<String, String>();
    private Context context = null;
    private MSWisepadControllerResponseListener listener = null;
    private ArrayList<BrandEMIDataModel> brandList = new ArrayList<BrandEMIDataModel>();
    BrandEmiDao dataStore;


    public EmiTenureListRequest(Context context, MSWisepadControllerResponseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        dataStore = new BrandEmiDao(context);
    }

    public void requestTenureList(String amount) {
        try {

            // Plans are cleared before the request is sent, so stale plans are gone even if the
            // request later fails.
            if (dataStore != null) {
                dataStore.clearEmiPlans();
            }

            jsonMode = true;
            // No body is set; the amount travels in the URL query instead.
            doOutput = false;


            String amountString = Constants.removeChar(amount, ',');

            // The amount goes into the query as it comes back from Constants.removeChar(amount,
            // ','), concatenated with no URL encoding.
            url = AppPreferences.getCredentialFive() + "emibanklistwithtenure?emi_amount=" + amountString;
            serverType = ServerType.MIVANOR;
            start();
        } catch (Exception e) {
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
     * Returns an empty string on success and a message on failure. A null result, malformed JSON
     * or a missing required key (bank_EMI_Code, bank_Name, tenure, cash_Back_Rate, cash_Back_Amt,
     * item_File_Name, minAmount, maxAmount) returns the 20005 text, and a non-true status returns
     * responseMessage if present. A missing status key, or a non-true status without
     * responseMessage, returns an empty string and so counts as success.
     */
    public String parseTenureList(String result) throws Exception {
        if (result != null) {
            try {
                final JSONObject rootObject = new JSONObject(result);
                if (rootObject.has("status")) {
                    if (rootObject.getString("status").equalsIgnoreCase("true")) {
                        JSONArray jsonArray = rootObject.getJSONArray("data");

                        // Cleared again just before inserting, so the rows left match only this
                        // response; rows inserted before a failing item stay stored.
                        if (dataStore != null) {
                            dataStore.clearEmiPlans();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String bankEMICode = obj.getString("bank_EMI_Code");
                            String bankName = obj.getString("bank_Name");
                            String tenurePeriod = obj.getString("tenure");

                            String emiRate;
                            // emI_Rate, payable_amt and emI_Amt are optional: absent or JSON null
                            // gives "0", and otherwise the double is turned into text, e.g. 12
                            // becomes "12.0".
                            if (obj.has("emI_Rate") && !obj.isNull("emI_Rate")) {
                                emiRate = obj.getDouble("emI_Rate") + "";
                            } else {
                                emiRate = "0";
                            }

                            String payableAmount;
                            if (obj.has("payable_amt") && !obj.isNull("payable_amt")) {
                                payableAmount = obj.getDouble("payable_amt") + "";
                            } else {
                                payableAmount = "0";
                            }

                            String eMIAmount;
                            if (obj.has("emI_Amt") && !obj.isNull("emI_Amt")) {
                                eMIAmount = obj.getDouble("emI_Amt") + "";
                            } else {
                                eMIAmount = "0";
                            }

                            // These keys are required; a missing or non-numeric one throws
                            // JSONException, which aborts the loop with the 20005 text.
                            String cashBackRate = obj.getDouble("cash_Back_Rate") + "";
                            String cashBackAmount = obj.getDouble("cash_Back_Amt") + "";
                            String itemFileName = obj.getString("item_File_Name");

                            String minAmount = obj.getDouble("minAmount") + "";
                            String maxAmount = obj.getDouble("maxAmount") + "";

                            String terms_conditions = "";
                            if (obj.has("terms_conditions") && !obj.isNull("terms_conditions")) {
                                terms_conditions = obj.getString("terms_conditions") + "";
                            }

                            // A non-integer tenure such as "6.5" throws NumberFormatException,
                            // which is not a JSONException, so it escapes this method and
                            // onResponse turns it into the 20005 text.
                            int tenureString = Integer.parseInt(tenurePeriod);

                            if (dataStore != null) {
                                dataStore.insertEmiPlan(tenureString, bankName, bankEMICode, emiRate, payableAmount, eMIAmount, cashBackRate, cashBackAmount, itemFileName, minAmount, maxAmount, terms_conditions);
                            }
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


    /**
     * Callback function. Read the response and state of the thread
     */
    @Override
    public void onResponse(String response, String errorMessage, String errorTag) {
        // A non-empty incoming errorMessage skips parsing and becomes the failure reason.
        if (errorMessage.length() == 0) {
            try {
                responseParams.clear();
                errorMessage = parseTenureList(response);
            } catch (Exception e) {
                errorMessage = Constants.getString(context, 20005);
            }
        }

        Handler mainHandler = new Handler(context.getMainLooper());
        final BrandListStore result = new BrandListStore();
        if (errorMessage.length() > 0) {
            result.setResponseStatus(false);
            // Failure reasons are lowercased before delivery.
            result.setResponseFailureReason(errorMessage.toLowerCase());
        } else {
            result.setResponseStatus(true);
            // On success brandList is still empty here, because parsing writes plans only to
            // dataStore.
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
