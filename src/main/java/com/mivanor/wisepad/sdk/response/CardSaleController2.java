/*
 * Builds, sends and settles card sales against a host. startCardSale and startCardSaleAlt turn
 * caller arguments and SdkSettings card data into an XML sale message, add surcharge and tax, and
 * store the result as a pending offline transaction. startTransaction posts a JSON body on this
 * HTTP thread, and onResponse unwraps the reply with createSslContext, splits it with
 * parseReceiptXml into responseMap and a ReceiptData, then checks it with validateApprovalCode or
 * validateSaleStatus. When the transport reports an error number, forwardTransaction asks the host
 * for the invoice or last-transaction status, and ModeResponseRouter routes that answer by
 * trxMode. Results reach the listener through a Handler on the main looper, except in
 * saveTransaction, which calls the listener directly.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.AutoReversalResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.InvoiceTrxData;
import com.mivanor.wisepad.sdk.data.LastTransactionResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.OfflineTransactionDao;
import com.mivanor.wisepad.sdk.data.PendingRequest;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.SdkSettings.BuildTarget;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.InputException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Instance fields carry state from the request methods to the asynchronous onResponse callback and
 * on to the status-query callbacks. The shared pieces are the amounts, the saved request
 * parameters, responseMap and the single cardSaleResponse, so calls on one instance depend on what
 * earlier calls left in those fields.
 */
public class CardSaleController2 extends HttpRequestThread {
    /**
     * Chooses between two response layouts. When true, the receipt block is the "p" element,
     * success is checked by validateApprovalCode, and success fields come from keys r, s, t and so
     * on. When false, the receipt block is "l", validateSaleStatus is used, and one of two
     * alternative key layouts applies.
     */
    public boolean isStandardFlow = true;
    /**
     * Stays null until parseReceiptXml meets the opening receipt tag inside the first zz element.
     * A new object is created each time such a block opens at depth zero, so a later block
     * replaces the fields read from an earlier one.
     */
    public ReceiptData receiptData = null;
    /** Receipt XML assembled from the host response; handed to CardSaleResponseData.setStrReceiptData(). */
    public String receiptXml = "";
    /**
     * Used for localized message lookup through Constants.getString and for the main looper that
     * every Handler in this class posts to.
     */
    private Context context = null;
    private MSWisepadControllerResponseListener responseListener = null;
    /**
     * One response object is filled in stages by onResponse, applyTrxResult, handleAutoReversal
     * and dispatchLastTrxResult, then delivered. Fields set by an earlier stage stay set unless a
     * later stage overwrites them.
     */
    private CardSaleResponseData cardSaleResponse = new CardSaleResponseData();
    /**
     * Holds parsed host values keyed by element name. createSslContext stores the unwrapped
     * message under "TxMessage". onResponse clears the map before parseReceiptXml refills it with
     * the direct children of the first zz element and a "zz" marker, so validators and field
     * copying see only parsed values.
     */
    private HashMap<String, String> responseMap = new HashMap<String, String>();
    /**
     * Amounts are kept as decimal strings. calculateAmounts parses them with Double.parseDouble
     * and writes trxAmount and surchargeAmount back with two decimals.
     */
    private String trxAmount = "0.00", baseAmount = "0.00", surchargeAmount = "0.00", taxAmount = "0.00";
    /**
     * Read by ModeResponseRouter to decide which handler receives the status-query answer.
     * onResponse sets it to NETWORK_INTERUPTED_TRX before calling forwardTransaction.
     */
    private TrxMode trxMode = TrxMode.NETWORK_INTERUPTED_TRX;
    private PendingRequest pendingRequest = null;
    private boolean isPreAuthSale = false;
    /**
     * Saved by startTransaction so that sendSaleRequest can send the same request again with
     * identical parameters. Only requestParamA goes into the body.
     */
    private String requestParamA = "", requestParamB = "", requestParamC = "";
    private String issuerName = "";
    /**
     * Remembered from startTransaction for a later resend through sendSaleRequest.
     */
    private MSWisepadController.NETWORK_SOURCE networkSource = MSWisepadController.NETWORK_SOURCE.SIM;

    /**
     * Stores the listener and the flow choice, then builds the endpoint from the primary
     * credential held in AppPreferences. The listener may be null here; startTransaction and the
     * start methods reject a null listener before any request is built.
     */
    public CardSaleController2(Context context, MSWisepadControllerResponseListener listener, boolean isStandardFlow) {
        super(context);
        this.context = context;
        this.responseListener = listener;
        this.isStandardFlow = isStandardFlow;
        // The stored credential is used directly as the URL prefix, so it must end where the fixed
        // path can be appended.
        this.url = AppPreferences.getPrimaryCredential() + "SaleApi6/api/Sale/sale";
        initLogging();
        initDefaults();
    }

    /**
     * Asks the host for the outcome of a sale whose response carried a transport error number. It
     * passes this controller's ModeResponseRouter as the listener, so the answer comes back to
     * applyTrxResult, applyInvoiceResult or handleAutoReversal according to trxMode.
     */
    private void forwardTransaction(String token) {
        try {
            ModeResponseRouter router = new ModeResponseRouter();
            // The SDK build queries by invoice with the given token. APP and APK_KIT builds query
            // the last transaction using the session token, transaction id and the pending
            // request's reference number. Any other build target sends no query and delivers
            // nothing.
            if (SdkSettings.buildTarget == BuildTarget.SDK) {
                InvoiceTrxController routeController = new InvoiceTrxController(this.context, router);
                routeController.requestInvoiceTrx(token);
            } else if (SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) {
                LastTransactionController routeController = new LastTransactionController(this.context, router);
                routeController.requestLastTransaction(SdkSettings.sessionToken, SdkSettings.transactionId,
                        this.pendingRequest.getReferenceNo());
            }
        } catch (Exception e) {
            // Any failure while starting the query delivers the partly filled failure response at
            // once, passing true so the stored key four is cleared.
            dispatchCardSaleResult(cardSaleResponse, true);
        }
    }

    /**
     * Called with the raw body or a transport error. Both error sources end in one errmsg string:
     * a transport error number, a reply starting with "false", a missing TxMessage, a parse
     * exception, or a validator result. An empty errmsg means approval; anything else becomes a
     * failure response or, when the transport gave an error number, a status query through
     * forwardTransaction.
     */
    @Override
    public void onResponse(String response, String errmsg, String errorNo) {

        // Session fields are cleared before anything else, so every getter read below returns what
        // clearSessionFields leaves behind rather than values from the request.
        SdkSettings.clearSessionFields();

        // The two transport codes get localized, formatted messages in place of errmsg. For
        // example, errorNo "803" becomes the message at key 803 with "803" substituted for its
        // format argument.
        if (errorNo != null && errorNo.length() > 0 && errorNo.equalsIgnoreCase("803")) {
            errmsg = String.format(Constants.getString(context, 803), errorNo);
        } else if (errorNo != null && errorNo.length() > 0 && errorNo.equalsIgnoreCase("804")) {
            errmsg = String.format(Constants.getString(context, 804), errorNo);
        }

        int errorNu = 0;
        String errorCode = "";
        // Integer.parseInt requires a numeric errorNo, for example "804" gives errorNu 804. When
        // errorNo is null or empty it is set to "0" and errorNu stays 0, which later marks the
        // failure as one raised while handling the reply rather than by the transport.
        if (errorNo != null && errorNo.length() > 0) {
            errorNu = Integer.parseInt(errorNo);
            errorCode = Constants.getString(context, 20037);
        } else {
            errorNo = "0";
        }

        // Parsing runs only when the transport supplied no message. Each step below returns "" on
        // success and either returns a message or throws, so the first failing step decides
        // errmsg.
        if (errmsg.length() == 0) {
            try {
                // Despite its name, createSslContext only checks for a "false" prefix and stores
                // the unwrapped message in responseMap under "TxMessage".
                errmsg = createSslContext(response);
                if (errmsg.length() == 0) {
                    String str = responseMap.get("TxMessage");
                    // A missing TxMessage key means unwrapping stored nothing, and that is
                    // reported with the message at key 20005.
                    if (str == null) {
                        errmsg = Constants.getString(context, 20005);
                    } else {
                        // The map is cleared so that only the keys parsed from TxMessage are
                        // visible to the validators and to the field copying below; TxMessage
                        // itself is removed.
                        responseMap.clear();
                        errmsg = parseReceiptXml(str);
                        if (errmsg.length() == 0) {
                            // The validator must match the layout that parseReceiptXml was told to
                            // expect through isStandardFlow.
                            if (isStandardFlow) {
                                errmsg = validateApprovalCode();
                            } else {
                                errmsg = validateSaleStatus();
                            }
                        }
                    }
                }
            } catch (ErrorResponseException e) {
                // Host and processing errors keep their own number and code. errorNu is not
                // changed here, so these failures are delivered directly and never trigger a
                // status query.
                errorNo = "" + e.getErrorNo();
                errorCode = e.getErrorCode();
                errmsg = e.getMessage();
            } catch (ProcessingException e) {
                errorNo = "" + e.getErrorNo();
                errorCode = e.getErrorCode();
                errmsg = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                // Any other exception, including an XML parse failure, is reported as number 102
                // with fixed code and message strings.
                errorNo = "102";
                errorCode = Constants.getString(context, 20012);
                errmsg = Constants.getString(context, 20016);
            }
        }

        Handler handler = new Handler(context.getMainLooper());

        // These SdkSettings values are copied onto the response on both the success and the
        // failure path, after clearSessionFields has already run at the top of this method.
        cardSaleResponse.setTrxAmount(trxAmount);
        cardSaleResponse.setCardSchemeResults(SdkSettings.getCardSchemeResult());
        cardSaleResponse.setCreditCardNo(SdkSettings.getCardNumber());
        cardSaleResponse.setCardHolderName(SdkSettings.getCardData());
        cardSaleResponse.setExpiryDate(SdkSettings.getExpiryDate());
        cardSaleResponse.setFirst4Digits(SdkSettings.getCardBrand());
        cardSaleResponse.setLast4Digits(SdkSettings.getApprovalCode());

        cardSaleResponse.setServiceCode(SdkSettings.getTransactionStatus());
        cardSaleResponse.setTVR(SdkSettings.getTvr());
        cardSaleResponse.setTSI(SdkSettings.getTsi());
        cardSaleResponse.setDeviceId(SdkSettings.getDeviceId());
        cardSaleResponse.setApplicationName(SdkSettings.getPinBlock());
        cardSaleResponse.setAppIdentifier(SdkSettings.getOrderAmount());
        cardSaleResponse.setCertif(SdkSettings.getInvoiceNumber());
        cardSaleResponse.setPin(SdkSettings.getApproved());
        cardSaleResponse.setSignatureRequired(SdkSettings.getConnected());
        cardSaleResponse.setReceiptData(receiptData);
        cardSaleResponse.setIsPreAuthSale(isPreAuthSale);

        // Failure path. Only card type, date and ticket number are taken from responseMap, and
        // each stays "" when its key is absent, which is always the case when parsing stopped
        // before parseReceiptXml filled the map.
        if (errmsg.length() > 0) {

            String date = "", cardType = "", ticketNo = "";

            // The card type comes from key "q" in the non-standard layout and from key "i" in the
            // standard one, the same keys the success path reads for card type and EMV expiry date
            // respectively.
            if (!isStandardFlow) {
                if (responseMap.get("q") != null) {
                    cardType = responseMap.get("q");
                }
            } else {
                if (responseMap.get("i") != null) {
                    cardType = responseMap.get("i");
                }
            }

            if (responseMap.get("g") != null) {
                date = responseMap.get("g");
            }

            if (responseMap.get("b") != null) {
                ticketNo = responseMap.get("b");
            }

            cardSaleResponse.setDate(date);
            cardSaleResponse.setSwitchCardType(cardType);
            cardSaleResponse.setCardType(cardType);
            cardSaleResponse.setResponseStatus(false);
            cardSaleResponse.setResponseFailureReason(errmsg);
            cardSaleResponse.setFO39Tag(ticketNo);

            // With no transport error, the number and code come from the exception caught above or
            // from the defaults. A validator that returned a message instead of throwing leaves
            // errorNo "0" and an empty errorCode. With a transport error, its parsed number is
            // used with the code at key 20037.
            if (errorNu == 0) {
                cardSaleResponse.setErrorCode(errorCode);
                if (errorNo != null && errorNo.length() > 0) {
                    cardSaleResponse.setErrorNo(Integer.parseInt(errorNo));
                }
            } else {
                cardSaleResponse.setErrorCode(Constants.getString(context, 20037));
                cardSaleResponse.setErrorNo(errorNu);
            }

            // Only a transport error number leads to a status query, which reuses the stored key
            // four as the query token; the listener hears nothing until ModeResponseRouter
            // receives the answer.
            if (errorNu != 0) {
                trxMode = TrxMode.NETWORK_INTERUPTED_TRX;
                forwardTransaction(AppPreferences.getKeyFour());

            } else if (isStandardFlow) {

                // Both flows deliver the failure in the same way, and passing true clears the
                // stored key four in dispatchCardSaleResult.
                dispatchCardSaleResult(cardSaleResponse, true);

            } else {
                dispatchCardSaleResult(cardSaleResponse, true);
            }

        } else {

            // Success path. The status flag and the fixed "Approved" text are set before the
            // layout-specific fields are copied.
            cardSaleResponse.setResponseStatus(true);
            cardSaleResponse.setCardSaleApprovedMessage("Approved");

            // Standard layout: r, s and t hold MID, TID and batch number; d, e, f and g hold stand
            // id, RRNO, auth code and date; h is the label, i the EMV expiry date, j the card
            // type, u the voucher number, b the FO39 tag and q the auto-void receipt flag. Absent
            // keys become "".
            if (isStandardFlow) {

                String date = "", mid = "", tid = "", batchNo = "", standId = "", voucherNo = "",
                        rrNo = "", authCode = "", label = "", cardType = "", ticketNo = "", receiptEnabled = "";

                if (responseMap.get("r") != null) {
                    mid = responseMap.get("r");
                }

                if (responseMap.get("s") != null) {
                    tid = responseMap.get("s");
                }

                if (responseMap.get("t") != null) {
                    batchNo = responseMap.get("t");
                }

                if (responseMap.get("d") != null) {
                    standId = responseMap.get("d");
                }

                if (responseMap.get("e") != null) {
                    rrNo = responseMap.get("e");
                }

                if (responseMap.get("f") != null) {
                    authCode = responseMap.get("f");
                }

                if (responseMap.get("g") != null) {
                    date = responseMap.get("g");
                }

                if (responseMap.get("h") != null) {
                    label = responseMap.get("h");
                }

                String emvExpdate = "";
                if (responseMap.get("i") != null) {
                    emvExpdate = responseMap.get("i");
                }

                if (responseMap.get("j") != null) {
                    cardType = responseMap.get("j");
                }

                if (responseMap.get("k") != null) {
                    String ticketRef = responseMap.get("k");
                }

                if (responseMap.get("u") != null) {
                    voucherNo = responseMap.get("u");
                }

                if (responseMap.get("b") != null) {
                    ticketNo = responseMap.get("b");
                }

                if (responseMap.get("q") != null) {
                    receiptEnabled = responseMap.get("q");
                }

                if (responseMap.get("q") != null) {
                    String autoVoidRef = responseMap.get("q");
                }

                cardSaleResponse.setMID(mid);
                cardSaleResponse.setTID(tid);
                cardSaleResponse.setBatchNo(batchNo);
                cardSaleResponse.setStandId(standId);
                cardSaleResponse.setRRNO(rrNo);
                cardSaleResponse.setAuthCode(authCode);
                cardSaleResponse.setDate(date);
                // The label goes into the static SdkSettings rather than the response, so it stays
                // visible to later code after this sale ends.
                SdkSettings.label = label;
                cardSaleResponse.setEmvCardExpdate(emvExpdate);
                cardSaleResponse.setSwitchCardType(cardType);
                cardSaleResponse.setVoucherNo(voucherNo);
                cardSaleResponse.setReceiptEnabledForAutoVoid(receiptEnabled);
                // receiptXml holds the <ReceiptData> wrapper only if parseReceiptXml saw the
                // receipt block close; otherwise it keeps whatever value it had before this
                // response.
                cardSaleResponse.setStrReceiptData(receiptXml);
                cardSaleResponse.setFO39Tag(ticketNo);
                cardSaleResponse.setCardType(cardType);

                dispatchCardSaleResult(cardSaleResponse, true);

            } else {

                // The issuer name is compared case-insensitively with a fixed literal. A match
                // selects a layout where MID, TID and batch number sit under h, i and j and the
                // voucher number under k; the card type, FO39 tag and ticket fields are not set in
                // that branch.
                if (issuerName.equalsIgnoreCase("bajaj")) {

                    String date = "", mid = "", tid = "", batchNo = "", standId = "",
                            voucherNo = "", rrNo = "", authCode = "";

                    if (responseMap.get("d") != null) {
                        standId = responseMap.get("d");
                    }

                    if (responseMap.get("e") != null) {
                        rrNo = responseMap.get("e");
                    }

                    if (responseMap.get("f") != null) {
                        authCode = responseMap.get("f");
                    }

                    if (responseMap.get("g") != null) {
                        date = responseMap.get("g");
                    }

                    if (responseMap.get("k") != null) {
                        voucherNo = responseMap.get("k");
                    }

                    if (responseMap.get("h") != null) {
                        mid = responseMap.get("h");
                    }

                    if (responseMap.get("i") != null) {
                        tid = responseMap.get("i");
                    }

                    if (responseMap.get("j") != null) {
                        batchNo = responseMap.get("j");
                    }

                    cardSaleResponse.setStandId(standId);
                    cardSaleResponse.setRRNO(rrNo);
                    cardSaleResponse.setAuthCode(authCode);
                    cardSaleResponse.setDate(date);
                    cardSaleResponse.setVoucherNo(voucherNo);
                    cardSaleResponse.setMID(mid);
                    cardSaleResponse.setTID(tid);
                    cardSaleResponse.setBatchNo(batchNo);
                    cardSaleResponse.setStrReceiptData(receiptXml);

                } else {

                    // Default non-standard layout: d to g as in the standard one, p is the voucher
                    // number, q the card type, m, n and o are MID, TID and batch number, b the
                    // FO39 tag, v the ticket number and w the balance amount.
                    String date = "", mid = "", tid = "", batchNo = "", standId = "", voucherNo = "",
                            rrNo = "", authCode = "", ticketNo = "", fo39Tag = "", cardType = "", balanceAmount = "";

                    if (responseMap.get("d") != null) {
                        standId = responseMap.get("d");
                    }

                    if (responseMap.get("e") != null) {
                        rrNo = responseMap.get("e");
                    }

                    if (responseMap.get("f") != null) {
                        authCode = responseMap.get("f");
                    }

                    if (responseMap.get("g") != null) {
                        date = responseMap.get("g");
                    }

                    if (responseMap.get("p") != null) {
                        voucherNo = responseMap.get("p");
                    }

                    if (responseMap.get("q") != null) {
                        cardType = responseMap.get("q");
                    }

                    if (responseMap.get("m") != null) {
                        mid = responseMap.get("m");
                    }

                    if (responseMap.get("n") != null) {
                        tid = responseMap.get("n");
                    }

                    if (responseMap.get("o") != null) {
                        batchNo = responseMap.get("o");
                    }

                    if (responseMap.get("b") != null) {
                        fo39Tag = responseMap.get("b");
                    }

                    if (responseMap.get("v") != null) {
                        ticketNo = responseMap.get("v");
                    }

                    if (responseMap.get("w") != null) {
                        balanceAmount = responseMap.get("w");
                    }

                    cardSaleResponse.setStandId(standId);
                    cardSaleResponse.setRRNO(rrNo);
                    cardSaleResponse.setAuthCode(authCode);
                    cardSaleResponse.setDate(date);
                    cardSaleResponse.setVoucherNo(voucherNo);
                    cardSaleResponse.setMID(mid);
                    cardSaleResponse.setTID(tid);
                    cardSaleResponse.setBatchNo(batchNo);
                    cardSaleResponse.setStrReceiptData(receiptXml);
                    cardSaleResponse.setFO39Tag(fo39Tag);
                    cardSaleResponse.setSwitchCardType(cardType);
                    cardSaleResponse.setCardType(cardType);
                    cardSaleResponse.setmCardTicketNo(ticketNo);
                    cardSaleResponse.setmCardBalanceAmount(balanceAmount);

                }

                // Both non-standard layouts are delivered through the same call, which also clears
                // the stored key four.
                dispatchCardSaleResult(cardSaleResponse, true);
            }
        }
    }

    /**
     * Handles the status-query answer after a transport error. The answer type depends on the
     * build target and must match it: InvoiceTrxData for SDK, LastTransactionResponseData for APP
     * and APK_KIT. Otherwise the cast throws.
     */
    private void applyTrxResult(MSDataStore trxData) {

        boolean responseStatus = false;
        InvoiceTrxData invoiceData = null;
        LastTransactionResponseData lastTrxData = null;

        // For any other build target both data objects stay null and responseStatus stays false,
        // so the sale is reported through the false branch below.
        if (SdkSettings.buildTarget == BuildTarget.SDK) {
            invoiceData = (InvoiceTrxData) trxData;
            responseStatus = invoiceData.getResponseStatus();
        } else if (SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) {
            lastTrxData = (LastTransactionResponseData) trxData;
            responseStatus = lastTrxData.getResponseStatus();
        }

        // A failed query delivers the existing failure response with false, so the stored key four
        // is kept and remains available as the token for a later query.
        if (!responseStatus) {
            dispatchCardSaleResult(cardSaleResponse, false);
        } else if (responseStatus) {

            if (SdkSettings.buildTarget == BuildTarget.SDK) {
                cardSaleResponse.setDate(invoiceData.getTxnDate());
                cardSaleResponse.setTrxAmount(invoiceData.getAmount());
                cardSaleResponse.setAuthCode(invoiceData.getAuthCode());
                cardSaleResponse.setRRNO(invoiceData.getRRNO());
                cardSaleResponse.setLast4Digits(invoiceData.getCard_Last_Digits());
                cardSaleResponse.setResponseStatus(true);
                cardSaleResponse.setCardSaleApprovedMessage("Approved");
            } else if (SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) {
                // For APP and APK_KIT an approved query counts only if its status is "approved",
                // its amount equals the stored API key value exactly and its last four digits
                // match the stored secret key value ignoring case. If any of these differs, the
                // response is marked failed but is still delivered below.
                if (lastTrxData.getTrxStatus().equalsIgnoreCase("approved") &&
                        lastTrxData.getTrxAmount().equals(AppPreferences.getApiKey()) &&
                        lastTrxData.getCardLastFourDigits().equalsIgnoreCase(AppPreferences.getSecretKey())) {
                    cardSaleResponse.setDate(lastTrxData.getTrxDate());
                    cardSaleResponse.setTrxAmount(lastTrxData.getTrxAmount());
                    cardSaleResponse.setAuthCode(lastTrxData.getAuthNo());
                    cardSaleResponse.setRRNO(lastTrxData.getRRNo());
                    cardSaleResponse.setLast4Digits(lastTrxData.getCardLastFourDigits());
                    cardSaleResponse.setResponseStatus(true);
                    cardSaleResponse.setCardSaleApprovedMessage("Approved");
                } else {
                    cardSaleResponse.setResponseStatus(false);
                }
            }
            // Any answered query, approved or not, clears key four through the true flag.
            dispatchCardSaleResult(cardSaleResponse, true);
        }
    }

    /**
     * Handles a status-query answer in INCOMPLETE_TRX mode and decides whether to resend the sale
     * with sendSaleRequest or report the queried transaction as the result.
     */
    private void applyInvoiceResult(MSDataStore invoiceData) {
        boolean applyTrx = false;
        InvoiceTrxData invData = null;
        LastTransactionResponseData lastTrxData = null;

        if (SdkSettings.buildTarget == BuildTarget.SDK) {
            invData = (InvoiceTrxData) invoiceData;
            applyTrx = invData.getResponseStatus();
        } else if (SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) {
            lastTrxData = (LastTransactionResponseData) invoiceData;
            applyTrx = lastTrxData.getResponseStatus();
        }

        if (applyTrx) {
            // For APP and APK_KIT, a successful query whose last transaction is not the approved
            // sale, by status, amount or last four digits, leads to a fresh send of the saved
            // request instead of a result.
            if ((SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) &&
                    (!lastTrxData.getTrxStatus().equalsIgnoreCase("approved") ||
                            !lastTrxData.getTrxAmount().equals(AppPreferences.getApiKey()) ||
                            !lastTrxData.getCardLastFourDigits().equalsIgnoreCase(AppPreferences.getSecretKey()))) {
                sendSaleRequest();
                return;
            }

            if (SdkSettings.buildTarget == BuildTarget.SDK) {
                dispatchInvoiceResult(invData, false);
            } else if (SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) {
                dispatchLastTrxResult(lastTrxData, false);
            }
        } else {
            // For SDK, a failed query whose reason contains the fixed invalid-invoice text also
            // leads to a resend; other SDK failures are reported as they stand.
            if (SdkSettings.buildTarget == BuildTarget.SDK && invData.getResponseFailureReason().contains("Invalid invoice or Ref. No.")) {
                sendSaleRequest();
                return;
            } else if (SdkSettings.buildTarget == BuildTarget.SDK) {
                dispatchInvoiceResult(invData, false);
            } else if (SdkSettings.buildTarget == BuildTarget.APP || SdkSettings.buildTarget == BuildTarget.APK_KIT) {
                dispatchLastTrxResult(lastTrxData, false);
            }
        }
    }

    /**
     * Handles an auto-reversal answer in AUTO_REVERSAL_TRX mode; the cast requires an
     * AutoReversalResponseData.
     */
    public void handleAutoReversal(MSDataStore autoVoidResponse) {
        boolean responseStatus = false;
        AutoReversalResponseData arData = (AutoReversalResponseData) autoVoidResponse;
        responseStatus = arData.getResponseStatus();
        // A failed reversal delivers the existing sale response unchanged. The flag passed on
        // decides whether key four is cleared: error number 0 clears it, any other number keeps
        // it.
        if (!responseStatus) {
            if (arData.getErrorNo() == 0) {
                dispatchCardSaleResult(cardSaleResponse, true);
            } else {
                dispatchCardSaleResult(cardSaleResponse, false);
            }
        } else if (responseStatus && responseListener != null) {
            // A successful reversal turns the sale into a failure marked as auto-void, with error
            // number 100 and the fixed strings at keys 20015 and 20001. With a null listener this
            // branch is skipped and nothing is delivered.
            cardSaleResponse.setResponseStatus(false);
            cardSaleResponse.setResponseFailureReason(Constants.getString(context, 20015));
            cardSaleResponse.setISAutoVoid(true);
            cardSaleResponse.setErrorCode(Constants.getString(context, 20001));
            cardSaleResponse.setErrorNo(100);
            dispatchCardSaleResult(cardSaleResponse, true);
        }
    }

    /**
     * Sends the saved request again through startTransaction, using the session token and
     * transaction id stored in SdkSettings.
     */
    private void sendSaleRequest() {
        Handler handler = null;
        try {
            startTransaction(SdkSettings.sessionToken, SdkSettings.transactionId, requestParamA, requestParamB, requestParamC,
                    networkSource);
        } catch (ProcessingException e) {
            // Validation or start failures are reported through a new response object rather than
            // cardSaleResponse, posted to the main looper after the session fields are cleared.
            // Unlike dispatchCardSaleResult, this path leaves key four, debugEnabled and
            // sessionTimeout untouched.
            handler = new Handler(Looper.getMainLooper());
            final CardSaleResponseData response = new CardSaleResponseData();
            response.setResponseStatus(false);
            response.setResponseFailureReason(e.getLocalizedMessage());
            response.setExceptoinStackTrace(e.getExceptionStackTrace());
            response.setErrorNo(e.getErrorNo());
            response.setErrorCode(e.getErrorCode());
            handler.post(new Runnable() {
                public void run() {
                    SdkSettings.clearSessionFields();
                    resetSession();
                    clearPending();
                    responseListener.onReponseData(response);
                }
            });
        } catch (Exception e) {
            // For other exceptions the stack trace is captured as text so the listener can read it
            // from the response.
            handler = new Handler(Looper.getMainLooper());
            final CardSaleResponseData response = new CardSaleResponseData();
            response.setResponseStatus(false);
            response.setResponseFailureReason(e.getLocalizedMessage());
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            response.setExceptoinStackTrace(errors.toString());
            handler.post(new Runnable() {
                public void run() {
                    SdkSettings.clearSessionFields();
                    resetSession();
                    clearPending();
                    responseListener.onReponseData(response);
                }
            });
        }
    }

    /**
     * Rates are percentages of the base, rounded to cents. Example: base 1000.00, rate 2 and GST
     * rate 18 give a fee of 2000 / 100 = 20.00, GST of 20.00 × 18 = 360 / 100 = 3.60, trxAmount
     * 1023.60 and surchargeAmount 23.60.
     */
    private void calculateAmounts(boolean isSurchargeEnabled, double androidSurchargeRate, double androidGSTRate) {
        double convenceFeePer = 0, gstFeePer = 0, convenceFee = 0, finalGstFee = 0;
        // Empty amount strings are replaced by "0.0" so that Double.parseDouble does not throw on
        // them; non-numeric text still throws.
        if (baseAmount.length() == 0) {
            baseAmount = "0.0";
        }

        if (surchargeAmount.length() == 0) {
            surchargeAmount = "0.0";
        }

        if (taxAmount.length() == 0) {
            taxAmount = "0.0";
        }

        double a = Double.parseDouble(baseAmount);
        if (isSurchargeEnabled) {
            convenceFeePer = (androidSurchargeRate * a);
            // Math.round gives whole hundredths, and dividing by 100 gives a value with at most
            // two decimals. The fee and GST are then formatted to two places and parsed back, so
            // the total is the sum of the rounded parts.
            convenceFee = Math.round(convenceFeePer) / (double) 100;
            gstFeePer = convenceFee * androidGSTRate;
            finalGstFee = Math.round(gstFeePer) / (double) 100;

            String strFinalGstFee = String.format(Locale.US, "%.2f", finalGstFee);
            String strConvenceFee = String.format(Locale.US, "%.2f", convenceFee);
            trxAmount = String.format(Locale.US, "%.2f", a + Double.parseDouble(strConvenceFee) + Double.parseDouble(strFinalGstFee));
            surchargeAmount = String.format(Locale.US, "%.2f", Double.parseDouble(strConvenceFee) + Double.parseDouble(strFinalGstFee));

        } else {
            // Without a computed surcharge, the caller's surcharge and tax are added to the base.
            // Example: 100 + 5 + 0.90 gives "105.90". Unlike the branch above, this format uses
            // the default locale.
            trxAmount = String.format("%.2f", a + Double.parseDouble(surchargeAmount) + Double.parseDouble(taxAmount));
        }
    }

    /**
     * Enables the computed surcharge only when V2 is off, no surcharge was passed in, a PIN is
     * required and the surcharge rate is positive. The GST rate does not affect the decision.
     */
    private boolean isSurchargeApplicable(double androidSurchargeRate, double androidGSTRate,
                                          boolean isAndroidV2Enabled, boolean isSurchargePassed,
                                          boolean isPinRequired) {
        boolean isSurchargeEnabled = false;
        if (!isAndroidV2Enabled && !isSurchargePassed && isPinRequired
                && androidSurchargeRate > 0) {
            isSurchargeEnabled = true;
        }

        return isSurchargeEnabled;
    }

    /**
     * Starts the HTTP request on this thread; the reply arrives later in onResponse.
     */
    public void startTransaction(String sessionToken, String txnId, String strPUN, String strBlockMetaData, String strEmvData,
                                 MSWisepadController.NETWORK_SOURCE networkSrc) throws Exception {
        // The transaction id and session token are stored in SdkSettings before they are
        // validated, so a rejected call still overwrites the stored values.
        networkSource = networkSrc;
        SdkSettings.transactionId = txnId;
        SdkSettings.sessionToken = sessionToken;

        // Checks run in order: transaction id, then session token, then listener, then network
        // source. The first failure throws, with numbers 106, 107 and 101 for the first three.
        if (txnId.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106,
                    Constants.getString(context, 20001));
        } else if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107,
                    Constants.getString(context, 20001));
        } else if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101,
                    Constants.getString(context, 20001));
        }

        // Constants.validateNetworkSource checks the source after the other checks; anything it
        // throws propagates before the request is built.
        Constants.validateNetworkSource(context, networkSrc);

        requestParamA = strPUN;
        requestParamB = strBlockMetaData;
        requestParamC = strEmvData;

        doOutput = true;
        jsonMode = true;

        // The body is requestParamA wrapped in double quotes, sent as a JSON string with output
        // enabled. requestParamB and requestParamC are kept only for a resend.
        body = "\"" + requestParamA + "\"";

        // start() is inherited from HttpRequestThread and runs the request asynchronously.
        start();
    }

    /**
     * Checks a non-standard reply. Every failure throws an ErrorResponseException, and "" means
     * approved.
     */
    protected String validateSaleStatus() throws Exception {
        // The "zz" key exists only if parseReceiptXml found a zz element, so its absence means the
        // reply did not have the expected shape.
        if (responseMap.get("zz") == null) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                    Constants.getString(context, 20001));
        }

        // A present ErrMsg always fails: an empty one with number 103 and the message at key
        // 20005, a non-empty one with number 100 and its own text.
        String strErrMsg = responseMap.get("ErrMsg");
        if (strErrMsg != null && strErrMsg.length() == 0) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                    Constants.getString(context, 20001));
        } else if (strErrMsg != null && strErrMsg.length() > 0) {
            throw new ErrorResponseException(strErrMsg, 100,
                    Constants.getString(context, 20001));
        }

        // Key "a" must be present and must not equal "false" after trimming, ignoring case. A
        // "false" status fails with the text under "c" if there is any, and with the message at
        // key 20005 otherwise.
        String trxStatus = responseMap.get("a");
        if (trxStatus != null) {
            if (trxStatus.trim().equalsIgnoreCase("false")) {
                String responseMsg = responseMap.get("c");
                if (responseMsg != null && responseMsg.length() > 0) {
                    throw new ErrorResponseException(responseMsg, 100,
                            Constants.getString(context, 20001));
                } else {
                    throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                            Constants.getString(context, 20001));
                }
            }
        } else {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                    Constants.getString(context, 20001));
        }

        return "";
    }

    /**
     * Checks a standard reply in the same way as validateSaleStatus and then also requires an
     * approval code under key "b".
     */
    protected String validateApprovalCode() throws Exception {
        if (responseMap.get("zz") == null) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                    Constants.getString(context, 20001));
        }

        String strErrMsg = responseMap.get("ErrMsg");
        if (strErrMsg != null && strErrMsg.length() == 0) {
            throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                    Constants.getString(context, 20001));
        } else if (strErrMsg != null && strErrMsg.length() > 0) {
            throw new ErrorResponseException(strErrMsg, 100,
                    Constants.getString(context, 20001));
        }

        String trxStatus = responseMap.get("a");
        if (trxStatus != null) {
            if (trxStatus.trim().equalsIgnoreCase("false")) {
                String responseMsg = responseMap.get("c");
                if (responseMsg != null && responseMsg.length() > 0) {
                    throw new ErrorResponseException(responseMsg, 100,
                            Constants.getString(context, 20001));
                } else {
                    throw new ErrorResponseException(Constants.getString(context, 20005), 103,
                            Constants.getString(context, 20001));
                }
            }
        } else {
            // Here a missing status key is returned as a message instead of thrown, so onResponse
            // reports it with errorNo "0" and an empty error code.
            return Constants.getString(context, 20005);
        }

        String approvalCode = "";
        if (responseMap.get("b") == null) {
            approvalCode = "";
        } else {
            approvalCode = responseMap.get("b");
        }

        // Only "00" or "zz", in any case, passes. An empty code fails with number 102; any other
        // code fails with number 100 and the code in brackets, for example the message at key
        // 20016 followed by " (05)".
        if (approvalCode.length() == 0) {
            throw new ErrorResponseException(Constants.getString(context, 20016), 102,
                    Constants.getString(context, 20012));
        } else if (!approvalCode.equalsIgnoreCase("zz") && !approvalCode.equalsIgnoreCase("00")) {
            throw new ErrorResponseException(Constants.getString(context, 20016) + " (" + approvalCode + ")", 100,
                    Constants.getString(context, 20012));
        }

        return "";
    }

    private void initDefaults() {

    }

    private void initLogging() {

    }

    /**
     * Formats the current time as a 12-hour clock with an AM/PM marker, for example "03:07 PM".
     * saveTransaction appends it to the stored date.
     */
    private String formatTime() {
        Calendar rightNow = Calendar.getInstance();
        String time_format = "hh:mm aaa";
        CharSequence t = DateFormat.format(time_format,
                rightNow.getTime());
        return (String) t;
    }

    /**
     * TextUtils.htmlEncode escapes characters such as <, > and & so caller text cannot change the
     * XML structure. A null argument returns null, which string concatenation then turns into the
     * text "null".
     */
    private static String encodeXmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Walks the reply with a pull parser. first_zz tracks the depth of the first zz element and
     * first_d the depth of the receipt element. Direct values inside zz go into responseMap, and
     * known tags inside the receipt block go into receiptData and into a rebuilt receipt XML
     * string. Returns "" or throws.
     */
    protected String parseReceiptXml(String xml) throws Exception {
        int first_zz = 0, first_d = 0;

        XmlPullParser parser = Xml.newPullParser();
        String tagName;
        StringBuffer receiptXml = new StringBuffer();

        // The receipt block tag depends on the flow: "l" when non-standard, "p" when standard. The
        // same name is reused for the blanking and depth checks below.
        if (!isStandardFlow) {
            tagName = "l";
        } else {
            tagName = "p";
        }

        try {
            parser.setInput(new StringReader(xml));
            // The loop starts from START_TAG only so that the first test does not stop it. It
            // stops on the pass after parser.next() returns END_DOCUMENT.
            int eventType = XmlPullParser.START_TAG;

            String text = "";
            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                eventType = parser.next();
                String name;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName().toString();
                        // Receipt fields are read only at depth one of both elements. nextText
                        // consumes the element's text and its end tag, so those end tags never
                        // reach the END_TAG case below. Tags not listed here are ignored.
                        if (first_zz == 1 && first_d == 1) {
                            if (name.equalsIgnoreCase("BANKNAME")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.bankName = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("MERCHANTNAME")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.merchantName = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("MERCHANTADDRESS")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                // The merchant address is stored with its HTML markup turned into
                                // plain text, while the receipt XML keeps the raw text.
                                receiptData.merchantAdd = Html.fromHtml(text == null ? "" : text).toString();
                            } else if (name.equalsIgnoreCase("DATETIME") || name.equalsIgnoreCase("TrxDate")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.dateTime = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("MID")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.mId = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("TID")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.tId = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("BATCHNO")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.batchNo = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("INVOICENO") || name.equalsIgnoreCase("PrismInvoiceNo")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.invoiceNo = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("REFNO") || name.equalsIgnoreCase("MerInvoiceNo")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.refNo = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("SALETYPE")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.saleType = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CARDNO")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.cardNo = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("TXTYPE")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.trxType = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CARDTYPE")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.cardType = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("EXPDT") || name.equalsIgnoreCase("CardExpDt")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.expDate = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("EMVSIGEXPDT")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.emvSigExpDate = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CARDHOLDERNAME")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.cardHolderName = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CURRENCY")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.currency = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CASHAMOUNT")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.cashAmount = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("BASEAMOUNT")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.baseAmount = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("TIPAMOUNT")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.tipAmount = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CONVENIENCEFEE")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                // The convenience fee is stored in tipAmount and the
                                // isConvenceFeeEnable flag is set, so whichever of TIPAMOUNT and
                                // CONVENIENCEFEE comes later decides tipAmount.
                                receiptData.tipAmount = text == null ? "" : text;
                                receiptData.isConvenceFeeEnable = "true";
                            } else if (name.equalsIgnoreCase("TOTALAMOUNT")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.totalAmount = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("AUTHCODE")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.authCode = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("RRNO")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.rrNo = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CERTIF")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + text + "</" + name + ">");
                                receiptData.certif = text;
                            } else if (name.equalsIgnoreCase("APPLICATIONIDENTIFIER")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.appId = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("APPLICATIONNAME")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.appName = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("TVR")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + text + "</" + name + ">");
                                receiptData.tvr = text;
                            } else if (name.equalsIgnoreCase("TSI")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.tsi = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("APPVERSION") || name.equalsIgnoreCase("VersionNo")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.appVersion = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("ISPINVERIFIED")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.isPinVarifed = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("STAN")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.stan = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("CardIssuuer")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.cardIssuer = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("EMI_PM_Amount")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.emiPerMonthAmount = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("Total_Pay_Amount")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.total_Pay_Amount = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("NoOfEMI")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + text + "</" + name + ">");
                                receiptData.noOfEmi = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("ApplInttRate")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.interestRate = text == null ? "" : text;
                            } else if (name.equalsIgnoreCase("BillNo")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + text + "</" + name + ">");
                                receiptData.billNo = text;
                            } else if (name.equalsIgnoreCase("FirstDigitsOfCard")) {
                                text = parser.nextText();
                                receiptXml.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
                                receiptData.firstDigitsOfCard = text == null ? "" : text;
                            }
                        } else if (first_zz == 1) {
                            // Outside the receipt block, the event after a start tag is read here.
                            // Text is stored as the element's value, and an immediate end tag,
                            // meaning an empty element, stores "". Any other event, such as a
                            // child start tag, is consumed without being recorded.
                            eventType = parser.next();
                            if (eventType == XmlPullParser.TEXT) {
                                responseMap.put(name, parser.getText() == null ? "" : parser.getText());
                            } else if (eventType == XmlPullParser.END_TAG) {
                                responseMap.put(name, "");
                                // An empty receipt-tag element has already had its end tag
                                // consumed above, so its name is blanked to keep the depth checks
                                // below from opening a block that could never close.
                                if (name.equalsIgnoreCase(tagName)) {
                                    name = "";
                                }
                            }
                        }

                        // The nested-depth check runs before the open check, so the tag that first
                        // opens the block moves first_d from 0 to 1 only once.
                        if (first_d > 0 && name.trim().equalsIgnoreCase(tagName)) {
                            first_d++;
                        }

                        // Opening the block starts a fresh ReceiptData and clears the receiptXml
                        // field; the local buffer of the same name keeps collecting.
                        if (first_d == 0 && name.trim().equalsIgnoreCase(tagName)) {
                            receiptData = new ReceiptData();
                            this.receiptXml = "";
                            first_d++;
                        }

                        // The same ordering applies to zz. The first zz also stores an empty "zz"
                        // entry, which the validators require.
                        if (first_zz > 0 && name.trim().equalsIgnoreCase("zz")) {
                            first_zz++;
                        }

                        if (first_zz == 0 && name.toString().equalsIgnoreCase("zz")) {
                            first_zz++;
                            responseMap.put("zz", "");
                        }

                        break;

                    case XmlPullParser.TEXT:
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName().toString();
                        // Closing the outermost receipt element wraps the buffer in <ReceiptData>
                        // and stores it in the field. Because this check runs first, the nested
                        // decrement below does not also fire for the same tag.
                        if (first_d == 1 && (name.equalsIgnoreCase(tagName))) {
                            first_d--;
                            try {
                                this.receiptXml = "<ReceiptData>" + receiptXml.toString() + "</ReceiptData>";
                            } catch (Exception e) {

                            }
                        }

                        if (first_d > 1 && name.equalsIgnoreCase(tagName)) {
                            first_d--;
                        }

                        // When the first zz closes, first_zz becomes -1. That value matches none
                        // of the checks, so later zz elements and their contents are ignored.
                        if (first_zz == 1 && name.equalsIgnoreCase("zz")) {
                            first_zz = -1;
                        }

                        if (first_zz > 1 && name.equalsIgnoreCase("zz")) {
                            first_zz--;
                        }

                        break;

                    default:
                        break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Both catch blocks print the trace and rethrow the same exception, so onResponse
            // handles the error.
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            String error = ex.toString() + "\n";
            StackTraceElement[] elements = ex.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                error += elements[i].toString() + "\n";
            }

            throw ex;
        }

        return "";
    }

    /**
     * Unwraps the raw body. A body whose first five characters spell "false", in any case, is a
     * host rejection. Anything else is passed to Constants.extractData and stored under
     * "TxMessage". Returns "" or throws.
     */
    protected String createSslContext(String xml) throws Exception {
        try {
            StringBuffer buffer = new StringBuffer();

            // Bodies shorter than five characters leave the buffer empty and skip the rejection
            // check. Those bodies go straight to extraction.
            for (int index = 0; index < 5; index++) {
                if (xml.length() < 5) {
                    break;
                }

                buffer.append(xml.charAt(index));
            }

            if (buffer.toString().equalsIgnoreCase("false")) {
                // The rejection text begins after one separator character. For example,
                // "false:Declined" yields "Declined", while a body of five or six characters uses
                // the message at key 20005.
                xml = xml.length() > 6 ? xml.substring(6) : Constants.getString(context, 20005);
                throw new ErrorResponseException(xml, 100,
                        Constants.getString(context, 20001));
            }

            try {
                // A null result is stored as "", so the TxMessage key is always present after
                // successful extraction.
                xml = Constants.extractData(xml, context);
                responseMap.put("TxMessage", xml == null ? "" : xml);
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter error = new StringWriter();
                e.printStackTrace(new PrintWriter(error));
                // Extraction failures become a ProcessingException with number 102 that carries
                // the stack trace. The outer generic catch rethrows it unchanged.
                ProcessingException ex = new ProcessingException(Constants.getString(context, 20003), 102,
                        Constants.getString(context, 20001));
                ex.setExceptionStackTrace(error.toString());
                throw ex;
            }
        } catch (ErrorResponseException ex) {
            ex.printStackTrace();
            StringWriter error = new StringWriter();
            ex.printStackTrace(new PrintWriter(error));
            // The rejection keeps its message and number and gains a stack trace before onResponse
            // receives it.
            ex.setExceptionStackTrace(error.toString());
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {

        }

        return "";
    }

    /**
     * Posts delivery to the main looper. The listener then runs on the UI thread after this method
     * returns, with the response in whatever state it has at that moment.
     */
    private void dispatchCardSaleResult(CardSaleResponseData response, boolean makeBlocked) {
        Handler handler = new Handler(context.getMainLooper());
        final CardSaleResponseData finalResp = response;

        handler.post(new Runnable() {
            public void run() {
                // true clears the stored key four, the value forwardTransaction sends as a query
                // token. false keeps it for a later status query.
                if (makeBlocked) {
                    AppPreferences.setKeyFour("");
                }

                // Debug output is switched off and sessionTimeout is set to the current time
                // before the listener is called.
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();

                resetSession();
                clearPending();
                responseListener.onReponseData(finalResp);
            }
        });
    }

    /**
     * Delivers the invoice answer itself rather than cardSaleResponse; the rest of the delivery
     * steps match dispatchCardSaleResult.
     */
    private void dispatchInvoiceResult(InvoiceTrxData response, boolean makeBlocked) {
        Handler handler = new Handler(context.getMainLooper());
        final InvoiceTrxData finalResp = response;

        handler.post(new Runnable() {
            public void run() {
                if (makeBlocked) {
                    AppPreferences.setKeyFour("");
                }

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();

                resetSession();
                clearPending();
                responseListener.onReponseData(finalResp);
            }
        });
    }

    /**
     * Copies MID, TID, batch number, stan, RRNO, auth code, date, voucher number and card type
     * from the last transaction into cardSaleResponse, blanks the EMV expiry date and switch card
     * type, and delivers cardSaleResponse.
     */
    private void dispatchLastTrxResult(LastTransactionResponseData response, boolean makeBlocked) {
        Handler handler = new Handler(context.getMainLooper());
        final LastTransactionResponseData finalResp = response;

        handler.post(new Runnable() {
            public void run() {
                if (makeBlocked) {
                    AppPreferences.setKeyFour("");
                }

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();

                // The copy runs inside the posted Runnable on the main thread, so cardSaleResponse
                // changes only when the post runs.
                cardSaleResponse.setMID(finalResp.getMID());
                cardSaleResponse.setTID(finalResp.getTID());
                cardSaleResponse.setBatchNo(finalResp.getBatchNo());
                cardSaleResponse.setStandId(finalResp.getStanNo());
                cardSaleResponse.setRRNO(finalResp.getRRNo());
                cardSaleResponse.setAuthCode(finalResp.getAuthNo());
                cardSaleResponse.setDate(finalResp.getTrxDate());
                cardSaleResponse.setEmvCardExpdate("");
                cardSaleResponse.setSwitchCardType("");
                cardSaleResponse.setVoucherNo(finalResp.getVoucherNo());
                cardSaleResponse.setCardType(finalResp.getCardType());

                resetSession();
                clearPending();
                responseListener.onReponseData(cardSaleResponse);
            }
        });
    }

    private void clearPending() {

    }

    private void resetSession() {

    }

    /**
     * Stores the built request as a pending offline card transaction, reports success or failure
     * to the listener, and wraps any exception as a ProcessingException with number 104. Arguments
     * are bound by position; the start methods pass the mobile number, invoice number, wrapped
     * request and plain XML first.
     */
    private void saveTransaction(String v_TId, String v_AUN, String v_txnString, String v_clearString,
                                 String v_EmvRespCode, String v_PinBlock, String v_EmvData, String v_emvIssuerData, String v_BookingId,
                                 String v_DeviceSrlNo, String v_AppVersion, String v_ActPhoneNo, String v_ActEmail,
                                 String v_TxnDetails, String v_PUN) throws Exception {
        try {
            boolean isSaleInserted = false;
            OfflineTransactionDao offTxnDao = new OfflineTransactionDao(context);
            String trxStatus = "pending";

            // A stored value of "chip" is used when the card scheme result is ICC_CARD, and
            // "swipe" is used for every other result.
            String cardSchemeResults = "swipe";
            if (SdkSettings.getCardSchemeResult() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                cardSchemeResults = "chip";
            }

            String formatedDate = "";
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so 1 is added; month and day are not zero-padded.
            // Constants.getDateWithFormate converts the yyyy-MM-dd input to "yy MMM d", and the
            // 12-hour time from formatTime is appended.
            formatedDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            String newDate = Constants.getDateWithFormate(formatedDate, "yyyy-MM-dd", "yy MMM d");
            formatedDate = newDate + " " + formatTime();

            // The record is saved with trxAmount as computed by the caller's start method, both
            // status fields set to "pending", and the card brand and approval code taken from
            // SdkSettings.
            isSaleInserted = offTxnDao.insertTransaction(v_TId, v_AUN, trxStatus,
                    "pending", "card", trxAmount, cardSchemeResults, formatedDate, SdkSettings.getCardBrand(), SdkSettings.getApprovalCode(),
                    v_txnString, v_clearString, v_EmvRespCode, v_PinBlock, v_EmvData, v_emvIssuerData,
                    v_BookingId, v_DeviceSrlNo, v_AppVersion, v_ActPhoneNo, v_ActEmail, v_TxnDetails, v_PUN);

            if (isSaleInserted) {
                cardSaleResponse.setResponseStatus(true);
            } else {
                cardSaleResponse.setResponseStatus(false);
                cardSaleResponse.setResponseFailureReason("unable to process transaction, please try again");
            }

            // The listener is called on the calling thread, not posted. An exception it throws is
            // caught below and rethrown as a ProcessingException.
            responseListener.onReponseData(cardSaleResponse);

        } catch (Exception e) {
            e.printStackTrace();
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            // Errors from the DAO, date formatting or the listener become number 104 with the code
            // at key 20012, and the original trace is attached.
            WisepadException we = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            we.setExceptionStackTrace(error.toString());
            throw we;
        } finally {

        }
    }

    /**
     * Alternate sale builder. It validates input, computes amounts, rejects a repeat, builds a
     * plain zz XML with a different tag layout from startCardSale, wraps it in a compressed
     * envelope and saves it through saveTransaction. No network request is sent here.
     */
    public void startCardSaleAlt(String mobileNo, String invoiceNo, String email, String expiryDate, String cardHolder,
                                 String pinBlock, String cardNo, String rrnNo, Boolean isPinRequired, Boolean isCustomerInfoRequired,
                                 String cadData, double androidSurchargeRate, double androidGSTRate, boolean isAndroidV2Enabled,
                                 boolean isSurchargePassed, String ActEmail, boolean isChangeV2Enabled, String ActVpa, String ActPhoneNo,
                                 String nAName, String nBName, String nCName, String nDName, String nEName, String nFName,
                                 String nGName, String nHName, String nIName, String nJName, String nKName, String nLName,
                                 String nMName, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {

        // Checks run in order: invoice number, mobile number, email when customer info is
        // required, then listener. Exceptions thrown here and by validateNetworkSource are not
        // wrapped by the catch blocks below.
        if (invoiceNo.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106,
                    Constants.getString(context, 20001));
        } else if (mobileNo.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107,
                    Constants.getString(context, 20001));
        } else if (isCustomerInfoRequired && email.length() == 0) {
            throw new InputException(Constants.getString(context, 20013), 101,
                    Constants.getString(context, 20012));
        } else if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101,
                    Constants.getString(context, 20001));
        }

        Constants.validateNetworkSource(context, networkSource);

        try {
            // The amount fields are taken from parameters as they stand: the base from expiryDate,
            // the surcharge from cardHolder (empty becomes "0.00") and the tax from ActEmail.
            this.baseAmount = expiryDate;
            this.trxAmount = "0.00";
            this.surchargeAmount = cardHolder.length() == 0 ? "0.00" : cardHolder;
            this.taxAmount = ActEmail;

            boolean isSurchargeEnabled = isSurchargeApplicable(androidSurchargeRate, androidGSTRate,
                    isAndroidV2Enabled, isSurchargePassed, isPinRequired);

            calculateAmounts(isSurchargeEnabled, androidSurchargeRate, androidGSTRate);

            // The sale is rejected with number 108 when the computed trxAmount and two SdkSettings
            // values all equal those saved by the previous successful build, compared after
            // trimming and ignoring case.
            if (AppPreferences.getApiToken().trim().equalsIgnoreCase(trxAmount.trim()) &&
                    AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()) &&
                    AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)) {
                throw new ValidationException(Constants.getString(context, 20008), 108,
                        Constants.getString(context, 20001));
            }

            String txMessage, authCode;

            authCode = SdkSettings.getApprovalCode();
            // Non-empty cadData is escaped and appended to the approval code after "|", and marks
            // the message "T". In that case a computed surcharge is dropped: trxAmount falls back
            // to the base and the surcharge becomes "0.00". Without cadData the mark is "C".
            if (cadData.length() > 0) {
                authCode += ("|" + encodeXmlText(cadData));
                if (isSurchargeEnabled) {
                    trxAmount = expiryDate;
                    surchargeAmount = "0.00";
                }
                txMessage = "<an>T</an>";
            } else {
                txMessage = "<an>C</an>";
            }

            String actExpiry, actCardholderName, pUN;

            // The cardholder and card number are appended after "|" only when present, so with
            // neither set, b and h carry just the expiry date and reference id.
            actExpiry = SdkSettings.expiryDate;
            actCardholderName = SdkSettings.cardHolder;
            if (actCardholderName != null && actCardholderName.length() > 0)
                actExpiry += ("|" + actCardholderName);

            // A null referenceId would be concatenated as the text "null".
            pUN = SdkSettings.referenceId;
            if (SdkSettings.cardNumber != null && SdkSettings.cardNumber.length() > 0)
                pUN += ("|" + SdkSettings.cardNumber);

            // The invoice and mobile number replace the stored transaction id and session token,
            // and the envelope below reads transactionId back.
            SdkSettings.transactionId = invoiceNo;
            SdkSettings.sessionToken = mobileNo;

            // Card data is wrapped in CDATA under d. Caller-supplied text is escaped with
            // encodeXmlText, while SdkSettings values and amounts are inserted as they are.
            String plainString = "<zz><a>" + SdkSettings.merchantId + "</a><b>" + actExpiry + "</b>";
            plainString += ("<c>" + encodeXmlText(email) + "</c><d><![CDATA[" + SdkSettings.getCardData() + "]]></d>");
            plainString += ("<e>" + authCode + "</e><f>" + SdkSettings.getExpiryDate() + "</f>");
            plainString += ("<g>" + SdkSettings.pinData + "</g><h>" + pUN + "</h>");
            plainString += ("<i>" + trxAmount + "</i><j>" + encodeXmlText(pinBlock) + "</j>");
            plainString += ("<k>" + encodeXmlText(cardNo) + "</k><l>" + encodeXmlText(rrnNo) + "</l>");
            plainString += ("<m>" + SdkSettings.getCardBrand() + "</m><n>" + baseAmount + "</n>");
            plainString += ("<o>" + surchargeAmount + "</o>");
            plainString += "<p></p>";
            plainString += "<q></q>";
            plainString += "<r>N</r>";
            // When a surcharge was passed in, ActEmail must parse as a number. A non-zero value
            // adds s with the value and t as "Y"; zero adds empty s and t as "N". A non-numeric
            // value throws and ends up as number 104.
            if (isSurchargePassed) {
                if (Double.parseDouble(ActEmail) != 0) {
                    plainString += "<s>" + ActEmail + "</s><t>Y</t>";
                } else {
                    plainString += "<s></s><t>N</t>";
                }
            }

            plainString += "<aa>" + SdkSettings.getPinRequired() + "</aa>";

            if (isChangeV2Enabled) {
                plainString += "<z>" + encodeXmlText(ActVpa) + "</z>";
                plainString += "<ac>" + encodeXmlText(ActPhoneNo) + "</ac>";
            }

            // The name fields ad to am are sent only when V2 is off, and aq only when nAName is
            // non-empty.
            if (!isAndroidV2Enabled) {
                plainString += "<ad>" + encodeXmlText(nBName) + "</ad>";
                plainString += "<ae>" + encodeXmlText(nCName) + "</ae>";
                plainString += "<af>" + encodeXmlText(nDName) + "</af>";
                plainString += "<ag>" + encodeXmlText(nEName) + "</ag>";
                plainString += "<ah>" + encodeXmlText(nFName) + "</ah>";
                plainString += "<ai>" + encodeXmlText(nGName) + "</ai>";
                plainString += "<aj>" + encodeXmlText(nHName) + "</aj>";
                plainString += "<ak>" + encodeXmlText(nIName) + "</ak>";
                plainString += "<al>" + encodeXmlText(nJName) + "</al>";
                plainString += "<am>" + encodeXmlText(nKName) + "</am>";

                if (nAName.length() > 0) {
                    plainString += "<aq>" + encodeXmlText(nAName) + "</aq>";
                }
            }

            plainString += "<ao>" + encodeXmlText(nMName) + "</ao>";
            plainString += "<ap>" + encodeXmlText(nLName) + "</ap>";
            plainString += "<ar>" + SdkSettings.getKeyLoaded() + "</ar>";

            // The T/C mark is added only when the surcharge was computed here.
            if (isSurchargeEnabled) {
                plainString += txMessage;
            }

            plainString += "<aw></aw>";
            plainString += "<bo>" + isSurchargePassed + "</bo>";
            plainString += "</zz>";

            // The act attribute depends only on the V2 flag: "wm7" when off and "wm54" when on.
            String act = "";
            if (!isAndroidV2Enabled) {
                act = "wm7";
            } else {
                act = "wm54";
            }

            // The envelope carries compressed metadata (mobile number, app version, transaction
            // id) under a, and the compressed plain XML under b.
            StringBuffer request = new StringBuffer();
            request.append("<d act=" + act + ">");

            request.append("<a>");
            request.append("<b>" + Constants.compressMetaData(mobileNo) + "</b>");
            request.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
            request.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
            request.append("</a>");

            request.append("<b>");
            request.append("<c>" + Constants.compressData(plainString, context) + "</c>");
            request.append("</b>");

            request.append("</d>");

            // The three comparison values are saved before the insert, so even if saveTransaction
            // reports failure, an identical retry is rejected with 108.
            AppPreferences.setApiToken(trxAmount);
            AppPreferences.setKeySeven(SdkSettings.getApprovalCode());
            AppPreferences.setDeviceKey(SdkSettings.expiryDate);

            // An empty string fills the fifth argument, where startCardSale passes
            // SdkSettings.amount.
            saveTransaction(mobileNo, invoiceNo, request.toString(), plainString, "",
                    nBName, nCName, nDName, nEName, nFName, nGName, nHName, nIName, nJName, nKName);

        } catch (ValidationException e) {
            // Validation failures, including the repeat check, are rethrown as a new
            // ValidationException with the same message, number and code.
            throw new ValidationException(e.getLocalizedMessage(), e.getErrorNo(), e.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            // Any other failure becomes a ProcessingException with number 104 and the original
            // trace attached.
            WisepadException we = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            we.setExceptionStackTrace(error.toString());
            throw we;
        } finally {

        }
    }

    /**
     * Builds a card sale request, applies surcharge/tax and stores it as a pending transaction.
     * Throws {@link ValidationException} or {@link InputException} for invalid input and
     * {@link ProcessingException} for processing errors.
     */
    public void startCardSale(String mobileNo, String invoiceNo, String email, String expiryDate, String cardHolder,
                              String pinBlock, String cardNo, String rrnNo, Boolean isPinRequired, Boolean isCustomerInfoRequired,
                              double androidSurchargeRate, double androidGSTRate, boolean isAndroidV2Enabled,
                              boolean isSurchargePassed, String ActEmail, boolean isChangeV2Enabled, String ActVpa, String ActPhoneNo,
                              String nAName, String nBName, String nCName, String nDName, String nEName, String nFName, String nGName, String nHName,
                              String nIName, String nJName, String nKName, String nLName, String nMName, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {

        // Validation, amount setup and the repeat check run in the same order as in
        // startCardSaleAlt; only the T/C decision and the XML tag layout differ.
        if (invoiceNo.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20007), 106,
                    Constants.getString(context, 20001));
        } else if (mobileNo.length() == 0) {
            throw new ValidationException(Constants.getString(context, 20014), 107,
                    Constants.getString(context, 20001));
        } else if (isCustomerInfoRequired && email.length() == 0) {
            throw new InputException(Constants.getString(context, 20013), 101,
                    Constants.getString(context, 20012));
        } else if (responseListener == null) {
            throw new ValidationException(Constants.getString(context, 20002), 101,
                    Constants.getString(context, 20001));
        }

        Constants.validateNetworkSource(context, networkSource);

        try {
            this.baseAmount = expiryDate;
            this.trxAmount = "0.00";
            this.surchargeAmount = cardHolder.length() == 0 ? "0.00" : cardHolder;
            this.taxAmount = ActEmail;

            boolean isSurchargeEnabled = isSurchargeApplicable(androidSurchargeRate, androidGSTRate,
                    isAndroidV2Enabled, isSurchargePassed, isPinRequired);

            calculateAmounts(isSurchargeEnabled, androidSurchargeRate, androidGSTRate);

            if (AppPreferences.getApiToken().trim().equalsIgnoreCase(trxAmount.trim()) &&
                    AppPreferences.getKeySeven().trim().equalsIgnoreCase(SdkSettings.getApprovalCode().toString()) &&
                    AppPreferences.getDeviceKey().trim().equalsIgnoreCase(SdkSettings.expiryDate)) {
                throw new ValidationException(Constants.getString(context, 20008), 108,
                        Constants.getString(context, 20001));
            }

            // In this layout the T/C mark is carried in an ao element, and it is still appended
            // only when the surcharge was computed.
            String txMessage = "<ao>C</ao>";
            String cardType = SdkSettings.getCardBrand();
            // A card brand starting with "34" or "37" sets the mark to "T". With a computed
            // surcharge it also resets trxAmount to the base and the surcharge to "0.00"; other
            // brands keep the computed total.
            if (cardType.startsWith("34") || cardType.startsWith("37")) {
                if (isSurchargeEnabled) {
                    trxAmount = expiryDate;
                    surchargeAmount = "0.00";
                }
                txMessage = "<ao>T</ao>";
            }

            SdkSettings.transactionId = invoiceNo;
            SdkSettings.sessionToken = mobileNo;

            // The layout differs from startCardSaleAlt: email under b, approval code under d,
            // amount under f, card brand under j and base under k, followed by the order amount,
            // invoice number, PIN block, TVR and TSI from SdkSettings.
            String plainString = "<zz><a>" + SdkSettings.merchantId + "</a><b>" + encodeXmlText(email) + "</b>";
            plainString += ("<c>" + SdkSettings.getCardData() + "</c><d>" + SdkSettings.getApprovalCode() + "</d>");
            plainString += ("<e>" + SdkSettings.getExpiryDate() + "</e><f>" + trxAmount + "</f>");
            plainString += ("<g>" + encodeXmlText(pinBlock) + "</g><h>" + encodeXmlText(cardNo) + "</h>");
            plainString += ("<i>" + encodeXmlText(rrnNo) + "</i><j>" + cardType + "</j>");
            plainString += ("<k>" + expiryDate + "</k><l>" + surchargeAmount + "</l>");
            plainString += ("<m>" + SdkSettings.getOrderAmount() + "</m>");
            plainString += ("<n>" + SdkSettings.getInvoiceNumber() + "</n><o>" + SdkSettings.getPinBlock() + "</o>");
            plainString += ("<p>" + SdkSettings.getTvr() + "</p><q>" + SdkSettings.getTsi() + "</q>");
            plainString += "<r></r>";
            plainString += "<s></s>";
            plainString += "<t>N</t>";

            if (isSurchargePassed) {
                if (Double.parseDouble(ActEmail) != 0) {
                    plainString += "<u>" + ActEmail + "</u><v>Y</v>";
                } else {
                    plainString += "<u></u><v>N</v>";
                }
            }

            if (isChangeV2Enabled) {
                plainString += "<ab>" + encodeXmlText(ActVpa) + "</ab>";
                plainString += "<ad>" + encodeXmlText(ActPhoneNo) + "</ad>";
            }

            if (!isAndroidV2Enabled) {
                plainString += "<ae>" + encodeXmlText(nBName) + "</ae>";
                plainString += "<af>" + encodeXmlText(nCName) + "</af>";
                plainString += "<ag>" + encodeXmlText(nDName) + "</ag>";
                plainString += "<ah>" + encodeXmlText(nEName) + "</ah>";
                plainString += "<ai>" + encodeXmlText(nFName) + "</ai>";
                plainString += "<aj>" + encodeXmlText(nGName) + "</aj>";
                plainString += "<ak>" + encodeXmlText(nHName) + "</ak>";
                plainString += "<al>" + encodeXmlText(nIName) + "</al>";
                plainString += "<am>" + encodeXmlText(nJName) + "</am>";
                plainString += "<an>" + encodeXmlText(nKName) + "</an>";

                if (nAName.length() > 0) {
                    plainString += "<ar>" + encodeXmlText(nAName) + "</ar>";
                }
            }

            plainString += "<as>" + SdkSettings.getKeyLoaded() + "</as>";
            plainString += "<ap>" + encodeXmlText(nMName) + "</ap>";
            plainString += "<aq>" + encodeXmlText(nLName) + "</aq>";

            if (isSurchargeEnabled) {
                plainString += txMessage;
            }

            plainString += "<ax></ax>";
            plainString += "<bo>" + isSurchargePassed + "</bo>";
            plainString += "</zz>";

            String act = "";
            if (!isAndroidV2Enabled) {
                act = "wm8";
            } else {
                act = "wm55";
            }

            StringBuffer request = new StringBuffer();
            request.append("<d act=" + act + ">");

            request.append("<a>");
            request.append("<b>" + Constants.compressMetaData(mobileNo) + "</b>");
            request.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
            request.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
            request.append("</a>");

            request.append("<b>");
            request.append("<c>" + Constants.compressData(plainString, context) + "</c>");
            // The envelope also carries SdkSettings.amount uncompressed, and the same value is
            // passed to saveTransaction.
            request.append("<d>" + SdkSettings.amount + "</d>");
            request.append("</b>");

            request.append("</d>");

            AppPreferences.setApiToken(trxAmount);
            AppPreferences.setKeySeven(SdkSettings.getApprovalCode());
            AppPreferences.setDeviceKey(SdkSettings.expiryDate);

            // Saves with SdkSettings.amount in the fifth position; the other arguments match those
            // of startCardSaleAlt.
            saveTransaction(mobileNo, invoiceNo, request.toString(), plainString, SdkSettings.amount,
                    nBName, nCName, nDName, nEName, nFName, nGName, nHName, nIName, nJName, nKName);

        } catch (ValidationException e) {
            throw new ValidationException(e.getLocalizedMessage(), e.getErrorNo(), e.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter error = new StringWriter();
            e.printStackTrace(new PrintWriter(error));
            WisepadException we = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            we.setExceptionStackTrace(error.toString());
            throw we;
        } finally {

        }
    }

    /**
     * Selects which handler ModeResponseRouter calls when a status-query answer arrives.
     */
    public enum TrxMode {
        INCOMPLETE_TRX,
        NETWORK_INTERUPTED_TRX,
        AUTO_REVERSAL_TRX
    }

    /**
     * Listener handed to the invoice and last-transaction controllers. Being an inner class, it
     * reads trxMode from this controller when each answer arrives, not when the query starts.
     */
    class ModeResponseRouter implements MSWisepadControllerResponseListener {
        @Override
        public void onReponseData(MSDataStore response) {
            // Only one branch runs per answer. If trxMode matched none of them, the answer would
            // be dropped.
            if (trxMode == TrxMode.NETWORK_INTERUPTED_TRX) {
                applyTrxResult(response);
            } else if (trxMode == TrxMode.INCOMPLETE_TRX) {
                applyInvoiceResult(response);
            } else if (trxMode == TrxMode.AUTO_REVERSAL_TRX) {
                handleAutoReversal(response);
            }
        }
    }
}
