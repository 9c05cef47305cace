/*
 * Sends a one-time password and card data as an XML request and turns the XML reply into a pass or
 * fail result for a listener. sendRequest builds the request body and starts the inherited request
 * thread. The reply comes back through onResponse, which calls checkResponse, then
 * createSslContext, then getMessage in that order. These three steps share the parsedFields map,
 * so each step reads what the step before it wrote. The result is delivered to the listener as an
 * OTPResponseData.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.OTPResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class OtpResponseHandler extends HttpRequestThread {

    private final Context context;
    /**
     * Tag-name-to-text map shared by the parse steps. onResponse clears it before checkResponse
     * and again before the XML parse, so getMessage sees only fields from the mt1 block.
     */
    private final HashMap<String, String> parsedFields = new HashMap<>();
    private final MSWisepadControllerResponseListener listener;

    public OtpResponseHandler(Context context, MSWisepadControllerResponseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // The target URL is read once per handler, at construction time.
        this.url = AppPreferences.getCredentialEight();
    }

    /**
     * Wraps the OTP and card data in an inner mt3 document and passes that through
     * Constants.compressData. It then places the result inside a d/act envelope whose header
     * carries the OTP, app version and SdkSettings.transactionId, each passed through
     * compressMetaData.
     */
    public void sendRequest(String otp, String secureCardData) {
        try {

            doOutput = true;

            String str = "<mt3><t1>" + otp + "</t1>";
            str += "<t2>" + secureCardData + "</t2>";
            str += "</mt3>";

            StringBuffer metaData = new StringBuffer();
            metaData.append("<d act=wm149><a>");
            metaData.append("<b>" + Constants.compressMetaData(otp) + "</b>");
            metaData.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
            metaData.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
            metaData.append("</a>");
            metaData.append("<b><c>" + (Constants.compressData(str, context)) + "</c></b>");
            metaData.append("</d>");

            this.doOutput = true;
            this.jsonMode = true;
            // The envelope is sent in JSON mode as one string literal, so it is surrounded with
            // double quotes.
            this.body = "\"" + metaData + "\"";

            this.start();

        } catch (Exception e) {
        }
    }

    /**
     * Walks the XML and stores each direct child of the first mt1 element as a name-to-text pair
     * in parsedFields. It also stores mt1 itself with an empty value, which getMessage uses to
     * confirm the block was found. Each path that does not throw returns an empty string.
     */
    public String createSslContext(String paramStr) throws Exception {
        String paramName = null;
        String paramValue = null;

        int tagType = 2;
        XmlPullParser xmlParser = Xml.newPullParser();
        String errMsg = new String("");

        try {
            xmlParser.setInput(new StringReader(paramStr));
            int nestLevel = 0;

            while (tagType != XmlPullParser.END_DOCUMENT) {
                tagType = xmlParser.next();

                switch (tagType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        paramName = xmlParser.getName().toString();

                        // At depth 1 the next token is read at once. For example, <a>False</a>
                        // stores a=False, while <b/> stores b as an empty string. If the next
                        // token is any other kind, it is consumed and nothing is stored.
                        if (nestLevel == 1) { // Parameters are nested once
                            tagType = xmlParser.next();

                            if (tagType == XmlPullParser.TEXT) {
                                paramValue = xmlParser.getText();
                                parsedFields.put(paramName, (paramValue != null) ? paramValue : "");
                            } else if (tagType == XmlPullParser.END_TAG) {
                                parsedFields.put(paramName, "");
                            }
                        }

                        // The depth>0 check runs before the depth==0 check. Because of this, the
                        // opening mt1 is counted only once and is not stored as a parameter of
                        // itself. A nested mt1 raises the depth so its children are skipped.
                        if (nestLevel > 0) {
                            if (paramName.trim().equalsIgnoreCase("mt1")) {
                                nestLevel++;
                            }
                        }

                        if (nestLevel == 0) {
                            if (paramName.trim().equalsIgnoreCase("mt1")) {
                                nestLevel++;
                                parsedFields.put("mt1", "");
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        paramName = xmlParser.getName().toString();

                        if (nestLevel == 1) {
                            if (paramName.trim().equalsIgnoreCase("mt1")) {
                                // Setting the depth to -1 matches none of the branches, so every
                                // tag after the first mt1 block closes is ignored.
                                nestLevel = -1;
                            }
                        }

                        if (nestLevel > 1) {
                            if (paramName.trim().equalsIgnoreCase("mt1")) {
                                nestLevel--;
                            }
                        }

                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return errMsg;
    }

    /**
     * Returns an empty string on success, after storing the extracted payload under TxMessage.
     * Failures surface as exceptions rather than as a return value.
     */
    protected String checkResponse(String serverResponse) throws Exception {
        try {
            StringBuffer status = new StringBuffer();

            // the first five characters carry the status flag
            for (int i = 0; i < 5; i++) {
                if (serverResponse.length() >= 5) {
                    status.append(serverResponse.charAt(i));
                }
            }

            // For example, "false:Bad OTP" gives the status "false", and substring(6) skips the
            // separator to give "Bad OTP" as the error message.
            if (status.toString().equalsIgnoreCase("false")) {
                String serverResponseErrMsg = serverResponse.substring(6);

                ErrorResponseException er = new ErrorResponseException(
                        serverResponseErrMsg,
                        100,
                        Constants.getString(context, 20001));

                throw er;
            }

            // Any failure in Constants.extractData is rethrown as a ProcessingException with code
            // 102. That exception carries the original stack trace as text.
            try {
                String resp;
                //We got a true..lets parse the response 
                resp = Constants.extractData(serverResponse, context);

                parsedFields.put("TxMessage", ((resp != null) ? resp : ""));
            } catch (Exception e) {
                e.printStackTrace();

                StringWriter sw = new StringWriter();

                e.printStackTrace(new PrintWriter(sw));

                WisepadException v = new ProcessingException(
                        Constants.getString(context, 20003),
                        102,
                        Constants.getString(context, 20001));

                v.setExceptionStackTrace(sw.toString());

                throw v;
            }

        } catch (ErrorResponseException ere) {
            ere.printStackTrace();

            StringWriter sw = new StringWriter();

            ere.printStackTrace(new PrintWriter(sw));

            ere.setExceptionStackTrace(sw.toString());

            throw ere;
        } catch (Exception e) {
            e.printStackTrace();

            throw e;
        }

        return "";
    }

    /**
     * An error message from the transport skips all parsing and becomes the failure reason
     * directly.
     */
    @Override
    protected void onResponse(String serverResponse, String serverResponseErrMsg, String errorNo) {
        String errMsg = serverResponseErrMsg;

        if (serverResponseErrMsg.length() == 0) {
            try {
                parsedFields.clear();
                errMsg = checkResponse(serverResponse);

                // A missing TxMessage or a missing mt1 block both give the fallback message for
                // string 20005.
                if (errMsg.length() == 0) {
                    String TxMessage = parsedFields.get("TxMessage");
                    if (TxMessage == null) {
                        errMsg = Constants.getString(context, 20005);
                    } else {

                        parsedFields.clear();
                        errMsg = createSslContext(TxMessage);

                        // getMessage runs only after the XML parse returns an empty string, and it
                        // reads the fields that parse just stored.
                        if (errMsg.length() == 0) {
                            errMsg = getMessage();
                        }
                    }
                }
            } catch (ErrorResponseException re) {
                errMsg = re.getMessage();
            } catch (ProcessingException pe) {
                errMsg = pe.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                errMsg = Constants.getString(context, 20005);
            }
        }

        MSDataStore dataStore = new OTPResponseData();

        // An empty or null message counts as success. Any other message marks the response as
        // failed and records the message as the reason.
        if ((errMsg != null) && (errMsg.length() > 0)) {
            dataStore.setResponseStatus(false);
            dataStore.setResponseFailureReason(errMsg);
        } else {
            dataStore.setResponseStatus(true);
        }

        // Both global settings are reset here, before the listener is called, whether the request
        // passed or failed.
        SdkSettings.debugEnabled = false;
        SdkSettings.sessionTimeout = System.currentTimeMillis();

        listener.onReponseData(dataStore);
    }

    /**
     * Returns an empty string when mt1 exists and field a is anything other than "False" (the
     * comparison ignores case). For example, a=False with b="Card declined" returns "Card
     * declined", while a=False with an empty or missing b returns the fallback message.
     */
    protected String getMessage() {
        String ret = "";
        String a;
        String b;

        a = parsedFields.get("mt1");

        if (a != null) {
            a = parsedFields.get("a");
            if ("False".equalsIgnoreCase(a)) {
                b = parsedFields.get("b");

                if (b != null) {
                    ret = (b.length() > 0) ? b : Constants.getString(context, 20005);
                } else {
                    ret = Constants.getString(context, 20005);
                }
            }
        } else {
            ret = Constants.getString(context, 20005);
        }

        return ret;
    }
}
