/*
 * State machine that runs one firmware upgrade on the currently held device. The constructor wires
 * its four states and stores the image and serial in a FirmwareUpgradeDeviceData. init registers
 * the single start-to-pending transition on DEVICE events and then drives an ENTER event into the
 * start state, which performs the battery check and launches the upgrade. close puts any previous
 * machine back into the session.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

public class FirmwareUpgradeFSM extends SimpleAPIStateMachine {


    /**
     * Assigned by the start state once it finds a connected device, not by this class.
     */
    protected IDeviceManager iDeviceManager;
    protected FirmwareUpgradeDeviceData stateMachineData;

    public FirmwareUpgradeFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo, byte[] data,String deviceSerialNo) {
        super(ezeCallback, sessionInfo);
        start = new FirmwareUpgradeStartState();
        pending = new FirmwareUpgradeProcessingState();
        completed = new FirmwareUpgradeCompletedState();
        terminated = new FirmwareUpgradeTerminatedState();
        this.stateMachineData = new FirmwareUpgradeDeviceData();
        stateMachineData.setUpgradeData(data);
        if(deviceSerialNo!=null){
            stateMachineData.setDeviceSerial(deviceSerialNo);
        }
    }

    @Override
    public EzeStatus init() {
        super.init();
        // Registered before the ENTER event is handled, so it is already in place for any DEVICE
        // event the start state triggers.
        transitions.add(new Transition(start, pending, EventType.DEVICE));
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        // init returns SUCCESS whatever the start state decides; failures reach the client through
        // callbacks instead.
        this.handleEvent(initEvent);
        return EzeStatus.SUCCESS;
    }

    @Override
    public void close() {
        super.close();
        if (this.prevFSM != null) {
            // The previous machine is stored under the current session's auth token. prevFSM is
            // then cleared, so a second close does not store it again.
            EzeSessionInfo sessionInfo = SessionManager.getInstance().getCurrentSession();
            SessionManager.getInstance().putFSM(sessionInfo.getAuthToken(), prevFSM);
            prevFSM = null;
        }
    }
}
