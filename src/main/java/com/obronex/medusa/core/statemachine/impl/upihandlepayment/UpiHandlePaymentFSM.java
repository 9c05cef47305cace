/*
 * Builds the UPI handle-payment machine. The start state sends the pay request, and pending waits
 * for the response, a notification or the timer. Fetch checks the status on the server, and
 * completed or terminated report the result. All states share one UpiHandlePaymentData holding the
 * caller's input, the nonce and the server's transaction id. Calling init starts the flow.
 */
package com.obronex.medusa.core.statemachine.impl.upihandlepayment;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class UpiHandlePaymentFSM extends SimpleAPIStateMachine {

    /**
     * Declared here, while start, pending, completed and terminated are inherited. States move
     * into the status check through fsm.fetch.
     */
    protected State fetch;
    /**
     * Per-run data shared by the states: the start state fills in the nonce and the pending state
     * fills in the transaction id.
     */
    protected UpiHandlePaymentData stateMachineData;

    public UpiHandlePaymentFSM(EzeTransactionInput input,
                               EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {

        super(ezeCallback, sessionInfo);
        // Instantiate states...
        start = new UpiHandlePaymentStartState();
        pending = new UpiHandlePaymentPendingState();
        fetch = new UpiHandlePaymentFetchState();
        completed = new UpiHandlePaymentCompletedState();
        terminated = new UpiHandlePaymentTerminatedState();

        stateMachineData = new UpiHandlePaymentData();
        stateMachineData.setTransactionInput(input);

        // Add States to StateList...
        states.add(fetch);


        // Setup transitions...
        Transition t;
        // Pending can reach either completed or fetch on a NOTIFICATION. Which one happens depends
        // on whether the pending state calls makeTransition to fetch or a final-state method.
        t = new Transition(pending, completed, com.obronex.medusa.core.statemachine.EventType.NOTIFICATION);
        transitions.add(t);

        t = new Transition(pending, fetch, com.obronex.medusa.core.statemachine.EventType.NOTIFICATION);
        transitions.add(t);

        t = new Transition(pending, fetch, EventType.TIMER_EXPIRY);
        transitions.add(t);

        t = new Transition(pending, completed, com.obronex.medusa.core.statemachine.EventType.ENTER);
        transitions.add(t);

        t = new Transition(fetch, terminated, com.obronex.medusa.core.statemachine.EventType.ABORT);
        transitions.add(t);

        t = new Transition(fetch, completed, com.obronex.medusa.core.statemachine.EventType.API);
        transitions.add(t);

        t = new Transition(fetch, completed, EventType.ENTER);
        transitions.add(t);
    }

    @Override
    public EzeStatus init() {
        super.init();
        // Sent after super.init so the base setup is done first. The start state reacts to ENTER
        // by validating input and sending the pay request. SUCCESS is returned whatever that
        // handling produced.
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        return EzeStatus.SUCCESS;
    }

}
