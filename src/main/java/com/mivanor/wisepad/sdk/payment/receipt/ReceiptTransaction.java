/*
 * Sends a receipt request for one merchant invoice to a server endpoint and turns the reply into a
 * ReceiptData for a listener. sendTransaction checks the invoice number and session token, records
 * them in SdkSettings, wraps device, receipt and session details in a compressed XML envelope and
 * starts the inherited HTTP request. The reply comes back through onResponse, which runs
 * createSslContext to reject replies that begin with "false" and to extract the payload into
 * responseValues. It then runs parseReceipt to fill receiptData from the payload's first <a>
 * element and getErrorMessage to decide success. The outcome is packed into a BQRResponseData and
 * handed to the listener on the main thread.
 */
package com.mivanor.wisepad.sdk.payment.receipt;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * One instance carries one receipt request: sendTransaction fills the inherited request fields and
 * starts it, and onResponse consumes the reply. The fields below hold state between those two
 * calls.
 */
public class ReceiptTransaction extends HttpRequestThread {

    /**
     * Scratch map shared by the response steps: createSslContext stores the extracted payload
     * under "TxMessage", and onResponse clears it before parsing so getErrorMessage then only sees
     * what was put back afterwards. Within this class only "TxMessage" is ever stored.
     */
    public HashMap<String, String> responseValues = new HashMap<String, String>();
    /**
     * Used for localized messages from Constants, for compressing and extracting data, and for
     * reaching the main looper when notifying the listener.
     */
    private final Context appContext;
    private MSWisepadControllerResponseListener listener = null;

    /**
     * Stays null until parseReceipt meets an <a> start tag. It is kept on the instance, so
     * getErrorMessage and the success branch of onResponse read whatever the last parse left here.
     */
    private ReceiptData receiptData = null;

    public ReceiptTransaction(Context context, MSWisepadControllerResponseListener listener) {
        super(context);
        this.appContext = context;
        this.listener = listener;
        // The endpoint comes from stored preferences at construction time, so a later change to
        // that preference does not affect an instance that already exists.
        url = AppPreferences.getCredentialEight();

    }


    /**
     * Called with the raw reply and any transport error. An empty errorMessage means the transport
     * succeeded, and each stage below only runs while errorMessage is still empty, so the first
     * failure wins and is reported to the listener.
     */
    @Override
    public void onResponse(String responseString, String errorMessage, String errorNo) {

        if (errorMessage.length() == 0) {
            try {

                responseValues.clear();
                // Despite its name this call only checks for a "false" reply and extracts the
                // payload. It returns an empty string on success or throws.
                errorMessage = createSslContext(responseString);
                if (errorMessage.length() == 0) {
                    String txMsg = responseValues.get("TxMessage");
                    // No payload key means extraction produced nothing usable, which is reported
                    // with the generic message.
                    if (txMsg == null) {
                        errorMessage = Constants.getString(appContext, 20005);
                    } else {
                        // Cleared before parsing so the payload entry cannot be mistaken for a
                        // server field when getErrorMessage looks up "ErrMsg".
                        responseValues.clear();
                        errorMessage = parseReceipt(txMsg);
                        if (errorMessage.length() == 0) {
                            errorMessage = getErrorMessage();
                        }
                    }
                }
            } catch (ErrorResponseException e) {
                errorMessage = e.getMessage();
            } catch (Exception e) {
                errorMessage = Constants.getString(appContext, 20005);
            }
        }

        final BQRResponseData bqrResponseData = new BQRResponseData();

        // Any non-empty message, whether from the transport or from a parsing stage, makes the
        // response a failure and leaves the receipt model unset.
        if(errorMessage.length() > 0) {

            bqrResponseData.setResponseStatus(false);
            bqrResponseData.setResponseFailureReason(errorMessage);

        } else {

            bqrResponseData.setResponseStatus(true);
            bqrResponseData.setmReceiptDataModel(receiptData);
        }

        // The listener is invoked on the application's main thread, not on the request thread that
        // called onResponse. The response object is final so the lambda can capture it.
        new Handler(appContext.getMainLooper()).post(() -> notifyListener(bqrResponseData));
    }

    /**
     * Takes the session token, the merchant invoice number and receipt details that are inserted
     * into the XML payload as they stand, without escaping. Null arguments are not checked and
     * would fail at the length calls.
     */
    public void sendTransaction(String sessionToken, String merchantInvoiceNo, String receiptDetails) throws Exception {

        // The invoice number is checked before the token, so when both are empty the caller sees
        // the invoice error with code 106 rather than the token error with code 107.
        if (merchantInvoiceNo.length() == 0) {
            throw new ValidationException(Constants.getString(appContext, 20007), 106, Constants.getString(appContext, 20001));
        }
        if (sessionToken.length() == 0) {
            throw new ValidationException(Constants.getString(appContext, 20014), 107, Constants.getString(appContext, 20001));
        }

        // Stored in process-wide static settings before the request starts, so later code reading
        // SdkSettings sees this invoice and token even if the request fails.
        SdkSettings.transactionId= merchantInvoiceNo;
        SdkSettings.sessionToken= sessionToken;
        // Inner payload: device IMEI in <a>, receipt details in <b> and a fixed "N" in <c>. The
        // whole string is compressed as one value below.
        String root = "<zz>" + "<a>" + AppPreferences.getImeiNo() + "</a>";

        root += "<b>" + receiptDetails + "</b>" + "<c>N</c></zz>";

        StringBuffer data = new StringBuffer("");
        // Outer envelope, wrapped in literal double quotes. The token, app version and invoice
        // number are each compressed on their own with compressMetaData, while the inner payload
        // goes through compressData with the context.
        data.append("\"")
                .append("<d act=wm70><p>")
                .append("<d>")
                .append("<a>")
                .append("<b>" + Constants.compressMetaData(sessionToken) + "</b>")
                .append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>")
                .append("<d>" + Constants.compressMetaData(merchantInvoiceNo) + "</d>")
                .append("</a>")
                .append("<b><c>" + Constants.compressData(root, appContext) + "</c></b>")
                .append("</d>")
                .append("</p></d>")
                .append("\"");

        // These inherited request fields are set before start(), which uses them to send the body.
        // The reply is delivered to onResponse.
        jsonMode = true;
        doOutput = true;
        body = data.toString();
        start();
    }

    /**
     * Decides the final outcome after parsing. An "ErrMsg" entry that is present and non-empty is
     * returned as it is, and one that is present but empty gives the generic message. With no
     * entry, success (an empty string) depends only on receiptData being non-null. For example, a
     * reply with no <a> element leaves receiptData null and yields the generic message.
     */
    public String getErrorMessage() {

        String ErrMsg = responseValues.get("ErrMsg");
        return ErrMsg != null ? ErrMsg.length() == 0 ? Constants.getString(appContext, 20005)
                : ErrMsg : receiptData == null ?
                Constants.getString(appContext, 20005) : "";
    }

    /**
     * Runs on the main thread through the Handler post in onResponse. The listener given to the
     * constructor is used without a null check.
     */
    private void notifyListener(BQRResponseData qrResponseData) {
        this.listener.onReponseData(qrResponseData);
    }

    /**
     * Walks the payload with a pull parser and copies known child elements of the first <a> into a
     * new ReceiptData. It returns an empty string when parsing finishes and rethrows any parser or
     * IO error to onResponse.
     */
    public String parseReceipt(String responseString) throws Exception {

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(responseString));

            boolean metaDataDone = false;
            // Elements before the first <a> start tag are ignored, because field tags are only
            // matched once this flag is set.
            boolean rootFound = false;

            int eventType = parser.getEventType();

            // only the first <a> element is read
            while (!metaDataDone && eventType != XmlPullParser.END_DOCUMENT) {
                String node = "";

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Tag names are compared without regard to case. Several aliases fill the
                        // same field (DATETIME and TrxDate, INVOICENO and PrismInvoiceNo, REFNO
                        // and MerInvoiceNo, EXPDT and CardExpDt, APPVERSION and VersionNo), so
                        // when both appear the one later in the document wins.
                        node = parser.getName().toString();
                        if (node.equalsIgnoreCase("a")) {
                            // A second <a> start tag before the first </a> would replace the
                            // object and drop the fields already read.
                            receiptData = new ReceiptData();
                            rootFound = true;
                        } else if (rootFound) {
                            if (node.equalsIgnoreCase("MELOGOBANKNAME")) {
                                // nextText reads an element's text and leaves the parser on its
                                // end tag. An element that holds child elements makes it throw,
                                // which onResponse reports as the generic message.
                                receiptData.bankLogoName = parser.nextText();
                            } else if (node.equalsIgnoreCase("BANKLOGO")) {
                                receiptData.bankLogoData = parser.nextText();
                            } else if (node.equalsIgnoreCase("BANKNAME")) {
                                receiptData.bankName = parser.nextText();
                            } else if (node.equalsIgnoreCase("MERCHANTNAME")) {
                                receiptData.merchantName = parser.nextText();
                            } else if (node.equalsIgnoreCase("MERCHANTADDRESS")) {
                                receiptData.merchantAdd = Html.fromHtml(parser.nextText()).toString();
                            } else if (node.equalsIgnoreCase("DATETIME")) {
                                receiptData.dateTime = parser.nextText();
                            } else if (node.equalsIgnoreCase("TrxDate")) {
                                receiptData.dateTime = parser.nextText();
                            } else if (node.equalsIgnoreCase("MID")) {
                                receiptData.mId = parser.nextText();
                            } else if (node.equalsIgnoreCase("TID")) {
                                receiptData.tId = parser.nextText();
                            } else if (node.equalsIgnoreCase("BATCHNO")) {
                                receiptData.batchNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("INVOICENO")) {
                                receiptData.invoiceNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("PrismInvoiceNo")) {
                                receiptData.invoiceNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("REFNO")) {
                                receiptData.refNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("MerInvoiceNo")) {
                                receiptData.refNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("SALETYPE")) {
                                receiptData.saleType = parser.nextText();
                            } else if (node.equalsIgnoreCase("CARDNO")) {
                                receiptData.cardNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("TXTYPE")) {
                                receiptData.trxType = parser.nextText();
                            } else if (node.equalsIgnoreCase("CARDTYPE")) {
                                receiptData.cardType = parser.nextText();
                            } else if (node.equalsIgnoreCase("EXPDT")) {
                                receiptData.expDate = parser.nextText();
                            } else if (node.equalsIgnoreCase("CardExpDt")) {
                                receiptData.expDate = parser.nextText();
                            } else if (node.equalsIgnoreCase("EMVSIGEXPDT")) {
                                receiptData.emvSigExpDate = parser.nextText();
                            } else if (node.equalsIgnoreCase("CARDHOLDERNAME")) {
                                receiptData.cardHolderName = parser.nextText();
                            } else if (node.equalsIgnoreCase("CURRENCY")) {
                                receiptData.currency = parser.nextText();
                            } else if (node.equalsIgnoreCase("CASHAMOUNT")) {
                                receiptData.cashAmount = parser.nextText();
                            } else if (node.equalsIgnoreCase("BASEAMOUNT")) {
                                receiptData.baseAmount = parser.nextText();
                            } else if (node.equalsIgnoreCase("TIPAMOUNT")) {
                                receiptData.tipAmount = parser.nextText();
                            } else if (node.equalsIgnoreCase("CONVENIENCEFEE")) {
                                // The convenience fee is stored in the tip amount field, and the
                                // string flag "true" marks that the tip holds a fee. If both
                                // TIPAMOUNT and CONVENIENCEFEE appear, the later one sets the
                                // amount.
                                receiptData.tipAmount = parser.nextText();
                                receiptData.isConvenceFeeEnable = "true";
                            } else if (node.equalsIgnoreCase("TOTALAMOUNT")) {
                                receiptData.totalAmount = parser.nextText();
                            } else if (node.equalsIgnoreCase("AUTHCODE")) {
                                receiptData.authCode = parser.nextText();
                            } else if (node.equalsIgnoreCase("RRNO")) {
                                receiptData.rrNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("CERTIF")) {
                                receiptData.certif = parser.nextText();
                            } else if (node.equalsIgnoreCase("APPLICATIONIDENTIFIER")) {
                                receiptData.appId = parser.nextText();
                            } else if (node.equalsIgnoreCase("APPLICATIONNAME")) {
                                receiptData.appName = parser.nextText();
                            } else if (node.equalsIgnoreCase("TVR")) {
                                receiptData.tvr = parser.nextText();
                            } else if (node.equalsIgnoreCase("TSI")) {
                                receiptData.tsi = parser.nextText();
                            } else if (node.equalsIgnoreCase("APPVERSION")) {
                                receiptData.appVersion = parser.nextText();
                            } else if (node.equalsIgnoreCase("VersionNo")) {
                                receiptData.appVersion = parser.nextText();
                            } else if (node.equalsIgnoreCase("ISPINVERIFIED")) {
                                receiptData.isPinVarifed = parser.nextText();
                            } else if (node.equalsIgnoreCase("InstDiscPer")) {
                                receiptData.instDiscPer = parser.nextText();
                            } else if (node.equalsIgnoreCase("STAN")) {
                                receiptData.stan = parser.nextText();
                            } else if (node.equalsIgnoreCase("TranBatchId")) {
                                String batchId = parser.nextText();
                                // Blank or whitespace-only batch ids become an empty string, so "
                                // " is stored as "".
                                receiptData.trxBatchNo = batchId == null
                                        || batchId.trim().length() <= 0 ? ""
                                        : batchId;
                            } else if (node.equalsIgnoreCase("CardIssuuer")) {
                                receiptData.cardIssuer = parser.nextText();

                            } else if (node.equalsIgnoreCase("Seller_Id")) {
                                receiptData.sellerId = parser.nextText();
                            } else if (node.equalsIgnoreCase("EMI_PM_Amount")) {
                                receiptData.emiPerMonthAmount = parser.nextText();
                            } else if (node.equalsIgnoreCase("Total_Pay_Amount")) {
                                receiptData.total_Pay_Amount = parser.nextText();
                            } else if (node.equalsIgnoreCase("NoOfEMI")) {
                                receiptData.noOfEmi = parser.nextText();
                            } else if (node.equalsIgnoreCase("ApplInttRate")) {
                                receiptData.interestRate = parser.nextText();
                            } else if (node.equalsIgnoreCase("BillNo")) {
                                receiptData.billNo = parser.nextText();
                            } else if (node.equalsIgnoreCase("FirstDigitsOfCard")) {
                                receiptData.firstDigitsOfCard = parser.nextText();
                            } else if (node.equalsIgnoreCase("Brandname")) {
                                receiptData.MfrName = parser.nextText();
                            } else if (node.equalsIgnoreCase("prodcategory")) {
                                receiptData.ProdCategory = parser.nextText();
                            } else if (node.equalsIgnoreCase("prodName")) {
                                receiptData.ProdDesc = parser.nextText();
                            } else if (node.equalsIgnoreCase("prodsrno")) {
                                receiptData.ProdSerial = parser.nextText();
                            } else if (node.equalsIgnoreCase("offername")) {
                                receiptData.OfferTitle = parser.nextText();
                            } else if (node.equalsIgnoreCase("mobileno")) {
                                receiptData.Mobile = parser.nextText();
                            } else if (node.equalsIgnoreCase("AppIntrRate")) {
                                String interestRate = parser.nextText();
                                // Blank values default to "0.00", and the same rate fills both
                                // interestRate and emiRate, overwriting any ApplInttRate value
                                // read earlier.
                                interestRate = interestRate == null
                                        || interestRate.trim().length() == 0 ? "0.00"
                                        : interestRate;
                                interestRate = interestRate == null
                                        || interestRate.trim().length() == 0 ? "0.00"
                                        : interestRate;
                                receiptData.interestRate = interestRate;
                                receiptData.emiRate = interestRate;
                            } else if (node.equalsIgnoreCase("EMIAmt")) {
                                String emiAmount = parser.nextText();
                                // A blank EMI amount becomes "0.00" and overwrites any
                                // EMI_PM_Amount value read earlier, since both fill the same
                                // field.
                                emiAmount = emiAmount == null
                                        || emiAmount.trim().length() <= 0 ? "0.00"
                                        : emiAmount;
                                receiptData.emiPerMonthAmount = emiAmount;
                            } else if (node.equalsIgnoreCase("totalAmtPayable")) {
                                receiptData.total_Pay_Amount = parser.nextText();
                            } else if (node.equalsIgnoreCase("EmiTandC")) {
                                String TncsStr = parser.nextText();
                                // Blank terms are turned into an empty string before unescaping.
                                TncsStr = TncsStr == null
                                        || TncsStr.trim().length() == 0 ? ""
                                        : TncsStr;
                                try {
                                    receiptData.TermsConditionse = Constants.unEscapeMSXml(TncsStr);
                                } catch (Exception e) {
                                    // terms stay unset when they cannot be unescaped
                                }
                            } else if (node.equalsIgnoreCase("discountamount")) {
                                String discount = parser.nextText();
                                // Blank discount, percentage and loan amounts default to "0.00" so
                                // the receipt always shows a numeric string for them.
                                discount = discount == null || discount.trim().length() == 0 ? "0.00" : discount;
                                receiptData.discount = discount;
                            } else if (node.equalsIgnoreCase("Brandemipercentage")) {
                                String brandemipercentage = parser.nextText();
                                brandemipercentage = brandemipercentage == null || brandemipercentage.trim().length() == 0 ? "0.00" : brandemipercentage;
                                receiptData.emiPer = brandemipercentage;
                            } else if (node.equalsIgnoreCase("BrandemiloanAmount")) {
                                String brand_emi_loan_amount = parser.nextText();
                                brand_emi_loan_amount = brand_emi_loan_amount == null || brand_emi_loan_amount.trim().length() == 0
                                        ? "0.00"
                                        : brand_emi_loan_amount;
                                receiptData.loanAmount = brand_emi_loan_amount;
                            } else if (node.equalsIgnoreCase("CashbackTandC")) {
                                String cashRbackTnc = parser.nextText();
                                cashRbackTnc = cashRbackTnc == null
                                        || cashRbackTnc.trim().length() == 0 ? ""
                                        : cashRbackTnc;
                                try {
                                    receiptData.CBTermsConditionse = Constants.unEscapeMSXml(cashRbackTnc);
                                } catch (Exception e) {
                                    // terms stay unset when they cannot be unescaped
                                }
                            } else if (node.equalsIgnoreCase("KB_Lender")) {
                                receiptData.lender = parser.nextText();
                            } else if (node.equalsIgnoreCase("KB_Platform")) {
                                receiptData.platform = parser.nextText();
                            }else if (node.equalsIgnoreCase("NBFC_LoanNo")) {
                                receiptData.loanAccountNo = parser.nextText();
                            }else if (node.equalsIgnoreCase("KB_Processing_Fee")) {
                                receiptData.kbProcessingFee = parser.nextText();
                            }else if (node.equalsIgnoreCase("KB_Loan_Agreement_Fee")) {
                                receiptData.kbLoanAgreementFee = parser.nextText();
                            }
                            else if (node.equalsIgnoreCase("Seller_Id")) {
                                receiptData.sellerId = parser.nextText();
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        node = parser.getName().toString();
                        if (node.equalsIgnoreCase("a")) {
                            // The first </a> ends the loop, so any later elements in the payload
                            // are never read.
                            metaDataDone = true;
                        }
                        break;
                }
                // After the closing </a> the parser is not advanced, so the loop condition ends
                // the walk right away.
                if (!metaDataDone) {
                    eventType = parser.next();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return "";
    }

    /**
     * Checks the raw reply and extracts its payload into responseValues under "TxMessage",
     * returning an empty string on success. Failures are thrown, not returned.
     */
    protected String createSslContext(String responseString)
            throws Exception {

        try {
            StringBuffer test = new StringBuffer();

            int x = 0;
            // The first five characters are copied only when the reply has at least five, so a
            // shorter reply leaves the buffer empty and goes straight to extraction.
            while (x < 5 && responseString.length() >= 5) {
                test.append(responseString.charAt(x));
                x++;
            }

            // a response starting with "false" carries the error text after the prefix
            if (test.toString().equalsIgnoreCase("false")) {
                // Skips the five-letter prefix and one separator character. For example
                // "false|Session expired" gives "Session expired". The match ignores case, so
                // "FALSE" also counts.
                String message = responseString.substring(6);
                throw new ErrorResponseException(message, 100, Constants.getString(appContext, 20001));
            }

            try {
                String Text = Constants.extractData(responseString, appContext);
                // A null extraction result is stored as an empty string, so onResponse finds the
                // key and goes on to parse an empty payload.
                responseValues.put("TxMessage", Text == null ? "" : Text);

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                // An extraction failure is replaced by a processing error with code 102, and the
                // original stack trace is kept as text on the new exception.
                WisepadException exception = new ProcessingException(Constants.getString(appContext, 20003), 102, Constants.getString(appContext, 20001));
                exception.setExceptionStackTrace(writer.toString());
                throw exception;
            }
        } catch (ErrorResponseException e) {
            e.printStackTrace();
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            // The stack trace is attached as text before rethrowing, and onResponse then reports
            // only the exception's message.
            e.setExceptionStackTrace(writer.toString());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return "";
    }

}
