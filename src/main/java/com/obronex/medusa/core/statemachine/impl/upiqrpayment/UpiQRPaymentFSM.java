/*
 * Wires the UPI QR payment flow. The start state sends the pay request and moves to pending, and
 * pending announces the QR and moves to qrShown. qrShown waits for a notification or timer expiry
 * and then moves to fetch for a status check; the flow ends in completed or terminated. All states
 * share one UpiQRPaymentData instance and reach each other through this machine's fields. init
 * runs the base initialisation, then feeds an ENTER event through handleEvent to begin the flow.
 */
package com.obronex.medusa.core.statemachine.impl.upiqrpayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class UpiQRPaymentFSM extends SimpleAPIStateMachine{

    protected UpiQRPaymentData stateMachineData;

    protected State fetch;
    protected State qrShown;

    public UpiQRPaymentFSM(EzeTransactionInput transactionInput, EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new UpiQRPaymentStartState();
        pending = new UpiQRPaymentPendingState();
        fetch = new UpiQRPaymentFetchState();
        qrShown = new UpiQRShownState();
        completed = new UpiQRPaymentCompletedState();
        terminated = new UpiQRPaymentTerminatedState();

        stateMachineData = new UpiQRPaymentData();
        stateMachineData.setTransactionInput(transactionInput);

        // fetch and qrShown are declared in this class rather than inherited, so this machine
        // registers them itself.
        states.add(fetch);
        states.add(qrShown);

        // Each Transition names a source state, a target state and a triggering event type.
        // Pending reaches qrShown on an API response or notification, and reaches completed on
        // ENTER.
        transitions.add(new Transition(pending, qrShown, EventType.NOTIFICATION));
        transitions.add(new Transition(pending, qrShown, EventType.API));
        transitions.add(new Transition(pending, completed, EventType.ENTER));

        // From qrShown, a notification or timer expiry leads to fetch, which carries the status
        // check, and ABORT leads to terminated.
        transitions.add(new Transition(qrShown, fetch, EventType.NOTIFICATION));
        transitions.add(new Transition(qrShown, fetch, EventType.TIMER_EXPIRY));
        transitions.add(new Transition(qrShown, terminated, EventType.ABORT));
        transitions.add(new Transition(qrShown, completed, EventType.NOTIFICATION));
        transitions.add(new Transition(qrShown, completed, EventType.API));
        transitions.add(new Transition(qrShown, completed, EventType.ENTER));

        // Exits from fetch lead to terminated on ABORT and to completed on an API response or
        // ENTER; none of these lead back to qrShown.
        transitions.add(new Transition(fetch, terminated, EventType.ABORT));
        transitions.add(new Transition(fetch, completed, EventType.API));
        transitions.add(new Transition(fetch, completed, EventType.ENTER));

    }

    /**
     * Returns SUCCESS whatever the first ENTER produces; an invalid amount found by the start
     * state is reported through the machine's final states instead.
     */
    @Override
    public EzeStatus init() {
        super.init();
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(EventType.ENTER);
        handleEvent(stateMachineEvent);
        return EzeStatus.SUCCESS;
    }
}
