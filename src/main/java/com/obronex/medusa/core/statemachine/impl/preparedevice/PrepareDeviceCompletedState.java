/*
 * Final state that reports the prepare-device outcome to the caller. ENTER stores the
 * StateMachineOutput and, if the status is SUCCESS, completes the key exchange as successful; any
 * status other than SUCCESS, DEVICE_DISCONNECTED or TXN_IDLE_TIMER_EXPIRED completes it as failed.
 * An external-device success, a disconnect and an idle-timer expiry send PREPARE_RESULT at once.
 * Other outcomes wait for a PREPARED_DEVICE_SUCCESS or PREPARED_DEVICE_FAILURE device event, which
 * reports using the stored output.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrepareDeviceCompletedState extends PrepareDeviceBaseState {
    private static final Logger LOGGER    = LoggerFactory.getLogger(PrepareDeviceCompletedState.class);
    /**
     * Set on ENTER and read by DEVICE handling, which relies on ENTER having run first.
     */
    StateMachineOutput          stateMachineOutput;

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                stateMachineOutput = (StateMachineOutput) event.getEventData();
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.iKeyExchange.complete(true);
                    if (DeviceHolder.getDevice().getDeviceClass().isExternalDevice()) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            // The external success result is the JSON
                            // {"success":true,"deviceSerial":…}. Any exception, including data
                            // that is not PrepareDeviceData, is only logged and no result is sent.
                            PrepareDeviceData data = (PrepareDeviceData) stateMachineOutput.getData();
                            resultObj.put("success", true);
                            resultObj.put("deviceSerial", data.getDeviceSerial());
                            fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT,
                                                  stateMachineOutput.getStatus(),
                                                  resultObj.toString());
                        } catch (Exception e) {
                            LOGGER.info("Exception: " + e.getMessage());
                        }
                    }
                } else if (stateMachineOutput.getStatus() == EzeStatus.DEVICE_DISCONNECTED) {
                    fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT, stateMachineOutput.getStatus(),
                                          stateMachineOutput.getData());
                } else if (stateMachineOutput.getStatus() == EzeStatus.TXN_IDLE_TIMER_EXPIRED) {
                    fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT, stateMachineOutput.getStatus(),
                                          stateMachineOutput.getData());
                } else {
                    // For all other failures the key exchange is closed as failed, and reporting
                    // waits for the device's prepared event.
                    fsm.iKeyExchange.complete(false);
                }
                break;
            case DEVICE:
                DeviceData deviceData = (DeviceData) event.getEventData();
                // Either device event triggers the report; the stored status, not the event type,
                // decides its content.
                if (deviceData.getDeviceEventType() == DeviceEventType.PREPARED_DEVICE_SUCCESS
                        || deviceData.getDeviceEventType() == DeviceEventType.PREPARED_DEVICE_FAILURE) {
                    if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                        // Prepare device succeeded, so the result carries the prepare device data as JSON
                            fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT,
                                                  EzeStatus.SUCCESS,
                                                  GsonUtils.getJsonStringForObject(stateMachineOutput
                                                          .getData()));
                    } else {
                        // Failure results pass the stored data as is, without JSON serialization.
                        fsm.sendCallBackEvent(EzeEvent.PREPARE_RESULT,
                                              stateMachineOutput.getStatus(),
                                              stateMachineOutput.getData());
                    }
                }
                break;
            default:
                break;
        }
    }

   
}
