/*
 * Empty subclass of StateMachineData that adds no fields.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class DiagnosticData extends StateMachineData {
	
}
