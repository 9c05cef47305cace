/*
 * Wallet payment state machine. The constructor places the start, pending, completed and
 * terminated states into the base machine's slots and wraps the caller's input in a fresh
 * WalletPaymentData. init then fires an ENTER event through handleEvent so the flow can begin.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class WalletPaymentFSM extends SimpleAPIStateMachine
{
    /**
     * States read and write this typed field directly as fsm.stateMachineData.
     */
    protected WalletPaymentData stateMachineData;


    public WalletPaymentFSM(EzeTransactionInput transactionInput, EzeCallback ezeCallback, EzeSessionInfo sessionInfo)
    {
        super(ezeCallback, sessionInfo);
        start = new WalletPaymentStartState();
        pending = new WalletPaymentPendingState();
        completed = new WalletPaymentCompletedState();
        terminated = new WalletPaymentTerminatedState();
        stateMachineData = new WalletPaymentData();
        stateMachineData.setTransactionInput(transactionInput);

    }


    @Override
    public EzeStatus init()
    {
        super.init();
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(EventType.ENTER);
        // init returns SUCCESS once this event is handled; outcomes of the payment itself reach
        // the caller through the callback.
        handleEvent(stateMachineEvent);
        return EzeStatus.SUCCESS;
    }

}
