/*
 * Fetches a merchant's list of QR identifiers from the server and delivers it to a listener on the
 * main thread. sendRequest validates the session and transaction ids, records them in SdkSettings,
 * builds a quoted XML envelope with compressed metadata and a compressed <zz> payload, and starts
 * the HTTP thread. When the result reaches onResponse, checkResponse screens it and unwraps the
 * payload into responseData. createSslContext then parses that payload into bqrIdsList and status
 * keys, and getErrorMessage turns those keys into a failure reason or an empty string. The outcome
 * is wrapped in a BQRIdsResponseData and posted to the main looper.
 */
package com.mivanor.wisepad.sdk.qr;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRIdsListData;
import com.mivanor.wisepad.sdk.data.BQRIdsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BqrIdsRequest extends HttpRequestThread {
    /**
     * Keyed results shared by the two parsing stages. checkResponse stores the unwrapped payload
     * under "TxMessage". After onResponse clears the map, createSslContext stores the "NewDataSet"
     * marker plus TrxStatus, TrxMessage, Error and ErrMsg for getErrorMessage.
     */
    public HashMap<String, String> responseData = new HashMap<String, String>();
    /**
     * Entries collected by createSslContext, one per outermost <zz> element that had a non-blank
     * VPA; handed to the listener only on success, and nothing in this class clears it.
     */
    public ArrayList<BQRIdsListData> bqrIdsList = new ArrayList<BQRIdsListData>();

    /**
     * Receives the result through onReponseData, called only from a Runnable posted to the main
     * looper.
     */
    private MSWisepadControllerResponseListener listener = null;

    Context appContext = null;

    public BqrIdsRequest(Context contxt, MSWisepadControllerResponseListener listener) {
        super(contxt);
        appContext = contxt;
        SdkSettings.getInstance();
        this.listener = listener;
        // The inherited url field is set once here from AppPreferences.
        url = AppPreferences.getCredentialEight();


    }

    // parses the <NewDataSet> response; each <zz> element with a VPA becomes a list entry
    public String createSslContext(String response) throws Exception {
        // This empty string is the only value returned; parse failures are reported by throwing,
        // which onResponse turns into the 20005 string.
        String err = "";

        XmlPullParser parser = Xml.newPullParser();
        // d tracks nesting of <NewDataSet> and zz nesting of <zz>. 0 means not yet entered, 1
        // means directly inside the outermost one, and higher values mean inside a nested copy. d
        // becomes -1 once the outermost <NewDataSet> closes.
        int d = 0;
        int zz = 0;

        try {
            parser.setInput(new StringReader(response));

            int eventType = parser.getEventType();

            BQRIdsListData bqrIdsListData = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        // Fields are read before the counters below are updated, so the opening
                        // <zz> or <NewDataSet> tag is never taken as a field. For
                        // <NewDataSet><zz><VPA>a@b</VPA><City>X</City></zz></NewDataSet>, VPA and
                        // City are read at d=1, zz=1. nextText leaves the parser on the field's
                        // END_TAG, so that tag never reaches the END_TAG case; a field holding
                        // child elements makes nextText throw.
                        if ((d == 1) && (zz == 1)) {
                            String tempval = parser.getName().toString();
                            if (tempval.equalsIgnoreCase("TID")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setTID(tempval);
                            } else if (tempval.equalsIgnoreCase("VPA")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setVPA(tempval);
                            } else if (tempval.equalsIgnoreCase("Address")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setAddress(tempval);
                            } else if (tempval.equalsIgnoreCase("City")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setCity(tempval);
                            } else if (tempval.equalsIgnoreCase("State")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setState(tempval);
                            } else if (tempval.equalsIgnoreCase("Pin_x0020_Code")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setPin_x0020_Code(tempval);
                            } else if (tempval.equalsIgnoreCase("Bank_x0020_Account")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setBank_x0020_Account(tempval);
                            } else if (tempval.equalsIgnoreCase("Bank")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setBank(tempval);
                            } else if (tempval.equalsIgnoreCase("softposId")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                bqrIdsListData.setSoftposId(tempval);
                            } else if (parser.getName().trim()
                                    .equalsIgnoreCase("TrxStatus")) {

                                // A null text falls back to "false" for TrxStatus, Error and
                                // ErrMsg but to "" for the other fields. Status keys are recorded
                                // only when they sit inside the outermost <zz>.
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "false";

                                responseData.put("TrxStatus", tempval);
                            } else if (parser.getName().trim()
                                    .equalsIgnoreCase("TrxMessage")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "";
                                responseData.put("TrxMessage", tempval);
                            } else if (parser.getName().trim()
                                    .equalsIgnoreCase("Error")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "false";
                                responseData.put("Error", tempval);
                            } else if (parser.getName().trim()
                                    .equalsIgnoreCase("ErrMsg")) {
                                tempval = parser.nextText();
                                if (tempval == null)
                                    tempval = "false";
                                responseData.put("ErrMsg", tempval);


                            }

                        }

                        if (d > 0) {

                            if (parser.getName().trim()
                                    .equalsIgnoreCase("NewDataSet")) {
                                d = d + 1;
                            }

                        }
                        if (d == 0) {
                            if (parser.getName().trim()
                                    .equalsIgnoreCase("NewDataSet")) {
                                d = d + 1;
                                responseData.put("NewDataSet", "");
                            }
                        }

                        if (zz > 0) {

                            if (parser.getName().trim()
                                    .equalsIgnoreCase("zz")) {
                                zz = zz + 1;
                            }

                        }
                        if (zz == 0) {
                            if (parser.getName().trim()
                                    .equalsIgnoreCase("zz")) {
                                // A fresh entry is created only for the outermost <zz>; nested
                                // <zz> tags only raise the counter, and their fields are skipped
                                // because zz is then above 1.
                                bqrIdsListData = new BQRIdsListData();

                                zz = zz + 1;

                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        if ((zz == 1)

                                && (parser.getName().trim()
                                .equalsIgnoreCase("zz"))) {
                            // Entries without a non-blank VPA are dropped, so
                            // <zz><TID>7</TID></zz> adds nothing. Resetting zz to 0 lets the next
                            // sibling <zz> start a new entry.
                            if (bqrIdsListData.getVPA() != null && bqrIdsListData.getVPA().trim().length() > 0) {
                                bqrIdsList.add(bqrIdsListData);
                            }
                            zz = 0;
                        }
                        if ((zz > 1)

                                && (parser.getName().trim()
                                .equalsIgnoreCase("zz"))) {
                            zz = zz - 1;
                        }

                        if ((d == 1)

                                && (parser.getName().trim()
                                .equalsIgnoreCase("NewDataSet"))) {
                            // Setting -1 instead of 0 stops both the field reads and the d==0
                            // branch, so no later <NewDataSet> is treated as the outermost one.
                            d = -1;
                        }

                        if ((d > 1)

                                && (parser.getName().trim()
                                .equalsIgnoreCase("NewDataSet"))) {
                            d = d - 1;
                        }

                        break;
                    case XmlPullParser.TEXT:

                        break;
                    default:
                        break;
                }
            }

        } catch (IOException ex) {
            // Both catches log and rethrow unchanged, leaving onResponse's catch to decide the
            // reported message.
            ex.printStackTrace();

            throw ex;

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return err;

    }

    /**
     * Chooses the failure reason from the keys createSslContext stored, in a fixed order: no
     * "NewDataSet" marker, then any ErrMsg (an empty one is replaced by the 20005 string), then an
     * empty TrxStatus, then a TrxStatus of "false", then an empty list. An empty return means
     * success. For example, TrxStatus "false" with TrxMessage "Invalid merchant" returns "Invalid
     * merchant"; an ErrMsg key wins even when TrxStatus is "true".
     */
    public String getErrorMessage() {

        String err = "";

        if (responseData.get("NewDataSet") == null) {
            err = Constants.getString(appContext, 20005);

            return err;
        }

        err = responseData.get("ErrMsg");
        if (err != null) {
            if (err.length() == 0) {
                err = Constants.getString(appContext, 20005);
            }

            return err;
        }

        // A missing TrxStatus or any value other than "" or "false" falls through to the list
        // check.
        err = responseData.get("TrxStatus");
        if ((err != null) && (err.length() == 0)) {
            err = Constants.getString(appContext, 20005);
            return err;
        }

        if ((err != null) && (err.equalsIgnoreCase("false"))) {
            err = responseData.get("TrxMessage");
            if ((err == null) || (err.length() == 0)) {
                err = Constants.getString(appContext, 20005);
                return err;
            }
            return err;
        }
        // Reached only when the status checks pass; this literal is returned as is rather than
        // through Constants.getString.
        if (bqrIdsList.size() == 0) {
            return "no data found";
        }

        return "";
    }

    /**
     * Validates inputs, builds the request body and calls start(); the result arrives later in
     * onResponse, not as a return value. The transaction id is checked before the session id, so
     * when both are empty the ValidationException carries code 106.
     */
    public void sendRequest(String strSessionID, String strtransactionId,
                            String trxID, MSWisepadController.NETWORK_SOURCE emNetworkSource) throws Exception {


        if (strtransactionId.length() == 0) {
            throw new ValidationException(
                    Constants.getString(appContext, 20007),
                    106,
                    Constants.getString(appContext, 20001));
        }

        if (strSessionID.length() == 0) {

            throw new ValidationException(
                    Constants.getString(appContext, 20014),
                    107,
                    Constants.getString(appContext, 20001));
        }

        // These are static SdkSettings fields written before validateNetworkSource, so they keep
        // the new values even if that check throws.
        SdkSettings.transactionId = strtransactionId;
        SdkSettings.sessionToken = strSessionID;

        Constants.validateNetworkSource(appContext, emNetworkSource);


        doOutput = true;

        // Inner payload holding the merchant id from SdkSettings and the caller's trxID,
        // compressed as a whole by compressData below.
        String strTransaction = "<zz><a>" + SdkSettings.merchantId
                + "</a><b>" + trxID + "</b></zz>";

        StringBuffer buffer = new StringBuffer("");

        // The envelope is wrapped in literal double quotes and carries action wm102. Session id,
        // app version and transaction id each go through compressMetaData, while the <zz> payload
        // goes through compressData inside <b><c>.
        buffer.append("\"<d act=wm102><p>").append("<d>").append("<a>")
                .append(
                        "<b>"
                                + Constants.compressMetaData(strSessionID)
                                + "</b>")
                .append(
                        "<c>"
                                + Constants
                                .compressMetaData(AppPreferences
                                        .getAppVersion()) + "</c>")
                .append(
                        "<d>" + Constants.compressMetaData(strtransactionId)
                                + "</d>").append("</a>")
                .append(
                        "<b><c>"
                                + Constants.compressData(strTransaction,
                                appContext) + "</c></b>").append("</d></p></d>\"");

        // jsonMode, doOutput and body are inherited fields set before start() so the request is
        // sent with them.
        jsonMode = true;

        body = buffer.toString();

        start();
    }

    // rejects responses starting with "false" and stores the unwrapped payload under "TxMessage"
    protected String checkResponse(String responseData1) throws Exception {
        // Returns "" on success and throws on every failure. The first five characters are
        // compared with "false" ignoring case; a response shorter than five characters skips the
        // loop and never matches. For "false|Session expired", the text from index 6 on, "Session
        // expired", becomes an ErrorResponseException with code 100.
        String err = "";

        try {
            StringBuffer sb = new StringBuffer();
            int cnt = 0;
            while (cnt < 5) {
                if (responseData1.length() < 5) {
                    break;
                }

                sb.append(responseData1.charAt(cnt));
                cnt++;
            }
            if (sb.toString().equalsIgnoreCase("false")) {
                String errMessage = responseData1.substring(6);
                throw new ErrorResponseException(
                        errMessage,
                        100,
                        Constants.getString(appContext, 20001));
            }
            try {
                // A failure while unwrapping with extractData becomes a ProcessingException with
                // code 102 carrying the original stack trace as text; a null result is stored as
                // "".
                responseData1 = Constants.extractData(responseData1, appContext);
                responseData.put("TxMessage", (responseData1 == null) ? ""
                        : responseData1);
                return err;
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                WisepadException em = new ProcessingException(
                        Constants.getString(appContext, 20003),
                        102,
                        Constants.getString(appContext, 20001));
                em.setExceptionStackTrace(sw.toString());
                throw em;
            }
        } catch (ErrorResponseException ex) {
            // The caught exception's stack trace is copied into it as a string before it is
            // rethrown.
            ex.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            ex.setExceptionStackTrace(sw.toString());
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

    }

    @Override
    public void onResponse(String response, String err, String errorNo) {

        // A non-empty err from the transport skips all parsing and is reported as is. Otherwise
        // checkResponse, createSslContext on the unwrapped payload and getErrorMessage run in
        // order. An exception at any step is replaced by the 20005 string, so its own message
        // never reaches the listener.
        if (err.length() == 0) {
            try {
                responseData.clear();
                err = checkResponse(response);

                if (err.length() == 0) {

                    String str = responseData.get("TxMessage");
                    if (str == null) {
                        err = Constants.getString(appContext, 20005);
                    } else {

                        // Cleared again so only keys from the parsed payload remain for
                        // getErrorMessage.
                        responseData.clear();

                        err = createSslContext(str);

                        if (err.length() == 0) {
                            err = getErrorMessage();
                        }
                    }

                }

            } catch (Exception e) {
                err = Constants.getString(appContext, 20005);
            }

        }

        // bqrIdsList is attached only when err is empty, so a failure carries just the reason.
        Handler h = new Handler(appContext.getMainLooper());
        BQRIdsResponseData data = new BQRIdsResponseData();
        if (err.length() > 0) {
            data.setResponseStatus(false);
            data.setResponseFailureReason(err);
        } else {
            data.setResponseStatus(true);
            data.setmBQRIdsList(bqrIdsList);
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.onReponseData(data);
            }
        });

    }
}
