/*
 * Base class for every card payment state. setFsm binds the state to its CardPaymentFSM and builds
 * a device listener that wraps each DeviceData in a DEVICE event and feeds it to the machine.
 * sendReversalRequest is a shared helper that clears the stored transaction keys and sends a
 * CHECK_STATUS request. setFsm must run before deviceListener or sendReversalRequest is used,
 * because both depend on the machine it supplies.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.CheckStatusRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;

public abstract class CardPaymentBaseState extends State {
    protected CardPaymentFSM fsm;
    protected IDeviceListener deviceListener;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast throws ClassCastException if the machine given is not a CardPaymentFSM.
        this.fsm = (CardPaymentFSM) fsm;
        // A new listener is made on each setFsm call. Inside it, fsm means the method parameter,
        // which hides the field, so events go to the machine passed in here.
        deviceListener = new IDeviceListener() {
            @Override
            public void handleEvent(DeviceData eventData) {
                // Dispatch runs inside the listener, so a failing state transition surfaces here
                // rather than in the device code that called handleEvent.
                try {
                    StateMachineEvent fsmEvent = new StateMachineEvent();
                    fsmEvent.setEventType(EventType.DEVICE);
                    fsmEvent.setEventData(eventData);
                    fsm.sendEventToFSM(fsmEvent);
                } catch (Exception e) {
                    // Any exception while dispatching ends the machine with APP_INTERNAL_ERROR
                    // instead of propagating to the caller of the listener.
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        };
    }

    /**
     * Sends a reversal (check status) request for a chip card transaction that has a nonce,
     * clearing the stored TC data, nonce and P2P request id first.
     *
     * @param appError      the app error reported with the request
     * @param fireAndForget whether the request is sent without waiting for a response
     */
    public void sendReversalRequest(String appError, boolean fireAndForget) {
        // Only a chip card transaction that already holds a nonce is reversed. In every other case
        // the method does nothing at all, including no storage cleanup.
        if (fsm.stateMachineData.cardType == CardType.CHIP_CARD && fsm.stateMachineData.getNonce() != null) {
            CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
            MedusaDiagnostics.getInstance().insertEvent("CurrNnce", fsm.stateMachineData.getNonce());
            checkStatusRequest.setNonce(fsm.stateMachineData.getNonce());
            checkStatusRequest.setP2pRequestId(fsm.stateMachineData.input.getP2pRequestId());
            checkStatusRequest.setAppError(appError);

            // Assumes a current session exists. Its auth token is the key for all three removals
            // below.
            String authToken = SessionManager.getInstance().getCurrentSession().getAuthToken();

            // Stored TC data, nonce and P2P request id are removed before the request is sent,
            // whatever the send later returns. The nonce still travels in checkStatusRequest and
            // stays in stateMachineData.
            MedusaConfig.resolve(ITCDataStorage.class).removeTCData(authToken, fsm.stateMachineData.getNonce());
            MedusaConfig.resolve(INonceStorage.class).removeNonce(authToken);
            MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(authToken);

            // With fireAndForget the request goes through sendDataToServerAndForget. Otherwise it
            // goes through sendDataToServer.
            if (fireAndForget)
                fsm.sendDataToServerAndForget(APIType.CHECK_STATUS, checkStatusRequest);
            else
                fsm.sendDataToServer(APIType.CHECK_STATUS, checkStatusRequest);

        }
    }

}
