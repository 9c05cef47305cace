/*
 * Pending state of device validation that gathers device facts through a chain of requests and
 * device events, then asks the server to validate them. ENTER asks for the serial. IDENTIFIED
 * stores the serial and asks for bank ids, and BANK_ID_PASS stores those and asks for the battery
 * status. BATTERY_CHECK_PASS stores the voltage, adds the device types and mode, and sends the
 * request. The API event then turns the server reply into success or into a network, session or
 * server error.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.APIUrls;
import com.obronex.medusa.api.request.beans.DeviceValidationRequest;
import com.obronex.medusa.api.response.beans.DeviceValidationResponse;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceValidationProcessingState extends DeviceValidationBaseState {

    public static final String DEBUG_TAG = "DeviceValidationProcessingState";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceValidationProcessingState.class);
    /**
     * One request object per state instance, filled field by field as the device events arrive, so
     * it is only complete after BATTERY_CHECK_PASS; nothing here resets it.
     */
    private DeviceValidationRequest validationRequest = new DeviceValidationRequest();

    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        switch (event.getEventType()) {
        // called when FSM comes in this state.
        case ENTER:
                // The start state set the manager before moving here; the serial itself comes back
                // later as an IDENTIFIED device event, and only a failing status returned now ends
                // the machine.
                EzeStatus status = fsm.iDeviceManager.getSerial();
                if (!status.isSuccess()) {
                    fsm.moveToFinalStateOnError(status);
                }
            break;
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        // API events carry the server's reply; event data of any other type is ignored.
        case API:
            // Handle the response from server
            if ((event.getEventData()) instanceof DeviceValidationResponse) {
                // Failure checks run in order, local first, then session expiry, then any other
                // server error, so a reply flagged both local and expired ends with NETWORK_ERROR.
                DeviceValidationResponse deviceValidationResponse = (DeviceValidationResponse) event.getEventData();
                // Valid response from server
                if (deviceValidationResponse.isSuccess()) {
                    // Let the completed state parse the response
                    fsm.moveToFinalStateOnSuccess(EventType.API, deviceValidationResponse);
                } else {
                    // check if failure was local
                    if (deviceValidationResponse.isLocal()) {
                        fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);

                        // check if session expiry is the cause of failure
                    } else if (deviceValidationResponse.isLoginSessionExpired()) {
                        fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
                    } else {
                        EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();
                        ezeStatusInfo.setCode(deviceValidationResponse.getErrorCode());
                        ezeStatusInfo.setMessage(deviceValidationResponse.getErrorMessage());
                        // Only this branch passes the server's error code and message on, wrapped
                        // in an EzeStatusInfo along with SERVER_ERROR.
                        fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, ezeStatusInfo);
                    }
                }
            }
            break;
        case DEVICE:
            final DeviceData deviceData = (DeviceData) event.getEventData();
            // Device event types not listed fall to the default branch and are ignored, so the
            // chain simply waits for the next expected event.
            switch (deviceData.getDeviceEventType()) {
                case IDENTIFIED:
                    // The serial payload is stored as text before the next step of the chain is
                    // requested.
                    validationRequest.setDeviceSerial(deviceData.getData().toString());
                    // This reuses the status variable declared in the ENTER case, which compiles
                    // because all switch cases share one scope; it is assigned here before use.
                    status = fsm.iDeviceManager.getBankID();

                    if (!status.isSuccess()) {
                        fsm.moveToFinalStateOnError(status);
                    }
                    break;
                case BANK_ID_PASS:
                    // The bank id payload must be a String array, otherwise the cast throws.
                    String[] bankIdsArray = (String[]) deviceData.getData();
                    validationRequest.setBankids(bankIdsArray);
                    // now get Battery Status
                    status = fsm.iDeviceManager.getBatteryStatus();

                    if (!status.isSuccess()) {
                        fsm.moveToFinalStateOnError(status);
                    }
                    break;
                case BATTERY_CHECK_PASS:
                    // Last device step: with the voltage stored, the request gets the machine's
                    // device types and the device mode and is sent.
                    validationRequest.setBatteryVoltage(deviceData.getData().toString());
                    // Validate the device with the back end
                    validationRequest.setDeviceTypes(fsm.stateMachineData.getDeviceTypes());
                    validationRequest.setDxMode(DeviceHolder.getDevice().getDxMode());
                    // External devices use version 1 of the validate call, and all other devices
                    // use version 3.
                    if(DeviceHolder.getDevice().getDeviceClass().isExternalDevice())
                    {
                        fsm.sendDataToServer(APIType.VALIDATE_DEVICE, APIUrls.API_VER_1, validationRequest);
                    }
                    else {
                        fsm.sendDataToServer(APIType.VALIDATE_DEVICE, APIUrls.API_VER_3, validationRequest);
                    }
                    break;
                // As in the start state, a disconnect or communication error ends the machine.
                case DEVICE_DISCONNECTED:
                case DEVICE_COMMUNICATION_ERROR:
                    fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                    break;
                    default:
                    break;
            }
            break;
        }
    }
}
