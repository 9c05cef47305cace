/*
 * Base for the diagnostic states. setFsm stores the machine as a DiagnosticFSM. It also builds a
 * device listener that wraps each DeviceData in a DEVICE event and sends it to that machine, so
 * device callbacks come back in as state machine events.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class DiagnosticBaseState extends State {
	
	protected DiagnosticFSM fsm;
	protected IDeviceListener deviceListener;
	
	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		// The cast needs a DiagnosticFSM; passing any other machine type throws ClassCastException
		// here.
		this.fsm = (DiagnosticFSM) fsm;
		deviceListener = new IDeviceListener() {
			
			@Override
			public void handleEvent(DeviceData deviceData) {
				try {
					StateMachineEvent deviceEvent = new StateMachineEvent();
					deviceEvent.setEventType(EventType.DEVICE);
					deviceEvent.setEventData(deviceData);
					fsm.sendEventToFSM(deviceEvent);
				} catch (Exception e) {
					fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
				}
			}
		};
	}
	
}
