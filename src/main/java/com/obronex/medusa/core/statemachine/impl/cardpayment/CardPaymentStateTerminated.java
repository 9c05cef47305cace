/*
 * Final state of a card payment. On ENTER it reports the status from the StateMachineOutput to the
 * caller as TRANSACTION_RESULT and aborts the card interface. It keeps that status so that a later
 * device communication error or disconnect sends the same result again.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class CardPaymentStateTerminated extends CardPaymentBaseState {

    /**
     * Set on ENTER and repeated by the DEVICE branch; it is still null if a DEVICE event arrives
     * before ENTER.
     */
    EzeStatus status;

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                status = stateMachineOutput.getStatus();
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), null);
                fsm.cardPaymentInterface.abort();
                break;
            case DEVICE:
                DeviceData deviceData = (DeviceData) event.getEventData();
                if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR
                        || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED) {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, status, null);
                }
                break;
        }
    }
}
