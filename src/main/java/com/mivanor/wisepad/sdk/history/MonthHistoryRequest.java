/*
 * Requests transaction history grouped by month for one period and delivers the result to a
 * MSWisepadControllerResponseListener on the main thread. requestHistory assembles a tagged body
 * around the period, stores it in the inherited body field and starts the request thread. The
 * onResponse override receives the reply and passes it through checkResponse, which rejects
 * "false" replies and stores the extracted payload in responseValues. It then calls
 * createSslContext, which turns that payload's JSON array into HistoryData rows in historyList.
 * The listener receives a single HistoryResponseData that holds either those rows or the first
 * failure text produced.
 */
package com.mivanor.wisepad.sdk.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.HistoryData;
import com.mivanor.wisepad.sdk.data.HistoryResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthHistoryRequest extends HttpRequestThread {
    /**
     * Hands the extracted payload from checkResponse to onResponse under "TxMessage". It is
     * cleared at the start of each response and again before parsing.
     */
    private HashMap<String, String> responseValues = new HashMap<>();
    private Context context = null;
    private MSWisepadControllerResponseListener listener = null;
    /**
     * Rows accumulate here across parsing and are never removed. On a failed response the list is
     * not attached, even if some rows were added before the error.
     */
    public ArrayList<HistoryData> historyList = new ArrayList<>();


    /**
     * Constructor requires the context and the response listener as parameters.
     */
    public MonthHistoryRequest(Context context, MSWisepadControllerResponseListener responseListener) {
        super(context);
        this.context = context;
        this.listener = responseListener;
        // The endpoint is taken from AppPreferences when the request is created.
        this.url = AppPreferences.getCredentialEight();
    }

    /**
     * Returns "" after parsing rows, or the server's ErrMsg. Only element 0 decides whether the
     * payload is an error. An "Error" value equal to "True" in any case returns ErrMsg. Any other
     * "Error" value returns "" with no rows. Without that key, each element must have MonthAlias,
     * TrxAmount, TrxCount and MonthId, or getString throws a JSONException. An empty array throws
     * at getJSONObject(0).
     */
    public String createSslContext(String info) throws Exception {
        try {
            JSONArray jsonArray = null;
            if (info != null) {
                try {
                    jsonArray = new JSONArray(info);
                    JSONObject jo = jsonArray.getJSONObject(0);
                    if (jo.has("Error")) {
                        if (jo.getString("Error").equalsIgnoreCase("True")) {
                            return jo.getString("ErrMsg");
                        }
                    } else {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            jo = jsonArray.getJSONObject(i);

                            HistoryData pointData = new HistoryData();
                            pointData.setMonthAlias(jo.getString("MonthAlias"));
                            pointData.setTrxAmount(jo.getString("TrxAmount"));
                            pointData.setTrxCount(jo.getString("TrxCount"));
                            pointData.setMonthId(jo.getString("MonthId"));
                            historyList.add(pointData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                // With no payload, a toast appears and "" is returned, which counts as success in
                // onResponse.
                Toast.makeText(context, "no data found", Toast.LENGTH_SHORT).show();
            }

            return "";
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Splits replies into a rejection or a stored payload. When the reply is at least five
     * characters long, its first five are matched against "false" without regard to case. For
     * "FALSE|Expired", the message is substring(6), "Expired". A bare "false" throws from
     * substring(6) and a null reply throws from length(), and both are rethrown by the last catch.
     */
    protected String checkResponse(String info) throws Exception
    {
        try {
            StringBuffer buffer = new StringBuffer();

            int ex;
            for(ex = 0; ex < 5 && info.length() >= 5; ++ex) {
                buffer.append(info.charAt(ex));
            }

            // a response starting with "false" carries the server's error message after the prefix
            if(buffer.toString().equalsIgnoreCase("false")) {
                String errorMessage = info.substring(6);

                throw new ErrorResponseException(errorMessage, 100, Constants.getString(this.context, 20001));
            }

            try {
                String txMessage = Constants.extractData(info, this.context);
                if(txMessage == null) {
                    // A null extraction is stored as "". That later reaches createSslContext,
                    // where "" is not valid JSON and yields a failure.
                    txMessage = "";
                }

                this.responseValues.put("TxMessage", txMessage);
                // Success always ends with "" returned; the payload itself is kept only in
                // responseValues.
                txMessage = "";
                return txMessage;
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter ex1 = new StringWriter();
                e.printStackTrace(new PrintWriter(ex1));
                // An extraction error becomes a ProcessingException with message 20003 and number
                // 102, carrying the original trace as text.
                WisepadException e1 = new ProcessingException(Constants.getString(this.context, 20003), 102, Constants.getString(this.context, 20001));
                e1.setExceptionStackTrace(ex1.toString());
                throw e1;
            }
        }
        catch (ErrorResponseException e) {
            e.printStackTrace();
            StringWriter ex2 = new StringWriter();
            e.printStackTrace(new PrintWriter(ex2));
            // Stores the trace text on the exception and rethrows the same instance.
            e.setExceptionStackTrace(ex2.toString());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }



    /**
     * Builds the month-wise history request and starts it.
     */
    public void requestHistory(String requestId, String transactionId, String period, MSWisepadController.NETWORK_SOURCE networkSource) {
        // If validation or body assembly throws, no request is started. Instead a failure with
        // number 104 and message 20004 is posted to the listener on the main thread.
        try {
            Constants.validateNetworkSource(this.context, networkSource);
            String ex = "";
            String data = "";
            String dataTag = "";
            String merchantId = "";
            String merchantPassword = "";
            String httpRequestType = "wm123";
            // This writes a static field that the envelope reads back through compressMetaData
            // below, so it must be set first.
            SdkSettings.transactionId = transactionId;
            this.doOutput = true;
            data = "<zz>";
            merchantId = "<a>" + SdkSettings.getMerchantId() + "</a>";
            merchantPassword = "<b></b>";
            data += merchantId + merchantPassword;
            data += "<c>" + period + "</c>";
            dataTag = "</zz>";
            // For merchant M1 and period "P", the payload is <zz><a>M1</a><b></b><c>P</c></zz>,
            // which compressData receives as one string.
            StringBuffer postData = new StringBuffer(ex);
            // The envelope begins and ends with a literal double quote. Its <a> section holds the
            // request id, app version and transaction id, each passed through compressMetaData.
            postData.append("\"<d act=" + httpRequestType + "><p>");
            postData.append("<d>");
            postData.append("<a>");
            postData.append("<b>" + Constants.compressMetaData(requestId) + "</b>");
            postData.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
            postData.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
            postData.append("</a>");
            postData.append("<b>");
            postData.append("<c>" + Constants.compressData(data + dataTag, this.context) + "</c>");
            postData.append("</b>");
            postData.append("</d>");
            postData.append("</p></d>\"");

            // Both jsonMode and body are assigned before start() launches the request.
            this.jsonMode = true;
            this.body = postData.toString();
            this.start();
        } catch (Exception e) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final HistoryResponseData responseData = new HistoryResponseData();
            responseData.setResponseStatus(false);
            responseData.setResponseFailureReason(Constants.getString(this.context, 20004));
            responseData.setExceptoinStackTrace("");
            responseData.setErrorCode(Constants.getString(this.context, 20001));
            responseData.setErrorNo(104);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReponseData(responseData);
                }
            });
        }

    }

    /**
     * A transport failureReason is used directly as the failure text, and errorNo is ignored. An
     * empty failureReason triggers checkResponse followed by createSslContext.
     */
    @Override
    public void onResponse(String response, String failureReason, String errorNo) {
        String errorExtra = failureReason;
        if (failureReason.length() == 0) {
            try {
                this.responseValues.clear();
                errorExtra = this.checkResponse(response);
                String ex = "";
                // Because checkResponse either throws or returns "", parsing runs whenever
                // screening succeeds.
                if (errorExtra.length() == 0) {
                    ex = this.responseValues.get("TxMessage");
                    if (ex == null) {
                        errorExtra = Constants.getString(this.context, 20005);
                    } else {
                        this.responseValues.clear();
                        errorExtra = this.createSslContext(ex);
                    }
                }
            } catch (ErrorResponseException e) {
                // The server's "false" message is passed on; an empty one falls back to the
                // fixed string.
                errorExtra = e.getMessage();
                if (errorExtra == null || errorExtra.length() == 0) {
                    errorExtra = Constants.getString(this.context, 20033);
                }
            } catch (Exception e) {
                // Every other exception is replaced by one fixed string.
                errorExtra = Constants.getString(this.context, 20033);
            }

        }
        // Posting to the main looper runs the listener on the UI thread.
        final Handler handler = new Handler(context.getMainLooper());
        final HistoryResponseData responseData = new HistoryResponseData();
        // A server ErrMsg is non-empty and so reports failure. Only "" attaches historyList with a
        // true status.
        if (errorExtra.length() > 0) {
            responseData.setResponseStatus(false);
            responseData.setResponseFailureReason(errorExtra);
        } else {
            responseData.setHistoryData(historyList);
            responseData.setResponseStatus(true);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReponseData(responseData);
            }
        });
    }

}
