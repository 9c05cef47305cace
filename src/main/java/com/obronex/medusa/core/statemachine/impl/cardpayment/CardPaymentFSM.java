/*
 * Runs one card payment as a state machine. The constructor builds the card payment states and the
 * transition table, and adds EMI or IBD option states depending on the transaction input. init
 * checks that a device is connected, obtains its card payment interface and initialises it with
 * the machine's device listener. Only after that does it send the ENTER event that starts the
 * flow. Several transitions share a source state and an event, so the event alone does not fix the
 * target.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import static com.obronex.medusa.core.statemachine.EventType.ABORT;
import static com.obronex.medusa.core.statemachine.EventType.API;
import static com.obronex.medusa.core.statemachine.EventType.DEVICE;
import static com.obronex.medusa.core.statemachine.EventType.ENTER;
import static com.obronex.medusa.core.statemachine.EventType.TIMER_EXPIRY;
import static com.obronex.medusa.core.statemachine.EventType.UI;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.DeviceStateMachine;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.device.action.payment.ICardPayment;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzePreFetchType;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;

public class CardPaymentFSM extends DeviceStateMachine {
    protected ICardPayment cardPaymentInterface;
    protected CardPaymentData stateMachineData;
    protected IDeviceManager iDeviceManager;

    /**
     * All five states are always constructed, but fetchEMIOptions and fetchIBDOptions join the
     * states list only for matching input.
     */
    State txnMode, pendingDeviceApproval, pendingTCUpload, fetchEMIOptions, fetchIBDOptions;

    public CardPaymentFSM(EzeTransactionInput input, EzeCallback callback, EzeSessionInfo sessionInfo) {
        super(callback, sessionInfo);

        txnMode = new CardPaymentStateTxnMode();
        pendingDeviceApproval = new CardPaymentStatePendingDeviceApproval();
        pendingTCUpload = new CardPaymentStatePendingTCUpload();
        fetchEMIOptions = new CardPaymentStateFetchEMIOptions();
        fetchIBDOptions = new CardPaymentStateFetchIBDOptions();

        // start, pending, completed and terminated are inherited fields, filled here with card
        // payment specific states.
        start = new CardPaymentStateStart();
        pending = new CardPaymentStatePendingApproval();
        completed = new CardPaymentStateCompleted();
        terminated = new CardPaymentStateTerminated();

        states.add(txnMode);
        states.add(pendingDeviceApproval);
        states.add(pendingTCUpload);

        // For EMI, add EMI states and transitions; otherwise add IBD ones when IBD is pre-fetched.
        if (input.getType() == EzeTxnType.TXN_BRAND_EMI || input.getType() == EzeTxnType.TXN_EMI) {
            states.add(fetchEMIOptions);
            transitions.add(new Transition(txnMode, fetchEMIOptions, DEVICE));
            transitions.add(new Transition(fetchEMIOptions, txnMode, UI));
            // DEVICE, ENTER and API events move to completed, ABORT to terminated.
            transitions.add(new Transition(fetchEMIOptions, completed, DEVICE));
            transitions.add(new Transition(fetchEMIOptions, completed, ENTER));
            transitions.add(new Transition(fetchEMIOptions, completed, API));
            transitions.add(new Transition(fetchEMIOptions, terminated, ABORT));
        } else if (input.getPreFetchType() == EzePreFetchType.NORMAL_IBD ||
                input.getPreFetchType() == EzePreFetchType.BRAND_IBD) {
            // Reached only for non-EMI input with NORMAL_IBD or BRAND_IBD pre-fetch.
            states.add(fetchIBDOptions);
            transitions.add(new Transition(txnMode, fetchIBDOptions, DEVICE));
            transitions.add(new Transition(fetchIBDOptions, txnMode, UI));
            // Unlike the EMI state, the IBD state can also return to txnMode on an API event,
            // besides going to completed.
            transitions.add(new Transition(fetchIBDOptions, txnMode, API));
            transitions.add(new Transition(fetchIBDOptions, completed, DEVICE));
            transitions.add(new Transition(fetchIBDOptions, completed, ENTER));
            transitions.add(new Transition(fetchIBDOptions, completed, API));
            transitions.add(new Transition(fetchIBDOptions, terminated, ABORT));
        }

        //From Start
        transitions.add(new Transition(start, txnMode, DEVICE));
        transitions.add(new Transition(start, txnMode, ENTER));
        // From start, a DEVICE event can lead either to txnMode or straight to completed.
        transitions.add(new Transition(start, completed, DEVICE));

        //From Txn Mode
        transitions.add(new Transition(txnMode, terminated, ABORT));
        // From txnMode a DEVICE event has several targets: pending, completed and, when added
        // above, a fetch-options state.
        transitions.add(new Transition(txnMode, pending, DEVICE));
        transitions.add(new Transition(txnMode, completed, DEVICE));
        transitions.add(new Transition(txnMode, completed, ENTER));
        transitions.add(new Transition(txnMode, completed, API));

        //From Pending Approval
        transitions.add(new Transition(pending, terminated, ABORT));
        // API, DEVICE, ABORT and TIMER_EXPIRY all lead from pending to pendingDeviceApproval.
        // ABORT is also listed towards terminated.
        transitions.add(new Transition(pending, pendingDeviceApproval, API));
        transitions.add(new Transition(pending, pendingDeviceApproval, DEVICE));
        transitions.add(new Transition(pending, pendingDeviceApproval, ABORT));
        transitions.add(new Transition(pending, pendingDeviceApproval, TIMER_EXPIRY));
        transitions.add(new Transition(pending, completed, API));
        transitions.add(new Transition(pending, completed, ENTER));
        transitions.add(new Transition(txnMode, completed, DEVICE));
        // A DEVICE event can also take pending back to txnMode.
        transitions.add(new Transition(pending, txnMode, DEVICE));

        //From Pending Device Approval
        transitions.add(new Transition(pendingDeviceApproval, terminated, ABORT));
        transitions.add(new Transition(pendingDeviceApproval, completed, API));
        transitions.add(new Transition(pendingDeviceApproval, completed, ENTER));
        transitions.add(new Transition(pendingDeviceApproval, txnMode, DEVICE));
        // pendingTCUpload can be reached only from here, on a DEVICE event.
        transitions.add(new Transition(pendingDeviceApproval, pendingTCUpload, DEVICE));
        transitions.add(new Transition(pendingDeviceApproval, completed, DEVICE));
        // ABORT here is listed towards both terminated and completed.
        transitions.add(new Transition(pendingDeviceApproval, completed, ABORT));

        //From Pending TC Upload
        transitions.add(new Transition(pendingTCUpload, terminated, ABORT));
        // pendingTCUpload can leave only to completed on API or ENTER, or to terminated on ABORT.
        transitions.add(new Transition(pendingTCUpload, completed, API));
        transitions.add(new Transition(pendingTCUpload, completed, ENTER));


        // Created after the transition table. The input is stored so that states can read it
        // through stateMachineData.
        stateMachineData = new CardPaymentData();
        stateMachineData.setInput(input);

    }

    /**
     * Returns SUCCESS only when a device is present, exposes a card payment interface, and that
     * interface initialises successfully. In that case the ENTER event has been handed to
     * handleEvent before returning.
     */
    @Override
    public EzeStatus init() {
        super.init();
        // super.init() has already run even when this returns DEV_NOT_CONNECTED.
        if (DeviceHolder.getDevice() == null) {
            return EzeStatus.DEV_NOT_CONNECTED;
        }

        cardPaymentInterface = DeviceHolder.getDevice().getDeviceClass().getCardPaymentInterface();

        if (cardPaymentInterface != null) {
            // A failing status from the device's init is returned unchanged, and ENTER is not
            // sent.
            EzeStatus status = cardPaymentInterface.init(deviceListener);
            if (status != EzeStatus.SUCCESS) {
                return status;
            }

            StateMachineEvent stateMachineEvent = new StateMachineEvent();
            stateMachineEvent.setEventType(EventType.ENTER);
            handleEvent(stateMachineEvent);
        } else {
            // A device without a card payment interface is reported the same way as no device.
            return EzeStatus.DEV_NOT_CONNECTED;
        }
        return EzeStatus.SUCCESS;
    }


}
