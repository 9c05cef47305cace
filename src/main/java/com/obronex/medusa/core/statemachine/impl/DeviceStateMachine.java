/*
 * Abstract SimpleAPIStateMachine subclass that feeds device callbacks into the machine. Its
 * deviceListener restarts the transaction idle timer on each device event, wraps the DeviceData in
 * a DEVICE StateMachineEvent and passes it to sendEventToFSM. Any exception on that path ends the
 * machine through moveToFinalStateOnError with APP_INTERNAL_ERROR.
 */
package com.obronex.medusa.core.statemachine.impl;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DeviceStateMachine extends SimpleAPIStateMachine {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceStateMachine.class);


    public DeviceStateMachine(EzeCallback ezeCallback, EzeSessionInfo ezeSessionInfo) {
        super(ezeCallback, ezeSessionInfo);
    }

    /**
     * As an instance field initializer this runs only after the SimpleAPIStateMachine constructor
     * returns, so code running inside that constructor sees null here.
     */
    protected IDeviceListener deviceListener = new IDeviceListener() {
        @Override
        public void handleEvent(DeviceData deviceData) {
            try {
                // A device event arrived, so reset the idle timer.
                startTimer(TimerType.TRANSACTION_IDLE);
                LOGGER.info("handleEvent:currentState: " + currentState + ":DeviceData event: " + deviceData.getDeviceEventType()
                        + ":currentState = " + currentState);
                StateMachineEvent sme = new StateMachineEvent();
                sme.setEventType(EventType.DEVICE);
                sme.setEventData(deviceData);
                sendEventToFSM(sme);
            } catch (Exception e) {
                // Catches failures from the timer, the log line (a null deviceData throws there)
                // and sendEventToFSM alike, so no exception reaches the device side.
                moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
            }
        }
    };

}
