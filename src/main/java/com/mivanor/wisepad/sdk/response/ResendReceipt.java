/*
 * Sends a wm39 request for a transaction and tells a listener whether the server accepted it.
 * requestResend validates its arguments, builds a quoted, compressed body and starts the request
 * thread. onResponse then runs three steps over the shared responseValues map. createSslContext
 * finds the first wm39Result element and either throws on a "false" reply or stores the extracted
 * TxMessage. parseFields reads the de marker, ErrMsg and t1 from that message, and getErrorMessage
 * turns them into success or a failure text. The result, success with a fixed message or failure
 * with a reason, is posted to the listener on the main looper.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.ResendReceiptResponsedata;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.SdkException;
import com.mivanor.wisepad.sdk.exceptions.TraceableException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ResendReceipt extends HttpRequestThread {
    private MSWisepadControllerResponseListener responseListener = null;
    private Context context = null;
    /**
     * Filled first with TxMessage by createSslContext, then, after clearing, with de, ErrMsg and
     * t1 by parseFields; getErrorMessage reads de and ErrMsg.
     */
    private HashMap<String, String> responseValues = new HashMap<String, String>();

    public ResendReceipt(Context context,MSWisepadControllerResponseListener listener) {
        super(context);
        this.context = context;
        this.responseListener = listener;
        this.url = AppPreferences.getCredentialEight();
    }

    /**
     * Scans the reply XML for its first wm39Result element and works only on that element's text.
     * If no such element exists, it returns "" without a TxMessage, which onResponse reports as
     * 20005. Text that does not start with "false" is passed through Constants.extractData into
     * TxMessage.
     */
    protected String createSslContext(String response) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        boolean resultRead = false;
        try {
            parser.setInput(new StringReader(response));
            int eventType = parser.getEventType();
            while (true) {
                String text = "";
                // resultRead ends the scan after the first wm39Result, and later elements are ignored.
                if (resultRead == true || eventType == XmlPullParser.END_DOCUMENT) {
                    return "";
                }
                switch (eventType) {
                    default:
                        break;
                    case XmlPullParser.START_TAG: {
                        if (!"wm39Result".equalsIgnoreCase(parser.getName().trim())) {
                            break;
                        }
                        eventType = parser.next();
                        // Only a text event right after the start tag is read; a child element or
                        // an empty element leaves text as "".
                        if (eventType == XmlPullParser.TEXT) {
                            text = parser.getText();
                        }
                        StringBuffer prefix = new StringBuffer();
                        int i = 0;
                        while (true) {
                            // Texts shorter than five characters skip the prefix check and go
                            // straight to extractData.
                            if ((i >= 5) || (text.length() < 5)) {
                                // a result starting with "false" carries the error message after the prefix
                                if (!prefix.toString().equalsIgnoreCase("false")) {
                                    break;
                                }
                                // This drops "false" and the character after it. onResponse
                                // passes this text to the listener as the failure reason.
                                throw new ErrorResponseException(text.substring(6), 100, Constants.getString(this.context, 20001));
                            }
                            prefix.append(text.charAt(i));
                            i++;
                        }

                        try {
                            String txMessage = Constants.extractData(text,this.context);
                            this.responseValues.put("TxMessage", txMessage != null ? txMessage : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e.printStackTrace(printWriter);
                            // An extractData failure becomes ProcessingException 20003 with code
                            // 102; onResponse reports it, like any non-error-response exception,
                            // as 20040.
                            TraceableException processingException = new ProcessingException(Constants.getString(this.context, 20003), 102, Constants.getString(this.context, 20001));
                            processingException.setExceptionStackTrace(stringWriter.toString());
                            throw processingException;
                        }
                        resultRead = true;
                        break;
                    }
                }
                if (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = parser.next();
                }
            }
        } catch (ErrorResponseException e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            // An error reply is rethrown with its printed stack trace attached, and onResponse
            // uses its message as the failure reason.
            e.setExceptionStackTrace(stringWriter.toString());
            throw e;

        } catch (Exception e) {
            e.printStackTrace();
            throw e;

        }
    }

    /**
     * Checks the parsed keys in order. A missing de marker throws ErrorResponseException with
     * 20005, and an ErrMsg that is present but empty throws the same. A non-empty ErrMsg is
     * returned as the failure text, and no ErrMsg means success (""). Example: <de><t1>x</t1></de>
     * returns "", while <de><ErrMsg/></de> throws.
     */
    protected String getErrorMessage() throws Exception {
        if (this.responseValues.get("de") == null) {
            throw new ErrorResponseException(Constants.getString(this.context, 20005), 103, Constants.getString(this.context, 20001));
        }
        String str = this.responseValues.get("ErrMsg");
        if ((str != null) && (str.length() == 0)) {
            throw new ErrorResponseException(Constants.getString(this.context, 20005), 103, Constants.getString(this.context, 20001));
        }
        if ((str != null) && (str.length() > 0)) {
            return str;
        }
        if (str != null) {
            return str.length() == 0 ? Constants.getString(this.context, 20005) : str;
        }
        return "";
    }

    /**
     * The checks run before the try, so their ValidationExceptions reach the caller unwrapped:
     * empty transactionId (106), then empty sessionToken (107), then a missing listener (101),
     * then the network source. Failures while building the body or starting the thread become
     * ProcessingException 20004 with code 104.
     */
    public void requestResend(String sessionToken, String transactionId, String merchantId, String messageAuth, String messageResult, MSWisepadController.NETWORK_SOURCE networkSource) throws SdkException, Exception {
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(this.context, 20007), 106, Constants.getString(this.context, 20001));
        }
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(this.context, 20014), 107, Constants.getString(this.context, 20001));
        }
        if (this.responseListener == null) {
            throw new ValidationException(Constants.getString(this.context, 20002), 101, Constants.getString(this.context, 20001));
        }
        Constants.validateNetworkSource(this.context, networkSource);
        try {
            SdkSettings.transactionId = transactionId;
            this.doOutput = true;

            // The slots are told apart only by tag. a holds the stored merchant id, b the
            // merchantId argument, c messageAuth and d messageResult, while e and f are sent
            // empty.
            String input = "<zz><a>"+SdkSettings.merchantId+"</a><b>"+merchantId+"</b><c>"+messageAuth+"</c><d>"+messageResult+"</d><e></e><f></f></zz>";

            StringBuffer tempMetaData = new StringBuffer();
            tempMetaData.append("<d act=wm39><a>");
            // Session token, app version and transaction id are compressed one by one in the a
            // block; the zz payload is compressed as a whole into b/c.
            tempMetaData.append("<b>"+ Constants.compressMetaData(sessionToken) +"</b>");
            tempMetaData.append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion()) +"</c>");
            tempMetaData.append("<d>"+ Constants.compressMetaData(SdkSettings.transactionId) +"</d>");
            tempMetaData.append("</a>");
            tempMetaData.append("<b><c>"+Constants.compressData(input, this.context)+"</c></b>");
            tempMetaData.append("</d>");

            this.doOutput = true;
            this.jsonMode = true;
            // The envelope goes out as one string wrapped in double quotes, with jsonMode set.
            this.body = "\""+tempMetaData.toString()+"\"";

            start();
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            TraceableException processingException = new ProcessingException(Constants.getString(this.context, 20004), 104, Constants.getString(this.context, 20001));
            processingException.setExceptionStackTrace(stringWriter.toString());
            throw processingException;
        }
    }

    /**
     * Records tags only after a de start tag, matched case-insensitively. ErrMsg and t1, matched
     * case-sensitively, store their direct text, or "" for an element that closes at once. It
     * returns "" at the end of the document, so errors surface only as exceptions.
     */
    public String parseFields(String txMessage) throws Exception {
        boolean dMemFlag = false;
        XmlPullParser parser = Xml.newPullParser();
        String arrayOfString[] = {"ErrMsg", "t1"};
        try {
            parser.setInput(new StringReader(txMessage));
            // Starting from START_TAG is only a seed so the first pass calls next(); the parser's
            // initial event is never inspected.
            int eventType = XmlPullParser.START_TAG;
            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return "";
                }
                eventType = parser.next();
                switch (eventType) {
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName().trim();
                        if ("de".equalsIgnoreCase(tagName)) {
                            this.responseValues.put("de", "");
                            dMemFlag = true;
                        } else if (dMemFlag) {
                            tagName = parser.getName().toString();
                            // Compares against both names in arrayOfString and stops at the first
                            // match.
                            for (int i = 0; i < 2; i++) {
                                if (arrayOfString[i].equals(tagName)) {
                                    eventType = parser.next();
                                    if (eventType == XmlPullParser.TEXT) {
                                        String msg = parser.getText();
                                        this.responseValues.put(tagName, msg == null ? "" : msg);
                                    } else if (eventType == XmlPullParser.END_TAG) {
                                        this.responseValues.put(tagName, "");
                                    }
                                    break;
                                }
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

    }

    @Override
    public void onResponse(String response, String errorMessage, String errorNo) {
        if ((errorNo != null) && (errorNo.length() > 0)) {
            Constants.getString(this.context, 20037);
        }
        // The steps are unwrap, parse, then derive the error. An error response keeps its message,
        // any other exception becomes 20040, and success always carries message 20039.
        if (errorMessage.length() == 0) {
            try {
                this.responseValues.clear();
                errorMessage = createSslContext(response);
                if (errorMessage.length() == 0) {
                    String txMessage = this.responseValues.get("TxMessage");
                    if (txMessage == null) {
                        errorMessage = Constants.getString(this.context, 20005);
                    } else {
                        this.responseValues.clear();
                        errorMessage = parseFields(txMessage);
                        if (errorMessage.length() == 0) {
                            errorMessage = getErrorMessage();
                        }
                    }
                }
            } catch (ErrorResponseException e) {
                String errorText = e.getMessage();
                // An error reply with empty or null message text still fails, falling back to
                // 20040 so the listener never gets a blank reason.
                errorMessage = (errorText != null && errorText.length() > 0) ? errorText : Constants.getString(this.context, 20040);
            } catch (Exception e) {
                errorMessage = Constants.getString(this.context, 20040);
            }
        }
        final ResendReceiptResponsedata resendReceiptResponsedata = new ResendReceiptResponsedata();
        // Any non-empty message means failure; success carries only the fixed message 20039 and no
        // data.
        if (errorMessage.length() > 0) {
            resendReceiptResponsedata.setResponseStatus(false);
            resendReceiptResponsedata.setResponseFailureReason(errorMessage);
        } else {
            resendReceiptResponsedata.setResponseStatus(true);
            resendReceiptResponsedata.setResponseSuccessMessage(Constants.getString(this.context, 20039));
        }
        // The listener runs on the main looper. Before it runs, the debug flag is switched off and
        // sessionTimeout is set to the current time.
        new Handler(this.context.getMainLooper()).post(new Runnable()
                {
                    public void run() {
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        ResendReceipt.this.responseListener.onReponseData(resendReceiptResponsedata);
                    }
                }
        );
    }

}
