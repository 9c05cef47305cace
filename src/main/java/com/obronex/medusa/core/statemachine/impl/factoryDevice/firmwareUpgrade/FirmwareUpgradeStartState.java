/*
 * First state of a firmware upgrade. On ENTER it checks that a connected device is held, records
 * that device's manager in the machine and gates on battery voltage by device type. It then starts
 * the update with the stored image and a listener that turns progress into notifications, and a
 * pass or a disconnect into a final state. DEVICE events stop the idle timer and end the machine
 * on a disconnect or communication error. ABORT ends the machine as aborted.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeStartState extends FirmwareUpgradeBaseState {


    private static final String DEBUG_TAG = "FirmwareUpgradeStartState";
    private static final Logger LOGGER = LoggerFactory.getLogger(FirmwareUpgradeStartState.class);
    @Override
    public void handleEvent(StateMachineEvent event) {
        LOGGER.info("State is: " + event.getEventType());
        switch (event.getEventType()) {

            case ENTER:
                // Without a held, connected device the machine ends with DEV_NOT_CONNECTED, and
                // iDeviceManager stays unset.
                if(DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()){
                    LOGGER.info("Identified device type as"+DeviceHolder.getDevice().getType());
                    // Stored on the machine so the terminated state can abort an update that is
                    // already running.
                    fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();
                    // The reading is fetched once and compared against the per-type thresholds
                    // below.
                    int batteryStatus = DeviceHolder.getDevice().getDeviceClass().getBatteryVoltage().getVoltage();
                    // Thresholds depend on device type, matched case-insensitively. For D180, a
                    // negative reading means disconnected and below 2 means low battery. For
                    // OBRONEX, 24 fails and 25 proceeds. Any other type counts as disconnected.
                    if(DeviceHolder.getDevice().getType().equalsIgnoreCase("D180")){
                        if (batteryStatus < 0)
                        {
                        fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                        // Each break leaves the switch after the machine has been moved to its
                        // error final state, so updateFirmware is never called.
                        break;
                        }
                        if (batteryStatus < 2){
                        fsm.moveToFinalStateOnError(EzeStatus.BATTERY_NA);
                        break;
                        }
                    }else if(DeviceHolder.getDevice().getType().equalsIgnoreCase("OBRONEX")) {
                        if (batteryStatus < 25)
                        {
                            fsm.moveToFinalStateOnError(EzeStatus.BATTERY_NA);
                            break;
                        }
                    }else{
                        fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                        break;
                    }
                    // Reached only when the type and battery checks passed; the image comes from
                    // the data stored by the machine's constructor.
                    fsm.iDeviceManager.updateFirmware(new IDeviceListener() {
                        @Override
                        public void handleEvent(DeviceData deviceData) {
                            // Progress events are forwarded as FIRMWARE_UPGRADE_PROGRESS
                            // notifications with their raw data. Device event types other than the
                            // three checked are ignored.
                            if(deviceData.getDeviceEventType() == DeviceEventType.UPGRADING_FIRMWARE){
                                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FIRMWARE_UPGRADE_PROGRESS, deviceData.getData());
                            }else if(deviceData.getDeviceEventType() == DeviceEventType.FW_UPGRADE_PASS){
                                // event is the ENTER event captured from the enclosing call, so
                                // ENTER is what gets passed as the event type, together with null
                                // data.
                                fsm.moveToFinalStateOnSuccess(event.getEventType(),null);
                            }else if(deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED){
                                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                            }
                        }
                    },fsm.stateMachineData.getUpgradeData(),null);
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                }
                break;

            case DEVICE: {
                // Every device event stops the TRANSACTION_IDLE timer before it is inspected.
                fsm.stopTimer(TimerType.TRANSACTION_IDLE);
                DeviceData deviceData = (DeviceData) event.getEventData();
                // A disconnect and a communication error both end with DEVICE_DISCONNECTED; other
                // device event types leave the state unchanged.
                if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                    fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                }
            }
            break;
            case ABORT:
                // Among these state handlers only this one reacts to ABORT; the pending and final
                // states ignore it.
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
