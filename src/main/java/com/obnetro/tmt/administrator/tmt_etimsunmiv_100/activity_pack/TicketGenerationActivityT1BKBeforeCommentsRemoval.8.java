package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket generation activity: posts tickets to the server, changes the trip,
 * and loads the trip direction and index into the view.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    private int key_ticket_index = 0, trip_index;
    private String way_bill_no;
    private ETMDatabase etmDatabase;
    private SessionManager sessionmanager;
    private String route_no, route_direction;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    /*--- Post Ticket Data To server ---*/
    public void _PostData(int m_way_bill_no, String m_route_no, String m_conductor_code,
    String source_name, int m_sourceid, String dest_name, int destn_id, int mfare_value,
    int mtotal_fare, int mactual_fare, int passngr_type, String formattedDate,
    String ticet_no, int id, int trans_type, String details, String veh_no, String lat,
    String lang, int sync_flag, int trip, String trip_dir, String is_routechange, int fare_type) {

        Log.e("Gets Called", "_PostData()");
        JSONObject params = new JSONObject();
        try {
            params.put("WayBillNumber", m_way_bill_no);
            params.put("RouteNumber", m_route_no);
            params.put("ConductorCode", m_conductor_code);
            params.put("SourceName", source_name);
            params.put("SourceId", m_sourceid);
            params.put("DestinationName", dest_name);
            params.put("DestinationId", destn_id);
            params.put("FareValue", mfare_value);
            params.put("TotalFare", mtotal_fare);
            params.put("ActualFare", mactual_fare);
            params.put("PassengerType", passngr_type);
            params.put("IssueDate", formattedDate);
            params.put("KeyId", ticet_no);
            params.put("TransactionType", trans_type);
            // A null details value throws NullPointerException here, which the JSONException catch
            // does not handle.
            params.put("TransactionDetails", details.trim());
            // These three fields are fixed for every ticket posted from here.
            params.put("TransactionStatus", 1);
            params.put("BusNo", veh_no);
            params.put("Latitude", lat);
            params.put("Longitude", lang);
            params.put("SyncFlag", sync_flag);
            params.put("Trip", trip);
            params.put("TripDirection", trip_dir);
            params.put("IsrouteChange", is_routechange);
            params.put("Reprint", 0);
            params.put("IsDelete", 0);
            params.put("FareType", fare_type);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
            (Request.Method.POST, "https://api.transit.example/PostEtmTicketNewV3", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        Log.d("ticket_res", response.toString()+" "+ticet_no);
                        try {
                            int status = response.getInt("status");
                            Log.d("status", String.valueOf(status));
                            // Status 0 and status 1 both mark the local row as synced. Any other
                            // status keeps it unsynced and logs the server message.
                            if (status == 0) {
                                etmDatabase.updateSyncStatus(id, 1);
                            } else if (status == 1) {
                                etmDatabase.updateSyncStatus(id, 1);
                            } else {
                                String message = response.getString("message");
                                // The error is logged under the activity's way_bill_no field, not
                                // the m_way_bill_no argument of this call.
                                etmDatabase.addErrorLog(way_bill_no, "api_ticket_error", message, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged, and the local sync status is left
                    // unchanged.
                    Log.d("ticket_res", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("appId", "YOUR_APP_ID");
                    return headers;
                }
            };
            // Volley gets a 0 ms initial timeout and the default retry count, so a retry can
            // resend the same ticket with the same KeyId.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(TicketGenerationActivityT1BKBeforeCommentsRemoval.this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-------- Change Trip ---------*/
    public void _ChangeTrip() {
        // Close the current trip in session and database before opening direction selection. This
        // uses trip_index, so _SetTripData must have run first or the index is 0.
        sessionmanager.createTripStart(false);
        etmDatabase.updateTripEndTime(1, trip_index, Config.getCurrentTime());

        Intent route_dir = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, DirectionSelectionActivity.class);
        route_dir.putExtra("route_no", route_no);
        route_dir.putExtra("selection_type","trip_change");
        finish();
        startActivity(route_dir);
    }

    /*--- Load trip direction and indexes from the session ---*/
    public void _SetTripData() {
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        HashMap<String, Integer> getTripIndex = sessionmanager.getTicketIndex();
        route_direction = getTrip.get("trip_direction");
        // Unboxing throws NullPointerException if the session has no "trip_count" or
        // "ticket_index" entry.
        trip_index = getTripIndex.get("trip_count");
        key_ticket_index = sessionmanager.getTicketIndex().get("ticket_index");

        // A null direction leaves the icon as it is. Only the exact string "false" shows the down
        // arrow; any other value shows the up arrow.
        if (route_direction != null) {
            if (route_direction.equals("false"))
            {
                activityTicketGenerationT1Binding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            } else {
                activityTicketGenerationT1Binding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
            }
        }
    }
}
