/*
 * Handles the server's reply to an order-list request. Every event first reloads processCode from
 * the input and localSearchCriteria from stored settings under the current session's auth token.
 * An API event with a failed response ends in SERVER_ERROR, except after a non-refresh server
 * fallback, when it retries the local lookup instead. A successful response is converted to JSON,
 * a single "order" is normalized into an "orders" array, a notification is sent if the list is
 * non-empty, and the machine finishes with success. ABORT aborts, and any JSONException becomes
 * APP_INTERNAL_ERROR.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.api.response.beans.FetchOrderListResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchOrderListPendingState extends FetchOrderListBaseState {

    /**
     * These fields live on the state instance and are only assigned when a value is present;
     * otherwise they keep any earlier value, initially null.
     */
    String processCode;
    String localSearchCriteria;

    @Override
    public void handleEvent(StateMachineEvent event) {
        try {
            if (fsm.stateMachineData.getInput().has("processCode")) {
                processCode = fsm.stateMachineData.getInput().getString("processCode");
            }
            ISettingsStorage iSettingsStorage = MedusaConfig.resolve(ISettingsStorage.class);
            JSONObject fullSettings = iSettingsStorage.getFullSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
            // getJSONObject throws if "setting" is missing. Because this runs before the switch,
            // even an ABORT event would then end as APP_INTERNAL_ERROR.
            JSONObject setting = fullSettings.getJSONObject("setting");
            if (StringUtils.hasText(setting, "localSearchCriteria")) {
                localSearchCriteria = setting.getString("localSearchCriteria");
            }
            switch (event.getEventType()) {
                case API:
                    FetchOrderListResponse orderListResponse = (FetchOrderListResponse) event.getEventData();
                    // Only decides whether the final success call below runs a second time; each
                    // branch finishes exactly once.
                    boolean orderExists = false;
                    // Error from server
                    if (!orderListResponse.isSuccess()) {
                        // Throw error unless the order was fetched from server without refresh; in that case retrieve order from database.
                        if (!fsm.stateMachineData.isFetchFromServer() || fsm.stateMachineData.isOrderRefresh()) {
                            // The server's error code and message are copied into the status info
                            // so the caller sees them unchanged.
                            EzeStatusInfo statusInfo = new EzeStatusInfo();
                            statusInfo.setCode(orderListResponse.getErrorCode());
                            statusInfo.setMessage(orderListResponse.getErrorMessage());
                            fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
                        } else {
                            // Retrieve order from database
                            String searchParam = fsm.stateMachineData.getInput().getString("searchParam");
                            // searchParam is present here because fetchFromServer is true without
                            // refresh only after the start state's local lookup path, which
                            // requires it. The SALES override from the start state is not
                            // reapplied.
                            String[] partialSearchColumns = getSearchColumns("like-search", localSearchCriteria);
                            String[] exactSearchColumns = getSearchColumns("exact-search", localSearchCriteria);
                            // Whatever the local lookup returns, even an empty object, is reported
                            // as success.
                            JSONObject result = fetchRecordFromDatabase(searchParam, processCode, exactSearchColumns, partialSearchColumns);
                            fsm.moveToFinalStateOnSuccess(event.getEventType(), result);
                        }
                        break;
                    }

                    // convert the response in to json
                    JSONObject orderList = GsonUtils.getJsonForObject(orderListResponse);

                    // if order was fetched from server, put the record from "order" key into "orders"
                    if (fsm.stateMachineData.isFetchFromServer() && !orderList.has("orders") && orderList.has("order")) {
                        // Example: {"order":{...}} becomes {"order":{...},"orders":[{...}]}, so
                        // the code below can treat single-order server replies like lists.
                        orderList.put("orders", new JSONArray().put(orderList.getJSONObject("order")));
                    }
                    // getJSONArray throws if "orders" is still missing, which leads to
                    // APP_INTERNAL_ERROR.
                    JSONArray orders = orderList.getJSONArray("orders");
                    // If order list has at least one record, send a notification.
                    if (orders != null && orders.length() > 0) {
                        // FETCHING_ORDER_LIST is sent when fetchFromServer is true. When it is
                        // false, either after a refresh or a plain server request,
                        // SAVING_ORDER_LIST is sent.
                        if (fsm.stateMachineData.isFetchFromServer()) {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.FETCHING_ORDER_LIST, null);
                        } else {
                            fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.SAVING_ORDER_LIST, null);
                        }
                        orderExists = true;
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), orderList);
                    }
                    // send the empty orderlist to client when no orders exist.
                    if (!orderExists) {
                        // An empty orders array still counts as success, with the unchanged list.
                        fsm.moveToFinalStateOnSuccess(event.getEventType(), orderList);
                    }
                    break;
                case ABORT:
                    fsm.moveToFinalStateOnAbort();
                    break;
            }
        } catch (JSONException e) {
            // Any JSON failure above, whether in settings, input or response, ends the run as
            // APP_INTERNAL_ERROR.
            fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
        }
    }
}
