/*
 * Sends a cash transaction history request for the merchant and turns the reply into an XML list
 * of records, which it hands to a listener on the main thread. sendRequest builds a quoted request
 * body with compressed fields, sets it on the HttpRequestThread base and starts the thread, and
 * the overridden onResponse receives the reply. onResponse runs createSslContext to pull the
 * wm34Result payload into resultMap under "TxMessage", then runs parseHistoryRecords on that
 * payload, and resolveError turns the result into an error text or success. resultMap, resultXml
 * and recordCount are instance state passed between these steps, so the steps depend on running in
 * this order on one instance.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CashHistoryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CashHistoryDetailsRequest extends HttpRequestThread {
    /**
     * Holds "TxMessage" after the first parse, then the "de" and "ErrMsg" markers after the
     * second; onResponse clears it before each stage.
     */
    public HashMap<String,String> resultMap = new HashMap<String, String>();

    private MSWisepadControllerResponseListener listener = null;
    /**
     * Incremented for each mt1 record that parseHistoryRecords closes; resolveError reads it to
     * tell an empty result from a filled one.
     */
    int recordCount = 0;
    /**
     * Gets one <data> element per record; resolveError wraps it in <de> on success and onResponse
     * wraps that in <ResultElement>.
     */
    String resultXml = "";

    Context context = null;

    public CashHistoryDetailsRequest(Context context,MSWisepadControllerResponseListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
        super.url = AppPreferences.getCredentialEight();
    }

    /**
     * Reads the text of the first wm34Result tag. If the first five characters equal "false",
     * ignoring case, the error is the text from index 6 on, so "false|Timeout" gives "Timeout".
     * Otherwise the text goes through Constants.extractData and is stored as "TxMessage". On
     * success it returns an empty string.
     */
    public String createSslContext(String xmlData) throws Exception {
        String errorMsg = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlData));
            int eventType = parser.getEventType();
            boolean done = false;
            while (done == false && eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG && "wm34Result".equalsIgnoreCase(parser.getName().trim())){
                    eventType = parser.next();
                    String text = "";
                    if (eventType == XmlPullParser.TEXT) {
                        text = parser.getText();
                    }
                    StringBuffer buff = new StringBuffer();
                    // Copies at most five characters; text shorter than five leaves buff empty, so
                    // it is handled as payload rather than as a failure.
                    for(int i = 0; i < 5; i++){
                        if (text.length() < 5)
                            break;
                        buff.append(text.charAt(i));
                    }
                    if(buff.toString().equalsIgnoreCase("false")){
                        errorMsg = text.substring(6);
                    } else {
                        try {
                            // Decompress data
                            String message = Constants.extractData(text,context);
                            resultMap.put("TxMessage",message != null ? message : "");
                        } catch (Exception e) {
                            // A failure while extracting becomes the message for resource 20003
                            // instead of propagating.
                            errorMsg = Constants.getString(context, 20003);
                        }
                    }

                    // Stops the scan after the first wm34Result tag, so any later ones are
                    // ignored.
                    done = true;
                }
                // The inner next() may already have reached the end of the document, and this
                // check keeps the loop from advancing past it.
                if(eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = parser.next();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return errorMsg;
    }

    /**
     * Walks the decoded payload: a de tag marks that data exists, ErrMsg stores its text, and each
     * mt1 opens a record. Inside a record, child tags are matched in order against t1 to t7; the
     * first five become TrxDate, TrxAmount, TrxType, MerchantInvoice and VoucherNo, while t6 and
     * t7 are consumed but not written out.
     */
    public String parseHistoryRecords(String xmlData) throws Exception {
         String errorMsg = "";
        resultXml="";
        XmlPullParser parser = Xml.newPullParser();
        resultXml="";
        String tempTag = "";
        String tempValue = "";
        // tagPos only moves on an exact, case-sensitive match with the next expected tag. For
        // children t1 then t3, t1 matches (tagPos 1), t3 is not t2 and is skipped, so the record
        // holds only TrxDate.
        String [] tagArray = {"t1","t2","t3","t4","t5","t6","t7"};
        int tagPos = 0;

        boolean recordBegin = false;
        // Once ErrMsg is seen this stays true for the rest of the parse, so any mt1 after it is
        // neither filled nor counted.
        boolean recordError = false;
        boolean recordData = false;

        try {
            parser.setInput(new StringReader(xmlData));
            int eventType = XmlPullParser.START_DOCUMENT;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                eventType = parser.next();

                if (eventType == XmlPullParser.START_TAG) {
                    if ("de".equalsIgnoreCase(parser.getName().trim())) {
                        resultMap.put("de", "");
                        recordData = true;
                        continue;
                    }
                    if ("ErrMsg".equalsIgnoreCase(parser.getName().trim())) {
                        tempTag = parser.getName().toString();
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            String text = parser.getText();
                            resultMap.put(tempTag, text != null ? text : "");
                        } else if (eventType == XmlPullParser.END_TAG) {
                            resultMap.put(tempTag, "");
                        }
                        recordError = true;
                        continue;
                    }
                    if ("mt1".equalsIgnoreCase(parser.getName().trim())) {
                        recordBegin = true;
                        tempValue = "";
                        continue;
                    }
                    if (recordData) {
                        if (recordBegin && !recordError) {
                            tempTag = parser.getName().toString();
                            if (tagArray.length > tagPos) {
                                if (tagArray[tagPos].equals(tempTag)) {
                                    tagPos++;
                                    eventType = parser.next();
                                    String text;
                                    if (eventType == XmlPullParser.TEXT) {
                                        text = parser.getText();
                                    } else {
                                        text = "";
                                    }
                                    // Escaping keeps characters such as & and < in values from
                                    // breaking the XML built into resultXml.
                                    text = TextUtils.htmlEncode(text);
                                    if (tagPos == 1) {
                                        tempValue += "<TrxDate>" + text + "</TrxDate>";
                                    } else if (tagPos == 2) {
                                        tempValue += "<TrxAmount>" + text + "</TrxAmount>";
                                    } else if (tagPos == 3) {
                                        tempValue += "<TrxType>" + text + "</TrxType>";
                                    } else if (tagPos == 4) {
                                        tempValue += "<MerchantInvoice>" + text + "</MerchantInvoice>";
                                    } else if (tagPos == 5) {
                                        tempValue += "<VoucherNo>" + text + "</VoucherNo>";
                                    }
                                }
                            }
                            continue;
                        }
                    }
                }
                if (eventType == XmlPullParser.END_TAG) {
                    if (recordBegin && !recordError) {
                        // Closing an mt1 appends the record and resets tagPos, so the next record
                        // starts matching from t1 again.
                        if ("mt1".equalsIgnoreCase(parser.getName().trim())) {
                            recordCount++;
                            recordBegin = false;
                            tagPos = 0;
                            resultXml = resultXml + "<data>" + tempValue + "</data>";
                            continue;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        // errorMsg is not reassigned in this method; the outcome is read later from resultMap and
        // recordCount by resolveError.
        return errorMsg;
    }

    /**
     * Stores vendorTrxId in the static SdkSettings.transactionId before sending it. The inner mt3
     * carries the merchant id, two empty fields, the literal "Cash" and an optional t5. The whole
     * mt3 goes through compressData, while each mt1 value goes through compressMetaData.
     */
    public void sendRequest(String vendorInvoice, String vendorTrxId, String lastTxReference, MSWisepadController.NETWORK_SOURCE network_source) throws Exception {
        // Validate the selected network source
        Constants.validateNetworkSource(context, network_source);

        SdkSettings.transactionId = vendorTrxId;

        super.doOutput = true;
        String requestTag = "<mt3>";

        requestTag = requestTag + "<t1>" + SdkSettings.merchantId + "</t1>";

        requestTag = requestTag + "<t2></t2>";

        requestTag = requestTag + "<t3></t3>";

        requestTag = requestTag + "<t4>" + "Cash" + "</t4>";

        // An empty lastTxReference omits t5 entirely rather than sending an empty tag.
        if(lastTxReference.length() > 0){
            requestTag = requestTag + "<t5>" + lastTxReference + "</t5>";
        }

        requestTag = requestTag + "</mt3>";

        // Append request tags to string buffer
        StringBuffer requestData = new StringBuffer();
        requestData.append("\"");
        requestData.append("<d act=wm34>");
        requestData.append("<p1><de>");

        requestData.append("<mt1>");
        requestData.append("<t1>" + Constants.compressMetaData(vendorInvoice) + "</t1>");
        requestData.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
        requestData.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
        requestData.append("</mt1>");

        requestData.append("<mt2><t1>" + Constants.compressData(requestTag,context) + "</t1></mt2>");
        requestData.append("</de></p1></d>");
        requestData.append("\"");

        // jsonMode and body must be set before start(), because the thread sends whatever they
        // hold once it runs.
        super.jsonMode = true;
        super.body = requestData.toString();
        this.start();

    }

    @Override
    public void onResponse(String response, String errorMessage ,String errorNo ) {
        // If no errors detected then parse data
        if (errorMessage.length() == 0) {
            try {
                // Clear previous result
                resultMap.clear();

                // Process network response
                String errorMsg = createSslContext(response);
                if (errorMsg.length() == 0) {
                    String xmlData = resultMap.get("TxMessage");
                    // Null means the reply had no wm34Result tag, since createSslContext then
                    // returns an empty string without storing "TxMessage".
                    if (xmlData == null) {
                        errorMessage = Constants.getString(context, 20005);
                    } else {
                        // Clear previous result
                        resultMap.clear();

                        // Fetch transaction records
                        String parseResult = parseHistoryRecords(xmlData);
                        if (parseResult.length() == 0) {
                            errorMessage = resolveError(null);
                        } else {
                            errorMessage = parseResult;
                        }
                    }

                } else {
                    errorMessage = errorMsg;
                }

            } catch (Exception e) {
                // Any exception from either parse is reported as the message for resource 20033.
                errorMessage = Constants.getString(context,20033);
                e.printStackTrace();
            }
        }

        final CashHistoryDetailsResponseData result = new CashHistoryDetailsResponseData();
        if (errorMessage.length() > 0) {
            result.setResponseStatus(false);
            result.setResponseFailureReason(errorMessage);
        } else {
            result.setResponseStatus(true);
            result.setCashHistoryResultData("<ResultElement>" + resultXml + "</ResultElement>");
        }
        // Posting through a Handler on the main looper runs the listener on the UI thread; result
        // is final so the Runnable can capture it.
        Handler handler = new Handler(context.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reset settings
                SdkSettings.debugEnabled = false;
                // Stamps sessionTimeout with the current time and clears debugEnabled before the
                // listener is notified.
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                listener.onReponseData(result);
            }
        };
        handler.post(runnable);
    }

    /**
     * No "de" marker gives 20005. An ErrMsg that is present but empty also gives 20005, "record
     * not found" in any case gives 20036, and any other ErrMsg text is returned as it is. With no
     * ErrMsg, zero records gives 20033; otherwise it returns "" and wraps resultXml.
     */
    public String resolveError(StringBuffer ptrErrorMessage ){
        String value = resultMap.get("de");
        if (value == null) {
            return Constants.getString(context, 20005);
        }

        String errorMsg = resultMap.get("ErrMsg");
        if (errorMsg != null) {
            if (errorMsg.length() == 0) {
                return Constants.getString(context, 20005);
            } else {
                if (errorMsg.equalsIgnoreCase("record not found")) {
                    errorMsg = Constants.getString(context, 20036);
                }
                return errorMsg;
            }
        } else {
            // If no records found
            if (recordCount == 0) {
                errorMsg = Constants.getString(context, 20033);
            } else {
                // On success the final data becomes
                // <ResultElement><de><data>…</data></de></ResultElement>.
                resultXml = "<de>" + resultXml + "</de>";
                errorMsg = "";
            }
        }

        return errorMsg;
    }
}
