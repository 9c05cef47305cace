/*
 * Opens the diagnostic run. On ENTER it checks that a device is connected and takes that device's
 * manager. It initialises the manager with the shared listener and the current session's merchant
 * name, requests the firmware version and moves to the processing state. A failure at any step
 * ends the run with that step's status. A disconnect or communication error event ends it with
 * DEVICE_DISCONNECTED, and ABORT aborts it.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticStartState extends DiagnosticBaseState {
	
	private static final String DEBUG_TAG = DiagnosticStartState.class.getSimpleName();
	private static final Logger LOGGER = LoggerFactory.getLogger(DiagnosticStartState.class);

	@Override
	public void handleEvent(StateMachineEvent event) {
		
		switch (event.getEventType()) {
		case ENTER:
			// Checking for null first means getDeviceClass is never called on a missing device.
			if (DeviceHolder.getDevice() == null || !DeviceHolder.getDevice().getDeviceClass().isConnected()) {
				fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
				return;
			}
			LOGGER.info("Identified device type as" + DeviceHolder.getDevice().getType());
			// Must be set here, before the transition, because the processing state calls this
			// manager.
			fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass().getDeviceManagerInterface();
			
			EzeStatus status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
			if (!status.isSuccess()) {
				fsm.moveToFinalStateOnError(status);
				return;
			}
			
			EzeStatus ezeStatus = fsm.iDeviceManager.getFirmwareVersion();
			if (!ezeStatus.isSuccess()) {
				fsm.moveToFinalStateOnError(ezeStatus);
			} else {
				// The ENTER event is handed on to the processing state, which acts only on DEVICE
				// and ABORT events.
				fsm.makeTransition(fsm.pending, event);	
				
			}
			break;
		case DEVICE:
			DeviceData deviceData = (DeviceData) event.getEventData();
			if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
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
