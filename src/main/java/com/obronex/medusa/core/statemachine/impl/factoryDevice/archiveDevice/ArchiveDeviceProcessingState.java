/*
 * Processing state: it waits for the device to be identified, then builds a DeviceArchiveRequest
 * and sends it to the server as ARCHIVE_DEVICE. The request holds the reported serial, the
 * device's battery voltage and its dx mode. The server's reply comes back as an API event and sets
 * the final state: success, network error, expired session, or server error with the response's
 * code and message. Device loss or abort ends the run.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.DeviceArchiveRequest;
import com.obronex.medusa.api.response.beans.DeviceArchiveResponse;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class ArchiveDeviceProcessingState extends ArchiveDeviceBaseState {
    private static final String DEBUG_TAG = ArchiveDeviceProcessingState.class.getSimpleName();
    /**
     * One request object per state instance; each IDENTIFIED event overwrites its fields before
     * sending.
     */
    private DeviceArchiveRequest request = new DeviceArchiveRequest();

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
        case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            switch (deviceData.getDeviceEventType()) {
            case IDENTIFIED:
                // The IDENTIFIED payload is read as the device serial through toString.
                request.setDeviceSerial(deviceData.getData().toString());
                request.setBatteryVoltage(String.valueOf(DeviceHolder.getDevice().getDeviceClass().getBatteryVoltage().getVoltage()));
                request.setDxMode(DeviceHolder.getDevice().getDxMode());
                fsm.sendDataToServer(APIType.ARCHIVE_DEVICE, request);
                break;
            case DEVICE_COMMUNICATION_ERROR:
                fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
                break;
            case DEVICE_DISCONNECTED:
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                break;
            }
            break;
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        case API:
            // Replies of any other type are ignored, and the state keeps waiting.
            if (event.getEventData() instanceof DeviceArchiveResponse) {
                DeviceArchiveResponse archiveDeviceResponse = (DeviceArchiveResponse) event.getEventData();
                // Checks run in this order: success first, then isLocal (mapped to NETWORK_ERROR),
                // then expired login. Only if none of these holds does it build a SERVER_ERROR
                // with the server's code and message.
                if (archiveDeviceResponse.isSuccess()) {
                    fsm.moveToFinalStateOnSuccess(EventType.API, archiveDeviceResponse);
                } else if (archiveDeviceResponse.isLocal()) {
                    fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
                } else if (archiveDeviceResponse.isLoginSessionExpired()) {
                    fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                } else {
                    EzeStatusInfo statusInfo = new EzeStatusInfo();
                    statusInfo.setCode(archiveDeviceResponse.getErrorCode());
                    statusInfo.setMessage(archiveDeviceResponse.getErrorMessage());
                    fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                }
            }
            break;
        }
    }
}
