/*
 * Finishes the device preparation. When the device reports that its keys are saved, the state
 * sends a PREPARE_ACK request with the device serial. A successful acknowledgement stores merchant
 * options, the time-to-prepare value and the current time, all keyed by the session auth token and
 * the device serial. The run then completes with that response. Progress is reported as steps 7
 * and 8 of 8.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.DevicePrepareAckRequest;
import com.obronex.medusa.api.response.beans.DevicePrepareAckResponse;
import com.obronex.medusa.api.response.beans.model.MerchantOptions;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.IMerchantOptionsStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;

public class PrepareDeviceKeyExchangeState extends PrepareDeviceBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        EventType eventType = event.getEventType();
        switch (eventType) {
        case API:
            // API events with any other payload are ignored here.
            if (event.getEventData() instanceof DevicePrepareAckResponse) {
                MedusaDiagnostics.getInstance().insertHopStop("PrpdAckRes");
                DevicePrepareAckResponse devicePrepareAckResponse = (DevicePrepareAckResponse) event.getEventData();
                if (devicePrepareAckResponse.isSuccess()) {
                    // Step 8 of 8 is reported before the stored values are written.
                    fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 8, 8);
                    // The raw options from the response are wrapped in a MerchantOptions object
                    // before storage.
                    MerchantOptions merchantOptions = new MerchantOptions();
                    merchantOptions.setMerchantOptions(devicePrepareAckResponse.getMerchantOptions());
                    // Each of the three writes resolves the storage again from MedusaConfig, using
                    // the same auth-token and device-serial pair as its key.
                    MedusaConfig.resolve(IMerchantOptionsStorage.class)
                            .saveMerchantOptions(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getDeviceSerial(), merchantOptions);
                    MedusaConfig.resolve(IMerchantOptionsStorage.class)
                            .saveTimeToPrepareDevice(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getDeviceSerial(), devicePrepareAckResponse.getTimeToPrepareDevice());
                    // The last prepare time is stored as epoch milliseconds at the moment the
                    // acknowledgement is handled.
                    MedusaConfig.resolve(IMerchantOptionsStorage.class)
                            .saveLastPrepareDeviceTime(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getDeviceSerial(), System.currentTimeMillis());
                    fsm.moveToFinalStateOnSuccess(event.getEventType(), devicePrepareAckResponse);
                } else {
                    // Failures are checked in this order: a local failure becomes NETWORK_ERROR,
                    // an expired login becomes SESSION_INVALID, and anything else becomes
                    // SERVER_ERROR with the server's code and message.
                    if (devicePrepareAckResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                    } else if (devicePrepareAckResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        EzeStatusInfo info = new EzeStatusInfo();
                        info.setCode(devicePrepareAckResponse.getErrorCode());
                        info.setMessage(devicePrepareAckResponse.getErrorMessage());
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, info);
                    }
                }
            }
            break;
        case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            switch (deviceData.getDeviceEventType()) {
            case KEYS_SAVE_FAILURE:
                MedusaDiagnostics.getInstance().insertHopStop("SaveKeyFail");
                fsm.moveToFinalStateOnError(EzeStatus.SAVE_KEYS_FAIL);
                break;
            case KEYS_SAVE_SUCCESS:
                MedusaDiagnostics.getInstance().insertHopStop("SaveKeyRes");
                // Step 7 of 8 marks the device's confirmation that the keys were saved.
                fsm.sendCallBackEvent(EzeEvent.PREPARE_PROGRESS, 7, 8);
                DevicePrepareAckRequest devicePrepareAckRequest = new DevicePrepareAckRequest();
                devicePrepareAckRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                Device device = DeviceHolder.getDevice();
                // dxMode and battery voltage are optional; they are sent only when a device is
                // still held.
                if (device != null) {
                    devicePrepareAckRequest.setDxMode(device.getDxMode());
                    devicePrepareAckRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
                }
                fsm.sendDataToServer(APIType.PREPARE_ACK, devicePrepareAckRequest);
                // Here the hop marker is recorded after the request is sent.
                MedusaDiagnostics.getInstance().insertHopStop("PrpdAckReq");
                break;
            case DEVICE_COMMUNICATION_ERROR:
                // Communication errors map to DEV_WRITE_FAILED; a disconnect keeps its own status.
                fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                break;
            case DEVICE_DISCONNECTED:
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            default:
                break;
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
