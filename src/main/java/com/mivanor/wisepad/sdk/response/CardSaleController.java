/*
 * Runs a card sale over HTTP and turns the reply into one CardSaleResponseData for the listener.
 * The send methods validate their input, work out the amounts, build a tagged XML payload, wrap it
 * in a compressed envelope and start the inherited request. onResponse then unpacks the body,
 * parses it into responseValues and receipt data, checks the status and fills the result. The
 * primaryFlow flag set by the send method decides three things: which tag names are read, which
 * status check runs and whether issuer-script broadcasts go out. A transport error code, or a call
 * to startIncompleteTransaction, sets trxState and sends a status query; ResponseRouter passes its
 * answer to the matching handler, which retries, resends the sale from pendingRequest or delivers.
 * Most results reach the listener on the main thread through the deliver methods, which also
 * unregister both receivers.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.InputException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.AutoReversalResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.InvoiceTrxData;
import com.mivanor.wisepad.sdk.data.LastTransactionResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.PendingRequest;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * State lives both in instance fields and in static SdkSettings and AppPreferences values. The
 * send methods write those static values and onResponse clears session fields there, so another
 * controller running at the same time would read and change the same values.
 */
public class CardSaleController extends HttpRequestThread {

    /**
     * Receives each final result. The send methods refuse to start when it is null, and most later
     * paths call it without checking again.
     */
    private MSWisepadControllerResponseListener responseListener = null;
    private Context context = null;
    /**
     * A single result object is reused for the whole transaction: onResponse fills it, the
     * recovery handlers add to it, and the deliver methods hand this same instance to the
     * listener. Failures inside resendAsSale are reported on a new object instead.
     */
    private CardSaleResponseData responseData = new CardSaleResponseData();
    /**
     * Maps tag names to their text. createSslContext first stores the extracted body under
     * TxMessage. onResponse then clears the map and parseReceiptXml refills it with the plain
     * children of the outer zz element, so a present key means the tag was in this reply. zz
     * itself is stored empty, only to mark that the element was seen.
     */
    private HashMap<String, String> responseValues = new HashMap<>();
    /**
     * Amounts are kept as decimal strings. totalAmount is sent to the server, copied into the
     * result as the transaction amount and saved for the duplicate check.
     * startIncompleteTransaction compares against whatever value an earlier request left here.
     */
    private String totalAmount = "0.00";
    private String baseAmount = "0.00";
    private String tipAmount = "0.00";
    private String convenienceAmount = "0.00";
    /**
     * True after sendCardRequest or sendPreAuthRequest, false after sendSaleRequest or
     * sendTransactionRequest. It picks the receipt tag (p or l) in parseReceiptXml, the status
     * check used, the response keys read in onResponse, and whether issuer-script broadcasts are
     * sent.
     */
    public boolean primaryFlow = true;
    /**
     * Set just before each follow-up request so that ResponseRouter knows which handler gets the
     * answer. In NONE the router drops answers. NETWORK_INTERUPTED_TRX also stops
     * handleResponseBroadcast from delivering, which leaves delivery to the recovery path.
     */
    private TrxState trxState = TrxState.NONE;
    /**
     * On the APP and APK_KIT build targets the send methods create one holding only the network
     * source, which sendTrxRequest reads. startIncompleteTransaction fills in every sale argument
     * so resendAsSale can repeat the sale. On the SDK target the send methods leave it unchanged,
     * possibly null.
     */
    private PendingRequest pendingRequest = null;
    /**
     * Replaced with a new ReceiptData each time parseReceiptXml meets the opening receipt tag and
     * filled from that element's children. onResponse then attaches it to the result.
     */
    public ReceiptData receiptDetails = null;
    /**
     * Reported in the result through setIsPreAuthSale. sendPreAuthRequest sets it from its
     * argument and sendCardRequest from manualEntry. sendSaleRequest only reads it, to decide
     * whether extra fields 3 to 13 go into the request.
     */
    private boolean isPreAuth = false;
    /**
     * Read only on a successful non-primary reply, where one specific partner name, compared
     * ignoring case, selects a different key-to-field mapping.
     */
    private String partnerName = "";
    /**
     * When false, neither receiver is registered or unregistered and the issuer-script broadcasts
     * guarded by it are skipped. onResponse then delivers primary results directly instead of
     * waiting for the response broadcast.
     */
    private boolean registerReceivers = true;
    /**
     * Passed unchanged as the last argument of the auto-reversal request.
     */
    private String lastReference = "";
    /**
     * Holds the receipt element rebuilt from the tags parseReceiptXml recognised, wrapped in
     * ReceiptData tags. It is reset when a receipt element opens and copied into the result as the
     * receipt string on success.
     */
    public String receiptXml = "";

    /**
     * Receivers are registered by the send methods just before the request starts, and only if
     * the flag is true. The default URL is the sale endpoint. Manual and pre-auth requests
     * replace it later.
     */
    public CardSaleController(Context context, MSWisepadControllerResponseListener responseListener, boolean registerReceivers) {
        super(context);
        this.context = context;

        this.responseListener = responseListener;
        this.registerReceivers = registerReceivers;

        this.url = AppPreferences.getPrimaryCredential() + "SaleApi6/api/Sale/sale";

    }

    /**
     * Android throws IllegalArgumentException when asked to unregister a receiver that is not
     * registered. The empty catch lets every end path call this, even after another path already
     * unregistered or when registration itself failed.
     */
    private void unregisterAutoReversalReceiver() {
        if (registerReceivers) {
            try {
                context.unregisterReceiver(autoReversalReceiver);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same guarded, exception-swallowing pattern as the auto-reversal receiver, so repeated calls
     * from different end paths do not throw.
     */
    private void unregisterResponseReceiver() {
        if (registerReceivers) {
            try {
                context.unregisterReceiver(responseReceiver);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Repeats the sale from the arguments saved in pendingRequest, using the session token and
     * transaction id held in SdkSettings. Chip cards go through sendCardRequest, which takes no
     * card holder reference, and all other cards through sendSaleRequest. Fields 3 to 15 are sent
     * empty because pendingRequest keeps only the first two. handleIncompleteResponse calls this
     * when the status query finds no record, or finds one that does not match the stored values.
     */
    private void resendAsSale() {
        try {
            // The card scheme is read from SdkSettings, not from pendingRequest.
            if (SdkSettings.getCardSchemeResult() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                if (registerReceivers) {
                    SdkSettings.setEmvEnabled(true);
                }

                sendCardRequest(SdkSettings.sessionToken, SdkSettings.transactionId, pendingRequest.getSecondaryData(), pendingRequest.getBaseAmount(),
                        pendingRequest.getTipAmount(), pendingRequest.getCardSchemeId(), pendingRequest.getMerchantRef(), pendingRequest.getDeviceSerial(),
                        pendingRequest.getAllowConvenience(), pendingRequest.getRequireSecondary(), pendingRequest.getFeePercent(),
                        pendingRequest.getServicePercent(), pendingRequest.getManualEntry(), pendingRequest.getCashbackEnabled(), pendingRequest.getCashbackAmount(),
                        pendingRequest.getHasExtraFields(), pendingRequest.getExtraField1(), pendingRequest.getExtraField2(), "", "", "", "", "",
                        "", "", "", "", "", "", "", "",
                        pendingRequest.getSource());
            } else {
                sendSaleRequest(SdkSettings.sessionToken, SdkSettings.transactionId, pendingRequest.getSecondaryData(), pendingRequest.getBaseAmount(),
                        pendingRequest.getTipAmount(), pendingRequest.getCardSchemeId(), pendingRequest.getMerchantRef(), pendingRequest.getDeviceSerial(),
                        pendingRequest.getAllowConvenience(), pendingRequest.getRequireSecondary(), pendingRequest.getCardHolderRef(), pendingRequest.getFeePercent(),
                        pendingRequest.getServicePercent(), pendingRequest.getManualEntry(), pendingRequest.getCashbackEnabled(), pendingRequest.getCashbackAmount(),
                        pendingRequest.getHasExtraFields(), pendingRequest.getExtraField1(), pendingRequest.getExtraField2(), "", "", "", "", "",
                        "", "", "", "", "", "", "", "",
                        pendingRequest.getSource());
            }

        } catch (ProcessingException pe) {
            // Errors from the resend are turned into a failed result instead of being thrown back
            // to the router that called this. The result is a new CardSaleResponseData carrying
            // the exception's message, stack trace, error number and code, not the shared
            // responseData.
            Handler handler = new Handler(Looper.getMainLooper());
            final CardSaleResponseData responseData = new CardSaleResponseData();
            responseData.setResponseStatus(false);
            responseData.setResponseFailureReason(pe.getLocalizedMessage());
            responseData.setExceptoinStackTrace(pe.getExceptionStackTrace());
            responseData.setErrorNo(pe.getErrorNo());
            responseData.setErrorCode(pe.getErrorCode());

            // Posted to the main looper so the cleanup and the listener call run on the main
            // thread, in the same order the success paths use: broadcast, clear the session
            // fields, unregister both receivers, then notify the listener.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Send an empty online process result
                    if (registerReceivers) {
                        broadcastIssuerScript(null);
                    }
                    SdkSettings.clearSessionFields();

                    unregisterAutoReversalReceiver();
                    unregisterResponseReceiver();

                    responseListener.onReponseData(responseData);
                }
            });
        } catch (Exception ex) {
            // Any other exception gives a result carrying only the message and the printed stack
            // trace. The error number and code keep whatever defaults CardSaleResponseData has.
            Handler handler = new Handler(Looper.getMainLooper());
            final CardSaleResponseData responseData = new CardSaleResponseData();
            responseData.setResponseStatus(false);
            responseData.setResponseFailureReason(ex.getLocalizedMessage());
            final StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            responseData.setExceptoinStackTrace(stackTrace.toString());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Send an empty online process result
                    if (registerReceivers) {
                        broadcastIssuerScript(null);
                    }
                    SdkSettings.clearSessionFields();

                    unregisterAutoReversalReceiver();
                    unregisterResponseReceiver();

                    responseListener.onReponseData(responseData);
                }
            });
        }
    }

    /**
     * Registered only when registerReceivers is true as the request starts.
     */
    BroadcastReceiver autoReversalReceiver;

    private void registerAutoReversalReceiver() {
        if (registerReceivers) {
            // A new receiver object is created on each registration, so the field always refers to
            // the one registered last, which is the one the unregister method removes.
            autoReversalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The offline decline tag arrives as an intent extra and is passed on
                    // unchanged. It is null when the sender did not include it.
                    String aOfflineDeclineTag = intent.getStringExtra("aOfflineDeclineTag");

                    // The reversal answer goes to a ResponseRouter. The router sends it to
                    // onAutoReversalResponse only because trxState is set to AUTO_REVERSAL_TRX
                    // before the request goes out.
                    AutoReversalRequest autoReversalRequest = new AutoReversalRequest(CardSaleController.this.context, new ResponseRouter());
                    try {
                        trxState = TrxState.AUTO_REVERSAL_TRX;
                        // The reversal reuses the date, amount, STAN and response-code values that
                        // onResponse put into responseData, plus the approval code from
                        // SdkSettings. If sending throws, the exception is dropped and no reversal
                        // result reaches the router.
                        autoReversalRequest.sendTransaction(responseData.getDate(), responseData.getTrxAmount(), SdkSettings.getApprovalCode(),
                                responseData.getStandId(), responseData.getFO39Tag(), aOfflineDeclineTag, lastReference);
                    } catch (Exception ex) {
                    }
                }
            };

            // Register the receiver for the specified action
            IntentFilter filter = new IntentFilter("NOTIFICAION_processAutoReversalCardSaleNotification");
            try {
                // If registration throws, the error is dropped and the transaction continues
                // without this receiver, so no auto-reversal can be triggered for it.
                registerLocalReceiver(autoReversalReceiver, filter);
            } catch (Exception ex) {
            }
        }
    }

    BroadcastReceiver responseReceiver;

    /**
     * When receivers are used, the response broadcast is what completes a primary-flow
     * transaction. In that case onResponse does not deliver, and handleResponseBroadcast does so
     * when the intent arrives.
     */
    private void registerResponseReceiver() {
        if (registerReceivers) {
            responseReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleResponseBroadcast();
                }
            };

            // Register the receiver for the specified action
            IntentFilter filter = new IntentFilter("NOTIFICATION_sendMSResponseListener");
            try {
                registerLocalReceiver(responseReceiver, filter);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The flag overload exists from API 33. NOT_EXPORTED accepts only broadcasts sent from this
     * app; below API 33 the same is asked of senders through a permission only this app holds.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Status check for the primary flow. It returns an empty string only when zz is present,
     * ErrMsg is absent, a is not false and b is 00 or zz, ignoring case. A missing a returns
     * message 20005 rather than throwing, so onResponse still treats the reply as failed. Every
     * other case throws an ErrorResponseException. Example: a is true and b is 05, so it throws
     * message 20016 followed by (05), with error number 100.
     */
    protected String checkResponseStatus()
            throws Exception {
        String result = "";

        // Check zz tag
        String zz = responseValues.get("zz");
        // parseReceiptXml stores zz with an empty value as soon as it sees the element, so null
        // here means the reply had no zz element at all.
        if (zz == null) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
        }

        // Check ErrMsg field
        String errMsg = responseValues.get("ErrMsg");
        // An ErrMsg that is present but empty still counts as failure, with message 20005 and
        // number 103. A non-empty one is passed on as the message with number 100.
        if ((errMsg != null) && (errMsg.length() == 0)) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
        } else if ((errMsg != null) && (errMsg.length() > 0)) {
            throw new ErrorResponseException(errMsg, 100, Constants.getString(context, 20001));
        }

        // Check transaction status flag
        String status = responseValues.get("a");
        // The status is trimmed and compared ignoring case, so a value such as FALSE with spaces
        // around it also fails. Any other value, including an empty one, goes on to the
        // response-code check.
        if (status != null) {
            // Check for a FALSE status
            if (status.trim().equalsIgnoreCase("false")) {
                // Get the error text
                String errText = responseValues.get("c");
                if ((errText != null) && (errText.length() > 0)) {
                    throw new ErrorResponseException(errText, 100, Constants.getString(context, 20001));
                } else {
                    throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
                }
            } else // Check the response code
            {
                String responseCode = "";
                // A missing b is treated like an empty one, and both fail with message 20016 and
                // number 102.
                if (responseValues.get("b") == null) {
                    responseCode = "";
                } else {
                    responseCode = responseValues.get("b");
                }
                if (responseCode.length() == 0) {
                    throw new ErrorResponseException(Constants.getString(context, 20016), 102, Constants.getString(context, 20012));
                } else if ((responseCode.equalsIgnoreCase("zz")) || (responseCode.equalsIgnoreCase("00"))) {
                    result = "";
                } else {
                    throw new ErrorResponseException(Constants.getString(context, 20016) + " (" + responseCode + ")", 100, Constants.getString(context, 20012));
                }
            }
        } else {
            // No status flag: report the data format message
            result = Constants.getString(context, 20005);
        }

        // A non-empty return value becomes onResponse's failure message, but without the changes
        // to event code and error code that a thrown ErrorResponseException would bring.
        return result;
    }

    /**
     * Status check for the non-primary flow. It shares the zz, ErrMsg and false-status rules of
     * checkResponseStatus but ignores the response code in b, so any a that is not false passes. A
     * missing a throws with number 103 here, instead of being returned as a message.
     */
    protected String checkStatusResponse()
            throws Exception {
        // Check zz tag
        String zz = responseValues.get("zz");
        if (zz == null) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
        }

        // Check ErrMsg field
        String errMsg = responseValues.get("ErrMsg");
        if ((errMsg != null) && (errMsg.length() == 0)) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
        } else if ((errMsg != null) && (errMsg.length() > 0)) {
            throw new ErrorResponseException(errMsg, 100, Constants.getString(context, 20001));
        }

        // Check transaction status flag
        String status = responseValues.get("a");
        if (status != null) {
            // Check for a FALSE status
            if (status.trim().equalsIgnoreCase("false")) {
                // Get the error text
                String errText = responseValues.get("c");
                if ((errText != null) && (errText.length() > 0)) {
                    throw new ErrorResponseException(errText, 100, Constants.getString(context, 20001));
                } else {
                    throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
                }
            } else // If we get here - the status is TRUE - fine, ignore and carry on...
            {
                return "";
            }
        } else {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
        }
    }

    /**
     * Completes a transaction when the response broadcast arrives. The TSI, TVR and certif values
     * on the result and its receipt are refreshed from SdkSettings at broadcast time, which is
     * after onResponse ran. The listener is called directly, on the thread that runs onReceive,
     * which Android makes the main thread for receivers registered without a Handler.
     */
    void handleResponseBroadcast() {
        responseData.setTSI(SdkSettings.getSessionToken());
        responseData.setTVR(SdkSettings.getCustomerName());
        responseData.setCertif(SdkSettings.getInvoiceNumber());

        try {
            // The receipt is null when no receipt element has been parsed. The try also drops any
            // other failure while copying, so delivery still happens.
            if (responseData.getReceiptData() != null) {
                responseData.getReceiptData().tsi = SdkSettings.getSessionToken();
                responseData.getReceiptData().tvr = SdkSettings.getCustomerName();
            }
        } catch (Exception ex) {
        }

        unregisterAutoReversalReceiver();
        unregisterResponseReceiver();

        // While network-interrupted recovery runs, the receivers are removed here but the listener
        // is not called, because the recovery path delivers its own result.
        if (trxState != TrxState.NETWORK_INTERUPTED_TRX) {
            responseListener.onReponseData(responseData);
        }
    }

    /**
     * Sends the caller's encXmlData, passed through compressData, as the payload on the
     * non-primary path, with no amount calculation. The transaction id and token must be non-null.
     * Their length() calls run before the try, so a null gives an unwrapped NullPointerException,
     * while failures inside the try become ProcessingException 104.
     */
    public void sendTransactionRequest(String sessionToken, String transactionId, String partnerName,
                                       boolean registerReceivers, String encXmlData, String amount,
                                       boolean isPreAuth, MSWisepadController.NETWORK_SOURCE source)
            throws Exception {
        this.partnerName = partnerName;
        // The flag decides registering as the request starts, unregistering, and whether
        // issuer-script broadcasts are sent.
        this.registerReceivers = registerReceivers;
        // The SdkSettings ids are replaced before validation, so even a rejected call leaves them
        // changed.
        SdkSettings.transactionId = transactionId;
        SdkSettings.sessionToken = sessionToken;
        String act = "";

        // Check transaction id is NOT null
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
        }

        // Check token is NOT null / empty
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
        }

        // Check response handler has been specified
        if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
        }
        Constants.validateNetworkSource(context, source);

        try {
            // The caller's amount is used exactly as given. The check that follows throws
            // ValidationException 108 only when all three saved values match: the last total, the
            // last getApprovalCode() and the last expiryDate, compared trimmed and ignoring case.
            // For example, repeating the same total with unchanged card values is rejected until
            // one of the three changes.
            totalAmount = amount;

            // Check for duplicate transaction
            if (!((AppPreferences.getApiToken().trim().equalsIgnoreCase(totalAmount.trim())) && (AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()))
                    && (AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)))) {
            } else {
                // It is a duplicate
                // Throw a validation exception
                throw new ValidationException(Constants.getString(context, 20008), 108, Constants.getString(context, 20001));
            }

            // Non-primary path: the reply is read with receipt tag l, checkStatusResponse and the
            // non-primary key mapping.
            primaryFlow = false;

            // The isPreAuth argument only picks the act value. It is not stored in the isPreAuth
            // field, so the pre-auth flag reported in the result keeps its previous value.
            if (isPreAuth == false) {
                act = "wm7";
            } else {
                act = "wm54";
            }

            // This envelope is shared by all send methods. Element a holds the compressed token,
            // app version and transaction id, and element b holds the compressed payload.
            StringBuffer msg = new StringBuffer();
            msg.append("<d act="+act+"><a>");
            msg.append("<b>" + Constants.compressMetaData(sessionToken) +"</b>");
            msg.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) +"</c>");
            msg.append("<d>" + Constants.compressMetaData(transactionId) +"</d>");
            msg.append("</a>");
            msg.append("<b><c>" + Constants.compressData(encXmlData, context) +"</c></b>");
            msg.append("</d>");

            doOutput = true;
            jsonMode = true;
            // The envelope goes out wrapped in double quotes. doOutput and jsonMode are inherited
            // request settings and must be set before start().
            body = "\"" + msg.toString() +"\"";

            // Receivers are registered before start() so they already exist before the request can
            // lead to any broadcast. Both register methods do nothing when registerReceivers is
            // false.
            registerResponseReceiver();
            registerAutoReversalReceiver();
            this.start();

            // Keep values for the duplicate check
            AppPreferences.setApiToken(totalAmount);
            // These values are saved only after start() returns, so a failure in start() keeps the
            // previous values and the same request can be tried again.
            AppPreferences.setKeySeven(SdkSettings.getApprovalCode());
            AppPreferences.setDeviceKey(SdkSettings.expiryDate);

            // On the APP and APK_KIT targets a fresh PendingRequest keeps the network source for
            // later status queries. On SDK, or any other target, pendingRequest is left as it was.
            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                pendingRequest = new PendingRequest();
                pendingRequest.setSource(source);
            }
        } catch (ValidationException ve) {
            // ValidationException is rethrown as a new instance with the same message, number and
            // code. Every other exception is wrapped as ProcessingException 104 carrying its stack
            // trace.
            throw new ValidationException(ve.getLocalizedMessage(), ve.getErrorNo(), ve.getErrorCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            ProcessingException pe = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            pe.setExceptionStackTrace(stackTrace.toString());
            throw pe;
        }

    }

    /**
     * Builds and sends the non-primary sale from the card values in SdkSettings and the caller's
     * amounts. The amounts are worked out first, then the duplicate check runs, then the zz
     * payload is built field by field and wrapped in the common envelope. requireSecondary with an
     * empty xmlData throws InputException before the try, so that exception is not wrapped.
     */
    public void sendSaleRequest(String sessionToken, String transactionId, String xmlData, String baseAmount,
                                String tipAmount, String cardSchemeId, String merchantRef, String deviceSerial,
                                Boolean allowConvenience, Boolean requireSecondary, String cardHolderRef, double feePercent,
                                double servicePercent, boolean manualEntry, boolean cashbackApplied, String cashbackAmount, boolean hasExtraFields,
                                String extraField1, String extraField2, String extraField3, String extraField4, String extraField5,
                                String extraField6, String extraField7, String extraField8, String extraField9, String extraField10,
                                String extraField11, String extraField12, String extraField13, String extraField14, String extraField15,
                                MSWisepadController.NETWORK_SOURCE source)
            throws Exception {
        // Check transaction id is NOT null
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
        }

        // Check token is NOT null / empty
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
        }

        // Check xmlData is NOT null / empty
        if ((requireSecondary == true) && (xmlData.length() == 0)) {
            throw new InputException(Constants.getString(context, 20013), 101, Constants.getString(context, 20012));
        }

        // Check response handler has been specified
        if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
        }
        Constants.validateNetworkSource(context, source);

        try {
            // The amounts are staged in fields because calculateAmounts reads baseAmount,
            // tipAmount and convenienceAmount from there and writes totalAmount and tipAmount
            // back. An empty tip becomes 0.00 here, and an empty cashback amount becomes 0.0
            // inside calculateAmounts.
            this.baseAmount = baseAmount;
            totalAmount = "0.00";
            this.tipAmount = (tipAmount.length() == 0) ? "0.00" : tipAmount;
            // The cashback amount is what calculateAmounts adds as the convenience amount when no
            // convenience fee applies. For example, base 50, tip 5 and cashback 10 give a total of
            // 65.00.
            convenienceAmount = cashbackAmount;

            // A convenience fee applies only for a non-manual entry without cashback, with
            // allowConvenience true and a fee percent above zero. allowConvenience is unboxed
            // here, so a null value throws and ends as ProcessingException 104.
            boolean isConvenceEnable = shouldApplyConvenience(feePercent, servicePercent, manualEntry, cashbackApplied, allowConvenience);
            calculateAmounts(isConvenceEnable, feePercent, servicePercent);

            // Check for duplicate transaction
            if (!((AppPreferences.getApiToken().trim().equalsIgnoreCase(totalAmount.trim())) && (AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()))
                    && (AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)))) {
            } else {
                // It is a duplicate
                // Throw a validation exception
                throw new ValidationException(Constants.getString(context, 20008), 108, Constants.getString(context, 20001));
            }

            // A non-empty cardHolderRef changes three things. Field e becomes the approval code, a
            // bar and the reference. The marker switches from C to T. When a convenience fee
            // applies, the total goes back to the bare base amount with tip 0.00, so a base of
            // 100.00 computed to 102.36 is sent as 100.00. The duplicate check above has already
            // used the computed total, while the value saved after start() is this reset one.
            String an = "<an>C</an>";
            String something = SdkSettings.getApprovalCode();
            if (cardHolderRef.length() > 0) {
                something = something + "|" + cardHolderRef;
                an = "<an>T</an>";
                if (isConvenceEnable) {
                    totalAmount = baseAmount;
                    this.tipAmount = "0.00";
                }
            }

            // Optional parts are appended with a bar separator only when present. With no card
            // holder, b is just expiryDate; with no card number, h is just referenceId.
            String expiry = SdkSettings.expiryDate;
            if ((SdkSettings.cardHolder != null) && (SdkSettings.cardHolder.length() > 0)) {
                expiry = expiry + "|" + SdkSettings.cardHolder;
            }

            String referenceId = SdkSettings.referenceId;
            if (SdkSettings.cardNumber != null && SdkSettings.cardNumber.length() > 0){
                referenceId = referenceId + "|" + SdkSettings.cardNumber;
            }

            // Here the ids are written to SdkSettings only after validation and the duplicate
            // check, unlike sendTransactionRequest.
            SdkSettings.transactionId = transactionId;
            SdkSettings.sessionToken = sessionToken;

            primaryFlow = false;

            // Values are concatenated into the markup exactly as given; only d is wrapped in
            // CDATA. p and q are always empty and r is always N in this request.
            String zzTag = "<zz><a>" + SdkSettings.merchantId + "</a>"
                    +"<b>" + expiry + "</b>"
                    +"<c>" + xmlData + "</c>"
                    +"<d><![CDATA[" + SdkSettings.getCardData() + "]]></d>"
                    +"<e>" + something + "</e>"
                    +"<f>" + SdkSettings.getBankName() + "</f>"
                    +"<g>" + SdkSettings.pinData + "</g>"
                    +"<h>" + referenceId + "</h>"
                    +"<i>" + totalAmount + "</i>"
                    +"<j>" + cardSchemeId + "</j>"
                    +"<k>" + merchantRef + "</k>"
                    +"<l>" + deviceSerial + "</l>"
                    +"<m>" + SdkSettings.getCardBrand() + "</m>"
                    +"<n>" + this.baseAmount + "</n>"
                    +"<o>" + this.tipAmount + "</o>"
                    +"<p></p>"
                    +"<q></q>"
                    +"<r>N</r>";
            // The cashback elements appear only when cashbackApplied is true. A non-zero amount
            // sends s with the amount and t as Y; a zero amount sends an empty s and t as N. An
            // empty or non-numeric cashbackAmount makes parseDouble throw, which ends as
            // ProcessingException 104.
            if(cashbackApplied){
                if(Double.parseDouble(cashbackAmount) != 0.0){
                    zzTag = zzTag + "<s>" + cashbackAmount + "</s><t>Y</t>";
                }else{
                    zzTag = zzTag + "<s></s>"
                            +"<t>N</t>";
                }

            }
            // aa, from getPinRequired(), is always sent, whatever the flags.
            zzTag = zzTag + "<aa>" + SdkSettings.getPinRequired() + "</aa>";


            // Only the first two extra fields depend on hasExtraFields. The rest depend on the
            // isPreAuth field or are always sent.
            if (hasExtraFields) {
                zzTag = zzTag + "<z>" + extraField1 + "</z>";
                zzTag = zzTag + "<ac>" + extraField2 + "</ac>";
            }

            // Fields 4 to 13 are added only when the isPreAuth field is false. That field holds
            // whatever the last sendPreAuthRequest or sendCardRequest on this instance left, and
            // is false on a new instance. Field 3 is added only when it is non-empty.
            if(isPreAuth==false){
                zzTag = zzTag + "<ad>" + extraField4 + "</ad>"
                        +"<ae>" + extraField5 + "</ae>"
                        +"<af>" + extraField6 + "</af>"
                        +"<ag>" + extraField7 + "</ag>"
                        +"<ah>" + extraField8 + "</ah>"
                        +"<ai>" + extraField9 + "</ai>"
                        +"<aj>" + extraField10 + "</aj>"
                        +"<ak>" + extraField11 + "</ak>"
                        +"<al>" + extraField12 + "</al>"
                        +"<am>" + extraField13 + "</am>";
                if(extraField3.length()>0){
                    zzTag = zzTag + "<aq>" + extraField3 + "</aq>";
                }
            }
            // Fields 15 and 14 are always sent, in that order, under ao and ap, followed by the
            // key-loaded value under ar.
            zzTag = zzTag + "<ao>" + extraField15 + "</ao>";
            zzTag = zzTag + "<ap>" + extraField14 + "</ap>";
            zzTag = zzTag + "<ar>" + SdkSettings.getKeyLoaded() + "</ar>";

            // The an marker is added only when a convenience fee applies; otherwise neither C nor
            // T is sent.
            if (isConvenceEnable) {
                zzTag = zzTag + an;
            }
            // aw is always empty, and bo carries cashbackApplied as the text true or false.
            zzTag += "<aw></aw>";
            zzTag = zzTag + "<bo>" + cashbackApplied + "</bo>";
            zzTag += "</zz>";

            String act;
            // Apart from turning off the convenience fee, manualEntry only picks the act value
            // here. This method never changes the endpoint.
            if(manualEntry==false){
                act = "wm7";
            }else{
                act = "wm54";
            }

            StringBuffer msg = new StringBuffer();
            msg.append("<d act="+act+"><a>");
            msg.append("<b>" + Constants.compressMetaData(sessionToken) +"</b>");
            msg.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) +"</c>");
            msg.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) +"</d>");
            msg.append("</a>");
            msg.append("<b><c>" + Constants.compressData(zzTag, context) +"</c></b>");
            msg.append("</d>");

            doOutput = true;
            jsonMode = true;
            body = "\"" + msg.toString() +"\"";

            // As in the other send methods, the receivers are registered first and start() is
            // called after them.
            registerResponseReceiver();
            registerAutoReversalReceiver();
            this.start();

            // Keep values for the duplicate check
            AppPreferences.setApiToken(totalAmount);
            AppPreferences.setKeySeven(SdkSettings.getApprovalCode());
            AppPreferences.setDeviceKey(SdkSettings.expiryDate);

            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                pendingRequest = new PendingRequest();
                pendingRequest.setSource(source);
            }
        } catch (ValidationException ve) {
            throw new ValidationException(ve.getLocalizedMessage(), ve.getErrorNo(), ve.getErrorCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            ProcessingException pe = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            pe.setExceptionStackTrace(stackTrace.toString());
            throw pe;
        }
    }

    /**
     * Primary-path counterpart of sendTransactionRequest. It sends the caller's encXmlData with no
     * amount calculation, but it also stores isPreAuth, adds SdkSettings.amount beside the
     * payload, and moves the request to the getCredentialEight() endpoint when isPreAuth is true.
     * The ids are written to SdkSettings before validation, as in sendTransactionRequest.
     */
    public void sendPreAuthRequest(String sessionToken, String transactionId, String partnerName,
                                   boolean registerReceivers, String encXmlData, String amount,
                                   boolean isPreAuth, MSWisepadController.NETWORK_SOURCE source)
            throws Exception {
        this.partnerName = partnerName;
        this.registerReceivers = registerReceivers;
        SdkSettings.transactionId = transactionId;
        SdkSettings.sessionToken = sessionToken;
        String act = "";

        // Check transaction id is NOT null
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
        }

        // Check token is NOT null / empty
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
        }

        // Check response handler has been specified
        if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
        }
        Constants.validateNetworkSource(context, source);

        try {
            totalAmount = amount;

            // Check for duplicate transaction
            if (!((AppPreferences.getApiToken().trim().equalsIgnoreCase(totalAmount.trim())) && (AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()))
                    && (AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)))) {
            } else {
                // It is a duplicate
                // Throw a validation exception
                throw new ValidationException(Constants.getString(context, 20008), 108, Constants.getString(context, 20001));
            }

            // Primary path: the reply is read with receipt tag p, checkResponseStatus and the
            // primary key mapping.
            primaryFlow = true;

            if (isPreAuth == false) {
                act = "wm8";
            } else {
                act = "wm55";
            }

            this.isPreAuth = isPreAuth;

            StringBuffer msg = new StringBuffer();
            msg.append("<d act="+act+"><a>");
            msg.append("<b>" + Constants.compressMetaData(sessionToken) +"</b>");
            msg.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) +"</c>");
            msg.append("<d>" + Constants.compressMetaData(transactionId) +"</d>");
            msg.append("</a>");
            msg.append("<b><c>" + Constants.compressData(encXmlData, context) +"</c>");
            // Unlike the non-primary envelope, b also carries d with SdkSettings.amount, and that
            // value is not compressed.
            msg.append("<d>" + SdkSettings.amount+"</d></b>");
            msg.append("</d>");

            // Only a true isPreAuth changes the endpoint. A false one keeps the URL from the
            // constructor, or from an earlier call on this instance.
            if(isPreAuth){
                this.url = AppPreferences.getCredentialEight();
            }

            doOutput = true;
            jsonMode = true;
            body = "\"" + msg.toString() +"\"";

            registerResponseReceiver();
            registerAutoReversalReceiver();
            this.start();

            // Keep values for the duplicate check
            AppPreferences.setApiToken(totalAmount);
            AppPreferences.setKeySeven(SdkSettings.getApprovalCode());
            AppPreferences.setDeviceKey(SdkSettings.expiryDate);

            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                pendingRequest = new PendingRequest();
                pendingRequest.setSource(source);
            }
        } catch (ValidationException ve) {
            throw new ValidationException(ve.getLocalizedMessage(), ve.getErrorNo(), ve.getErrorCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            ProcessingException pe = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            pe.setExceptionStackTrace(stackTrace.toString());
            throw pe;
        }
    }

    /**
     * Primary-path sale built from the card values in SdkSettings. It follows sendSaleRequest step
     * for step, with four differences: the tag layout, the card brand deciding the T marker
     * instead of a card holder reference, manualEntry deciding whether fields 3 to 13 are added,
     * and a manual entry also setting isPreAuth and switching the endpoint.
     */
    public void sendCardRequest(String sessionToken, String transactionId, String xmlData, String baseAmount,
                                String tipAmount, String cardSchemeId, String merchantRef, String deviceSerial,
                                Boolean allowConvenience, Boolean requireSecondary, double feePercent,
                                double servicePercent, boolean manualEntry, boolean cashbackApplied, String cashbackAmount, boolean hasExtraFields,
                                String extraField1, String extraField2, String extraField3, String extraField4, String extraField5,
                                String extraField6, String extraField7, String extraField8, String extraField9, String extraField10,
                                String extraField11, String extraField12, String extraField13, String extraField14, String extraField15,
                                MSWisepadController.NETWORK_SOURCE source)
            throws Exception {
        // Check transaction id is NOT null
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
        }

        // Check token is NOT null / empty
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
        }

        // Check xmlData is NOT null / empty
        if ((requireSecondary == true) && (xmlData.length() == 0)) {
            throw new InputException(Constants.getString(context, 20013), 101, Constants.getString(context, 20012));
        }

        // Check response handler has been specified
        if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
        }
        Constants.validateNetworkSource(context, source);

        String act = "";

        try {
            this.baseAmount = baseAmount;
            totalAmount = "0.00";
            this.tipAmount = (tipAmount.length() == 0) ? "0.00" : tipAmount;
            convenienceAmount = cashbackAmount;

            boolean isConvenceEnable = shouldApplyConvenience(feePercent, servicePercent, manualEntry, cashbackApplied, allowConvenience);
            calculateAmounts(isConvenceEnable, feePercent, servicePercent);

            // Check for duplicate transaction
            if (!((AppPreferences.getApiToken().trim().equalsIgnoreCase(totalAmount.trim())) && (AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()))
                    && (AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)))) {
            } else {
                // It is a duplicate
                // Throw a validation exception
                throw new ValidationException(Constants.getString(context, 20008), 108, Constants.getString(context, 20001));
            }

            // A card brand value starting with 34 or 37 switches the marker to T. When a
            // convenience fee applies, it also resets the total to the base amount with tip 0.00.
            // A null brand throws here and ends as ProcessingException 104.
            String cardBrand = SdkSettings.getCardBrand();

            // In this payload the marker sits in tag ao, not an as in sendSaleRequest.
            String an = "<ao>C</ao>";
            if (cardBrand.startsWith("34") || cardBrand.startsWith("37")) {
                if (isConvenceEnable) {
                    totalAmount = baseAmount;
                    this.tipAmount = "0.00";
                }
                an = "<ao>T</ao>";
            }

            SdkSettings.transactionId = transactionId;
            SdkSettings.sessionToken = sessionToken;

            primaryFlow = true;

            // k carries the baseAmount argument as passed, while f and l carry the values set by
            // calculateAmounts. The same values sit under different tag letters than in
            // sendSaleRequest.
            String zzTag = "<zz><a>" + SdkSettings.merchantId + "</a>"
                    + "<b>" + xmlData + "</b>"
                    + "<c>" + SdkSettings.getCardData() + "</c>"
                    + "<d>" + SdkSettings.getApprovalCode() + "</d>"
                    + "<e>" + SdkSettings.getBankName() + "</e>"
                    + "<f>" + totalAmount + "</f>"
                    + "<g>" + cardSchemeId + "</g>"
                    + "<h>" + merchantRef + "</h>"
                    + "<i>" + deviceSerial + "</i>"
                    + "<j>" + cardBrand + "</j>"
                    + "<k>" + baseAmount + "</k>"
                    + "<l>" + this.tipAmount + "</l>"
                    + "<m>" + SdkSettings.getOrderAmount() + "</m>"
                    + "<n>" + SdkSettings.getInvoiceNumber() + "</n>"
                    + "<o>" + SdkSettings.getPinBlock() + "</o>"
                    + "<p>" + SdkSettings.getCustomerName() + "</p>"
                    + "<q>" + SdkSettings.getSessionToken() + "</q>"
                    + "<r></r>"
                    + "<s></s>"
                    + "<t>N</t>";
            // Same cashback rule as sendSaleRequest, under u and v.
            if (cashbackApplied) {
                if (Double.parseDouble(cashbackAmount) != 0.0) {
                    zzTag = zzTag + "<u>" + cashbackAmount + "</u><v>Y</v>";
                }else{
                    zzTag = zzTag + "<u></u>"
                            +"<v>N</v>";
                }

            }

            if (hasExtraFields) {
                zzTag = zzTag + "<ab>" + extraField1 + "</ab>";
                zzTag = zzTag + "<ad>" + extraField2 + "</ad>";
            }
            // Here the manualEntry argument, not the isPreAuth field, decides whether fields 3 to
            // 13 are added.
            if(manualEntry==false){
                zzTag = zzTag + "<ae>" + extraField4 + "</ae>"
                        +"<af>" + extraField5 + "</af>"
                        +"<ag>" + extraField6 + "</ag>"
                        +"<ah>" + extraField7 + "</ah>"
                        +"<ai>" + extraField8 + "</ai>"
                        +"<aj>" + extraField9 + "</aj>"
                        +"<ak>" + extraField10 + "</ak>"
                        +"<al>" + extraField11 + "</al>"
                        +"<am>" + extraField12 + "</am>"
                        +"<an>" + extraField13 + "</an>";
                if(extraField3.length()>0){
                    zzTag = zzTag + "<ar>" + extraField3 + "</ar>";
                }
            }
            // Fields 15 and 14 go under ap and aq, and the key-loaded value under as, one letter
            // later than in sendSaleRequest.
            zzTag = zzTag + "<ap>" + extraField15 + "</ap>";
            zzTag = zzTag + "<aq>" + extraField14 + "</aq>";
            zzTag = zzTag + "<as>" + SdkSettings.getKeyLoaded() + "</as>";

            if (isConvenceEnable) {
                zzTag = zzTag + an;
            }
            zzTag += "<ax></ax>";
            zzTag = zzTag + "<bo>" + cashbackApplied + "</bo>";
            zzTag += "</zz>";
            if(manualEntry==false){
                act = "wm8";
            }else{
                act = "wm55";
            }

            // A manual entry is reported to the listener as a pre-auth sale through this field.
            isPreAuth = manualEntry;

            StringBuffer msg = new StringBuffer();
            msg.append("<d act="+act+"><a>");
            msg.append("<b>" + Constants.compressMetaData(sessionToken) +"</b>");
            msg.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) +"</c>");
            msg.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) +"</d>");
            msg.append("</a>");
            msg.append("<b><c>" + Constants.compressData(zzTag, context) +"</c>");
            // As in sendPreAuthRequest, SdkSettings.amount is sent uncompressed beside the
            // payload.
            msg.append("<d>" + SdkSettings.amount+"</d></b>");
            msg.append("</d>");

            // Only a manual entry changes the endpoint, to the same one sendPreAuthRequest uses
            // for pre-auth.
            if(manualEntry){
                this.url = AppPreferences.getCredentialEight();
            }

            doOutput = true;
            jsonMode = true;
            body = "\"" + msg.toString() +"\"";

            registerResponseReceiver();
            registerAutoReversalReceiver();
            this.start();

            // Keep values for the duplicate check
            AppPreferences.setApiToken(totalAmount);
            AppPreferences.setKeySeven(SdkSettings.getApprovalCode());
            AppPreferences.setDeviceKey(SdkSettings.expiryDate);

            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                pendingRequest = new PendingRequest();
                pendingRequest.setSource(source);
            }
        } catch (ValidationException ve) {
            throw new ValidationException(ve.getLocalizedMessage(), ve.getErrorNo(), ve.getErrorCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            ProcessingException pe = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            pe.setExceptionStackTrace(stackTrace.toString());
            throw pe;
        }
    }

    /**
     * Turns the finished HTTP call into a result. The transport event and code are checked first.
     * Only when they give no message is the body unpacked, parsed and status-checked, and any
     * failure along the way becomes the message. A non-empty message means failure and an empty
     * one means success. errorNo keeps the transport code even after parsing errors, and a
     * non-zero value starts network-interrupted recovery instead of delivering.
     */
    @Override
    public void onResponse(String responseBody, String event, String eventCode)
    {
        String message = "";
        int errorNo = 0;
        String errorCode = "";

        boolean result = false;

        // Clear all the SDK settings
        SdkSettings.clearSessionFields();

        // Check the event code
        if ((eventCode != null) && (eventCode.length() > 0) && (eventCode.equalsIgnoreCase("803"))) {
            // Codes 803 and 804 get their own text with the code formatted in. Any other code uses
            // the event text, so a non-empty event on its own marks the call as failed and the
            // body is never read.
            message = String.format(Constants.getString(context, 803), eventCode);
        } else if ((eventCode != null) && (eventCode.length() > 0) && (eventCode.equalsIgnoreCase("804"))) {
            message = String.format(Constants.getString(context, 804), eventCode);
        } else {
            message = event;
        }

        // Check event code for error number
        if ((eventCode != null) && (eventCode.length() > 0)) {
            // Any non-empty code becomes errorNo, which later decides between normal failure
            // handling and recovery. For example, event code 804 gives errorNo 804 and starts the
            // network-interrupted query. The code must be numeric, because parseInt runs outside
            // the try.
            errorNo = Integer.parseInt(eventCode);
            errorCode = Constants.getString(context, 20037);
        } else {
            // With no code, eventCode becomes 0, so the parseInt later on the failure path always
            // gets a number.
            eventCode = "0";
            errorNo = 0;
            errorCode = "";
        }

        try {
            // Only try body if there is no event message
            if ((message.length() == 0)) {
                // createSslContext either returns an empty string or throws. When it returns, it
                // has put the extracted body under TxMessage.
                message = createSslContext(responseBody);

                if (message.length() == 0) {
                    String data = responseValues.get("TxMessage");
                    if (data == null) {
                        message = Constants.getString(context, 20005);
                    } else {
                        // The map is cleared before parsing so only this reply's values remain.
                        // TxMessage itself is dropped, since it has already been read.
                        responseValues.clear();
                        message = parseReceiptXml(data);

                        /* Check response 'a' tag status */
                        if (message.length() == 0) {
                            // parseReceiptXml either returns an empty string or throws, so the
                            // status check always runs after a successful parse.
                            if (primaryFlow) {
                                message = checkResponseStatus();
                            } else {
                                message = checkStatusResponse();
                            }
                        }
                    }
                }
            }
        } catch (ErrorResponseException e) {
            // Parsing and status errors replace eventCode and errorCode but not errorNo, so with
            // no transport code they take the normal failure path rather than recovery.
            eventCode = "" + e.getErrorNo();
            errorCode = e.getErrorCode();

            message = e.getMessage();
        } catch (ProcessingException e) {
            eventCode = "" + e.getErrorNo();
            errorCode = e.getErrorCode();

            message = e.getMessage();
        } catch (Exception ex) {
            // Any other exception, such as an XmlPullParserException from a malformed body,
            // becomes message 20016 with code 102.
            ex.printStackTrace();
            errorCode = Constants.getString(context, 20012);
            message = Constants.getString(context, 20016);
            eventCode = "102";
        }

        // Set final data
        responseData.setTrxAmount(totalAmount);
        responseData.setCardSchemeResults(SdkSettings.getCardSchemeResult());
        responseData.setCardSource(SdkSettings.getCardSource());
        responseData.setCreditCardNo(SdkSettings.getTransactionType());
        responseData.setCardHolderName(SdkSettings.getCardData());
        responseData.setExpiryDate(SdkSettings.getBankName());
        responseData.setFirst4Digits(SdkSettings.getCardBrand());
        responseData.setLast4Digits(SdkSettings.getApprovalCode());
        responseData.setServiceCode(SdkSettings.getTransactionStatus());
        responseData.setTVR(SdkSettings.getCustomerName());
        responseData.setTSI(SdkSettings.getSessionToken());
        responseData.setDeviceId(SdkSettings.getExpiryDate());
        responseData.setApplicationName(SdkSettings.getPinBlock());
        responseData.setAppIdentifier(SdkSettings.getOrderAmount());
        responseData.setCertif(SdkSettings.getInvoiceNumber());
        responseData.setPin(SdkSettings.getApproved());
        responseData.setSignatureRequired(SdkSettings.getConnected());
        responseData.setReceiptData(receiptDetails);
        responseData.setIsPreAuthSale(isPreAuth);

        if (message.length() > 0) {
            /* Only for failed transaction */

            String switchCardType = "";
            String trxDate = "";
            String fO39Tag = "";

            // The card type key depends on the flow: q for non-primary and j for primary replies.
            // Both stay empty when no body was parsed.
            if (!primaryFlow) {
                if (responseValues.get("q") != null) {
                    switchCardType = responseValues.get("q");
                }
            } else {
                if (responseValues.get("j") != null) {
                    switchCardType = responseValues.get("j");
                }
            }

            // Date g and response code b are kept on failure too, because the auto-reversal
            // receiver later reads them back from responseData.
            trxDate = responseValues.get("g") == null ? "" : responseValues.get("g");
            fO39Tag = responseValues.get("b") == null ? "" : responseValues.get("b");

            responseData.setSwitchCardType(switchCardType);
            responseData.setCardType(switchCardType);

            responseData.setResponseStatus(result);
            responseData.setResponseFailureReason(message);

            // Set other values
            responseData.setFO39Tag(fO39Tag);
            responseData.setResponseCode(fO39Tag);
            responseData.setDate(trxDate);

            // errorNo 0 means the failure came from the body, the status check or the event text,
            // not from a transport code.
            if (errorNo == 0) {
                try {
                    // On the primary flow with receivers, the issuer script from k is broadcast,
                    // or null when k is empty or missing. The final result then waits for the
                    // response broadcast.
                    if ((primaryFlow) && (registerReceivers == true)) {
                        String issuerScript = "";
                        if (responseValues.get("k") != null) {
                            issuerScript = responseValues.get("k");
                        }

                        if (issuerScript.length() > 0) {
                            broadcastIssuerScript(issuerScript);
                        }
                        else {
                            broadcastIssuerScript(null);
                        }
                    }
                } catch (Exception ex) {
                }

                responseData.setErrorCode(errorCode);

                // eventCode is numeric here: the transport's code, 0, or an exception's error
                // number.
                if ((eventCode != null) && (eventCode.length() > 0)) {
                    responseData.setErrorNo(Integer.parseInt(eventCode));
                }
            } else {
                responseData.setErrorCode(Constants.getString(context, 20037));
                responseData.setErrorNo(errorNo);
            }

            /* Check for Network Time out Error Code to handle */
            if (errorNo != 0) {
                // A transport code starts recovery. trxState tells the router to use
                // handleNetworkInterruptedResponse and stops handleResponseBroadcast from
                // delivering. On the primary flow a null issuer script is broadcast even when
                // registerReceivers is false.
                trxState = TrxState.NETWORK_INTERUPTED_TRX;
                if (primaryFlow) {
                    // Broadcast an empty issuer script
                    broadcastIssuerScript(null);
                }

                try {
                    // The 3000 ms pause blocks whichever thread runs onResponse before the query
                    // starts. An interrupt only cuts the wait short.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The first query has type 1. Later retries take their number from the retry count
                // in the returned record.
                sendTrxRequest(AppPreferences.getKeyFour(), 1);
            } else {
                // Without a transport code, non-primary failures are delivered at once, and
                // primary ones only when receivers are off. With receivers on, the response
                // broadcast triggers delivery.
                if (primaryFlow) {
                    if (registerReceivers == false) {
                        deliverCardSaleResult(responseData, true);
                    }
                } else {
                    deliverCardSaleResult(responseData, true);
                }
            }
        } else {
            /* Only for Successful transaction */
            result = true;
            // The three stored values are blanked on success. The recovery handlers compare the
            // status-query record against these same preferences.
            AppPreferences.setApiKey("");
            AppPreferences.setSecretKey("");
            AppPreferences.setAuthKey("");

            responseData.setResponseStatus(result);
            responseData.setCardSaleApprovedMessage("Approved");

            if (primaryFlow) {
                // Primary replies map r, s and t to MID, TID and batch; d, e and f to STAN, RRN
                // and auth code; g to the date; j to the card type and k to the issuer script. h
                // goes to SdkSettings.label rather than to the result, and q feeds the auto-void
                // receipt flag.
                String MID = responseValues.get("r") == null ? "" : responseValues.get("r");
                String TID = responseValues.get("s") == null ? "" : responseValues.get("s");
                String BatchNo = responseValues.get("t") == null ? "" : responseValues.get("t");
                String StanNo = responseValues.get("d") == null ? "" : responseValues.get("d");
                String RRNo = responseValues.get("e") == null ? "" : responseValues.get("e");
                String AuthCode = responseValues.get("f") == null ? "" : responseValues.get("f");
                String TrxDate = responseValues.get("g") == null ? "" : responseValues.get("g");
                String BankName = responseValues.get("h") == null ? "" : responseValues.get("h");
                String EmvCardExpdate = responseValues.get("i") == null ? "" : responseValues.get("i");
                String SwitchCardType = responseValues.get("j") == null ? "" : responseValues.get("j");
                String issuerScript = responseValues.get("k") == null ? "" : responseValues.get("k");
                String VoucherNo = responseValues.get("u") == null ? "" : responseValues.get("u");
                String fO39Tag = responseValues.get("b") == null ? "" : responseValues.get("b");
                String receiptEnabledForAutoVoid = responseValues.get("q") == null ? "" : responseValues.get("q");
                String cardBalanceAmount = responseValues.get("q") == null ? "" : responseValues.get("q");
                String cardBalance = responseValues.get("aa") == null ? "" : responseValues.get("aa");

                responseData.setMID(MID);
                responseData.setTID(TID);
                responseData.setBatchNo(BatchNo);
                responseData.setStandId(StanNo);
                responseData.setRRNO(RRNo);
                responseData.setAuthCode(AuthCode);
                responseData.setDate(TrxDate);
                SdkSettings.label = BankName;
                responseData.setEmvCardExpdate(EmvCardExpdate);
                responseData.setSwitchCardType(SwitchCardType);
                responseData.setVoucherNo(VoucherNo);
                responseData.setReceiptEnabledForAutoVoid(receiptEnabledForAutoVoid);
                responseData.setStrReceiptData(receiptXml);
                responseData.setFO39Tag(fO39Tag);
                responseData.setResponseCode(fO39Tag);
                responseData.setCardType(SwitchCardType);

                responseData.setCardBalance(cardBalance);

                // With receivers, the print and contactless flags are set and the issuer script is
                // broadcast, and delivery waits for the response broadcast. Without receivers, the
                // result is delivered here.
                if (registerReceivers) {
                    SdkSettings.setPrintEnabled(receiptEnabledForAutoVoid);
                    SdkSettings.setContactless(true);

                    broadcastIssuerScript(issuerScript);
                } else {
                    deliverCardSaleResult(responseData, true);
                }
            } else {
                // Non-primary replies use one of two key mappings. The special one reads MID, TID
                // and batch from h, i and j and the voucher from k. The default one reads them
                // from m, n and o, the voucher from p, and also fills the response code, card
                // type, ticket and balance fields.
                if (partnerName.equalsIgnoreCase("bajaj")) {
                    String StanNo = responseValues.get("d") == null ? "" : responseValues.get("d");
                    String RRNo = responseValues.get("e") == null ? "" : responseValues.get("e");
                    String AuthCode = responseValues.get("f") == null ? "" : responseValues.get("f");
                    String TrxDate = responseValues.get("g") == null ? "" : responseValues.get("g");
                    String VoucherNo = responseValues.get("k") == null ? "" : responseValues.get("k");
                    String MID = responseValues.get("h") == null ? "" : responseValues.get("h");
                    String TID = responseValues.get("i") == null ? "" : responseValues.get("i");
                    String BatchNo = responseValues.get("j") == null ? "" : responseValues.get("j");

                    responseData.setStandId(StanNo);
                    responseData.setRRNO(RRNo);
                    responseData.setAuthCode(AuthCode);
                    responseData.setDate(TrxDate);
                    responseData.setVoucherNo(VoucherNo);
                    responseData.setMID(MID);
                    responseData.setTID(TID);
                    responseData.setBatchNo(BatchNo);
                    responseData.setStrReceiptData(receiptXml);
                } else {
                    String StanNo = responseValues.get("d") == null ? "" : responseValues.get("d");
                    String RRNo = responseValues.get("e") == null ? "" : responseValues.get("e");
                    String AuthCode = responseValues.get("f") == null ? "" : responseValues.get("f");
                    String TrxDate = responseValues.get("g") == null ? "" : responseValues.get("g");
                    String VoucherNo = responseValues.get("p") == null ? "" : responseValues.get("p");
                    String receiptEnabledForAutoVoid = responseValues.get("q") == null ? "" : responseValues.get("q");
                    String MID = responseValues.get("m") == null ? "" : responseValues.get("m");
                    String TID = responseValues.get("n") == null ? "" : responseValues.get("n");
                    String BatchNo = responseValues.get("o") == null ? "" : responseValues.get("o");
                    String fO39Tag = responseValues.get("b") == null ? "" : responseValues.get("b");

                    String cardTikectNo = responseValues.get("v") == null ? "" : responseValues.get("v");
                    String cardBalanceAmount = responseValues.get("w") == null ? "" : responseValues.get("w");
                    String cardBalance = responseValues.get("aa") == null ? "" : responseValues.get("aa");

                    responseData.setStandId(StanNo);
                    responseData.setRRNO(RRNo);
                    responseData.setAuthCode(AuthCode);
                    responseData.setDate(TrxDate);
                    responseData.setVoucherNo(VoucherNo);
                    responseData.setMID(MID);
                    responseData.setTID(TID);
                    responseData.setBatchNo(BatchNo);
                    responseData.setStrReceiptData(receiptXml);
                    responseData.setFO39Tag(fO39Tag);
                    responseData.setResponseCode(fO39Tag);
                    responseData.setSwitchCardType(receiptEnabledForAutoVoid);
                    responseData.setCardType(receiptEnabledForAutoVoid);

                    responseData.setmCardTicketNo(cardTikectNo);
                    responseData.setmCardBalanceAmount(cardBalanceAmount);
                    responseData.setCardBalance(cardBalance);
                }
                // Non-primary successes are always delivered here, with no issuer-script
                // broadcast.
                deliverCardSaleResult(responseData, true);
            }
        }
    }

    /**
     * Final step of most paths, posted to the main looper so the listener runs on the main thread.
     * In order, it optionally clears the stored key four value that status queries use, resets
     * debugEnabled, stamps sessionTimeout with the current time, removes both receivers and hands
     * over the result. clearKeyFour is false only where a failed status query is delivered, which
     * leaves that key in place.
     */
    private void deliverCardSaleResult(final CardSaleResponseData responseData, final boolean clearKeyFour) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clearKeyFour) {
                    AppPreferences.setKeyFour("");
                }

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();

                unregisterAutoReversalReceiver();
                unregisterResponseReceiver();
                responseListener.onReponseData(responseData);
            }
        });
    }

    /**
     * Same steps as deliverCardSaleResult, but the listener receives the InvoiceTrxData from the
     * status query itself rather than responseData.
     */
    private void deliverInvoiceResult(final InvoiceTrxData responseData, final boolean clearKeyFour) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clearKeyFour) {
                    AppPreferences.setKeyFour("");
                }

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();

                unregisterAutoReversalReceiver();
                unregisterResponseReceiver();
                responseListener.onReponseData(responseData);
            }
        });
    }

    /**
     * Same steps, but it copies the identifiers from the last-transaction record into the shared
     * responseData. It also blanks the EMV expiry and switch card type, and delivers responseData
     * instead of the record.
     */
    private void deliverLastTransactionResult(final LastTransactionResponseData responseData, final boolean clearKeyFour) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clearKeyFour) {
                    AppPreferences.setKeyFour("");
                }

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();

                CardSaleController.this.responseData.setMID(responseData.getMID());
                CardSaleController.this.responseData.setTID(responseData.getTID());
                CardSaleController.this.responseData.setBatchNo(responseData.getBatchNo());
                CardSaleController.this.responseData.setStandId(responseData.getStanNo());
                CardSaleController.this.responseData.setRRNO(responseData.getRRNo());
                CardSaleController.this.responseData.setAuthCode(responseData.getAuthNo());
                CardSaleController.this.responseData.setDate(responseData.getTrxDate());
                CardSaleController.this.responseData.setEmvCardExpdate("");
                CardSaleController.this.responseData.setSwitchCardType("");
                CardSaleController.this.responseData.setVoucherNo(responseData.getVoucherNo());
                CardSaleController.this.responseData.setCardType(responseData.getCardType());
                unregisterAutoReversalReceiver();
                unregisterResponseReceiver();
                responseListener.onReponseData(CardSaleController.this.responseData);
            }
        });
    }

    /**
     * Instead of sending a sale, saves its arguments and first queries the transaction status. It
     * validates as the send methods do, but runs the duplicate check on the totalAmount left by
     * earlier requests rather than on these arguments. Every argument goes into a new
     * PendingRequest, then a status query of type 3 is sent. handleIncompleteResponse either
     * reports the transaction it finds or calls resendAsSale with the saved arguments.
     */
    public void startIncompleteTransaction(String sessionToken, String transactionId, String xmlData, String baseAmount,
                                           String tipAmount, String cardSchemeId, String merchantRef, String deviceSerial,
                                           Boolean allowConvenience, Boolean requireSecondary, String cardHolderRef, double feePercent,
                                           double servicePercent, boolean manualEntry, boolean cashbackApplied, String cashbackAmount, boolean hasExtraFields,
                                           String extraField11, String extraField22, MSWisepadController.NETWORK_SOURCE source)
            throws Exception {
        // Check transaction id is NOT null
        if (transactionId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
        }

        // Check token is NOT null / empty
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
        }

        // Check response handler has been specified
        if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
        }
        Constants.validateNetworkSource(context, source);

        try {
            // Check for duplicate transaction
            if (!((AppPreferences.getApiToken().trim().equalsIgnoreCase(totalAmount.trim())) && (AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()))
                    && (AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)))) {
            } else {
                // It is a duplicate
                // Throw a validation exception
                throw new ValidationException(Constants.getString(context, 20008), 108, Constants.getString(context, 20001));
            }

            // The state is set before the query so that ResponseRouter sends the answer to
            // handleIncompleteResponse.
            trxState = TrxState.INCOMPLETE_TRX;
            pendingRequest = new PendingRequest();
            pendingRequest.setSecondaryData(xmlData);
            pendingRequest.setBaseAmount(baseAmount);
            pendingRequest.setTipAmount(tipAmount);
            pendingRequest.setCardSchemeId(cardSchemeId);
            pendingRequest.setMerchantRef(merchantRef);
            pendingRequest.setDeviceSerial(deviceSerial);
            pendingRequest.setAllowConvenience(allowConvenience);
            pendingRequest.setRequireSecondary(requireSecondary);
            pendingRequest.setCardHolderRef(cardHolderRef);
            pendingRequest.setFeePercent(feePercent);
            pendingRequest.setServicePercent(servicePercent);
            pendingRequest.setManualEntry(manualEntry);
            pendingRequest.setCashbackEnabled(cashbackApplied);
            pendingRequest.setCashbackAmount(cashbackAmount);
            pendingRequest.setHasExtraFields(hasExtraFields);
            pendingRequest.setExtraField1(extraField11);
            pendingRequest.setExtraField2(extraField22);
            pendingRequest.setSource(source);

            SdkSettings.sessionToken = sessionToken;
            SdkSettings.transactionId = transactionId;

            sendTrxRequest(AppPreferences.getKeyFour(), 3);
        } catch (ValidationException ve) {
            throw new ValidationException(ve.getLocalizedMessage(), ve.getErrorNo(), ve.getErrorCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            // Unlike the send methods, the wrapped exception here carries code 20001.
            ProcessingException pe = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
            pe.setExceptionStackTrace(stackTrace.toString());
            throw pe;
        }
    }

    /**
     * Sends a status query whose answer comes back through a new ResponseRouter. SDK builds use
     * InvoiceStatusRequest with the key value and the current trxState. APP and APK_KIT builds use
     * LastTransactionRequest, which needs pendingRequest for the network source and receives
     * trxType unchanged. Any exception delivers responseData as it stands; for any other build
     * target nothing is sent or delivered.
     */
    private void sendTrxRequest(String invoiceNumber, int trxType) {
        try {
            ResponseRouter responseRouter = new ResponseRouter();

            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
                new InvoiceStatusRequest(context, responseRouter, trxState).createSslContext(invoiceNumber);
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                new LastTransactionRequest(context, responseRouter).sendRequestWithRetries(SdkSettings.sessionToken, SdkSettings.transactionId, trxType, pendingRequest.getSource());
            }
        } catch (Exception ex) {
            deliverCardSaleResult(responseData, true);
        }
    }

    /**
     * Finishes a transaction after an auto-reversal; the cast requires an
     * AutoReversalResponseData. Every failed reversal delivers responseData with key four cleared.
     * Errors 803 and 804 first mark it as a failed auto-void with that code's text, while other
     * failures deliver it unchanged. A successful reversal is reported, when a listener is set, as
     * failed with message 20015, auto-void set and error number 100.
     */
    public void onAutoReversalResponse(MSDataStore response) {
        AutoReversalResponseData autoReversalResponseData = (AutoReversalResponseData) response;
        boolean responseStatus = autoReversalResponseData.getResponseStatus();

        if (responseStatus == false) {
            if (autoReversalResponseData.getErrorNo() == 0) {
                deliverCardSaleResult(responseData, true);
            } else if (autoReversalResponseData.getErrorNo() == 803) {
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(Constants.getString(context, 803));
                responseData.setISAutoVoid(true);
                responseData.setErrorCode(Constants.getString(context, 20001));
                responseData.setErrorNo(803);
                deliverCardSaleResult(responseData, true);
            } else if (autoReversalResponseData.getErrorNo() == 804) {
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(Constants.getString(context, 804));
                responseData.setISAutoVoid(true);
                responseData.setErrorCode(Constants.getString(context, 20001));
                responseData.setErrorNo(804);
                deliverCardSaleResult(responseData, true);
            } else {
                deliverCardSaleResult(responseData, true);
            }
        } else if ((responseStatus == true) && (responseListener != null)) {
            responseData.setResponseStatus(false);
            responseData.setResponseFailureReason(Constants.getString(context, 20015));
            responseData.setISAutoVoid(true);
            responseData.setErrorCode(Constants.getString(context, 20001));
            responseData.setErrorNo(100);
            deliverCardSaleResult(responseData, true);
        }
        return;
    }

    /**
     * Decides between reporting the transaction found by the status query and repeating the sale.
     * SDK builds resend only when the failure reason contains the invalid invoice text, and report
     * every other failure with its own data. APP and APK_KIT builds resend when the query succeeds
     * but its KSN, amount or last four digits differ from the stored auth, api and secret key
     * values. Reported results keep key four.
     */
    private void handleIncompleteResponse(MSDataStore responseData) {
        InvoiceTrxData invoiceResponseData = null;
        LastTransactionResponseData lastTransactionResponseData = null;
        boolean responseStatus = false;

        if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
            invoiceResponseData = (InvoiceTrxData) responseData;
            responseStatus = invoiceResponseData.getResponseStatus();
        } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
            lastTransactionResponseData = (LastTransactionResponseData) responseData;
            responseStatus = lastTransactionResponseData.getResponseStatus();
        }

        if (responseStatus == false) {
            // The failure reason is matched as an exact, case-sensitive substring.
            if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) && (invoiceResponseData.getResponseFailureReason().contains("Invalid invoice or Ref. No."))) {
                resendAsSale();
            } else {
                // Send an empty online process result
                if ((primaryFlow) && (registerReceivers == true)) {
                    broadcastIssuerScript(null);
                }

                if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
                    deliverInvoiceResult(invoiceResponseData, false);
                } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                    deliverLastTransactionResult(lastTransactionResponseData, false);
                }
            }
        } else if (responseStatus == true) {
            if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                // KSN and last four digits are compared ignoring case, but the amount with exact
                // string equality, so 100.00 and 100.0 do not match.
                if ((lastTransactionResponseData.getKSN().equalsIgnoreCase(AppPreferences.getAuthKey()))
                        && (lastTransactionResponseData.getTrxAmount().equals(AppPreferences.getApiKey()))
                        && (lastTransactionResponseData.getCardLastFourDigits().equalsIgnoreCase(AppPreferences.getSecretKey()))) {
                } else {
                    // The return skips the report: resendAsSale takes over and delivers through
                    // the new request or through its own failure report.
                    resendAsSale();
                    return;
                }
            }

            // Send an empty online process result
            if ((primaryFlow) && (registerReceivers == true)) {
                broadcastIssuerScript(null);
            }

            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
                deliverInvoiceResult(invoiceResponseData, false);
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                deliverLastTransactionResult(lastTransactionResponseData, false);
            }
        }
    }

    /**
     * Handles the status query sent after a transport error. A failed APP or APK_KIT query is
     * retried while the record reports fewer than 3 retries: 1 gives type 2, and 3 stops. After
     * that, and for failed SDK queries, the earlier failure in responseData is delivered with key
     * four kept. A successful APP query is used only if KSN, amount and last four digits match the
     * stored values; otherwise the result is failed.
     */
    private void handleNetworkInterruptedResponse(MSDataStore response) {
        boolean responseStatus = false;
        InvoiceTrxData invoiceResponseData = null;
        LastTransactionResponseData lastTransactionResponseData = null;

        if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
            invoiceResponseData = (InvoiceTrxData) response;
            responseStatus = invoiceResponseData.getResponseStatus();
        } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
            lastTransactionResponseData = (LastTransactionResponseData) response;
            responseStatus = lastTransactionResponseData.getResponseStatus();
        }

        /* Check Response status */
        if (responseStatus == false) {
            if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                int noOfRetries = lastTransactionResponseData.getNoOfRetries();

                if (noOfRetries < 3) {
                    sendTrxRequest(AppPreferences.getKeyFour(), noOfRetries + 1);
                } else {
                    deliverCardSaleResult(responseData, false);
                }
            } else {
                deliverCardSaleResult(responseData, false);
            }
        } else {
            /* Successful response */
            if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
                // SDK invoice data is accepted as approved without the stored-value comparison
                // that APP builds use.
                responseData.setDate(invoiceResponseData.getTxnDate());
                responseData.setTrxAmount(invoiceResponseData.getAmount());
                responseData.setAuthCode(invoiceResponseData.getAuthCode());
                responseData.setRRNO(invoiceResponseData.getRRNO());
                responseData.setLast4Digits(invoiceResponseData.getCard_Last_Digits());
                responseData.setResponseStatus(true);
                responseData.setCardSaleApprovedMessage("Approved");
            } else if ((SdkSettings.buildTarget == SdkSettings.BuildTarget.APP) || (SdkSettings.buildTarget == SdkSettings.BuildTarget.APK_KIT)) {
                if ((lastTransactionResponseData.getKSN().equalsIgnoreCase(AppPreferences.getAuthKey()))
                        && (lastTransactionResponseData.getTrxAmount().equals(AppPreferences.getApiKey()))
                        && (lastTransactionResponseData.getCardLastFourDigits().equalsIgnoreCase(AppPreferences.getSecretKey()))) {
                    // The record's date comes as dd MMM yy hh:mm a and is reformatted twice: one
                    // form for the result date and a 24-hour form for a fallback receipt.
                    String trxDate = Constants.getDateWithFormate(lastTransactionResponseData.getTrxDate(), "dd MMM yy hh:mm a", "dd/MM/yy, hh:mm a");
                    String receiptDate = Constants.getDateWithFormate(lastTransactionResponseData.getTrxDate(), "dd MMM yy hh:mm a", "dd-MMMM-yy HH:mm:ss");

                    responseData.setDate(trxDate);
                    responseData.setTrxAmount(lastTransactionResponseData.getTrxAmount());
                    responseData.setAuthCode(lastTransactionResponseData.getAuthNo());
                    responseData.setRRNO(lastTransactionResponseData.getRRNo());
                    responseData.setLast4Digits(lastTransactionResponseData.getCardLastFourDigits());
                    responseData.setResponseFailedReason(lastTransactionResponseData.getTerminalMessage());
                    responseData.setCardSaleApprovedMessage(lastTransactionResponseData.getTrxStatus());
                    // On this path errorNo is always 100 and trxVerified always true. The status
                    // then depends on whether the record's status text is approved, ignoring case.
                    responseData.setErrorNo(100);
                    responseData.setTrxVerified(true);
                    if (lastTransactionResponseData.getTrxStatus().equalsIgnoreCase("approved")) {
                        responseData.setResponseStatus(true);
                    } else {
                        responseData.setResponseStatus(false);
                    }

                    // Without a receipt in the record, one is built from the record's fields. The
                    // card number is the last four digits, eight zeros and the last four digits
                    // again, so 1234 becomes 1234000000001234, and both amounts are the
                    // transaction amount.
                    ReceiptData newReceiptData = lastTransactionResponseData.getReceiptData();
                    if (newReceiptData == null) {
                        newReceiptData = new ReceiptData();

                        newReceiptData.dateTime = receiptDate;
                        newReceiptData.totalAmount = lastTransactionResponseData.getTrxAmount();
                        newReceiptData.baseAmount = lastTransactionResponseData.getTrxAmount();
                        newReceiptData.authCode = lastTransactionResponseData.getAuthNo();
                        newReceiptData.rrNo = lastTransactionResponseData.getRRNo();
                        newReceiptData.cardType = lastTransactionResponseData.getCardType();
                        newReceiptData.trxType = lastTransactionResponseData.getTrxType();
                        newReceiptData.cardNo = lastTransactionResponseData.getCardLastFourDigits() + "00000000" + lastTransactionResponseData.getCardLastFourDigits();
                    }
                    responseData.setReceiptData(newReceiptData);

                    SdkSettings.setContactless(true);

                    // The stored comparison values are blanked once a match is accepted, as on the
                    // success path of onResponse.
                    AppPreferences.setApiKey("");
                    AppPreferences.setSecretKey("");
                    AppPreferences.setAuthKey("");
                } else {
                    // A record that does not match is reported as failed, keeping the rest of the
                    // original failure data.
                    responseData.setResponseStatus(false);
                }
            }

            // Deliver the card sale response
            deliverCardSaleResult(responseData, true);
        }
    }

    /**
     * Sends the issuer script as an intent extra through Context.sendBroadcast, with null meaning
     * there is no script. Whether it is sent at all is decided at each call site, by
     * registerReceivers, primaryFlow or both.
     */
    private void broadcastIssuerScript(String issuerScript) {
        Intent intent = new Intent("NOTIFICAION_sendOnlineProcessResultNotification");
        intent.putExtra("issuerScript", issuerScript);
        context.sendBroadcast(intent);
    }

    /**
     * Walks the reply XML once with a pull parser. zzCounter tracks zz nesting: 0 before the first
     * zz, 1 inside it, more when nested, and -1 after it closes, so no later value reaches
     * responseValues. erCounter tracks the receipt element the same way; it is named l on the
     * non-primary path and p on the primary one. Plain children of the outer zz go into
     * responseValues, while recognised receipt children go into receiptDetails and the rebuilt
     * receiptXml.
     */
    protected String parseReceiptXml(String xmlData)
            throws Exception {
        String zzTag = "";
        XmlPullParser parser = Xml.newPullParser();
        StringBuffer sb = new StringBuffer();
        String nodeName = "";
        int zzCounter = 0;
        int erCounter = 0;
        int eventType = -1;
        boolean reuseEvent = false;

        String compareTag;

        if (primaryFlow == false) {
            compareTag = "l";
        } else {
            compareTag = "p";
        }

        try {
            parser.setInput(new StringReader(xmlData));

            // eventType starts as START_TAG only so that the loop condition passes before the
            // first call to next().
            eventType = XmlPullParser.START_TAG;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // A start tag read ahead below is dispatched here instead of reading a new event.
                eventType = reuseEvent ? eventType : parser.next();
                reuseEvent = false;

                if (eventType == XmlPullParser.END_TAG) {
                    zzTag = parser.getName().toString();
                    if (erCounter == 1 && zzTag.equalsIgnoreCase(compareTag)) {
                        // Receipt element closed: keep the collected receipt XML
                        try {
                            receiptXml = "<ReceiptData>" + sb.toString() + "</ReceiptData>";
                        } catch (Exception ex) {

                        }
                        erCounter--;
                    }
                    // A nested receipt tag closing only lowers the depth.
                    if (erCounter > 1 && zzTag.equalsIgnoreCase(compareTag)) {
                        erCounter--;
                    }
                    // Closing the outer zz sets -1 rather than 0, so no later zz element can be
                    // entered again.
                    if (zzCounter == 1 && zzTag.equalsIgnoreCase("zz")) {
                        zzCounter = -1;
                    }
                    if (zzCounter > 1 && zzTag.equalsIgnoreCase("zz")) {
                        zzCounter--;
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                    nodeName = parser.getName().toString();

                    // Inside the receipt, nextText() reads each recognised element's text and
                    // leaves the parser on its end tag, so the END_TAG branch never sees these
                    // elements. A recognised element that holds child elements makes nextText()
                    // throw, which fails the whole parse. Unrecognised children are skipped and do
                    // not appear in receiptXml.
                    if ((zzCounter == 1) && (erCounter == 1)) {
                        if (nodeName.equalsIgnoreCase("MELOGOBANKNAME")) {
                            String bankLogoName = parser.nextText();
                            sb.append("<" + nodeName + ">" + (bankLogoName == null ? "" : bankLogoName) + "</" + nodeName + ">");
                            receiptDetails.bankLogoName = (bankLogoName == null ? "" : bankLogoName);
                        } else if (nodeName.equalsIgnoreCase("BANKLOGO")) {
                            String bankLogo = parser.nextText();
                            sb.append("<" + nodeName + ">" + (bankLogo == null ? "" : bankLogo) + "</" + nodeName + ">");
                            receiptDetails.bankLogoData = (bankLogo == null ? "" : bankLogo);
                        } else if (nodeName.equalsIgnoreCase("BANKNAME")) {
                            String bankName = parser.nextText();
                            sb.append("<" + nodeName + ">" + (bankName == null ? "" : bankName) + "</" + nodeName + ">");
                            receiptDetails.bankName = (bankName == null ? "" : bankName);
                        } else if (nodeName.equalsIgnoreCase("MERCHANTNAME")) {
                            String merchantName = parser.nextText();
                            sb.append("<" + nodeName + ">" + (merchantName == null ? "" : merchantName) + "</" + nodeName + ">");
                            receiptDetails.merchantName = (merchantName == null ? "" : merchantName);
                        } else if (nodeName.equalsIgnoreCase("MERCHANTADDRESS")) {
                            String merchantAddress = parser.nextText();
                            sb.append("<" + nodeName + ">" + (merchantAddress == null ? "" : merchantAddress) + "</" + nodeName + ">");
                            // The address text is decoded as HTML for the receipt field, while the
                            // raw text goes into the rebuilt XML.
                            receiptDetails.merchantAdd = Html.fromHtml(merchantAddress == null ? "" : merchantAddress).toString();
                        } else if (nodeName.equalsIgnoreCase("DATETIME") || nodeName.equalsIgnoreCase("TrxDate")) {
                            String receiptTime = parser.nextText();
                            sb.append("<" + nodeName + ">" + (receiptTime == null ? "" : receiptTime) + "</" + nodeName + ">");
                            receiptDetails.dateTime = (receiptTime == null ? "" : receiptTime);
                        } else if (nodeName.equalsIgnoreCase("INVOICENO") || nodeName.equalsIgnoreCase("PrismInvoiceNo")) {
                            String InvoiceNo = parser.nextText();
                            sb.append("<" + nodeName + ">" + (InvoiceNo == null ? "" : InvoiceNo) + "</" + nodeName + ">");
                            receiptDetails.invoiceNo = (InvoiceNo == null ? "" : InvoiceNo);
                        } else if (nodeName.equalsIgnoreCase("REFNO") || nodeName.equalsIgnoreCase("MerInvoiceNo")) {
                            String refNo = parser.nextText();
                            sb.append("<" + nodeName + ">" + (refNo == null ? "" : refNo) + "</" + nodeName + ">");
                            receiptDetails.refNo = (refNo == null ? "" : refNo);
                        } else if (nodeName.equalsIgnoreCase("EXPDT") || nodeName.equalsIgnoreCase("CardExpDt")) {
                            String expDate = parser.nextText();
                            sb.append("<" + nodeName + ">" + (expDate == null ? "" : expDate) + "</" + nodeName + ">");
                            receiptDetails.expDate = (expDate == null ? "" : expDate);
                        } else if (nodeName.equalsIgnoreCase("CARDNO")) {
                            String cardNo = parser.nextText();
                            sb.append("<" + nodeName + ">" + (cardNo == null ? "" : cardNo) + "</" + nodeName + ">");
                            receiptDetails.cardNo = (cardNo == null ? "" : cardNo);
                        } else if (nodeName.equalsIgnoreCase("CARDHOLDERNAME")) {
                            String cardHolderName = parser.nextText();
                            sb.append("<" + nodeName + ">" + (cardHolderName == null ? "" : cardHolderName) + "</" + nodeName + ">");
                            receiptDetails.cardHolderName = (cardHolderName == null ? "" : cardHolderName);
                        } else if (nodeName.equalsIgnoreCase("SALETYPE")) {
                            String saleType = parser.nextText();
                            sb.append("<" + nodeName + ">" + (saleType == null ? "" : saleType) + "</" + nodeName + ">");
                            receiptDetails.saleType = (saleType == null ? "" : saleType);
                        } else if (nodeName.equalsIgnoreCase("TXTYPE")) {
                            String trxType = parser.nextText();
                            sb.append("<" + nodeName + ">" + (trxType == null ? "" : trxType) + "</" + nodeName + ">");
                            receiptDetails.trxType = (trxType == null ? "" : trxType);
                        } else if (nodeName.equalsIgnoreCase("CARDTYPE")) {
                            String cardType = parser.nextText();
                            sb.append("<" + nodeName + ">" + (cardType == null ? "" : cardType) + "</" + nodeName + ">");
                            receiptDetails.cardType = (cardType == null ? "" : cardType);
                        } else if (nodeName.equalsIgnoreCase("TOTALAMOUNT")) {
                            String totalAmount = parser.nextText();
                            sb.append("<" + nodeName + ">" + (totalAmount == null ? "" : totalAmount) + "</" + nodeName + ">");
                            receiptDetails.totalAmount = (totalAmount == null ? "" : totalAmount);
                        } else if (nodeName.equalsIgnoreCase("BASEAMOUNT")) {
                            String BaseAmount = parser.nextText();
                            sb.append("<" + nodeName + ">" + (BaseAmount == null ? "" : BaseAmount) + "</" + nodeName + ">");
                            receiptDetails.baseAmount = (BaseAmount == null ? "" : BaseAmount);
                        } else if (nodeName.equalsIgnoreCase("TIPAMOUNT")) {
                            String tipAmount = parser.nextText();
                            sb.append("<" + nodeName + ">" + (tipAmount == null ? "" : tipAmount) + "</" + nodeName + ">");
                            receiptDetails.tipAmount = (tipAmount == null ? "" : tipAmount);
                        } else if (nodeName.equalsIgnoreCase("CONVENIENCEFEE")) {
                            String convenienceFee = parser.nextText();
                            sb.append("<" + nodeName + ">" + (convenienceFee == null ? "" : convenienceFee) + "</" + nodeName + ">");
                            // The convenience fee is stored in tipAmount as well, so whichever of
                            // TIPAMOUNT and CONVENIENCEFEE comes later wins. It also sets
                            // isConvenceFeeEnable to true.
                            receiptDetails.tipAmount = (convenienceFee == null ? "" : convenienceFee);
                            receiptDetails.isConvenceFeeEnable = "true";
                        } else if (nodeName.equalsIgnoreCase("CASHAMOUNT")) {
                            String cashAmount = parser.nextText();
                            sb.append("<" + nodeName + ">" + (cashAmount == null ? "" : cashAmount) + "</" + nodeName + ">");
                            receiptDetails.cashAmount = (cashAmount == null ? "" : cashAmount);
                        } else if (nodeName.equalsIgnoreCase("CURRENCY")) {
                            String currency = parser.nextText();
                            sb.append("<" + nodeName + ">" + (currency == null ? "" : currency) + "</" + nodeName + ">");
                            receiptDetails.currency = (currency == null ? "" : currency);
                        } else if (nodeName.equalsIgnoreCase("EMVSIGEXPDT")) {
                            String emvSignatureExpdate = parser.nextText();
                            sb.append("<" + nodeName + ">" + (emvSignatureExpdate == null ? "" : emvSignatureExpdate) + "</" + nodeName + ">");
                            receiptDetails.emvSigExpDate = (emvSignatureExpdate == null ? "" : emvSignatureExpdate);
                        } else if (nodeName.equalsIgnoreCase("AUTHCODE")) {
                            String authCode = parser.nextText();
                            sb.append("<" + nodeName + ">" + (authCode == null ? "" : authCode) + "</" + nodeName + ">");
                            receiptDetails.authCode = (authCode == null ? "" : authCode);
                        } else if (nodeName.equalsIgnoreCase("RRNO")) {
                            String rrno = parser.nextText();
                            sb.append("<" + nodeName + ">" + (rrno == null ? "" : rrno) + "</" + nodeName + ">");
                            receiptDetails.rrNo = (rrno == null ? "" : rrno);
                        } else if (nodeName.equalsIgnoreCase("CERTIF")) {
                            String certif = parser.nextText();
                            sb.append("<" + nodeName + ">" + certif + "</" + nodeName + ">");
                            receiptDetails.certif = certif;
                        } else if (nodeName.equalsIgnoreCase("APPLICATIONIDENTIFIER")) {
                            String rdAppId = parser.nextText();
                            sb.append("<" + nodeName + ">" + (rdAppId == null ? "" : rdAppId) + "</" + nodeName + ">");
                            receiptDetails.appId = (rdAppId == null ? "" : rdAppId);
                        } else if (nodeName.equalsIgnoreCase("APPLICATIONNAME")) {
                            String rdAppName = parser.nextText();
                            sb.append("<" + nodeName + ">" + (rdAppName == null ? "" : rdAppName) + "</" + nodeName + ">");
                            receiptDetails.appName = (rdAppName == null ? "" : rdAppName);
                        } else if (nodeName.equalsIgnoreCase("TVR")) {
                            String rdTvr = parser.nextText();
                            sb.append("<" + nodeName + ">" + rdTvr + "</" + nodeName + ">");
                            receiptDetails.tvr = rdTvr;
                        } else if (nodeName.equalsIgnoreCase("TSI")) {
                            String tsi = parser.nextText();
                            sb.append("<" + nodeName + ">" + (tsi == null ? "" : tsi) + "</" + nodeName + ">");
                            receiptDetails.tsi = (tsi == null ? "" : tsi);
                        } else if (nodeName.equalsIgnoreCase("APPVERSION") || nodeName.equalsIgnoreCase("VersionNo")) {
                            String appVersion = parser.nextText();
                            sb.append("<" + nodeName + ">" + (appVersion == null ? "" : appVersion) + "</" + nodeName + ">");
                            receiptDetails.appVersion = (appVersion == null ? "" : appVersion);
                        } else if (nodeName.equalsIgnoreCase("MID")) {
                            String mId = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (mId == null ? "" : mId) + "</" + nodeName + ">"));
                            receiptDetails.mId = (mId == null ? "" : mId);
                        } else if (nodeName.equalsIgnoreCase("TID")) {
                            String tId = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (tId == null ? "" : tId) + "</" + nodeName + ">"));
                            receiptDetails.tId = (tId == null ? "" : tId);
                        } else if (nodeName.equalsIgnoreCase("BATCHNO")) {
                            String batchno = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (batchno == null ? "" : batchno) + "</" + nodeName + ">"));
                            receiptDetails.batchNo = (batchno == null ? "" : batchno);
                        } else if (nodeName.equalsIgnoreCase("ISPINVERIFIED")) {
                            String isPinVarifed = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (isPinVarifed == null ? "" : isPinVarifed) + "</" + nodeName + ">"));
                            receiptDetails.isPinVarifed = (isPinVarifed == null ? "" : isPinVarifed);
                        } else if (nodeName.equalsIgnoreCase("STAN")) {
                            String stan = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (stan == null ? "" : stan) + "</" + nodeName + ">"));
                            receiptDetails.stan = (stan == null ? "" : stan);
                        } else if (nodeName.equalsIgnoreCase("Tran_Batch_Id")) {
                            String Tran_Batch_Id = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (Tran_Batch_Id == null ? "" : Tran_Batch_Id) + "</" + nodeName + ">"));
                            receiptDetails.trxBatchNo = (Tran_Batch_Id == null ? "" : Tran_Batch_Id);
                        } else if (nodeName.equalsIgnoreCase("CardIssuuer")) {
                            String card_Issuer = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (card_Issuer == null ? "" : card_Issuer) + "</" + nodeName + ">"));
                            receiptDetails.cardIssuer = (card_Issuer == null ? "" : card_Issuer);
                        } else if (nodeName.equalsIgnoreCase("EMI_PM_Amount")) {
                            String emiPerMonthAmount = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiPerMonthAmount == null ? "" : emiPerMonthAmount) + "</" + nodeName + ">"));
                            receiptDetails.emiPerMonthAmount = (emiPerMonthAmount == null ? "" : emiPerMonthAmount);
                        } else if (nodeName.equalsIgnoreCase("Total_Pay_Amount")) {
                            String emiTotalAmount = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiTotalAmount == null ? "" : emiTotalAmount) + "</" + nodeName + ">"));
                            receiptDetails.total_Pay_Amount = (emiTotalAmount == null ? "" : emiTotalAmount);
                        } else if (nodeName.equalsIgnoreCase("NoOfEMI")) {
                            String NoOfEMI = parser.nextText();
                            sb.append("<" + nodeName + ">" + NoOfEMI + "</" + nodeName + ">");
                            receiptDetails.noOfEmi = (NoOfEMI == null ? "" : NoOfEMI);
                        } else if (nodeName.equalsIgnoreCase("ApplInttRate")) {
                            String emiApplicableRateOfInterest = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiApplicableRateOfInterest == null ? "" : emiApplicableRateOfInterest) + "</" + nodeName + ">"));
                            receiptDetails.interestRate = (emiApplicableRateOfInterest == null ? "" : emiApplicableRateOfInterest);
                        } else if (nodeName.equalsIgnoreCase("BillNo")) {
                            String billNo = parser.nextText();
                            sb.append("<" + nodeName + ">" + billNo + "</" + nodeName + ">");
                            receiptDetails.billNo = billNo;
                        } else if (nodeName.equalsIgnoreCase("FirstDigitsOfCard")) {
                            String FirstDigitsOfCard = parser.nextText();
                            sb.append("<" + nodeName + ">" + (FirstDigitsOfCard == null ? "" : FirstDigitsOfCard) + "</" + nodeName + ">");
                            receiptDetails.firstDigitsOfCard = (FirstDigitsOfCard == null ? "" : FirstDigitsOfCard);
                        }

                        /*INSTDISCPER*/
                        else if (nodeName.equalsIgnoreCase("InstDiscPer")) {
                            String Discount_Percentage = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (Discount_Percentage == null ? "" : Discount_Percentage) + "</" + nodeName + ">"));
                            receiptDetails.instDiscPer = (Discount_Percentage == null ? "" : Discount_Percentage);
                        }
                        /* Offer details */
                        else if (nodeName.equalsIgnoreCase("Brandname")) {
                            String Brandname = parser.nextText();
                            sb.append("<" + nodeName + ">" + (Brandname == null ? "" : Brandname) + "</" + nodeName + ">");
                            receiptDetails.MfrName = (Brandname == null ? "" : Brandname);
                        } else if (nodeName.equalsIgnoreCase("prodcategory")) {
                            String prodcategory = parser.nextText();
                            sb.append("<" + nodeName + ">" + (prodcategory == null ? "" : prodcategory) + "</" + nodeName + ">");
                            receiptDetails.ProdCategory = (prodcategory == null ? "" : prodcategory);
                        } else if (nodeName.equalsIgnoreCase("prodName")) {
                            String prodName = parser.nextText();
                            sb.append("<" + nodeName + ">" + (prodName == null ? "" : prodName) + "</" + nodeName + ">");
                            receiptDetails.ProdDesc = (prodName == null ? "" : prodName);
                        } else if (nodeName.equalsIgnoreCase("prodsrno")) {
                            String prodsrno = parser.nextText();
                            sb.append("<" + nodeName + ">" + (prodsrno == null ? "" : prodsrno) + "</" + nodeName + ">");
                            receiptDetails.ProdSerial = (prodsrno == null ? "" : prodsrno);
                        } else if (nodeName.equalsIgnoreCase("offername")) {
                            String offername = parser.nextText();
                            sb.append("<" + nodeName + ">" + (offername == null ? "" : offername) + "</" + nodeName + ">");
                            receiptDetails.OfferTitle = (offername == null ? "" : offername);
                        } else if (nodeName.equalsIgnoreCase("mobileno")) {
                            String mobile = parser.nextText();
                            sb.append("<" + nodeName + ">" + (mobile == null ? "" : mobile) + "</" + nodeName + ">");
                            receiptDetails.Mobile = (mobile == null ? "" : mobile);
                        } else if (nodeName.equalsIgnoreCase("AppIntrRate")) {
                            String emiApplicableRateOfInterest = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiApplicableRateOfInterest == null ? "" : emiApplicableRateOfInterest) + "</" + nodeName + ">"));
                            // An empty or blank rate defaults to 0.00 in both rate fields, while
                            // the rebuilt XML keeps the original text.
                            receiptDetails.interestRate = (emiApplicableRateOfInterest == null || emiApplicableRateOfInterest.trim().length() == 0) ? "0.00" : emiApplicableRateOfInterest;
                            receiptDetails.emiRate = (emiApplicableRateOfInterest == null || emiApplicableRateOfInterest.trim().length() == 0) ? "0.00" : emiApplicableRateOfInterest;
                        } else if (nodeName.equalsIgnoreCase("EMIAmt")) {
                            String emiMonthAmount = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiMonthAmount == null ? "" : emiMonthAmount) + "</" + nodeName + ">"));
                            receiptDetails.emiPerMonthAmount = (emiMonthAmount == null ? "" : emiMonthAmount);
                        } else if (nodeName.equalsIgnoreCase("totalAmtPayable")) {
                            String emiAmountPayable = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiAmountPayable == null ? "" : emiAmountPayable) + "</" + nodeName + ">"));
                            receiptDetails.total_Pay_Amount = (emiAmountPayable == null ? "" : emiAmountPayable);
                        } else if (nodeName.equalsIgnoreCase("EmiTandC")) {
                            String emiTsandCs = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiTsandCs == null ? "" : emiTsandCs) + "</" + nodeName + ">"));
                            receiptDetails.TermsConditionse = (emiTsandCs == null || emiTsandCs.trim().length() == 0) ? "" : emiTsandCs;
                            receiptDetails.BankEmiTandC = (emiTsandCs == null || emiTsandCs.trim().length() == 0) ? "" : emiTsandCs;
                        } else if (nodeName.equalsIgnoreCase("discountamount")) {
                            String discount = parser.nextText();
                            sb.append("<" + nodeName + ">" + (discount == null ? "" : discount) + "</" + nodeName + ">");
                            // Discount, EMI percent and loan amount also default to 0.00 when
                            // blank.
                            receiptDetails.discount = (discount == null || discount.trim().length() == 0) ? "0.00" : discount;
                        } else if (nodeName.equalsIgnoreCase("Brandemipercentage")) {
                            String emiPer = parser.nextText();
                            sb.append("<" + nodeName + ">" + (emiPer == null ? "" : emiPer) + "</" + nodeName + ">");
                            receiptDetails.emiPer = (emiPer == null || emiPer.trim().length() == 0) ? "0.00" : emiPer;
                        } else if (nodeName.equalsIgnoreCase("BrandemiloanAmount")) {
                            String loanAmount = parser.nextText();
                            sb.append("<" + nodeName + ">" + (loanAmount == null ? "" : loanAmount) + "</" + nodeName + ">");
                            receiptDetails.loanAmount = (loanAmount == null || loanAmount.trim().length() == 0) ? "0.00" : loanAmount;
                        } else if (nodeName.equalsIgnoreCase("CashbackTandC")) {
                            String CBemiTsandCs = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (CBemiTsandCs == null ? "" : CBemiTsandCs) + "</" + nodeName + ">"));
                            receiptDetails.CBTermsConditionse = (CBemiTsandCs == null || CBemiTsandCs.trim().length() == 0) ? "" : CBemiTsandCs;
                        } else if (nodeName.equalsIgnoreCase("EmiTandC")) {
                            String emiTsandCs = parser.nextText();
                            sb.append(("<" + nodeName + ">" + (emiTsandCs == null ? "" : emiTsandCs) + "</" + nodeName + ">"));
                            receiptDetails.BankEmiTandC = (emiTsandCs == null || emiTsandCs.trim().length() == 0) ? "" : emiTsandCs;
                        }

                    } else if (zzCounter == 1) {
                        // Plain response value inside zz: store its text under the tag name
                        eventType = parser.next();
                        // This branch reads one event ahead to get the element's text. A text or
                        // end event read here is consumed, and a start tag is dispatched on the next pass.
                        if (eventType == XmlPullParser.TEXT) {
                            String text = parser.getText();
                            responseValues.put(nodeName, text == null ? "" : text);
                        } else if (eventType == XmlPullParser.END_TAG) {
                            // An element that closes at once is stored with an empty value. If it
                            // is the receipt element, nodeName is cleared so the checks below do
                            // not open a receipt that has already closed, which would leave
                            // erCounter at 1 with no end tag to lower it.
                            responseValues.put(nodeName, "");
                            if (nodeName.equalsIgnoreCase(compareTag)) {
                                nodeName = "";
                            }
                        } else if (eventType == XmlPullParser.START_TAG) {
                            // The element opens with a child directly: handle that child next.
                            reuseEvent = true;
                        }
                    }

                    // Depth is updated after the branches above. The start tag that opens the
                    // receipt is therefore handled as a plain value, and only its children are
                    // treated as receipt fields.
                    if (erCounter > 0 && nodeName.trim().equalsIgnoreCase(compareTag)) {
                        erCounter++;
                    }

                    // The first receipt start tag resets receiptDetails and receiptXml; this check
                    // does not look at zzCounter.
                    if (erCounter == 0 && nodeName.trim().equalsIgnoreCase(compareTag)) {
                        receiptDetails = new ReceiptData();
                        receiptXml = "";
                        erCounter++;
                    }

                    /* zz counter */
                    if (zzCounter > 0 && nodeName.trim().equalsIgnoreCase("zz")) {
                        zzCounter++;
                    }
                    // The outer zz is recorded with an empty value. Both status checks fail with
                    // number 103 when this key is missing.
                    if (zzCounter == 0 && nodeName.toString().equalsIgnoreCase("zz")) {
                        zzCounter++;
                        responseValues.put("zz", "");
                    }
                }
            }
        } catch (Exception ex) {
            // The failure is printed and rethrown unchanged for onResponse to report.
            ex.printStackTrace();
            String message = ex.toString() + "\n";
            StackTraceElement[] details = ex.getStackTrace();
            for (int i = 0; i < details.length; i++) {
                message = message + details[i].toString() + "\n";
            }
            throw ex;
        }

        return "";
    }

    /**
     * Unpacks the raw response body. A body whose first five characters read false, in any case,
     * is a rejection: the text after the sixth character becomes the error message, so
     * false|Declined gives Declined, and a body of six characters or fewer gives message 20005. A
     * body shorter than five characters is never a rejection. Any other body goes through
     * Constants.extractData and is stored under TxMessage, and an extraction failure becomes
     * ProcessingException 20003 with number 102.
     */
    protected String createSslContext(String xmlText)
            throws Exception {
        try {
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < 5; i++) {
                if (i >= 5 || xmlText.length() < 5) {
                    break;
                }
                s.append(xmlText.charAt(i));
            }
            if (s.toString().equalsIgnoreCase("false")) {
                // Drops six characters, the marker plus one separator, so only the server's text
                // remains as the error message. With no text after it, the data format message is used.
                xmlText = xmlText.length() > 6 ? xmlText.substring(6) : Constants.getString(context, 20005);
                throw new ErrorResponseException(xmlText, 100, Constants.getString(context, 20001));
            } else {
                try {
                    // Extract the response data and store it
                    String extractedData = Constants.extractData(xmlText, context);
                    responseValues.put("TxMessage", extractedData == null ? "" : extractedData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Throw Processing Exception
                    final StringWriter stackTrace = new StringWriter();
                    ex.printStackTrace(new PrintWriter(stackTrace));

                    ProcessingException pe = new ProcessingException(Constants.getString(context, 20003), 102, Constants.getString(context, 20001));
                    pe.setExceptionStackTrace(stackTrace.toString());
                    throw pe;
                }
            }

        } catch (ErrorResponseException ex) {
            ex.printStackTrace();
            final StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            // The rejection gets its printed stack trace attached before being rethrown. The
            // ProcessingException from extraction, and a NullPointerException from a null body,
            // pass through the generic catch unchanged.
            ex.setExceptionStackTrace(stackTrace.toString());
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return "";
    }

    /**
     * The listener given to every follow-up request. It picks the handler from trxState at the
     * moment the answer arrives, so the state must be set before each request is sent. In NONE the
     * answer is dropped.
     */
    class ResponseRouter implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore response) {
            if (trxState == TrxState.NETWORK_INTERUPTED_TRX) {
                handleNetworkInterruptedResponse(response);
            } else if (trxState == TrxState.INCOMPLETE_TRX) {
                handleIncompleteResponse(response);
            } else if (trxState == TrxState.AUTO_REVERSAL_TRX) {
                onAutoReversalResponse(response);
            }
        }
    }

    /**
     * Returns true only when all four conditions hold: not a manual entry, no cashback,
     * convenience allowed and a fee percent above zero.
     */
    private boolean shouldApplyConvenience(double feePercentage, double additionalPercent, boolean manualEntryAllowed, boolean cashbackApplied, boolean allowConvenience) {
        boolean isConvenceEnable = false;

        if ((manualEntryAllowed == false) && (cashbackApplied == false)
                && (allowConvenience == true) && (feePercentage > 0)) {
            isConvenceEnable = true;
        }

        return isConvenceEnable;
    }

    /**
     * Works on the amount fields rather than on parameters, and blank amounts count as zero so
     * parseDouble does not fail on them. Without a convenience fee, the total is base plus tip
     * plus convenienceAmount; for example, 50 plus 5 plus 10 gives 65.00.
     */
    private void calculateAmounts(boolean isConvenceEnable, double feePercentage, double additionalPercent) {
        if (baseAmount.length() == 0) {
            baseAmount = "0.0";
        }

        if (tipAmount.length() == 0) {
            tipAmount = "0.0";
        }

        if (convenienceAmount.length() == 0) {
            convenienceAmount = "0.0";
        }

        double inputAmount = Double.parseDouble(baseAmount);
        if (isConvenceEnable == true) {
            // Calculate the tip amount
            double tempTotal = inputAmount;
            // feeAmount is the fee percent of the base rounded to whole hundredths, and
            // serviceAmount is the service percent of that fee, also rounded. The total is base
            // plus both, and tipAmount becomes fee plus service, replacing the caller's tip.
            // Example: base 100.00, fee 2 and service 18 give fee 2.00, service 0.36, total 102.36
            // and tip 2.36.
            double feeAmount = (Math.round((feePercentage*inputAmount))) / 100.0;
            double serviceAmount = (Math.round((additionalPercent*feeAmount))) / 100.0;

            String sTipAmount = String.format(Locale.US, "%.2f", feeAmount);
            String sConvenienceAmount = String.format(Locale.US, "%.2f", serviceAmount);

            tempTotal = tempTotal + Double.parseDouble(sTipAmount) + Double.parseDouble(sConvenienceAmount);
            totalAmount = String.format(Locale.US, "%.2f", tempTotal);

            tempTotal = Double.parseDouble(sTipAmount) + Double.parseDouble(sConvenienceAmount);
            tipAmount = String.format(Locale.US, "%.2f", tempTotal);
        } else {
            // Without a convenience fee the caller's tip and the convenience amount are added as
            // they are, and the sum is formatted to two decimals.
            totalAmount = String.format("%.2f", (inputAmount + Double.parseDouble(tipAmount) + Double.parseDouble(convenienceAmount)));
        }
    }


    /**
     * NONE until a follow-up request starts. Each other value selects the handler that
     * ResponseRouter calls for the answer.
     */
    public enum TrxState {
        NONE, INCOMPLETE_TRX, NETWORK_INTERUPTED_TRX, AUTO_REVERSAL_TRX;
    }
}
