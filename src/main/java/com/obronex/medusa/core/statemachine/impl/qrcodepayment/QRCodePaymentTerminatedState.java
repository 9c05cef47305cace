/*
 * On entering the terminated state, reports the outcome to the caller as a TRANSACTION_RESULT
 * callback that carries only the status from the StateMachineOutput and no data payload.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class QRCodePaymentTerminatedState extends QRCodePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The ENTER event for this state must carry a StateMachineOutput as its data.
                StateMachineOutput output = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, output.getStatus(), null);
                break;
            default:
                break;
        }
    }
}
