/*
 * On entering the completed state, sends the final result callback, labelled
 * RELEASE_PRE_AUTH_RESULT for a release and TRANSACTION_RESULT for a confirmation.
 */
package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class ReleaseOrConfirmPreAuthCompletedState extends ReleaseOrConfirmPreAuthBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // ENTER must carry the StateMachineOutput passed in by the transition into this
                // state.
                StateMachineOutput output = (StateMachineOutput) event.getEventData();
                EzeEvent ezeEvent = EzeEvent.TRANSACTION_RESULT;
                if (fsm.stateMachineData.isReleasePreAuth()) {
                    ezeEvent = EzeEvent.RELEASE_PRE_AUTH_RESULT;
                }
                // On success the output data is serialized to a JSON string with GsonUtils; any
                // other status passes the data object through unchanged, together with that
                // status.
                if (output.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(ezeEvent, EzeStatus.SUCCESS, GsonUtils.getJsonStringForObject(output.getData()));
                } else {
                    fsm.sendCallBackEvent(ezeEvent, output.getStatus(), output.getData());
                }
                break;
            default:
                break;
        }
    }
}
