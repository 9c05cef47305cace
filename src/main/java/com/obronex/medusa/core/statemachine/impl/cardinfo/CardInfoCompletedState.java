/*
 * Closes a card-info run. On ENTER it reads the StateMachineOutput and reports it once as a
 * GET_CARD_INFO callback, and it ignores any other event.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

public class CardInfoCompletedState extends CardInfoBaseState {

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case ENTER:
			// cardInfoInterface, if one was set, learns the outcome before the GET_CARD_INFO
			// callback fires.
			final StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
			if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
				// The interface is optional, so it is checked for null before complete(true).
				if (fsm.stateMachineData.getCardInfoInterface() != null) {
					fsm.stateMachineData.getCardInfoInterface().complete(true);
				}
				// Unlike the attach-signature result, the success data is passed on as it is,
				// without conversion to JSON.
				fsm.sendCallBackEvent(
						EzeEvent.GET_CARD_INFO,
						EzeStatus.SUCCESS, 
						stateMachineOutput.getData());
			} else {
				// On failure the interface gets complete(false), and the output's own status and
				// data go out unchanged.
				if (fsm.stateMachineData.getCardInfoInterface() != null) {
					fsm.stateMachineData.getCardInfoInterface().complete(false);
				}
				fsm.sendCallBackEvent(
						EzeEvent.GET_CARD_INFO,
						stateMachineOutput.getStatus(), 
						stateMachineOutput.getData());
			}
			break;
		default:
			break;
		}
	}
}
