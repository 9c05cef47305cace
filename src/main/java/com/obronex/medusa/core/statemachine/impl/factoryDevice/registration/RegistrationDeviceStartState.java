/*
 * Begins registration. On ENTER it requires a connected device, initialises that device's manager
 * with this state's listener and the current session's merchant name, and validates the configured
 * serial. It then asks the device for its serial and moves to the check-session state, which
 * handles the reply. While the machine is in this state, a disconnect or communication error from
 * the device ends the run as DEVICE_DISCONNECTED, and ABORT aborts it.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.utils.ObronexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationDeviceStartState extends RegistrationDeviceBaseState {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegistrationDeviceStartState.class);
    private static final String DEBUG_TAG = RegistrationDeviceStartState.class.getSimpleName();

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                EzeStatus status;
                // The null check must come first so getDeviceClass is not called on an absent
                // device.
                if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                    LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());
                    fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();
                    status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
                    // The result is compared with SUCCESS itself rather than through isSuccess, so
                    // any other status ends the run with that status.
                    if (!(status == EzeStatus.SUCCESS)) {
                        fsm.moveToFinalStateOnError(status);
                    } else {
                        // The configured serial must pass ObronexUtils.isLunhsAlgorithmValid
                        // before the device is asked for its serial; otherwise the run ends as
                        // INVALID_SERIAL_NUMBER.
                        if (!ObronexUtils.isLunhsAlgorithmValid(fsm.stateMachineData.getDeviceSerial())) {
                            fsm.moveToFinalStateOnError(EzeStatus.INVALID_SERIAL_NUMBER);
                            break;
                        }
                        LOGGER.info("Getting the device serial");
                        status = fsm.iDeviceManager.getSerial();
                        // A null or failed getSerial result is reported as DEV_NOT_CONNECTED, not
                        // as the status returned; only a success moves on to the check-session
                        // state.
                        if (status != null) {
                            if (!status.isSuccess()) {
                                fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                            } else {
                                fsm.makeTransition(fsm.pending, event);
                            }
                        } else {
                            fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                        }
                    }
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
                }
                break;
            case DEVICE:
                DeviceData deviceData = (DeviceData) event.getEventData();
                if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED
                        || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                    fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            default:
                break;

        }
    }

}
