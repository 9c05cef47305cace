/*
 * Terminal state that ignores every event, ENTER included, and so sends no callback.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class DiagnosticTerminatedState extends DiagnosticBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
		default:
			break;
		}

	}

	
}
