/*
 * Starts a cash payment on ENTER. It builds a PayCashRequest from the input, checks the extra auth
 * and customer auth rules in the user settings, and moves to pending. Only after that move does it
 * store the nonce and P2P request id for the session and send the request. The completed and
 * pending states later read or clear what it stored.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.PayCashRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeApiBase;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.UUIDUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPaymentStartState  extends CashPaymentBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) throws JSONException {
		switch (event.getEventType()) {

		case ENTER:
			EzeTransactionInput transactionInput = fsm.stateMachineData.getTransactionInput();
			PayCashRequest payCashRequest = new PayCashRequest();
			payCashRequest.cloneFields(transactionInput);
			payCashRequest.setSignature(transactionInput.getSignature());
            String nonce = UUIDUtils.generateUUID("");
            try {
                JSONObject userSettingsJsonObject = EzeApiBase.getLastInstance().getUserSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
                // getJSONObject throws when the "setting" key is absent, which ends the flow below
                // with APP_INTERNAL_ERROR.
                JSONObject setting = userSettingsJsonObject.getJSONObject("setting");
                // When extra auth is required, an empty or missing PIN ends with
                // ADDITIONAL_AUTH_REQD before anything is sent.
                if (setting.has("addlAuthReqdForCash") && setting.getBoolean("addlAuthReqdForCash")) {
                    if (!StringUtils.hasText(transactionInput.getAdditionalAuthPin())) {
                        fsm.moveToFinalStateOnError(EzeStatus.ADDITIONAL_AUTH_REQD);
                        return;
                    }
                }
                payCashRequest.setAddlAuthPin(transactionInput.getAdditionalAuthPin());

                // Customer auth data is demanded only when capture is enabled and the cutoff is
                // positive; with a cutoff of 5000, an amount of 6000 with empty auth data fails,
                // while 4000 passes.
                if (setting.has("customerAuthDataCaptureEnabled") && setting.getBoolean("customerAuthDataCaptureEnabled") && setting.has("amountCutOffForCustomerAuth") && setting.getDouble("amountCutOffForCustomerAuth") > 0) {
                    if (transactionInput.getAmount() >= setting.getDouble("amountCutOffForCustomerAuth") && (transactionInput.getCustomerAuthData() == null || transactionInput.getCustomerAuthData().length() <= 0)) {
                        fsm.moveToFinalStateOnError(EzeStatus.CUSTOMER_AUTH_DATA_REQD);
                        return;
                    }
                }
            } catch (JSONException jsonException) {
                fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                return;

            }
            // The nonce is recorded in diagnostics and put on the request so it matches the copy
            // saved to storage below.
            MedusaDiagnostics.getInstance().insertEvent("CurrNnce", nonce);
            payCashRequest.setNonce(nonce);
            // The move to pending comes before the send, so the reply arrives in the state that
            // handles it.
            fsm.makeTransition(fsm.pending, event);
            // The nonce and P2P request id are keyed by the session token; the completed state
            // removes them on failure.
            MedusaConfig.resolve(INonceStorage.class).saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), nonce);
            MedusaConfig.resolve(INonceStorage.class).saveP2PRequestId
                    (SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getTransactionInput().getP2pRequestId());
            fsm.sendDataToServer(APIType.PAY_CASH, payCashRequest);
            break;
		case ABORT:
			// An abort before the request is sent ends through the plain abort path.
			fsm.moveToFinalStateOnAbort();
			break;
		default:
			break;
		}
	}


}
