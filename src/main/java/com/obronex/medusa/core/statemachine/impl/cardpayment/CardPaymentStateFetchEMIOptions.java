/*
 * Runs the EMI step of a card payment. An API event carrying a FetchEMIInfoResponse is stored in
 * the shared stateMachineData, and on success its options go to the app as a JSON SHOW_EMI_OPTIONS
 * notification. The app answers with a UI event whose data is the chosen option as a JSON string.
 * That choice is saved, tagged with the stored response's brand validation id and may replace the
 * amount. The machine then moves to txnMode and hands the card data on, so the API response must
 * arrive before the UI answer. Failures, device loss and aborts end through the final error or
 * abort states.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.api.response.beans.FetchEMIInfoResponse;
import com.obronex.medusa.api.response.beans.model.EmiOptionArray;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.payment.APIRespType;
import com.obronex.medusa.device.action.payment.CardDataUIResp;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.json.GsonUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class CardPaymentStateFetchEMIOptions extends CardPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent stateMachineEvent)  {

        switch(stateMachineEvent.getEventType()){

            case DEVICE:
                DeviceData deviceData = (DeviceData) stateMachineEvent.getEventData();
                switch (deviceData.getDeviceEventType()){
                    case TXN_TERMINATED:
                        // For EMI types the amount taken from a chosen option is rolled back: e.g.
                        // original 1000 with an option amount of 1050 leaves 1050 in transaction
                        // and input, and this puts 1000 back in both.
                        if((fsm.stateMachineData.input.getType() == EzeTxnType.TXN_BRAND_EMI) || (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_EMI)) {
                            fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(fsm.stateMachineData.input.getOriginalAmount()));
                            fsm.stateMachineData.input.setAmount(fsm.stateMachineData.input.getOriginalAmount());
                        }
                        // Termination is only reported to the app; no transition is made, so this
                        // state stays current.
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_TERMINATED, null);
                        break;
                    case DEVICE_COMMUNICATION_ERROR:
                        // Device failures end the payment at once, each with its own status.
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
                // Payloads that are not UIData, and notifications other than SHOW_EMI_OPTIONS, are
                // ignored.
                if (stateMachineEvent.getEventData() instanceof UIData) {
                    UIData uiData = (UIData) stateMachineEvent.getEventData();
                    EzeNotification notification = uiData.getEzeNotification();
                    if (notification == EzeNotification.SHOW_EMI_OPTIONS) {
                            try {
                                // Null data does nothing and leaves the machine here, so a later
                                // UI event can still carry the choice.
                                if (uiData.getData() != null) {
                                    // A non-String payload ends the payment with INVALID_ARGUMENTS
                                    // before any parsing.
                                    if (!(uiData.getData() instanceof String)){
                                        fsm.moveToFinalStateOnError(EzeStatus.INVALID_ARGUMENTS);
                                        return;
                                    }
                                    // Malformed JSON throws and is caught below as
                                    // INVALID_ARGUMENTS, as is any other exception in this block,
                                    // such as a null stored fetchEMIInfoResponse.
                                    JSONObject res = new JSONObject((String)uiData.getData());
                                    // The stored object is the same one modified next, so
                                    // emiSelected also ends up holding brandValidationId.
                                    fsm.stateMachineData.emiSelected = res;
                                    res.put("brandValidationId", fsm.stateMachineData.fetchEMIInfoResponse.getBrandValidationId());

                                    // The amount key is optional. When present it replaces both
                                    // amounts, e.g. "amount":1050 gives the transaction BigDecimal
                                    // 1050.0 and the input 1050.0. A non-numeric value throws and
                                    // ends with INVALID_ARGUMENTS.
                                    if(res.has("amount")) {
                                        fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(res.getDouble("amount")));
                                        fsm.stateMachineData.input.setAmount(res.getDouble("amount"));
                                    }

                                    CardDataUIResp uiResp = new CardDataUIResp();
                                    uiResp.setApiRespType(APIRespType.API_SUCCESS_OPTED_IN);
                                    uiResp.setTransaction(fsm.stateMachineData.transaction);
                                    // The transition comes first, so the machine is already in
                                    // txnMode by the time handleUserData runs.
                                    fsm.makeTransition(fsm.txnMode, stateMachineEvent);
                                    fsm.cardPaymentInterface.handleUserData(DeviceEventType.CARD_DATA, uiResp);
                                }
                            }catch (Exception e){
                                fsm.moveToFinalStateOnError(EzeStatus.INVALID_ARGUMENTS);
                            }
                    }
                }


                break;

            case API:
                // API payloads of any other type are ignored.
                if(stateMachineEvent.getEventData() instanceof FetchEMIInfoResponse) {
                    MedusaDiagnostics.getInstance().insertHopStop("FetchEMIResp");
                    FetchEMIInfoResponse fetchEMIInfoResponse = (FetchEMIInfoResponse) stateMachineEvent.getEventData();
                    // The response is stored before the success check, so the UI handler can read
                    // its brand validation id, and it is kept even when the call failed.
                    fsm.stateMachineData.fetchEMIInfoResponse = fetchEMIInfoResponse;

                    // Checked in order: success, local failure (network error), expired login
                    // session, then any other server error.
                    if(fetchEMIInfoResponse.isSuccess()){
                        EmiOptionArray emiOptionArray = new EmiOptionArray();
                        emiOptionArray.setOptions(fetchEMIInfoResponse.getEmiOptions());

                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SHOW_EMI_OPTIONS, GsonUtils.getJsonStringForObject(emiOptionArray));
                    }else if(fetchEMIInfoResponse.isLocal()){
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    }else if(fetchEMIInfoResponse.isLoginSessionExpired()){
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    }else{
                        // For either of these two codes the time to prepare the device is saved as
                        // 0 for the current auth token and device serial. A null code skips this.
                        if(fetchEMIInfoResponse.getErrorCode() != null
                                && (fetchEMIInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130")
                                || fetchEMIInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))){
                            MedusaConfig.resolve(IMerchantOptionsStorage.class).saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.deviceSerial, 0L);
                        }
                        // The server's error code and message travel with the event type into the
                        // final error state.
                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                        statusInfo.setCode(fetchEMIInfoResponse.getErrorCode());
                        statusInfo.setMessage(fetchEMIInfoResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                    }
                }
                break;

            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;


        }
    }
}
