/*
 * On entering the terminated state, reports the end status to the caller with no data, as
 * RELEASE_PRE_AUTH_RESULT for a release or TRANSACTION_RESULT for a confirmation.
 */
package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;

public class ReleaseOrConfirmPreAuthTerminatedState extends ReleaseOrConfirmPreAuthBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                EzeEvent eventType = EzeEvent.TRANSACTION_RESULT;
                if (fsm.stateMachineData.isReleasePreAuth()) {
                    eventType = EzeEvent.RELEASE_PRE_AUTH_RESULT;
                }
                // The ENTER event must carry a StateMachineOutput; only its status is passed on.
                StateMachineOutput output = (StateMachineOutput) event.getEventData();
                fsm.sendCallBackEvent(eventType, output.getStatus(), null);
                break;
            default:
                break;
        }
    }
}
