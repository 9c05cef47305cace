/*
 * Assembles the QR code payment state machine. The base start, pending, completed and terminated
 * states are replaced with QR-specific ones, and an extra fetch state is registered. The added
 * transitions let pending move to fetch on a notification or timer expiry. They let fetch end in
 * completed on API, notification or enter, or in terminated on abort. Shared QRCodePaymentData
 * holds the caller's transaction input, which the states read through their fsm reference. init
 * runs the base setup and then feeds an ENTER event into the machine.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class QrCodePaymentFSM extends SimpleAPIStateMachine {
    /**
     * Per-run data read by the states; it is created in the constructor and seeded with the
     * caller's transaction input.
     */
    protected QRCodePaymentData stateMachineData;
    public State                fetch;

    public QrCodePaymentFSM(EzeTransactionInput transactionInput, EzeCallback callback, EzeSessionInfo sessionInfo) {
        super(callback, sessionInfo);
        this.fetch = new QrCodePaymentFetchState();
        this.start = new QRCodePaymentStartState();
        this.pending = new QRCodePaymentPendingState();
        this.completed = new QRCodePaymentCompletedState();
        this.terminated = new QRCodePaymentTerminatedState();
        stateMachineData = new QRCodePaymentData();
        stateMachineData.setTransactionInput(transactionInput);
        states.add(fetch);
        transitions.add(new Transition(pending, fetch, EventType.NOTIFICATION));
        transitions.add(new Transition(pending, completed, EventType.NOTIFICATION));
        transitions.add(new Transition(pending, fetch, EventType.TIMER_EXPIRY));
        transitions.add(new Transition(fetch, terminated, EventType.ABORT));
        transitions.add(new Transition(fetch, completed, EventType.API));
        transitions.add(new Transition(fetch, completed, EventType.NOTIFICATION));
        transitions.add(new Transition(fetch, completed, EventType.ENTER));
    }

    public EzeStatus init() {
        super.init();
        StateMachineEvent event = new StateMachineEvent();
        event.setEventType(EventType.ENTER);
        handleEvent(event);
        return EzeStatus.SUCCESS;
    }

}
