/*
 * Requests an EMI token and delivers it to a listener on the main thread as a ValueStore.
 * requestToken builds a JSON body carrying a mac from Constants.sha2hash and calls start(). The
 * overridden onResponse runs parseResponse and then getErrorMessage, which share responseParams
 * and the token field. An empty string from that chain means success, with token as the value;
 * anything else is the failure reason.
 */
package com.mivanor.wisepad.sdk.requests.emi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.ValueStore;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EmiTokenRequest extends HttpRequestThread {

    private MSWisepadControllerResponseListener responseListener = null;
    private Context context = null;
    /**
     * Set by parseResponse only when F039 is "00" and a token key is present; otherwise it keeps
     * its earlier value, which is "" for a fresh instance.
     */
    private String token = "";

    /**
     * Holds only the Error flag from parseResponse; ErrMsg is never put into it in this class, so
     * getErrorMessage falls back to the 20005 text.
     */
    private HashMap<String, String> responseParams = new HashMap<String, String>();

    public EmiTokenRequest(Context context, MSWisepadControllerResponseListener responseListener) {
        super(context);
        this.context = context;
        this.responseListener = responseListener;
    }

    /**
     * Returns a message for a definite failure, or an empty string when getErrorMessage must
     * decide. An empty object or a missing F039 gives the 20005 text, and F039 "00" records
     * Error=false. Any other code returns Desc if present, else records Error=true. Parse errors
     * are rethrown to onResponse.
     */
    public String parseResponse(String result) throws Exception {
        try {
            final JSONObject rootObject = new JSONObject(result);
            if (rootObject.length() > 0) {
                if (rootObject.has("F039"))                    //Response code is returned from the server
                {
                    String responseCode = rootObject.getString("F039");
                    if (responseCode.equalsIgnoreCase("00"))        //On success read the token from the server response
                    {
                        responseParams.put("Error", "false");
                        if (rootObject.has("token"))
                            token = rootObject.getString("token");
                    } else {
                        if (rootObject.has("Desc"))
                            return rootObject.getString("Desc");
                        else
                            responseParams.put("Error", "true");
                    }
                } else {
                    return Constants.getString(context, 20005);
                }
            } else {
                return Constants.getString(context, 20005);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return "";
    }

    /**
     * No flag gives the 20005 text, Error=true gives ErrMsg or else the 20005 text, and
     * Error=false gives an empty string; e.g. F039 "05" without Desc ends as the 20005 text.
     */
    public String getErrorMessage() {
        if (responseParams.size() > 0) {
            String errorFlag = responseParams.get("Error");
            if (errorFlag != null && errorFlag.length() > 0) {
                if (errorFlag.equalsIgnoreCase("true")) {
                    String ErrorMessage = responseParams.get("ErrMsg");
                    if (ErrorMessage != null && ErrorMessage.length() > 0) {
                        return ErrorMessage;
                    } else {
                        return Constants.getString(context, 20005);
                    }
                }
            }
        } else {
            return Constants.getString(context, 20005);
        }
        return "";
    }

    public void requestToken(String amount, String txnType, String bankName, String bin, String noOfEmi) throws Exception {
        try {
            jsonMode = true;
            doOutput = true;


            JSONObject dataObj = new JSONObject();
            String clientCode = AppPreferences.getCustomerCode();
            String key = AppPreferences.getCredentialSix();
            serverType = ServerType.EMITOKEN;
            // This second assignment replaces the first, so serverType is MIVANOR when start()
            // runs.
            serverType = ServerType.MIVANOR;

            // The mac is taken over amount, txnType, the client code and the getCredentialSix
            // value, joined with no separators.
            String mac = Constants.sha2hash(amount + txnType + clientCode + key);

            // Non-integer text, or a value above 2147483647, throws NumberFormatException and
            // lands in the catch below; leading zeros are lost, e.g. bin "012345" is sent as
            // 12345.
            int numEmi = Integer.parseInt(noOfEmi);
            int numBin = Integer.parseInt(bin);


            dataObj.put("amount", amount);
            dataObj.put("clientcode", clientCode);
            dataObj.put("mac", mac);
            dataObj.put("txntype", txnType);
            dataObj.put("exnotes1", "");
            dataObj.put("exnotes2", "");
            dataObj.put("exnotes3", "");
            dataObj.put("exnotes4", "");
            dataObj.put("exnotes5", "");
            dataObj.put("exnotes6", "");
            dataObj.put("exnotes7", "");
            dataObj.put("exnotes8", "");
            dataObj.put("exnotes9", "");
            dataObj.put("notes", "emitx");
            dataObj.put("bankname", bankName);

            dataObj.put("bin", numBin);
            dataObj.put("noofemi", numEmi);


            body = dataObj.toString();
            url = AppPreferences.getCredentialFour() + "generatetoken";

            start();
        } catch (Exception e) {
            // Any failure while building the request reaches the listener as a ValueStore with
            // error number 104, posted to the main looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            final ValueStore response = new ValueStore();
            response.setResponseStatus(false);
            response.setResponseFailureReason(Constants.getString(context, 20004));
            response.setExceptoinStackTrace("");
            response.setErrorCode(Constants.getString(context, 20001));
            response.setErrorNo(104);

            Runnable myRunnable = new Runnable() {
                public void run() {
                    responseListener.onReponseData(response);
                }
            };
            mainHandler.post(myRunnable);
        }
    }


    @Override
    public void onResponse(String response, String errorMessage, String errorTag) {
        if (errorMessage.length() == 0) {
            try {
                // A null response with an empty incoming errorMessage becomes a failure with the
                // 20005 text.
                if (response == null) {
                    errorMessage = Constants.getString(context, 20005);
                } else {
                    responseParams.clear();
                    errorMessage = parseResponse(response);
                    if (errorMessage.length() == 0) {
                        errorMessage = getErrorMessage();
                    }
                }
            } catch (Exception e) {
                errorMessage = Constants.getString(context, 20005);
            }
        }

        Handler mainHandler = new Handler(context.getMainLooper());
        final ValueStore result = new ValueStore();
        if (errorMessage.length() > 0) {
            result.setResponseStatus(false);
            // Unlike the EMI list requests, this one does not lowercase the reason.
            result.setResponseFailureReason(errorMessage);
        } else {
            result.setResponseStatus(true);
            result.setResponseStatus(true);
            result.setValue(token);
        }
        Runnable myRunnable = new Runnable() {
            public void run() {
                responseListener.onReponseData(result);
            }
        };
        mainHandler.post(myRunnable);
    }


}
