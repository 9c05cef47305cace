/*
 * Refreshes master data (buses, denominations, fares, routes) from a remote service, uploads
 * unsynced tickets and error-log rows, checks for an app update, and clears local data or the
 * session for the admin screen. Each network method shows the presenter's loading dialogue before
 * its request and hides it in the success and error callbacks, and reports results to the user as
 * toasts. Master data refresh is chained: _GetBusData starts _GetDenomination after a successful
 * parse, which starts _GetFareMaster, so one call to updateBaseFareData refreshes all three tables
 * in that order. Ticket re-upload runs getETMTickets, which compares server and local counts and
 * may reset sync flags and call SyncDatatoServer1, which posts each row through _PostData. All
 * methods share the context, presenter connection, session manager and the two database helpers
 * created in the constructor.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyArrayResponseListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminInteractor {

    /**
     * Presenter-side callbacks used for the loading dialogue, for the route request queue and for
     * inserting downloaded route rows into the local database.
     */
    private AdminInteractorPresentorConnection mpresentorinteractor;
    private ETMDatabase etmDatabase;
    private Context mcontext;
    private SessionManager sessionManager;
    private TicketDatabase ticketDatabase;


    /**
     * Builds all helpers from the given context, so the interactor must be created with a context
     * that stays valid for as long as its callbacks can fire.
     */
    AdminInteractor(Context context, AdminInteractorPresentorConnection presentorConnection) {
        mpresentorinteractor = presentorConnection;
        mcontext = context;
        sessionManager = new SessionManager(mcontext);
        etmDatabase = new ETMDatabase(mcontext);
        // Write-ahead logging lets SQLite readers proceed while a writer is active, which matters
        // because inserts here run inside network callbacks while other screens may read the same
        // tables.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        ticketDatabase = new TicketDatabase(mcontext);
    }

    /**
     * Downloads the bus list as a JSON array and replaces the local bus table with it, one row per
     * element built from its "Id" and "RTONo" values.
     */
    public void _GetBusData() {
        String url ="http://api.transitfleet.example/GetAllBusdetails";
        mpresentorinteractor.showLoadingDialogue();
        VolleyClass volleyClass = new VolleyClass(mcontext);
        volleyClass.volleyGetData(url, new VolleyArrayResponseListener() {
            @Override
            public void onResponse(JSONArray response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {

                    FileLog.d("WayBillActivityBus_api_response", response.toString());
                    try {
                        // Deleting before inserting makes the table mirror the response exactly;
                        // an empty array leaves the table empty and still counts as success. If a
                        // later element lacks a key, the catch below runs with the earlier rows
                        // already inserted and the denomination step is not started.
                        etmDatabase.Delete_BusData();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            etmDatabase.addBusData(jsonObject.getString("Id"), jsonObject.getString("RTONo"));
                        }

                        Toast.makeText(mcontext, "Successfully Updated bus data !", Toast.LENGTH_SHORT).show();
                        // Second link of the refresh chain; it only runs when every bus element
                        // parsed, so a parse failure stops the denomination and fare refresh too.
                        _GetDenomination();
                        FileLog.d("WayBillActivityBus Data Insertion", "Success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mcontext, "Unable to Parse Bus Data.", Toast.LENGTH_SHORT).show();

                    }
                }
            }

            // Only hides the dialogue: no toast is shown and the chain does not continue.
            @Override
            public void onError(String result, String message) {
                mpresentorinteractor.hideLoadingDialogue();
            }
        });
    }

    /**
     * Downloads the denomination list and replaces the local denomination table; "Tic_den_no" is
     * read as an int and stored as its decimal string, while every other field is passed as the
     * server's string, and the final argument is always 0.
     */
    public void _GetDenomination() {
        mpresentorinteractor.showLoadingDialogue();
         String url = "http://api.transitfleet.example/api/denom_master";
        VolleyClass volleyClass = new VolleyClass(mcontext);
        volleyClass.volleyGetData(url, new VolleyArrayResponseListener() {
            @Override
            public void onResponse(JSONArray response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {
                    FileLog.d("WayBillActivityDenomination_api_response", response.toString());
                    try {
                        etmDatabase.Delete_Denom();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            etmDatabase.addFareMaster(String.valueOf(jsonObject.getInt("Tic_den_no")), jsonObject.getString("Tic_amt"),
                                    jsonObject.getString("Tic_Den_Des"), jsonObject.getString("Order_by"), jsonObject.getString("Tic_type"),
                                    jsonObject.getString("Fare_type"), jsonObject.getString("Tic_order"), jsonObject.getString("Is_active"),
                                    jsonObject.getString("Un_used"), 0);
                        }
                        FileLog.d("WayBillActivityDenomination Insertion", "Success");
                        etmDatabase.close();
                        Toast.makeText(mcontext, "Successfully Updated Denomination data !", Toast.LENGTH_SHORT).show();
                        // Third link of the chain, reached only after every denomination element
                        // parsed.
                        _GetFareMaster();

                    } catch (JSONException e) {
                        Toast.makeText(mcontext, "Unable to Parse Denomination Data.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                mpresentorinteractor.hideLoadingDialogue();
                Toast.makeText(mcontext, "Denomination failed to Update.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Final link of the refresh chain: replaces the local fare table with the downloaded array and
     * does not call anything further. The key strings, including "NornmalAdult_fare", must match
     * the server's field names exactly or getString throws and the catch shows the parse toast.
     */
    public void _GetFareMaster() {
        mpresentorinteractor.showLoadingDialogue();
         String url = "http://api.transitfleet.example/api/Tmt_faremaster";
        VolleyClass volleyClass = new VolleyClass(mcontext);
        volleyClass.volleyGetData(url, new VolleyArrayResponseListener() {
            @Override
            public void onResponse(JSONArray response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {
                    FileLog.d("WayBillActivityFareMaster_api_response", response.toString());
                    try {
                        etmDatabase.Delete_Fare();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // The child-fare keys "NormalChild_fare", "LimitedChild_fare",
                            // "AC_Child_fare" and "EV_AC_Child_Fare" are each read twice, so the
                            // same value fills two parameter positions of addFare.
                            etmDatabase.addFare(jsonObject.getString("Faremaster_Id"), jsonObject.getString("Fare_stepnumber"),
                                    jsonObject.getString("NornmalAdult_fare"), jsonObject.getString("NormalChild_fare"),
                                    jsonObject.getString("LimitedAdult_fare"), jsonObject.getString("LimitedChild_fare"),
                                    jsonObject.getString("AC_fare"), jsonObject.getString("NormalChild_fare"),
                                    jsonObject.getString("LimitedChild_fare"), jsonObject.getString("EV_AC_Fare"),
                                    jsonObject.getString("AC_Child_fare"), jsonObject.getString("AC_Child_fare"),
                                    jsonObject.getString("EV_AC_Child_Fare"), jsonObject.getString("EV_AC_Child_Fare"),
                                    jsonObject.getString("NormalLadies_fare"), jsonObject.getString("AC_Ladies_fare"));
                        }
                        FileLog.d("WayBillActivityFare Insertion", "Success");
                        etmDatabase.close();
                        Toast.makeText(mcontext, "Successfully Updated Fare data !", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mcontext, "Unable to Parse Fare Data.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                mpresentorinteractor.hideLoadingDialogue();
                Toast.makeText(mcontext, "Fare failed to Update.", Toast.LENGTH_SHORT).show();


            }
        });
    }

    //all route api calling
    public void GetRouteApi() {
        mpresentorinteractor.showLoadingDialogue();
        String url = "http://api.transitfleet.example/GetTmtStageDetails";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                JSONArray routeArray = response.getJSONArray("message");
                                // The delete happens only after "message" was found, so a response
                                // without that key leaves the old routes in place.
                                etmDatabase.DeleteALLRoute();
                                mpresentorinteractor.updateLocalRouteDatabase(routeArray, etmDatabase);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mcontext, "Unable to Parse Route Data.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Hidden here rather than at the top of the callback so the dialogue stays
                        // up while the presenter inserts the routes.
                        mpresentorinteractor.hideLoadingDialogue();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mpresentorinteractor.hideLoadingDialogue();
                Toast.makeText(mcontext, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });

        int MY_SOCKET_TIMEOUT_MS = 30000;
        // With a 30 s initial timeout, one retry and multiplier 1.0, the retry's timeout becomes
        // 30000 + 30000 × 1.0 = 60000 ms, so a request can take about 90 s before the error
        // listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        // Uses the request queue supplied by the presenter, unlike the incremental update below,
        // which uses the shared singleton queue.
        mpresentorinteractor.getRouteRequestQueue().add(jsonObjectRequest);

    }

    //updated route api calling
    public void GetUpdatedRouteApi() {
        mpresentorinteractor.showLoadingDialogue();
        Integer last_route_id = etmDatabase.getLastDateOfUpdatedRoute();
        // A result of 0 is treated as no routes downloaded yet, so the user must run the full
        // download first; the dialogue is hidden before returning because no request is made.
        if (last_route_id == 0) {
            Toast.makeText(mcontext, "Update all routes first.", Toast.LENGTH_SHORT).show();
            mpresentorinteractor.hideLoadingDialogue();
            return;
        }

        String url = "http://api.transitfleet.example/GetTmtStageDetailsById?MaxId=" + last_route_id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            FileLog.d("WayBillActivityroute_api_response", response.toString());
                            try {
                                JSONArray jsonArray = response.getJSONArray("message");
                                // An empty array means the server has nothing newer than the local
                                // id, so nothing is written. A parse error is only printed; the
                                // dialogue is still hidden below.
                                if (jsonArray.length() != 0) {
                                    mpresentorinteractor.updateLocalRouteDatabase(response.getJSONArray("message"), etmDatabase);
                                    FileLog.d("WayBillActivityRoute Insertion", "Success");
                                } else {
                                    Toast.makeText(mcontext, "All Route are Updated", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mpresentorinteractor.hideLoadingDialogue();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mpresentorinteractor.hideLoadingDialogue();
                Toast.makeText(mcontext, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        int MY_SOCKET_TIMEOUT_MS = 30000;
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        VolleySingleton.getInstance(mcontext).addToRequestQueue(jsonObjectRequest);

    }


    /**
     * Only reached through checkForUpdate, after confirming no tickets are waiting for upload.
     * Reads the service's status and version and, when status is 0, compares the version with a
     * fixed string built into this code.
     */
    private void _CheckAppUdate() {

        mpresentorinteractor.showLoadingDialogue();
        String url = "http://api.transitfleet.example/checkversion";

        VolleyClass volleyClass = new VolleyClass(mcontext);

        volleyClass.volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {
                    FileLog.d("WayBillActivitysuccess_response", response.toString());
                    try {

                        int status = response.getInt("status");
                        String api_android_version = response.getString("androidVersion");
                        // The values of "fareRows" and "routeRows" are not used, but getInt throws
                        // when either key is missing, which skips the version comparison and the
                        // update-check record.
                        response.getInt("fareRows");
                        response.getInt("routeRows");
                        if (status == 0) {

                            // Any difference from the built-in string, older or newer, opens the
                            // APK download. An equal string only shows the up-to-date toast.
                            if (!api_android_version.equals("5.4-zeta")) {
                                downloadapk();
                            } else {
                                Toast.makeText(mcontext, "This app is up to date", Toast.LENGTH_SHORT).show();
                            }

                            // The update check is recorded in the session whether or not a
                            // download was started, but only when status is 0.
                            sessionManager.createUpdateCheck();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                mpresentorinteractor.hideLoadingDialogue();
            }
        });
    }

    /**
     * Sends the waybill code and device registration number as query parameters, inserted as
     * given, and shows the server's "message" whichever status comes back.
     */
    public void updateDeviceId(String wayBillCode, String regno) {

         String url = "http://api.transitfleet.example/UpdateDeviceEmeregency?waybill=" + wayBillCode + "&deviceid=" + regno + "&admin=" + "ADMIN_KEY_PLACEHOLDER";

        mpresentorinteractor.showLoadingDialogue();

        VolleyClass volleyClass = new VolleyClass(mcontext);
        volleyClass.volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {
                    int status = response.getInt("status");
                    String message = response.getString("message");
                    if (status == 0) {
                        Toast.makeText(mcontext, message, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mcontext, message, Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onError(String result, String message) {
                mpresentorinteractor.hideLoadingDialogue();
                Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Opens an APK download address in whatever app handles ACTION_VIEW for it. The test build is
     * chosen when the base service address contains "test", otherwise the live build.
     */
    public void downloadapk() {
        String facebookUrl = "";


        if ("http://api.transitfleet.example/".contains("test")) {
            facebookUrl = "https://apps.transitfleet.example/MSWIPE_TEST.apk";
        } else {
            facebookUrl="https://apps.transitfleet.example/MSWIPE_LIVE.apk";
        }

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);

        facebookIntent.setData(Uri.parse(facebookUrl));
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity, such as the application context.
        facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(facebookIntent);


    }

    /**
     * Uploads each unsynced error-log row of the waybill as a separate request; the cursor's
     * values are copied into arguments before the asynchronous upload, so closing the cursor
     * afterwards does not affect requests in flight.
     */
    public void SyncDatatoServer(String waybill) {

        Cursor sync_curs = etmDatabase.getUnsyncedLog(waybill);
        if (sync_curs.getCount() != 0) {

            if (sync_curs.moveToFirst()) {
                do {
                    String event = sync_curs.getString(sync_curs.getColumnIndex("error_event"));
                    String message = sync_curs.getString(sync_curs.getColumnIndex("error_message"));
                    String time = sync_curs.getString(sync_curs.getColumnIndex("error_date"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("error_log_id"));
                    upload_error_log(id, waybill, event, message, time);
                } while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }

    /**
     * Posts one log entry and, on any non-null response, marks the local log row with this id as
     * synced (status 1); on error the row stays unsynced and only the error text is logged.
     */
    public void upload_error_log(int id, String m_way_bill_no, String event, String message, String time) {
        JSONObject params = new JSONObject();
        mpresentorinteractor.showLoadingDialogue();
        try {
            params.put("id", id);
            params.put("Waybill", m_way_bill_no);
            params.put("Event", event);
            params.put("Message", message);
            params.put("EntryDate", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String AddLogUrl = "http://api.transitfleet.example/api/ErrorLogs";
        new VolleyClass(mcontext).volleyJsonObjectPostData(AddLogUrl, params, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {
                    etmDatabase.updateLogSyncStatus(id, 1);
                }
            }

            @Override
            public void onError(String result, String message) {
                mpresentorinteractor.hideLoadingDialogue();
                Log.d("ticket_res", result.toString());
            }
        });
    }

    /**
     * Compares the server's ticket list for the last waybill with the local ticket count and
     * re-sends every ticket when the server holds fewer. For example, 40 on the server and 45
     * locally resets the waybill's sync flags to 0 and posts all 45 rows again; 45 or more on the
     * server only shows the message.
     */
    public void getETMTickets() {

        final String mwaybill = ticketDatabase.getLastWaybillNo();
        // The string "null" is checked as well as a null reference, since the stored waybill can
        // come back as that literal text.
        if (mwaybill == null || mwaybill.equals("null")) {
            Toast.makeText(mcontext, "Waybill is null", Toast.LENGTH_SHORT).show();
            return;
        }
         String url = "http://api.transitfleet.example//api/EtmTickets/" + mwaybill;

        Log.d("m_url", url);
        mpresentorinteractor.showLoadingDialogue();

        VolleyClass volleyClass = new VolleyClass(mcontext);

        volleyClass.volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                mpresentorinteractor.hideLoadingDialogue();
                if (response != null) {
                    Cursor ticket_cur = ticketDatabase.getTicketCount(mwaybill);
                    int ticket_count = ticket_cur.getCount();
                    ticket_cur.close();
                    JSONArray jsonArray = response.getJSONArray("message");
                    Log.d("reupdate_status", response.toString());
                    int status = response.getInt("status");
                    if (status == 0) {
                        // Local count is taken before reading the server array, and the cursor is
                        // closed immediately because only its row count is needed.
                        if (jsonArray.length() < ticket_count) {
                            ticketDatabase.ReupdateSyncStatus(mwaybill, 0);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                            // Runs after the reset above so getEtmTickets in SyncDatatoServer1
                            // returns rows for the same waybill that was just compared.
                            SyncDatatoServer1();
                        } else
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                    } else

                        return;

                }

            }

            @Override
            public void onError(String result, String message) {
                mpresentorinteractor.hideLoadingDialogue();
                Toast.makeText(mcontext, mcontext.getResources().getString(R.string.error_fetch_data), Toast.LENGTH_SHORT).show();
                Log.e("onError", result + "    " + message);
            }
        });
    }


    /**
     * Reads every ticket of the last waybill and posts each one through _PostData, one request per
     * row; the toast shows the row count before posting starts.
     */
    public void SyncDatatoServer1() {
        String m_conductor_code, route, mtno;
        int m_sourceid, destn_id, mactual_fare, mfare_value, mtotal_fare, passngr_type;
        String source_name, dest_name, details, formattedDate;
        int trans_type, sync_flag, trip, fare_type;
        String veh_no, lat, lang;

        String mwaybill = ticketDatabase.getLastWaybillNo();
        Cursor sync_curs = ticketDatabase.getEtmTickets(mwaybill);

        Toast.makeText(mcontext, "" + sync_curs.getCount(), Toast.LENGTH_SHORT).show();
        if (sync_curs.getCount() != 0) {

            if (sync_curs.moveToFirst()) {
                do {
                    route = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    m_conductor_code = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    m_sourceid = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    destn_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    mfare_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    mtotal_fare = sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    mactual_fare = sync_curs.getInt(sync_curs.getColumnIndex("actual_fare"));
                    passngr_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    mtno = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    sync_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    source_name = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    dest_name = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    formattedDate = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // Concatenates the waybill, the time part produced by Config.getHMSTime for
                    // the ticket's date_time, and the stored trans_details; this string becomes
                    // the details argument of _PostData and is sent, trimmed, as
                    // TransactionDetails.
                    String mkeyid = mwaybill + Config.getHMSTime(formattedDate) + sync_curs.getString(sync_curs.getColumnIndex("trans_details"));
                    trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    lang = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    String trip_direction = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    String route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    fare_type = sync_curs.getInt(sync_curs.getColumnIndex("fare_type"));

                    // passenger_tno goes into the ticet_no parameter, which _PostData sends as
                    // KeyId.
                    _PostData(mwaybill, route, m_conductor_code, source_name, m_sourceid, dest_name, destn_id, mfare_value, mtotal_fare, mactual_fare, passngr_type, formattedDate, mtno, id, trans_type, mkeyid, veh_no, lat, lang, sync_flag, trip, trip_direction, route_change, fare_type);
                } while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }

    //ticket sale api calling
    public void _PostData(String m_way_bill_no, String m_route_no, String m_conductor_code, String source_name, int m_sourceid, String dest_name, int destn_id, int mfare_value, int mtotal_fare, final int mactual_fare, int passngr_type, String formattedDate, String ticet_no, final int id, int trans_type, String details, String veh_no, String lat, String lang, int sync_flag, int trip, String trip_direction, String is_route_changed, int fare_type) {
        mpresentorinteractor.showLoadingDialogue();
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
            params.put("TransactionDetails", details.trim());
            // TransactionStatus, Reprint and IsDelete are always sent as 1, 0 and 0 whatever the
            // local row holds.
            params.put("TransactionStatus", 1);
            params.put("BusNo", veh_no);
            params.put("Latitude", lat);
            params.put("Longitude", lang);
            params.put("SyncFlag", sync_flag);
            params.put("Trip", trip);
            params.put("TripDirection", trip_direction);
            params.put("IsrouteChange", is_route_changed);
            params.put("Reprint", 0);
            params.put("IsDelete", 0);
            params.put("FareType", fare_type);


             String SalesUrl = "http://api.transitfleet.example/PostEtmTicketNewV3";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SalesUrl, params,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mpresentorinteractor.hideLoadingDialogue();
                            if (response != null) {
                                Log.d("ticket_res", response.toString() + " " + ticet_no);
                                try {

                                    int status = response.getInt("status");
                                    Log.d("status", String.valueOf(status));
                                    // Status 0 and 1 both mark the local ticket as synced. Any
                                    // other status stores the server message as an error log with
                                    // sync status 0 and leaves the ticket unsynced, so a later
                                    // sync sends it again.
                                    if (status == 0) {
                                        ticketDatabase.updateSyncStatus(id, 1);
                                    } else if (status == 1) {
                                        ticketDatabase.updateSyncStatus(id, 1);
                                    } else {
                                        String message = response.getString("message");
                                        etmDatabase.addErrorLog(m_way_bill_no, "api_ticket_error", message, 0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mpresentorinteractor.hideLoadingDialogue();
                    Log.d("ticket_res", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("appId", "APP_ID_PLACEHOLDER");
                    return headers;
                }
            };

            int MY_SOCKET_TIMEOUT_MS = 30000;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
            VolleySingleton.getInstance(mcontext).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the re-upload confirmation text from the last waybill's ticket total and number, e.g.
     * a total of 1250 on waybill W7 gives "...Amount Rs.1250 of waybill W7".
     */
    public String getreuploadTicketMessage() {

        String message = "Are you sure you want to re-upload tickets of Amount Rs.";
        message += ticketDatabase.TicketTotal(ticketDatabase.getLastWaybillNo()) + " of waybill " + ticketDatabase.getLastWaybillNo();

        return message;
    }

    public HashMap<String, String> getWayBillData() {
        //getting waybill data
        return sessionManager.getWayBillData();
    }


    /**
     * Blocks the update check while any ticket of the session's waybill is unsynced, so an app
     * update cannot start before sales data is uploaded.
     */
    public void checkForUpdate() {
        String wayBillCode = getWayBillData().get("way_bill_code");
        Cursor c = etmDatabase.getUnsyncedData(wayBillCode);
        int unsyncedCount = c.getCount();
        c.close();
        if (unsyncedCount == 0) {
            _CheckAppUdate();
        } else {
            Toast.makeText(mcontext, "Please upload ticket first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for the bus, denomination and fare refresh chain; the other two steps run only
     * through the callbacks that follow it.
     */
    public void updateBaseFareData() {
        _GetBusData();

    }


    /**
     * Stores the entry under the last waybill with sync status 0, the same status _PostData and
     * clearSession use for new log entries.
     */
    public void addErrorLog(String url, String selectedItem) {
        etmDatabase.addErrorLog(ticketDatabase.getLastWaybillNo(), url, selectedItem, 0);
    }

    /**
     * Wipes local data only when the session waybill has no unsynced tickets, and reports the
     * outcome to the server log either way, with id 1 for both outcomes.
     */
    public void clearData() {
        String wayBillCode = getWayBillData().get("way_bill_code");

        Cursor c = etmDatabase.getUnsyncedData(wayBillCode);
        int unsyncedCount = c.getCount();
        c.close();
        // The waybill labels the uploaded log entry; when no waybill is in the session, the device
        // id from Config is used instead.
        String devName = wayBillCode; // initially waybill

        if (devName == null)
            devName = Config.getDeviceId1(mcontext); //if waybill is null device id
        if (unsyncedCount == 0) {

            etmDatabase.onDelete();
            Toast.makeText(mcontext, " All Data Cleared Successfully !", Toast.LENGTH_SHORT).show();
            upload_error_log(1, devName, "Clearing data", "Data cleared", Config.getTimeStamp1());
        } else {
            upload_error_log(1, devName, "Clearing data", "Ticket remain to upload" + unsyncedCount, Config.getTimeStamp1());
            Toast.makeText(mcontext, "Please upload ticket first", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Clears the session directly when no waybill is stored; otherwise asks the server's duty
     * check first and clears only when it answers status 1. Each outcome is recorded with
     * addErrorLog.
     */
    public void clearSession() {
        String wayBillCode = getWayBillData().get("way_bill_code");

        // A waybill of only spaces counts as missing, matching the trim used when building the
        // request address.
        if (wayBillCode == null || wayBillCode.trim().isEmpty()) {
            sessionManager.resetLoginFlag(); // Force login screen after data clear
            sessionManager.clearSessionOnly(); // Clear session data
           etmDatabase.addErrorLog("NA","Clearing session","Waybill not found, Session Cleared Successfully! ",0);
            Toast.makeText(mcontext, "Waybill not found,\nSession Cleared Successfully!", Toast.LENGTH_SHORT).show();
            Log.e("Clearing session", "Waybill not found, Session Cleared Successfully! ");
            return;
        }

        String url = "http://api.transitfleet.example/DutyChecking?waybill=" + wayBillCode.trim();
        final String finalWayBillCode = wayBillCode; // for logging in callbacks

        FileLog.d("AdminInteractor", "Waybill_Duty_Check_API_Called: " + wayBillCode);

        VolleyClass volleyClass = new VolleyClass(mcontext);
        volleyClass.volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Check if context is valid
                if (mcontext == null) return;

               FileLog.d("AdminInteractor", "Waybill_Duty_Check_API_Response: " + response);

                if (response != null) {
                    try {
                        int status = response.getInt("status");
                        // optString supplies a default when "message" is absent, so only a missing
                        // "status" reaches the JSON-error branch.
                        String res = response.optString("message", "No message provided");

                        if (status == 1) {
                            // Success
                            sessionManager.resetLoginFlag(); // Force login screen after data clear
                            sessionManager.clearSessionOnly(); // Clear session data
                            etmDatabase.addErrorLog(finalWayBillCode, "Clearing session", "Success: " + res, 0);
                            Toast.makeText(mcontext, "Session Cleared Successfully!", Toast.LENGTH_SHORT).show();
                            Log.e("Clearing session", "Session Cleared Successfully! " + finalWayBillCode);
                        } else {
                            // API returned error
                            etmDatabase.addErrorLog(finalWayBillCode, "Clearing session", "API Error: " + res, 0);
                            Toast.makeText(mcontext, "Error: " + res, Toast.LENGTH_SHORT).show();
                            Log.e("Clearing session", "Error " + finalWayBillCode+res);

                        }
                    } catch (JSONException e) {
                        etmDatabase.addErrorLog(finalWayBillCode, "Clearing session", "JSON Error: " + e.getMessage(), 0);
                        Toast.makeText(mcontext, "Data format error", Toast.LENGTH_SHORT).show();
                        Log.e("Clearing session", "JSON Error " + finalWayBillCode + e.getMessage());


                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // Check if context is valid
                if (mcontext == null) return;

                // A network failure leaves the session intact; both error strings from the
                // callback are stored in the log entry.
                etmDatabase.addErrorLog(finalWayBillCode, "Clearing session", "Network Error: " + title + " / " + message, 0);
                Toast.makeText(mcontext, "Network Error: " + message, Toast.LENGTH_SHORT).show();
                FileLog.d("Waybill_Duty_Check_API_err", title + " " + message);

            }

        });
    }


}
