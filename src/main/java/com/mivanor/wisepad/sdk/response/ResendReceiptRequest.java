/*
 * Resends a receipt by wrapping transaction details in a compressed XML payload inside an envelope
 * with compressed device, version and id metadata, then sends it as a quoted string body. The
 * reply is decoded in stages in onResponse. parseTxMessage rejects a "false" prefix and stores the
 * extracted payload under "TxMessage" in responseValues. The map is then cleared, createSslContext
 * parses that payload's XML into the same map, and getErrorMessage reads the map to decide the
 * outcome. The result is posted to the main looper for the listener.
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

public class ResendReceiptRequest extends HttpRequestThread {
    private MSWisepadControllerResponseListener responseListener = null;
    /**
     * Shared by the parsing stages; each stage relies on the entries the previous one left, so the
     * clearing order in onResponse matters.
     */
    private HashMap<String, String> responseValues = null;
    private Context context = null;

    /**
     * Used only when parsing throws, to choose which failure message to report; null falls through
     * to message 20005.
     */
    private TrxType trxType;

    public enum TrxType {
        TRX_VOID,
        TRX_REFUND,
        TRX_PREAUTH
    }

    public ResendReceiptRequest(Context context, MSWisepadControllerResponseListener listener) {
        super(context);
        this.responseValues = new HashMap<>();
        new ArrayList();
        this.context = context;
        this.responseListener = listener;
        // The endpoint is fixed at construction from the stored credential, not per call.
        this.url = AppPreferences.getCredentialEight();
    }

    /**
     * Returns "" or throws; the outcome itself is left in responseValues for getErrorMessage.
     * Example: "<zz><ErrMsg>Bad</ErrMsg></zz>" yields {zz:"", ErrMsg:"Bad"}.
     */
    public String createSslContext(String responseXml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        String[] tagNames = {"a", "Error", "ErrMsg"};
        try {
            parser.setInput(new StringReader(responseXml));
            // Starts at START_TAG only so the loop is entered; the first next() overwrites it.
            int eventType = XmlPullParser.START_TAG;
            boolean findZZTag = false;
            // Collects the values of the known tags that follow the <zz> tag
            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only "zz" is matched after trimming and ignoring case; the other tag
                        // names must match exactly.
                        if ("zz".equalsIgnoreCase(parser.getName().trim())) {
                            this.responseValues.put("zz", "");
                            findZZTag = true;
                        } else if (findZZTag) {
                            String name = parser.getName().toString();
                            for (int i = 0; i < 3; i++) {
                                if (tagNames[i].equals(name)) {
                                    // This consumes the tag's content event, so the outer loop's
                                    // next() continues after it.
                                    eventType = parser.next();
                                    if (eventType != XmlPullParser.TEXT) {
                                        if (eventType != XmlPullParser.END_TAG) {
                                            break;
                                        }
                                        // An empty element such as <ErrMsg/> is stored as "",
                                        // which getErrorMessage treats as a failure.
                                        this.responseValues.put(name, "");
                                        break;
                                    }
                                    String value;
                                    String text = parser.getText();
                                    if (text == null) {
                                        value = "";
                                    } else {
                                        value = text;
                                    }
                                    this.responseValues.put(name, value);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * The result depends on which entries exist. No zz gives message 20005. zz without an ErrMsg
     * key gives "" (success). An empty ErrMsg gives 20005, and anything else returns ErrMsg's own
     * text.
     */
    public String getErrorMessage() {
        String value = this.responseValues.get("zz");
        if (value == null) {
            return Constants.getString(this.context, 20005);
        }
        value = this.responseValues.get("ErrMsg");
        if (value == null) {
            return "";
        }
        if (value.length() == 0) {
            return Constants.getString(this.context, 20005);
        }
        return value;
    }

    /**
     * Inputs are checked in a fixed order: merchantId first (code 106), then deviceId (code 107),
     * then the listener (code 101). Null strings throw NullPointerException from length().
     */
    public void resendReceipt(String deviceId, String merchantId, String transactionType, String invoiceNo, String batchNo, String amount, String dateValue, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {
        if (merchantId.length() == 0) {
            throw new ValidationException(Constants.getString(this.context, 20007), 106, Constants.getString(this.context, 20001));
        } else if (deviceId.length() == 0) {
            throw new ValidationException(Constants.getString(this.context, 20014), 107, Constants.getString(this.context, 20001));
        } else if (this.responseListener == null) {
            throw new ValidationException(Constants.getString(this.context, 20002), 101, Constants.getString(this.context, 20001));
        } else {
            this.trxType = this.trxType;
            Constants.validateNetworkSource(this.context, networkSource);
            StringBuffer transactionData;
            try {
                // The merchantId argument goes into SdkSettings.transactionId and the envelope's
                // <d>. The payload's <a> takes SdkSettings.merchantId instead.
                SdkSettings.transactionId = merchantId;
                transactionData = new StringBuffer();
                // Values are inserted as given, so the XML is only well formed if they contain no
                // markup characters.
                transactionData.append("<zz><a>" + SdkSettings.merchantId + "</a><b>" + transactionType + "</b><c>" + invoiceNo + "</c><d>" + batchNo + "</d><e>" + amount + "</e><f>" + dateValue + "</f></zz>");
                StringBuffer requestData = new StringBuffer();
                requestData.append("<d act=wm39><a>");
                requestData.append("<b>" + Constants.compressMetaData(deviceId) + "</b>");
                requestData.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
                requestData.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
                requestData.append("</a>");
                requestData.append("<b><c>" + Constants.compressData(transactionData.toString(), this.context) + "</c></b>");
                requestData.append("</d>");
                super.doOutput = true;
                super.jsonMode = true;
                // The whole envelope is sent as one quoted string.
                super.body = "\"" + requestData.toString() + "\"";
                start();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                // Any build or compression failure becomes a ProcessingException with code 104,
                // with the original stack trace kept as text.
                WisepadException exception = new ProcessingException(Constants.getString(this.context, 20004), 104, Constants.getString(this.context, 20001));
                exception.setExceptionStackTrace(writer.toString());
                throw exception;
            }
        }
    }

    public String parseTxMessage(String responseData) throws Exception {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // The first five characters are copied only when the reply has at least five
            // characters; shorter replies leave the buffer empty and skip the "false" check.
            for (int i = 0; i < 5 && responseData.length() >= 5; i++) {
                stringBuffer.append(responseData.charAt(i));
            }
            if (stringBuffer.toString().equalsIgnoreCase("false")) {
                // Skips the separator character after "false". Example: "false:Timeout" returns
                // "Timeout". A reply of exactly "false" makes substring(6) throw, so onResponse
                // reports the trxType message instead.
                return responseData.substring(6);
            }
            try {
                String extractData = Constants.extractData(responseData, this.context);
                if (extractData == null) {
                    extractData = "";
                }
                this.responseValues.put("TxMessage", extractData);
                return "";
            } catch (Exception e) {
                // An extraction failure is returned as message 20003, not thrown, so onResponse's
                // catch does not replace it.
                return Constants.getString(this.context, 20003);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public void onResponse(String responseData, String errorMessage, String errorNo) {
        if (errorMessage.length() == 0) {
            try {
                this.responseValues.clear();
                errorMessage = parseTxMessage(responseData);
                if (errorMessage.length() == 0) {
                    String txMessage = this.responseValues.get("TxMessage");
                    // A missing TxMessage entry is treated as an unusable reply (message 20005).
                    if (txMessage == null) {
                        errorMessage = Constants.getString(this.context, 20005);
                    } else {
                        // Cleared so that TxMessage cannot be mistaken for a parsed tag.
                        this.responseValues.clear();
                        errorMessage = createSslContext(txMessage);
                        if (errorMessage.length() == 0) {
                            // createSslContext always returns "" when it does not throw, so the
                            // outcome comes from the parsed tags.
                            errorMessage = getErrorMessage();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.trxType == TrxType.TRX_VOID) {
                    errorMessage = Constants.getString(this.context, 20023);
                } else if (this.trxType == TrxType.TRX_PREAUTH) {
                    errorMessage = Constants.getString(this.context, 20024);
                } else if (this.trxType == TrxType.TRX_REFUND) {
                    errorMessage = Constants.getString(this.context, 20025);
                } else {
                    errorMessage = Constants.getString(this.context, 20005);
                }
            }
        }
        Handler handler = new Handler(this.context.getMainLooper());
        final ResendReceiptResponsedata resendReceiptResponsedata = new ResendReceiptResponsedata();
        // A non-empty message means failure. Success carries only message 20039 and no data from
        // the reply.
        if (errorMessage.length() > 0) {
            resendReceiptResponsedata.setResponseStatus(false);
            resendReceiptResponsedata.setResponseFailureReason(errorMessage);
        } else {
            resendReceiptResponsedata.setResponseStatus(true);
            resendReceiptResponsedata.setResponseSuccessMessage(Constants.getString(this.context, 20039));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Before the listener runs, debug mode is turned off and the session timer is
                // restarted at the current time.
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                ResendReceiptRequest.this.responseListener.onReponseData(resendReceiptResponsedata);
            }
        });
    }
}
