package com.mivanor.wisepad.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivanor.sdk.network.MSGatewayConnectionListener;
import com.mivanor.sdk.network.defaults.Logger2;
import com.mivanor.wisepad.sdk.component.CardSaleReceiptView;
import com.mivanor.wisepad.sdk.component.CashSaleReceiptView;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRIdsResponseData;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.BankHistoryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.BankSummaryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.CardHistoryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.CardTypeResponseData;
import com.mivanor.wisepad.sdk.data.CashHistoryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.CashSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.data.CashSummaryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.ChangePasswordResponseData;
import com.mivanor.wisepad.sdk.data.EMITransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.data.HistoryResponseData;
import com.mivanor.wisepad.sdk.data.IPGBankResponseData;
import com.mivanor.wisepad.sdk.data.InvoiceTransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.data.LastTransactionResponseData;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.McardOTPResponseData;
import com.mivanor.wisepad.sdk.data.OTPResponseData;
import com.mivanor.wisepad.sdk.data.PayByLinkResponseData;
import com.mivanor.wisepad.sdk.data.PreauthTransactionDetailsResponsedata;
import com.mivanor.wisepad.sdk.data.ResendReceiptResponsedata;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.SummaryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.TransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.data.VoidTransactionResponseData;
import com.mivanor.wisepad.sdk.data.ZeroAmountSaleResponseData;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.exceptions.InputException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.bank.BankHistoryDetailsTask;
import com.mivanor.wisepad.sdk.bank.BankSummaryDetailsTask;
import com.mivanor.wisepad.sdk.bank.CashHistoryDetailsRequest;
import com.mivanor.wisepad.sdk.bank.CashSaleHandler;
import com.mivanor.wisepad.sdk.bank.CashSaleReceiptTask;
import com.mivanor.wisepad.sdk.bank.CashSummaryTask;
import com.mivanor.wisepad.sdk.banking.BankListTask;
import com.mivanor.wisepad.sdk.banking.IpgBankResponseHandler;
import com.mivanor.wisepad.sdk.banking.OtpResponseHandler;
import com.mivanor.wisepad.sdk.banking.PayByLinkStatusHandler;
import com.mivanor.wisepad.sdk.banking.PayByLinkTask;
import com.mivanor.wisepad.sdk.banking.ResendPaymentLinkHandler;
import com.mivanor.wisepad.sdk.banking.TransactionStatusTask;
import com.mivanor.wisepad.sdk.history.DateHistoryRequest;
import com.mivanor.wisepad.sdk.history.HistoryRequest;
import com.mivanor.wisepad.sdk.history.JsonAliasHistoryRequest;
import com.mivanor.wisepad.sdk.history.JsonDateHistoryRequest;
import com.mivanor.wisepad.sdk.history.MonthHistoryRequest;
import com.mivanor.wisepad.sdk.history.XmlHistoryRequest;
import com.mivanor.wisepad.sdk.login.ChangePasswordRequest2;
import com.mivanor.wisepad.sdk.login.LoginRequest2;
import com.mivanor.wisepad.sdk.login.LoginRequest3;
import com.mivanor.wisepad.sdk.login.LoginTask;
import com.mivanor.wisepad.sdk.qr.BqrIdsRequest;
import com.mivanor.wisepad.sdk.qr.DynamicQrRequest;
import com.mivanor.wisepad.sdk.qr.ReceiptStatusRequest;
import com.mivanor.wisepad.sdk.qr.TransactionRequest;
import com.mivanor.wisepad.sdk.qr.TrxListRequest;
import com.mivanor.wisepad.sdk.payment.receipt.ReceiptTransaction;
import com.mivanor.wisepad.sdk.response.CardHistoryRequest;
import com.mivanor.wisepad.sdk.response.CardSaleController;
import com.mivanor.wisepad.sdk.response.CardSaleReceiptRequest;
import com.mivanor.wisepad.sdk.response.CardTypeRequest;
import com.mivanor.wisepad.sdk.response.EmiDetailsTask;
import com.mivanor.wisepad.sdk.response.InvoiceVerificationRequest;
import com.mivanor.wisepad.sdk.response.LastTransactionRequest;
import com.mivanor.wisepad.sdk.response.PreauthTransactionDetails;
import com.mivanor.wisepad.sdk.response.ResendReceipt;
import com.mivanor.wisepad.sdk.response.ResendReceiptRequest;
import com.mivanor.wisepad.sdk.response.SummaryDetailsRequest;
import com.mivanor.wisepad.sdk.response.TransactionDetailsTask;
import com.mivanor.wisepad.sdk.response.VoidOtpInitRequest;
import com.mivanor.wisepad.sdk.response.VoidTransactionController;
import com.mivanor.wisepad.sdk.response.VoidTransactionRequest;
import com.mivanor.wisepad.sdk.sale.CardSaleImageRequest;
import com.mivanor.wisepad.sdk.sale.McardOtpRequest;
import com.mivanor.wisepad.sdk.sale.OtpValidateRequest;
import com.mivanor.wisepad.sdk.sale.SaleRequest;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Every instance method wraps its work in synchronized (this), so on the shared instance two
 * threads never build and dispatch requests at the same time. The lock is held only while each
 * dispatch call runs. Results, including the failure responses built locally here, reach the
 * listener on the main thread through a Handler bound to the main Looper, so listener code runs on
 * the UI thread whichever thread made the call.
 */
public class MSWisepadController {
    public static final String log_tab = "MswipeWisepadController=>";
    /**
     * Created lazily by getSharedMSWisepadController and never cleared in this class, so every
     * caller of that factory receives the same object and shares its context and its
     * multiple-request flag.
     */
    private static MSWisepadController instance;
    /**
     * Static, so there is one value for the whole process. Every request reads it at the moment it
     * is built, so a change made through setNetworkSource applies to the next call of any method
     * and not to requests already dispatched. WIFI is used until something sets another value.
     */
    private static NETWORK_SOURCE networkSource = NETWORK_SOURCE.WIFI;
    /**
     * Overwritten on every getSharedMSWisepadController call and by setContext. Every request
     * object and sendIssuerScriptBroadcast take their context from here, so the context stored
     * last is the one that later requests and broadcasts use.
     */
    Context appContext;
    protected final boolean IS_TOAST_ALRET_ENABLED = false;
    /**
     * Minimum gap in milliseconds between admitted login or sale requests. With sessionTimeout
     * stamped at 50,000 and a call at 51,200, requestDiff is 1,200, below 2,000, so the call is
     * refused. A call at 52,000 gives exactly 2,000 and goes through, because the test uses >=.
     */
    protected final int GATEWAY_REQUEST_THRESHOLD_TIME = 2000;
    /**
     * Decides whether a refused login or sale request is reported at all. While it is false, a
     * call turned away by the gate returns with no callback and no change to the gate. When it is
     * true, the listener receives a failure response and the gate is cleared and restamped, as the
     * refusal branches below show.
     */
    protected boolean mIsMultipelRequestTrxResposeEnable = false;

    /**
     * Protected, so code outside the package and its subclasses obtains the object through
     * getSharedMSWisepadController instead of constructing its own, which keeps one context and
     * one multiple-request flag for the shared instance.
     */
    protected MSWisepadController() {
    }

    /**
     * Prepares the SDK and returns the shared controller. It warns by toast in LABS mode,
     * initializes the logger and SdkSettings, creates the instance on first use, configures the
     * gateway for the given environment and stores the context. Exceptions from the toast and from
     * the main setup are logged through ErrorLogger and swallowed, so the caller never sees them;
     * if setup fails on the very first call before the instance exists, the method returns null.
     */
    public static MSWisepadController getSharedMSWisepadController(Context context, GATEWAY_ENVIRONMENT gatewayEnvironment, NETWORK_SOURCE networkSource, MSGatewayConnectionListener gatewayConnectionListener) {
        try {
            // A Toast needs a thread with a Looper. Wrapping it keeps a call from a background
            // thread, or any other toast failure, from stopping initialization; the failure is
            // only logged.
            if(gatewayEnvironment == GATEWAY_ENVIRONMENT.LABS)
                Toast.makeText(context, "SDK IN DEVELOPMENT MODE, ENABLE LIVE BEFORE RELEASE", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
        }

        // Runs outside both try blocks, so an exception thrown here propagates to the caller and
        // nothing after it runs, including instance creation and gateway configuration.
        Logger2.init(context);


        try {
            // Called on every invocation, before the null check, so SdkSettings is initialized
            // again with the newest context even when the instance already exists.
            SdkSettings.getInstance().initialize(context);
            // The network source argument is applied only when the instance is created. A first
            // call with SIM followed by a second call with WIFI leaves SIM in place; later changes
            // have to go through setNetworkSource.
            if (instance == null) {
                instance = new MSWisepadController();
                setNetworkSource(networkSource);
            }
            // Runs on every call, so the latest environment wins: calling again with PRODUCTION
            // after LABS switches the gateway for all later requests of the shared instance.
            AppPreferences.configureGateway(gatewayEnvironment);
            // Replaces the context each time. If configureGateway throws on the first call, this
            // line is skipped and the newly created instance is returned with appContext still
            // null.
            instance.appContext = context;
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
        }

        // Null only when the first call failed before the instance was created; once created, the
        // same object is returned on every call.
        return instance;
    }

    /**
     * The new value is read by each request built after this call, through every instance method
     * that passes networkSource, on every instance.
     */
    public static void setNetworkSource(NETWORK_SOURCE source) {
        networkSource = source;
    }

    public static NETWORK_SOURCE getNetworkSource() {
        return networkSource;
    }

    public static void setRequestTimeOut(int aSeconds) {
    }

    /**
     * Performs the same gateway configuration as getSharedMSWisepadController without touching the
     * context or the instance, so the environment can be switched after setup.
     */
    public static void setGatewaySource(GATEWAY_ENVIRONMENT aGatewaySource) {
        AppPreferences.configureGateway(aGatewaySource);
    }

    /**
     * Overwrites the API token, key seven and device key held in AppPreferences with empty
     * strings. Nothing else is touched: the gate in SdkSettings, key four and the stored context
     * keep their values.
     */
    public void clearTransactionRequestData() {
        AppPreferences.setApiToken("");
        AppPreferences.setKeySeven("");
        AppPreferences.setDeviceKey("");
    }

    public void startMSGatewayConnection(Context context) {
    }

    public void stopMSGatewayConnection() {
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Replaces the context for requests built after this call and for the issuer-script broadcast;
     * unlike getSharedMSWisepadController it does not reinitialize SdkSettings or reconfigure the
     * gateway.
     */
    public void setContext(Context aContext) {
        appContext = aContext;
    }

    /**
     * When set to true, refused login and sale calls answer the listener with a failure instead of
     * returning silently. It does not change the 2,000 ms threshold or the flag test itself.
     */
    public void setMultipelRequestTrxRespose(boolean aIsMultipelRequestTrxResposeEnable) {
        mIsMultipelRequestTrxResposeEnable = aIsMultipelRequestTrxResposeEnable;
    }

    /**
     * Starts a merchant login through LoginRequest2 with an empty app key and false in the fourth
     * slot. The call is gated: it proceeds only when SdkSettings.debugEnabled is false and at
     * least 2,000 ms have passed since sessionTimeout. Otherwise it returns silently or, with the
     * multiple-request flag on, posts a failure with error number 105. Exceptions thrown by
     * sendLogin become a LoginResponseData failure delivered on the main thread, and every failure
     * path here clears the flag and restamps the time.
     */
    public void authenticateMerchant(final String userName, final String password, final MSWisepadControllerResponseListener aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                // The flag is false only when no gated request is currently marked as handed off;
                // when it is true, the call goes to the outer else branch and is refused without
                // the time being checked.
                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    // Last stamp 10,000 ms and now 11,999 gives 1,999 and a refusal; now 12,000
                    // gives 2,000 and admission.
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        // Stamping and setting the flag before sendLogin means that, if sendLogin
                        // throws, the catch blocks find the gate closed and reopen it. A second
                        // caller that arrives during sendLogin waits on the lock and then finds
                        // the flag set, unless something has cleared it meanwhile.
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        SdkSettings.debugEnabled = true;
                        // The fourth argument false is what separates this login from
                        // authenticateNonPinBasedMerchant, which passes true; the empty third
                        // argument is the app key slot that authenticateMerchantForApps fills.
                        new LoginRequest2(this.appContext, aMSWisepadControllerResponseListener).sendLogin(userName, password, "",false, networkSource);
                    } else {
                        // Refused because the last stamp is under 2,000 ms old. With the
                        // multiple-request flag off nothing is sent, nothing changes, and the
                        // listener is never called for this attempt.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final LoginResponseData responseData = new LoginResponseData();
                            responseData.setResponseStatus(false);
                            // The reason and the error code are looked up through
                            // Constants.getString with the stored context, and 105 is set as the
                            // error number. Every gated refusal in the login and card-sale paths
                            // uses these same three values, so listeners can treat them alike.
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            // Clearing the flag and restamping here means the refusal itself
                            // restarts the window: after a refusal at 11,000 ms the next
                            // admissible call is at 13,000 ms, not 2,000 ms after the original
                            // stamp.
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            // Handler.post queues the Runnable on the main thread's message queue.
                            // Even when the caller is on the main thread, the listener runs only
                            // after the current main-thread task, including this method, has
                            // finished.
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMSWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Reached when the flag is already set. With the multiple-request flag on,
                    // this branch also clears the flag and restamps the time, so a new login is
                    // admitted once 2,000 ms have passed since this refusal.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final LoginResponseData responseData = new LoginResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMSWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ValidationException aException) {

                // A ValidationException carries its own message, stack trace text, error code and
                // number, all copied unchanged into the response. The gate is then reopened, but
                // the fresh stamp still imposes the 2,000 ms gap before the next gated call.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (ProcessingException aException) {

                // Same handling as the ValidationException branch for failures reported as
                // ProcessingException; the listener receives the same response type, so it can
                // tell the two apart only by the copied code and number.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                // Any other exception has no error code or number to copy, so those fields stay at
                // whatever LoginResponseData holds by default; only the message and the full stack
                // trace are filled in.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                // printStackTrace into a StringWriter turns the trace into a String that travels
                // inside the response, while the printStackTrace call above writes the same trace
                // to standard error.
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Same gated login as authenticateMerchant, except the caller's appKey goes into the third
     * slot of sendLogin. Refusals and exception handling produce the same LoginResponseData
     * failures and reopen the gate in the same way.
     */
    public void authenticateMerchantForApps(final String userName, final String password, final MSWisepadControllerResponseListener aMSWisepadControllerResponseListener,final String appKey) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        SdkSettings.debugEnabled = true;
                        // appKey is passed as given with no check here, so any validation of it,
                        // including null or empty values, happens inside LoginRequest2.
                        new LoginRequest2(this.appContext, aMSWisepadControllerResponseListener).sendLogin(userName, password, appKey,false, networkSource);
                    } else {
                        // Refusal inside the 2,000 ms window; silent unless the multiple-request
                        // flag is on, in which case the window restarts from now.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final LoginResponseData responseData = new LoginResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMSWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Refusal while the flag is set; like the other login methods, answering the
                    // listener here also clears the flag, which lets a later call in after 2,000
                    // ms.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final LoginResponseData responseData = new LoginResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMSWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ValidationException aException) {

                // Validation failures reach the listener with their code and number, in the same
                // shape authenticateMerchant produces.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (ProcessingException aException) {

                // Processing failures are reported with their code and number and reopen the gate.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                // Unexpected exceptions are printed, captured as text and returned without an
                // error code or number.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Gated login that differs from authenticateMerchant only in passing true as the fourth
     * sendLogin argument; the app key slot stays empty.
     */
    public void authenticateNonPinBasedMerchant(final String userName, final String password, final MSWisepadControllerResponseListener aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        SdkSettings.debugEnabled = true;
                        // true here is the one difference from authenticateMerchant, which sends
                        // false in the same position.
                        new LoginRequest2(this.appContext, aMSWisepadControllerResponseListener).sendLogin(userName, password, "",true, networkSource);
                    } else {
                        // Time-window refusal, reported only when the multiple-request flag is on,
                        // with the shared reason, code and 105.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final LoginResponseData responseData = new LoginResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMSWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Refusal while a gated request holds the flag; answering clears the flag and
                    // restarts the 2,000 ms window.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final LoginResponseData responseData = new LoginResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMSWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ValidationException aException) {

                // Error code and number come from the exception, so callers can branch on them
                // exactly as for authenticateMerchant.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (ProcessingException aException) {

                // Processing failures reopen the gate and carry the exception's code and number.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                // Any other exception yields a response with message and trace text only.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Cash-sale entry without a client id: everything goes to submitCashOrBankSale with isCheque
     * false, empty cheque date, cheque number and client id, and the ten extra notes and
     * coordinates unchanged. The overload that takes aClientId differs only in passing that value
     * through.
     */
    public void processCashSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aReceipt,
                                      String aMobileNo, String aEmail, String aNotes, String aExtraNote1, String aExtraNote2, String aExtraNote3,
                                      String aExtraNote4, String aExtraNote5, String aExtraNote6, String aExtraNote7, String aExtraNote8,
                                      String aExtraNote9, String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                      final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCashOrBankSale(aReferenceId, aSessionTokeniser, aAmount, aReceipt, aMobileNo, aEmail, aNotes, false,
                "", "", "", aExtraNote1, aExtraNote2, aExtraNote3,
                aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude, aMswipeWisepadControllerResponseListener);
    }

    /**
     * Shared body for cash and cheque sales. It applies the same gate as the login methods, then
     * builds a CashSaleHandler and calls sendCashSale or sendCheque depending on aIsCheque.
     * Refusals here report a fixed reason text with no error code or number. Only
     * ProcessingException and general exceptions are caught; each reopens the gate and posts a
     * CashSaleResponseData failure to the main thread.
     */
    private void submitCashOrBankSale(String aReferenceId, String aSessionTokeniser,
                                      String aAmount, String aReceipt, String aMobileNo, String aEmail,
                                      String aNotes,
                                      final boolean aIsCheque, String aChequeDate,
                                      String aChequeNo, String aClientId,
                                      String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4,
                                      String aExtraNote5, String aExtraNote6, String aExtraNote7, String aExtraNote8,
                                      String aExtraNote9, String aExtraNote10, String aStrLatitude, String aStrLongitude, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                // Admission check shared with the login and card-sale paths; all of them read and
                // write the same static fields in SdkSettings, so a recent login also holds off a
                // cash sale.
                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        // Flag and stamp are set before either send call, so a sale or login that
                        // arrives next is refused until the gate is reopened and 2,000 ms have
                        // passed.
                        SdkSettings.debugEnabled = true;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        // aIsCheque picks the CashSaleHandler method: false sends amount, notes
                        // and client id through sendCashSale, true also sends the cheque date and
                        // number through sendCheque. Both take the extra notes, location and
                        // network source.
                        if (!aIsCheque) {
                            new CashSaleHandler(this.appContext, aMswipeWisepadControllerResponseListener).sendCashSale(aReferenceId, aSessionTokeniser, aReceipt, aMobileNo, aEmail, aAmount, aNotes, aClientId,
                                    aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7,
                                    aExtraNote8, aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude, networkSource);
                        } else {
                            // bank (cheque) sale
                            new CashSaleHandler(this.appContext, aMswipeWisepadControllerResponseListener).sendCheque(aReferenceId, aSessionTokeniser, aReceipt, aMobileNo, aEmail, aAmount, aNotes, aChequeDate, aChequeNo, aClientId,
                                    aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7,
                                    aExtraNote8, aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude, networkSource);
                        }
                    } else {

                        // Refused inside the 2,000 ms window. Unlike the login refusal, the
                        // response carries only a fixed reason text; no error code or number is
                        // set on it here.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final CashSaleResponseData responseData = new CashSaleResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason("Multiple request exceeds...");
                            responseData.setExceptoinStackTrace("");
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Refusal while the flag is set; it reopens the gate and restarts the window,
                    // as the other refusals do.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final CashSaleResponseData responseData = new CashSaleResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason("Multiple request exceeds...");
                        responseData.setExceptoinStackTrace("");
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ProcessingException aException) {

                // Failures thrown as ProcessingException keep their message and stack trace text;
                // no error code or number is copied into CashSaleResponseData here.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleResponseData responseData = new CashSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                // Any other exception reopens the gate and returns its trace as text.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleResponseData responseData = new CashSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Gated cash sale for app integrations: only invoice number, amount, receipt number and
     * remarks are sent, through CashSaleHandler.sendPayload, with no reference id or session token
     * arguments. Refusals and failures behave as in submitCashOrBankSale, including the fixed
     * reason text.
     */
    public void processCashSaleOnlineForApps(String invoiceNo, String amount, String receiptNo,
                                      String remarks, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.debugEnabled = true;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();

                            // sendPayload receives the four values in this order together with the
                            // shared network source.
                            new CashSaleHandler(this.appContext, aMswipeWisepadControllerResponseListener).sendPayload(invoiceNo, amount, receiptNo, remarks, networkSource);

                    } else {

                        // Window refusal with the fixed reason text, reported only when the
                        // multiple-request flag is on.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final CashSaleResponseData responseData = new CashSaleResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason("Multiple request exceeds...");
                            responseData.setExceptoinStackTrace("");
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Flag-set refusal; reopens the gate like the other refusals.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final CashSaleResponseData responseData = new CashSaleResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason("Multiple request exceeds...");
                        responseData.setExceptoinStackTrace("");
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ProcessingException aException) {

                // Processing failures carry message and trace but no code.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleResponseData responseData = new CashSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleResponseData responseData = new CashSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Makes the same CashSaleHandler.sendPayload call, with the same arguments, as
     * processCashSaleOnlineForApps; gating, refusals and failure responses follow the same steps
     * too, and nothing in this method passes a cheque flag.
     */
    public void processBankSaleOnlineForApps(String invoiceNo, String amount, String receiptNo,
                                             String remarks, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.debugEnabled = true;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();

                        // Same dispatch call as in processCashSaleOnlineForApps.
                        new CashSaleHandler(this.appContext, aMswipeWisepadControllerResponseListener).sendPayload(invoiceNo, amount, receiptNo, remarks, networkSource);

                    } else {

                        // Window refusal, answered with CashSaleResponseData and the fixed reason
                        // text.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final CashSaleResponseData responseData = new CashSaleResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason("Multiple request exceeds...");
                            responseData.setExceptoinStackTrace("");
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final CashSaleResponseData responseData = new CashSaleResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason("Multiple request exceeds...");
                        responseData.setExceptoinStackTrace("");
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ProcessingException aException) {

                // Processing failures reopen the gate and return message and trace.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleResponseData responseData = new CashSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleResponseData responseData = new CashSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }


    /**
     * Uploads the receipt for a completed cash sale. It takes the invoice and voucher numbers from
     * the earlier CashSaleResponseData and the signature data from the view, then calls
     * CashSaleReceiptTask.submitRequest. The call is not gated, but its failure paths reopen the
     * gate and restamp the time. A null response object or view throws NullPointerException inside
     * the try, which is reported to the listener as a failure with the trace.
     */
    public void processCashSaleReceipt(String aReferenceId, String aSessionTokeniser, CashSaleResponseData cashSaleResponseData,
                                       CashSaleReceiptView view, final MSWisepadControllerResponseListener
                                               aCashSaleReceiptQueyResultListener) {
        synchronized (this) {
            try {
                // The invoice number, voucher number and signature data are read before the
                // request starts, so the upload uses the values these objects hold at the moment
                // of this call.
                new CashSaleReceiptTask(this.appContext, aCashSaleReceiptQueyResultListener).submitRequest(aReferenceId,
                        aSessionTokeniser, cashSaleResponseData.getInvoiceNo(),
                        cashSaleResponseData.getVoucherNo(), view.getCashSaleSignatureData(),networkSource);
            } catch (ProcessingException aException) {
                // Besides delivering the failure, this path clears the flag and restamps the time,
                // which keeps gated calls out for the next 2,000 ms.
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final CashSaleReceiptResponseData response = new CashSaleReceiptResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCashSaleReceiptQueyResultListener.onReponseData(response);
                    }
                });

            } catch (Exception exception) {
                // Other exceptions are printed and returned as text, with the same gate reset.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSaleReceiptResponseData responseData = new CashSaleReceiptResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCashSaleReceiptQueyResultListener.onReponseData(responseData);
                    }
                });
            }
        }

    }

    /**
     * Requests cash-sale history for a date range with an empty payment mode through
     * CashHistoryDetailsRequest. The call is not gated, so it can run while a sale holds the flag;
     * on failure it clears the flag but leaves sessionTimeout unchanged.
     */
    public void getCashHistory(String startDate, String endDate, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                // The empty string fills the payment-mode slot that the four-argument overload
                // sets from its caller.
                new CashHistoryDetailsRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(startDate, endDate, "", networkSource);
            } catch (ProcessingException aException) {
                // Only the flag is reset; the stamp stays as it was, so a gated call is admitted
                // once 2,000 ms have passed since the stamp set by the last gated or claiming
                // call.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashHistoryDetailsResponseData responseData = new CashHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                // Unexpected exceptions are printed, captured as text and delivered as
                // CashHistoryDetailsResponseData.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashHistoryDetailsResponseData responseData = new CashHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Same request as the three-argument getCashHistory with the payment mode passed through
     * instead of an empty string; failure handling is identical.
     */
    public void getCashHistory(String startDate, String endDate, String paymentMode, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new CashHistoryDetailsRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(startDate, endDate, paymentMode, networkSource);
            } catch (ProcessingException aException) {


                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashHistoryDetailsResponseData responseData = new CashHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashHistoryDetailsResponseData responseData = new CashHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Bank-sale history for a date range through BankHistoryDetailsTask with an empty payment
     * mode; ungated, and failures clear only the flag.
     */
    public void getBankHistory(String startDate, String endDate, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new BankHistoryDetailsTask(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(startDate, endDate, "", networkSource);
            } catch (ProcessingException aException) {
                // Processing failures deliver BankHistoryDetailsResponseData with message and
                // trace text.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankHistoryDetailsResponseData responseData = new BankHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankHistoryDetailsResponseData responseData = new BankHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Bank history with a caller-chosen payment mode; otherwise identical to the three-argument
     * form.
     */
    public void getBankHistory(String startDate, String endDate, String paymentMode, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new BankHistoryDetailsTask(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(startDate, endDate, paymentMode, networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankHistoryDetailsResponseData responseData = new BankHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankHistoryDetailsResponseData responseData = new BankHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Bank summary for a date range and payment gateway through BankSummaryDetailsTask with an
     * empty uid; the overload with a uid argument passes that value instead.
     */
    public void getBankSummary(String startDate, String endDate, String paymentGateway, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new BankSummaryDetailsTask(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(startDate, endDate, paymentGateway, "", networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankSummaryDetailsResponseData responseData = new BankSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankSummaryDetailsResponseData responseData = new BankSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Bank summary scoped by uid. Failures clear the flag and return
     * BankSummaryDetailsResponseData with message and trace.
     */
    public void getBankSummary(String startDate, String endDate, String paymentGateway, String uid, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new BankSummaryDetailsTask(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(startDate, endDate, paymentGateway, uid, networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankSummaryDetailsResponseData responseData = new BankSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BankSummaryDetailsResponseData responseData = new BankSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Card-sale history for a date range through CardHistoryRequest.requestHistory with an empty
     * payment mode; ungated.
     */
    public void getCardHistory(String startDate, String endDate, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new CardHistoryRequest
                        (this.appContext, aMSWisepadControllerResponseListener).requestHistory(startDate,
                        endDate, "", networkSource);
            } catch (ProcessingException aException) {
                // Failures deliver CardHistoryDetailsResponseData and clear only the flag.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardHistoryDetailsResponseData responseData = new CardHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardHistoryDetailsResponseData responseData = new CardHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Card history with an explicit payment mode; same handling as the three-argument overload.
     */
    public void getCardHistory(String startDate, String endDate, String paymentMode, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new CardHistoryRequest
                        (this.appContext, aMSWisepadControllerResponseListener).requestHistory(startDate,
                        endDate, paymentMode, networkSource);
            } catch (ProcessingException aException) {


                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardHistoryDetailsResponseData responseData = new CardHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardHistoryDetailsResponseData responseData = new CardHistoryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Card summary through SummaryDetailsRequest with the type code "C" and an empty uid. The same
     * request class serves getQRSaleSummary with "M" and getLinkSaleSummary with "I", the codes
     * getHistoryDetails assigns to card, QR and link sales.
     */
    public void getCardSummary(String startDate, String endDate, String paymentGateway, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new SummaryDetailsRequest(this.appContext, aMSWisepadControllerResponseListener).sendSummaryRequest
                        (startDate, endDate, paymentGateway, "", "C", networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Card summary with a uid; the "C" type code and the failure handling match the form without a
     * uid.
     */
    public void getCardSummary(String startDate, String endDate, String paymentGateway, String uid, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new SummaryDetailsRequest(this.appContext, aMSWisepadControllerResponseListener).sendSummaryRequest
                        (startDate, endDate, paymentGateway, uid, "C", networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Cash summary through CashSummaryTask.submitRequest with invoice number and an empty uid;
     * ungated, and failures clear only the flag.
     */
    public void getCashSummary(String startDate, String endDate, String invoiceNo, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new CashSummaryTask(this.appContext, aMSWisepadControllerResponseListener).submitRequest(startDate,
                        endDate, invoiceNo, "", networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSummaryDetailsResponseData responseData = new CashSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSummaryDetailsResponseData responseData = new CashSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Cash summary with the uid passed through to submitRequest.
     */
    public void getCashSummary(String startDate, String endDate, String invoiceNo, String uid, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new CashSummaryTask(this.appContext, aMSWisepadControllerResponseListener).submitRequest(startDate,
                        endDate, invoiceNo, uid, networkSource);
            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSummaryDetailsResponseData responseData = new CashSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CashSummaryDetailsResponseData responseData = new CashSummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Fetches details of a card transaction through TransactionDetailsTask.submitTransaction,
     * always with TransactionType.TRX_VOID. Not gated; failures clear only the flag and deliver
     * TransactionDetailsResponseData. The five-argument overload sends an empty gateway name in
     * place of aPayGateway.
     */
    public void getCardSaleTrxDetails(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                      String aInvoiceNo, String aTrxDate, String aPayGateway, final MSWisepadControllerResponseListener
                                              aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new TransactionDetailsTask(this.appContext, aMSWisepadControllerResponseListener).submitTransaction(aReferenceId,
                        aSessionTokeniser,
                        aTxnId, aInvoiceNo, aTrxDate, aPayGateway,networkSource, TransactionDetailsTask.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                // Processing failures keep message and trace; no code or number is copied for this
                // response type here.
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(e.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Transaction details through requestTransaction instead of submitTransaction, with an empty
     * gateway argument and TRX_VOID.
     */
    public void getCardSaleTrxDetailsForOTP(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                            String aInvoiceNo, String aTrxDate, final MSWisepadControllerResponseListener
                                                    aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new TransactionDetailsTask(this.appContext, aMSWisepadControllerResponseListener).requestTransaction(aReferenceId,
                        aSessionTokeniser, aTxnId, aInvoiceNo, aTrxDate, "",networkSource,TransactionDetailsTask.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(e.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Detailed lookup through requestTransactionDetailed, which also takes a pay id; still
     * TRX_VOID, and failures are handled as in the other lookups.
     */
    public void getCardSaleTrxDetailsForInvoiceID(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                                  String aInvoiceNo, String aTrxDate, String aPayGateway, String aPayId,
                                                  final MSWisepadControllerResponseListener
                                                          aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new TransactionDetailsTask(this.appContext, aMSWisepadControllerResponseListener)
                        .requestTransactionDetailed(aReferenceId,
                        aSessionTokeniser, aTxnId, aInvoiceNo, aTrxDate, aPayGateway, aPayId,networkSource, TransactionDetailsTask.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(e.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Looks up the card type for a card number through CardTypeRequest. Unlike the other lookups
     * it sets the flag and stamps the time before sending, without checking either, so a gated
     * sale or login that follows is refused. Example: getCardScheme at 0 ms and a card sale at
     * 1,500 ms; the sale finds the flag set and takes the refusal branch.
     */
    public void getCardScheme(String aReferenceId, String aSessionTokeniser, String aCardNo,
                              final MSWisepadControllerResponseListener aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                SdkSettings.debugEnabled = true;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                // No network source is passed to requestCardType, unlike most requests in this
                // class.
                new CardTypeRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .requestCardType(aReferenceId, aSessionTokeniser, aCardNo);

            } catch (ProcessingException aException) {
                // Failures reopen the gate and restamp, so the 2,000 ms gap for the next gated
                // call starts from this failure.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardTypeResponseData responseData = new CardTypeResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardTypeResponseData responseData = new CardTypeResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Voids a card sale through VoidTransactionRequest.submitTransaction with TRX_VOID. The pay id
     * goes into the slot after an empty string, while processPreauthVoidTransaction uses the
     * opposite order with TRX_PREAUTH. Not gated; failures reopen the gate and restamp.
     */
    public void processVoidTransaction(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                       String aInvoiceNo, String aTrxDate, String payGateName, String aTerminalSerialNo, String aPayId, final MSWisepadControllerResponseListener
                                               aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new VoidTransactionRequest(this.appContext, aMSWisepadControllerResponseListener).submitTransaction(aReferenceId, aSessionTokeniser, aTxnId,
                        aInvoiceNo, aTrxDate, payGateName, aTerminalSerialNo, "", aPayId, networkSource, VoidTransactionRequest.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                // Processing failures return VoidTransactionResponseData with message and trace
                // and reset both gate fields.
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(e.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Void that also carries an OTP, sent through VoidTransactionController.submitVoidRequest with
     * TRX_VOID and the same empty slot before the pay id as processVoidTransaction. Failures
     * return VoidTransactionResponseData and reopen the gate.
     */
    public void processVoidTransactionWithOTP(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                              String aInvoiceNo, String aTrxDate, String payGateName, String aTerminalSerialNo, String aPayId, String aOtp, final MSWisepadControllerResponseListener
                                                      aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new VoidTransactionController(this.appContext, aMSWisepadControllerResponseListener).submitVoidRequest(aReferenceId, aSessionTokeniser, aTxnId,
                        aInvoiceNo, aTrxDate, payGateName, aTerminalSerialNo, "", aPayId, aOtp,networkSource, VoidTransactionController.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(e.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Sends the OTP initiation for voids through VoidOtpInitRequest with only reference id and
     * session token, no network source. Failures return OTPResponseData and clear the flag but not
     * the stamp.
     */
    public void initiateVoidTransactionWithOTP(String aReferenceId, String aSessionTokeniser, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new VoidOtpInitRequest(this.appContext, aMSWisepadControllerResponseListener).sendRequest(aReferenceId,
                        aSessionTokeniser);

            } catch (ProcessingException aException) {

                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final OTPResponseData responseData = new OTPResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final OTPResponseData responseData = new OTPResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Voids a pre-authorisation through VoidTransactionRequest with TRX_PREAUTH. Compared with
     * processVoidTransaction the pay id moves one slot earlier and the following slot is empty.
     */
    public void processPreauthVoidTransaction(String aReferenceId, String aSessionTokeniser,
                                              String aTxnId, String aInvoiceNo, String aTrxDate,
                                              String payGateName, String aTerminalSerialNo, String aPayID, final MSWisepadControllerResponseListener
                                                      aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                // Positions matter here: terminal serial, then aPayID, then an empty string. In
                // processVoidTransaction the empty string comes first, so the pay id lands in the
                // other field.
                new VoidTransactionRequest(this.appContext, aMSWisepadControllerResponseListener).submitTransaction(aReferenceId, aSessionTokeniser, aTxnId,
                        aInvoiceNo,
                        aTrxDate, payGateName, aTerminalSerialNo, aPayID, "", networkSource, VoidTransactionRequest.TransactionType.TRX_PREAUTH);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(e.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Pre-auth card sale: forwards to submitCardSale with convenience fee and service tax 0.0,
     * isPreauthTransaction true, sale-with-cash and EMI off, and empty client id and token.
     */
    public void processPreauthSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount,
                                         String aTipAmount, String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                         boolean aIsReceiptEnabled, String aAmexSecurityCode, String aExtraNote1, String aExtraNote2,
                                         String aExtraNote3, String aExtraNote4, String aExtraNote5, String aExtraNote6, String aExtraNote7,
                                         String aExtraNote8, String aExtraNote9, String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                         final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        // Reading the fixed values in order: 0.0 fee, 0.0 tax, pre-auth true, sale-with-cash
        // false, cash amount empty, EMI false, EMI period, bank code and client id empty.
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, true, false,
                "", false, "", "", "", aExtraNote1, aExtraNote2, aExtraNote3,
                aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, "", aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);
    }

    /**
     * Sale with cash back: isSaleWithCash true with aSaleWithCash as the cash amount; pre-auth and
     * EMI off, fees 0.0.
     */
    public void processSaleWithCashOnline(String aReferenceId, String aSessionTokeniser, String aAmount,
                                          String aTipAmount, String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                          boolean aIsReceiptEnabled, String aAmexSecurityCode, String aSaleWithCash, String aExtraNote1,
                                          String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5, String aExtraNote6,
                                          String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10, String aStrLatitude,
                                          String aStrLongitude, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, false, true,
                aSaleWithCash, false, "", "", "", aExtraNote1, aExtraNote2,
                aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9,
                aExtraNote10, "", aStrLatitude, aStrLongitude, aMswipeWisepadControllerResponseListener);
    }

    /**
     * Plain card sale that, unlike the other card variants without a client id, forwards the
     * caller's convenience-fee and service-tax percentages; all special modes off and client id
     * empty.
     */
    public void processCardSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aTipAmount,
                                      String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                      boolean aIsReceiptEnabled, String aAmexSecurityCode, double aConveniencefeePercentage,
                                      double aServiceTaxPercentage, String aExtraNote1, String aExtraNote2, String aExtraNote3,
                                      String aExtraNote4, String aExtraNote5, String aExtraNote6, String aExtraNote7, String aExtraNote8,
                                      String aExtraNote9, String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                      final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, aConveniencefeePercentage, aServiceTaxPercentage, false, false,
                "", false, "", "", "", aExtraNote1, aExtraNote2, aExtraNote3,
                aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, "", aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);
    }

    /**
     * EMI card sale: isEMITransaction true with the EMI period and bank code; fees 0.0, no client
     * id and no token.
     */
    public void processEMISaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aTipAmount,
                                     String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                     boolean aIsReceiptEnabled, String aAmexSecurityCode, String aEmiPeriod, String aEmiBankCode,
                                     String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5,
                                     String aExtraNote6, String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10,
                                     String aStrLatitude, String aStrLongitude,
                                     final MSWisepadControllerResponseListener
                                             aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, false, false,
                "", true, aEmiPeriod, aEmiBankCode, "", aExtraNote1, aExtraNote2,
                aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7,
                aExtraNote8, aExtraNote9, aExtraNote10, "", aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);
    }

    /**
     * EMI sale that also takes a token number; everything else matches processEMISaleOnline, and
     * aTokenNo goes into the token slot of submitCardSale.
     */
    public void processEMITokenSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount,
                                          String aTipAmount, String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                          boolean aIsReceiptEnabled, String aAmexSecurityCode, String aEmiPeriod, String aEmiBankCode,
                                          String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5,
                                          String aExtraNote6, String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10,
                                          String aTokenNo, String aStrLatitude, String aStrLongitude,
                                          final MSWisepadControllerResponseListener
                                                  aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, false, false,
                "", true, aEmiPeriod, aEmiBankCode, "", aExtraNote1, aExtraNote2,
                aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7,
                aExtraNote8, aExtraNote9, aExtraNote10, aTokenNo, aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);
    }

    /**
     * Shared body of the card sales. After the same gate as the login methods, it builds a
     * CardSaleController and chooses one of three paths: resuming an incomplete transaction when
     * AppPreferences key four is non-empty, sendCardRequest for ICC cards, or sendSaleRequest
     * otherwise. Each failure posts a CardSaleResponseData with the exception's code and number,
     * but first broadcasts an empty issuer script and clears SdkSettings session fields on the
     * main thread.
     */
    private void submitCardSale(String aReferenceId, String aSessionTokeniser, String aAmount,
                                String aTipAmount, String aMobileNo, String aInvoiceNo, String aEmail,
                                String aRemark, final boolean isTipEnabled, final boolean isReceiptEnable,
                                String aAamexSecureNo, double aConveniencefeePercentage, double aServiceTaxPercentage,
                                boolean isPreauthTransaction, boolean isSaleWithCash, String aSaleWithCashAmount,
                                boolean isEMITransaction, String aEMIPeriod, String aEMIBankCode, String aClientId,
                                String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5,
                                String aExtraNote6, String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10,
                                String aTokenNo, String aStrLatitude, String aStrLongitude, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                // Same gate as elsewhere; because the fields are static, a login or cash sale
                // within the last 2,000 ms also blocks a card sale.
                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.debugEnabled = true;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();

                        // The third constructor argument is fixed to true here, whereas
                        // processCardSaleOnlineForApps passes its isSign value.
                        CardSaleController cardSaleController = new CardSaleController(this.appContext, aMswipeWisepadControllerResponseListener, true);
                        // a non-empty key four means the previous transaction is still awaiting verification
                        if(AppPreferences.getKeyFour().length() ==0){
                        // The card scheme result is read from SdkSettings, so this branch reflects
                        // whatever the device flow last stored there; an ICC result selects the
                        // EMV path.
                        if (SdkSettings.getCardSchemeResult() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                            // EMV is enabled only on this path; the non-ICC branch leaves the
                            // setting as it was.
                            SdkSettings.setEmvEnabled(true);
                            cardSaleController.sendCardRequest(aReferenceId, aSessionTokeniser, aInvoiceNo, aAmount,
                                    aTipAmount, aMobileNo, aEmail, aRemark, isTipEnabled,
                                    isReceiptEnable, aConveniencefeePercentage, aServiceTaxPercentage,
                                    isPreauthTransaction, isSaleWithCash, aSaleWithCashAmount, isEMITransaction, aEMIPeriod,
                                    aEMIBankCode, aClientId, aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6,
                                    aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude, networkSource);
                        } else {
                            // Non-ICC cards go through sendSaleRequest, which, unlike
                            // sendCardRequest, also receives the security code aAamexSecureNo.
                            cardSaleController.sendSaleRequest(aReferenceId, aSessionTokeniser, aInvoiceNo, aAmount,
                                    aTipAmount, aMobileNo, aEmail, aRemark, isTipEnabled,
                                    isReceiptEnable, aAamexSecureNo, aConveniencefeePercentage, aServiceTaxPercentage,
                                    isPreauthTransaction, isSaleWithCash, aSaleWithCashAmount, isEMITransaction, aEMIPeriod,
                                    aEMIBankCode, aClientId, aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6,
                                    aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude, networkSource);
                        }
                        }else{
                        // Resumes the pending transaction with the amount, tip, contact data and
                        // fees, but with pre-auth, sale-with-cash and EMI forced off and empty EMI
                        // values; the extra notes, coordinates and client id are not passed.
                        // setTransactionVerified empties key four and returns calls to the
                        // branches above.
                        cardSaleController.startIncompleteTransaction(aReferenceId, aSessionTokeniser, aInvoiceNo, aAmount,
                                aTipAmount, aMobileNo, aEmail, aRemark, isTipEnabled,
                                isReceiptEnable, aAamexSecureNo, aConveniencefeePercentage, aServiceTaxPercentage,false, false,
                                "", false, "",
                                "", networkSource);
                        }
                    } else {

                        // Refusal inside the 2,000 ms window, with the same reason, code and 105
                        // as the login refusals.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final CardSaleResponseData responseData = new CardSaleResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Refusal while the flag is set; answering it clears the flag and restamps.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final CardSaleResponseData responseData = new CardSaleResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (InputException aInputException) {
                // Input errors keep their message, trace, code and number. The gate is reset here
                // on the calling thread, while the broadcast and the session clearing run later on
                // the main thread.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aInputException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aInputException.getExceptionStackTrace());
                responseData.setErrorCode(aInputException.getErrorCode());
                responseData.setErrorNo(aInputException.getErrorNo());

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The null issuer script is broadcast and the session fields cleared
                        // before the listener runs, so the listener already sees cleared session
                        // state. The broadcast uses appContext as stored when the Runnable runs.
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (ValidationException aVException) {

                // Validation failures from the controller follow the same path as input errors,
                // including the broadcast and session clearing.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aVException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aVException.getExceptionStackTrace());
                responseData.setErrorCode(aVException.getErrorCode());
                responseData.setErrorNo(aVException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (ProcessingException aException) {

                // Processing failures follow the same path, copying code and number.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                // Remaining exceptions get message and trace text but no code or number; on this
                // path the trace is only captured, not printed to standard error.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Uploads the receipt for a card sale: last four digits, amount, stand id, TVR, TSI,
     * certificate and PIN flag from the earlier CardSaleResponseData, plus the view's signature
     * data. Ungated; failures reopen the gate and restamp. A null response or view surfaces as a
     * general exception.
     */
    public void processCardSaleReceipt(String aReferenceId, String aSessionTokeniser, CardSaleResponseData cardSaleResponseData, CardSaleReceiptView view, final MSWisepadControllerResponseListener
            aCardSaleReceiptQueyResultListener) {
        synchronized (this) {
            try {
                // All values are read from the response object at this moment, so changes made to
                // it after this call do not reach the upload.
                new CardSaleReceiptRequest(this.appContext, aCardSaleReceiptQueyResultListener).sendSale(aReferenceId, aSessionTokeniser, cardSaleResponseData.getLast4Digits(),
                        cardSaleResponseData.getTrxAmount(), cardSaleResponseData.getStandId(), cardSaleResponseData.getTVR(), cardSaleResponseData.getTSI(), cardSaleResponseData.getCertif(),
                        cardSaleResponseData.isPin(), view.getCardSaleSignatureData(), networkSource);
            } catch (ProcessingException aException) {
                // Processing failures return CardSaleReceiptResponseData and reset both gate
                // fields.
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final CardSaleReceiptResponseData response = new CardSaleReceiptResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCardSaleReceiptQueyResultListener.onReponseData(response);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleReceiptResponseData responseData = new CardSaleReceiptResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCardSaleReceiptQueyResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Receipt upload for app integrations through sendReceipt, with transaction id, id, an empty
     * third argument, the OTP, the signing flag and the view's signature data.
     */
    public void processCardSaleReceiptForApps(String trxId,String id,String invoiceNumber,String otp, CardSaleReceiptView view,boolean isSign, final MSWisepadControllerResponseListener
            aCardSaleReceiptQueyResultListener) {
        synchronized (this) {
            try {
                new CardSaleReceiptRequest(this.appContext, aCardSaleReceiptQueyResultListener).sendReceipt(trxId, id, "",
                        otp, isSign, view.getCardSaleSignatureData(), networkSource);
            } catch (ProcessingException aException) {
                // Failure handling matches processCardSaleReceipt, including the gate reset.
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final CardSaleReceiptResponseData response = new CardSaleReceiptResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCardSaleReceiptQueyResultListener.onReponseData(response);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleReceiptResponseData responseData = new CardSaleReceiptResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCardSaleReceiptQueyResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * OTP-based login through LoginTask.requestLogin with an empty app key and false in the fourth
     * slot; gating, refusals and failures match authenticateMerchant.
     */
    public void authenticateMerchantWithOTP(final String userName, final String password, final MSWisepadControllerResponseListener aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        SdkSettings.debugEnabled = true;
                        // Dispatch happens after the flag and stamp are set, so LoginTask runs
                        // with the gate closed.
                        new LoginTask(this.appContext, aMSWisepadControllerResponseListener).requestLogin(userName, password, "",false,networkSource);
                    } else {
                        // Window refusal with the shared reason, code and 105.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final LoginResponseData responseData = new LoginResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMSWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Flag-set refusal; answering it clears the flag.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final LoginResponseData responseData = new LoginResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMSWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ValidationException aException) {

                // Validation failures copy code and number into LoginResponseData and reopen the
                // gate.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (ProcessingException aException) {

                // Processing failures are handled the same way.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                // Other exceptions are returned with message and trace only.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Verifies a transaction by pay id and date through InvoiceVerificationRequest. It claims the
     * gate without checking it, setting the flag and stamp before sending, so gated calls are
     * refused until the gate is reopened and 2,000 ms have passed.
     */
    public void verifyTransactionStatus(String aReferenceId, String aSessionTokeniser,
                                        String aPayId, String aTrxDate, final MSWisepadControllerResponseListener
                                                aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                SdkSettings.debugEnabled = true;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                // No network source is passed to requestVerification.
                new InvoiceVerificationRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .requestVerification(aReferenceId,
                        aSessionTokeniser, aPayId, aTrxDate);

            } catch (ProcessingException aException) {

                // Failures return InvoiceTransactionDetailsResponseData and reset both gate
                // fields.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final InvoiceTransactionDetailsResponseData responseData = new InvoiceTransactionDetailsResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final InvoiceTransactionDetailsResponseData responseData = new InvoiceTransactionDetailsResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Changes the password through ChangePasswordRequest2 with old, new and confirmation values
     * and a validation code. Like getCardScheme it sets the flag and stamp unconditionally;
     * failures return ChangePasswordResponseData and reopen the gate.
     */
    public void changePassword(String oldPassword, String newPassword, String confirmPassword,
                               String validationCode, final MSWisepadControllerResponseListener
                                       aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                SdkSettings.debugEnabled = true;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                new ChangePasswordRequest2(this.appContext, aMSWisepadControllerResponseListener)
                        .changePassword(oldPassword, newPassword, confirmPassword, validationCode, networkSource);

            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ChangePasswordResponseData responseData = new ChangePasswordResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ChangePasswordResponseData responseData = new ChangePasswordResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Latest transaction through LastTransactionRequest.sendRequest. The failure paths of this
     * overload do not touch the gate at all.
     */
    public void getLastTransactionDetails(String aReferenceId, String aSessionTokeniser, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new LastTransactionRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequest(aReferenceId,
                        aSessionTokeniser, networkSource);
            } catch (ProcessingException aException) {

                // Processing failures deliver LastTransactionResponseData with message and trace,
                // leaving SdkSettings unchanged.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LastTransactionResponseData responseData = new LastTransactionResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LastTransactionResponseData responseData = new LastTransactionResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Latest transaction for a given pay id through sendRequestWithData; unlike the two-argument
     * overload, failures clear the flag, but they keep the stamp.
     */
    public void getLastTransactionDetails(String aReferenceId, String aSessionTokeniser, String aPayId, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new LastTransactionRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .sendRequestWithData(aReferenceId,
                        aSessionTokeniser, aPayId, networkSource);
            } catch (ProcessingException aException) {

                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LastTransactionResponseData responseData = new LastTransactionResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LastTransactionResponseData responseData = new LastTransactionResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Requests a login OTP for a user name through LoginRequest3; gated and handled like the
     * password logins, with LoginResponseData for every failure.
     */
    public void sendAuthenticateOTP(String userName, final MSWisepadControllerResponseListener aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        SdkSettings.debugEnabled = true;
                        // Only the user name and network source go to LoginRequest3.
                        new LoginRequest3(this.appContext, aMSWisepadControllerResponseListener).sendLogin(userName, networkSource);
                    } else {
                        // Window refusal, reported only with the multiple-request flag on.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final LoginResponseData responseData = new LoginResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMSWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Flag-set refusal; clears the flag when it answers.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final LoginResponseData responseData = new LoginResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMSWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (ValidationException aException) {

                // Validation failures carry code and number, as in the other logins.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (ProcessingException aException) {

                // Processing failures reopen the gate with code and number copied.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });

            } catch (Exception exception) {
                // Other exceptions yield message and trace only.
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final LoginResponseData responseData = new LoginResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Fetches history for a sale type. The type is turned into a code, then cash and cheque
     * requests go through XmlHistoryRequest and the others through HistoryRequest, both with an
     * empty third argument and the caller's query. Ungated; failures clear only the flag.
     */
    public void getHistoryDetails(String aFromDate, String aToDate, Enum aSaleType,
                                  String aQuery, final MSWisepadControllerResponseListener
                                          aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                // The parameter is typed Enum, so any enum or null can arrive; a value other than
                // the five SaleType constants keeps this default "C" and is sent as a card
                // request. SaleType.qrsale yields "M" and HistoryRequest; SaleType.bank yields
                // "Cheque" and XmlHistoryRequest.
                String tranType = "C";
                if (aSaleType == SaleType.card) {
                    tranType = "C";
                } else if (aSaleType == SaleType.cash) {
                    tranType = "Cash";
                } else if (aSaleType == SaleType.bank) {
                    tranType = "Cheque";
                } else if (aSaleType == SaleType.qrsale) {
                    tranType = "M";
                } else if (aSaleType == SaleType.linksale) {
                    tranType = "I";
                }

                // Only cash and bank use the XML request, so this condition and the mapping above
                // must change together when a sale type is added.
                if ((aSaleType == SaleType.cash || aSaleType == SaleType.bank)) {
                    new XmlHistoryRequest(this.appContext, aMSWisepadControllerResponseListener)
                            .sendXmlHistoryRequest(aFromDate, aToDate, "", tranType,
                            aQuery, networkSource);
                } else {
                    new HistoryRequest(this.appContext, aMSWisepadControllerResponseListener)
                            .requestHistory(aFromDate, aToDate, "", tranType, aQuery, networkSource);
                }
            } catch (ProcessingException aException) {
                // Processing failures deliver HistoryResponseData with message and trace.
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final HistoryResponseData response = new HistoryResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            } catch (Exception aException) {
                aException.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final HistoryResponseData response = new HistoryResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                aException.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Day-wise history with the same type mapping; cash and bank use DateHistoryRequest, the rest
     * JsonDateHistoryRequest.
     */
    public void getDayHistoryDetails(String aFromDate, String aToDate, Enum aSaleType,
                                     String aQuery, final MSWisepadControllerResponseListener
                                             aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                String tranType = "C";
                if (aSaleType == SaleType.card) {
                    tranType = "C";
                } else if (aSaleType == SaleType.cash) {
                    tranType = "Cash";
                } else if (aSaleType == SaleType.bank) {
                    tranType = "Cheque";
                } else if (aSaleType == SaleType.qrsale) {
                    tranType = "M";
                } else if (aSaleType == SaleType.linksale) {
                    tranType = "I";
                }

                // Same split as getHistoryDetails, with different request classes.
                if (aSaleType == SaleType.cash || aSaleType == SaleType.bank) {
                    new DateHistoryRequest(this.appContext, aMSWisepadControllerResponseListener).requestHistory
                            (aFromDate, aToDate, tranType, aQuery, networkSource);
                } else {
                    new JsonDateHistoryRequest(this.appContext, aMSWisepadControllerResponseListener).sendHistoryRequest
                            (aFromDate, aToDate, tranType, aQuery, networkSource);
                }
            } catch (Exception aException) {
                // One catch handles every exception here, and the stack-trace field receives only
                // the exception message, not a formatted trace.
                final Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final HistoryResponseData response = new HistoryResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getMessage());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Month-wise history with the same mapping but no query; cash and bank go to
     * MonthHistoryRequest, the rest to JsonAliasHistoryRequest.
     */
    public void getMonthHistoryDetails(String aFromDate, String aToDate, Enum aSaleType, final MSWisepadControllerResponseListener
            aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                String tranType = "C";
                if (aSaleType == SaleType.card) {
                    tranType = "C";
                } else if (aSaleType == SaleType.cash) {
                    tranType = "Cash";
                } else if (aSaleType == SaleType.bank) {
                    tranType = "Cheque";
                } else if (aSaleType == SaleType.qrsale) {
                    tranType = "M";
                } else if (aSaleType == SaleType.linksale) {
                    tranType = "I";
                }

                if (aSaleType == SaleType.cash || aSaleType == SaleType.bank) {
                    new MonthHistoryRequest(this.appContext, aMSWisepadControllerResponseListener).requestHistory
                            (aFromDate, aToDate, tranType, networkSource);
                } else {
                    new JsonAliasHistoryRequest(this.appContext, aMSWisepadControllerResponseListener).sendHistoryRequest
                            (aFromDate, aToDate, tranType, networkSource);
                }
            } catch (Exception aException) {
                // As in the day-wise method, the message stands in the stack-trace field.
                final Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final HistoryResponseData response = new HistoryResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getMessage());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * EMI transaction details by EMI type and query through EmiDetailsTask; ungated, and failures
     * clear only the flag.
     */
    public void getEMISaleTrxDetails(String aReferenceId, String aSessionTokeniser,
                                     String aEmiType, String aQueryFor, final MSWisepadControllerResponseListener
                                             aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new EmiDetailsTask(this.appContext, aMSWisepadControllerResponseListener).requestEmiDetails(aReferenceId,
                        aSessionTokeniser, aEmiType, aQueryFor, networkSource);
            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final EMITransactionDetailsResponseData response = new EMITransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final EMITransactionDetailsResponseData response = new EMITransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(e.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Pre-auth sale overload that passes a client id; the fixed flags match the overload without
     * it.
     */
    public void processPreauthSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount,
                                         String aTipAmount, String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                         boolean aIsReceiptEnabled, String aAmexSecurityCode, String aClientId, String aExtraNote1,
                                         String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5, String aExtraNote6,
                                         String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10, String aStrLatitude,
                                         String aStrLongitude, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, true, false, "", false, "",
                "", aClientId, aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5,
                aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10,
                "", aStrLatitude, aStrLongitude, aMswipeWisepadControllerResponseListener);
    }

    /**
     * Sale-with-cash overload that passes a client id.
     */
    public void processSaleWithCashOnline(String aReferenceId, String aSessionTokeniser, String aAmount,
                                          String aTipAmount, String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                          boolean aIsReceiptEnabled, String aAmexSecurityCode, String aSaleWithCash, String aClientId,
                                          String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5,
                                          String aExtraNote6, String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10,
                                          String aStrLatitude, String aStrLongitude,
                                          final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, false, true, aSaleWithCash, false, "",
                "", aClientId, aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5,
                aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, "",
                aStrLatitude, aStrLongitude, aMswipeWisepadControllerResponseListener);
    }

    /**
     * Cash sale with a client id; forwards to submitCashOrBankSale with isCheque false and empty
     * cheque fields.
     */
    public void processCashSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aReceipt,
                                      String aMobileNo, String aEmail, String aNotes, String aClientId, String aExtraNote1, String aExtraNote2,
                                      String aExtraNote3, String aExtraNote4, String aExtraNote5, String aExtraNote6, String aExtraNote7,
                                      String aExtraNote8, String aExtraNote9, String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                      final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCashOrBankSale(aReferenceId, aSessionTokeniser, aAmount, aReceipt,
                aMobileNo, aEmail, aNotes, false, "", "", aClientId,
                aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5,
                aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10,
                aStrLatitude, aStrLongitude, aMswipeWisepadControllerResponseListener);
    }

    /**
     * Cheque sale without a client id: isCheque true, cheque date and number forwarded, client id
     * empty.
     */
    public void processBankSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aReceipt,
                                      String aMobileNo, String aEmail, String aNotes, String aChequeDate, String aChequeNo, String aExtraNote1,
                                      String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5, String aExtraNote6,
                                      String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10, String aStrLatitude,
                                      String aStrLongitude, final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {

        submitCashOrBankSale(aReferenceId, aSessionTokeniser, aAmount, aReceipt,
                aMobileNo, aEmail, aNotes, true, aChequeDate,
                aChequeNo, "",
                aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4,
                aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8,
                aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);

    }

    /**
     * Cheque sale that forwards the caller's client id.
     */
    public void processBankSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aReceipt,
                                      String aMobileNo, String aEmail, String aNotes, String aChequeDate, String aChequeNo, String aClientId,
                                      String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4, String aExtraNote5,
                                      String aExtraNote6, String aExtraNote7, String aExtraNote8, String aExtraNote9, String aExtraNote10,
                                      String aStrLatitude, String aStrLongitude,
                                      final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {

        submitCashOrBankSale(aReferenceId, aSessionTokeniser, aAmount, aReceipt,
                aMobileNo, aEmail, aNotes, true, aChequeDate,
                aChequeNo, aClientId,
                aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4,
                aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8,
                aExtraNote9, aExtraNote10, aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);

    }

    /**
     * Card sale for app integrations. It shares the gate with the other sales, builds a
     * CardSaleController with isSign, and calls sendPreAuthRequest for ICC cards or
     * sendTransactionRequest for others. When key four is non-empty it does not resume a
     * transaction but throws a ValidationException, which the catch below turns into a failure
     * response.
     */
    public void processCardSaleOnlineForApps(String sessionToken,String deviceID,
                                           String amount,boolean isSign,String payId,String clientID,
                                           boolean groupingEnabled,boolean tipEnabled,boolean unlimitedTrxEnabled,final MSWisepadControllerResponseListener
            aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                if (SdkSettings.debugEnabled == false) {
                    long requestDiff = System.currentTimeMillis() - SdkSettings.sessionTimeout;
                    if (requestDiff >= GATEWAY_REQUEST_THRESHOLD_TIME) {
                        SdkSettings.debugEnabled = true;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();

                         // isSign goes to the controller here, where submitCardSale always passes
                         // true.
                         CardSaleController cardSaleController = new CardSaleController(this.appContext, aMswipeWisepadControllerResponseListener,  isSign);
                       // Same key-four test as submitCardSale, but the non-empty case ends in the
                       // throw below instead of resuming.
                       if(AppPreferences.getKeyFour().length() ==0){
                        if (SdkSettings.getCardSchemeResult() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {

                                // EMV is enabled only for signed ICC transactions; an unsigned ICC
                                // sale still uses sendPreAuthRequest with the setting left as it
                                // was.
                                if(isSign) {
                                SdkSettings.setEmvEnabled(true);
                            }
                            cardSaleController.sendPreAuthRequest(sessionToken,deviceID,amount,isSign,payId,clientID,
                                   groupingEnabled,networkSource);


                        } else {

                            // Non-ICC cards go through sendTransactionRequest with the same
                            // arguments.
                            cardSaleController.sendTransactionRequest(sessionToken,deviceID,amount,isSign,payId,clientID,groupingEnabled,networkSource);

                        }}else{
                            // The previous transaction still awaits verification: refused as a
                            // request made too soon, which answers the listener and frees the SDK.
                            throw new ValidationException(Constants.getString(this.appContext, 20006), 105, Constants.getString(this.appContext, 20001));
                        }
                    } else {

                        // Window refusal with the shared reason, code and 105.
                        if (mIsMultipelRequestTrxResposeEnable == true) {
                            Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                            final CardSaleResponseData responseData = new CardSaleResponseData();
                            responseData.setResponseStatus(false);
                            responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                            responseData.setExceptoinStackTrace("");
                            responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                            responseData.setErrorNo(105);
                            SdkSettings.debugEnabled = false;
                            SdkSettings.sessionTimeout = System.currentTimeMillis();
                            loginReposeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                                }
                            });
                        }
                    }
                } else {
                    // Flag-set refusal; clears the flag when it answers.
                    if (mIsMultipelRequestTrxResposeEnable == true) {
                        Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                        final CardSaleResponseData responseData = new CardSaleResponseData();
                        responseData.setResponseStatus(false);
                        responseData.setResponseFailureReason(Constants.getString(this.appContext, 20006));
                        responseData.setExceptoinStackTrace("");
                        responseData.setErrorCode(Constants.getString(this.appContext, 20001));
                        responseData.setErrorNo(105);
                        SdkSettings.debugEnabled = false;
                        SdkSettings.sessionTimeout = System.currentTimeMillis();
                        loginReposeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                            }
                        });
                    }
                }
            } catch (InputException aInputException) {
                // Input errors are reported after the empty issuer-script broadcast and the
                // session clearing.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aInputException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aInputException.getExceptionStackTrace());
                responseData.setErrorCode(aInputException.getErrorCode());
                responseData.setErrorNo(aInputException.getErrorNo());

                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (ValidationException aVException) {

                // Also receives the ValidationException thrown for a pending key four, so that
                // case reports the same reason, code and 105 as a timing refusal, reopens the gate
                // and broadcasts an empty issuer script.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aVException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aVException.getExceptionStackTrace());
                responseData.setErrorCode(aVException.getErrorCode());
                responseData.setErrorNo(aVException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (ProcessingException aException) {

                // Processing failures follow the same order: broadcast, clear session, then
                // notify.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                responseData.setErrorCode(aException.getErrorCode());
                responseData.setErrorNo(aException.getErrorNo());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                // Other exceptions get message and trace text only, with the same broadcast and
                // clearing.
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendIssuerScriptBroadcast(null);
                        SdkSettings.clearSessionFields();
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Requests a dynamic QR code through DynamicQrRequest, passing every argument as given,
     * including keySeven and deviceKey supplied by the caller. It is ungated, uses no network
     * source and catches only general exceptions, which arrive as BQRResponseData through
     * deliverBQRCode.
     */
    public void generateBQRCode(String userId,String amount,String expDate,String refNo,String store,String operator,
                                String kioskId,String keySeven,String deviceKey,String type,String notes,
                                String extranote1,String extranote2,String extranote3,String extranote4,String invoiceNo,
                                final int localAmount,final int debitLimit,final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener){
        synchronized (this) {
            try {
                new DynamicQrRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendDynamicQrRequest(userId,amount,expDate,refNo,store,operator,
                kioskId,keySeven,deviceKey,type,notes,extranote1,extranote2,extranote3,extranote4,invoiceNo,localAmount,debitLimit);

            } catch (Exception exception) {
                // Failure clears the flag only and captures the trace as text.
                exception.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final BQRResponseData dataResponse = new BQRResponseData();
                dataResponse.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                dataResponse.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                dataResponse.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverBQRCode(aMswipeWisepadControllerResponseListener, dataResponse);
                    }
                });
            }
        }

    }

    /**
     * Passes the response to the listener's onReponseData; the other deliver helpers below do the
     * same for their own response types.
     */
    private static void deliverBQRCode(MSWisepadControllerResponseListener callBack, BQRResponseData response) {
        callBack.onReponseData(response);
    }
    /**
     * Fetches QR ids for a user and QR id through BqrIdsRequest with a fixed type string as third
     * argument; failures come back as BQRIdsResponseData.
     */
    public void getBQRIds(String userId,String bqrId,final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener){
        synchronized (this) {
            try {
                new BqrIdsRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendRequest(userId,bqrId,"mvisa",networkSource);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BQRIdsResponseData responseData = new BQRIdsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Maps an amount to a QR id through TransactionRequest; failures come back as
     * BQRIdsResponseData through deliverBQRIds.
     */
    public void mapBQRId(String userId,String bqrId,String amount,final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener){
        synchronized (this) {
            try {
                new TransactionRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendRequest(userId,bqrId,amount,networkSource);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BQRIdsResponseData responseData = new BQRIdsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverBQRIds(aMswipeWisepadControllerResponseListener, responseData);
                    }
                });
            }
        }
    }

    private static void deliverBQRIds(MSWisepadControllerResponseListener callBack, BQRIdsResponseData response) {
        callBack.onReponseData(response);
    }

    /**
     * Lists QR transactions from a date through TrxListRequest with the fixed code "P"; failures
     * arrive as BQRResponseData.
     */
    public void getBQRTrxList(String userId,String fromDate,final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener){
        synchronized (this) {
            try {
                new TrxListRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendTrxListRequest(userId,fromDate,"P",networkSource);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final BQRResponseData dataResponse = new BQRResponseData();
                dataResponse.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                dataResponse.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                dataResponse.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                         deliverBQRTrxList(aMswipeWisepadControllerResponseListener, dataResponse);
                    }
                });
            }
        }
    }

    private static void deliverBQRTrxList(MSWisepadControllerResponseListener callBack, BQRResponseData response) {
        callBack.onReponseData(response);
    }

    /**
     * Checks a QR sale status by transaction and kiosk ids through ReceiptStatusRequest, without a
     * network source; failures arrive as BQRResponseData.
     */
    public void getBQRSaleStatus(String userId,String trxId,String kioskId,final MSWisepadControllerResponseListener
            aMswipeWisepadControllerResponseListener){
        synchronized (this) {
            try {
                new ReceiptStatusRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendStatusRequest(userId,trxId,kioskId);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final BQRResponseData dataResponse = new BQRResponseData();
                dataResponse.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                dataResponse.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                dataResponse.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                            deliverBQRSaleStatus(aMswipeWisepadControllerResponseListener, dataResponse);
                    }
                });
            }
        }
    }

    private static void deliverBQRSaleStatus(MSWisepadControllerResponseListener callBack, BQRResponseData response) {
        callBack.onReponseData(response);
    }

    /**
     * Fetches receipt data for a transaction through ReceiptTransaction, without a network source;
     * failures arrive as BQRResponseData through deliverTransactionReceipt.
     */
    public void getTransactionReceiptData(String userId,String trxId,String refId,final MSWisepadControllerResponseListener
            aMswipeWisepadControllerResponseListener){
        synchronized (this) {
            try {
                new ReceiptTransaction(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendTransaction(userId,trxId,refId);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final BQRResponseData responseData = new BQRResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverTransactionReceipt(aMswipeWisepadControllerResponseListener, responseData);
                    }
                });
            }
        }
    }

    private static void deliverTransactionReceipt(MSWisepadControllerResponseListener callBack, BQRResponseData response) {
        callBack.onReponseData(response);
    }

    /**
     * Card sale overload with client id and fee percentages; the special modes stay off.
     */
    public void processCardSaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aTipAmount,
                                      String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                      boolean aIsReceiptEnabled, String aAmexSecurityCode, double aConveniencefeePercentage,
                                      double aServiceTaxPercentage, String aClientId, String aExtraNote1, String aExtraNote2, String aExtraNote3,
                                      String aExtraNote4, String aExtraNote5, String aExtraNote6, String aExtraNote7, String aExtraNote8,
                                      String aExtraNote9, String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                      final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {

        submitCardSale(aReferenceId, aSessionTokeniser, aAmount, aTipAmount,
                aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled, aIsReceiptEnabled,
                aAmexSecurityCode, aConveniencefeePercentage, aServiceTaxPercentage, false, false, "", false, "",
                "", aClientId, aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5,
                aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10, "",
                aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);
    }

    /**
     * EMI sale overload that passes a client id with the period and bank code.
     */
    public void processEMISaleOnline(String aReferenceId, String aSessionTokeniser, String aAmount, String aTipAmount,
                                     String aMobileNo, String aInvoiceNo, String aEmail, String aNotes, boolean aIsTipEnabled,
                                     boolean aIsReceiptEnabled, String aAmexSecurityCode, String aEmiPeriod, String aEmiBankCode,
                                     String aClientId, String aExtraNote1, String aExtraNote2, String aExtraNote3, String aExtraNote4,
                                     String aExtraNote5, String aExtraNote6, String aExtraNote7, String aExtraNote8, String aExtraNote9,
                                     String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                     final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        submitCardSale(aReferenceId, aSessionTokeniser,
                aAmount, aTipAmount, aMobileNo, aInvoiceNo, aEmail, aNotes, aIsTipEnabled,
                aIsReceiptEnabled, aAmexSecurityCode, 0.0, 0.0, false, false, "", true,
                aEmiPeriod, aEmiBankCode, aClientId, aExtraNote1, aExtraNote2,
                aExtraNote3, aExtraNote4, aExtraNote5, aExtraNote6, aExtraNote7, aExtraNote8,
                aExtraNote9, aExtraNote10, "", aStrLatitude, aStrLongitude,
                aMswipeWisepadControllerResponseListener);
    }


    /**
     * Details lookup with an empty gateway name in place of aPayGateway; otherwise the same as the
     * six-argument overload.
     */
    public void getCardSaleTrxDetails(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                      String aInvoiceNo, String aTrxDate, final MSWisepadControllerResponseListener
                                              aMSWisepadControllerResponseListener) {

        synchronized (this) {
            try {
                new TransactionDetailsTask(this.appContext, aMSWisepadControllerResponseListener).submitTransaction(aReferenceId,
                        aSessionTokeniser,
                        aTxnId, aInvoiceNo, aTrxDate, "",networkSource, TransactionDetailsTask.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final TransactionDetailsResponseData response = new TransactionDetailsResponseData();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(e.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Deprecated receipt resend through ResendReceipt with a single email-or-mobile value; the
     * overload below sends amount, email and mobile separately through ResendReceiptRequest.
     */
    @Deprecated
    public void processResendReceipt(String aReferenceId, String aSessionTokeniser,
                                     String aInvoiceNo, String aPayId, String aEmailORMobile,
                                     final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new ResendReceipt(this.appContext, aMswipeWisepadControllerResponseListener).requestResend(aReferenceId,
                        aSessionTokeniser, aInvoiceNo, aPayId, aEmailORMobile, networkSource);

            } catch (ProcessingException aException) {

                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ResendReceiptResponsedata responseData = new ResendReceiptResponsedata();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ResendReceiptResponsedata responseData = new ResendReceiptResponsedata();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Receipt resend through ResendReceiptRequest; failures clear the flag and deliver
     * ResendReceiptResponsedata.
     */
    public void processResendReceipt(String aReferenceId, String aSessionTokeniser, String aAmount,
                                     String aInvoiceNo,String aPayId,
                                     String aEmail, String aMobile,
                                     final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new ResendReceiptRequest(this.appContext, aMswipeWisepadControllerResponseListener).resendReceipt
                        (aReferenceId,
                        aSessionTokeniser, aAmount, aInvoiceNo, aPayId, aEmail, aMobile,networkSource);

            } catch (ProcessingException aException) {

                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ResendReceiptResponsedata responseData = new ResendReceiptResponsedata();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ResendReceiptResponsedata responseData = new ResendReceiptResponsedata();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Deprecated void without a pay id: both slots that carry the pay id in the newer overloads
     * are empty strings, and TRX_VOID is used.
     */
    @Deprecated
    public void processVoidTransaction(String aReferenceId, String aSessionTokeniser, String aTxnId,
                                       String aInvoiceNo, String aTrxDate, String payGateName,
                                       String aTerminalSerialNo,
                                       final MSWisepadControllerResponseListener
                                               aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new VoidTransactionRequest(this.appContext, aMSWisepadControllerResponseListener).submitTransaction(aReferenceId, aSessionTokeniser, aTxnId,
                        aInvoiceNo, aTrxDate, payGateName, aTerminalSerialNo,"","",networkSource, VoidTransactionRequest.TransactionType.TRX_VOID);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final VoidTransactionResponseData response = new VoidTransactionResponseData();
                response.setResponseStatus(false);
                response.setResponseFailureReason(e.getLocalizedMessage());
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * Zero-amount sale through the bank package's SaleRequest; ungated, and its failure path
     * leaves SdkSettings untouched.
     */
    public void processZeroAmountSale(String aReferenceId, String aSessionTokeniser, String aInvoiceNo,
                                      String aMobileNo, String aEmail, String aRemark,
                                      String aExtraNote1, String aExtraNote2, String aExtraNote3,
                                      String aExtraNote4, String aExtraNote5, String aExtraNote6,
                                      String aExtraNote7, String aExtraNote8, String aExtraNote9,
                                      String aExtraNote10, String aStrLatitude, String aStrLongitude,
                                      final MSWisepadControllerResponseListener aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                // Written with the full package name because the simple name SaleRequest already
                // refers to the imported class from the sale package, which processMCardSaleOnline
                // uses.
                new com.mivanor.wisepad.sdk.bank.SaleRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendSale(aReferenceId, aSessionTokeniser, aInvoiceNo, aMobileNo, aEmail, aRemark,
                                aExtraNote1, aExtraNote2, aExtraNote3, aExtraNote4, aExtraNote5,
                                aExtraNote6, aExtraNote7, aExtraNote8, aExtraNote9, aExtraNote10,
                                aStrLatitude, aStrLongitude, networkSource);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final ZeroAmountSaleResponseData responseData = new ZeroAmountSaleResponseData();
                responseData.setResponseStatus(false);
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Pre-auth transaction details through PreauthTransactionDetails; failures clear only the
     * flag.
     */
    public void getPreauthSaleTrxDetails(String aReferenceId, String aSessionTokeniser,
                                         String aTxnId, String aInvoiceNo, String aTrxDate,
                                         final MSWisepadControllerResponseListener
                                                 aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new PreauthTransactionDetails(this.appContext, aMSWisepadControllerResponseListener).requestDetails
                        (aReferenceId,
                        aSessionTokeniser, aTxnId, aInvoiceNo, aTrxDate,networkSource);

            } catch (ProcessingException aException) {
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final PreauthTransactionDetailsResponsedata response = new PreauthTransactionDetailsResponsedata();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(aException.getLocalizedMessage());
                response.setExceptoinStackTrace(aException.getExceptionStackTrace());
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
                Handler transactionReceiptHandler = new Handler(Looper.getMainLooper());
                final PreauthTransactionDetailsResponsedata response = new PreauthTransactionDetailsResponsedata();
                response.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                response.setResponseFailureReason(e.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                response.setExceptoinStackTrace(exceptionAsString);
                transactionReceiptHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(response);
                    }
                });
            }
        }
    }

    /**
     * QR sale summary: SummaryDetailsRequest with code "M" and an empty uid.
     */
    public void getQRSaleSummary(String startDate, String endDate, String paymentGateway,
                                 final MSWisepadControllerResponseListener
                                         aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new
                        SummaryDetailsRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .sendSummaryRequest
                                (startDate, endDate, paymentGateway, "", "M",networkSource);

            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Link sale summary: SummaryDetailsRequest with code "I" and an empty uid.
     */
    public void getLinkSaleSummary(String startDate, String endDate, String paymentGateway,
                                   final MSWisepadControllerResponseListener
                                           aMSWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new
                        SummaryDetailsRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .sendSummaryRequest
                                (startDate, endDate, paymentGateway, "", "I",networkSource);

            } catch (ProcessingException aException) {
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(aException.getLocalizedMessage());
                responseData.setExceptoinStackTrace(aException.getExceptionStackTrace());
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Requests an OTP by mobile number, name, amount and call type through McardOtpRequest,
     * without a network source; failures return McardOTPResponseData and clear the flag.
     */
    public void sendMcardOTP(String mobileNo, String name, String amount, String callType,
                             final MSWisepadControllerResponseListener
                                     aMSWisepadControllerResponseListener) {

        synchronized (this) {
            try {
                new McardOtpRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .requestMcardOtp(mobileNo, name, amount, callType);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final McardOTPResponseData responseData = new McardOTPResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Validates an OTP through OtpValidateRequest; failures return McardOTPResponseData, as in
     * sendMcardOTP.
     */
    public void verifyMcardOTP(String mobileNo, String otp, String callType,
                               String amount, final MSWisepadControllerResponseListener
                                       aMSWisepadControllerResponseListener) {

        synchronized (this) {
            try {
                new OtpValidateRequest(this.appContext, aMSWisepadControllerResponseListener)
                        .validateOtp(mobileNo, otp, callType, amount);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final McardOTPResponseData responseData = new McardOTPResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMSWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Card sale through the sale package's SaleRequest with service type, points and EMI period.
     * It is neither gated nor routed through submitCardSale, so there is no key-four check, no
     * card-scheme branch and no issuer-script broadcast on failure.
     */
    public void processMCardSaleOnline(String aReferenceId, String aSessionTokeniser,
                                       String aInvoiceNo, String aAmount, String aRemark,
                                       String aServiceType, String aPoints, String aEmail,
                                       String aEMIPeriod, String aMobileNo, String aAamexSecureNo,
                                       String aExtraNote1, String aExtraNote2, String aExtraNote3,
                                       String aExtraNote4, String aExtraNote5, String aExtraNote6,
                                       String aExtraNote7, String aExtraNote8, String aExtraNote9,
                                       String aExtraNote10,
                                       final MSWisepadControllerResponseListener
                                               aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {

                // The order differs from this method's parameters: amount comes before service
                // type and invoice number, and the remark sits between the EMI period and the
                // points.
                new SaleRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .sendSale(aReferenceId, aSessionTokeniser, aAmount,
                                aServiceType, aInvoiceNo, aMobileNo, aAamexSecureNo,
                                aEMIPeriod, aRemark, aPoints,
                                aEmail, aExtraNote1, aExtraNote2,
                                aExtraNote3, aExtraNote4, aExtraNote5,
                                aExtraNote6, aExtraNote7, aExtraNote8,
                                aExtraNote9, aExtraNote10, networkSource);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleResponseData responseData = new CardSaleResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Uploads a signature bitmap with invoice, amount, contact data, date and remark through
     * CardSaleImageRequest; failures arrive as CardSaleReceiptResponseData.
     */
    public void processMcardSaleReceipt(String aReferenceId, String aSessionTokeniser, String aInvoiceNo,
                                        String aAmount, String aMobileNo, String aEmail, String aTrxDate,
                                        String aRemark, Bitmap aSignature,
                                        final MSWisepadControllerResponseListener
                                                aMswipeWisepadControllerResponseListener) {
        synchronized (this) {
            try {
                new CardSaleImageRequest(this.appContext, aMswipeWisepadControllerResponseListener)
                        .saveCardSaleImage(aReferenceId, aSessionTokeniser, aInvoiceNo, aAmount, aMobileNo,
                                aEmail, aTrxDate, aRemark, aSignature);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final CardSaleReceiptResponseData responseData = new CardSaleReceiptResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aMswipeWisepadControllerResponseListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Lists banks for a token and invoice through BankListTask; failures arrive as
     * IPGBankResponseData.
     */
    public void getIPGBankList(String token, String invoiceNo, final MSWisepadControllerResponseListener
            ipgBankResponseDataResultListener) {
        synchronized (this) {
            try {
                new BankListTask(this.appContext, ipgBankResponseDataResultListener)
                        .requestBankList(token, invoiceNo, networkSource);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final IPGBankResponseData responseData = new IPGBankResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ipgBankResponseDataResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Sends the chosen bank with IP address, merchant id, token and invoice through
     * IpgBankResponseHandler, without a network source.
     */
    public void updateIPGBankDetails(String ipAddress, String merchantID, String token,
                                     String invoiceNo, String bankID, final MSWisepadControllerResponseListener
                                             ipgBankResponseDataResultListener) {

        synchronized (this) {
            try {
                new IpgBankResponseHandler(this.appContext, ipgBankResponseDataResultListener)
                        .sendIpgRequest(ipAddress, merchantID, token, invoiceNo, bankID);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final IPGBankResponseData responseData = new IPGBankResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ipgBankResponseDataResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * OTP request through OtpResponseHandler with a fixed type string; failures arrive as
     * OTPResponseData.
     */
    public void sendIPGBankOTP(String agent, String operator, final MSWisepadControllerResponseListener
            ipgOtpListener) {
        synchronized (this) {
            try {
                new OtpResponseHandler(this.appContext, ipgOtpListener)
                        .sendOtpRequest(agent, operator, "mpgbank",networkSource);

            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final OTPResponseData responseData = new OTPResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ipgOtpListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Creates a payment link through PayByLinkTask. The order changes on the way: store id,
     * counter id and serial number come first, then reference id and session token, then amount
     * and the rest. Failures arrive as PayByLinkResponseData and clear the flag.
     */
    public void generatePayByLink(String strReferenceID,
                                  String strSessionToken,
                                  String serialNumber,
                                  String storeId,
                                  String counterId,
                                  String strAmount,
                                  String strMobileNo,
                                  String strInvoiceNo,
                                  String strRemark,
                                  String strEmail,
                                  String strExtraNote1,
                                  String strExtraNote2,
                                  String strExtraNote3,
                                  String strExtraNote4,
                                  String strExtraNote5,
                                  String strExtraNote6,
                                  String strLatitude,
                                  String strLongitude,
                                  final MSWisepadControllerResponseListener aResultListener) {
        synchronized (this) {
            try {
                new PayByLinkTask
                        (this.appContext, aResultListener).requestPayByLink
                        (storeId,counterId,serialNumber,strReferenceID, strSessionToken,
                        strAmount,strMobileNo,strInvoiceNo,strRemark,
                        strEmail,strExtraNote1,
                        strExtraNote2,strExtraNote3,strExtraNote4,
                        strExtraNote5,strExtraNote6,
                        strLatitude,strLongitude,networkSource);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final PayByLinkResponseData responseData = new PayByLinkResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Resends a payment link; ResendPaymentLinkHandler receives the transaction id first, then
     * session token, reference id and the extra note.
     */
    public void resendPayByLink(String strSessionToken,
                                String strReferenceID,
                                String strTransactionID,
                                String strExtraNote1,
                                final MSWisepadControllerResponseListener aResultListener) {
        synchronized (this) {
            try {
                new ResendPaymentLinkHandler
                        (this.appContext, aResultListener).sendPaymentLinkResend
                        (strTransactionID,strSessionToken,strReferenceID,strExtraNote1,networkSource);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final PayByLinkResponseData responseData = new PayByLinkResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Lists payment-link transactions from a date through PayByLinkStatusHandler, which takes the
     * date first.
     */
    public void getPayByTrxList(String strSessionToken,
                                String strReferenceID,
                                String strFromDate,
                                final MSWisepadControllerResponseListener aResultListener) {
        synchronized (this) {
            try {
                new PayByLinkStatusHandler
                        (this.appContext, aResultListener).requestTransactionStatus
                        (strFromDate,strSessionToken,strReferenceID,networkSource);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final PayByLinkResponseData responseData = new PayByLinkResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Status of one payment-link transaction through TransactionStatusTask, transaction id first.
     */
    public void checkPayByLinkStatus(String strTransactionID,
                                     String strSessionToken,
                                     String strReferenceID,
                                     final MSWisepadControllerResponseListener aResultListener) {
        synchronized (this) {
            try {
                new TransactionStatusTask
                        (this.appContext, aResultListener).requestTransactionStatus
                        (strTransactionID,strSessionToken,strReferenceID,networkSource);
            } catch (Exception exception) {
                exception.printStackTrace();
                Handler loginReposeHandler = new Handler(Looper.getMainLooper());
                final PayByLinkResponseData responseData = new PayByLinkResponseData();
                responseData.setResponseStatus(false);
                SdkSettings.debugEnabled = false;
                responseData.setResponseFailureReason(exception.getLocalizedMessage());
                StringWriter sw = new StringWriter();
                exception.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                responseData.setExceptoinStackTrace(exceptionAsString);
                loginReposeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aResultListener.onReponseData(responseData);
                    }
                });
            }
        }
    }

    /**
     * Empties AppPreferences key four, the value submitCardSale and processCardSaleOnlineForApps
     * test; after this call they take the normal ICC or non-ICC path instead of resuming or
     * refusing.
     */
    public void setTransactionVerified(){
        AppPreferences.setKeyFour("");
    }

    /**
     * Broadcasts an intent that carries the given issuer script as an extra; each card-sale
     * failure path calls it with null before notifying the listener. It depends on appContext
     * being set.
     */
    private void sendIssuerScriptBroadcast(String issuerScript) {
        Intent intent = new Intent("NOTIFICAION_sendOnlineProcessResultNotification");
        intent.putExtra("issuerScript", issuerScript);
        appContext.sendBroadcast(intent);
    }

    /**
     * Sale types read by the history methods, which map them to request codes: card to C, cash to
     * Cash, bank to Cheque, qrsale to M and linksale to I.
     */
    public enum SaleType {
        card,
        cash,
        bank,
        qrsale,
        linksale
    }

    /**
     * The value held in the static networkSource field, which most requests in this class receive.
     */
    public enum NETWORK_SOURCE {
        WIFI,
        SIM
    }
    /**
     * LABS shows the development toast in getSharedMSWisepadController; either value is passed to
     * AppPreferences.configureGateway.
     */
    public enum GATEWAY_ENVIRONMENT {
        LABS,
        PRODUCTION
    }

}
