package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class VpaAddressValidTerminatedState extends VpaAddressValidBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            // Reports the end result with no payload; the status is read from the output in the event data.
            case ENTER:
                fsm.sendCallBackEvent(EzeEvent.VPA_ADDRESS_VALID_RESULT, ((StateMachineOutput) event.getEventData()).getStatus(), null);
                break;
            default:
                break;
        }
    }
}
