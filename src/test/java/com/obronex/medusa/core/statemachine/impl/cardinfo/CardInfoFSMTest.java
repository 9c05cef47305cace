package com.obronex.medusa.core.statemachine.impl.cardinfo;

import static org.junit.Assert.assertEquals;

import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Asking for card info with no device connected reports DEV_NOT_CONNECTED to the caller.
 */
public class CardInfoFSMTest {

    @Test
    public void reportsNotConnectedWithoutDevice() {
        DeviceHolder.setDevice(null);
        final List<Object> results = new ArrayList<Object>();
        EzeCallback callback = new EzeCallback() {
            @Override
            public void handleEvent(EzeEvent event, String authToken, Object response, Object citizen) {
                if (event == EzeEvent.GET_CARD_INFO) {
                    results.add(response);
                }
            }
        };

        new CardInfoFSM(callback, null).init();

        assertEquals(1, results.size());
        assertEquals(EzeStatus.DEV_NOT_CONNECTED, results.get(0));
    }
}
