/*
 * Print-receipt machine. The constructor wires the start, processing, completed and terminated
 * states and stores the image and text to print. init then registers the transitions and fires the
 * first ENTER. The start state checks the device and initialises the printer, then processing
 * checks the battery and prints.
 */
package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class PrintReceiptFSM extends SimpleAPIStateMachine {

    /**
     * The processing state reads the image to print from here.
     */
    PrintReceiptData stateMachineData;

    public PrintReceiptFSM(EzeImage ezeImage, String data, EzeCallback ezeCallback, EzeSessionInfo ezeSessionInfo) {
        super(ezeCallback, ezeSessionInfo);
        start = new PrintReceiptStartState();
        pending = new PrintReceiptProcessingState();
        completed = new PrintReceiptCompletedState();
        terminated = new PrintReceiptTerminatedState();
        stateMachineData = new PrintReceiptData();
        stateMachineData.setImage(ezeImage);
        stateMachineData.setText(data);
    }

    @Override
    public EzeStatus init() {
        super.init();
        // The ENTER event below is dispatched only after both transitions are registered, because
        // handling it can already move the machine from start to processing.
        transitions.add(new Transition(start, pending, EventType.DEVICE));
        transitions.add(new Transition(pending, completed, EventType.DEVICE));
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(EventType.ENTER);
        handleEvent(stateMachineEvent);
        // SUCCESS is returned whatever the first ENTER produced. Errors reach the caller through
        // the callback instead.
        return EzeStatus.SUCCESS;
    }



}
