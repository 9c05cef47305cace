/*
 * Fetches a list of pre-auth transaction records from the server and turns the XML reply into a
 * date-grouped list for a listener. requestDetails builds a quoted, compressed XML body and starts
 * the request thread. onResponse then runs three steps. createSslContext unwraps the reply into a
 * TxMessage entry, parseDetails fills preAuthList and recordCount from that message, and
 * getErrorMessage derives a failure text from the keys parsing left in responseValues. The result
 * is built on the request thread and handed to the listener on the main looper.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.PreAuthData;
import com.mivanor.wisepad.sdk.data.PreauthTransactionDetailsResponsedata;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.TraceableException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PreauthTransactionDetails extends HttpRequestThread {
    /**
     * Counts closed zz records only, not date headers; getErrorMessage reports 20035 when it is
     * still zero.
     */
    private int recordCount = 0;
    private MSWisepadControllerResponseListener listener = null;
    private Context context = null;
    /**
     * Shared by the parse steps: createSslContext puts TxMessage, parseDetails puts d and ErrMsg,
     * and getErrorMessage reads them; onResponse clears it between steps.
     */
    private HashMap<String, String> responseValues = new HashMap<>();
    /**
     * Holds date header entries (group flag 0) interleaved with record entries (group flag 1) in
     * document order; nothing in this class removes entries from it.
     */
    private ArrayList<PreAuthData> preAuthList = new ArrayList<>();

    public PreauthTransactionDetails(Context context,MSWisepadControllerResponseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // The endpoint is read once at construction, so the instance keeps the URL stored at that
        // moment.
        this.url = AppPreferences.getCredentialEight();
    }

    /**
     * Splits the raw reply on its first five characters. Unless they are "false" (any case), the
     * whole reply goes through Constants.extractData into TxMessage and the method returns "".
     * Otherwise it returns the text after "false" and one separator character as the error. A
     * reply shorter than five characters skips the prefix read and takes the extractData path.
     * Example: "false|Session expired" returns "Session expired". An exact "false" returns "", so
     * onResponse finds no TxMessage and reports 20005.
     */
    protected String createSslContext(String response) throws Exception {
        try {
            StringBuffer prefix = new StringBuffer();
            int i = 0;
            while (true) {
                if ((i >= 5) || (response.length() < 5)) {
                    // a response starting with "false" carries the error message after the prefix
                    if (!prefix.toString().equalsIgnoreCase("false")) {
                        try {
                            String txMessage = Constants.extractData(response,this.context);
                            this.responseValues.put("TxMessage", txMessage == null ? "" : txMessage);
                            return "";
                        } catch (Exception e) {
                            e.printStackTrace();
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(stringWriter);
                            e.printStackTrace(printWriter);
                            // An extractData failure becomes a ProcessingException carrying the
                            // printed stack trace; onResponse turns it, like any exception, into
                            // 20024.
                            TraceableException processingException = new ProcessingException(Constants.getString(this.context, 20003), 102, Constants.getString(this.context, 20001));
                            processingException.setExceptionStackTrace(stringWriter.toString());
                            throw processingException;
                        }
                    }
                    return response.substring(Math.min(6, response.length()));
                }
                prefix.append(response.charAt(i));
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Streams the XML with a pull parser, driven by three flags. dMemFlag is set once a d element
     * is seen outside a record, and zzMemFlag while inside a zz record. errMemFlag is set once
     * ErrMsg appears; after that no field is read and no record is closed. It returns "" on
     * reaching the end, so problems surface only as exceptions.
     */
    public String parseDetails(String txMessage) throws Exception {
        PreAuthData preAuthData = null;
        String dateText = "";
        String day = "";
        String tempDate = "";
        XmlPullParser xmlPullParser;
        boolean errMemFlag = false;
        boolean zzMemFlag = false;
        int eventType = 0;
        boolean dMemFlag = false;
        String[] arrayOfString = {"t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10", "t11"};
        xmlPullParser = Xml.newPullParser();

        try {
            xmlPullParser.setInput(new StringReader(txMessage));
            eventType = xmlPullParser.getEventType();
            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return "";
                }
                switch (eventType) {
                    default:
                        break;
                    case XmlPullParser.START_TAG: {
                        String tagName = xmlPullParser.getName().toString();
                        // This check runs before the field checks, so every "d" start tag outside
                        // a record takes this branch. The "d" key marks that
                        // a body arrived.
                        if (!zzMemFlag && "d".equalsIgnoreCase(xmlPullParser.getName().trim())) {
                            this.responseValues.put("d", "");
                            dMemFlag = true;
                            break;
                        }
                        if ("ErrMsg".equalsIgnoreCase(xmlPullParser.getName().trim())) {
                            // Looks at the single event after the start tag. Text is stored, an
                            // immediately closed tag stores "", and anything else stores nothing,
                            // though errMemFlag is still set.
                            eventType = xmlPullParser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                String errMsg = xmlPullParser.getText();
                                this.responseValues.put(tagName, errMsg == null ? "" : errMsg);
                            } else if (eventType == XmlPullParser.END_TAG) {
                                this.responseValues.put(tagName, "");
                            }
                            errMemFlag = true;
                            break;
                        }
                        if ("zz".equalsIgnoreCase(xmlPullParser.getName().trim())) {
                            // A new object starts at each zz start tag; the field tags below fill
                            // it until the matching end tag adds it to the list.
                            preAuthData = new PreAuthData();
                            zzMemFlag = true;
                            break;
                        }
                        // Field tags count only inside a zz record, after a d marker and before
                        // any ErrMsg; otherwise they are skipped.
                        if (!dMemFlag || !zzMemFlag || errMemFlag) {
                            break;
                        }
                        tagName = xmlPullParser.getName().toString();
                        if (tagName.equalsIgnoreCase("a")) {
                            // nextText leaves the parser on the field's end tag, so the END_TAG
                            // case below never sees field closings.
                            String trxDate = xmlPullParser.nextText();
                            preAuthData.setTrxDate(trxDate == null ? "" : trxDate);
                            // day and dateText are the same timestamp reformatted from the dd MMM
                            // yy hh:mm a input pattern: day is the grouping key and dateText the
                            // record's own sort text.
                            day = Constants.getDateWithFormate(trxDate, "dd MMM yy hh:mm a", "dd-MMM-yyyy");
                            dateText = Constants.getDateWithFormate(trxDate, "dd MMM yy hh:mm a", "hh:mma");

                            // insert a date header entry whenever the day changes
                            if (!tempDate.equalsIgnoreCase(day)) {
                                // tempDate holds the day of the last closed record and starts as
                                // "", so the first dated record gets a header. Example: records on
                                // days X, X, Y give header X, record, record, header Y, record.
                                PreAuthData obj = new PreAuthData();
                                obj.setIsPreauthTrxGroupByDate(0);
                                obj.mSortedDate = day;
                                preAuthList.add(obj);
                            }
                        }

                        if (tagName.equalsIgnoreCase("b")) {
                            preAuthData.cardLastFourDigits = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("c")) {
                            preAuthData.trxAmount = xmlPullParser.nextText();
                        }

                        // Inside a record a d tag is the notes field, because the marker branch
                        // above needs zzMemFlag to be false.
                        if (tagName.equalsIgnoreCase("d")) {
                            preAuthData.trxNotes = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("e")) {
                            preAuthData.merchantInvoce = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("f")) {
                            preAuthData.stanNo = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("g")) {
                            preAuthData.voucherNo = xmlPullParser.nextText();
                        }
                        if (tagName.equalsIgnoreCase("h")) {
                            preAuthData.authNo = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("i")) {
                            preAuthData.rrNo = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("j")) {
                            preAuthData.prismInvoiceNo = xmlPullParser.nextText();
                        }

                        if (tagName.equalsIgnoreCase("k")) {
                            preAuthData.cardType = xmlPullParser.nextText();
                        }

                        break;

                    }

                    case XmlPullParser.END_TAG: {
                        // Only the zz end tag matters here, and it is ignored once ErrMsg was
                        // seen, so an error reply adds no record.
                        if (!errMemFlag && zzMemFlag) {
                            String tagName = xmlPullParser.getName().trim();
                            if ("zz".equalsIgnoreCase(tagName)) {
                                recordCount++;
                                preAuthData.setIsPreauthTrxGroupByDate(1);
                                preAuthData.mSortedDate = dateText;
                                preAuthList.add(preAuthData);
                                // tempDate changes only when a record closes, so a record without
                                // an a tag reuses the previous record's day.
                                tempDate = day;
                                zzMemFlag = false;
                            }
                        }
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Stores the session token and transaction id in SdkSettings statics, wraps the zz payload in
     * the wm56 envelope and starts the thread; the reply arrives in onResponse. Only the network
     * source is checked here.
     */
    public void requestDetails(String sessionToken, String transactionId,
                               String merchantId,
                               String messageAuthentication,
                               String messageResult,
                               MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {
        Constants.validateNetworkSource(this.context, networkSource);
        this.doOutput = true;
        SdkSettings.sessionToken = sessionToken;
        SdkSettings.transactionId = transactionId;
        StringBuffer body = new StringBuffer();
        // Values are told apart only by their single-letter tag: the stored merchant id goes in a,
        // messageResult in b, messageAuthentication in c and the merchantId argument in d.
        String metaContext = "<zz><a>" + SdkSettings.merchantId + "</a>";
        metaContext = metaContext + "<b>" + messageResult + "</b>";
        metaContext = metaContext + "<c>" + messageAuthentication + "</c>";
        metaContext = metaContext + "<d>" + merchantId + "</d>";
        metaContext = metaContext+"</zz>";


        // Session token, app version and transaction id are each compressed in the a block, and
        // the whole zz payload is compressed into b/c; the envelope is sent wrapped in double
        // quotes with jsonMode on.
        StringBuffer meta = new StringBuffer("");
        meta.append("\"<d act=wm56><p>");
        meta.append("<d>");
        meta.append("<a>");
        meta.append("<b>"+ Constants.compressMetaData(sessionToken) +"</b>");
        meta.append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion()) +"</c>");
        meta.append("<d>"+ Constants.compressMetaData(SdkSettings.transactionId) +"</d>");
        meta.append("</a>");
        meta.append("<b><c>"+Constants.compressData(metaContext, this.context)+"</c></b>");
        meta.append("</d></p></d>\"");

        body.append(meta);
        this.jsonMode = true;
        this.body = body.toString();

        start();
    }

    @Override
    protected void onResponse(String response, String errorMessage, String errorNo) {
        super.onResponse(response, errorMessage, errorNo);
        // errorMessage holds the transport failure text. Parsing runs only when it is empty, in
        // three steps: unwrap, parse, then derive the error.
        if (errorMessage.length() == 0) {
            try {
                // Clearing here and again before parseDetails leaves getErrorMessage reading only
                // what parseDetails stored.
                this.responseValues.clear();
                errorMessage = createSslContext(response);
                if (errorMessage.length() == 0) {
                    String txMessage = this.responseValues.get("TxMessage");
                    if (txMessage == null) {
                        errorMessage = Constants.getString(this.context, 20005);
                    } else {
                        this.responseValues.clear();
                        errorMessage = parseDetails(txMessage);
                        if (errorMessage.length() == 0) {
                            // parseDetails returns "" whenever it finishes, so every completed
                            // parse takes its verdict from getErrorMessage.
                            errorMessage = getErrorMessage(null);
                        }
                    }
                }
            } catch (Exception e) {
                errorMessage = Constants.getString(this.context, 20024);
            }
        }
        final PreauthTransactionDetailsResponsedata preauthTransactionDetailsResponsedata =  new PreauthTransactionDetailsResponsedata();
        if (errorMessage.length() > 0) {
            preauthTransactionDetailsResponsedata.setResponseStatus(false);
            preauthTransactionDetailsResponsedata.setResponseFailureReason(errorMessage);
        } else {
            preauthTransactionDetailsResponsedata.setResponseStatus(true);
            preauthTransactionDetailsResponsedata.setPreauthTxtResultData(preAuthList);
        }
        // The listener runs on the main looper. Before it runs, the debug flag is switched off and
        // sessionTimeout is set to the current time.
        new Handler(this.context.getMainLooper()).post(new Runnable()
                {
                    public void run() {
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        PreauthTransactionDetails.this.listener.onReponseData(preauthTransactionDetailsResponsedata);
                    }
                }
        );
    }

    /**
     * Turns the parsed keys into a failure text, or "" for success; the parameter is not read.
     * Without a d marker the result is 20005. An ErrMsg gives 20005 if empty, 20035 for "record
     * not found" in any case, or else its own text. With no ErrMsg, zero records also give 20035.
     */
    public String getErrorMessage(StringBuffer paramStringBuffer) {
        String str = "";
        if (this.responseValues.get("d") == null) {
            return Constants.getString(this.context, 20005);
        }
        // check if there any error message
        str = this.responseValues.get("ErrMsg");
        if (str != null) {
            if (str.length() == 0) {
                return Constants.getString(this.context, 20005);
            } else if (str.equalsIgnoreCase("record not found")) {
                return Constants.getString(this.context, 20035);
            }
            return str;
        }

        if (this.recordCount == 0) {
            return Constants.getString(this.context, 20035);
        }
        return "";
    }

}
