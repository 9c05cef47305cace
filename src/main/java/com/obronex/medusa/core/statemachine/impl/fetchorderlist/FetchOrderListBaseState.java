/*
 * Base class shared by every fetch-order-list state. It stores the owning machine, narrowed to
 * FetchOrderListFSM, so states can reach its shared stateMachineData. It also turns the local
 * search criteria setting into lists of search columns, which are passed to a local record lookup.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FetchOrderListBaseState extends State {

    protected FetchOrderListFSM fsm ;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast throws ClassCastException if any other SimpleAPIStateMachine subclass is passed
        // in, so these states work only inside FetchOrderListFSM.
        this.fsm = (FetchOrderListFSM) fsm;
    }

    /**
     * Reads the JSON array stored under key in the criteria string. For example,
     * {"like-search":["name","mobile"]} with key "like-search" gives ["name","mobile"]. It returns
     * null when the criteria are null, the key is absent or the array is empty.
     */
    protected String[] getSearchColumns(String key, String localSearchCriteria) throws JSONException {
        if (localSearchCriteria != null) {
            // Malformed criteria text throws JSONException to the caller, and both calling states
            // turn that into APP_INTERNAL_ERROR.
            JSONObject jsonCriteria = new JSONObject(localSearchCriteria);
            if (jsonCriteria.has(key)) {
                JSONArray result = jsonCriteria.getJSONArray(key);
                if (result != null && result.length() > 0) {
                    String[] columns = new String[result.length()];
                    for (int i = 0; i < result.length(); i++) {
                        columns[i] = result.getString(i);
                    }
                    return columns;
                }
            }
        }
        return null;
    }

    // Local lookup is not implemented; always yields an empty result.
    protected JSONObject fetchRecordFromDatabase(String key, String processCode, String[] exactSearchColumns, String[] partialSearchColumns) {
        return new JSONObject();
    }
}
