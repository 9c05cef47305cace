/*
 * Verifies an invoice by sending its number and client code as a JSON body, with user id and
 * password as request headers, then turns the JSON reply into an
 * InvoiceTransactionDetailsResponseData for the listener. requestVerification configures the
 * inherited request fields and calls start(). The reply arrives in the overridden onResponse,
 * which runs parseResponse. parseResponse copies reply values into instance fields, and onResponse
 * reads those fields to build the result, so parsing must finish before the copy. Delivery is
 * posted to the main looper, so the listener always runs on the UI thread.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.InvoiceTransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class InvoiceVerificationRequest extends HttpRequestThread {
    private MSWisepadControllerResponseListener responseListener = null;
    private String clientCode = "";
    private String userId = "";
    private String password = "";
    Context context = null;
    /**
     * Cleared at the start of each successful transport response; parseResponse does not fill it.
     */
    public HashMap<String, String> responseValues = null;
    private String invoiceNo = "";
    private String amount = "";
    private String authCode = "";
    private String batchNo = "";
    private String cardLastDigits = "";
    private String cardHolder = "";
    private String cardHolderMobile = "";
    private String merchant = "";
    private String merchantMobile = "";
    private String referenceNo = "";
    private String responseCode = "";
    private String responseMsg = "";
    private String rrno = "";
    private String transactionNo = "";
    private String txnDate = "";
    private String custDeviceId = "";
    private String transType = "";
    private String voucherNo = "";
    /**
     * Built in onResponse and read later inside the posted Runnable, so it must be assigned before
     * handler.post.
     */
    InvoiceTransactionDetailsResponseData response = null;

    public InvoiceVerificationRequest(Context context, MSWisepadControllerResponseListener listener) {
        super(context);
        this.responseValues = new HashMap<>();
        this.context = context;
        this.responseListener = listener;
    }

    /**
     * Returns "" on success, or the error text otherwise. Fields whose keys are absent keep their
     * earlier values, which start as "". A non-object VerificationData makes getJSONObject throw,
     * and onResponse maps that to message 20029.
     */
    private String parseResponse(String responseData) throws Exception {
        String status;
        JSONObject jsonObject = new JSONObject(responseData);
        if (jsonObject.has("status")) {
            status = jsonObject.getString("status");
            if (status != null) {
                // The match ignores case, so "TRUE" also counts as success. Example:
                // {"status":"false","ErrMsg":"Invoice not found"} returns "Invoice not found".
                if (!status.equalsIgnoreCase("true")) {
                    String errMsg;
                    if (jsonObject.has("ErrMsg")) {
                        errMsg = jsonObject.getString("ErrMsg");
                        // An empty ErrMsg falls through to message 20005 rather than returning "".
                        if (!(status == null || errMsg.length() <= 0)) {
                            return errMsg;
                        }
                    }
                    return Constants.getString(this.context, 20005);
                } else if (!jsonObject.has("VerificationData")) {
                    return Constants.getString(this.context, 20005);
                } else {
                    jsonObject = jsonObject.getJSONObject("VerificationData");
                    if (jsonObject != null) {
                        if (jsonObject.has("InvoiceNO")) {
                            // This overwrites the invoice number passed to requestVerification,
                            // and that value is what onResponse reports.
                            this.invoiceNo = jsonObject.getString("InvoiceNO");
                        }
                        if (jsonObject.has("ReferenceNo")) {
                            this.referenceNo = jsonObject.getString("ReferenceNo");
                        }
                        if (jsonObject.has("Amount")) {
                            this.amount = jsonObject.getString("Amount");
                        }
                        if (jsonObject.has("TxnDate")) {
                            this.txnDate = jsonObject.getString("TxnDate");
                        }
                        if (jsonObject.has("ResponseMsg")) {
                            this.responseMsg = jsonObject.getString("ResponseMsg");
                        }
                        if (jsonObject.has("ResponseCode")) {
                            this.responseCode = jsonObject.getString("ResponseCode");
                        }
                        if (jsonObject.has("Merchant")) {
                            this.merchant = jsonObject.getString("Merchant");
                        }
                        if (jsonObject.has("CardHolder")) {
                            this.cardHolder = jsonObject.getString("CardHolder");
                        }
                        if (jsonObject.has("TransactionNo")) {
                            this.transactionNo = jsonObject.getString("TransactionNo");
                        }
                        if (jsonObject.has("AuthCode")) {
                            this.authCode = jsonObject.getString("AuthCode");
                        }
                        if (jsonObject.has("RRNO")) {
                            this.rrno = jsonObject.getString("RRNO");
                        }
                        if (jsonObject.has("CardHolderMobile")) {
                            this.cardHolderMobile = jsonObject.getString("CardHolderMobile");
                        }
                        if (jsonObject.has("MerchantMobile")) {
                            this.merchantMobile = jsonObject.getString("MerchantMobile");
                        }
                        if (jsonObject.has("DummyBatchNo")) {
                            this.batchNo = jsonObject.getString("DummyBatchNo");
                        }
                        if (jsonObject.has("Card_Last_Digits")) {
                            this.cardLastDigits = jsonObject.getString("Card_Last_Digits");
                        }
                        if (jsonObject.has("Cust_Device_Id")) {
                            this.custDeviceId = jsonObject.getString("Cust_Device_Id");
                        }
                        if (jsonObject.has("Trans_Type")) {
                            this.transType = jsonObject.getString("Trans_Type");
                        }
                        if (jsonObject.has("JV_Voucher_No")) {
                            this.voucherNo = jsonObject.getString("JV_Voucher_No");
                        }
                        return "";
                    } else {
                        return Constants.getString(this.context, 20005);
                    }
                }
            } else {
                return Constants.getString(this.context, 20005);
            }
        } else {
            // A reply with no "status" key ends here with message 20005.
            status = Constants.getString(this.context, 20005);
        }
        return status;
    }

    /**
     * start() must come last, because the thread reads url, body and headers after it begins.
     * Example body: {"client_code":"C1","mer_invoiceno":"INV9"}.
     */
    public void requestVerification(String clientCode, String userId, String password, String invoiceNo) throws Exception {
        this.invoiceNo = invoiceNo;
        this.clientCode = clientCode;
        this.userId = userId;
        this.password = password;
        super.doOutput = true;
        super.jsonMode = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("client_code", this.clientCode);
        jsonObject.put("mer_invoiceno", invoiceNo);
        super.requestHeaders.put("userId", this.userId);
        super.requestHeaders.put("password", this.password);
        super.body = jsonObject.toString();
        // The endpoint is the stored credential base string with the verification path appended.
        super.url = AppPreferences.getCredentialThirteen() + "MswipeCardSaleVerificationApi";
        super.serverType = ServerType.MSWIPEAPI;
        start();
    }

    @Override
    public void onResponse(String responseData, String errorMessage, String errorNo) {
        // A non-empty errorMessage means the transport already failed, so parsing is skipped and
        // that message is reported.
        if (errorMessage.length() == 0) {
            try {
                this.responseValues.clear();
                errorMessage = parseResponse(responseData);
            } catch (Exception e) {
                // Any JSON parse failure is reported as message 20029, not as the exception text.
                errorMessage = Constants.getString(this.context, 20029);
            }
        }
        Handler handler = new Handler(this.context.getMainLooper());
        this.response = new InvoiceTransactionDetailsResponseData();
        // The invoice number is set even on failure, so the listener can match the reply.
        this.response.setInvoiceNO(this.invoiceNo);
        if (!(errorNo == null || errorNo.length() <= 0)) {
            // A non-empty errorNo must be decimal digits; Integer.parseInt throws
            // NumberFormatException otherwise.
            this.response.setErrorNo(Integer.parseInt(errorNo));
        }
        if (errorMessage.length() == 0) {
            // This true is provisional; the ResponseCode check just below decides the final
            // status.
            this.response.setResponseStatus(true);
            this.response.setAmount(this.amount);
            this.response.setAuthCode(this.authCode);
            this.response.setBatchNo(this.batchNo);
            this.response.setCard_Last_Digits(this.cardLastDigits);
            this.response.setCardHolder(this.cardHolder);
            this.response.setCardHolderMobile(this.cardHolderMobile);
            this.response.setMerchant(this.merchant);
            this.response.setMerchantMobile(this.merchantMobile);
            this.response.setReferenceNo(this.referenceNo);
            this.response.setRRNO(this.rrno);
            this.response.setTransactionNo(this.transactionNo);
            this.response.setTxnDate(this.txnDate);
            this.response.setCustDeviceId(this.custDeviceId);
            this.response.setTransType(this.transType);
            this.response.setVoucherNo(this.voucherNo);
            // Only code "00" counts as approved. Example: status "true" with ResponseCode "05" and
            // ResponseMsg "Declined" gives status false with failure reason "Declined".
            if (this.responseCode.equalsIgnoreCase("00")) {
                this.response.setResponseStatus(true);
                this.response.setResponseSuccessMessage("approved");
                this.response.setResponseMsg("approved");
                this.response.setResponseCode(this.responseCode);
            } else {
                this.response.setResponseStatus(false);
                this.response.setResponseFailureReason(this.responseMsg);
                this.response.setResponseMsg(this.responseMsg);
                this.response.setResponseCode(this.responseCode);
            }
        } else {
            this.response.setResponseStatus(false);
            this.response.setResponseFailureReason(errorMessage);
            this.response.setResponseMsg(errorMessage);
            // The response code is blanked because no valid verification data was read.
            this.response.setResponseCode("");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Before the listener runs, debug mode is turned off and the session timer is
                // restarted at the current time.
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                InvoiceVerificationRequest.this.responseListener.onReponseData(InvoiceVerificationRequest.this.response);
            }
        });
    }
}
