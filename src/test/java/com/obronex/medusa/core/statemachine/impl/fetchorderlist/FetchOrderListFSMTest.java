package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import static org.junit.Assert.assertEquals;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.response.beans.FetchOrderListResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISettingsStorage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A server reply holding orders ends the fetch with ORDER_LIST_FETCH_RESULT.
 */
public class FetchOrderListFSMTest {

    /** A reply as parsed from a server that sent one order. */
    static class OneOrderResponse extends FetchOrderListResponse {
        List<String> orders = Collections.singletonList("order-1");
    }

    static class Settings implements ISettingsStorage {
        public boolean saveSettings(String deviceId, JSONObject settings) { return true; }
        public JSONObject getSettings(String deviceId) { return null; }
        public boolean removeSettings(String deviceId) { return true; }
        public boolean saveFullSettings(String deviceId, JSONObject settings) { return true; }
        public JSONObject getFullSettings(String deviceId) {
            try {
                return new JSONObject().put("setting", new JSONObject());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        public boolean updateFullSettings(String deviceId, JSONObject settings) { return true; }
    }

    @After
    public void clearSession() {
        SessionManager.getInstance().setCurrentSession(null);
    }

    @Test
    public void ordersFromServerReachCallback() {
        MedusaConfig.add(new Settings());
        EzeSessionInfo session = new EzeSessionInfo();
        session.setAuthToken("token");
        SessionManager.getInstance().setCurrentSession(session);
        final List<Object> results = new ArrayList<Object>();
        EzeCallback callback = new EzeCallback() {
            @Override
            public void handleEvent(EzeEvent event, String authToken, Object response, Object citizen) {
                if (event == EzeEvent.ORDER_LIST_FETCH_RESULT) {
                    results.add(response);
                }
            }
        };
        FetchOrderListFSM fsm = new FetchOrderListFSM(new JSONObject(), false, callback, null) {
            @Override
            public void sendDataToServer(APIType apiType, Object reqObj) {
                // no server here; the reply is fed in below
            }
        };
        fsm.init();
        OneOrderResponse reply = new OneOrderResponse();
        reply.setSuccess(true);
        StateMachineEvent api = new StateMachineEvent();
        api.setEventType(EventType.API);
        api.setEventData(reply);
        fsm.handleEvent(api);

        assertEquals(1, results.size());
        assertEquals(EzeStatus.SUCCESS, results.get(0));
    }
}
