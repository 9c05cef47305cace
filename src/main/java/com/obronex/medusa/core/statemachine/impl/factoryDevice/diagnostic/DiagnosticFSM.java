/*
 * Runs one device diagnostic. The constructor creates the start, processing, terminated and
 * completed states. init adds DEVICE transitions from start to processing and from processing to
 * completed, then fires ENTER so the run begins at once. The states share the machine's device
 * manager: the start state sets it before the processing state calls it.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class DiagnosticFSM extends SimpleAPIStateMachine {

	protected DiagnosticData statemachineData;
	/**
	 * Null until the start state's ENTER handling assigns the connected device's manager.
	 */
	protected IDeviceManager iDeviceManager;

	
	public DiagnosticFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
		super(ezeCallback, sessionInfo);

		// initialize states
		start = new DiagnosticStartState();
		pending = new DiagnosticProcessingState();
		terminated = new DiagnosticTerminatedState();
		completed = new DiagnosticCompletedState();
		statemachineData = new DiagnosticData();
	}

	@Override
	public EzeStatus init() {
		super.init();
		transitions.add(new Transition(start, pending, EventType.DEVICE));
		transitions.add(new Transition(pending, completed, EventType.DEVICE));

		
		StateMachineEvent initEvent = new StateMachineEvent();
		initEvent.setEventType(EventType.ENTER);
		// init returns SUCCESS whatever this run ends in; the outcome is reported through the
		// final states' callback instead.
		handleEvent(initEvent);
		
		return EzeStatus.SUCCESS;
	}
	
	
}
