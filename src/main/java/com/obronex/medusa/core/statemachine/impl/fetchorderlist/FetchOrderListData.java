/*
 * Mutable per-run holder for the request JSON and two flags, shared by all states through the
 * machine's stateMachineData field.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.core.statemachine.StateMachineData;

import org.json.JSONObject;

public class FetchOrderListData extends StateMachineData {

    private JSONObject input;
    /**
     * Set by the start state to record whether the result comes from the server. The pending state
     * reads it to choose the notification and the error fallback. It defaults to false.
     */
    private boolean fetchFromServer;
    /**
     * Fixed at construction from the caller's refresh request.
     */
    private boolean isOrderRefresh;

    public JSONObject getInput() {
        return input;
    }

    public void setInput(JSONObject input) {
        this.input = input;
    }

    public boolean isFetchFromServer() {
        return fetchFromServer;
    }

    public void setFetchFromServer(boolean fetchFromServer) {
        this.fetchFromServer = fetchFromServer;
    }

    public boolean isOrderRefresh() {
        return isOrderRefresh;
    }

    public void setOrderRefresh(boolean isOrderRefresh) {
        this.isOrderRefresh = isOrderRefresh;
    }
}
