/*
 * Waits for the server's answer to a card payment (PayCardResponse) and finishes according to the
 * card type in stateMachineData. Magnetic stripe and contactless cards end directly in a success
 * or error state. Chip cards instead pass the server's device data, or null, to the device through
 * getTransactionCertificate and move to pendingDeviceApproval. For chip cards, network and session
 * failures are kept in finalStatus rather than ending at once. Aborts and timer expiry stop the
 * device and end with CHECK_PREV_TXN_STATUS for any card type; device errors do so only for chip
 * cards.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.response.beans.PayCardResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.crypto.HexUtils;

import java.math.BigDecimal;

public class CardPaymentStatePendingApproval extends CardPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent stateMachineEvent)  {

        switch(stateMachineEvent.getEventType()){

            case DEVICE:
                DeviceData deviceData = (DeviceData) stateMachineEvent.getEventData();
                switch (deviceData.getDeviceEventType()){
                    case TXN_TERMINATED:
                        // For EMI types the amount is restored to the original, e.g. 1050 back to
                        // 1000, in both transaction and input.
                        if((fsm.stateMachineData.input.getType() == EzeTxnType.TXN_BRAND_EMI) || (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_EMI)) {
                            fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(fsm.stateMachineData.input.getOriginalAmount()));
                            fsm.stateMachineData.input.setAmount(fsm.stateMachineData.input.getOriginalAmount());
                        }
                        // Termination is only reported; the state does not change.
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_TERMINATED, null);
                        break;
                    case DEVICE_COMMUNICATION_ERROR:
                        //error, check txn status
                        if(fsm.stateMachineData.cardType == CardType.CHIP_CARD)
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        break;
                    case DEVICE_DISCONNECTED:
                        if(fsm.stateMachineData.cardType == CardType.CHIP_CARD)
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                        break;
                    default:
                        break;
                }
                break;

            case API:
                // API payloads of any other type are ignored.
                if(stateMachineEvent.getEventData() instanceof PayCardResponse) {

                    PayCardResponse payCardResponse = (PayCardResponse) stateMachineEvent.getEventData();
                    // The P2P request id for the current session's auth token is set on the
                    // response before it is stored, so later branches that pass this object on
                    // carry it.
                    payCardResponse.setP2pRequestId(MedusaConfig.resolve(INonceStorage.class).getP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken()));

                    // Stored before branching; the chip failure branches below clear it again.
                    fsm.stateMachineData.payCardResponse = payCardResponse;

                    if(payCardResponse.isSuccess()){

                        // If cardType matches none of the three branches, the response is stored
                        // and nothing else happens, so the state stays current.
                        if(fsm.stateMachineData.cardType == CardType.MAGNETIC_STRIPE_CARD){
                            fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), payCardResponse);
                        }
                        else if(fsm.stateMachineData.cardType == CardType.CHIP_CARD){
                            // The app is told device authorisation is under way before the device
                            // is asked for its certificate.
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.DEVICE_AUTH_IN_PROGRESS,null);
                            // obronexDeviceData is a hex string converted to bytes for the device.
                            // When it is absent, null is passed and a different hop stop is
                            // recorded.
                            if(payCardResponse.getObronexDeviceData() != null) {
                                MedusaDiagnostics.getInstance().insertHopStop("ArpcRq");
                                fsm.cardPaymentInterface.getTransactionCertificate(HexUtils.toByte(payCardResponse.getObronexDeviceData()), payCardResponse);
                            } else {
                                MedusaDiagnostics.getInstance().insertHopStop("ArpcFRq");
                                fsm.cardPaymentInterface.getTransactionCertificate(null, payCardResponse);
                            }
                            // On this path the transition follows the device request.
                            fsm.makeTransition(fsm.pendingDeviceApproval, stateMachineEvent);
                        }
                        else if(fsm.stateMachineData.cardType == CardType.CONTACTLESS_CARD){
                            fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), payCardResponse);
                        }
                    }else if(payCardResponse.isLocal()){
                        // This code is checked before the card type, so it applies to every card
                        // type. The payment ends with CHECK_PREV_TXN_STATUS, and the device is
                        // still sent a null certificate request and then aborted.
                        if(payCardResponse.getErrorCode().equals(ClientErrorCodes.NETWORK_IO_ERROR.name())){
                            fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                            fsm.cardPaymentInterface.getTransactionCertificate(null, payCardResponse);
                            fsm.cardPaymentInterface.abort();
                        }else if(fsm.stateMachineData.cardType == CardType.MAGNETIC_STRIPE_CARD){
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        }else if(fsm.stateMachineData.cardType == CardType.CHIP_CARD){
                            // For a chip card the network error is kept in finalStatus and the
                            // response cleared instead of ending now. The device gets null data
                            // and the machine waits in pendingDeviceApproval.
                            fsm.stateMachineData.finalStatus = EzeStatus.NETWORK_ERROR;
                            fsm.stateMachineData.payCardResponse = null;
                            MedusaDiagnostics.getInstance().insertHopStop("ArpcFRq");
                            fsm.cardPaymentInterface.getTransactionCertificate(null, payCardResponse);
                            fsm.makeTransition(fsm.pendingDeviceApproval, stateMachineEvent);
                        }else if(fsm.stateMachineData.cardType == CardType.CONTACTLESS_CARD){
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        }
                    }else if(payCardResponse.isLoginSessionExpired()){
                        if(fsm.stateMachineData.cardType == CardType.MAGNETIC_STRIPE_CARD)
                            fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                        else if(fsm.stateMachineData.cardType == CardType.CHIP_CARD){
                            // Same pattern as the chip network error, holding SESSION_INVALID
                            // instead.
                            fsm.stateMachineData.finalStatus = EzeStatus.SESSION_INVALID;
                            fsm.stateMachineData.payCardResponse = null;
                            MedusaDiagnostics.getInstance().insertHopStop("ArpcFRq");
                            fsm.cardPaymentInterface.getTransactionCertificate(null, payCardResponse);
                            fsm.makeTransition(fsm.pendingDeviceApproval, stateMachineEvent);
                        }
                        else if(fsm.stateMachineData.cardType == CardType.CONTACTLESS_CARD)
                            fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    }else{
                        // Each of these two codes records its own diagnostic event. The time to
                        // prepare the device is reset to 0 only when the device is not external.
                        if(payCardResponse.getErrorCode() != null
                                && (payCardResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130")
                                || payCardResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))){
                            if (payCardResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130"))
                                MedusaDiagnostics.getInstance().insertEvent("Ez130");
                            else if (payCardResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))
                                MedusaDiagnostics.getInstance().insertEvent("Ez131");

                            if(!fsm.stateMachineData.isExternalDevice)
                                MedusaConfig.resolve(IMerchantOptionsStorage.class).saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.deviceSerial, 0L);
                        }

                        // Magnetic stripe and contactless server errors end at once with the
                        // server's code and message.
                        if(fsm.stateMachineData.cardType == CardType.MAGNETIC_STRIPE_CARD){
                            EzeStatusInfo statusInfo = new EzeStatusInfo();
                            statusInfo.setCode(payCardResponse.getErrorCode());
                            statusInfo.setMessage(payCardResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        }
                        else if(fsm.stateMachineData.cardType == CardType.CHIP_CARD){
                            // A chip server error keeps the response and forwards any device data,
                            // like the success path, but here the transition comes before the
                            // device request.
                            fsm.stateMachineData.payCardResponse = payCardResponse;
                            fsm.makeTransition(fsm.pendingDeviceApproval, stateMachineEvent);
                            if(payCardResponse.getObronexDeviceData() != null) {
                                MedusaDiagnostics.getInstance().insertHopStop("ArpcRq");
                                fsm.cardPaymentInterface.getTransactionCertificate(HexUtils.toByte(payCardResponse.getObronexDeviceData()), payCardResponse);
                            } else {
                                MedusaDiagnostics.getInstance().insertHopStop("ArpcFRq");
                                fsm.cardPaymentInterface.getTransactionCertificate(null, payCardResponse);
                            }
                        }
                        else if(fsm.stateMachineData.cardType == CardType.CONTACTLESS_CARD){
                            EzeStatusInfo statusInfo = new EzeStatusInfo();
                            statusInfo.setCode(payCardResponse.getErrorCode());
                            statusInfo.setMessage(payCardResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        }
                    }
                }
                break;

                // ABORT falls through to TIMER_EXPIRY, so both abort the device and end with
                // CHECK_PREV_TXN_STATUS whatever the card type.
                case ABORT:
            case TIMER_EXPIRY:
                    fsm.cardPaymentInterface.abort();
                    fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
                    break;
        }
    }
}
