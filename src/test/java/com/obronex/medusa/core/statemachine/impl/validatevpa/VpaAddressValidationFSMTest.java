package com.obronex.medusa.core.statemachine.impl.validatevpa;

import static org.junit.Assert.assertEquals;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Aborting an address check while it waits for the server reports the aborted status itself.
 */
public class VpaAddressValidationFSMTest {

    @Test
    public void abortReportsTheAbortedStatus() {
        final List<Object> results = new ArrayList<Object>();
        EzeCallback callback = new EzeCallback() {
            @Override
            public void handleEvent(EzeEvent event, String authToken, Object response, Object citizen) {
                results.add(event);
                results.add(response);
            }
        };
        VpaAddressValidationFSM fsm = new VpaAddressValidationFSM("payee@bank", "label", callback, null) {
            @Override
            public void sendDataToServer(APIType apiType, Object reqObj) {
                // no server here; the machine stays pending
            }
        };
        fsm.init();
        StateMachineEvent abort = new StateMachineEvent();
        abort.setEventType(EventType.ABORT);
        fsm.handleEvent(abort);

        assertEquals(2, results.size());
        assertEquals(EzeEvent.VPA_ADDRESS_VALID_RESULT, results.get(0));
        assertEquals(EzeStatus.OPERATION_ABORTED, results.get(1));
    }
}
