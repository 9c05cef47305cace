/*
 * Base for the card-info states. setFsm stores the machine as a CardInfoFSM and builds a device
 * listener. The listener wraps each DeviceData in a DEVICE event and feeds it back into the
 * machine, so device output drives the transitions.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class CardInfoBaseState extends State {
	protected CardInfoFSM fsm;
	protected IDeviceListener deviceListener;

	@Override
	public void setFsm(SimpleAPIStateMachine fsm) {
		this.fsm = (CardInfoFSM) fsm;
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
