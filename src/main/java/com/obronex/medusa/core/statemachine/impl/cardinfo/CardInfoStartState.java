/*
 * Starts a card-info flow by checking that a connected device is present, storing the device
 * class's card-info interface in the shared state data and initializing it with `deviceListener`.
 * It then asks the reader for its serial and, if that request succeeds, hands the same ENTER event
 * to the `pending` state. Any failed step ends the flow with that step's own status. Disconnect or
 * communication-error events end it as DEVICE_DISCONNECTED.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardInfoStartState extends CardInfoBaseState {
    private static final Logger LOGGER = LoggerFactory.getLogger(CardInfoStartState.class);
    private static final String DEBUG_TAG = "CardInfoStartState";

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                    LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());
                    fsm.stateMachineData.setCardInfoInterface(DeviceHolder.getDevice().getDeviceClass().getCardInfoInterface());
                    EzeStatus ezeStatus = fsm.stateMachineData.getCardInfoInterface().init(deviceListener);
                    // The break skips the serial request, so a reader that failed to initialize is
                    // never asked for it.
                    if (!ezeStatus.isSuccess()) {
                        fsm.moveToFinalStateOnError(ezeStatus);
                        break;
                    }
                    ezeStatus = fsm.stateMachineData.getCardInfoInterface().getSerial();
                    // Only the request's status is checked here; the serial itself is not read in
                    // this state.
                    if (ezeStatus.isSuccess()) {
                        fsm.makeTransition(fsm.pending, event);
                    } else {
                        fsm.moveToFinalStateOnError(ezeStatus);
                    }
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                }
                break;
            case DEVICE:
                DeviceData deviceData = (DeviceData) event.getEventData();
                if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                    fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
