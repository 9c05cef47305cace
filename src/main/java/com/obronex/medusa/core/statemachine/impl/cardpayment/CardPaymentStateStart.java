/*
 * Runs the first step of a card payment. On ENTER it checks for a connected device and sorts the
 * input by its two amounts into cashback, cash or goods. It then validates those amounts and the
 * transaction type against the settings stored for the session token, and asks the device for its
 * serial. A later DEVICE event that carries the serial prompts for the card and moves to the mode
 * state. Any failed rule ends the machine with a specific error status instead.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TxnType;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.utils.StringUtils;
import com.obronex.utils.UUIDUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardPaymentStateStart extends CardPaymentBaseState {

    private final static Logger LOGGER = LoggerFactory.getLogger(CardPaymentStateStart.class);
    /**
     * Result of the serial request made on ENTER; it is read only right after that call.
     */
    private EzeStatus status;

    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("handleEvent: event = " + event);
        try{
            switch (event.getEventType()) {
                case ENTER:
                    boolean isDeviceExist = false;
                    // A device must be held and also connected; a held but disconnected device
                    // falls to the else branch and ends with DEV_NOT_CONNECTED.
                    if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                        isDeviceExist = true;
                    }
                    if (isDeviceExist) {
                        fsm.stateMachineData.isExternalDevice = DeviceHolder.getDevice().getDeviceClass().isExternalDevice();
                        // Settings are fetched per session token, and every amount and EMI rule
                        // below reads from this one object.
                        JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class).getSettings(
                                SessionManager.getInstance().getCurrentSession().getAuthToken());

                        EzeTransactionInput transactionInput = fsm.stateMachineData.getInput();
                        // Both amounts above zero means cashback, e.g. amount 500 with amountOther
                        // 100; the type is set before the checks, so it is already CASHBACK even
                        // if a check then fails.
                        if(transactionInput.getAmount() > 0 && transactionInput.getAmountOther()>0){ //cashback txn
                            fsm.stateMachineData.txnType = TxnType.CASHBACK;
                            String cashBackOption = "0";
                            if(settings.has("cashBackOption")){
                               cashBackOption = settings.getString("cashBackOption");
                            }
                            // Cashback is allowed only when the setting is exactly "1"; an absent
                            // key keeps the "0" default and is refused.
                            if(!StringUtils.hasText(cashBackOption) || !cashBackOption.equals("1")){
                                fsm.moveToFinalStateOnError(EzeStatus.CASHBACK_NOT_ENABLED);
                                return;
                            }
                                 // Unlike the goods limits these bounds have no zero guard, so
                                 // both keys must exist and amountOther must lie within them
                                 // inclusive; with min 50 and max 200, 100 passes and 250 fails.
                                 double minCashBackAmount = settings.getDouble("minCashBackAmount");
                                 double maxCashBackAmount = settings.getDouble("maxCashBackAmount");
                                 if (transactionInput.getAmountOther() > maxCashBackAmount
                                         || transactionInput.getAmountOther() < minCashBackAmount) {
                                     fsm.moveToFinalStateOnError(EzeStatus.INVALID_CASHBACK_AMOUNT);
                                     return;
                                 }

                            }else if(transactionInput.getAmountOther() > 0){//cash txn
                                // Reached only when amount is zero or less and amountOther is
                                // positive, a pure cash withdrawal, which gets the same option and
                                // bounds checks as cashback.
                                String cashBackOption = "0";
                                if(settings.has("cashBackOption")){
                                    cashBackOption = settings.getString("cashBackOption");
                                }
                                if(!StringUtils.hasText(cashBackOption) || !cashBackOption.equals("1")){
                                    fsm.moveToFinalStateOnError(EzeStatus.CASHBACK_NOT_ENABLED);
                                    return;
                                }
                                double minCashBackAmount = settings.getDouble("minCashBackAmount");
                                double maxCashBackAmount = settings.getDouble("maxCashBackAmount");
                                if (transactionInput.getAmountOther() > maxCashBackAmount
                                        || transactionInput.getAmountOther() < minCashBackAmount) {
                                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_CASHBACK_AMOUNT);
                                    return;
                                }

                                // Unlike the cashback branch, the type is recorded only after
                                // every check has passed.
                                fsm.stateMachineData.txnType = TxnType.CASH;
                            }
                            else if(transactionInput.getAmount() > 0){//goods txn
                                // Goods limits apply only when both are positive: with min 0 any
                                // amount passes, while with min 10 and max 1000 both 5 and 1500
                                // are rejected.
                                double minAmount = settings.getDouble("minTxnAmount");
                                double maxAmount = settings.getDouble("maxTxnAmount");
                                if(maxAmount >0 && minAmount >0 && (transactionInput.getAmount() < minAmount
                                        || transactionInput.getAmount() > maxAmount)) {
                                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                                    return;
                                }
                                fsm.stateMachineData.txnType = TxnType.GOODS;
                            }else{
                                // Neither amount is positive, for example both are zero.
                                fsm.moveToFinalStateOnError(EzeStatus.INVALID_AMOUNT);
                                return;
                            }

                            // An EMI type is refused only when its flag exists and is false; an
                            // absent flag lets the request through.
                            if(fsm.stateMachineData.txnType == TxnType.GOODS) {
                                if(transactionInput.getType() == EzeTxnType.TXN_EMI){
                                    if(settings.has("emiEnabledForClient")
                                            && !settings.getBoolean("emiEnabledForClient")){
                                        fsm.moveToFinalStateOnError(EzeStatus.EMI_NOT_ENABLED);
                                        return;
                                    }
                                }else if(transactionInput.getType() == EzeTxnType.TXN_BRAND_EMI) {
                                    if (settings.has("brandEmiEnabled")
                                            && !settings.getBoolean("brandEmiEnabled")) {
                                        fsm.moveToFinalStateOnError(EzeStatus.BRAND_EMI_NOT_ENABLED);
                                        return;
                                    }
                                }
                            }else{
                                // Cash and cashback transactions take neither EMI nor pre-auth
                                // types.
                                if(transactionInput.getType() == EzeTxnType.TXN_EMI ||
                                transactionInput.getType() == EzeTxnType.TXN_BRAND_EMI){
                                    fsm.moveToFinalStateOnError(EzeStatus.EMI_NOT_SUPPORTED_FOR_CASH_AT_POS);
                                    return;
                                }else if(transactionInput.getType() == EzeTxnType.TXN_CARD_PRE_AUTH){
                                    fsm.moveToFinalStateOnError(EzeStatus.PRE_AUTH_NOT_SUPPORTED_FOR_CASH_AT_POS);
                                    return;
                                }
                            }


                        // The caller hears that the device is being identified before the nonce is
                        // made and the serial is requested.
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.IDENTIFYING_DEVICE, null);
                        // A fresh nonce is stored in the shared machine data for the later states
                        // of this transaction.
                        String nonce = UUIDUtils.generateUUID("");
                        fsm.stateMachineData.setNonce(nonce);
                        // The machine moves to the mode state before the serial is asked for, so a
                        // failed request ends the machine from that point.
                        fsm.makeTransition(fsm.txnMode, event);
                        // On success nothing more happens here; the flow waits for the DEVICE
                        // event handled below.
                        status = fsm.cardPaymentInterface.getSerial();
                        if (!status.isSuccess()) {
                            fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                        }
                    } else {
                        fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                    }
                    break;
                case DEVICE:
                    // Device events carry DeviceData; any type other than the three handled is
                    // ignored.
                    DeviceData deviceData = (DeviceData) event.getEventData();
                    switch (deviceData.getDeviceEventType()) {
                        case DEVICE_COMMUNICATION_ERROR:
                        case DEVICE_DISCONNECTED:
                            // A communication error and a disconnect both end with
                            // DEV_WRITE_FAILED.
                            fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                            break;
                        case INSERT_SWIPE_CARD:
                            // The payload of this event is the device serial string, saved before
                            // the card prompt and the move to the mode state.
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SWIPE_OR_INSERT_CARD, null);

                            fsm.makeTransition(fsm.txnMode, event);
                            break;
                        default:
                            break;
                    }

                    break;
                case ABORT:
                    // An abort ends through the abort path rather than with an error status.
                    fsm.moveToFinalStateOnAbort();
                    break;
            }
        }
         catch(JSONException e){
            // Only the message is logged, at info level, before the generic internal error is
            // reported.
            LOGGER.info("JSONException : "+e.getMessage());
            fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
        }
    }
}
