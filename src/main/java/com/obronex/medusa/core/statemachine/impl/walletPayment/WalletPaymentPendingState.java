/*
 * Middle state of a wallet payment, where the machine waits on server replies and caller input. UI
 * events either start a status check for the current nonce or send the next wallet authorisation
 * step. API events map pay and status-check responses to a further step, a success or a final
 * error status. NOTIFICATION events trigger a status check by transaction id once the wallet
 * reports a settled status. ABORT ends the run, or ends it with CHECK_PREV_TXN_STATUS when a nonce
 * may already be stored. Nonce and P2P request id are saved to INonceStorage under the session
 * auth token at several points.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.api.request.beans.PayWalletRequest;
import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.api.response.beans.PayWalletResponse;
import com.obronex.medusa.api.response.beans.WalletPaymentNotification;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeWalletAuthRequest;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.json.GsonUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalletPaymentPendingState extends WalletPaymentBaseState
{

    private static final Logger LOGGER = LoggerFactory.getLogger(WalletPaymentPendingState.class);


    @Override
    public void handleEvent(StateMachineEvent event)
    {
        JSONObject jsonObject;
        switch (event.getEventType())
        {
            case UI:
                if (event.getEventData() instanceof UIData)
                {
                    UIData uiData = (UIData) event.getEventData();
                    EzeNotification ezeNotification = uiData.getEzeNotification();
                    // When the caller passes CHECK_PREV_TXN_STATUS as the UI data, this asks for
                    // the outcome of the current nonce instead of continuing the payment.
                    if (uiData.getData() == EzeStatus.CHECK_PREV_TXN_STATUS)
                    {
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECKING_THE_STATUS, null);
                        // The nonce and request id are saved first, so the status response branch
                        // can read the P2P request id back from storage.
                        MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                        MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                        CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                        checkStatusRequest.setNonce(fsm.stateMachineData.getNonce());
                        checkStatusRequest.setP2pRequestId(fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                        MedusaDiagnostics.getInstance().insertEvent("CurrNnce", fsm.stateMachineData.getNonce());
                        fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                    }
                    else
                    {
                        // Any other UI data must be an EzeWalletAuthRequest. It replaces the
                        // request in the transaction input, so isMore and the endpoint used here
                        // and in the API branch come from the latest step.
                        fsm.stateMachineData.getTransactionInput().setWalletAuthRequest((EzeWalletAuthRequest) uiData.getData());
                        // Only a PAYMENT_STEP notification sends a request; with any other
                        // notification the auth request is just stored.
                        if (ezeNotification == EzeNotification.PAYMENT_STEP)
                        {
                            // With isMore false, the nonce and request id are persisted before
                            // this step is sent.
                            if (!fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().isMore())
                            {
                                MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                                MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                            }
                            PayWalletRequest payWalletRequest = new PayWalletRequest();
                            payWalletRequest.cloneFields(fsm.stateMachineData.getTransactionInput());
                            // Labels are built as in the start state: an empty list when the input
                            // carried none, plus WALLET_USER_ followed by the username for app-key
                            // logins.
                            Vector<String> labels = payWalletRequest.getLabels();
                            if (labels == null)
                            {
                                labels = new Vector<String>();
                            }
                            EzeSessionInfo sessionInfo = SessionManager.getInstance().getCurrentSession();
                            if (sessionInfo != null && sessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY)
                            {
                                labels.add("WALLET_USER_" + sessionInfo.getUsername());
                            }
                            payWalletRequest.setLabels(labels);
                            try
                            {
                                // The step's JSON is sent with the request to the step's own URL
                                // endpoint; JSON that does not parse ends the run with
                                // INVALID_ARGUMENTS.
                                jsonObject = new JSONObject(fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().getJson());
                                fsm.sendDataToServer(APIType.WALLET_PAY, fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().getUrlEndPoint(), payWalletRequest, jsonObject);
                            }
                            catch (JSONException e)
                            {
                                fsm.moveToFinalStateOnError(EzeStatus.INVALID_ARGUMENTS);
                            }
                        }
                    }

                }
                break;
            case API:
                if (event.getEventData() instanceof PayWalletResponse)
                {
                    PayWalletResponse payWalletResponse = (PayWalletResponse) event.getEventData();
                    if (payWalletResponse.isSuccess())
                    {
                        // With isMore true, the response goes to the caller as a PAYMENT_STEP
                        // notification and the machine stays here for the next UI step; with
                        // isMore false the run ends in success.
                        if (fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().isMore())
                        {
                            // For auth types whose walletAuthType contains NOTIFICATION, the nonce
                            // and request id are persisted even though isMore is true, whereas
                            // elsewhere they are saved only when isMore is false.
                            String walletAuthType = getWalletAuthType();
                            if (walletAuthType != null && walletAuthType.contains("NOTIFICATION"))
                            {

                                MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                                MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                            }
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PAYMENT_STEP, GsonUtils.getJsonStringForObject(payWalletResponse));
                        }
                        else
                        {
                            // The success result carries the P2P request id read back from
                            // INonceStorage under the session auth token, not taken from the
                            // input.
                            payWalletResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                            fsm.moveToFinalStateOnSuccess(event.getEventType(), payWalletResponse);
                        }
                    }
                    else
                    {
                        // When isLocal is true, an error code equal to NETWORK_ERROR (ignoring
                        // case) gives NETWORK_ERROR. Any other local error gives
                        // CHECK_PREV_TXN_STATUS when isMore is false, which tells the caller to
                        // check the nonce saved for that step, and NETWORK_ERROR when more steps
                        // were flagged.
                        if (payWalletResponse.isLocal())
                        {
                            if (payWalletResponse.getErrorCode().equalsIgnoreCase(ClientErrorCodes.NETWORK_ERROR.name()))
                            {
                                fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                            }
                            else
                            {
                                if (!fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().isMore())
                                {
                                    fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                                }
                                else
                                {
                                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                                }
                            }
                        }
                        else if (payWalletResponse.isLoginSessionExpired())
                        {
                            // An expired login maps to SESSION_INVALID.
                            fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                        }
                        else
                        {
                            // Other server failures pass the server's error code and message
                            // through as SERVER_ERROR details.
                            EzeStatusInfo statusInfo = new EzeStatusInfo();
                            statusInfo.setCode(payWalletResponse.getErrorCode());
                            statusInfo.setMessage(payWalletResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        }
                    }
                }
                else if (event.getEventData() instanceof CheckStatusResponse)
                {
                    CheckStatusResponse checkStatusResponse = (CheckStatusResponse) event.getEventData();
                    if (checkStatusResponse.isSuccess())
                    {
                        // The nonce status, compared ignoring case, decides the outcome. OPEN
                        // counts as success. PENDING sends a TXN_PENDING notice and keeps waiting.
                        // CLOSED ends with SERVER_ERROR and details built from the response. Any
                        // other value does nothing.
                        if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("OPEN"))
                        {
                            checkStatusResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                            fsm.moveToFinalStateOnSuccess(event.getEventType(), checkStatusResponse);
                        }
                        else if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("PENDING"))
                        {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_PENDING, null);
                        }
                        else if (checkStatusResponse.getNonceStatus().equalsIgnoreCase("CLOSED"))
                        {
                            try
                            {
                                // If building the status info throws JSONException, the run ends
                                // with APP_INTERNAL_ERROR instead.
                                EzeStatusInfo statusInfo = ObronexUtils.createStatusInfoForTransaction(checkStatusResponse);
                                fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                            }
                            catch (JSONException e)
                            {
                                fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Local failures and expired sessions both end with CHECK_PREV_TXN_STATUS,
                        // for which the completed state keeps the stored nonce and request id so
                        // that a later check can use them.
                        if (checkStatusResponse.isLocal())
                        {
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        }
                        else if (checkStatusResponse.isLoginSessionExpired())
                        {
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        }
                        else
                        {
                            EzeStatusInfo statusInfo = new EzeStatusInfo();
                            statusInfo.setCode(checkStatusResponse.getErrorCode());
                            statusInfo.setMessage(checkStatusResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        }
                    }
                }
                break;
            case NOTIFICATION:
                // The event data is expected to be a JSON string, which is parsed into a
                // WalletPaymentNotification.
                WalletPaymentNotification walletPaymentNotification = GsonUtils.getObjectFromJson((String) event.getEventData(), WalletPaymentNotification.class);
                // A check is sent only for a notification whose txnId matches the stored pay
                // response and whose status is neither PENDING nor TC_PENDING, compared ignoring
                // case. For example, SUCCESS for the same txnId sends a check, while tc_pending is
                // ignored.
                if (walletPaymentNotification.getTxnId().equalsIgnoreCase(fsm.stateMachineData.getPayWalletResponse().getTxnId()) && !walletPaymentNotification.getStatus().equalsIgnoreCase("PENDING") && !walletPaymentNotification.getStatus().equalsIgnoreCase("TC_PENDING"))
                {
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECKING_THE_STATUS, null);
                    CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
                    // This check is keyed by transaction id, unlike the UI-triggered check, which
                    // uses the nonce and P2P request id.
                    checkStatusRequest.setTxnId(walletPaymentNotification.getTxnId());
                    fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);
                }
                break;
            case ABORT:
                // An abort is plain only when more steps are flagged and no nonce is stored for
                // the auth token. Otherwise the run ends with CHECK_PREV_TXN_STATUS, which keeps
                // any stored nonce for a later status check.
                if (fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().isMore() && MedusaConfig.resolve(INonceStorage.class).getNonce(SessionManager.getInstance().getCurrentSession().getAuthToken()) == null)
                {
                    fsm.moveToFinalStateOnAbort();
                }
                else
                {
                    fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads walletAuthType from the current auth request's JSON. It returns null when the key is
     * absent, or when the JSON does not parse, in which case the error is logged at info level.
     */
    private String getWalletAuthType()
    {
        try
        {
            JSONObject jsonObject = new JSONObject(fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().getJson());
            if (jsonObject.has("walletAuthType"))
                return jsonObject.getString("walletAuthType");
            return null;
        }
        catch (JSONException e)
        {
            LOGGER.info("Exception: " + e.getMessage());
            return null;
        }

    }
}
