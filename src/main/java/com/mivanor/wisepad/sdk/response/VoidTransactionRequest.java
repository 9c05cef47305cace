/*
 * Submits a void, refund or pre-auth request and turns the server's reply into a
 * VoidTransactionResponseData delivered to the listener on the main thread. submitTransaction
 * validates its inputs, records trxType, builds an inner XML record, compresses and wraps it with
 * the action for that type, sets the request body and starts the inherited HTTP thread. The reply
 * arrives later in onResponse, which calls extractTxMessage to check for a leading "false" and
 * decode the payload. It then clears responseFields and refills it with createSslContext for
 * pre-auth or parseVoidResponse otherwise, and calls getErrorMessage to decide success.
 * responseFields, receiptData and trxType are instance state shared across these steps, so they
 * only hold meaningful values in this order.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.VoidTransactionResponseData;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/** 
 * Submits void, refund and pre-auth requests and parses the server's response.
 */
public class VoidTransactionRequest extends HttpRequestThread {

    SdkSettings transactionData= null;
    /**
     * Receives the final result. submitTransaction refuses to send when it is null, so onResponse
     * can call it without a check.
     */
    private MSWisepadControllerResponseListener responseListener = null;

    /**
     * Set by parseReceipt only when a complete mt2 element closes. onResponse attaches it to the
     * result only when it is non-null.
     */
    public ReceiptData receiptData = null;

    private Context context = null;
    /**
     * Keys are element names exactly as they appear in the decoded reply, and values are their
     * text or "". It first holds only TxMessage, then is cleared and refilled by the chosen parser
     * before getErrorMessage and onResponse read it.
     */
    private HashMap<String, String> responseFields = new HashMap<String, String>();

    /**
     * Recorded in submitTransaction before the thread starts, so onResponse can pick the parser,
     * the result fields and the exception message for this request type.
     */
    private TransactionType trxType;

    /**
     * The constructor's url is used for void and refund. submitTransaction replaces it for
     * pre-auth.
     */
    public VoidTransactionRequest(Context context, MSWisepadControllerResponseListener responseListener) {
        super(context);

        this.context = context;
        this.responseListener = responseListener;

        // set the url.
        this.url = AppPreferences.getPrimaryCredential() + "VoidApi6/api/Void/VoidTransaction";
    }

    /**
     * Parses the decoded pre-auth reply into responseFields. Only direct children of the outermost
     * zz are recorded. Until the first f or g child, every child's text is stored, including that
     * f or g. After that, only g and h are stored, and a later g's text is also passed to
     * parseReceipt. A g that itself ends the first phase is stored but not given to parseReceipt.
     * The method returns "" on success, and parse errors are rethrown.
     */
    public String createSslContext(String message) throws Exception {

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(message));

            // START_TAG is only a starting value that lets the loop run. The first real event
            // comes from parser.next() inside the loop.
            int eventType = XmlPullParser.START_TAG;

            // nesting level of "zz" elements, -1 once the outermost one has closed
            int depth = 0;
            // True until the first f or g child is seen. From then on, only the g and h branches
            // below can record fields.
            boolean doProcess = true;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                eventType = parser.next();

                if (eventType == XmlPullParser.START_TAG) {

                    String name = parser.getName().toString();

                    // Depth 1 means directly inside the outermost zz. Deeper elements, and
                    // anything after the outer zz has closed (depth -1), are not recorded.
                    if (depth == 1) {

                        if (doProcess) {

                            if (name.equalsIgnoreCase("f") || name.equalsIgnoreCase("g")) {
                                doProcess = false;
                            }

                            // The event after the start tag decides the value: TEXT gives the
                            // text, and an immediate END_TAG (an empty element) gives "". Any
                            // other event stores nothing, and the loop does not re-examine the
                            // event consumed here.
                            eventType = parser.next();

                            if (eventType == XmlPullParser.TEXT) {
                                String value = parser.getText();
                                responseFields.put(name, (value != null ? value : ""));
                            } else if (eventType == XmlPullParser.END_TAG) {
                                responseFields.put(name, "");
                            }

                        } else if (name.equalsIgnoreCase("g")) {

                            eventType = parser.next();

                            if (eventType == XmlPullParser.TEXT) {
                                String value = parser.getText();
                                responseFields.put(name, (value != null ? value : ""));

                                // parseReceipt parses the text of g as its own XML document and
                                // sets receiptData if it contains an mt2 element.
                                parseReceipt(value);
                            } else if (eventType == XmlPullParser.END_TAG) {
                                responseFields.put(name, "");
                            }

                        } else if (name.equalsIgnoreCase("h")) {

                            eventType = parser.next();

                            if (eventType == XmlPullParser.TEXT) {
                                String value = parser.getText();
                                responseFields.put(name, (value != null ? value : ""));
                            } else if (eventType == XmlPullParser.END_TAG) {
                                responseFields.put(name, "");
                            }
                        }
                    }

                    // This check runs before the depth == 0 check, so the outer zz start raises
                    // depth to 1 only once. Example: <zz><a/><zz></zz></zz> goes 0→1, 1→2, 2→1,
                    // then 1→-1.
                    if (depth > 0 && name.trim().equalsIgnoreCase("zz")) {
                        depth++;
                    }

                    if (depth == 0 && name.trim().equalsIgnoreCase("zz")) {
                        depth++;
                        // The empty zz entry marks that a reply envelope was found.
                        // getErrorMessage treats its absence as a failure.
                        responseFields.put("zz", "");
                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    String name = parser.getName().toString();

                    // After the outer zz closes, depth -1 fails both the > 0 and == 0 tests, so a
                    // second top-level zz is never counted or recorded.
                    if (depth == 1 && name.trim().equalsIgnoreCase("zz")) {
                        depth = -1;
                    }

                    if (depth > 1 && name.trim().equalsIgnoreCase("zz")) {
                        depth--;
                    }
                }
            }

        } catch (IOException e) {
            // Failures are printed and rethrown. onResponse catches them and reports a message
            // chosen by transaction type.
            e.printStackTrace();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        // return success.
        return "";
    }

    /**
     * Decides the outcome from responseFields. With no zz marker the result is message 20005. If
     * ErrMsg is present, its text is returned, or 20005 when it is empty. Otherwise status a is
     * checked: missing or empty gives 20005, and "false" (any case) gives c, or 20005 when c is
     * empty. Any other status gives "", meaning success. Example: a="true" returns ""; a="FALSE"
     * with c="abc" returns "abc".
     */
    public String getErrorMessage() {

        String errorMessage = "";

        if (responseFields.get("zz") != null) {

            errorMessage = responseFields.get("ErrMsg");

            if (errorMessage != null) {

                if (errorMessage.length() == 0)
                    errorMessage = Constants.getString(context, 20005);

            } else {

                String status = responseFields.get("a");

                if (status == null || status.length() == 0) {
                    errorMessage = Constants.getString(context, 20005);
                } else {

                    errorMessage = responseFields.get("c");

                    if (status.equalsIgnoreCase("false")) {

                        if (errorMessage == null || errorMessage.length() == 0) {
                            errorMessage = Constants.getString(context, 20005);
                        }

                    } else {
                        errorMessage = "";
                    }
                }
            }

        } else {
            errorMessage = Constants.getString(context, 20005);
        }

        return errorMessage;
    }

    /**
     * Parses the decoded void or refund reply with the same walk as createSslContext. The first
     * phase ends at an i or j child. After that, only j is recorded, and its text is passed to
     * parseReceipt. onResponse later reads d, g and i from the fields stored here.
     */
    public String parseVoidResponse(String message) throws Exception {

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(message));

            int eventType = XmlPullParser.START_TAG;

            // nesting level of "zz" elements, -1 once the outermost one has closed
            int depth = 0;
            boolean doProcess = true;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                eventType = parser.next();

                if (eventType == XmlPullParser.START_TAG) {

                    String name = parser.getName().toString();

                    // Only direct children of the outermost zz are recorded. Nested elements and
                    // anything after the outer zz closes are skipped.
                    if (depth == 1) {

                        if (doProcess) {

                            if (name.equalsIgnoreCase("i") || name.equalsIgnoreCase("j")) {
                                doProcess = false;
                            }

                            // The event after the start tag is consumed here. TEXT stores its text
                            // and an empty element stores "".
                            eventType = parser.next();

                            if (eventType == XmlPullParser.TEXT) {
                                String value = parser.getText();
                                responseFields.put(name, (value != null ? value : ""));
                            } else if (eventType == XmlPullParser.END_TAG) {
                                responseFields.put(name, "");
                            }

                        } else if (name.equalsIgnoreCase("j")) {

                            eventType = parser.next();

                            if (eventType == XmlPullParser.TEXT) {
                                String value = parser.getText();
                                responseFields.put(name, (value != null ? value : ""));

                                // A j that arrives after the first phase has ended holds receipt
                                // XML. Its parsed result lands in the receiptData field.
                                parseReceipt(value);
                            } else if (eventType == XmlPullParser.END_TAG) {
                                responseFields.put(name, "");
                            }
                        }
                    }

                    if (depth > 0 && name.trim().equalsIgnoreCase("zz")) {
                        depth++;
                    }

                    // Sets the envelope marker that getErrorMessage checks. Without a zz element
                    // the reply is treated as an error.
                    if (depth == 0 && name.trim().equalsIgnoreCase("zz")) {
                        depth++;
                        responseFields.put("zz", "");
                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                    String name = parser.getName().toString();

                    // Closing the outermost zz sets depth to -1, so nothing later in the document
                    // is recorded.
                    if (depth == 1 && name.trim().equalsIgnoreCase("zz")) {
                        depth = -1;
                    }

                    if (depth > 1 && name.trim().equalsIgnoreCase("zz")) {
                        depth--;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        // return success.
        return "";
    }

    /**
     * Extracts the response received from the server and returns an error message, or an empty string on success.
     */
    public String extractTxMessage(String message) throws Exception {

        // Examines the raw reply. If its first five characters equal "false" in any case,
        // everything from index 6 on is returned as the error, skipping one separator character.
        // Example: "false:bad id" returns "bad id". Otherwise the whole reply is decoded by
        // Constants.extractData and stored under TxMessage, and "" is returned.
        String errorMessage = "";

        try {
            StringBuffer headerData = new StringBuffer();

            for (int index = 0; index < 5; index++) {

                // A reply shorter than five characters leaves the header empty, so it takes the
                // decode path instead of the error path.
                if (message.length() < 5) {
                    break;
                }

                Character key = message.charAt(index);
                headerData.append(key);
            }

            boolean foundError = headerData.toString().equalsIgnoreCase("false");

            if (foundError) {
                errorMessage = message.substring(6);
            } else {

                try {
                    // process the message.
                    String responseData = Constants.extractData(message, context);
                    responseFields.put("TxMessage", (responseData != null ? responseData : ""));
                } catch (Exception ex) {
                    // A decode failure is not thrown. It is returned as message 20003, which
                    // onResponse reports as a failure.
                    errorMessage = Constants.getString(context, 20003);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return errorMessage;
    }

    /**
     * Validates the identifiers and the listener, records the type, builds and compresses the
     * request body, and starts the inherited thread. It returns without waiting; the result
     * arrives through onResponse. Validation failures are thrown as ValidationException with codes
     * 106, 107 or 101. Anything failing while the body is built becomes ProcessingException 104,
     * with the captured stack trace attached.
     */
    public void submitTransaction(String merchantId, String transactionId,
                                  String transactionAmount, String stanId, String rrNo, String batchNo,
                                  String authCode, String rawResponse, String txDate,
                                  MSWisepadController.NETWORK_SOURCE networkSource, TransactionType txType) throws Exception {

        // The checks run in this order, so an empty transaction id is reported before an empty
        // merchant id or a missing listener.
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007),
                    106, Constants.getString(context, 20001));
        }

        if (merchantId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014),
                    107, Constants.getString(context, 20001));
        }

        if (this.responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002),
                    101, Constants.getString(context, 20001));
        }

        // Recorded before start() so onResponse, running later, uses the same type.
        this.trxType = txType;

        // This call sits outside the try block, so any exception it throws reaches the caller
        // unchanged rather than as ProcessingException 104.
        Constants.validateNetworkSource(context, networkSource);

        try {

            // Stored in the shared SdkSettings, and sent below as the compressed d metadata.
            SdkSettings.transactionId = transactionId;

            StringBuffer dataString = new StringBuffer();

            // The inner a element takes SdkSettings.merchantId, while the outer b metadata below
            // uses the merchantId argument.
            dataString.append("<zz>" + "<a>" + SdkSettings.merchantId +
                    "</a>" + "<b>" + transactionAmount + "</b>"
                    + "<c>" + stanId + "</c>" + "<d>" + rrNo
                    + "</d>" + "<e>" + batchNo + "</e>" + "<f>"
                    + authCode + "</f>" + "<g>none</g>" + "<h>none</h>"
                    + "<i>1234567</i>");

            // Pre-auth and refund send rawResponse as j. A void sends txDate as j only when it is
            // non-empty, so a void with an empty date has no j element.
            if (txType == TransactionType.TRX_PREAUTH) {
                dataString.append("<j>" + rawResponse + "</j>");
            } else if (txType == TransactionType.TRX_REFUND) {
                dataString.append("<j>" + rawResponse + "</j>");
            } else {

                if (txDate.length() > 0) {
                    dataString.append("<j>" + txDate + "</j>");
                }
            }

            dataString.append("</zz>");

            StringBuffer buffer = new StringBuffer();

            // Each of the three enum values opens the wrapper with its own action attribute. Only
            // pre-auth switches url, to credential eight; void and refund keep the constructor's
            // url.
            if (txType == TransactionType.TRX_VOID) {

                buffer.append("<d act=wm147>" + "<a>");

            } else if (txType == TransactionType.TRX_PREAUTH) {

                this.url = AppPreferences.getCredentialEight();

                buffer.append("<d act=wm57>" + "<a>");

            } else if (txType == TransactionType.TRX_REFUND) {

                buffer.append("<d act=wm60>" + "<a>");
            }

            // Each metadata value is compressed on its own, while the whole inner record goes
            // through compressData with the context.
            buffer.append("<b>" + Constants.compressMetaData(merchantId) + "</b>");
            buffer.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
            buffer.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
            buffer.append("</a>" + "<b><c>" + Constants.compressData(dataString.toString(), context) + "</c></b>" + "</d>");

            // set the request body.
            this.body = "\"" + buffer.toString() + "\"";
            // The whole wrapper is sent enclosed in double quotes. doOutput and jsonMode are set
            // on the inherited thread before start() so the request uses them.
            this.doOutput = true;
            this.jsonMode = true;

            this.start();

        } catch (Exception ex) {
            ex.printStackTrace();

            // The stack trace is written to a string so it can travel with the
            // ProcessingException.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));

            String message = Constants.getString(context, 20004);

            WisepadException exception = new ProcessingException(message,
                    104, Constants.getString(context, 20001));

            exception.setExceptionStackTrace(errors.toString());

            throw exception;
        }
    }

    /**
     * Scans receipt XML for an mt2 element. From its start tag, known child tags are matched
     * case-insensitively, some under two alternative names, and their text is copied into a local
     * ReceiptData. When mt2 closes, that object becomes this.receiptData and the method returns.
     * Tags before mt2 are ignored. Without a closing mt2 the field is left unchanged. The method
     * returns "" in both cases, and parse errors are rethrown.
     */
    public String parseReceipt(String xmlMessage) throws Exception {

        XmlPullParser parser = Xml.newPullParser();
        ReceiptData receiptData = null;
        boolean isReceipt = false;

        try {
            parser.setInput(new StringReader(xmlMessage));
            // Begins at the current event (START_DOCUMENT) rather than calling next(), because the
            // switch handles the first event itself.
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String name = null;

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:
                        name = parser.getName().toString();

                        // A second mt2 start would replace the local object with a fresh one,
                        // dropping fields read so far.
                        if (name.equalsIgnoreCase("mt2")) {
                            isReceipt = true;
                            receiptData = new ReceiptData();
                        }

                        if (isReceipt) {
                            if (name.equalsIgnoreCase("MELOGOBANKNAME")) {
                                // nextText() leaves the parser on the element's end tag, so the
                                // parser.next() at the bottom of the loop moves past it.
                                receiptData.bankLogoName = parser.nextText();
                            } else if (name.equalsIgnoreCase("BANKLOGO")) {
                                receiptData.bankLogoData = parser.nextText();
                            } else if (name.equalsIgnoreCase("BANKNAME")) {
                                receiptData.bankName = parser.nextText();
                            } else if (name.equalsIgnoreCase("MERCHANTNAME")) {
                                receiptData.merchantName = parser.nextText();
                            } else if (name.equalsIgnoreCase("MERCHANTADDRESS")) {
                                // The address text is passed through Html.fromHtml so any markup
                                // or entities in it become plain text.
                                receiptData.merchantAdd = Html.fromHtml(parser.nextText()).toString();
                            } else if (name.equalsIgnoreCase("DATETIME") || name.equalsIgnoreCase("TrxDate")) {
                                receiptData.dateTime = parser.nextText();
                            } else if (name.equalsIgnoreCase("MID")) {
                                receiptData.mId = parser.nextText();
                            } else if (name.equalsIgnoreCase("TID")) {
                                receiptData.tId = parser.nextText();
                            } else if (name.equalsIgnoreCase("BATCHNO")) {
                                receiptData.batchNo = parser.nextText();
                            } else if (name.equalsIgnoreCase("INVOICENO") || name.equalsIgnoreCase("PrismInvoiceNo")) {
                                receiptData.invoiceNo = parser.nextText();
                            } else if (name.equalsIgnoreCase("REFNO") || name.equalsIgnoreCase("MerInvoiceNo")) {
                                receiptData.refNo = parser.nextText();
                            } else if (name.equalsIgnoreCase("SALETYPE")) {
                                receiptData.saleType = parser.nextText();
                            } else if (name.equalsIgnoreCase("CARDNO")) {
                                receiptData.cardNo = parser.nextText();
                            } else if (name.equalsIgnoreCase("TXTYPE")) {
                                receiptData.trxType = parser.nextText();
                            } else if (name.equalsIgnoreCase("CARDTYPE")) {
                                receiptData.cardType = parser.nextText();
                            } else if (name.equalsIgnoreCase("EXPDT") || name.equalsIgnoreCase("CardExpDt")) {
                                receiptData.expDate = parser.nextText();
                            } else if (name.equalsIgnoreCase("EMVSIGEXPDT")) {
                                receiptData.emvSigExpDate = parser.nextText();
                            } else if (name.equalsIgnoreCase("CARDHOLDERNAME")) {
                                receiptData.cardHolderName = parser.nextText();
                            } else if (name.equalsIgnoreCase("CURRENCY")) {
                                receiptData.currency = parser.nextText();
                            } else if (name.equalsIgnoreCase("CASHAMOUNT")) {
                                receiptData.cashAmount = parser.nextText();
                            } else if (name.equalsIgnoreCase("BASEAMOUNT")) {
                                receiptData.baseAmount = parser.nextText();
                            } else if (name.equalsIgnoreCase("TIPAMOUNT")) {
                                receiptData.tipAmount = parser.nextText();
                            } else if (name.equalsIgnoreCase("TOTALAMOUNT")) {
                                receiptData.totalAmount = parser.nextText();
                            } else if (name.equalsIgnoreCase("AUTHCODE")) {
                                receiptData.authCode = parser.nextText();
                            } else if (name.equalsIgnoreCase("RRNO")) {
                                receiptData.rrNo = parser.nextText();
                            } else if (name.equalsIgnoreCase("CERTIF")) {
                                receiptData.certif = parser.nextText();
                            } else if (name.equalsIgnoreCase("APPLICATIONIDENTIFIER")) {
                                receiptData.appId = parser.nextText();
                            } else if (name.equalsIgnoreCase("APPLICATIONNAME")) {
                                receiptData.appName = parser.nextText();
                            } else if (name.equalsIgnoreCase("TVR")) {
                                receiptData.tvr = parser.nextText();
                            } else if (name.equalsIgnoreCase("TSI")) {
                                receiptData.tsi = parser.nextText();
                            } else if (name.equalsIgnoreCase("APPVERSION") || name.equalsIgnoreCase("VersionNo")) {
                                receiptData.appVersion = parser.nextText();
                            } else if (name.equalsIgnoreCase("ISPINVERIFIED")) {
                                receiptData.isPinVarifed = parser.nextText();
                            } else if (name.equalsIgnoreCase("InstDiscPer")) {
                                receiptData.instDiscPer = parser.nextText();
                            } else if (name.equalsIgnoreCase("STAN")) {
                                receiptData.stan = parser.nextText();
                            } else if (name.equalsIgnoreCase("CardIssuuer")) {
                                receiptData.cardIssuer = parser.nextText();
                            } else if (name.equalsIgnoreCase("EMI_PM_Amount")) {
                                receiptData.emiPerMonthAmount = parser.nextText();
                            } else if (name.equalsIgnoreCase("Total_Pay_Amount")) {
                                receiptData.total_Pay_Amount = parser.nextText();
                            } else if (name.equalsIgnoreCase("NoOfEMI")) {
                                receiptData.noOfEmi = parser.nextText();
                            } else if (name.equalsIgnoreCase("ApplInttRate")) {
                                receiptData.interestRate = parser.nextText();
                            } else if (name.equalsIgnoreCase("BillNo")) {
                                receiptData.billNo = parser.nextText();
                            } else if (name.equalsIgnoreCase("FirstDigitsOfCard")) {
                                receiptData.firstDigitsOfCard = parser.nextText();
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        name = parser.getName().toString();
                        if (name.equalsIgnoreCase("mt2")) {
                            // keep the parsed receipt for the response
                            this.receiptData = new ReceiptData();
                            this.receiptData = receiptData;
                            return "";
                        }

                        break;
                }

                eventType = parser.next();
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

        return "";
    }

    @Override
    public void onResponse(String response, String error, String responseCode) {

        String errorMessage = error;

        if (errorMessage.length() == 0) {
            try {
                // Cleared first so fields from an earlier reply do not leak into this one.
                responseFields.clear();
                response = extractTxMessage(response);

                if (response.length() != 0)
                    errorMessage = response;
                else {

                    String responseMessage = responseFields.get("TxMessage");

                    if (responseMessage == null) {
                        errorMessage = Constants.getString(context, 20005);
                    } else {
                        // Cleared again so TxMessage is dropped and only the parsed reply fields
                        // remain for getErrorMessage and the result.
                        responseFields.clear();

                        if (trxType == TransactionType.TRX_PREAUTH) {
                            errorMessage = createSslContext(responseMessage);
                        } else {
                            errorMessage = parseVoidResponse(responseMessage);
                        }

                        // Both parsers return "" when parsing succeeds, so success or failure is
                        // decided from the parsed fields.
                        if (errorMessage.length() == 0) {
                            errorMessage = getErrorMessage();
                        }
                    }
                }

            } catch (Exception ex) {
                if (trxType == TransactionType.TRX_VOID)
                    errorMessage = Constants.getString(context, 20023);
                else if (trxType == TransactionType.TRX_PREAUTH)
                    errorMessage = Constants.getString(context, 20024);
                else if (trxType == TransactionType.TRX_REFUND)
                    errorMessage = Constants.getString(context, 20025);

            }
        }

        // The handler is bound to the main looper, so the listener runs on the UI thread whichever
        // thread calls onResponse.
        final Handler handler = new Handler(context.getMainLooper());
        final VoidTransactionResponseData responseData = new VoidTransactionResponseData();

        if (errorMessage.length() > 0) {
            responseData.setResponseStatus(false);
            responseData.setResponseFailureReason(errorMessage);
        } else {
            responseData.setResponseStatus(true);
            responseData.setResponseSuccessMessage("Approved");

            // A successful pre-auth exposes only the card type from h. Void and refund results
            // take the STAN from d, the transaction date from g and the card type from i, each ""
            // when absent.
            if (trxType == TransactionType.TRX_PREAUTH) {

                String cardType = "";

                if (responseFields.get("h") != null) {
                    cardType = responseFields.get("h");
                }

                responseData.setCardType(cardType);

            } else {

                responseData.setStanId(responseFields.get("d") == null ? "" : responseFields.get("d"));
                responseData.setTrxDate(responseFields.get("g") == null ? "" : responseFields.get("g"));

                String cardType = "";

                if (responseFields.get("i") != null) {
                    cardType = responseFields.get("i");
                }

                responseData.setCardType(cardType);
            }

            // Stays null when no reply contained a complete mt2 receipt.
            if (receiptData != null)
                responseData.setReceiptData(receiptData);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. It clears the debug flag and stamps the session time
                // just before the listener sees the result.
                SdkSettings.debugEnabled = false;

                // set the session time.
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                responseListener.onReponseData(responseData);
            }
        });
    }

    /**
     * The request type chooses the action attribute, the url, what is sent as j, which parser
     * reads the reply, which fields fill the result and which message an exception produces.
     */
    public enum TransactionType {
        TRX_VOID, TRX_REFUND, TRX_PREAUTH
    }

}
