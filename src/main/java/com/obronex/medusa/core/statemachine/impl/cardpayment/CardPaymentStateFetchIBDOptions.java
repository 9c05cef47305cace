/*
 * Runs the business-offer step of a card payment. An API event with a FetchIBDInfoResponse is
 * stored in stateMachineData, and on success the offers go to the app as a JSON
 * SHOW_BUSINESS_OFFERS notification. The app's UI reply may set the offer id, offer hash and
 * amount. The product serial, SKU code and brand are merged into the business offer meta, then
 * continueWithTxn moves the machine to txnMode and hands the card data on. A server failure ends
 * the payment only for the BRAND_IBD prefetch type; other types go on without an offer.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.api.response.beans.FetchIBDInfoResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.payment.APIRespType;
import com.obronex.medusa.device.action.payment.CardDataUIResp;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzePreFetchType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CardPaymentStateFetchIBDOptions extends CardPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent stateMachineEvent)  {

        switch(stateMachineEvent.getEventType()){

            case DEVICE:
                DeviceData deviceData = (DeviceData) stateMachineEvent.getEventData();
                switch (deviceData.getDeviceEventType()){
                    case TXN_TERMINATED:
                        // The amount is restored whatever the transaction type: e.g. original 500
                        // after an offer amount of 450 puts 500 back in both transaction and
                        // input.
                        fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(fsm.stateMachineData.input.getOriginalAmount()));
                        fsm.stateMachineData.input.setAmount(fsm.stateMachineData.input.getOriginalAmount());
                        // Termination is only reported; the machine stays in this state.
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_TERMINATED, null);
                        break;
                    case DEVICE_COMMUNICATION_ERROR:
                        fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                        break;
                    case DEVICE_DISCONNECTED:
                        fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                        break;
                    default:
                        break;
                }
                break;

            case UI:
                if (stateMachineEvent.getEventData() instanceof UIData) {
                    UIData uiData = (UIData) stateMachineEvent.getEventData();
                    EzeNotification notification = uiData.getEzeNotification();
                    // Notifications other than SHOW_BUSINESS_OFFERS are ignored, as are payloads
                    // that are not UIData.
                    if (notification == EzeNotification.SHOW_BUSINESS_OFFERS) {
                            try {
                                // With null data nothing is parsed, but continueWithTxn still
                                // runs, so the payment goes on with its current amount and offer
                                // fields.
                                if (uiData.getData() != null) {
                                    // A non-String payload throws ClassCastException, and
                                    // malformed JSON throws JSONException. Both are caught below
                                    // and end with INVALID_ARGUMENTS.
                                    JSONObject res = new JSONObject((String) uiData.getData());

                                    // The offer id and hash are copied only when
                                    // StringUtils.hasText reports text for that key; otherwise any
                                    // earlier value stays.
                                    if (StringUtils.hasText(res, "offerId")) {
                                        fsm.stateMachineData.setOfferId(res.getString("offerId"));
                                    }
                                    if (StringUtils.hasText(res, "offerHash")) {
                                        fsm.stateMachineData.setOfferHash(res.getString("offerHash"));
                                    }
                                    // The input's existing business offer meta is reused when
                                    // present, so its other keys survive and the three product
                                    // keys are added or overwritten. Otherwise a fresh object is
                                    // used.
                                    JSONObject bom = new JSONObject();
                                    if (fsm.stateMachineData.input.getBusinessOfferMeta() != null) {
                                        bom = fsm.stateMachineData.input.getBusinessOfferMeta();
                                    }
                                    // org.json's put removes a key when its value is null, so a
                                    // missing product field leaves no entry rather than a null
                                    // one.
                                    bom.put("serialNo", fsm.stateMachineData.input.getProductSerial());
                                    bom.put("skuCode", fsm.stateMachineData.input.getProductSKUCode());
                                    bom.put("brand", fsm.stateMachineData.input.getProductBrand());
                                    fsm.stateMachineData.setBusinessOfferMeta(bom);

                                    // An optional amount replaces both amounts, e.g. "amount":450
                                    // gives the transaction BigDecimal 450.0.
                                    if (res.has("amount")) {
                                        fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(res.getDouble("amount")));
                                        fsm.stateMachineData.input.setAmount(res.getDouble("amount"));
                                    }
                                }
                                continueWithTxn(stateMachineEvent);
                            } catch (Exception e) {
                                fsm.moveToFinalStateOnError(EzeStatus.INVALID_ARGUMENTS);
                            }
                    }
                }
                break;

            case API:
                if(stateMachineEvent.getEventData() instanceof FetchIBDInfoResponse) {
                    MedusaDiagnostics.getInstance().insertHopStop("FetchBOResp");
                    FetchIBDInfoResponse fetchIBDInfoResponse = (FetchIBDInfoResponse) stateMachineEvent.getEventData();
                    // The response is kept in stateMachineData whatever its outcome.
                    fsm.stateMachineData.fetchIBDInfoResponse = fetchIBDInfoResponse;

                    if(fetchIBDInfoResponse.isSuccess()){
                        // On success the offers are serialised to JSON and sent to the app, which
                        // answers through the UI case above.
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SHOW_BUSINESS_OFFERS, GsonUtils.getJsonStringForObject(fetchIBDInfoResponse.getBusinessOffers()));
                    }else if(fetchIBDInfoResponse.isLocal()){
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    }else if(fetchIBDInfoResponse.isLoginSessionExpired()){
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    }else{
                        // For either of these two codes the time to prepare the device is reset to
                        // 0 for the current auth token and device serial.
                        if(fetchIBDInfoResponse.getErrorCode() != null
                                && (fetchIBDInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130")
                                || fetchIBDInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))){
                            MedusaConfig.resolve(IMerchantOptionsStorage.class).saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.deviceSerial, 0L);
                        }
                        // Only the BRAND_IBD prefetch type ends with SERVER_ERROR plus the
                        // server's code and message. Any other type carries on to txnMode with
                        // offer fields left as they were.
                        if (fsm.stateMachineData.input.getPreFetchType() == EzePreFetchType.BRAND_IBD) {
                            EzeStatusInfo statusInfo = new EzeStatusInfo();
                            statusInfo.setCode(fetchIBDInfoResponse.getErrorCode());
                            statusInfo.setMessage(fetchIBDInfoResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        }else
                            continueWithTxn(stateMachineEvent);
                    }
                }
                break;

            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;


        }
    }

    /**
     * Shared by the user's reply and the non-brand server failure. It builds an opted-in response
     * with the current transaction, transitions first, and only then passes the card data to the
     * card payment interface.
     */
    private void continueWithTxn(StateMachineEvent stateMachineEvent){
        CardDataUIResp uiResp = new CardDataUIResp();
        uiResp.setApiRespType(APIRespType.API_SUCCESS_OPTED_IN);
        uiResp.setTransaction(fsm.stateMachineData.transaction);
        fsm.makeTransition(fsm.txnMode, stateMachineEvent);
        fsm.cardPaymentInterface.handleUserData(DeviceEventType.CARD_DATA, uiResp);
    }
}
