/*
 * Reports the print outcome on ENTER as a PRINT_RECEIPT callback built from the StateMachineOutput
 * it receives.
 */
package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class PrintReceiptCompletedState extends PrintReceiptBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {

            case ENTER: {
                // The ENTER payload must be a StateMachineOutput, or the cast fails. Both branches
                // forward the output's status and data, so a SUCCESS output yields a SUCCESS
                // callback carrying the printer's result object.
                StateMachineOutput data = (StateMachineOutput) event.getEventData();
                if (data.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.PRINT_RECEIPT, EzeStatus.SUCCESS, data.getData());
                } else {
                    fsm.sendCallBackEvent(EzeEvent.PRINT_RECEIPT, data.getStatus(), data.getData());
                }
                break;
            }
        }
    }


}
