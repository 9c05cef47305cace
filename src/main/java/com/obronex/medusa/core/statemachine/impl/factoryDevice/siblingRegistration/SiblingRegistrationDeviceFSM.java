/*
 * Wires up the sibling-registration flow. The constructor installs the start, pending, completed
 * and terminated states and stores the sibling serial and types, and init starts the run. The
 * start state obtains the device manager and requests the serial, the pending state sends the
 * server request, and the final states report to the SDK callback.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class SiblingRegistrationDeviceFSM extends SimpleAPIStateMachine {

	protected SiblingRegistrationDeviceData stateMachineData;
	protected IDeviceManager iDeviceManager;

	public SiblingRegistrationDeviceFSM(EzeCallback sdkCallBack, EzeSessionInfo sessionInfo, String siblingSerialNumber, String siblingTypes) {

		super(sdkCallBack, sessionInfo);
		this.start = new SiblingRegistrationDeviceStartState();
		this.pending = new SiblingRegistrationDeviceCheckSessionState();
		this.completed = new SiblingRegistrationDeviceCompleteState();
		this.terminated = new SiblingRegistrationDeviceTerminatedState();

		stateMachineData = new SiblingRegistrationDeviceData();
		stateMachineData.setDeviceSerial(siblingSerialNumber);
		stateMachineData.setDeviceTypes(siblingTypes);

	}

	@Override
	public EzeStatus init() {
		super.init();
		// Registers a start-to-pending transition on DEVICE events. The start state also moves to
		// pending explicitly once the serial request succeeds.
		transitions.add(new Transition(start, pending, EventType.DEVICE));
		StateMachineEvent initEvent = new StateMachineEvent();
		initEvent.setEventType(EventType.ENTER);
		// The ENTER event is handled synchronously, and init returns SUCCESS even if that handling
		// already ended the flow with an error.
		handleEvent(initEvent);
		return EzeStatus.SUCCESS;
	}

}
