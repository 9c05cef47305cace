/*
 * Holds the caller's order-update JSON, which the start state reads and turns into the request.
 */
package com.obronex.medusa.core.statemachine.impl.updateorder;

import com.obronex.medusa.core.statemachine.StateMachineData;

import org.json.JSONObject;

public class UpdateOrderData extends StateMachineData {
	private JSONObject input;

	public JSONObject getInput() {
		return input;
	}

	public void setInput(JSONObject input) {
		this.input = input;
	}
}
