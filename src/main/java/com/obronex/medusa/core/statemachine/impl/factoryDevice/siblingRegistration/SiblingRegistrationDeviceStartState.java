/*
 * Initial state. On ENTER it checks for a connected device, then initialises that device's manager
 * with the shared listener and the current session's merchant name. It then asks the manager for
 * the serial and moves to pending when the request succeeds. The serial itself arrives later as a
 * device event, which the pending state handles.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiblingRegistrationDeviceStartState extends SiblingRegistrationDeviceBaseState {

	private static final Logger LOGGER = LoggerFactory.getLogger(SiblingRegistrationDeviceStartState.class);

	@Override
	public void handleEvent(StateMachineEvent event) {

		switch (event.getEventType()) {
		case ENTER:
			if (DeviceHolder.getDevice() != null) {
				if (DeviceHolder.getDevice().getDeviceClass().isConnected()) {

					// Resolve correct device manager
					LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());
					fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();

					EzeStatus status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
					if (status != EzeStatus.SUCCESS) {
						fsm.moveToFinalStateOnError(status);
						break;
					}
				}
			}

			// The manager is still unset when no device is held or the device is not connected;
			// both cases end as DEV_NOT_CONNECTED.
			if (fsm.iDeviceManager == null) {
				fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
				break;
			}

			EzeStatus status = fsm.iDeviceManager.getSerial();
			// A null result leaves the machine in start with neither a transition nor an error;
			// only a non-null success moves on.
			if (status != null) {
				if (!status.isSuccess()) {
					fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
					break;
				} else {
					fsm.makeTransition(fsm.pending, event);
				}
			}
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		case API:
			break;
		case DEVICE:
			DeviceData deviceData = (DeviceData) event.getEventData();
			// Both disconnects and communication errors map to DEVICE_DISCONNECTED here, whereas
			// pending reports communication errors as DEV_WRITE_FAILED.
			if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED
					|| deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
				fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
			}
			break;
		default:
			break;

		}

	}
}
