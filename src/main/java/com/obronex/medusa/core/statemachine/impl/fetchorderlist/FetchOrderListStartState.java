/*
 * Entry state that decides whether orders come from a local lookup or from the server. On ENTER it
 * first sends a FETCHING_ORDER_LIST notification. A refresh, a missing searchParam or a missing
 * localSearchCriteria setting each send a server request and move to the pending state. Otherwise
 * it looks up locally with like and exact columns; a sales lookup or one returning "orders"
 * finishes at once, a null result is an error, and anything else falls back to the server.
 * fetchFromServer records which source was used, for the pending state to read.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.FetchOrderListRequest;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchOrderListStartState extends FetchOrderListBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                try {
                    JSONObject input = fsm.stateMachineData.getInput();
                    // Fetching Notification
                    fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FETCHING_ORDER_LIST, null);
                    // OrderRefresh.. Send request to server
                    if (fsm.stateMachineData.isOrderRefresh()) {
                        // Refresh takes priority over every other check. With the refresh flag
                        // still set, the pending state treats a server error as final.
                        fsm.stateMachineData.setFetchFromServer(true);
                        sendOrderListRequest(input, APIType.REFRESH_ORDER_LIST);
                        // The request is sent before the transition, and the same ENTER event is
                        // handed on to makeTransition.
                        fsm.makeTransition(fsm.pending, event);
                        return;
                    }
                    // If searchParam is missing or empty in input, then fetch order from server.
                    if (!StringUtils.hasText(input, "searchParam")) {
                        // fetchFromServer stays at its default false here, so the pending state
                        // reports a server error instead of retrying locally.
                        sendOrderListRequest(input, APIType.FETCH_ORDER_LIST);
                        fsm.makeTransition(fsm.pending, event);
                        return;
                    }
                    // Fetch search Param
                    String searchParam = input.getString("searchParam");
                    // Fetch search Criteria
                    String localSearchCriteria = MedusaConfig.resolve(ISettingsStorage.class).
                            getFullSettings(SessionManager.getInstance().getCurrentSession().getAuthToken()).
                            getJSONObject("setting").optString("localSearchCriteria", null);
                    // Without local search criteria, fetch order from server.
                    if (!StringUtils.hasText(localSearchCriteria)) {
                        // Same as above: fetchFromServer is left false, so a server error is
                        // final.
                        sendOrderListRequest(input, APIType.FETCH_ORDER_LIST);
                        fsm.makeTransition(fsm.pending, event);
                        return;
                    }
                    // Fetching like and exact search columns
                    String[] partialSearchColumns = getSearchColumns("like-search", localSearchCriteria);
                    String[] exactSearchColumns = getSearchColumns("exact-search", localSearchCriteria);
                    // If ProcessCode is SALES, search exactly on processCode
                    boolean isSales = false;
                    String processCode = null;
                    if (input.has("processCode")) {
                        processCode = input.getString("processCode");
                    }
                    // The comparison ignores case, so "sales" or "Sales" also match. The exact
                    // columns are then replaced by just processCode, discarding any configured
                    // exact-search list.
                    if (StringUtils.hasText(processCode) && processCode.equalsIgnoreCase("SALES")) {
                        exactSearchColumns = new String[]{"processCode"};
                        isSales = true;
                    }
                    // Fetch orders from database
                    JSONObject result = fetchRecordFromDatabase(searchParam, processCode, exactSearchColumns, partialSearchColumns);
                    // A null lookup result ends the run with INVALID_SEARCH_COLUMNS instead of
                    // falling back to the server.
                    if (result == null) {
                        fsm.moveToFinalStateOnError(EzeStatus.INVALID_SEARCH_COLUMNS);
                        return;
                    }
                    // If isSales is True or orders are present in database, return them; else fetch order from server
                    if (result == null || isSales || result.has("orders")) {
                        // A sales lookup is accepted even without an "orders" key. Setting the
                        // flag to false marks the data as local.
                        fsm.stateMachineData.setFetchFromServer(false);
                        // The result is re-parsed from its string form through GsonUtils before it
                        // is handed on.
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), GsonUtils.getJsonObject(result.toString()));
                    } else {
                        // Marks the server fallback, so that on a server error the pending state
                        // repeats the local lookup rather than failing.
                        fsm.stateMachineData.setFetchFromServer(true);
                        sendOrderListRequest(input, APIType.FETCH_ORDER_LIST);
                        fsm.makeTransition(fsm.pending, event);
                    }
                } catch (JSONException e) {
                    // Malformed criteria JSON, a missing "setting" object or a bad input field all
                    // end here as APP_INTERNAL_ERROR.
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }

    /**
     * Maps the whole input JSON onto FetchOrderListRequest through its string form and sends it
     * with the chosen API type. Callers then move to the pending state to await the reply.
     */
    private void sendOrderListRequest(JSONObject input, APIType apiType) throws JSONException {
        FetchOrderListRequest fetchOrderListRequest = GsonUtils.getObjectFromJson(input.toString(), FetchOrderListRequest.class);
        fsm.sendDataToServer(apiType, fetchOrderListRequest);
    }
}
