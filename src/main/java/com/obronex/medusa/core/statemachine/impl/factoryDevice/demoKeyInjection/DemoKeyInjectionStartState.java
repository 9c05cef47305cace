/*
 * Entry state that performs the demo key injection in one pass. On ENTER it checks that a device
 * is held and connected, then takes that device's manager and initialises it with the listener and
 * the current merchant name. It then asks the manager to inject the stored strings. Each failing
 * status ends the machine with that status, and success ends it with a message. A disconnect or
 * communication error device event, or an ABORT, also ends the machine.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.demoKeyInjection;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DemoKeyInjectionStartState extends DemoKeyInjectionBaseState {

    private static final String DEBUG_TAG = "DemoKeyInjectionStartState";
    private static final Logger LOGGER = LoggerFactory.getLogger(DemoKeyInjectionStartState.class);

    @Override
    public void handleEvent(StateMachineEvent event) {

        switch (event.getEventType()) {
        case ENTER:
                // Check if device is connected
                if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                    LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());

                    // Initialize the device
                    fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();

                    // The manager is stored on the machine before init is called, so the
                    // terminated state can abort it even when init fails.
                    EzeStatus status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance()
                            .getCurrentSession().getMerchantName());
                    // The break leaves the ENTER case, so no injection is attempted on a manager
                    // that failed to start.
                    if (!status.isSuccess()) {
                        fsm.moveToFinalStateOnError(status);
                        break;
                    }
                    // The three strings come from the data object filled by the machine's
                    // constructor.
                    status = fsm.iDeviceManager.demoKeyInject(fsm.statemachineData.getKsn(),fsm.statemachineData.getPinBDK(),
                    fsm.statemachineData.getDataBDK());
                    if (!status.isSuccess()) {
                        fsm.moveToFinalStateOnError(status);
                    }
                    else
                    {
                        // The message string is passed as the success data, along with the ENTER
                        // event type.
                        fsm.moveToFinalStateOnSuccess(event.getEventType(),"Demo Key Injection is Successful");
                    }
                } else {
                    // Reached when no device is held or the held device reports that it is not
                    // connected.
                    fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                }
            break;
        // Device events arrive through the base listener; device event types other than disconnect
        // and communication error are ignored in this state.
        case DEVICE:
            final DeviceData deviceData = (DeviceData) event.getEventData();
            if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED
                    || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                // disconnect device
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            }
            break;
        // ABORT ends the machine through the abort path, whatever step it is in.
        case ABORT:
            fsm.moveToFinalStateOnAbort();
            break;
        }

    }
}
