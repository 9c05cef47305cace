/*
 * Runs the card-payment transaction phase of a state machine, reacting to lifecycle, device,
 * server-response, user-interface and abort events. When the reader is identified, it checks the
 * stored merchant terminal setup, may run a firmware update check, then fills a Transaction from
 * stored settings and starts it on the card payment interface. Later device events become app
 * notifications, end the flow with an error status, or turn card data into a server request
 * followed by a move to the pending, EMI-options or offer state. DCC lookups and firmware updates
 * are round trips through server responses and user choices, and all steps share data through
 * fsm.stateMachineData.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.APIUrls;
import com.obronex.medusa.api.request.beans.DccInfoRequest;
import com.obronex.medusa.api.request.beans.EvaluateBORequest;
import com.obronex.medusa.api.request.beans.FetchEMIInfoRequest;
import com.obronex.medusa.api.request.beans.FirmwareOTAAckRequest;
import com.obronex.medusa.api.request.beans.FirmwareOTARequest;
import com.obronex.medusa.api.request.beans.Firmwares;
import com.obronex.medusa.api.request.beans.PayCardRequest;
import com.obronex.medusa.api.response.beans.DccInfoResponse;
import com.obronex.medusa.api.response.beans.FirmwareOTAResponse;
import com.obronex.medusa.api.response.beans.model.CtlsConfig;
import com.obronex.medusa.api.response.beans.model.CtlsConfigs;
import com.obronex.medusa.api.response.beans.model.MerchantOptions;
import com.obronex.medusa.api.response.beans.model.TerminalInfo;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.payment.APIRespType;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.device.action.payment.DccResp;
import com.obronex.medusa.sdk.BatteryResult;
import com.obronex.medusa.sdk.BatteryStatus;
import com.obronex.medusa.sdk.EzeDeviceManager;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzePreFetchType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ICtlsStorage;
import com.obronex.medusa.storage.IFirmwareStorage;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.HexUtils;
import com.obronex.utils.json.GsonUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles one payment from reader identification until the card data is sent for authorisation or
 * a prefetch request is made. It relies on the inherited fsm for callbacks, server calls, timers,
 * transitions and shared data, and on the inherited deviceListener when device interfaces are
 * initialised.
 */
public class CardPaymentStateTxnMode extends CardPaymentBaseState {

    private static final Logger LOGGER         = LoggerFactory.getLogger(CardPaymentStateTxnMode.class);
    /**
     * Per-instance Transaction that ENTER stamps with the order id and the external-device path
     * fills from the input. It is a different object from fsm.stateMachineData.transaction, which
     * is the one startTransaction configures and passes to the card payment interface.
     */
    private              Transaction transaction = new Transaction();

    /**
     * Dispatches on the event type, then for device and UI events on a nested sub-type; any type
     * not listed falls to a default that does nothing. Branches that end the flow call
     * fsm.moveToFinalStateOnError or moveToFinalStateOnAbort, and the early returns only skip the
     * remaining steps of this call.
     */
    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("handleEvent: event = " + event);

        switch (event.getEventType()) {

        case ENTER: {
            // Clears the PIN flag so a value left from an earlier payment is not copied into the
            // next authorisation request; the rest of the setup happens when the IDENTIFIED device
            // event arrives.
            fsm.stateMachineData.setPinAsked(false);
            EzeTransactionInput ezeTransactionInput = fsm.stateMachineData.getInput();
            transaction.setOrderId(ezeTransactionInput.getOrderId());

        }
        break;
        case TIMER_EXPIRY: {
            // Any timer expiry in this state ends the payment with the idle-timer status. The
            // firmware path stops TRANSACTION_IDLE while the app shows an update offer and
            // restarts it after a snooze, failure or completed upgrade.
            fsm.moveToFinalStateOnError(EzeStatus.TXN_IDLE_TIMER_EXPIRED);
            break;
        }
        case DEVICE: {
            // The payload's Java type depends on the sub-type: a serial String for IDENTIFIED and
            // the card prompts, a byte array for ARQC, SWIPE_DATA and DCC_INFO, a String for
            // CARD_DATA, a CardType for CARD_TYPE_DETERMIED and a firmware list for FW_IDENTIFIED.
            DeviceData deviceData = (DeviceData) event.getEventData();

            switch (deviceData.getDeviceEventType()) {
            case IDENTIFIED: {
                // Records a diagnostics hop and tells the app the reader is being prepared before
                // any checks run, so the app hears of progress even when a check below then fails.
                MedusaDiagnostics.getInstance().insertHopStop("DevIdnt");
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PREPARING_FOR_TXN, null);
                // The serial stored here keys the later storage lookups in this state (merchant
                // options, prepare-device times, firmware check times) and is copied into each
                // server request.
                fsm.stateMachineData.setDeviceSerial((String) deviceData.getData());
                LOGGER.info("fsm.stateMachineData.deviceSerial: " + fsm.stateMachineData.deviceSerial);

                //check if technology supports the transaction technology
                //if not then just fail it.
                if (!(DeviceHolder.getDevice().getType().equalsIgnoreCase("D180") || DeviceHolder.getDevice().getType().equalsIgnoreCase("A920") || DeviceHolder.getDevice().getType().equalsIgnoreCase("A910"))) {
                    // For any reader whose type is not one of the three listed strings (compared
                    // case-insensitively), EMI and brand-EMI sales and the brand-offer prefetch
                    // are rejected up front; a normal-offer prefetch is not rejected here.
                    if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_BRAND_EMI || fsm.stateMachineData.input.getType() == EzeTxnType.TXN_EMI) {
                        fsm.moveToFinalStateOnError(EzeStatus.EMI_NOT_SUPPORTED);
                        return;
                    } else if (fsm.stateMachineData.input.getPreFetchType() == EzePreFetchType.BRAND_IBD) {
                        fsm.moveToFinalStateOnError(EzeStatus.BO_NOT_SUPPORTED);
                        return;
                    }
                }

                // Non-external devices need a prior prepare-device step. That step must have left
                // saved merchant options for this auth token and serial, and a prepare time still
                // within its allowed interval. If either is missing, the payment ends with
                // PREPARE_DEVICE_NOT_DONE.
                if (!fsm.stateMachineData.isExternalDevice) {
                    //check to see if account label has valid account label if not return the error
                    MerchantOptions merchantOptionsSaved = MedusaConfig.resolve(IMerchantOptionsStorage.class)
                                                                       .getMerchantOptions(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                                                           fsm.stateMachineData.deviceSerial);
                    if (merchantOptionsSaved == null) {
                        fsm.moveToFinalStateOnError(EzeStatus.PREPARE_DEVICE_NOT_DONE);
                        break;
                    }
                    if (!isPrepareDeviceSessionValid()) {
                        fsm.moveToFinalStateOnError(EzeStatus.PREPARE_DEVICE_NOT_DONE);
                        break;
                    }

                    TerminalInfo selectedTerminal = null;
                    // The account label from the input wins over the preselected label whenever it
                    // has text. For example, preselected "A" with account label "B" selects "B",
                    // and with an empty account label "A" is used.
                    String terminalLabel = fsm.stateMachineData.input.getPreSelectedLabel();
                    if (StringUtils.hasText(fsm.stateMachineData.input.getAccountLabel())) { // check for account label if present in transaction input.
                        terminalLabel = fsm.stateMachineData.input.getAccountLabel();
                    }
                    if (StringUtils.hasText(terminalLabel)) {
                        // The chosen label must be known to the saved merchant options. It is then
                        // mapped through getTerminalLabel, the mapped label locates the terminal,
                        // and that mapped label is written back into the input, where the DCC
                        // request reads it.
                        if (!merchantOptionsSaved.isAccountLabelValid(terminalLabel)) {
                            fsm.moveToFinalStateOnError(EzeStatus.INVALID_TERMINAL_LABEL);
                            return;
                        }

                        //get terminal from user's preselected label
                        terminalLabel = merchantOptionsSaved.getTerminalLabel(terminalLabel);
                        // A label that passes validation but maps to no terminal is treated as a
                        // broken setup, not a bad label, so the status differs from the check
                        // above.
                        selectedTerminal = merchantOptionsSaved.getTerminalByLabel(terminalLabel);
                        if (selectedTerminal == null) {
                            fsm.moveToFinalStateOnError(EzeStatus.INVALID_TERMINAL_SETUP);
                            return;
                        }
                        fsm.stateMachineData.input.setAccountLabel(terminalLabel);
                    } else {
                        //when no accountLabel is configured , all other terminals but that with default setup should be skipped
                        if (merchantOptionsSaved.getTotalNoOfTerminals() > 1) {
                            // With no label at all, a setup with more than one terminal is
                            // ambiguous and is refused; with a single terminal, that terminal is
                            // used by default.
                            fsm.moveToFinalStateOnError(EzeStatus.INVALID_TERMINAL_SETUP);
                            return;
                        }
                        //get the only single configured terminal which is by default selected
                        selectedTerminal = merchantOptionsSaved.getSingleTerminal();
                    }

                    if (selectedTerminal != null) {
                        // A fresh Transaction replaces any earlier one, so bank id, hex MID, hex
                        // TID and terminal info id come only from the selected terminal. The
                        // terminal info id is also kept in stateMachineData, where the ARQC and
                        // swipe requests read it. If no terminal was found, the shared transaction
                        // is left as it was, and startTransaction creates one if it is null.
                        fsm.stateMachineData.transaction = new Transaction();
                        fsm.stateMachineData.transaction.setBankId(selectedTerminal.getBankId());
                        fsm.stateMachineData.transaction.setMID(selectedTerminal.getHexMid());
                        fsm.stateMachineData.transaction.setTID(selectedTerminal.getHexTid());
                        fsm.stateMachineData.transaction.setTerminalInfoId(selectedTerminal.getTerminalInfoId());
                        fsm.stateMachineData.setTerminalInfoId(selectedTerminal.getTerminalInfoId());
                    }

                    // The transaction itself is started from doFirmwareCheckAndCardTxn or, after a
                    // firmware round trip, from the API or UI branches below.
                    doFirmwareCheckAndCardTxn();
                } else { //isExternalDevice
                    // External devices skip the merchant-option and terminal checks. This branch
                    // fills the state's own transaction field with the input, transaction type,
                    // nonce and contactless settings before the same firmware-check and start path
                    // runs.
                    transaction.cloneFields(fsm.stateMachineData.input);
                    transaction.setTxnType(fsm.stateMachineData.txnType);
                    transaction.setNonce(fsm.stateMachineData.getNonce());

                    // Contactless eligibility uses the amount and cashback just copied from the
                    // input; see isCtlsSupportedForDevice for the rules.
                    boolean ctlsEnabled = isCtlsSupportedForDevice(transaction.getAmount(), transaction.getAmountCashBack());
                    transaction.setCtlsEnabled(ctlsEnabled);
                    if (ctlsEnabled) {
                        transaction.setCtlsConfigs(MedusaConfig.resolve(ICtlsStorage.class)
                                                               .getConfig(SessionManager.getInstance().getCurrentSession().getAuthToken()));
                    }

                    doFirmwareCheckAndCardTxn();
                }
                break;
            }
            case CARD_TYPE_DETERMIED: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_IN_PROGRESS, null);
                // Records how the card was presented; ARQC later overwrites it with CHIP_CARD.
                fsm.stateMachineData.cardType = (CardType) deviceData.getData();
                break;
            }
            case APP_EXPIRED:
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.EXPIRED_APP, null);
                break;
            case BAD_SWIPE: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.BAD_SWIPE, null);
                break;
            }
            case INVALID_MID_TID: {
                //move to final state on error return callback
                fsm.moveToFinalStateOnError(EzeStatus.INVALID_MID_TID);
                break;
            }
            case BANK_KEY_NOT_AVAILABLE: {
                //move to final state on error return callback
                fsm.moveToFinalStateOnError(EzeStatus.BANK_KEY_NOT_AVAILABLE);
                break;
            }
            case PIN_ENTERED: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PIN_ENTERED, null);
                break;
            }
            case FW_IDENTIFIED: {
                // Answer to the getFirmwareVersion call made by sendFWCheckRequest. The payload is
                // the list of firmware entries read from the reader, sent as a FIRMWARE_OTA
                // request whose reply arrives as a FirmwareOTAResponse in the API branch.
                FirmwareOTARequest firmwareOtaRequest = new FirmwareOTARequest();
                firmwareOtaRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
                @SuppressWarnings("unchecked")
                ArrayList<com.obronex.medusa.api.request.beans.Firmwares> fwDetails = (ArrayList<com.obronex.medusa.api.request.beans.Firmwares>) deviceData.getData();
                firmwareOtaRequest.setFirmwares(fwDetails);
                fsm.sendDataToServer(APIType.FIRMWARE_OTA, firmwareOtaRequest);
                // Only the first entry's version goes into diagnostics, so the list is expected to
                // hold at least one entry.
                com.obronex.medusa.api.request.beans.Firmwares firmwares = fwDetails.get(0);
                MedusaDiagnostics.getInstance().insertEvent("DevFrmware", firmwares.getFirmwareVersion());
                break;
            }
            case INSERT_SWIPE_CARD: {
                // Card prompts reset the PIN flag because a new card read is starting, and may
                // carry a serial that replaces the stored one; a null payload keeps the previous
                // serial.
                fsm.stateMachineData.setPinAsked(false);
                if (deviceData.getData() != null) {
                    fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SWIPE_OR_INSERT_CARD, null);
                break;
            }
            case INSERT_SWIPE_TAP_CARD: {
                fsm.stateMachineData.setPinAsked(false);
                if (deviceData.getData() != null) {
                    fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SWIPE_OR_INSERT_OR_TAP_CARD, null);

                break;
            }
            case FALLBACK: {
                if (deviceData.getData() != null) {
                    fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FALLBACK, null);

                break;
            }
            case INSERT_CARD: {
                fsm.stateMachineData.setPinAsked(false);
                if (deviceData.getData() != null) {
                    fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.INSERT_CARD, null);

                break;
            }
            case USE_CONTACT_INTERFACE: {
                fsm.stateMachineData.setPinAsked(false);
                if (deviceData.getData() != null) {
                    fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.USE_CONTACT_INTERFACE, null);
                break;
            }
            case CARD_READ_ERROR: {
                fsm.stateMachineData.setPinAsked(false);
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CARD_READ_ERROR, null);
                break;
            }
            case PLEASE_SEE_PHONE: {
                fsm.stateMachineData.setPinAsked(false);
                if (deviceData.getData() != null) {
                    fsm.stateMachineData.deviceSerial = (String) deviceData.getData();
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PLEASE_SEE_PHONE, null);

                break;
            }
            case ARQC: {
                // Chip path: builds the authorisation request from the input, any chosen EMI plan
                // or business offer, the PIN flag, the hex-encoded reader data, and the terminal,
                // device and DCC details. It then saves recovery data, notifies the app, sends the
                // request and moves to pending.
                PayCardRequest payCardRequest = new PayCardRequest();

                // ARQC comes from a contact card, so the card type is set to chip
                fsm.stateMachineData.cardType = CardType.CHIP_CARD;

                // cloneFields copies the input first, so the setters below override whatever the
                // input carried for the same fields.
                payCardRequest.cloneFields(fsm.stateMachineData.input);

                try {
                    // loadEMIDetails and loadBusinessOffers can throw JSONException. In that case
                    // the payment ends with APP_INTERNAL_ERROR before any request is sent or any
                    // nonce saved.
                    if (fsm.stateMachineData.emiSelected != null) {
                        payCardRequest.loadEMIDetails(fsm.stateMachineData.emiSelected);
                    }
                    if(fsm.stateMachineData.getBusinessOfferMeta() != null) {
                        payCardRequest.loadBusinessOffers(fsm.stateMachineData.getBusinessOfferMeta());
                    }
                    payCardRequest.setOfferId(fsm.stateMachineData.getOfferId());
                    payCardRequest.setOfferHash(fsm.stateMachineData.getOfferHash());
                } catch (JSONException j) {
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                    return;
                }
                payCardRequest.setPinAsked(fsm.stateMachineData.isPinAsked());
                payCardRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
                // The reader payload is hex-encoded into the request; a null payload sends no
                // reader data and only logs a diagnostics event.
                byte[] obronexDeviceData = (byte[]) deviceData.getData();
                if (obronexDeviceData != null) {
                    payCardRequest.setObronexDeviceData(HexUtils.toHex(obronexDeviceData));
                } else {
                    MedusaDiagnostics.getInstance().insertEvent("ezNullDevData");
                }
                // The terminal info id saved during IDENTIFIED is sent as text.
                payCardRequest.setTerminalInfoId(String.valueOf(fsm.stateMachineData.getTerminalInfoId()));

                // Device mode and battery voltage are added only when a device is registered in
                // DeviceHolder.
                Device device = DeviceHolder.getDevice();
                if (device != null) {
                    payCardRequest.setDxMode(device.getDxMode());
                    payCardRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
                }

                payCardRequest.setExternalDevice(fsm.stateMachineData.isExternalDevice);

                // DCC fields are sent only once a DCC lookup has answered. The DCC id is sent only
                // for a successful lookup; the opted-in flag, set by the user's choice in the UI
                // branch, is sent whenever any response exists.
                if (fsm.stateMachineData.dccInfoResponse != null) {
                    if (fsm.stateMachineData.dccInfoResponse.isSuccess()) {
                        payCardRequest.setDccId(fsm.stateMachineData.dccInfoResponse.getDccOutput().getId());
                    }
                    payCardRequest.setDccOptedIn(fsm.stateMachineData.isDccOpted());
                }

                // The same nonce is logged, put in the request and written back; it is also the
                // key under which TC data is removed when the device disconnects or fails.
                String uuid = fsm.stateMachineData.getNonce();
                MedusaDiagnostics.getInstance().insertEvent("CurrNnce", uuid);
                payCardRequest.setNonce(uuid);
                fsm.stateMachineData.setNonce(uuid);

                // External devices use the API_VER_3 version string for the authorisation call;
                // other devices use the default API_VER.
                String ver = APIUrls.API_VER;
                if (fsm.stateMachineData.isExternalDevice) {
                    ver = APIUrls.API_VER_3;
                }

                // store the nonce, so that it can be sent to device if user wants to abort before server confirmation
                MedusaConfig.resolve(INonceStorage.class)
                            .saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                // store p2prequestid, so that if user is unable to get the response back, data can be synchronised later.
                MedusaConfig.resolve(INonceStorage.class)
                            .saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                              fsm.stateMachineData.input.getP2pRequestId());
                // send the appropriate message to the client app
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SERVER_AUTH_IN_PROGRESS, 1);

                //check for txn type if normal sale to pre auth
                if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH) {
                    fsm.sendDataToServer(APIType.CARD_PRE_AUTH, ver, payCardRequest);
                } else if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH_CONF) {
                    fsm.sendDataToServer(APIType.CARD_PRE_AUTH_CNF, ver, payCardRequest);
                } else {
                    fsm.sendDataToServer(APIType.PAY_CARD, ver, payCardRequest);
                }

                // The request has already been sent when the machine moves to pending, and this
                // event is passed along with the transition.
                fsm.makeTransition(fsm.pending, event);
                break;
            }

            case APP_LIST: {
                // A non-null application list goes to the app so the cardholder can choose, and
                // the choice returns as a UI SELECT_APP_ON_CHIP event; a null list is answered at
                // once with a null selection.
                if (deviceData.getData() != null) {
                    //check if list contains application as per the payment type supported by user
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SELECT_APP_ON_CHIP, deviceData.getData());
                } else {
                    fsm.cardPaymentInterface.handleUserData(DeviceEventType.APP_LIST, null);
                }
                break;
            }

            case CARD_DATA: {
                // check for the prefetch data and create new request appropriately
                if (fsm.stateMachineData.input.getPreFetchType() == EzePreFetchType.BRAND_EMI || fsm.stateMachineData.input.getPreFetchType() == EzePreFetchType.NORMAL_EMI) {
                    // Prefetch path: the card was read only to look up EMI plans or business
                    // offers. The reader data (a String here, unlike the byte arrays of ARQC and
                    // swipe) goes to the matching endpoint, and the machine moves to the
                    // EMI-options or offer state. Any other prefetch type does nothing here.
                    FetchEMIInfoRequest fetchEMIInfoRequest = new FetchEMIInfoRequest();
                    fetchEMIInfoRequest.cloneFields(fsm.stateMachineData.input);
                    fetchEMIInfoRequest.setObronexDeviceData((String) deviceData.getData());

                    fetchEMIInfoRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
                    fetchEMIInfoRequest.setNonce(fsm.stateMachineData.getNonce());

                    // fire an event to app, informing about the same, so that it can display progress image to the user.
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FETCHING_EMI_OPTIONS, null);

                    fsm.sendDataToServer(APIType.FETCH_EMI_INFO, fetchEMIInfoRequest);
                    fsm.makeTransition(fsm.fetchEMIOptions, event);

                    MedusaDiagnostics.getInstance().insertHopStop("FetchEMIReq");

                } else if (fsm.stateMachineData.input.getPreFetchType() == EzePreFetchType.NORMAL_IBD || fsm.stateMachineData.input.getPreFetchType() == EzePreFetchType.BRAND_IBD) {
                    EvaluateBORequest evaluateBORequest = new EvaluateBORequest();
                    evaluateBORequest.cloneFields(fsm.stateMachineData.input);
                    evaluateBORequest.setObronexDeviceData((String) deviceData.getData());
                    evaluateBORequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);

                    // fire an event to app, informing about the same, so that it can display progress image to the user.
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.EVALUATE_BUSINESS_OFFERS, null);

                    fsm.sendDataToServer(APIType.BO_EVALUATE, evaluateBORequest);
                    fsm.makeTransition(fsm.fetchIBDOptions, event);
                    MedusaDiagnostics.getInstance().insertHopStop("FetchBOReq");
                }

                break;
            }

            case SWIPE_DATA: {
                // Mirrors the ARQC path with the same request fields, recovery storage and API
                // version choice. It differs in keeping the card type set earlier, notifying
                // SERVER_AUTH_IN_PROGRESS with 0 instead of 1, and not writing the nonce back.
                PayCardRequest payCardRequest = new PayCardRequest();

                payCardRequest.cloneFields(fsm.stateMachineData.input);

                try {
                    if (fsm.stateMachineData.emiSelected != null) {
                        payCardRequest.loadEMIDetails(fsm.stateMachineData.emiSelected);
                    }

                    if (fsm.stateMachineData.getBusinessOfferMeta() != null) {
                        payCardRequest.loadBusinessOffers(fsm.stateMachineData.getBusinessOfferMeta());
                    }
                } catch (JSONException j) {
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                    return;
                }

                payCardRequest.setOfferId(fsm.stateMachineData.getOfferId());
                payCardRequest.setOfferHash(fsm.stateMachineData.getOfferHash());
                payCardRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
                payCardRequest.setPinAsked(fsm.stateMachineData.isPinAsked());
                byte[] obronexDeviceData = (byte[]) deviceData.getData();
                if (obronexDeviceData != null) {
                    payCardRequest.setObronexDeviceData(HexUtils.toHex(obronexDeviceData));
                } else {
                    MedusaDiagnostics.getInstance().insertEvent("ezNullDevData");
                }
                payCardRequest.setTerminalInfoId(String.valueOf(fsm.stateMachineData.getTerminalInfoId()));

                Device device = DeviceHolder.getDevice();
                if (device != null) {
                    payCardRequest.setDxMode(device.getDxMode());
                    payCardRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
                }

                payCardRequest.setExternalDevice(fsm.stateMachineData.isExternalDevice);

                MedusaDiagnostics.getInstance().insertEvent("CurrNnce", fsm.stateMachineData.getNonce());
                payCardRequest.setNonce(fsm.stateMachineData.getNonce());

                if (fsm.stateMachineData.dccInfoResponse != null) {
                    if (fsm.stateMachineData.dccInfoResponse.isSuccess()) {
                        payCardRequest.setDccId(fsm.stateMachineData.dccInfoResponse.getDccOutput().getId());
                    }
                    payCardRequest.setDccOptedIn(fsm.stateMachineData.isDccOpted());
                }

                // store the nonce, so that it can be sent to device if user wants to abort before server confirmation
                MedusaConfig.resolve(INonceStorage.class)
                            .saveNonce(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                // store p2prequestid, so that if user is unable to get the response back, data can be synchronised later.
                MedusaConfig.resolve(INonceStorage.class)
                            .saveP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                              fsm.stateMachineData.input.getP2pRequestId());
                // send the appropriate message to the client app
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SERVER_AUTH_IN_PROGRESS, 0);

                String apiVer = APIUrls.API_VER;
                if (fsm.stateMachineData.isExternalDevice) {
                    apiVer = APIUrls.API_VER_3;
                }
                if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH) {
                    fsm.sendDataToServer(APIType.CARD_PRE_AUTH, apiVer, payCardRequest);
                } else if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_CARD_PRE_AUTH_CONF) {
                    fsm.sendDataToServer(APIType.CARD_PRE_AUTH_CNF, apiVer, payCardRequest);
                } else {
                    fsm.sendDataToServer(APIType.PAY_CARD, apiVer, payCardRequest);
                }

                // As with ARQC, the request is sent before the move to pending.
                fsm.makeTransition(fsm.pending, event);
                break;
            }

            case PIN_REQUESTED: {
                // The PIN flag set here is copied into the authorisation request; card prompts,
                // read errors, rejections and termination clear it again.
                fsm.stateMachineData.setPinAsked(true);
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.ENTER_PIN, null);
                break;
            }

            case USE_CHIP_CARD: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.USE_CHIP_CARD, null);
                break;
            }

            case WRONG_PIN: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.WRONG_PIN, null);
                break;
            }

            case CARD_BLOCKED: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CARD_BLOCKED, null);
                break;
            }
            case DCC_INFO: {
                fsm.stateMachineData.setDccOpted(false);
                // Starts a DCC lookup: resets the opt-in flag, then sends the hex-encoded reader
                // data, amount, additional amount, serial and account label to FETCH_DCC_INFO. The
                // reply arrives as a DccInfoResponse in the API branch.
                DccInfoRequest dccInfoRequest = new DccInfoRequest();
                dccInfoRequest.setObronexDeviceData(HexUtils.toHex((byte[]) ((DeviceData) event.getEventData()).getData()));
                // The amount is converted with MathContext.DECIMAL64, which rounds to 16
                // significant digits.
                dccInfoRequest.setAmount(new BigDecimal(fsm.stateMachineData.input.getAmount(), MathContext.DECIMAL64));
                dccInfoRequest.setAdditionalAmount(fsm.stateMachineData.input.getAmountAdditional());
                dccInfoRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
                dccInfoRequest.setAccountLabel(fsm.stateMachineData.input.getAccountLabel());
                fsm.sendDataToServer(APIType.FETCH_DCC_INFO, dccInfoRequest);
                MedusaDiagnostics.getInstance().insertHopStop("DccReq");
                break;
            }
            case SEND_DCC_RESPONSE_SUCCESS: {
                // Acts only on a stored DCC response that failed. Local failures end with
                // NETWORK_ERROR, expired sessions with SESSION_INVALID, and the two listed error
                // codes with SERVER_ERROR carrying the server's code and message. Any other
                // failure is only logged. A successful or absent response changes nothing.
                if (fsm.stateMachineData.dccInfoResponse != null) {
                    DccInfoResponse dccInfoResponse = fsm.stateMachineData.dccInfoResponse;
                    if (!dccInfoResponse.isSuccess()) {
                        if (dccInfoResponse.isLocal()) {
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        } else if (dccInfoResponse.isLoginSessionExpired()) {
                            fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                        } else if (dccInfoResponse.getErrorCode() != null &&
                                   (dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130") ||
                                    dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))) {
                            if (dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130")) {
                                MedusaDiagnostics.getInstance().insertEvent("Ez130");
                            } else if (dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131")) {
                                MedusaDiagnostics.getInstance().insertEvent("Ez131");
                            }
                            // For the two listed codes, the saved prepare-device interval for this
                            // serial is set to 0 minutes. isPrepareDeviceSessionValid then
                            // compares the time difference with 0 * 60 * 1000 = 0 ms, and no
                            // absolute difference is below 0. The next payment on this reader
                            // therefore stops with PREPARE_DEVICE_NOT_DONE until a new interval is
                            // saved.
                            if (!fsm.stateMachineData.isExternalDevice) {
                                MedusaConfig.resolve(IMerchantOptionsStorage.class)
                                            .saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                                     fsm.stateMachineData.deviceSerial,
                                                                     0L);
                            }

                            EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                            ezeStatusInfo.setCode(dccInfoResponse.getErrorCode());
                            ezeStatusInfo.setMessage(dccInfoResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, ezeStatusInfo);
                        } else {
                            // Any other failure, including a null error code, leaves the flow
                            // running and only logs the code.
                            LOGGER.info("Dcc info api failed" + dccInfoResponse.getErrorCode());
                        }
                    }
                }
                break;
            }
            case CHIP_CANNOT_BE_READ: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHIP_NOT_READ, null);
                break;
            }
            case CARD_NOT_SUPPORTED: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CARD_NOT_SUPPORTED, null);
                break;
            }
            case TXN_NOT_ACCEPTED: {
                fsm.stateMachineData.setPinAsked(false);
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_NOT_ACCEPTED, null);
                break;
            }

            // The TC data (keyed by the current nonce), the saved nonce and the P2P request id are
            // dropped because no authorisation will follow; the idle timer is stopped after the
            // move to the final state.
            case DEVICE_DISCONNECTED: {
                // delete the stored TC data, nonce and P2P request id
                MedusaConfig.resolve(ITCDataStorage.class)
                            .removeTCData(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                          fsm.stateMachineData.getNonce());
                MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                fsm.stopTimer(TimerType.TRANSACTION_IDLE);
                break;
            }
            // Same cleanup as a disconnect, but the payment ends with DEV_WRITE_FAILED.
            case DEVICE_COMMUNICATION_ERROR:
                // delete the stored TC data, nonce and P2P request id as the txn has failed
                MedusaConfig.resolve(ITCDataStorage.class)
                            .removeTCData(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                          fsm.stateMachineData.getNonce());
                MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                break;
            case TXN_TERMINATED: {
                fsm.stateMachineData.setPinAsked(false);
                // restore the original amount for EMI transactions
                if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_BRAND_EMI || fsm.stateMachineData.input.getType() == EzeTxnType.TXN_EMI) {
                    // For EMI and brand-EMI sales, both the shared transaction and the input are
                    // reset to the input's original amount; the shared transaction must already
                    // exist at this point.
                    fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(fsm.stateMachineData.input.getOriginalAmount()));
                    fsm.stateMachineData.input.setAmount(fsm.stateMachineData.input.getOriginalAmount());
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_TERMINATED, null);
                break;
            }
            case APP_BLOCKED: {
                // An application blocked on the card is reported with the same status as an
                // offline decline.
                fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED_OFFLINE);
                break;
            }
            case PIN_METHOD_BLOCKED: {
                fsm.stateMachineData.setPinAsked(false);
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.PIN_METHOD_BLOCKED, null);
                break;
            }
            case UNSUPPORTED_CARD: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.UNSUPPORTED_CARD, null);
                break;
            }
            case CARD_REMOVED_PREMATURELY: {
                fsm.moveToFinalStateOnError(EzeStatus.TXN_CARD_REMOVED_PREMATURELY);
                break;
            }
            case TXN_DECLINED_OFFLINE: {
                fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED_OFFLINE);
                break;
            }
            case AMOUNT_NOT_SUPPORTED: {
                fsm.moveToFinalStateOnError(EzeStatus.AMOUNT_NOT_SUPPORTED);
                break;
            }
            case TXN_DECLINED: {
                fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED);
                break;
            }
            default:
                break;

            }

            break;

        }

        case API:

            // Handles server replies to requests sent from this state; only DCC and firmware OTA
            // responses are acted on, and other response types are ignored.
            if (event.getEventData() instanceof DccInfoResponse) {

                DccInfoResponse dccInfoResponse = (DccInfoResponse) event.getEventData();
                MedusaDiagnostics.getInstance().insertHopStop("DccResp");
                // The response is stored whatever its outcome, because the UI opt-in, the ARQC and
                // swipe requests and the SEND_DCC_RESPONSE_SUCCESS device event all read it later.
                fsm.stateMachineData.dccInfoResponse = dccInfoResponse;
                if (dccInfoResponse.isSuccess()) {
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.DCC_INFO, GsonUtils.getJsonStringForObject(dccInfoResponse));
                } else {
                    // Failures go back to the reader as a DccResp. Local failures, expired
                    // sessions and the two listed codes are sent as API_NETWORK_FAILURE; anything
                    // else is sent as API_SERVER_FAILURE.
                    DccResp dccResp = new DccResp();
                    if (dccInfoResponse.isLocal()) {
                        dccResp.setType(APIRespType.API_NETWORK_FAILURE);
                        fsm.cardPaymentInterface.handleUserData(DeviceEventType.DCC_INFO, dccResp);
                    } else if (dccInfoResponse.isLoginSessionExpired()) {
                        dccResp.setType(APIRespType.API_NETWORK_FAILURE);
                        fsm.cardPaymentInterface.handleUserData(DeviceEventType.DCC_INFO, dccResp);
                    } else if (dccInfoResponse.getErrorCode() != null &&
                               (dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130") ||
                                dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131"))) {
                        if (dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000130")) {
                            MedusaDiagnostics.getInstance().insertEvent("Ez130");
                        } else if (dccInfoResponse.getErrorCode().equalsIgnoreCase("OBRONEX_0000131")) {
                            MedusaDiagnostics.getInstance().insertEvent("Ez131");
                        }
                        // Same 0-minute reset as in SEND_DCC_RESPONSE_SUCCESS: it forces a new
                        // prepare-device step before the next payment on this reader.
                        if (!fsm.stateMachineData.isExternalDevice) {
                            MedusaConfig.resolve(IMerchantOptionsStorage.class)
                                        .saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                                 fsm.stateMachineData.deviceSerial,
                                                                 0L);
                        }
                        dccResp.setType(APIRespType.API_NETWORK_FAILURE);
                        fsm.cardPaymentInterface.handleUserData(DeviceEventType.DCC_INFO, dccResp);
                    } else {
                        dccResp.setType(APIRespType.API_SERVER_FAILURE);
                        fsm.cardPaymentInterface.handleUserData(DeviceEventType.DCC_INFO, dccResp);
                        LOGGER.info("Dcc info api failed" + dccInfoResponse.getErrorCode());
                    }
                }

            } else if (event.getEventData() instanceof FirmwareOTAResponse) {

                // When an entry is flagged for upgrade, the idle timer stops and the whole
                // response goes to the app as JSON. The user's answer returns as one of the FW_OTA
                // UI events, which decide whether the transaction starts.
                FirmwareOTAResponse firmwareOtaResponse = (FirmwareOTAResponse) event.getEventData();
                if (firmwareOtaResponse.isSuccess()) {
                    boolean isFWUpdateAvailable = false;
                    // The loop stops at the first entry flagged for upgrade, so afterwards
                    // isFWUpdateAvailable is true exactly when some entry needs an upgrade; with
                    // an empty list it stays false.
                    for (int i = 0; i < firmwareOtaResponse.getFirmwares().size(); i++) {
                        isFWUpdateAvailable = firmwareOtaResponse.getFirmwares().get(i).isUpgrade();
                        if (isFWUpdateAvailable) {
                            String otaInfo = GsonUtils.getJsonStringForObject(firmwareOtaResponse);
                            fsm.stopTimer(TimerType.TRANSACTION_IDLE);
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FW_OTA_AVAILABLE, otaInfo);
                            break;
                        }
                    }
                    // No upgrade needed: the check time is saved so isFirmwareCheckSessionValid
                    // skips checks within the configured interval. The card payment interface is
                    // then initialised before the transaction starts.
                    if (!isFWUpdateAvailable) {
                        MedusaConfig.resolve(IFirmwareStorage.class)
                                    .saveLastFirmwareUpdateTime(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                                fsm.stateMachineData.getDeviceSerial(),
                                                                System.currentTimeMillis());
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FW_OTA_NOT_AVAILABLE, null);
                        fsm.cardPaymentInterface.init(deviceListener);
                        startTransaction();
                    }

                } else {
                    // A local failure lets the payment continue without saving a check time, so
                    // the next payment checks again.
                    if (firmwareOtaResponse.isLocal()) {
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FW_OTA_FAILED, null);
                        if (fsm.cardPaymentInterface != null) {
                            fsm.cardPaymentInterface.init(deviceListener);
                            startTransaction();
                        }
                        break;
                    } else if (firmwareOtaResponse.getErrorCode() != null && firmwareOtaResponse.getErrorCode().equalsIgnoreCase("OBRONEX_8000001")) { //able to get fw but no active upgrade available

                        // This error code is handled like a successful check with no upgrade: the
                        // time is saved, the app is told, and the payment continues.
                        MedusaConfig.resolve(IFirmwareStorage.class)
                                    .saveLastFirmwareUpdateTime(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                                fsm.stateMachineData.getDeviceSerial(),
                                                                System.currentTimeMillis());

                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FW_OTA_NOT_AVAILABLE, null);
                        if (fsm.cardPaymentInterface != null) {
                            fsm.cardPaymentInterface.init(deviceListener);
                            startTransaction();
                        }
                        break;
                    } else if (firmwareOtaResponse.isLoginSessionExpired()) {
                        // Only an expired session ends the payment. Every other server error saves
                        // the check time, reports FW_OTA_FAILED with the server's code and
                        // message, and continues.
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        MedusaConfig.resolve(IFirmwareStorage.class)
                                    .saveLastFirmwareUpdateTime(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                                fsm.stateMachineData.getDeviceSerial(),
                                                                System.currentTimeMillis());

                        EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                        ezeStatusInfo.setCode(firmwareOtaResponse.getErrorCode());
                        ezeStatusInfo.setMessage(firmwareOtaResponse.getErrorMessage());
                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FW_OTA_FAILED, ezeStatusInfo);

                        if (fsm.cardPaymentInterface != null) {
                            fsm.cardPaymentInterface.init(deviceListener);
                            startTransaction();
                        }
                    }
                }
            }

            break;

        case UI: {
            // fetch the data from the user data event and set it in state machine data slot.
            // send appropriate event to standard device and let it write the data
            if (event.getEventData() instanceof UIData) {
                // UI events carry the user's answer to an earlier notification in
                // uiData.getData(). Its type depends on the notification: the reader's application
                // choice, a Boolean for DCC_INFO, and text parsed as JSON for the firmware cases.
                UIData uiData = (UIData) event.getEventData();

                switch (uiData.getEzeNotification()) {
                case SELECT_APP_ON_CHIP: {
                    fsm.cardPaymentInterface.handleUserData(DeviceEventType.APP_LIST, uiData.getData());
                    break;
                }
                case DCC_INFO: {
                    // The value is unboxed, so the UI must send a non-null Boolean; opting in also
                    // passes the stored DCC response to the reader.
                    boolean isOptedIn = (Boolean) uiData.getData();
                    DccResp dccResp = new DccResp();
                    if (isOptedIn) {
                        dccResp.setType(APIRespType.API_SUCCESS_OPTED_IN);
                        dccResp.setDccInfoResponse(fsm.stateMachineData.dccInfoResponse);
                        fsm.stateMachineData.setDccOpted(true);
                    } else {
                        dccResp.setType(APIRespType.API_SUCCESS_OPTED_OUT);
                        fsm.stateMachineData.setDccOpted(false);
                    }
                    fsm.cardPaymentInterface.handleUserData(DeviceEventType.DCC_INFO, dccResp);
                    break;
                }
                // After a snooze, a failed upgrade or a completed upgrade, the check time is saved
                // and the outcome acknowledged. The idle timer stopped when the offer was shown is
                // restarted, and the transaction starts.
                case FW_OTA_SNOOZED:
                case FW_OTA_FAILED:
                case FIRMWARE_UPGRADE_COMPLETED: {
                    // via http call to acknowledge the firmware upgrade or failure to upgrade
                    MedusaConfig.resolve(IFirmwareStorage.class)
                                .saveLastFirmwareUpdateTime(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                            fsm.stateMachineData.getDeviceSerial(),
                                                            System.currentTimeMillis());
                    sendFwAckRequest(uiData.getData().toString());

                    fsm.startTimer(TimerType.TRANSACTION_IDLE);
                    startTransaction();
                    break;
                }

                // A rejected upgrade is acknowledged but ends the payment as an abort, without
                // starting a transaction.
                case FW_OTA_REJECTED: {
                    // via http call to acknowledge the firmware upgrade or failure to upgrade
                    sendFwAckRequest(uiData.getData().toString());

                    fsm.moveToFinalStateOnAbort();
                    break;
                }
                default:
                    break;
                }
            }
            break;
        }
        case ABORT: {
            fsm.moveToFinalStateOnAbort();
            break;
        }

        default:

            break;
        }
    }

    /**
     * Requires a registered device with a device class; otherwise the payment ends as
     * DEVICE_DISCONNECTED. Readers without OTA support, or whose last firmware check is still
     * within the interval, start at once. Others go through sendFWCheckRequest first, and their
     * transaction starts only after the firmware reply or user answer handled in handleEvent.
     */
    private void doFirmwareCheckAndCardTxn() {
        if (DeviceHolder.getDevice() == null || DeviceHolder.getDevice().getDeviceClass() == null) {
            fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            return;
        }
        // fsm.iDeviceManager is set here for the OTA-support check; sendFWCheckRequest fetches it
        // again before use.
        fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();

        boolean isFirmUpgradeRequired = fsm.iDeviceManager.isOTASupported();
        if (isFirmUpgradeRequired) {
            if (!isFirmwareCheckSessionValid()) {
                sendFWCheckRequest();
            } else {
                startTransaction();
            }
        } else { // No OTA support
            startTransaction();
        }
    }

    /**
     * Builds a one-entry FIRMWARE_OTA_ACK request from the JSON text the app returned and sends it
     * without waiting for a reply. For example, {"firmwareType":"x","firmwareVersion":"1"} yields
     * one entry with no download id or status. Text lacking either key sends nothing; invalid JSON
     * is only logged. Callers continue in both cases.
     */
    private void sendFwAckRequest(String otaStatus) {
        try {
            JSONObject jsonObject = new JSONObject(otaStatus);
            FirmwareOTAAckRequest fwOTAReq = new FirmwareOTAAckRequest();
            ArrayList<Firmwares> fwDetailsList = new ArrayList<>();
            Firmwares fwReq = new Firmwares();
            if (jsonObject.has("firmwareVersion") && jsonObject.has("firmwareType")) {
                fwReq.setFirmwareType(jsonObject.getString("firmwareType"));
                fwReq.setFirmwareVersion(jsonObject.getString("firmwareVersion"));
                if (jsonObject.has("firmwareDownloadId")) {
                    fwReq.setFirmwareDownloadId(jsonObject.getString("firmwareDownloadId"));
                }
                if (jsonObject.has("downloadStatus")) {
                    fwReq.setDownloadStatus(jsonObject.getString("downloadStatus"));
                }
                fwDetailsList.add(fwReq);
                fwOTAReq.setFirmwares(fwDetailsList);
                fwOTAReq.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                fsm.sendDataToServerAndForget(APIType.FIRMWARE_OTA_ACK, fwOTAReq);
                // The card payment interface is initialised only after the acknowledgement was
                // sent, and before the caller starts the transaction.
                if (fsm.cardPaymentInterface != null) {
                    fsm.cardPaymentInterface.init(deviceListener);
                }
            }

        } catch (JSONException e) {
            LOGGER.info("Exception: " + e.getMessage());
        }
    }

    /**
     * Starts the firmware check: tells the app, initialises the device manager with the listener
     * and the session's merchant name, then asks the reader for its firmware version. The answer
     * returns as the FW_IDENTIFIED device event. A non-SUCCESS status from either call ends the
     * payment with that status.
     */
    private void sendFWCheckRequest() {
        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.CHECK_FOR_FIRMWARE, null);
        // fire the get firmware check event.
        LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());

        fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();
        EzeStatus initStatus = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
        if (initStatus != EzeStatus.SUCCESS) {
            fsm.moveToFinalStateOnError(initStatus);
            return;
        }

        initStatus = fsm.iDeviceManager.getFirmwareVersion();
        if (initStatus != EzeStatus.SUCCESS) {
            fsm.moveToFinalStateOnError(initStatus);
        }
    }

    /**
     * Decides whether the firmware check can be skipped. A stored time of 0 forces a check. With a
     * firmwareCheckInterval setting in minutes, the check is skipped while the last check is less
     * than that long ago. With no settings or no such key, it is skipped. Any exception, such as
     * an unparsable interval, forces a check.
     */
    private boolean isFirmwareCheckSessionValid() {
        try {
            long lastFWUdpateCheckTime =
                    MedusaConfig.resolve(IFirmwareStorage.class)
                                .getLastFirmwareUpdatedTime(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                            fsm.stateMachineData.deviceSerial);

            // no firmware check time recorded
            if (lastFWUdpateCheckTime == 0) {
                return false;
            }

            JSONObject settings =
                    MedusaConfig.resolve(ISettingsStorage.class).getSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
            if (settings != null && settings.has("firmwareCheckInterval")) {
                long timeToUpdateFirmware = Long.parseLong(settings.getString("firmwareCheckInterval"));
                // Worked example: an interval of "30" gives 30 * 60 * 1000 = 1,800,000 ms. A check
                // 10 minutes ago gives |diff| = 600,000, below the limit, so no check is made; 45
                // minutes ago gives 2,700,000 and a new check.
                long time_interval = timeToUpdateFirmware * 60 * 1000;
                long currentSystemTime = System.currentTimeMillis();
                LOGGER.info("Session validity :timeToUpdateFirmware = " +
                            timeToUpdateFirmware +
                            " :lastFirmwareUpdateTime" +
                            lastFWUdpateCheckTime +
                            " :currentSystemTime = " +
                            currentSystemTime);
                // Math.abs also accepts a stored time later than the clock, so a time up to one
                // interval in the future still counts as recent.
                long timeDiff = lastFWUdpateCheckTime - currentSystemTime;
                if (Math.abs(timeDiff) < time_interval) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LOGGER.info("FIRMWARE_CHECK exception" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns false when no prepare time is stored (0), when the stored interval in minutes has
     * passed or is 0, or on any exception; otherwise true. Example: an interval of 60 gives
     * 3,600,000 ms, so a device prepared 59 minutes ago is valid and one prepared 61 minutes ago
     * is not.
     */
    private boolean isPrepareDeviceSessionValid() {
        try {
            long lastPrepareDeviceTime =
                    MedusaConfig.resolve(IMerchantOptionsStorage.class)
                                .getLastPrepareDeviceTime(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                          fsm.stateMachineData.deviceSerial);

            if (lastPrepareDeviceTime == 0) {
                return false;
            }

            long timeToPrepareDevice =
                    MedusaConfig.resolve(IMerchantOptionsStorage.class)
                                .getTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(),
                                                        fsm.stateMachineData.deviceSerial);
            long time_interval = timeToPrepareDevice * 60 * 1000;
            long currentSystemTime = System.currentTimeMillis();
            LOGGER.info("Session validity :timeToPrepareDevice = " +
                        timeToPrepareDevice +
                        " :lastPrepareDeviceTime" +
                        lastPrepareDeviceTime +
                        " :currentSystemTime = " +
                        currentSystemTime);
            long timeDiff = lastPrepareDeviceTime - currentSystemTime;
            if (Math.abs(timeDiff) < time_interval) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires a connected device and a battery that is not BATTERY_INSUFFICIENT. It then copies
     * the input, transaction type and nonce into the shared transaction, applies stored settings
     * and contactless configuration, and hands the transaction to the card payment interface. A
     * new transaction is created only if IDENTIFIED did not already build one from the selected
     * terminal.
     */
    private void startTransaction() {
        if (!EzeDeviceManager.getInstance().isConnected()) {
            fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            return;
        }
        BatteryResult batteryResult = EzeDeviceManager.getInstance().getBatteryVoltage();
        LOGGER.info("Battery result is: " + batteryResult.getVoltage() + " " + batteryResult.getBatteryStatus());
        if (batteryResult.getBatteryStatus() == BatteryStatus.BATTERY_INSUFFICIENT) {
            fsm.moveToFinalStateOnError(EzeStatus.BATTERY_INSUFFICIENT);
            return;
        }

        if (fsm.stateMachineData.transaction == null) {
            fsm.stateMachineData.transaction = new Transaction();
        }

        fsm.stateMachineData.transaction.cloneFields(fsm.stateMachineData.input);
        fsm.stateMachineData.transaction.setTxnType(fsm.stateMachineData.txnType);
        fsm.stateMachineData.transaction.setNonce(fsm.stateMachineData.getNonce());

        try {
            // Full settings hold a nested "setting" object for deviceTimeout and dccEnabled
            // (default false) and top-level currency keys. A missing "setting" object or a wrongly
            // typed value throws JSONException and ends the payment with APP_INTERNAL_ERROR before
            // the interface is called.
            JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class)
                                              .getFullSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());

            JSONObject setting = settings.getJSONObject("setting");
            if (setting != null && setting.has("deviceTimeout")) {
                fsm.stateMachineData.transaction.setDeviceTimeout(setting.getInt("deviceTimeout"));
            }
            if (setting.has("dccEnabled")) {
                fsm.stateMachineData.transaction.setDccEnabled(setting.getBoolean("dccEnabled"));
            } else {
                fsm.stateMachineData.transaction.setDccEnabled(false);
            }

            // Missing currency keys fall back to the fixed defaults written below; both the
            // country code and the currency code are read from currencyCodeISO.
            if (settings.has("currencyCodeISO")) {
                fsm.stateMachineData.transaction.setCountryCode(settings.getString("currencyCodeISO"));
            } else {
                fsm.stateMachineData.transaction.setCountryCode("356"); //default to ind
            }

            if (settings.has("currencyCodeISO")) {
                fsm.stateMachineData.transaction.setCurrencyCode(settings.getString("currencyCodeISO"));
            } else {
                fsm.stateMachineData.transaction.setCurrencyCode("356"); //default to ind
            }

            if (settings.has("currencyCode")) {
                fsm.stateMachineData.transaction.setCurrencyCodeInAscii(settings.getString("currencyCode"));
            } else {
                fsm.stateMachineData.transaction.setCurrencyCodeInAscii("INR"); //default to ind
            }

            // Without a currencyExponent key the exponent is 2, meaning two minor-unit digits, as
            // in 1.50.
            if (settings.has("currencyExponent")) {
                fsm.stateMachineData.transaction.setCurrencyExponent(settings.getInt("currencyExponent"));
            } else {
                fsm.stateMachineData.transaction.setCurrencyExponent(2);
            }

        } catch (JSONException e) {
            LOGGER.info("Exception while fetching the value from settings", e);
            fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
            return;
        }

        // Contactless is decided from the transaction's amount and cashback after the input was
        // copied in, and its configs are attached only when enabled; preTxnCardDataFetchEnabled is
        // passed through from the input.
        boolean ctlsEnabled = isCtlsSupportedForDevice(fsm.stateMachineData.transaction.getAmount(), fsm.stateMachineData.transaction.getAmountCashBack());
        fsm.stateMachineData.transaction.setCtlsEnabled(ctlsEnabled);
        fsm.stateMachineData.transaction.setPreTxnCardDataFetchEnabled(fsm.stateMachineData.input.isPreTxnCardDataFetchEnabled());
        if (ctlsEnabled) {
            fsm.stateMachineData.transaction.setCtlsConfigs(MedusaConfig.resolve(ICtlsStorage.class)
                                                                        .getConfig(SessionManager.getInstance().getCurrentSession().getAuthToken()));
        }

        // The device now drives the payment; its results return to handleEvent as DEVICE events.
        fsm.cardPaymentInterface.startTransaction(fsm.stateMachineData.transaction);
    }

    /**
     * Allows contactless only when there is no cashback and the sale is not EMI. The ctlsEnabled
     * setting must be true, some stored config must list this device type, and the amount must not
     * exceed the largest limit among matching configs. Any exception, such as missing settings or
     * configs, gives false.
     */
    private boolean isCtlsSupportedForDevice(BigDecimal amount, BigDecimal cashBackAmt) {
        boolean supported = false;
        // Cashback is compared through longValue, which truncates, so 0.50 becomes 0 and does not
        // block contactless.
        if (cashBackAmt.longValue() > 0) {
            return false;
        } else if (fsm.stateMachineData.input.getType() == EzeTxnType.TXN_BRAND_EMI || fsm.stateMachineData.input.getType() == EzeTxnType.TXN_EMI) {
            return false;
        }
        try {
            if (cashBackAmt.longValue() > 0) {
                return false;
            }

            JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class).getSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
            if (settings.has("ctlsEnabled") && settings.getBoolean("ctlsEnabled")) {
                CtlsConfigs ctlsConfigs =
                        MedusaConfig.resolve(ICtlsStorage.class).getConfig(SessionManager.getInstance().getCurrentSession().getAuthToken());
                // Example: matching configs with limits 2000 and 5000 give a largest limit of
                // 5000. An amount of 3000 is allowed, 6000 is not, and 5000 itself is allowed
                // because only a strictly greater amount fails. With no matching config, supported
                // stays false.
                BigDecimal largestTxnLimit = BigDecimal.ZERO;
                String type = DeviceHolder.getDevice().getType();

                for (CtlsConfig config : ctlsConfigs.getCtlsConfig()) {
                    if (contains(config.getSupportedDevices(), type)) {
                        supported = true;
                        if (config.getTxnLimit().compareTo(largestTxnLimit) > 0) {
                            largestTxnLimit = config.getTxnLimit();
                        }
                    }
                }
                if (amount.compareTo(largestTxnLimit) > 0) {
                    supported = false;
                }
            }
        } catch (Exception e) {
            supported = false;
            LOGGER.info("Exception in nfcSupported() " + e.getMessage());
        }
        return supported;
    }

    /**
     * Substring match: an entry counts when it contains the device type anywhere, so an entry
     * "X1,X2" matches type "X1". A null array or entry throws, which the caller's catch turns into
     * false.
     */
    private boolean contains(String[] types, String deviceType) {
        for (String type : types) {
            if (type.contains(deviceType)) {
                return true;
            }
        }
        return false;
    }

}
