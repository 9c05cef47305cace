/*
 * Cash payment machine whose constructor wires the start, pending, completed and terminated states
 * and stores the input in its data. init runs the base set-up, then feeds an ENTER event to
 * handleEvent, which starts the flow. init returns SUCCESS in every case, so the result reaches
 * the caller only through the callback.
 */
package com.obronex.medusa.core.statemachine.impl.cashpayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class CashPaymentFSM extends SimpleAPIStateMachine {

    protected CashPaymentData stateMachineData;

    public CashPaymentFSM(EzeTransactionInput input, EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new CashPaymentStartState();
        pending = new CashPaymentPendingState();
        completed = new CashPaymentCompletedState();
        terminated = new CashPaymentTerminatedState();
        stateMachineData = new CashPaymentData();
        stateMachineData.setTransactionInput(input);
    }


    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        return EzeStatus.SUCCESS;
    }
}
