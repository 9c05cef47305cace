/*
 * Final state for the cash flow: on ENTER it reports the status from the StateMachineOutput as
 * TRANSACTION_RESULT with no data, and it ignores every other event.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class CashPaymentTerminatedState extends CashPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), null);
                break;
        }
    }
}
