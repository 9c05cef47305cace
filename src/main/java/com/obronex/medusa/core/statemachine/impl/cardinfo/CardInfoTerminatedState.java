/*
 * Final state of the card-info flow. On ENTER it takes the outcome's status, aborts the reader if
 * one is set, and reports that status to the caller as a GET_CARD_INFO event. A later disconnect
 * or communication error sends the same status again.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class CardInfoTerminatedState extends CardInfoBaseState {
    /**
     * Set on ENTER and reused for device events that arrive afterwards; before ENTER it is null,
     * so a device event at that point would send a null status.
     */
    EzeStatus status;
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput output = (StateMachineOutput) event.getEventData();
                status = output.getStatus();
                // The reader, if one was set, is aborted before the final status is reported to the caller.
                if (fsm.stateMachineData.getCardInfoInterface() != null) {
                    fsm.stateMachineData.getCardInfoInterface().abort();
                }
                fsm.sendCallBackEvent(EzeEvent.GET_CARD_INFO, output.getStatus(), null);
                break;
            case DEVICE:
                DeviceData deviceData = (DeviceData) event.getEventData();
                if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED) {
                    fsm.sendCallBackEvent(EzeEvent.GET_CARD_INFO, status, null);
                }
                break;
        }
    }
}
