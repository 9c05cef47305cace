/*
 * Shows a bus conductor's dashboard and acts on QR scans, backed by the session store and the
 * local ETMDatabase. onCreate first copies the session values into fields, then binds views and
 * calls setData. setData fills in the collection and verified counts and attaches the tile click
 * handlers, but only when a network is available; pull-to-refresh runs setData again. A scan goes
 * out through ZXing and comes back in onActivityResult, which opens the pass or ticket details
 * screen depending on the code's first letter. SyncDatatoServer reads the way bill's unsynced rows
 * and posts each one as JSON, then marks a row synced when the server answers true.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the data fields are filled once in onCreate through initComponents; the other methods read
 * them but never reload them from the session.
 */
public class ConductorDashActivity extends AppCompatActivity {

    // UI
    private TextView userName, recentTkt, userCollection, unsyncTicketCount;
    private TextView verifiedTktCounter, verifiedPassCounter;
    private RecyclerView RVRecentTkt;
    private LinearLayout LLPasscode, LLScanQR, LLTicket, LLPass;
    private LinearLayout LLTicketVerified, LLPassVerified;
    private SwipeRefreshLayout swipeRefreshLayout;

    // Data
    private SessionManager sessionManager;
    /**
     * These are copies of session values taken at creation time, so a refresh still shows the way
     * bill, route and language that were active when the activity opened.
     */
    private String way_bill_no, duty_id, route_id, route_direction, bus_type, veh_no, conductor_no, languageCode, empName;
    /**
     * The starting value 1 is always overwritten by the session's trip count in initComponents.
     */
    private int trip_index = 1;
    private String tripDirection;
    private ETMDatabase etmDatabase;
    private int verifiedAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conductor_dash);

        // This call must come before changeLanguage and setData, because it sets languageCode,
        // etmDatabase and way_bill_no, which both of them read.
        initComponents();          // session
        // Only resource lookups made after this line resolve in the session language, for example
        // the getString calls in setData; the layout inflated just above used the locale that was
        // active before.
        changeLanguage(languageCode);

        // Bind views
        userName = findViewById(R.id.tv_username);
        userCollection = findViewById(R.id.tv_collection);
        recentTkt = findViewById(R.id.tv_recent_tkt);
        RVRecentTkt = findViewById(R.id.rv_recent_tkt);

        LLPasscode = findViewById(R.id.ll_passcode);
        LLScanQR = findViewById(R.id.ll_scanQr);
        LLTicket = findViewById(R.id.ll_ticket_history);
        LLPass = findViewById(R.id.ll_pass);
        LLTicketVerified = findViewById(R.id.ll_ticket_count);
        LLPassVerified = findViewById(R.id.ll_pass_count);
        verifiedTktCounter = findViewById(R.id.tv_ticket_count);
        verifiedPassCounter = findViewById(R.id.tv_pass_count);

        // Initial data set
        setData();

        // Pull to refresh
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped by hand when offline because refreshData, which normally
                // clears it, is skipped on that path.
                if (NetworkUtils.isNetworkAvailable(ConductorDashActivity.this)) {
                    refreshData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    NetworkUtils.showNoInternetDialog(ConductorDashActivity.this);
                }
            }
        });
    }

    // ===== Pull-to-refresh handler =====
    private void refreshData() {
        // Stop the spinner
        swipeRefreshLayout.setRefreshing(false);

        setData();

    }

    // ======================== INITS ========================
    private void initComponents() {
        sessionManager = new SessionManager(this);

        // Safety: if session invalid, close
        if (!(sessionManager.isLoggedIn() && sessionManager.isDeviceSync() && sessionManager.isPersonalCash())) {
            finish();
        }

        etmDatabase = new ETMDatabase(this);

        way_bill_no = sessionManager.getWaybillNumber();
        duty_id = sessionManager.getDutyNumber();
        route_id = sessionManager.routeNumber();
        route_direction = sessionManager.tripDirection();
        conductor_no = sessionManager.getConductorCode();
        bus_type = sessionManager.bus_type();
        veh_no = sessionManager.getVehicleNumber();
        trip_index = sessionManager.getTripCount();
        tripDirection = sessionManager.tripDirection();
        empName = sessionManager.getConductorData().get("emp_name");
        languageCode = sessionManager.getDefaultLang();

        // Records that the dashboard was opened in the local log, together with the duty, route,
        // direction and vehicle taken from the session.
        etmDatabase.addETicketErrorLog(way_bill_no,"Conductor_Dashboard","Duty ID:-"+duty_id+" Route ID:-"+route_id+" Route Direction :-"+route_direction+" Veh No: - "+veh_no ,0);

    }

    // ======================== UI DATA ========================
    private void setData() {
        // The locale is applied again because setData also runs from pull-to-refresh, where the
        // label strings are looked up afresh.
        changeLanguage(languageCode);

        // When there is no network, no text is updated and no click listener is attached, so the
        // tiles stay inert until a later refresh succeeds online.
        if (NetworkUtils.isNetworkAvailable(this)) {
            userName.setText(getString(R.string.hello) + "\n " + empName);

            // Collection
            String totalAmount ="";
            totalAmount = etmDatabase.getETicketCollection(way_bill_no);
            // A null result leaves the collection text at its layout default. A non-null value
            // must be numeric, or parseDouble throws NumberFormatException.
            if (totalAmount!=null){
                double collecAmt = Double.parseDouble(totalAmount);
                // The "0" pattern drops the decimals by rounding, so "250.75" is shown as "₹ 251".
                // The default rounding is half-even, so 124.5 becomes 124 and 125.5 becomes 126.
                DecimalFormat noPointFormat = new DecimalFormat("0");
                String formattedCollecAmt = noPointFormat.format(collecAmt);
                userCollection.setText("₹ " + formattedCollecAmt);
            }

            // The ticket and pass counts are both scoped to the current way bill number.
            int verifiedTktCount= etmDatabase.getVerifiedTicketCount(way_bill_no);
            verifiedTktCounter.setText(String.valueOf(verifiedTktCount));

            int verifiedPassCount= etmDatabase.getVerifiedPassCount(way_bill_no);
            verifiedPassCounter.setText(String.valueOf(verifiedPassCount));

            // Show passcode dialog
            LLPasscode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConductorDashActivity.this);
                    builder.setTitle(getString(R.string.conductor_code));
                    builder.setMessage(conductor_no);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // The pass tile and the verified-pass counter open the same history screen.
            LLPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent PassIntent = new Intent(ConductorDashActivity.this, AllPassHistory.class);
                    startActivity(PassIntent);
                }
            });

            LLPassVerified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent PassIntent = new Intent(ConductorDashActivity.this, AllPassHistory.class);
                    startActivity(PassIntent);
                }
            });

            // Scan QR
            LLScanQR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission is only checked here, not requested. Without it a toast is
                    // shown and the scanner is not started.
                    if (ContextCompat.checkSelfPermission(ConductorDashActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ConductorDashActivity.this, getString(R.string.camera_permission_required), Toast.LENGTH_SHORT).show();
                    } else {
                        scanQR();
                    }
                }
            });

            // Go to ticket history
            LLTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent TicketIntent = new Intent(ConductorDashActivity.this, AllTicketHistory.class);
                    startActivity(TicketIntent);
                }
            });

            // Like the pass tiles, the ticket history tile and the verified-ticket counter both
            // lead to the same screen.
            LLTicketVerified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent TicketIntent = new Intent(ConductorDashActivity.this, AllTicketHistory.class);
                    startActivity(TicketIntent);
                }
            });
        } else {
            NetworkUtils.showNoInternetDialog(this);
        }
    }

    // ======================== QR SCAN ========================
    private void scanQR() {
        // initiateScan starts the ZXing scanner activity, and the decoded text comes back through
        // onActivityResult. setOrientationLocked keeps the scanner from rotating.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt(getString(R.string.scan_qr_code));
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The locale is reapplied because this callback runs after another activity has been in
        // front, and the toast text below is looked up now.
        changeLanguage(languageCode);
        // parseActivityResult returns null for request codes that are not ZXing's, and those
        // results fall through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents with a non-null result means the scan ended without a code, for
            // example when the user backed out.
            if (result.getContents() == null) {
                Toast.makeText(this, getString(R.string.scan_cancelled), Toast.LENGTH_SHORT).show();
                etmDatabase.addETicketErrorLog(way_bill_no,"Scanned_Cancelled","Cancelled",0);
            } else {
                String qrCodeDetails = result.getContents().trim();
                // The routing is case-sensitive and looks at the first character only. "P1024"
                // opens PassDetails, while "p1024", "T1024" or an empty string open TicketDetails.
                // Either way the trimmed text is passed on under the "qrCodeDetails" extra.
                if (qrCodeDetails != null && qrCodeDetails.startsWith("P")) {
                    Intent passDetailsIntent = new Intent(this, PassDetails.class);
                    passDetailsIntent.putExtra("qrCodeDetails", qrCodeDetails);
                    startActivity(passDetailsIntent);
                    etmDatabase.addETicketErrorLog(way_bill_no,"Pass_Scanned","ID :-"+qrCodeDetails,0);
                    Log.d("qrCodeDetails P::", qrCodeDetails);
                }else {
                    Intent ticketDetailsIntent = new Intent(this, TicketDetails.class);
                    ticketDetailsIntent.putExtra("qrCodeDetails", qrCodeDetails);
                    startActivity(ticketDetailsIntent);
                    etmDatabase.addETicketErrorLog(way_bill_no,"Ticket_Scanned","ID :-"+qrCodeDetails,0);
                    Log.d("qrCodeDetails", qrCodeDetails);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);  // Handle other cases
        }
    }

    /**
     * Setting the JVM default locale and updating the resource configuration together makes both
     * getString and locale-aware formatting use the session language. The fresh Configuration
     * carries only the locale and no other settings.
     */
    private void changeLanguage(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }


    // ======================== UPLOAD DATA ========================
    public void SyncDatatoServer() {
        // The cursor holds only this way bill's rows that the database reports as unsynced, and it
        // is closed at the end of the method whether or not it was empty.
        Cursor eTicketSyncCursor = etmDatabase.getUnsyncedETicketData(way_bill_no);
        if (eTicketSyncCursor.getCount() != 0) {
            if (eTicketSyncCursor.moveToFirst()) {
                // Each row sends its own request inside the loop without waiting, so several
                // uploads can be in flight at once, each with its own progress dialog.
                do {
                    // Every column name here must exist in the table the cursor comes from,
                    // because getColumnIndex returns -1 for an unknown name and getString then
                    // fails.
                    String sr_no = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("id"));
                    String waybill = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("waybill_no"));
                    String ticketNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("ticket_no"));
                    String passDirection = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("pass_direction"));
                    String conductorNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("conductor_no"));
                    String routeNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("route_no"));
                    String totalFare = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("total_fare"));
                    String ticketCount = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("ticket_count"));
                    String adultTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("adult_count"));
                    String childTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("child_count"));
                    String seniorTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("senior_count"));
                    String ladiesTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("ladies_count"));
                    String luggageTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("luggage_count"));
                    String transDetail = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trans_details"));
                    String dateTime = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("date_time"));
                    String vehNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("veh_no"));
                    String date = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("date"));
                    String tripCount = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trip_count"));
                    String tripDirection = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trip_direction"));
                    String tripName = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trip_name"));
                    String isRouteChanged = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("is_route_changed"));
                    String verifiedFlag = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("verified_flag"));
                    // The row's id goes in as sr_no so that the success callback can mark exactly
                    // that row as synced.
                    _UploadETicketingLog(sr_no, waybill, ticketNo, passDirection, conductorNo, routeNo, totalFare, ticketCount, adultTkt, childTkt, seniorTkt, ladiesTkt, luggageTkt, transDetail, dateTime, vehNo, date, tripCount, tripDirection, tripName, isRouteChanged, verifiedFlag);
                } while (eTicketSyncCursor.moveToNext());
            }
        }
        if (!eTicketSyncCursor.isClosed()) {
            eTicketSyncCursor.close();
        }
    }

    public void _UploadETicketingLog(String sr_no,
                                     String waybill_no,
                                     String ticket_no,
                                     String pass_direction,
                                     String conductor_no,
                                     String route_no,
                                     String fare,
                                     String ticket_count,
                                     String adult_count,
                                     String child_count,
                                     String senior_count,
                                     String ladies_count,
                                     String luggage_count,
                                     String trans_details,
                                     String date_time,
                                     String veh_no,
                                     String date,
                                     String trip_count,
                                     String trip_direc,
                                     String trip_name,
                                     String is_routechange,
                                     String verified_flag) {
        // The dialog is created per call and dismissed in both the success and the error listener,
        // so every request clears its own dialog.
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ConductorDashActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("Uploading eTicketing Log");
        sweetAlertDialog.setContentText("Please wait...");
        sweetAlertDialog.show();

        // All values are sent as JSON strings, counts and fare included. With org.json, putting a
        // null value removes the key, so a NULL database column is left out of the payload rather
        // than sent as null.
        JSONObject params = new JSONObject();

        try {
            params.put("SrNo", sr_no);
            params.put("WayBillNo", waybill_no);
            params.put("TicketNo", ticket_no);
            params.put("PassDirection", pass_direction);
            params.put("ConductorNo", conductor_no);
            params.put("RouteNo", route_no);
            params.put("Fare", fare);
            params.put("TicketCount", ticket_count);
            params.put("AdultCount", adult_count);
            params.put("ChildCount", child_count);
            params.put("SeniorCount", senior_count);
            params.put("LadiesCount", ladies_count);
            params.put("LuggageCount", luggage_count);
            params.put("TransDetails", trans_details);
            params.put("DateTime", date_time);
            params.put("VehNo", veh_no);
            params.put("Date", date);
            params.put("TripCount", trip_count);
            params.put("TripDirection", trip_direc);
            params.put("TripName", trip_name);
            params.put("IsRouteChanged", is_routechange);
            params.put("VerifiedFlag", verified_flag);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("eTicket_request_params", params.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:7081/conductor/UploadTicket",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        sweetAlertDialog.dismiss();
                        Log.d("eTicket_response", response);
                        // parseBoolean returns true only for the text "true", ignoring case. A
                        // body of "True" counts as success, but a quoted "\"true\"" or "1" does
                        // not. In that case the row stays unsynced and is picked up again on the
                        // next SyncDatatoServer call.
                        boolean isSuccess = Boolean.parseBoolean(response);
                        if (isSuccess == true) {
                            // Set Ticket upload status flag to 1
                            etmDatabase.updateETicketSyncStatus(sr_no, 1);
                            // The way bill for this log entry comes from the uploaded row, not
                            // from the activity field.
                            etmDatabase.addETicketErrorLog(waybill_no,"Final Sync","eTicket uploaded from dashboard",0);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged. The row keeps its unsynced status, and the app
                        // does not retry it here beyond Volley's own retry policy.
                        sweetAlertDialog.dismiss();
                        Log.d("eTicket_error", error.toString());
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return params.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // Every upload carries this fixed appId header alongside the content type.
                headers.put("appId", "OTk1");
                Log.d("eTicket_request_headers", headers.toString());
                return headers;
            }
        };
        // The first argument is Volley's initial timeout in milliseconds. The retry count and
        // backoff multiplier are the library defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the app-wide queue held by VolleySingleton. Volley delivers the
        // listener callbacks on the main thread, so dismissing the dialog and writing to the
        // database in them run on the UI thread.
        VolleySingleton.getInstance(ConductorDashActivity.this).addToRequestQueue(stringRequest);
    }

}
