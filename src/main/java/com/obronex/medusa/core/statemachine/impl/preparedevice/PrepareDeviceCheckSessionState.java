/*
 * Runs the device-preparation step: identify the connected reader, optionally check for firmware
 * updates, then ask the server whether the device's key session can be used. ENTER starts the key
 * exchange. The DEVICE IDENTIFIED event stores the serial and either finishes at once for external
 * devices, or runs a firmware check before calling proceedForPreparingDevice. The firmware
 * response and the user's choice on an offered update both lead back to proceedForPreparingDevice,
 * which sends SESSION_CHECK. The DevicePrepareCheckResponse then chooses a soft reset, a session
 * init, a key save, or success after storing merchant options. Work is shared with other states
 * through fsm.stateMachineData and through storage keyed by auth token and device serial.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.DevicePrepareCheckRequest;
import com.obronex.medusa.api.request.beans.FirmwareOTAAckRequest;
import com.obronex.medusa.api.request.beans.FirmwareOTARequest;
import com.obronex.medusa.api.response.beans.DevicePrepareCheckResponse;
import com.obronex.medusa.api.response.beans.FirmwareOTAResponse;
import com.obronex.medusa.api.response.beans.model.MerchantOptions;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.core.statemachine.UIData;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IFirmwareStorage;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.crypto.HexUtils;
import com.obronex.utils.json.GsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrepareDeviceCheckSessionState extends PrepareDeviceBaseState {
    private static final Logger LOGGER                   = LoggerFactory
                                                             .getLogger(PrepareDeviceCheckSessionState.class);

    private static final String DEBUG_TAG                = "PrepareDeviceCheckSessionState";

    @Override
    public void handleEvent(StateMachineEvent event) {

        // Each event type has its own block; event types not listed fall through to the empty
        // default and are ignored.
        switch (event.getEventType()) {
            case ENTER: {
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.IDENTIFYING_DEVICE,
                                      null);
                // NOT_SUPPORTED is not treated as a failure: the serial is requested from the
                // device manager instead. Any other non-success status ends the machine with that
                // status.
                EzeStatus status = fsm.iKeyExchange.start();
                if (status.isSuccess() == false) {
                    if (status == EzeStatus.NOT_SUPPORTED) {
                        fsm.iDeviceManager.getSerial();
                    } else {
                        fsm.moveToFinalStateOnError(status);
                    }

                }
                break;
            }
            case API: {
                // API events carry either a session-check response or a firmware OTA response; any
                // other data type is ignored.
                if (event.getEventData() instanceof DevicePrepareCheckResponse) {

                    MedusaDiagnostics.getInstance().insertHopStop("SessChckResp");
                    DevicePrepareCheckResponse devicePrepareCheckResponse = (DevicePrepareCheckResponse) event
                            .getEventData();
                    // The flags are checked in a fixed order: soft reset, then session expiry,
                    // then key rotation. Only when none is set is the device treated as ready. For
                    // example, a response with both softResetReqd and sessionExpired set only
                    // triggers resetKeys; the session init then follows from the RESET_KEYS_PASS
                    // device event handled below.
                    if (devicePrepareCheckResponse.isSuccess()) {
                        if (devicePrepareCheckResponse.isSoftResetReqd()) {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                  EzeNotification.PREPARING_DEVICE, null);
                            // resetKeys only starts the reset; its outcome arrives later as
                            // RESET_KEYS_PASS or RESET_KEYS_FAIL. Only a failure to start it ends
                            // the machine here.
                            EzeStatus status = fsm.iKeyExchange.resetKeys();
                            if (status.isSuccess() == false) {
                                fsm.moveToFinalStateOnError(status);
                            }
                        } else if (devicePrepareCheckResponse.isSessionExpired()) {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                  EzeNotification.PREPARING_DEVICE, null);
                            LOGGER.info("Session has expired. Will do session init.");
                            // The machine moves to initSession before the key-exchange call is
                            // started. A non-success status returned by initSession still ends the
                            // machine directly from this handler.
                            fsm.makeTransition(fsm.initSession, event);
                            MedusaDiagnostics.getInstance().insertHopStop("DevSesIntReq");
                            EzeStatus status = fsm.iKeyExchange.initSession();
                            if (status.isSuccess() == false) {
                                fsm.moveToFinalStateOnError(status);
                            }
                        } else if (devicePrepareCheckResponse.isKeyRotationReqd()) {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                  EzeNotification.PREPARING_DEVICE, null);
                            // Key rotation needs the encrypted terminal data from the server;
                            // without it there is nothing to save, so the flow ends with
                            // APP_INTERNAL_ERROR.
                            if (devicePrepareCheckResponse.getEncTerminalData() != null) {
                                // Reports steps 5 and 6 of an 8-step progress count back to back
                                // before the key save starts.
                                fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 5, 8);
                                fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 6, 8);
                                LOGGER.info("Session has not expired. But received new keys from server.");
                                fsm.makeTransition(fsm.keyExchange, event);
                                MedusaDiagnostics.getInstance().insertHopStop("SaveKeyReq");
                                // The server sends the terminal data as a hex string, which is
                                // converted to bytes before being handed to saveKeys.
                                EzeStatus status = fsm.iKeyExchange.saveKeys(HexUtils
                                        .toByte(devicePrepareCheckResponse.getEncTerminalData()));
                                if (status.isSuccess() == false) {
                                    fsm.moveToFinalStateOnError(status);
                                }
                            } else {
                                fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                            }

                        } else {
                            // Ready case. All three values below are stored under the current
                            // session's auth token and the device serial set on IDENTIFIED, so
                            // that serial must already be present.
                            LOGGER.info("Session has not expired. No keys received from server.");

                            // Save merchant options
                            MerchantOptions merchantOptions = new MerchantOptions();
                            merchantOptions.setMerchantOptions(devicePrepareCheckResponse
                                    .getMerchantOptions());
                            EzeSessionInfo sessionInfo = SessionManager.getInstance()
                                    .getCurrentSession();
                            MedusaConfig.resolve(IMerchantOptionsStorage.class).saveMerchantOptions(
                                                                                                    sessionInfo
                                                                                                            .getAuthToken(),
                                                                                                    fsm.stateMachineData
                                                                                                            .getDeviceSerial(),
                                                                                                    merchantOptions);
                            // Save TimeToPrepareDevice
                            MedusaConfig.resolve(IMerchantOptionsStorage.class).saveTimeToPrepareDevice(sessionInfo
                                    .getAuthToken(),
                                                                                                        fsm.stateMachineData
                                                                                                                .getDeviceSerial(),
                                                                                                        devicePrepareCheckResponse
                                                                                                                .getTimeToPrepareDevice());
                            // Save LastPrepareDeviceTime
                            MedusaConfig.resolve(IMerchantOptionsStorage.class).saveLastPrepareDeviceTime(sessionInfo
                                    .getAuthToken(),
                                                                                                          fsm.stateMachineData
                                                                                                                  .getDeviceSerial(),
                                                                                                          System.currentTimeMillis());

                            // The success result carries the server response itself as its data.
                            fsm.moveToFinalStateOnSuccess(event.getEventType(),
                                                          devicePrepareCheckResponse);

                        }
                    } else {
                        // Failure mapping: a response flagged local becomes NETWORK_ERROR.
                        // Otherwise an expired session becomes SESSION_INVALID, and any other
                        // server error is passed on as SERVER_ERROR with its code and message in
                        // an EzeStatusInfo.
                        if (devicePrepareCheckResponse.isLocal()) {
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        } else {
                            if (devicePrepareCheckResponse.isSessionExpired()) {
                                fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                            } else {
                                EzeStatusInfo statusInfo = new EzeStatusInfo();
                                statusInfo.setCode(devicePrepareCheckResponse.getErrorCode());
                                statusInfo.setMessage(devicePrepareCheckResponse
                                        .getErrorMessage());
                                fsm.moveToFinalStateOnError(event.getEventType(),
                                                            EzeStatus.SERVER_ERROR, statusInfo);
                            }
                        }
                    }
                } else {
                    if (event.getEventData() instanceof FirmwareOTAResponse) {

                        FirmwareOTAResponse fwOtaResponse = (FirmwareOTAResponse) event
                                .getEventData();
                        if (fwOtaResponse.isSuccess()) {
                            String fwResp = "";
                            boolean isFwUpdateAvailable = false;
                            // Stops at the first firmware marked as an upgrade. For example, with
                            // entries [no upgrade, upgrade] the second one triggers the offer and
                            // the loop breaks with the flag true. An empty list leaves the flag
                            // false, which is handled like "no update".
                            for (int i = 0; i < fwOtaResponse.getFirmwares().size(); i++) {
                                isFwUpdateAvailable = fwOtaResponse.getFirmwares().get(i)
                                        .isUpgrade();
                                if (isFwUpdateAvailable) {
                                    // move to ui layer
                                    fwResp = GsonUtils.getJsonStringForObject(fwOtaResponse);
                                    // The idle timer is paused while the user decides on the
                                    // offer; the UI handler below restarts it for snooze,
                                    // completion or failure.
                                    fsm.stopTimer(TimerType.TRANSACTION_IDLE);
                                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                          EzeNotification.FW_OTA_AVAILABLE,
                                                          fwResp);
                                    break;
                                }
                            }
                            // No upgrade: the check time is stored, and
                            // isFirmwareCheckSessionValid reads it to skip further checks until
                            // the configured interval passes.
                            if (!isFwUpdateAvailable) {
                                // No update available, continue with the flow
                                // Save LastFirmwareUpdateTime
                                MedusaConfig.resolve(IFirmwareStorage.class)
                                        .saveLastFirmwareUpdateTime(SessionManager.getInstance()
                                                                            .getCurrentSession()
                                                                            .getAuthToken(),
                                                                    fsm.stateMachineData
                                                                            .getDeviceSerial(),
                                                                    System.currentTimeMillis());
                                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                      EzeNotification.FW_OTA_NOT_AVAILABLE, null);
                                proceedForPreparingDevice();
                            }
                        } else {
                            // A local failure does not block preparation: FW_OTA_FAILED is
                            // reported and the session check still runs. No check time is saved,
                            // so the next identification checks again.
                            if (fwOtaResponse.isLocal()) {
                                EzeStatusInfo statusInfo = new EzeStatusInfo();
                                statusInfo.setCode(fwOtaResponse.getErrorCode());
                                statusInfo.setMessage(fwOtaResponse.getErrorMessage());
                                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                      EzeNotification.FW_OTA_FAILED, statusInfo);
                                proceedForPreparingDevice();
                            } else {
                                // The server error code OBRONEX_8000001 is handled exactly like
                                // "no update available": the time is stamped and the flow
                                // continues.
                                if (fwOtaResponse.getErrorCode() != null
                                        && fwOtaResponse.getErrorCode()
                                                .equalsIgnoreCase("OBRONEX_8000001")) {
                                    // Save LastFirmwareUpdateTime
                                    MedusaConfig.resolve(IFirmwareStorage.class)
                                            .saveLastFirmwareUpdateTime(SessionManager.getInstance()
                                                                                .getCurrentSession()
                                                                                .getAuthToken(),
                                                                        fsm.stateMachineData
                                                                                .getDeviceSerial(),
                                                                        System.currentTimeMillis());
                                    // No update available, continue with the flow
                                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                          EzeNotification.FW_OTA_NOT_AVAILABLE,
                                                          null);
                                    proceedForPreparingDevice();
                                } else {
                                    // Only an expired login session stops the flow. Any other
                                    // server error is reported as FW_OTA_FAILED and preparation
                                    // continues without stamping the check time.
                                    if (fwOtaResponse.isLoginSessionExpired()) {
                                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                                    }else {
                                        EzeStatusInfo statusInfo = new EzeStatusInfo();
                                        statusInfo.setCode(fwOtaResponse.getErrorCode());
                                        statusInfo.setMessage(fwOtaResponse.getErrorMessage());
                                        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                                                              EzeNotification.FW_OTA_FAILED, statusInfo);
                                        proceedForPreparingDevice();
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            }
            case ABORT: {
                fsm.moveToFinalStateOnAbort();
                break;
            }
            case DEVICE: {
                // Assumes every DEVICE event carries DeviceData; the cast would throw otherwise.
                DeviceData deviceData = (DeviceData) event.getEventData();
                switch (deviceData.getDeviceEventType()) {
                    case IDENTIFIED:
                        MedusaDiagnostics.getInstance().insertHopStop("DevIdnt");
                        // Every later request and storage key in this state uses this serial.
                        fsm.stateMachineData.setDeviceSerial((String) deviceData.getData());
                        // External devices skip both the firmware check and the session check and
                        // finish successfully with the shared state-machine data.
                        if (DeviceHolder.getDevice().getDeviceClass().isExternalDevice()) {
                            fsm.moveToFinalStateOnSuccess(EventType.ENTER, fsm.stateMachineData);
                        } else {
                            // The firmware check runs only when no check time is stored or the
                            // stored one has aged past the configured interval.
                            if (!isFirmwareCheckSessionValid()) {
                                    sendFWCheckRequest();
                            } else {
                                proceedForPreparingDevice();
                            }
                        }

                        break;
                    case RESET_KEYS_PASS:
                        // A successful key reset leads into the same session init as the
                        // expired-session path above.
                        fsm.makeTransition(fsm.initSession, event);
                        MedusaDiagnostics.getInstance().insertHopStop("DevSesIntReq");
                        EzeStatus status = fsm.iKeyExchange.initSession();
                        if (status.isSuccess() == false) {
                            fsm.moveToFinalStateOnError(status);
                        }
                        break;
                    case RESET_KEYS_FAIL:
                        fsm.moveToFinalStateOnError(EzeStatus.DEV_RESET_FAILED);
                        break;
                    case FW_IDENTIFIED:
                        // The firmware list reported by the device is sent to the server as
                        // FIRMWARE_OTA; a FirmwareOTAResponse event is handled by the API branch
                        // above.
                        FirmwareOTARequest fwRequest = new FirmwareOTARequest();
                        fwRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                        // Raw unchecked cast: the device data is assumed to already hold the
                        // firmware entries expected by the request.
                        fwRequest.setFirmwares((ArrayList) deviceData.getData());
                        fsm.sendDataToServer(APIType.FIRMWARE_OTA, fwRequest);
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
            }
            case UI: {

                // Only UIData payloads are acted on, and only the four firmware-related
                // notifications below.
                if (event.getEventData() instanceof UIData) {
                    UIData uiData = (UIData) event.getEventData();
                    EzeNotification ezeNotification = uiData.getEzeNotification();
                    switch (ezeNotification) {
                        // On rejection the acknowledgement is sent and the whole preparation is
                        // aborted. No check time is stored, so the update is offered again on the
                        // next run.
                        case FW_OTA_REJECTED:
                            sendFwAckRequest(uiData.getData().toString());
                            fsm.moveToFinalStateOnAbort();
                            break;
                        case FW_OTA_SNOOZED:
                        case FIRMWARE_UPGRADE_COMPLETED:
                        // Snooze, completed upgrade and failed upgrade all stamp the check time,
                        // acknowledge, restart the idle timer stopped when the offer was shown,
                        // and resume preparation.
                        case FW_OTA_FAILED:
                            // Save LastFirmwareUpdateTime
                            MedusaConfig.resolve(IFirmwareStorage.class).saveLastFirmwareUpdateTime(
                                                                                                    SessionManager
                                                                                                            .getInstance()
                                                                                                            .getCurrentSession()
                                                                                                            .getAuthToken(),
                                                                                                    fsm.stateMachineData
                                                                                                            .getDeviceSerial(),
                                                                                                    System.currentTimeMillis());
                            // The UI data's toString must be a JSON object for the acknowledgement
                            // to be sent; anything else is only logged by sendFwAckRequest.
                            sendFwAckRequest(uiData.getData().toString());
                            fsm.startTimer(TimerType.TRANSACTION_IDLE);
                            proceedForPreparingDevice();
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Initialises the key exchange with this state's device listener and the merchant name, then
     * sends SESSION_CHECK. The reply returns as the DevicePrepareCheckResponse handled in the API
     * branch. It is the shared continuation for every firmware outcome that does not end the flow.
     */
    private void proceedForPreparingDevice() {

        fsm.iKeyExchange.init(deviceListener,
                              SessionManager.getInstance().getCurrentSession().getMerchantName());
        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.VALIDATING_DEVICE, null);
        DevicePrepareCheckRequest devicePrepareCheckRequest = new DevicePrepareCheckRequest();
        devicePrepareCheckRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
        Device currentDevice = DeviceHolder.getDevice();
        // Without a current device the request carries only the serial, with no DX mode or battery
        // voltage.
        if (currentDevice != null) {
            devicePrepareCheckRequest.setDxMode(currentDevice.getDxMode());
            devicePrepareCheckRequest.setBatteryVoltage(String.valueOf(currentDevice.getDeviceClass()
                    .getBatteryVoltage().getVoltage()));

        }
        MedusaDiagnostics.getInstance().insertHopStop("SessChckReq");
        fsm.sendDataToServer(APIType.SESSION_CHECK, devicePrepareCheckRequest);
    }

    /**
     * Determines whether the last firmware check is still valid.
     * @return boolean
     */
    private boolean isFirmwareCheckSessionValid() {
        // Returns true when a firmware check was recorded and is still within the interval. If no
        // interval setting exists, a recorded check counts as valid with no expiry.
        try {
            long lastFirmwareCheckTime = 
                    MedusaConfig.resolve(IFirmwareStorage.class).getLastFirmwareUpdatedTime(SessionManager
                            .getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getDeviceSerial());
            // A stored time of zero is treated as "never checked".
            if (lastFirmwareCheckTime == 0) {
                return false;
            }
            JSONObject setting = 
                    MedusaConfig.resolve(ISettingsStorage.class).getSettings(SessionManager.getInstance().getCurrentSession()
                            .getAuthToken());
            // Missing settings, or settings without firmwareCheckInterval, mean the recorded check
            // never expires.
            if (setting == null || !setting.has("firmwareCheckInterval")) {
                return true;
            }
            // The interval is read as a string of minutes; a non-numeric value throws and the
            // catch below treats it as stale.
            long timeToUpdateFirmware = Long.parseLong(setting.getString("firmwareCheckInterval"));
            // Minutes to milliseconds: an interval of 1440 gives 60 × 1440 × 1000 = 86,400,000 ms,
            // one day.
            long time_interval = (long) 60 * timeToUpdateFirmware * 1000;
            long currentSystemTime = System.currentTimeMillis();
            LOGGER.info("Session validity :timeToUpdateFirmware = "+timeToUpdateFirmware +" :lastFirmwareUpdateTime"+ lastFirmwareCheckTime+" :currentSystemTime = "+currentSystemTime);
            // The absolute difference is used, so a stored time in the future also counts by its
            // distance. For example, a check 90 minutes ago with a 60-minute interval gives 90 ≥
            // 60, so the method returns false and a new check runs.
            long timeDiff = lastFirmwareCheckTime - currentSystemTime;
            if(Math.abs(timeDiff) >= time_interval)
                return false;
        } catch (Exception e) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Replaces fsm.iDeviceManager with the current device class's manager, initialises it, then
     * asks for the firmware version. It stops at the first status that is not exactly SUCCESS and
     * ends the machine with that status.
     */
    private void sendFWCheckRequest() {
        fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION,
                              EzeNotification.CHECK_FOR_FIRMWARE, null);
        LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());
        fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();
        EzeStatus status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
        if (status != EzeStatus.SUCCESS) {
            fsm.moveToFinalStateOnError(status);
            return;
        }
        status = fsm.iDeviceManager.getFirmwareVersion();
        if (status != EzeStatus.SUCCESS) {
            fsm.moveToFinalStateOnError(status);
        }
    }

    /**
     * Sends one acknowledgement entry, and only if the UI JSON has both firmwareVersion and
     * firmwareType. Download id and status are added when present. Without the two required keys,
     * nothing is sent and nothing is logged.
     */
    private void sendFwAckRequest(String data) {
        JSONObject ackReqJson;
        try {
            ackReqJson = new JSONObject(data);
            FirmwareOTAAckRequest ackRequest  = new FirmwareOTAAckRequest();
            ArrayList<com.obronex.medusa.api.request.beans.Firmwares> fwDetailList = new ArrayList<com.obronex.medusa.api.request.beans.Firmwares>();
            com.obronex.medusa.api.request.beans.Firmwares firmAckReq = new com.obronex.medusa.api.request.beans.Firmwares();
            if (ackReqJson.has("firmwareVersion") && ackReqJson.has("firmwareType")) {
                firmAckReq.setFirmwareType(ackReqJson.getString("firmwareType"));
                firmAckReq.setFirmwareVersion(ackReqJson.getString("firmwareVersion"));
                if(ackReqJson.has("firmwareDownloadId")) {
                    firmAckReq.setFirmwareDownloadId(ackReqJson.getString("firmwareDownloadId"));
                }
                if(ackReqJson.has("downloadStatus")) {
                    firmAckReq.setDownloadStatus(ackReqJson.getString("downloadStatus"));
                }
                fwDetailList.add(firmAckReq);
                ackRequest.setFirmwares(fwDetailList);
                ackRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                // Sent without waiting for a reply, so the acknowledgement outcome never affects
                // the state machine.
                fsm.sendDataToServerAndForget(APIType.FIRMWARE_OTA_ACK, ackRequest);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the caller goes on to abort or resume as if the
            // acknowledgement had been sent.
            LOGGER.info("Exception: "+e.getMessage());
        }
    }
}
