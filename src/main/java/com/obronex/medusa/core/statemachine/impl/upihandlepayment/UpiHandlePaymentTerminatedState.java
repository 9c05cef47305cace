package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class UpiHandlePaymentTerminatedState extends UpiHandlePaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
            case ENTER:
                // The output in the event data carries the status; no result data is sent.
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, ((StateMachineOutput) event.getEventData()).getStatus(), null);
                break;

        }
    }


}
