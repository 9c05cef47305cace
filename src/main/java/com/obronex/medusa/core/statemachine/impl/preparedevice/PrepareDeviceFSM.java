/*
 * Prepares a connected device in steps and reports progress and the result through the callback.
 * init() binds the device manager and key-exchange interfaces to the shared deviceListener, then
 * fires ENTER into the machine. The start state moves to pending on ENTER; initSession and
 * keyExchange then alternate between server calls and device operations until completed, and ABORT
 * leads to terminated. The states reach shared data through fsm: stateMachineData for the device
 * serial, and iKeyExchange for device key operations. The states call iKeyExchange without a null
 * check, so events must only flow after init() has set it.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.DeviceStateMachine;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.device.action.keyexchange.IKeyExchange;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

public class PrepareDeviceFSM extends DeviceStateMachine {

    /**
     * Public so the state classes can pass them to fsm.makeTransition when they advance.
     */
    public State                     initSession       = new PrepareDeviceInitSessionState();
    public State                     keyExchange       = new PrepareDeviceKeyExchangeState();

    protected PrepareDeviceData      stateMachineData;
    protected IKeyExchange           iKeyExchange;
    protected IDeviceManager         iDeviceManager;

    public PrepareDeviceFSM(EzeCallback callback, EzeSessionInfo sessionInfo) {
        super(callback, sessionInfo);

        // The four standard slots are inherited and only filled here; only the two extra states
        // are added to states explicitly.
        start     = new PrepareDeviceStartState();
        pending   = new PrepareDeviceCheckSessionState();
        completed = new PrepareDeviceCompletedState();
        terminated = new PrepareDeviceTerminatedState();
        states.add(initSession);
        states.add(keyExchange);

        // Each entry allows one source-to-target move on one event type, so the same pair repeats
        // for each type. For example, initSession may reach completed on DEVICE, ENTER or API.
        transitions.add(new Transition(pending, initSession, EventType.DEVICE));
        transitions.add(new Transition(pending, initSession, EventType.API));
        transitions.add(new Transition(pending, keyExchange, EventType.API));
        // In this table ABORT is the only event type that leads to terminated, from either
        // initSession or keyExchange.
        transitions.add(new Transition(initSession, terminated, EventType.ABORT));
        transitions.add(new Transition(initSession, keyExchange, EventType.DEVICE));
        transitions.add(new Transition(initSession, keyExchange, EventType.API));

        transitions.add(new Transition(initSession, completed, EventType.DEVICE));
        transitions.add(new Transition(initSession, completed, EventType.ENTER));
        transitions.add(new Transition(initSession, completed, EventType.API));
        transitions.add(new Transition(keyExchange, terminated, EventType.ABORT));
        transitions.add(new Transition(keyExchange, completed, EventType.API));
        transitions.add(new Transition(keyExchange, completed, EventType.DEVICE));
        transitions.add(new Transition(keyExchange, completed, EventType.ENTER));

        // The state classes read the device serial from this object when they build server
        // requests.
        stateMachineData = new PrepareDeviceData();
    }

    @Override
    public EzeStatus init() {
        // Base initialisation runs before the device lookup, whatever the lookup returns.
        super.init();
        Device device = DeviceHolder.getDevice();
        // With no device held, init returns before ENTER is fired, so no state ever runs.
        if (device == null) {
            return EzeStatus.DEV_NOT_CONNECTED;
        }
        iDeviceManager = device.getDeviceClass().getDeviceManagerInterface();
        iDeviceManager.init(deviceListener,null);
        iKeyExchange = DeviceHolder.getDevice().getDeviceClass().getKeyExchangeInterface();
        if (iKeyExchange != null) {
            // The merchant name of the current session is passed to the key-exchange setup.
            EzeStatus initResponse = iKeyExchange.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
            // NOT_SUPPORTED is accepted like SUCCESS, so the machine still starts. Any other
            // status is returned to the caller without firing ENTER.
            if (initResponse == EzeStatus.SUCCESS || initResponse == EzeStatus.NOT_SUPPORTED) {
                // ENTER is the event that starts the state machine once both interfaces are set.
                StateMachineEvent enterEvent = new StateMachineEvent();
                enterEvent.setEventType(EventType.ENTER);
                handleEvent(enterEvent);
            } else {
                return initResponse;
            }
        } else {
            // A device whose class provides no key-exchange interface is also reported as
            // DEV_NOT_CONNECTED.
            return EzeStatus.DEV_NOT_CONNECTED;
        }
        return EzeStatus.SUCCESS;
    }

}
