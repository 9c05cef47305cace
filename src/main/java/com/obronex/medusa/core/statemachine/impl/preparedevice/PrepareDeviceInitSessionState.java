/*
 * Runs the session-setup phase. When the device reports SESSION_INIT_SUCCESS, the state sends its
 * data hex-encoded in a PREPARE request. It then applies the server's response to the device in
 * priority order: reset keys, else save session, else save keys, else finish. Device operations
 * report back as later DEVICE events, so the response is kept in a field and RESET_KEYS_PASS or
 * SESSION_SAVE_SUCCESS carry the chain on. Progress is reported as steps 1 to 6 of 8. Saving keys
 * hands over to the key-exchange state.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.DevicePrepareRequest;
import com.obronex.medusa.api.response.beans.DevicePrepareResponse;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.crypto.HexUtils;

public class PrepareDeviceInitSessionState extends PrepareDeviceBaseState {

    /**
     * Set when the API response arrives and read again by later device events; it stays null until
     * then.
     */
    private DevicePrepareResponse devicePrepareResponse;
    private static final String DEBUG_TAG = "PrepareDeviceInitSessionState";

    @Override
    public void handleEvent(StateMachineEvent event) {
        EventType eventType = event.getEventType();
        switch (eventType) {
        case ENTER:
            // Step 1 of 8 is reported as soon as this state is entered.
            fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 1, 8);
            break;
        case API:
            // API events carrying any other data type are ignored in this state.
            if (event.getEventData() instanceof DevicePrepareResponse) {
                MedusaDiagnostics.getInstance().insertHopStop("SrvSesIntRes");
                devicePrepareResponse = (DevicePrepareResponse) event.getEventData();
                // Only one branch runs per event. For example, a response asking for a soft reset
                // and carrying session data calls resetKeys now. The session is saved when
                // RESET_KEYS_PASS arrives, and terminal data is applied when SESSION_SAVE_SUCCESS
                // follows.
                if (devicePrepareResponse.isSuccess()) {
                    EzeStatus status = EzeStatus.SUCCESS;
                    if (devicePrepareResponse.isSoftResetReqd()) {
                        // The returned status only covers starting the reset. Its outcome arrives
                        // later as RESET_KEYS_PASS or RESET_KEYS_FAIL.
                        status = fsm.iKeyExchange.resetKeys();
                        if (!status.isSuccess()) {
                            fsm.moveToFinalStateOnError(status);
                        }
                    } else if (devicePrepareResponse.getEncSessionData() != null) {
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 3, 8);
                        MedusaDiagnostics.getInstance().insertHopStop("SesSveReq");
                        // The hex string from the server is converted to bytes for the device. The
                        // result of the save arrives as SESSION_SAVE_SUCCESS or
                        // SESSION_SAVE_FAILURE.
                        status = fsm.iKeyExchange.saveSession(HexUtils.toByte(devicePrepareResponse.getEncSessionData()));
                        if (!status.isSuccess()) {
                            fsm.moveToFinalStateOnError(status);
                        }
                    } else if (devicePrepareResponse.getEncTerminalData() != null) {
                        // Steps 5 and 6 are sent back to back; step 7 is reported by the
                        // key-exchange state once the keys are saved.
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 5, 8);
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 6, 8);
                        MedusaDiagnostics.getInstance().insertHopStop("SaveKeyReq");
                        status = fsm.iKeyExchange.saveKeys(HexUtils.toByte(devicePrepareResponse.getEncTerminalData()));
                        if (!status.isSuccess()) {
                            fsm.moveToFinalStateOnError(status);
                        }
                        // The key-exchange state then waits for KEYS_SAVE_SUCCESS before
                        // acknowledging to the server.
                        fsm.makeTransition(fsm.keyExchange, event);
                    } else {
                        // The response carries nothing for the device to store, so the run
                        // finishes directly with it.
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), devicePrepareResponse);
                    }
                } else {
                    // A local failure, with no server answer, becomes NETWORK_ERROR. Other
                    // failures pass the server's error code and message on in an EzeStatusInfo.
                    if (devicePrepareResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    } else {
                        EzeStatusInfo info = new EzeStatusInfo();
                        info.setCode(devicePrepareResponse.getErrorCode());
                        info.setMessage(devicePrepareResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, info);
                    }
                }
            }
            break;
        case DEVICE:
            // DEVICE events are expected to carry DeviceData; any other payload would fail this
            // cast.
            DeviceData deviceData = (DeviceData) event.getEventData();
            switch (deviceData.getDeviceEventType()) {
            case SESSION_INIT_FAIL:
                MedusaDiagnostics.getInstance().insertHopStop("DevSesIntFail");
                fsm.moveToFinalStateOnError(EzeStatus.INIT_SESSION_FAIL);
                break;
            case SESSION_INIT_SUCCESS:
                MedusaDiagnostics.getInstance().insertHopStop("DevSesIntRes");
                fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 2, 8);
                DevicePrepareRequest sessionInitRequest = new DevicePrepareRequest();
                sessionInitRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                // The device's raw bytes travel hex-encoded. dxMode and battery voltage are added
                // only when a device is still held.
                sessionInitRequest.setObronexDeviceData(HexUtils.toHex((byte[]) deviceData.getData()));
                Device device = DeviceHolder.getDevice();
                if (device != null) {
                    sessionInitRequest.setDxMode(device.getDxMode());
                    sessionInitRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
                }
                MedusaDiagnostics.getInstance().insertHopStop("SrvSesIntReq");
                fsm.sendDataToServer(APIType.PREPARE, sessionInitRequest);
                break;
            case SESSION_SAVE_FAILURE:
                MedusaDiagnostics.getInstance().insertHopStop("SesSveFail");
                fsm.moveToFinalStateOnError(EzeStatus.SAVE_SESSION_FAIL);
                break;
            case SESSION_SAVE_SUCCESS:
                MedusaDiagnostics.getInstance().insertHopStop("SesSveResp");
                fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 4, 8);
                // This relies on devicePrepareResponse having been stored by the API branch that
                // started the session save.
                if (devicePrepareResponse.getEncTerminalData() != null) {
                    fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 5, 8);
                    fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 6, 8);
                    MedusaDiagnostics.getInstance().insertHopStop("SaveKeyReq");
                    EzeStatus status = fsm.iKeyExchange.saveKeys(HexUtils.toByte(devicePrepareResponse.getEncTerminalData()));
                    if (!status.isSuccess()) {
                        fsm.moveToFinalStateOnError(status);
                    }
                    fsm.makeTransition(fsm.keyExchange, event);
                } else {
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), devicePrepareResponse);
                }
                break;
            case RESET_KEYS_FAIL:
                fsm.moveToFinalStateOnError(EzeStatus.DEV_RESET_FAILED);
                break;
            case RESET_KEYS_PASS:
                // A RESET_KEYS_PASS that arrives before any server response is ignored. Otherwise
                // the chain resumes at the session-save step, skipping the reset check.
                if (devicePrepareResponse != null) {
                    EzeStatus status = EzeStatus.SUCCESS;
                    if (devicePrepareResponse.getEncSessionData() != null) {
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 3, 8);
                        MedusaDiagnostics.getInstance().insertHopStop("SesSveReq");
                        status = fsm.iKeyExchange.saveSession(HexUtils.toByte(devicePrepareResponse.getEncSessionData()));
                        if (!status.isSuccess()) {
                            fsm.moveToFinalStateOnError(status);
                        }
                    } else if (devicePrepareResponse.getEncTerminalData() != null) {
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 5, 8);
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 6, 8);
                        MedusaDiagnostics.getInstance().insertHopStop("SaveKeyReq");
                        status = fsm.iKeyExchange.saveKeys(HexUtils.toByte(devicePrepareResponse.getEncTerminalData()));
                        if (!status.isSuccess()) {
                            fsm.moveToFinalStateOnError(status);
                        }
                        fsm.makeTransition(fsm.keyExchange, event);
                    } else {
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), devicePrepareResponse);
                    }
                }
                break;
            case DEVICE_COMMUNICATION_ERROR:
                // A communication error is reported as a write failure.
                fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                break;
            case DEVICE_DISCONNECTED:
                // There is no break here, so control falls into the empty default case; that has
                // no effect.
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            default:
                break;
            }
            break;
        case ABORT:
            // ABORT ends the run from this state whatever has been sent so far.
            fsm.moveToFinalStateOnAbort();
            break;
        default:
            break;
        }
    }
}
