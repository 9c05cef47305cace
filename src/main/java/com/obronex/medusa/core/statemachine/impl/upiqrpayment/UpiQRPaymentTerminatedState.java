package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class UpiQRPaymentTerminatedState extends UpiQRPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The status of the output in the event data is the result status, with no payload.
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, ((StateMachineOutput) event.getEventData()).getStatus(), null);
                break;
        }
    }
}
