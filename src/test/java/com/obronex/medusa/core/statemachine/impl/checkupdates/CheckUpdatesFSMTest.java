package com.obronex.medusa.core.statemachine.impl.checkupdates;

import static org.junit.Assert.assertEquals;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Aborting a check for updates while it waits for the server reports CHECK_FOR_UPDATES_RESULT.
 */
public class CheckUpdatesFSMTest {

    @Test
    public void abortReportsCheckForUpdatesResult() {
        final List<EzeEvent> events = new ArrayList<EzeEvent>();
        EzeCallback callback = new EzeCallback() {
            @Override
            public void handleEvent(EzeEvent event, String authToken, Object response, Object citizen) {
                events.add(event);
            }
        };
        CheckUpdatesFSM fsm = new CheckUpdatesFSM(callback, null) {
            @Override
            public void sendDataToServer(APIType apiType, Object reqObj) {
                // no server here; the machine stays pending
            }
        };
        fsm.init();
        StateMachineEvent abort = new StateMachineEvent();
        abort.setEventType(EventType.ABORT);
        fsm.handleEvent(abort);

        assertEquals(1, events.size());
        assertEquals(EzeEvent.CHECK_FOR_UPDATES_RESULT, events.get(0));
    }
}
