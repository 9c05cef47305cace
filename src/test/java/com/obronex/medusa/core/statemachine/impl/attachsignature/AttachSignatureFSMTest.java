package com.obronex.medusa.core.statemachine.impl.attachsignature;

import static org.junit.Assert.assertEquals;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeBlob;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeImage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Aborting an attach-signature call while it waits for the server reports ATTACH_SIGNATURE_RESULT.
 */
public class AttachSignatureFSMTest {

    @Test
    public void abortReportsAttachSignatureResult() {
        final List<EzeEvent> events = new ArrayList<EzeEvent>();
        EzeCallback callback = new EzeCallback() {
            @Override
            public void handleEvent(EzeEvent event, String authToken, Object response, Object citizen) {
                events.add(event);
            }
        };
        EzeImage image = new EzeImage();
        image.setDataBlob(new EzeBlob());
        image.getDataBlob().setData(new byte[] {1});
        AttachSignatureFSM fsm = new AttachSignatureFSM("T1", null, image, 0, 0, callback, null) {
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
        assertEquals(EzeEvent.ATTACH_SIGNATURE_RESULT, events.get(0));
    }
}
