/*
 * Handles the server and UI events that arrive after a login request has been sent, and ends the
 * login state machine through fsm's success, error or abort moves. A successful LoginResponse
 * becomes an EzeSessionInfo saved through SessionManager. Its wallet, QR code, contactless and
 * settings data are written to storage keyed by the session's auth token, and the stored values
 * are then copied back into the response. A stored subscriber ID, the force-change-password flag
 * and the two-factor flags then decide whether the login finishes, registers a subscription or
 * asks the UI for an OTP. The login response kept in fsm.stateMachineData is what later
 * subscription and OTP-verify results complete with, so it is set before those requests or prompts
 * go out.
 */
package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.OTPRequest;
import com.obronex.medusa.api.request.beans.SubscriptionRegistrationRequest;
import com.obronex.medusa.api.response.beans.LoginResponse;
import com.obronex.medusa.api.response.beans.ResendOTPResponse;
import com.obronex.medusa.api.response.beans.SubscriptionRegistrationResponse;
import com.obronex.medusa.api.response.beans.VerifyOTPResponse;
import com.obronex.medusa.api.response.beans.model.CtlsConfigs;
import com.obronex.medusa.api.response.beans.model.QrCodeConfigs;
import com.obronex.medusa.api.response.beans.model.WalletConfigMaps;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeLoginInput;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ICtlsStorage;
import com.obronex.medusa.storage.IQrCodeConfigStorage;
import com.obronex.medusa.storage.ISessionStorage;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.storage.ISubscriberIdStorage;
import com.obronex.medusa.storage.IWalletConfigStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginPendingState extends LoginBaseState
{
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginPendingState.class);

    @Override
    public void handleEvent(StateMachineEvent event)
    {
        // Only API, UI and ABORT events are acted on; any other event type, including ENTER, is
        // ignored in this state.
        switch (event.getEventType())
        {
        case API:

            // API events are dispatched on the runtime class of the payload: login, subscription
            // registration, OTP verify or OTP resend; any other payload falls through to the
            // break.
            if (event.getEventData() instanceof LoginResponse)
            {
                LoginResponse loginResponse = (LoginResponse) event.getEventData();
                if (loginResponse.isSuccess())
                {
                    // The session combines the server's identity fields with values copied from
                    // the caller's login input.
                    EzeSessionInfo sessionInfo = new EzeSessionInfo();
                    sessionInfo.setUsername(loginResponse.getUsername());
                    sessionInfo.setMerchantCode(loginResponse.getOrgCode());
                    sessionInfo.setMerchantName(loginResponse.getMerchantName());
                    sessionInfo.setCachingEnabled(fsm.stateMachineData.getLoginInput().isCachingEnabled());
                    // Only password logins take the server's session key; every login mode stores
                    // the caller's pass key as the session secret.
                    if (fsm.stateMachineData.getLoginInput().getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD)
                    {
                        sessionInfo.setSessionKey(loginResponse.getSessionKey());
                    }
                    sessionInfo.setLoginMode(fsm.stateMachineData.getLoginInput().getLoginMode());
                    sessionInfo.setSecret(fsm.stateMachineData.getLoginInput().getPassKey());
                    sessionInfo.setAppInfo(fsm.stateMachineData.getLoginInput().getAppInfo());
                    sessionInfo.setPushToken(fsm.stateMachineData.getLoginInput().getPushToken());
                    sessionInfo.setAppMode(fsm.stateMachineData.getLoginInput().getAppMode());
                    sessionInfo.setSessionExpired(false);
                    // The storage writes below all key their data by this session's auth token.
                    SessionManager.getInstance().saveSession(sessionInfo);

                    // A null or empty wallet map still leads to an empty WalletConfigMaps being
                    // saved, so each successful login writes a wallet config for this token; the
                    // QR code and contactless blocks below follow the same pattern.
                    if (loginResponse.getWalletConfigMap() != null && loginResponse.getWalletConfigMap().size() > 0)
                    {
                        WalletConfigMaps walletConfigMaps = new WalletConfigMaps();
                        walletConfigMaps.setWalletConfigMap(loginResponse.getWalletConfigMap());
                        MedusaConfig.resolve(IWalletConfigStorage.class).saveWalletConfig(sessionInfo.getAuthToken(),
                                walletConfigMaps);
                    }
                    else
                    {
                        MedusaConfig.resolve(IWalletConfigStorage.class).saveWalletConfig(sessionInfo.getAuthToken(),
                                new WalletConfigMaps());
                    }

                    if (loginResponse.getQrCodeConfig() != null && loginResponse.getQrCodeConfig().size() > 0)
                    {
                        QrCodeConfigs qrCodeConfigs = new QrCodeConfigs();
                        qrCodeConfigs.setQrCodeConfigs(loginResponse.getQrCodeConfig());
                        MedusaConfig.resolve(IQrCodeConfigStorage.class).saveQrCodeConfig(sessionInfo.getAuthToken(),
                                qrCodeConfigs);
                    }
                    else
                    {
                        MedusaConfig.resolve(IQrCodeConfigStorage.class).saveQrCodeConfig(sessionInfo.getAuthToken(),
                                new QrCodeConfigs());
                    }

                    if (loginResponse.getCtlsConfig() != null && loginResponse.getCtlsConfig().size() > 0)
                    {
                        CtlsConfigs ctlsConfigs = new CtlsConfigs();
                        ctlsConfigs.setCtlsConfig(loginResponse.getCtlsConfig());
                        MedusaConfig.resolve(ICtlsStorage.class).saveConfig(sessionInfo.getAuthToken(), ctlsConfigs);
                    }
                    else
                    {
                        MedusaConfig.resolve(ICtlsStorage.class).saveConfig(sessionInfo.getAuthToken(),
                                new CtlsConfigs());
                    }

                    // The whole response is also stored as JSON under the token; a JSONException
                    // while serialising is swallowed and the login carries on.
                    try
                    {
                        MedusaConfig.resolve(ISettingsStorage.class).saveFullSettings(sessionInfo.getAuthToken(),
                                GsonUtils.getJsonForObject(loginResponse));
                    }
                    catch (JSONException e)
                    {

                    }

                    // The settings part is stored on its own; its twoFactorAuthenticationEnabled
                    // key is read back from this store below, and LoginStartState reads settingVer
                    // from it on the next login with the same token.
                    MedusaConfig.resolve(ISettingsStorage.class).saveSettings(sessionInfo.getAuthToken(),
                            new JSONObject(loginResponse.getSetting()));

                    // The server's session timeout and the current wall-clock time in milliseconds
                    // are recorded per token.
                    MedusaConfig.resolve(ISessionStorage.class).saveTimeToLogin(sessionInfo.getAuthToken(),
                            loginResponse.getSessionTimeOut());

                    MedusaConfig.resolve(ISessionStorage.class).saveLastLoginTime(sessionInfo.getAuthToken(),
                            System.currentTimeMillis());

                    // The response's settings, wallet and QR code fields are replaced with what
                    // storage now holds for the token, so the result passed on matches the stored
                    // copy; the wallet and QR code swaps are skipped when storage returns null.
                    loginResponse.setSetting(
                            GsonUtils.getMap(MedusaConfig.resolve(ISettingsStorage.class).getSettings(sessionInfo.getAuthToken())));

                    if (MedusaConfig.resolve(IWalletConfigStorage.class).getWalletConfig(sessionInfo.getAuthToken()) != null)
                    {
                        loginResponse.setWalletConfigMap(MedusaConfig.resolve(IWalletConfigStorage.class)
                                .getWalletConfig(sessionInfo.getAuthToken()).getWalletConfigMap());
                    }

                    if (MedusaConfig.resolve(IQrCodeConfigStorage.class).getQrCodeConfig(sessionInfo.getAuthToken()) != null)
                    {
                        loginResponse.setQrCodeConfig(MedusaConfig.resolve(IQrCodeConfigStorage.class)
                                .getQrCodeConfig(sessionInfo.getAuthToken()).getQrCodeConfigs());
                    }

                    // A subscriber ID already stored for this token means no new subscription
                    // registration is sent, and only the two-factor decision remains.
                    if (StringUtils.hasText(
                            MedusaConfig.resolve(ISubscriberIdStorage.class).getSubscriberId(sessionInfo.getAuthToken())))
                    {
                        JSONObject settingsJson = MedusaConfig.resolve(ISettingsStorage.class)
                                .getSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
                        if (settingsJson != null)
                        {
                            // The stored setting acts as a master switch: when the key is absent
                            // or false the login finishes at once, and only when it is true are
                            // the four per-response conditions checked.
                            if (settingsJson.has("twoFactorAuthenticationEnabled"))
                            {
                                try
                                {
                                    // If two-factor authentication is enabled for the org and the user, but the user
                                    // is not yet authorised, ask for the OTP before proceeding.
                                    if (settingsJson.getBoolean("twoFactorAuthenticationEnabled"))
                                    {
                                        // An OTP is requested only when the org and the user both
                                        // have two-factor enabled, the user is not yet authorised
                                        // and the login used a password; an app-key login finishes
                                        // without CAPTURE_OTP.
                                        if (loginResponse.isTwoFactorAuthOrgEnabled()
                                                && loginResponse.isTwoFactorAuthUserEnabled()
                                                && !loginResponse.isTwoFactorAuthUserAuthorised()
                                                && fsm.stateMachineData.getLoginInput()
                                                        .getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD)
                                        {
                                            // The response is parked in stateMachineData so that a
                                            // later successful VerifyOTPResponse can complete the
                                            // login with it; returning keeps the machine in this
                                            // state waiting for the OTP from the UI.
                                            fsm.stateMachineData.setLoginResponse(loginResponse);
                                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                    EzeNotification.CAPTURE_OTP, null);
                                            return;
                                        }
                                        else
                                        {
                                            fsm.moveToFinalStateOnSuccess(event.getEventType(), loginResponse);
                                        }
                                    }
                                    else
                                    {
                                        fsm.moveToFinalStateOnSuccess(event.getEventType(), loginResponse);
                                    }

                                }
                                catch (JSONException e)
                                {
                                    // A twoFactorAuthenticationEnabled value that is not a boolean
                                    // is only logged, and the machine stays in this state.
                                    LOGGER.info("Exception: " + e.getMessage());
                                }
                            }
                            else
                            {
                                fsm.moveToFinalStateOnSuccess(event.getEventType(), loginResponse);
                            }
                            break;
                        }
                    }
                    else if (!loginResponse.isForceChangePasswd())
                    {
                        // The session is made current because the SubscriptionRegistrationResponse
                        // branch takes its auth token from SessionManager's current session when
                        // storing the subscriber ID.
                        SessionManager.getInstance().setCurrentSession(sessionInfo);
                        // Kept so the subscription result can either finish the login with it or
                        // hand it to the OTP step.
                        fsm.stateMachineData.setLoginResponse(loginResponse);
                        // Now the user has successfully logged in, so send
                        // subscription registration.
                        SubscriptionRegistrationRequest subscriptionRegistrationRequest = new SubscriptionRegistrationRequest();
                        // The registration request carries the wrapper application ID derived from
                        // the caller's app info and the device IMEI from ISystemUtils.
                        subscriptionRegistrationRequest.setAppId(
                                ObronexUtils.getWrapperApplicationId(fsm.stateMachineData.getLoginInput().getAppInfo()));
                        subscriptionRegistrationRequest
                                .setDeviceIdentifier(MedusaConfig.resolve(ISystemUtils.class).getIMEI());
                        fsm.sendDataToServer(APIType.REGISTER_SUBSCRIPTION, subscriptionRegistrationRequest);
                    }
                    else
                    {
                        // With no stored subscriber ID and a forced password change, no
                        // subscription is registered; the same two-factor rule decides between
                        // asking for an OTP and finishing.
                        if (loginResponse.isTwoFactorAuthOrgEnabled() && loginResponse.isTwoFactorAuthUserEnabled()
                                && !loginResponse.isTwoFactorAuthUserAuthorised()
                                && fsm.stateMachineData.getLoginInput()
                                        .getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD)
                        {
                            fsm.stateMachineData.setLoginResponse(loginResponse);
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CAPTURE_OTP, null);
                            return;
                        }
                        else
                        {
                            fsm.moveToFinalStateOnSuccess(event.getEventType(), loginResponse);
                        }
                    }

                }
                else
                {
                    // A response flagged local ends with NETWORK_ERROR and no details; any other
                    // failure forwards the server's error code and message under SERVER_ERROR.
                    if (loginResponse.isLocal())
                    {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    }
                    else
                    {
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(loginResponse.getErrorCode());
                        statusInfo.setMessage(loginResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
            }
            else if (event.getEventData() instanceof SubscriptionRegistrationResponse)
            {
                SubscriptionRegistrationResponse subscriptionRegistrationResponse = (SubscriptionRegistrationResponse) event
                        .getEventData();
                if (subscriptionRegistrationResponse.isSuccess())
                {
                    // Stored under the current session's token, so LoginStartState sends this ID
                    // in later login requests with the same token and the login branch above skips
                    // registration.
                    MedusaConfig.resolve(ISubscriberIdStorage.class).saveSubscriberId(
                            SessionManager.getInstance().getCurrentSession().getAuthToken(),
                            subscriptionRegistrationResponse.getSubscriberId());

                    // The same four two-factor conditions as in the login branch, evaluated on the
                    // response stored before registration was sent.
                    if (fsm.stateMachineData.getLoginResponse().isTwoFactorAuthOrgEnabled()
                            && fsm.stateMachineData.getLoginResponse().isTwoFactorAuthUserEnabled()
                            && !fsm.stateMachineData.getLoginResponse().isTwoFactorAuthUserAuthorised()
                            && fsm.stateMachineData.getLoginInput()
                                    .getLoginMode() == EzeLoginMode.LOGIN_MODE_PASSWORD)
                    {
                        fsm.stateMachineData.setLoginResponse(fsm.stateMachineData.getLoginResponse());
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CAPTURE_OTP, null);
                        return;
                    }
                    else
                    {
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), fsm.stateMachineData.getLoginResponse());
                    }

                }
                else
                {
                    // A failed registration ends the login with SERVER_ERROR and the server's code
                    // and message.
                    EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(subscriptionRegistrationResponse.getErrorCode());
                    statusInfo.setMessage(subscriptionRegistrationResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
            }
            // OTP Verification
            else if (event.getEventData() instanceof VerifyOTPResponse)
            {
                VerifyOTPResponse verifyOTPResponse = (VerifyOTPResponse) event.getEventData();
                if (verifyOTPResponse.isSuccess())
                {
                    // Completes with the response that was stored when the OTP was requested.
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), fsm.stateMachineData.getLoginResponse());
                }
                else if (!verifyOTPResponse.isLoginSessionExpired())
                {
                    // A wrong OTP while the login session is still valid only notifies the UI with
                    // OTP_FAILED and the server's code and message; the machine stays in this
                    // state so another OTP or a resend can follow.
                    EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                    ezeStatusInfo.setCode(verifyOTPResponse.getErrorCode());
                    ezeStatusInfo.setMessage(verifyOTPResponse.getErrorMessage());
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.OTP_FAILED, ezeStatusInfo);
                }
                else
                {
                    // Once the server reports the login session expired, no retry is offered and
                    // the login ends with SESSION_INVALID.
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                }

            }
            // Resend OTP verification
            else if (event.getEventData() instanceof ResendOTPResponse)
            {
                ResendOTPResponse resendOTPResponse = (ResendOTPResponse) event.getEventData();
                if (resendOTPResponse.isSuccess())
                {
                    // On success the whole resend response goes to the UI in a RESEND_OTP
                    // notification; failures are handled as for OTP verification.
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.RESEND_OTP, resendOTPResponse);
                }
                else if (!resendOTPResponse.isLoginSessionExpired())
                {
                    EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                    ezeStatusInfo.setCode(resendOTPResponse.getErrorCode());
                    ezeStatusInfo.setMessage(resendOTPResponse.getErrorMessage());
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.OTP_FAILED, ezeStatusInfo);
                }
                else
                {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                }

            }
            break;
        case UI:
            if (event.getEventData() instanceof UIData)
            {
                // Built up front but only sent from the CAPTURE_OTP branch.
                OTPRequest otpRequest = new OTPRequest();
                UIData uiData = (UIData) event.getEventData();
                EzeNotification ezeNotification = uiData.getEzeNotification();
                if (ezeNotification == EzeNotification.CAPTURE_OTP)
                {
                    try
                    {
                        // The UI data's string form must be a JSON object with a string "otp"
                        // field, for example {"otp":"123456"}; if parsing fails the error is only
                        // logged and no verify request is sent.
                        JSONObject jsonObject = new JSONObject(uiData.getData().toString());
                        otpRequest.setOtp(jsonObject.getString("otp"));
                        fsm.sendDataToServer(APIType.VERIFY_OTP, otpRequest);
                    }
                    catch (JSONException e)
                    {
                        LOGGER.info("Exception: " + e.getMessage());
                    }
                }
                else if (ezeNotification == EzeNotification.RESEND_OTP)
                {

                    // The resend body holds only the username from the original login input, for
                    // example {"username":"alice"}; the EzeSessionInfo here serves just to carry
                    // that username.
                    JSONObject resentReq = new JSONObject();
                    EzeLoginInput loginInput = fsm.stateMachineData.getLoginInput();
                    EzeSessionInfo sessionInfo = new EzeSessionInfo();
                    sessionInfo.setUsername(loginInput.getUsername());

                    try
                    {
                        resentReq.put("username", sessionInfo.getUsername());
                        fsm.sendDataToServer(APIType.RESEND_OTP, resentReq);
                    }
                    catch (JSONException e)
                    {
                        LOGGER.info("Exception: " + e.getMessage());

                    }

                }
            }
            break;
        case ABORT:
            // An abort ends the machine whether or not an OTP or subscription result is still
            // outstanding.
            fsm.moveToFinalStateOnAbort();
            break;

        default:
            break;
        }
    }

}
