/*
 * Runs the card-reading stage of a card-info flow, reacting to enter, abort, device and API events
 * routed to it by the shared `fsm` and its `stateMachineData`. When the reader identifies itself,
 * non-external devices are checked for a recent prepare-device time and get a merchant terminal
 * chosen before reading starts. Reader prompts are passed on to the caller as notifications, and
 * some reader outcomes end the flow with an error. Raw chip or swipe data is hex-encoded and
 * posted to the card-info API, and the server's reply decides the final success or error state.
 * Reader events with no case here are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.PayCardRequest;
import com.obronex.medusa.api.response.beans.CardInfoResponse;
import com.obronex.medusa.api.response.beans.model.MerchantOptions;
import com.obronex.medusa.api.response.beans.model.TerminalInfo;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.core.statemachine.TxnType;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.HexUtils;

public class CardInfoProcessingState extends CardInfoBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // Later steps read the input's labels and copy its fields into the transaction, so
                // a missing input is replaced with a zero-amount card-auth input rather than left
                // null.
                if (fsm.stateMachineData.getInput() == null) {
                    EzeTransactionInput txnInput = new EzeTransactionInput();
                    txnInput.setAmount(0.0);
                    txnInput.setType(EzeTxnType.TXN_CARD_AUTH);
                    fsm.stateMachineData.setInput(txnInput);

                }

                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            case DEVICE:
                // The payload type depends on the event: the casts below expect a serial string
                // for identification and prompt events, and a byte array for card data.
                DeviceData deviceData = (DeviceData) event.getEventData();
                switch (deviceData.getDeviceEventType()) {
                    case IDENTIFIED:
                        MedusaDiagnostics.getInstance().insertHopStop("DevIdnt");
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PREPARING_FOR_TXN, null);
                        // The serial stored here keys the merchant-options and prepare-device
                        // lookups that follow, and is sent with the card-info request later.
                        fsm.stateMachineData.setDeviceSerial((String) deviceData.getData());
                        Transaction transaction = new Transaction();
                        // Terminal selection and the prepare-device check run only for
                        // non-external devices; for external ones the transaction gets no bank,
                        // MID, TID or terminal info id here.
                        if (!DeviceHolder.getDevice().getDeviceClass().isExternalDevice()) {
                            IMerchantOptionsStorage iMerchantOptionsStorage = MedusaConfig.resolve(IMerchantOptionsStorage.class);
                            MerchantOptions options = iMerchantOptionsStorage
                                    .getMerchantOptions(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                            fsm.stateMachineData.deviceSerial);
                            // Missing merchant options, or a prepare-device time that is unset,
                            // expired or unreadable, fails with PREPARE_DEVICE_NOT_DONE before any
                            // reading starts.
                            if (options == null || !isPrepareDeviceSessionValid()) {
                                fsm.moveToFinalStateOnError(EzeStatus.PREPARE_DEVICE_NOT_DONE);
                                return;
                            }
                            // A non-empty account label takes precedence over the pre-selected
                            // label: pre-selected "A" with account label "B" requests "B", while
                            // an empty account label leaves "A".
                            String requestedLabel = fsm.stateMachineData.getInput().getPreSelectedLabel();
                            if (StringUtils.hasText(fsm.stateMachineData.getInput().getAccountLabel())) {
                                requestedLabel = fsm.stateMachineData.getInput().getAccountLabel();
                            }

                            TerminalInfo terminalInfo;
                            if (StringUtils.hasText(requestedLabel)) {
                                // A requested label must pass the merchant's validity check and is
                                // then mapped through getTerminalLabel before the terminal lookup;
                                // the mapped label is written back to the input so the rest of the
                                // flow uses it.
                                if (!options.isAccountLabelValid(requestedLabel)) {
                                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_TERMINAL_LABEL);
                                    return;
                                } else {
                                    requestedLabel = options.getTerminalLabel(requestedLabel);
                                    terminalInfo = options.getTerminalByLabel(requestedLabel);
                                    if (terminalInfo == null) {
                                        fsm.moveToFinalStateOnError(EzeStatus.INVALID_TERMINAL_SETUP);
                                        return;
                                    }
                                    fsm.stateMachineData.getInput().setAccountLabel(requestedLabel);
                                }
                            } else {
                                // With no label requested, a terminal is chosen implicitly only
                                // when the merchant has at most one; two or more are ambiguous and
                                // fail as INVALID_TERMINAL_SETUP.
                                if (options.getTotalNoOfTerminals() > 1) {
                                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_TERMINAL_SETUP);
                                    return;
                                } else {
                                    terminalInfo = options.getSingleTerminal();
                                }
                            }
                            // The result of getSingleTerminal is not checked earlier, so this
                            // guard covers it; without a terminal the transaction is read with no
                            // bank, MID, TID or terminal info id.
                            if (terminalInfo != null) {
                                transaction.setBankId(terminalInfo.getBankId());
                                transaction.setMID(terminalInfo.getHexMid());
                                transaction.setTID(terminalInfo.getHexTid());
                                transaction.setTerminalInfoId(terminalInfo.getTerminalInfoId());
                                // The terminal info id is also kept in the state data, because the
                                // card-info request built later reads it from there.
                                fsm.stateMachineData.setTerminalInfoId(terminalInfo.getTerminalInfoId());
                            }
                        }
                        // The input's fields are copied after the terminal fields are set, and the
                        // type is forced to NONE afterwards, so the reader gets NONE whatever type
                        // the input carried.
                        transaction.cloneFields(fsm.stateMachineData.getInput());
                        transaction.setTxnType(TxnType.NONE);
                        EzeStatus status = fsm.stateMachineData.getCardInfoInterface().startReading(transaction);
                        // Any non-success status from startReading is reported as
                        // DEV_WRITE_FAILED, whatever its cause.
                        if (!(status == EzeStatus.SUCCESS)) {
                            fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                        }
                        break;
                    // Chip (ARQC) and swipe events both carry raw card bytes; these are
                    // hex-encoded, saved in the state data, and posted with the device serial and
                    // terminal info id to the card-info API, whose reply comes back as an API
                    // event.
                    case ARQC:
                    case SWIPE_DATA:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.GET_CARD_INFO, 0);
                        String data = HexUtils.toHex((byte[]) deviceData.getData());
                        fsm.stateMachineData.setDeviceData(HexUtils.toHex((byte[]) deviceData.getData()));
                        PayCardRequest payCardRequest = new PayCardRequest();
                        payCardRequest.setObronexDeviceData(data);
                        payCardRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                        payCardRequest.setObronexDeviceData(data);
                        // The terminal info id is sent as text via String.valueOf.
                        payCardRequest.setTerminalInfoId(String.valueOf(fsm.stateMachineData.getTerminalInfoId()));
                        fsm.sendDataToServer(APIType.GET_CARD_INFO, payCardRequest);
                        break;
                    case CARD_TYPE_DETERMIED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_IN_PROGRESS, null);
                        break;
                    // Each of these prompt events refreshes the stored device serial only when the
                    // reader supplies one, then forwards the matching notification; a null payload
                    // keeps the serial set at identification.
                    case INSERT_SWIPE_CARD:
                        if (deviceData.getData() != null) {
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                        }
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SWIPE_OR_INSERT_CARD, null);
                        break;
                    case INSERT_SWIPE_TAP_CARD:
                        if (deviceData.getData() != null) {
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                        }
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SWIPE_OR_INSERT_OR_TAP_CARD, null);
                        break;
                    case FALLBACK:
                        if (deviceData.getData() != null) {
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                        }
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FALLBACK, null);
                        break;
                    case INSERT_CARD:
                        if (deviceData.getData() != null) {
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                        }
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.INSERT_CARD, null);
                        break;
                    case USE_CONTACT_INTERFACE:
                        if (deviceData.getData() != null) {
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                        }
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.USE_CONTACT_INTERFACE, null);
                        break;
                    case PLEASE_SEE_PHONE:
                        if (deviceData.getData() != null) {
                            fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                        }
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PLEASE_SEE_PHONE, null);
                        break;
                    case PIN_REQUESTED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.ENTER_PIN, null);
                        break;
                    case PIN_ENTERED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PIN_ENTERED, null);
                        break;
                    case USE_CHIP_CARD:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.USE_CHIP_CARD, null);
                        break;
                    case WRONG_PIN:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.WRONG_PIN, null);
                        break;
                    case BAD_SWIPE:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.BAD_SWIPE, null);
                        break;
                    case CARD_BLOCKED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CARD_BLOCKED, null);
                        break;
                    case TXN_NOT_ACCEPTED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_NOT_ACCEPTED, null);
                        break;
                    case CARD_NOT_SUPPORTED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CARD_NOT_SUPPORTED, null);
                        break;
                    case CHIP_CANNOT_BE_READ:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHIP_NOT_READ, null);
                        break;
                    case INVALID_MID_TID:
                        fsm.moveToFinalStateOnError(EzeStatus.INVALID_MID_TID);
                        break;
                    case TXN_DECLINED:
                        fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED);
                        break;
                    case PIN_METHOD_BLOCKED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PIN_METHOD_BLOCKED, null);
                        break;
                    case UNSUPPORTED_CARD:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.UNSUPPORTED_CARD, null);
                        break;
                    case TXN_DECLINED_OFFLINE:
                        fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED_OFFLINE);
                        break;
                    case TXN_TERMINATED:
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_TERMINATED, null);
                        break;
                    // A communication error ends the flow with the same status as a failed reader
                    // start.
                    case DEVICE_COMMUNICATION_ERROR:
                        fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                        break;
                    case DEVICE_DISCONNECTED:
                        fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                        break;
                    // APP_BLOCKED is reported with the same status as an offline decline.
                    case APP_BLOCKED:
                        fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED_OFFLINE);
                        break;
                    case CARD_REMOVED_PREMATURELY: // removed card before end of processing.
                        fsm.moveToFinalStateOnError(EzeStatus.TXN_CARD_REMOVED_PREMATURELY);
                        break;
                }
                break;
            case API:
                // Any API payload that is not a CardInfoResponse, null included, ends the flow as
                // NETWORK_ERROR.
                if (event.getEventData() instanceof CardInfoResponse) {
                    CardInfoResponse cardResponse = (CardInfoResponse) event.getEventData();
                    if (cardResponse.isSuccess()) {
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), cardResponse);
                    } else {
                        // Failures are classified in order: a locally produced response maps to
                        // NETWORK_ERROR, an expired login to SESSION_INVALID, and anything else to
                        // SERVER_ERROR carrying the server's code and message.
                        if (cardResponse.isLocal()) {
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                            return;
                        }
                        if (cardResponse.isLoginSessionExpired()) {
                            fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                            return;
                        }
                        // For either of these two error codes on a non-external device, the
                        // time-to-prepare value for this token and serial is saved as 0. If
                        // getTimeToPrepareDevice later returns that 0, the validity window is 0 ms
                        // and the next identification fails with PREPARE_DEVICE_NOT_DONE. The
                        // error itself is still reported as SERVER_ERROR below.
                        if (cardResponse.getErrorCode() != null
                                && (cardResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130")
                                || cardResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))) {
                            if (!DeviceHolder.getDevice().getDeviceClass().isExternalDevice()) {
                                IMerchantOptionsStorage iMerchantOptionsStorage = MedusaConfig.resolve(IMerchantOptionsStorage.class);
                                iMerchantOptionsStorage
                                        .saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                fsm.stateMachineData.deviceSerial, 0L);
                            }
                        }
                        EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                        ezeStatusInfo.setCode(cardResponse.getErrorCode());
                        ezeStatusInfo.setMessage(cardResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, ezeStatusInfo);
                    }
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                }
                break;
        }
    }

    /**
     * Returns true only when a last prepare-device time exists and lies within the stored interval
     * of now. Example: an interval of 30 gives 30 × 60 × 1000 = 1,800,000 ms; a last time 10
     * minutes ago differs by 600,000 ms, which is inside the window, so the result is true; 40
     * minutes gives 2,400,000 ms, so false. Any exception during the lookups gives false.
     */
    private boolean isPrepareDeviceSessionValid() {
        try {
            IMerchantOptionsStorage iMerchantOptionsStorage = MedusaConfig.resolve(IMerchantOptionsStorage.class);
            long last_prepare_device_time = iMerchantOptionsStorage
                    .getLastPrepareDeviceTime(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.deviceSerial);
            // A recorded time of 0 is treated as never prepared.
            if (last_prepare_device_time == 0) {
                return false;
            }
            long time_interval_to_prepare_device = MedusaConfig.resolve(IMerchantOptionsStorage.class)
                    .getTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.deviceSerial);
            // interval is stored in minutes
            long difference = (60 * time_interval_to_prepare_device) * 1000;
            long current_time = System.currentTimeMillis();
            long timeDiff = last_prepare_device_time - current_time;
            // Taking the absolute value measures distance in either direction, so a recorded time
            // in the future also passes if it is within the window.
            timeDiff = Math.abs(timeDiff);

            // The strict comparison means a zero interval never passes.
            return timeDiff < difference;
        } catch (Exception e) {
            return false;
        }

    }

}
