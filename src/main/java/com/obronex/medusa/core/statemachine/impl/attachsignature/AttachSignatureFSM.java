/*
 * Runs one attach-signature request as a small state machine. The constructor wires the start,
 * pending, completed and terminated states and stores the caller's inputs. init then sends ENTER,
 * so the start state builds and sends the request. The server reply drives the pending state, and
 * the completed or terminated state reports the outcome through the callback.
 */
package com.obronex.medusa.core.statemachine.impl.attachsignature;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class AttachSignatureFSM extends SimpleAPIStateMachine {
	protected AttachSignatureData stateMachineData;

	public AttachSignatureFSM(String txnId, String cachedRef, EzeImage ezeImage,
			double tipAmount, long emiId, EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
		
		super(ezeCallback, sessionInfo);
		start = new AttachSignatureStartState();
		pending = new AttachSignaturePendingState();
		completed = new AttachSignatureCompletedState();
		terminated = new AttachSignatureTerminatedState();

		stateMachineData = new AttachSignatureData();
		stateMachineData.setTxnId(txnId);
		stateMachineData.setCachedRef(cachedRef);
		stateMachineData.setEzeImage(ezeImage);
		stateMachineData.setTipAmount(tipAmount);
		stateMachineData.setEmiId(emiId);
	}

	@Override
	public EzeStatus init() {
		// The base initialisation runs before the ENTER event is handled, so its setup is in place
		// when the start state acts.
		super.init();
		StateMachineEvent initEvent = new StateMachineEvent();
		initEvent.setEventType(EventType.ENTER);
		handleEvent(initEvent);
		// Returns SUCCESS even when the start state rejected the inputs; that outcome reaches the
		// caller through the callback instead.
		return EzeStatus.SUCCESS;
	}

}
