/*
 * Final state of a wallet payment that reports only the status to the callback when entered, with
 * no result data.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class WalletPaymentTerminatedState extends WalletPaymentBaseState
{

    @Override
    public void handleEvent(StateMachineEvent event)
    {
        StateMachineOutput stateMachineOutput;
        switch (event.getEventType())
        {
            case ENTER:
                // The ENTER event must carry a StateMachineOutput; any other payload makes this
                // cast fail.
                stateMachineOutput = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), null);
                break;
            default:
                break;
        }
    }
}
