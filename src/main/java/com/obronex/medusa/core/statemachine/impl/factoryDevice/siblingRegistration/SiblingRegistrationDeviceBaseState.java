/*
 * Shared base for the sibling-registration states. When the machine is attached, each state keeps
 * a typed reference to it and builds a device listener. The listener wraps every device callback
 * in a DEVICE event and feeds it back into that machine.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class SiblingRegistrationDeviceBaseState extends State {

	protected SiblingRegistrationDeviceFSM fsm;

	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		this.fsm = (SiblingRegistrationDeviceFSM) fsm;

		deviceListener = new IDeviceListener() {

			@Override
			public void handleEvent(DeviceData data) {
				try {
					StateMachineEvent deviceEvent = new StateMachineEvent();
					deviceEvent.setEventType(EventType.DEVICE);
					deviceEvent.setEventData(data);
					fsm.sendEventToFSM(deviceEvent);
				} catch (Exception exception) {
					// Any exception while dispatching ends the flow with APP_INTERNAL_ERROR
					// instead of propagating back to the device code that invoked the listener.
					fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
				}

			}

		};
	}

	protected IDeviceListener deviceListener;

}
