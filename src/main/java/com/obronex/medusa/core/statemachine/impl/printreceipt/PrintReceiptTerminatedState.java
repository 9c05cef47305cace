/*
 * On ENTER, reports the StateMachineOutput's status as a PRINT_RECEIPT callback, always with null
 * data. All other events are ignored.
 */
package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class PrintReceiptTerminatedState extends PrintReceiptBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput data = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(EzeEvent.PRINT_RECEIPT, data.getStatus(), null);
        }
    }

}
