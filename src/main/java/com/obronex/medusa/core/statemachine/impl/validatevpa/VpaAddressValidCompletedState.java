/*
 * When the machine enters this state, it reports the finished VPA validation to the caller under
 * the VPA_ADDRESS_VALID_RESULT event.
 */
package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.json.GsonUtils;

public class VpaAddressValidCompletedState extends VpaAddressValidBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                // The cast assumes that the ENTER event for this state carries a
                // StateMachineOutput; any other payload throws ClassCastException.
                StateMachineOutput stateMachineOutput = (StateMachineOutput) event.getEventData();
                // On SUCCESS the output data is turned into a JSON string with Gson; any other
                // status passes the data on unchanged, so the callback's payload type depends on
                // the status.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    fsm.sendCallBackEvent(EzeEvent.VPA_ADDRESS_VALID_RESULT, EzeStatus.SUCCESS,
                        GsonUtils.getJsonStringForObject(stateMachineOutput.getData()));
                } else {
                    fsm.sendCallBackEvent(EzeEvent.VPA_ADDRESS_VALID_RESULT, stateMachineOutput.getStatus(),
                        stateMachineOutput.getData());
                }
                break;
            default:
                break;
        }
    }
}
