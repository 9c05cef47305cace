/*
 * Waits for the device to finish injecting. OTLE_SUCCESS ends the run in success, communication
 * errors and disconnects end it in error, ABORT ends it as aborted, and every other event is
 * ignored.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.keyInjection;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class KeyInjectionProcessingState extends KeyInjectionBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case DEVICE:
			DeviceData deviceData = (DeviceData) event.getEventData();
			switch (deviceData.getDeviceEventType()) {
			case OTLE_SUCCESS:
				fsm.moveToFinalStateOnSuccess(event.getEventType(),
						"Key injection is Successful");
				break;
			// A communication error maps to DEV_WRITE_FAILED here, whereas the start state reports
			// the same event as DEVICE_DISCONNECTED.
			case DEVICE_COMMUNICATION_ERROR:
				fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
				break;
			case DEVICE_DISCONNECTED:
				fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
				break;
            default:
                break;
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
