package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;

public class UpiQRPaymentTerminatedState extends UpiQRPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The event data is passed as the result status, with no payload.
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, event.getEventData(), null);
                break;
        }
    }
}
