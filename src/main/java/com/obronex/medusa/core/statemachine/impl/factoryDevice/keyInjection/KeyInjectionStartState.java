/*
 * Begins key injection. On ENTER it checks for a connected device, takes its device manager and
 * initialises it with this state's listener and the current session's merchant name. It then asks
 * the manager to inject keys and routes the result. While the machine is in this state, a
 * disconnect or communication error from the device ends the run, and ABORT aborts it.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyInjectionStartState extends KeyInjectionBaseState {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(KeyInjectionStartState.class);
	private static final String DEBUG_TAG = KeyInjectionStartState.class.getSimpleName(); 

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			EzeStatus status;
			// The null check comes first so getDeviceClass is never called on a missing device.
			if (DeviceHolder.getDevice() != null
					&& DeviceHolder.getDevice().getDeviceClass().isConnected()) {
				LOGGER.info("Identified device type as"
						+ DeviceHolder.getDevice().getType());
				fsm.iDeviceManager = DeviceHolder.getDevice().getDeviceClass()
						.getDeviceManagerInterface();
				status = fsm.iDeviceManager.init(deviceListener, SessionManager.getInstance().getCurrentSession().getMerchantName());
				if (!status.isSuccess()) {
					fsm.moveToFinalStateOnError(status);
					// break leaves the switch, so keyInjection is not attempted after a failed
					// init.
					break;
				}
				status = fsm.iDeviceManager.keyInjection();
				// PENDING is tested first, so it goes to the processing state whatever isSuccess
				// reports for it. A success on an external device finishes at once; any other
				// success also waits in the processing state for OTLE_SUCCESS.
				if (status == EzeStatus.PENDING) {
					fsm.makeTransition(fsm.pending, event);
				} else if (!status.isSuccess()) {
					fsm.moveToFinalStateOnError(status);
				} else if(status.isSuccess() && DeviceHolder.getDevice().getDeviceClass().isExternalDevice()) {
					fsm.moveToFinalStateOnSuccess(event.getEventType(), "Key injection is Successful");
				}else {					
						fsm.makeTransition(fsm.pending, event);
					}
			} else {
				fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
			}
			break;
		case DEVICE:
            DeviceData deviceData = (DeviceData) event.getEventData();
            if(deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR){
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
