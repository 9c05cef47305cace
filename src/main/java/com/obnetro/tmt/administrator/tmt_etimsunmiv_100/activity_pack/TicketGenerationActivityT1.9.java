package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket issuing screen. It shows stage fares, uploads unsynced tickets one request each, and
 * handles trip, route and duty changes.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    private String way_bill_no, route_no, duty_no, route_direction, bus_type, languageCode;
    private int actual_fare = 0;
    private int cal_stage_no, abs_cal_stage_no;
    private int unsync_data;
    /**
     * key_ticket_index and trip_index are loaded from the session in _SetTripData. total_ticket is
     * refreshed on every sync.
     */
    private int trip_index, key_ticket_index = 0, total_ticket;
    private SessionManager sessionmanager;
    AlertDialog.Builder confirmation_dg;
    private ETMDatabase etmDatabase;

    Timer t = new Timer();
    RecyclerView recyclerView;

    // show the fares for the selected source and destination stages
    public void setStopLoc() {

        // The stage difference can be negative, so only its absolute value picks the fare row.
        // Source 7 to destination 3 and source 3 to destination 7 both give 4 and charge the same
        // fare.
        cal_stage_no = Integer.parseInt(activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString()) - Integer.parseInt(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString());
        abs_cal_stage_no = Math.abs(cal_stage_no);

        Cursor cursor = etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));
        if (cursor.getCount() != 0) {
            // If the query returns several rows, each one overwrites the text views, so the last
            // row's fares are what stays on screen.
            while (cursor.moveToNext()) {
                // bus_type "0" reads the plain fare columns and "1" reads the ac_ columns. Any
                // other value, including an empty string, falls through to the ev_ columns.
                if (bus_type.equals("0")) {
                    activityTicketGenerationT1Binding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("adult_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ladies_fare")));
                } else if (bus_type.equals("1")) {
                    activityTicketGenerationT1Binding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("ac_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("ac_child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ac_ladies_fare")));
                } else {
                    activityTicketGenerationT1Binding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("ev_ac_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("ev_ac_child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ac_ladies_fare")));
                }
            }
        } else {
            FileLog.d("TicketActivity", "No destination found");
            // With no fare row, calTotalfare is skipped and the fare views keep the values from
            // the previous selection.
            return;
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        calTotalfare();
    }

    // Sync unsync data
    public void SyncDatatoServer() {
        // Reads every unsynced ticket for the current waybill and posts each one to the server.
        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
        // Ticket counts are summed for type codes 0 to 3 and 5 to 8. Code 4 is not counted.
        total_ticket = etmDatabase.getTicketCount("1", way_bill_no) +
                etmDatabase.getTicketCount("0", way_bill_no) +
                etmDatabase.getTicketCount("2", way_bill_no) +
                etmDatabase.getTicketCount("3", way_bill_no) +
                etmDatabase.getTicketCount("5", way_bill_no) +
                etmDatabase.getTicketCount("6", way_bill_no) +
                etmDatabase.getTicketCount("7", way_bill_no) +
                etmDatabase.getTicketCount("8", way_bill_no);

        unsync_data = sync_curs.getCount();
        // This shows the unsynced count read before any post is sent. Responses arriving later do
        // not update it.
        activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);
        Log.e("Gets Called", "SyncDatatoServer()");
        if (sync_curs.getCount() != 0) {
            if (sync_curs.moveToFirst()) {
                do {

                    int waybill = sync_curs.getInt(sync_curs.getColumnIndex("waybill_no"));
                    String route = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    String c_code = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    int s_id = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    int d_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    int f_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    int fare = sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    // This local shadows the actual_fare field. The row's value is what gets
                    // posted, and the field stays unchanged.
                    int actual_fare = sync_curs.getInt(sync_curs.getColumnIndex("actual_fare"));
                    int p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    String t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    int s_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    String s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    String d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    String date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // Waybill number, the getHMSTime result and the row id are joined with no
                    // separator to build the transaction details string.
                    String det = way_bill_no + Config.getHMSTime(date_t) + sync_curs.getString(sync_curs.getColumnIndex("id"));
                    int trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    String lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    String lang = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    int trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    String trip_dir = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    String is_route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    String veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    int fare_ty = sync_curs.getInt(sync_curs.getColumnIndex("fare_type"));

                    // Each unsynced row becomes its own asynchronous request, so this loop returns
                    // before any response arrives.
                    _PostData(waybill, route, c_code, s_nmae, s_id, d_nmae, d_id, f_value, fare, actual_fare, p_type, date_t, t_no, id, trans_type, det, veh_no, lat, lang, s_flag, trip, trip_dir, is_route_change, fare_ty);
                } while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }

    }

    // Post data to Ticketing Server
    public void _PostData(final int m_way_bill_no, final String m_route_no, final String m_conductor_code, final String source_name,
                          final int m_sourceid, final String dest_name, final int destn_id, final int mfare_value, final int mtotal_fare,
                          final int mactual_fare, final int passngr_type, final String formattedDate, final String ticet_no,
                          final int id, final int trans_type, final String details, final String veh_no, final String lat, final String lang, final int sync_flag, final int trip, final String trip_dir, final String is_routechange, final int fare_type) {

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
            // trim() requires details to be non-null.
            params.put("TransactionDetails", details.trim());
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

            com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.POST, "https://api.ticketing.example/PostEtmTicketNewV3", params, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        Log.d("ticket_res", response.toString() + " " + ticet_no);
                        try {
                            int status = response.getInt("status");
                            Log.d("status", String.valueOf(status));
                            if (status == 0) {
                                // Both status 0 and status 1 mark the row synced. Any other status
                                // records the server message in the error log and leaves the row
                                // unsynced, so the next SyncDatatoServer call sends it again.
                                etmDatabase.updateSyncStatus(id, 1);
                            } else if (status == 1) {
                                etmDatabase.updateSyncStatus(id, 1);
                            } else {
                                String message = response.getString("message");
                                etmDatabase.addErrorLog(way_bill_no, "api_ticket_error", message, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure is only logged. The row keeps its unsynced flag
                    // and is resent on the next SyncDatatoServer call.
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

            // The timeout argument is 0. Retries and backoff keep Volley's defaults.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            VolleySingleton.getInstance(TicketGenerationActivityT1.this).addToRequestQueue(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // change trip dir
    public void _ChangeTrip() {


        // Trip start is cleared and the current trip's end time is stored before moving to
        // direction selection with "trip_change".
        sessionmanager.createTripStart(false);
        etmDatabase.updateTripEndTime(1, trip_index, Config.getCurrentTime());
        Intent route_dir = new Intent(this, DirectionSelectionActivity.class);

        // The direction screen needs the current route number to list that route's directions.
        route_dir.putExtra("route_no", route_no);
        route_dir.putExtra("selection_type", "trip_change");

        // finish() only schedules this activity's teardown, so the startActivity call after it
        // still runs.
        finish();

        startActivity(route_dir);
    }

    // set trip value
    public void _SetTripData() {
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        HashMap<String, Integer> getTripIndex = sessionmanager.getTicketIndex();
        route_direction = getTrip.get("trip_direction");
        // Both values are unboxed from Integer, so the session must hold "trip_count" and
        // "ticket_index". A missing entry throws NullPointerException.
        trip_index = getTripIndex.get("trip_count");

        key_ticket_index = sessionmanager.getTicketIndex().get("ticket_index");
        // "false" shows the down arrow and any other text shows the up arrow. A null direction
        // leaves the icon as it was.
        if (route_direction != null) {
            if (route_direction.equals("false")) {
                activityTicketGenerationT1Binding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            } else {
                activityTicketGenerationT1Binding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
            }
        }

    }

    // view onclick
    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.action_close_duty)) {
            // The whole close-duty flow, including the upload, runs only with a network
            // connection.
            if (NetworkUtils.isNetworkAvailable(this)) {
                FileLog.d("TicketActivity", "Duty Closed button is clicked");
                etmDatabase.addErrorLog(way_bill_no, "button clicked", "Duty closed", 0);
                // confirmation_dg is one shared builder that keeps whatever it was given last.
                // Every branch sets the message and both buttons again before calling create().
                confirmation_dg.setMessage(getResources().getString(R.string.Close_duty_msg));
                confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                        Cursor unsync_cursor = etmDatabase.getUnsyncedData(way_bill_no);
                        // Duty closes only when no unsynced rows remain. Otherwise a sync is
                        // started and the user has to press close duty again after the uploads
                        // finish.
                        if (unsync_cursor.getCount() == 0) {
                            getETMTickets();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(TicketGenerationActivityT1.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        }
                        if (!unsync_cursor.isClosed()) {
                            unsync_cursor.close();
                        }

                    }
                }).setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = confirmation_dg.create();
                alert.setTitle(getResources().getString(R.string.Close_duty));
                alert.show();

            } else {
                NetworkUtils.showNoInternetDialog(this);
            }

        } else if (v.getId() == R.id.action_change_route) {

            FileLog.v("TicketActivity", "Change route button is clicked");
            confirmation_dg.setMessage(getResources().getString(R.string.Change_route_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Change_trip), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    sessionmanager.setCurrentStage(null);
                    // Trip start is reset before recording the closing trip, so the next screen
                    // begins a fresh trip.
                    sessionmanager.createTripStart(false);

                    // The stage name must contain a "-". Without one, route_name[1] throws
                    // ArrayIndexOutOfBoundsException.
                    String[] route_name = etmDatabase.getStageName(route_no, route_direction).split("-");

                    // The closing trip's first and last tickets, totals and count are all read for
                    // trip_index before moving on.
                    etmDatabase.addTripDetail(duty_no, trip_index + "", route_name[0].trim(), route_name[1].trim(), etmDatabase.getLastStartTime(way_bill_no, trip_index + "", "0")
                            , Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivityT1.this), etmDatabase.TripTotal(way_bill_no, trip_index + ""), etmDatabase.TripTicketCount(way_bill_no, trip_index + "")
                            , way_bill_no, route_no, route_direction, etmDatabase.getFirstTicketNo(way_bill_no, trip_index + ""), etmDatabase.getLastTicketNo(way_bill_no, trip_index + "")
                            , etmDatabase.getFirsttTicketTime(way_bill_no, trip_index + ""), etmDatabase.getLastTicketTime(way_bill_no, trip_index + ""), 0, 1);

                    Intent route_intent = new Intent(TicketGenerationActivityT1.this, AllRouteActivity.class);

                    route_intent.putExtra("selection_type", "trip_change");

                    startActivity(route_intent);
                    finish();
                }
            })
                    .setNegativeButton(getResources().getString(R.string.Change_route), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sessionmanager.setCurrentStage(null);
                            sessionmanager.createTripStart(false);
                            Intent route_intent = new Intent(TicketGenerationActivityT1.this, AllRouteActivity.class);
                            route_intent.putExtra("selection_type", "route_change");
                            startActivity(route_intent);

                            finish();
                        }
                    });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_route));
            alert.show();
        } else if (v.getId() == R.id.iv_scan_qr) {
            // The language is applied again before the scanner opens, even when the camera
            // permission is missing.
            changeLanguage(languageCode);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.camera_permission_required), Toast.LENGTH_SHORT).show();
            } else {
                Intent qr_intent = new Intent(this, ScanQRHelper.class);
                // 1001 is the request code the scan result comes back with.
                startActivityForResult(qr_intent, 1001);
            }

        } else if (v.getId() == R.id.iv_change_direction) {
            FileLog.v("TicketActivity", "Change Direction button is clicked");

            // Upload starts as soon as the button is pressed, before the user answers the dialog,
            // and it runs even if they choose No.
            SyncDatatoServer();
            // The trip number is captured at click time, and the dialog's totals and counts use
            // it.
            String trip = trip_index + "";
            // ".00" is appended to TripTotal's value just as it is returned.
            confirmation_dg.setMessage("Your Trip Total Collection is Rs. " + etmDatabase.TripTotal(way_bill_no, trip) + ".00  , " + getResources().getString(R.string.Change_trip_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    sessionmanager.setCurrentStage(null);
                    String[] route_name = etmDatabase.getStageName(route_no, route_direction).split("-");

                    // The same trip summary as in the route change is written before _ChangeTrip
                    // ends the trip.
                    etmDatabase.addTripDetail(duty_no, trip_index + "", route_name[0].trim(), route_name[1].trim(), etmDatabase.getLastStartTime(way_bill_no, trip_index + "", "0")
                            , Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivityT1.this), etmDatabase.TripTotal(way_bill_no, trip), etmDatabase.TripTicketCount(way_bill_no, trip)
                            , way_bill_no, route_no, route_direction, etmDatabase.getFirstTicketNo(way_bill_no, trip_index + ""), etmDatabase.getLastTicketNo(way_bill_no, trip_index + "")
                            , etmDatabase.getFirsttTicketTime(way_bill_no, trip_index + ""), etmDatabase.getLastTicketTime(way_bill_no, trip_index + ""), 0, 1);

                    _ChangeTrip();
                }
            })
                    .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_trip));
            alert.show();


        } else if (v.getId() == R.id.action_view_collection) {
            Intent report = new Intent(this, AllReport.class);
            startActivity(report);


        } else if (v.getId() == R.id.action_print_stages) {
            startActivity(new Intent(this, ViewSatgeList.class));

        } else if (v.getId() == R.id.action_view_ticket) {

            Intent report = new Intent(this, ViewAllTickets.class);
            // Unlike the report screens, the ticket list replaces this activity, so going back
            // does not return to this instance.
            finish();
            startActivity(report);

        } else if (v.getId() == R.id.btn_move_up) {
            FileLog.v("TicketActivity", "Paper up button is clicked");
            AidlUtil.getInstance().print3Line();
        } else if (v.getId() == R.id.action_repeat_last_ticket) {
            Toast.makeText(this, "Not Available.", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.btn_scan) {
            Toast.makeText(this, recyclerView + "", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.action_personal_cash) {
            Intent scan_pass = new Intent(this, ShowPersonalCash.class);
            startActivity(scan_pass);
        } else if (v.getId() == R.id.action_conductor_dash1) {
            Intent conductor_dash = new Intent(this, ConductorDashActivity.class);
            startActivity(conductor_dash);
        }

    }

}
