/*
 * Runs the device side and the server side of registration once the start state has requested the
 * serial. Device replies drive a chain: IDENTIFIED checks the reported serial and asks for the
 * firmware version, FW_IDENTIFIED records it and writes the configured serial, and
 * CPU_ID_IDENTIFIED completes the request and sends it to the server. The server's
 * DeviceRegistrationResponse then arrives as an API event and decides between success and an error
 * status. Communication errors, disconnects, a key reset failure and ABORT end the run early.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.DeviceRegistrationRequest;
import com.obronex.medusa.api.response.beans.DeviceRegistrationResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class RegistrationDeviceCheckSessionState extends RegistrationDeviceBaseState {
    /**
     * There is one request object per state instance, filled in field by field across several
     * device events before it is sent.
     */
    private DeviceRegistrationRequest deviceRegistrationRequest = new DeviceRegistrationRequest();
    private static final String DEBUG_TAG = RegistrationDeviceCheckSessionState.class.getSimpleName();

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case DEVICE:
                DeviceData deviceData = (DeviceData) event.getEventData();
                switch (deviceData.getDeviceEventType()) {
                    case RESET_KEYS_FAIL:
                        fsm.moveToFinalStateOnError(EzeStatus.DEV_RESET_FAILED);
                        break;
                    case FW_IDENTIFIED:
                        // The firmware version is kept until CPU_ID_IDENTIFIED, where the rest of
                        // the request is filled in; if setSerial fails, the run ends here and no
                        // request is sent.
                        deviceRegistrationRequest.setFirmwareVersion(deviceData.getData().toString());
                        EzeStatus setSerial = fsm.iDeviceManager.setSerial(fsm.stateMachineData.getDeviceSerial());
                        if (!setSerial.isSuccess()) {
                            fsm.moveToFinalStateOnError(setSerial);
                        }
                        break;
                    case CPU_ID_IDENTIFIED:
                        // The serial sent is the one given to RegistrationDeviceFSM, not the value
                        // the device reported under IDENTIFIED.
                        deviceRegistrationRequest.setDeviceSerial(fsm.stateMachineData.getDeviceSerial());
                        deviceRegistrationRequest.setObronexDeviceData(deviceData.getData().toString());
                        deviceRegistrationRequest.setBatteryVoltage(String.valueOf(DeviceHolder.getDevice().getDeviceClass().getBatteryVoltage().getVoltage()));
                        deviceRegistrationRequest.setImei(MedusaConfig.resolve(ISystemUtils.class).getIMEI());
                        deviceRegistrationRequest.setDxMode(DeviceHolder.getDevice().getDxMode());
                        deviceRegistrationRequest.setDeviceTypes(fsm.stateMachineData.getDeviceTypes());
                        fsm.sendDataToServer(APIType.DEVICE_REGISTER, deviceRegistrationRequest);
                        break;
                    // A reported serial such as 444444444123 passes on its prefix. A reported abc
                    // passes when the configured serial is ABC, because the comparison ignores
                    // case. Anything else ends the run as ALREADY_REGISTERED.
                    case IDENTIFIED:
                        // Only a device with the placeholder serial or the serial being registered may proceed
                        if ((deviceData.getData().toString().startsWith("444444444")) || deviceData.getData().toString().equalsIgnoreCase(fsm.stateMachineData.getDeviceSerial())) {
                            // Only a failed request ends the run; on success the state waits for
                            // FW_IDENTIFIED.
                            EzeStatus deviceCPUId = fsm.iDeviceManager.getFirmwareVersion();
                            if (!deviceCPUId.isSuccess()) {
                                fsm.moveToFinalStateOnError(deviceCPUId);
                            }
                        } else {
                            fsm.moveToFinalStateOnError(EzeStatus.ALREADY_REGISTERED);
                        }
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
            case API:
                EzeStatusInfo statusInfo;
                // API data of any other type is ignored, and the state keeps waiting.
                if (event.getEventData() instanceof DeviceRegistrationResponse) {
                    DeviceRegistrationResponse deviceRegistrationResponse = (DeviceRegistrationResponse) event.getEventData();
                    if (deviceRegistrationResponse.isSuccess()) {
                        // The whole response becomes the output data, which the completed state
                        // turns into a JSON string.
                        fsm.moveToFinalStateOnSuccess(EventType.API, deviceRegistrationResponse);
                    } else {
                        // A locally produced failure is reported as NETWORK_ERROR. For server
                        // failures, an expired login gives SESSION_INVALID and anything else gives
                        // SERVER_ERROR carrying the server's error code and message.
                        if (deviceRegistrationResponse.isLocal()) {
                            fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                        } else {
                            if (deviceRegistrationResponse.isLoginSessionExpired()) {
                                fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                            } else {
                                statusInfo = new EzeStatusInfo();
                                statusInfo.setCode(deviceRegistrationResponse.getErrorCode());
                                statusInfo.setMessage(deviceRegistrationResponse.getErrorMessage());
                                fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                            }
                        }
                    }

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
