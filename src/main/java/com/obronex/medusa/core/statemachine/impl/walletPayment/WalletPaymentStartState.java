/*
 * Opening state of a wallet payment. On ENTER it rejects a negative amount and builds a pay
 * request from the transaction input, adding a user label for app-key logins and a freshly
 * generated nonce. When the auth request's isMore is false, it also persists the nonce and P2P
 * request id. It then moves to the pending state and posts the request to the wallet endpoint.
 * ABORT here ends the run as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.PayWalletRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.UUIDUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPaymentStartState extends WalletPaymentBaseState
{
    @Override
    public void handleEvent(StateMachineEvent event)
    {
        JSONObject jsonObject;
        switch (event.getEventType())
        {
            case ENTER:
                EzeTransactionInput transactionInput = fsm.stateMachineData.getTransactionInput();
                // Zero passes; only an amount below zero ends the run with INVALID_AMOUNT.
                if (transactionInput.getAmount() < 0)
                {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                    break;
                }
                PayWalletRequest payWalletRequest = new PayWalletRequest();
                payWalletRequest.cloneFields(transactionInput);
                Vector<String> labels = payWalletRequest.getLabels();
                // Without labels from the input, an empty list is used, so the user label below
                // has a list to go into.
                if (labels == null)
                {
                    labels = new Vector<String>();
                }
                EzeSessionInfo sessionInfo = SessionManager.getInstance().getCurrentSession();
                if (sessionInfo != null && sessionInfo.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY)
                {
                    // For example, username abc gives the label WALLET_USER_abc.
                    labels.add("WALLET_USER_" + sessionInfo.getUsername());
                }
                payWalletRequest.setLabels(labels);
                String nonce = UUIDUtils.generateUUID("");
                payWalletRequest.setNonce(nonce);
                MedusaDiagnostics.getInstance().insertEvent("CurrNnce", nonce);
                // Keeping the nonce in the shared data lets the pending state reuse it for later
                // steps and status checks.
                fsm.stateMachineData.setNonce(nonce);
                try
                {
                    // Only when isMore is false are the nonce and P2P request id saved against the
                    // session's auth token; the completed state keeps them when the outcome is
                    // CHECK_PREV_TXN_STATUS.
                    if (!fsm.stateMachineData.getTransactionInput().getWalletAuthRequest().isMore())
                    {
                        MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                        MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
                    }
                    // The transition comes before the request is sent, so the API response is
                    // handled by the pending state; a parse failure of the auth JSON then ends the
                    // run from there with INVALID_ARGUMENTS.
                    fsm.makeTransition(fsm.pending, event);
                    jsonObject = new JSONObject(transactionInput.getWalletAuthRequest().getJson());
                    fsm.sendDataToServer(APIType.WALLET_PAY, transactionInput.getWalletAuthRequest().getUrlEndPoint(), payWalletRequest, jsonObject);
                }
                catch (JSONException e)
                {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_ARGUMENTS);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            default:
                break;
        }

    }
}
