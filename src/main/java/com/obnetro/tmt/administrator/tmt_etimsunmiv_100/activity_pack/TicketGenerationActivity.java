/*
 * Runs the conductor's ticket-issuing screen. Typed start and end stage numbers are looked up in
 * ETMDatabase to get stop names and a fare for the number of stages travelled. The five quantity
 * spinners turn that fare into a total, and the print button sends a formatted ticket to the
 * built-in printer through AidlUtil. Ticket rows are written to ETMDatabase and copied into
 * TicketDatabase inside the printer callbacks, and only when printing reports success. Unsynced
 * rows are then posted one at a time to the ticket API and marked synced by id. The running ticket
 * index lives in SessionManager: generateTicketNo reads it and each print request increments it,
 * and a separate timer pushes unsynced bus-dispatch rows every 30 seconds until none are left.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.ToastUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyResponseListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

/**
 * The shared onClick below handles the menu actions, the direction arrow, paper feed, scan and
 * new-generation buttons. The print button and the two stage fields use their own anonymous
 * listeners, which initComponents sets up.
 */
public class TicketGenerationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the task that startTriggerTask schedules. stopTask can cancel only the task held here.
     */
    TimerTask mTimerTask;
    /**
     * Builder used only by the repeat-last-ticket flow. Its cancelable flag is cleared while a
     * repeat print is pending and set again by the No button, by RepeatCallback and by the failure
     * paths in printRepeatTicket.
     */
    AlertDialog.Builder ticket_repeat_confirmation_dg;
    /**
     * The Timer runs on its own background thread. Its task only posts to handler, so each
     * dispatch sync starts on the thread that created the activity.
     */
    Timer dispatchTimer = new Timer();
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity, which for an Activity is the main thread.
     */
    final Handler handler = new Handler();

    /**
     * A single builder is shared by the print confirmation, close duty, change route and change
     * direction. Each use sets its message and both buttons again before create(), so the buttons
     * from an earlier dialog never carry over.
     */
    AlertDialog.Builder confirmation_dg, special_ticket_dg;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;
    private SessionManager sessionmanager;
    private String route_no, route_direction, current_stage, vehicle_no, trip_direction, bus_type;
    private String ticket_no, way_bill_no, duty_no, conductor_code, mdate;
    String ac_fare;
    private String tv_label_start_name_eng, tv_label_dest_name_eng, depot_name, depot_id, trip_name;
    String adul_fare_ltd, child_fare_ltd, Tic_order, Tic_den_no;
    private String aticketid, fare_id, source_id, dest_val, source_val;
    String Child_fare, Adult_fare, Tic_Den_Des, Is_active, Tic_type;
    String Order_by, Tic_amt, Fare_type, Un_used, Faremaster_Id, Fare_stepnumber;
    private String emp_code, full_collection, half_collection, ladies_collection, senior_collection, lugg_collection, pass_collection;
    /**
     * key_ticket_index is the sequence number that generateTicketNo pads to five digits at the end
     * of each ticket number. It is reloaded from SessionManager's "ticket_index" before use and
     * written back after each print request. key_ticket_index1 moves in step with it and is saved
     * through createTicketIndex1. ukey_ticket_index is never reassigned in this class, so every
     * stored row receives "0" for that column.
     */
    private int key_ticket_index = 0, key_ticket_index1 = 1, ukey_ticket_index = 0, ticket_index;
    private String formattedDate, device_id;
    /**
     * unsync_data mirrors the number shown on the upload label. trip_index comes from the
     * session's "trip_count", tags each stored ticket, and selects the trip whose totals are
     * written when a trip or duty closes.
     */
    private int unsync_data, total_ticket, trip_index;
    private String mformattedDate;
    /**
     * cal_stage_no is start stage minus end stage and can be negative when travelling toward lower
     * numbers. abs_cal_stage_no is its absolute value, and the fare table is looked up by that
     * value.
     */
    private int cal_stage_no, abs_cal_stage_no;
    private double total_collection;
    /**
     * Read once from the session when the screen starts, then stored as the text "true" or "false"
     * on every ticket row this screen writes.
     */
    boolean isRoutechange;
    private TextView current_tkt_no1;

    private ActivityTicketGenerationBinding activityTicketGenerationBinding;
    /**
     * fare_value carries the passenger type code of the row being stored: the print_details loops
     * set 1 for full, 0 for half, 2 for luggage, 3 for senior and 5 for ladies, and the special
     * ticket sets 4. total_fare is the amount charged per ticket. actual_fare is the full fare
     * recorded beside it for concession rows.
     */
    private int actual_fare = 0, total_fare, fare_value, print_tag;
    /**
     * These are the fare-times-quantity products computed by calTotalfare. printTicket and
     * printRepeatTicket print the matching fare line only when the product is non-zero.
     */
    private double m_adult_fare, m_child_farre, m_lugg_fare, m_senior_fare, m_ladies_fare;
    String v_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_generation);
        // From here on, views are reached through this binding. current_tkt_no1 is the one view
        // fetched directly by id.
        activityTicketGenerationBinding = DataBindingUtil.setContentView(this, R.layout.activity_ticket_generation);
        current_tkt_no1 = findViewById(R.id.tv_tkt_no1);
        System.out.println("MR750: Calling from TicketGeneration Activity");
        initComponents();
        activityTicketGenerationBinding.ivChangeDirection.setOnClickListener(this);
        activityTicketGenerationBinding.btnMoveUp.setOnClickListener(this);
        activityTicketGenerationBinding.actionChangeRoute.setOnClickListener(this);
        activityTicketGenerationBinding.actionCloseDuty.setOnClickListener(this);
        activityTicketGenerationBinding.actionViewCollection.setOnClickListener(this);
        activityTicketGenerationBinding.actionViewTicket.setOnClickListener(this);
        activityTicketGenerationBinding.actionPersonalCash.setOnClickListener(this);
        activityTicketGenerationBinding.actionPrintStages.setOnClickListener(this);
        activityTicketGenerationBinding.actionRepeatLastTicket.setOnClickListener(this);
        // After a 30 second delay, the dispatch sync timer is started, but only if the session's
        // dispatch-check flag is still false and unsynced dispatch rows exist. stopTask sets that
        // flag once no rows remain, so later launches skip the timer entirely.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sessionmanager.getDispatchCheckFlag()) {
                    if (getUnsyncedDispatchData() > 0) {
                        startTriggerTask();
                    }
                }
            }
        }, 30000);

    }

    private void initComponents() {
        // SessionManager must exist before anything else here, because every later branch reads
        // waybill, trip and index data from it.
        sessionmanager = new SessionManager(this);
        sessionmanager.checkTripStarted();
        confirmation_dg = new AlertDialog.Builder(this);
        special_ticket_dg = new AlertDialog.Builder(this);
        ticket_repeat_confirmation_dg = new AlertDialog.Builder(this);
        isRoutechange = sessionmanager.isRouteChange();
        etmDatabase = new ETMDatabase(this);
        ticketDatabase = new TicketDatabase(this);
        // Write-ahead logging on both helpers lets the read cursors used during sync run alongside
        // the ticket inserts made from the print callbacks.
        ticketDatabase.setWriteAheadLoggingEnabled(true);
        etmDatabase.setWriteAheadLoggingEnabled(true);
        // Only a device flagged as synced gets a working ticket screen. Otherwise the else branch
        // at the end opens PersonalCashActivity, and none of the field, spinner or print listeners
        // are installed.
        if (sessionmanager.isDeviceSync()) {
            Intent get_route_dta = getIntent();
            route_no = get_route_dta.getStringExtra("route_no");
            trip_direction = get_route_dta.getStringExtra("direction");
            bus_type = get_route_dta.getStringExtra("bus_type");
            HashMap<String, String> getWaybill = sessionmanager.getWayBillData();
            HashMap<String, String> getConductorData = sessionmanager.getConductorData();
            HashMap<String, String> getTrip = sessionmanager.getTripDirection();
            HashMap<String, Integer> getTicketIndex = sessionmanager.getTicketIndex();
            // The map holds Integer values, so a missing "ticket_index" entry would unbox to a
            // NullPointerException here.
            key_ticket_index = getTicketIndex.get("ticket_index");
            // Route, direction and bus type come from the launching intent when present. When the
            // activity is reopened without extras, all three come from the session's saved trip
            // instead.
            if (route_no == null) {
                route_no = getTrip.get("route_number");
                trip_direction = getTrip.get("trip_direction");
                bus_type = getTrip.get("bus_type");
            }

            // Bus types "0", "1" and "2" show the half-fare spinner, half-fare label and the half
            // and senior layouts. Any other value hides them. A null bus_type throws here.
            if(bus_type.equals("0") || bus_type.equals("1") || bus_type.equals("2")) {
                activityTicketGenerationBinding.spinnerHalf.setVisibility(View.VISIBLE);
                activityTicketGenerationBinding.tvHalfFare.setVisibility(View.VISIBLE);
                activityTicketGenerationBinding.haldDropLyt.setVisibility(View.VISIBLE);
                activityTicketGenerationBinding.seniorLyt.setVisibility(View.VISIBLE);
            } else {
                activityTicketGenerationBinding.spinnerHalf.setVisibility(View.GONE);
                activityTicketGenerationBinding.tvHalfFare.setVisibility(View.GONE);
                activityTicketGenerationBinding.haldDropLyt.setVisibility(View.GONE);
                activityTicketGenerationBinding.seniorLyt.setVisibility(View.GONE);
            }


            way_bill_no = getWaybill.get("way_bill_code");
            duty_no = getWaybill.get("duty_no");
            conductor_code = getWaybill.get("emp_code");
            device_id = Config.getDeviceId(this);
            vehicle_no = sessionmanager.getBusNo();
            depot_name = getWaybill.get("depot_name");
            depot_id = getWaybill.get("loc_id");
            // Direction comes from the session even when the intent supplied a different
            // "direction" extra. _SetTripData below reads it from the session again.
            route_direction = getTrip.get("trip_direction");
            activityTicketGenerationBinding.tvRouteNo.setText(route_no);
            // Only the exact text "false" maps to trip_name "D". Any other non-null value, such as
            // "true", maps to "U". print_details and the other store paths repeat this mapping so
            // stored rows follow the latest direction.
            if (route_direction.equals("false")) {
                trip_name = "D";
            } else {
                trip_name = "U";
            }
            // Loads trip_index and the current ticket index from the session and sets the
            // direction arrow icon. It must run before any ticket is stored, since each row
            // carries trip_index.
            _SetTripData();
            // The full and half spinners share one adapter, so both offer the same quantity list.
            // Senior and ladies likewise share the sr_array adapter below.
            ArrayAdapter<String> full_fare_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner_array));
            full_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activityTicketGenerationBinding.spinnerFull.setAdapter(full_fare_array);
            activityTicketGenerationBinding.spinnerHalf.setAdapter(full_fare_array);
            ArrayAdapter<String> luggage_fare_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lug_array));
            luggage_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activityTicketGenerationBinding.spinnerLuggage.setAdapter(luggage_fare_array);

            ArrayAdapter<String> sr_citizen_fare_array = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sr_array));
            sr_citizen_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activityTicketGenerationBinding.spinnerSenior.setAdapter(sr_citizen_fare_array);
            activityTicketGenerationBinding.spinnerLadies.setAdapter(sr_citizen_fare_array);
            // A stage saved by setStartLoc survives restarts. When none is saved, the start field
            // is filled with the first stage of the route in this direction.
            current_stage = getConductorData.get("current_stage");
            if (current_stage == null) {
                activityTicketGenerationBinding.edtStartLoc.setText(etmDatabase.getFirstStage(route_no, route_direction));
            } else {
                activityTicketGenerationBinding.edtStartLoc.setText(current_stage);
            }
            // These setText calls happen before the start field's TextWatcher is attached below,
            // so setStartLoc has to be called explicitly here. If the stage lookup throws
            // SQLiteException, the field falls back to the route's first stage.
            try {
                setStartLoc();
            } catch (SQLiteException e1) {
                activityTicketGenerationBinding.edtStartLoc.setText(etmDatabase.getFirstStage(route_no, route_direction));
            }
            activityTicketGenerationBinding.tvRouteName.setText(etmDatabase.getStageName(route_no, route_direction));
            // Editing the start stage number resolves it immediately. Clearing the field blanks
            // the destination and every fare label. Once two or more characters are typed, focus
            // jumps to the destination field, so a two-digit stage advances on its own.
            activityTicketGenerationBinding.edtStartLoc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        setStartLoc();
                    }


                    if (s.length() == 0) {
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                        activityTicketGenerationBinding.tvLabelStartName.setText("");
                        activityTicketGenerationBinding.tvLabelDestName.setText("");
                        activityTicketGenerationBinding.tvTotalFare.setText("");
                        activityTicketGenerationBinding.tvFullFare.setText("");
                        activityTicketGenerationBinding.tvHalfFare.setText("");
                        activityTicketGenerationBinding.tvSrCitizenFare.setText("");
                        activityTicketGenerationBinding.tvLadiesFare.setText("");
                    }
                    if (s.length() > 1) {

                        activityTicketGenerationBinding.edtEndLoc.requestFocus();

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Tapping a filled destination field empties it. Its TextWatcher then resets the fare
            // labels and disables and resets the spinners, ready for a new entry.
            activityTicketGenerationBinding.edtEndLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String dest_name = activityTicketGenerationBinding.edtEndLoc.getText().toString();
                    if (dest_name.length() > 0) {
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                    }
                }
            });
            // Tapping a filled start field empties it, and the start watcher then blanks the
            // destination and all fare labels.
            activityTicketGenerationBinding.edtStartLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sourcename = activityTicketGenerationBinding.edtStartLoc.getText().toString();
                    if (sourcename.length() > 0) {
                        activityTicketGenerationBinding.edtStartLoc.setText("");
                    }
                }
            });
            // A non-empty destination enables all five spinners. It is resolved only when the fare
            // table has rows; otherwise a toast asks for the bus and fare data to be updated.
            activityTicketGenerationBinding.edtEndLoc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        activityTicketGenerationBinding.spinnerFull.setEnabled(true);
                        activityTicketGenerationBinding.spinnerHalf.setEnabled(true);
                        activityTicketGenerationBinding.spinnerLuggage.setEnabled(true);
                        activityTicketGenerationBinding.spinnerSenior.setEnabled(true);
                        activityTicketGenerationBinding.spinnerLadies.setEnabled(true);
                        Cursor cursor = etmDatabase.getAllFareData();
                        Cursor denom_cursor = etmDatabase.getFareDenomAllData();
                        if (cursor.getCount() == 0) {
                            Toast.makeText(TicketGenerationActivity.this, " Update Bus And Fare Data.", Toast.LENGTH_SHORT).show();
                        } else {
                            setStopLoc();
                        }
                        cursor.close();
                        denom_cursor.close();
                    }
                    // Clearing the destination puts the spinners back to one full passenger and
                    // zero of every other kind, then disables them. This keeps quantities from
                    // being changed while no fare is shown.
                    if (s.length() == 0) {
                        activityTicketGenerationBinding.tvLabelDestName.setText("");
                        activityTicketGenerationBinding.tvTotalFare.setText("");
                        activityTicketGenerationBinding.tvFullFare.setText("");
                        activityTicketGenerationBinding.tvHalfFare.setText("");
                        activityTicketGenerationBinding.tvSrCitizenFare.setText("");
                        activityTicketGenerationBinding.tvLadiesFare.setText("");
                        activityTicketGenerationBinding.spinnerHalf.setSelection(0);
                        activityTicketGenerationBinding.spinnerLuggage.setSelection(0);
                        activityTicketGenerationBinding.spinnerSenior.setSelection(0);
                        activityTicketGenerationBinding.spinnerLadies.setSelection(0);
                        activityTicketGenerationBinding.spinnerFull.setSelection(1);
                        activityTicketGenerationBinding.spinnerFull.setEnabled(false);
                        activityTicketGenerationBinding.spinnerHalf.setEnabled(false);
                        activityTicketGenerationBinding.spinnerLuggage.setEnabled(false);
                        activityTicketGenerationBinding.spinnerSenior.setEnabled(false);
                        activityTicketGenerationBinding.spinnerLadies.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            activityTicketGenerationBinding.spinnerFull.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerHalf.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerLuggage.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerSenior.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerLadies.setDropDownWidth(140);
            activityTicketGenerationBinding.btnScan.setOnClickListener(this);
            activityTicketGenerationBinding.btnTicGenNew.setOnClickListener(this);

            // Both fare labels are normally still empty at this point, in which case calTotalfare
            // returns without changing the total.
            calTotalfare();
            // Each category total gets ".00" appended before parsing, for example 120 becomes
            // "120.00" and then 120.0. If any lookup or parse throws, the catch leaves
            // total_collection at its previous value, which is 0.0 on first entry.
            try {
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                pass_collection = etmDatabase.CollectionTicketTotal("4", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";

                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(pass_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection);
            } catch (Exception e1) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
            // Shown as a double's string, for example "125.0".
            activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
            activityTicketGenerationBinding.tvCondCode.setText(conductor_code);
            Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
            unsync_data = sync_curs.getCount();
            activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);


            // The upload label both shows and triggers sync. If it still matches a fresh count of
            // unsynced rows, a sync starts and a long toast appears. If the count has changed
            // since it was last shown, the new count is displayed with a short toast and no new
            // sync is started.
            activityTicketGenerationBinding.tvDataUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                    unsync_data = sync_curs.getCount();
                    if (activityTicketGenerationBinding.tvDataUpload.getText().toString().equals("" + unsync_data)) {
                        SyncDatatoServer();
                        Toast.makeText(TicketGenerationActivity.this, "इंटरनेट स्लो आहे, कृपया आपला डेटा अपलोड होत असल्याचे प्रतीक्षा करा", Toast.LENGTH_LONG).show();
                    } else {
                        activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                        Toast.makeText(TicketGenerationActivity.this, "आपला डेटा अपलोड होत आहे थांबा", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // One full passenger is the default each time the screen opens or a ticket finishes.
            activityTicketGenerationBinding.spinnerFull.setSelection(1);
            // Every change of full quantity is written to the error log, together with the chosen
            // item. The total is recalculated only while a full fare is showing.
            activityTicketGenerationBinding.spinnerFull.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String a;
                    a = activityTicketGenerationBinding.tvFullFare.getText().toString();
                    String s = activityTicketGenerationBinding.spinnerFull.getItemAtPosition(position).toString();
                    etmDatabase.addErrorLog(way_bill_no, "Full value changed :-", s
                            , 0);

                    if (!a.equals("")) {
                        calTotalfare();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Changing the half quantity recalculates only while a half fare is showing.
            activityTicketGenerationBinding.spinnerHalf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String a = activityTicketGenerationBinding.tvHalfFare.getText().toString();
                    if (!a.equals("")) {
                        calTotalfare();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Luggage, senior and ladies changes always call calTotalfare. It does nothing itself
            // when both the full and half labels are empty.
            activityTicketGenerationBinding.spinnerLuggage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    calTotalfare();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            activityTicketGenerationBinding.spinnerSenior.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    calTotalfare();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            activityTicketGenerationBinding.spinnerLadies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    calTotalfare();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            activityTicketGenerationBinding.ivChangeDirection.setOnClickListener(this);
            activityTicketGenerationBinding.btnMoveUp.setOnClickListener(this);
            // The print button first copies the current fare, date, time, route, total and
            // quantities into the *Marathi views. printTicket and print_details read several of
            // these copies later, so the ticket uses the values from the moment of the click.
            activityTicketGenerationBinding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar c = Calendar.getInstance();
                    // Only the time part is formatted here, using a Marathi-India locale. tvDate
                    // supplies the date.
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
                    mformattedDate = df.format(c.getTime());
                    activityTicketGenerationBinding.tvFullFareMarathi.setText(activityTicketGenerationBinding.tvFullFare.getText().toString());
                    activityTicketGenerationBinding.tvHalfFareMarathi.setText(activityTicketGenerationBinding.tvHalfFare.getText().toString());
                    activityTicketGenerationBinding.tvDateMarathi.setText(activityTicketGenerationBinding.tvDate.getText().toString());
                    activityTicketGenerationBinding.tvTimeMarathi.setText(mformattedDate);
                    activityTicketGenerationBinding.tvRouteNoMarathi.setText(activityTicketGenerationBinding.tvRouteNo.getText().toString());
                    activityTicketGenerationBinding.tvTotalFareMarathi.setText(activityTicketGenerationBinding.tvTotalFare.getText().toString());
                    activityTicketGenerationBinding.tvFullQtyMarathi.setText(activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString());
                    activityTicketGenerationBinding.tvHalfQtyMarathi.setText(activityTicketGenerationBinding.spinnerHalf.getSelectedItem().toString());
                    activityTicketGenerationBinding.tvLuggageQtyMarathi.setText(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
                    String selectedValue = activityTicketGenerationBinding.spinnerSenior.getSelectedItem().toString();
                    Log.e("SpinnerValue", selectedValue);
                    // A ticket is allowed only with a non-empty, non-zero total (checked against
                    // both "" and the Devanagari-digit zero form), filled start and end fields
                    // that differ, and start and end stages that both resolved. setStartLoc and
                    // setStopLoc set source_val and dest_val to "" when a stage number matches no
                    // stop.
                    if (!activityTicketGenerationBinding.tvTotalFare.getText().toString().equals("") && !activityTicketGenerationBinding.tvTotalFare.getText().toString().equals("०.०") && !activityTicketGenerationBinding.edtStartLoc.getText().toString().equals("") && !activityTicketGenerationBinding.edtEndLoc.getText().toString().equals("")
                            && !source_val.equals("") && !dest_val.equals("") && !activityTicketGenerationBinding.edtStartLoc.getText().toString().equals(activityTicketGenerationBinding.edtEndLoc.getText().toString())) {
                        // A "0.0" total is rejected only when the senior quantity is also "0". A
                        // senior-only ticket is priced at zero by calTotalfare, so a zero total is
                        // accepted for it.
                        if(activityTicketGenerationBinding.tvTotalFare.getText().toString().equals("0.0") && selectedValue.equals("0")){
                            Toast.makeText(TicketGenerationActivity.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                // The ticket number's fare part is taken from the full fare with
                                // type "1" when any full passenger is selected. Otherwise it is
                                // taken from the half fare with type "0". The resulting number is
                                // shown in tvTicketNoMarathi and is stamped on every row stored
                                // for this print.
                                if (!activityTicketGenerationBinding.tvFullQtyMarathi.getText().toString().equals("0")) {
                                    activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationBinding.tvFullFare.getText().toString(), "1"));
                                } else {
                                    activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationBinding.tvHalfFareMarathi.getText().toString(), "0"));
                                }
                                // Quantities are parsed from the selected item text. For more than
                                // one ticket, for example 2 full plus 1 half giving 3, a
                                // confirmation dialog appears. A single ticket prints at once.
                                int f_count = Integer.parseInt(activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString());
                                int h_count = Integer.parseInt(activityTicketGenerationBinding.spinnerHalf.getSelectedItem().toString());
                                int l_count = Integer.parseInt(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
                                int s_count = Integer.parseInt(activityTicketGenerationBinding.spinnerSenior.getSelectedItem().toString());
                                int ladies_count = Integer.parseInt(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());
                                int t_count = (f_count + h_count + l_count + s_count+ladies_count);
                                if (t_count > 1) {
                                    confirmation_dg.setMessage("Do you really want to print " + t_count + " tickets of Rs. " + activityTicketGenerationBinding.tvTotalFare.getText().toString());
                                    confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString() + " Fare Value" + activityTicketGenerationBinding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationBinding.tvLabelStartName.getText().toString() + " Dest: - " + activityTicketGenerationBinding.tvLabelDestName.getText().toString(), 0);
                                            // The inputs are locked and the button turns red while
                                            // the printer works. mICallback unlocks them and turns
                                            // the button green again on each result path.
                                            activityTicketGenerationBinding.btnPrintTicket.setEnabled(false);
                                            activityTicketGenerationBinding.edtStartLoc.setEnabled(false);
                                            activityTicketGenerationBinding.edtEndLoc.setEnabled(false);
                                            activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                            // printTicket only queues the print job. The index is
                                            // incremented and saved immediately whatever the
                                            // result, while the rows themselves are stored later
                                            // in mICallback when the printer reports success.
                                            printTicket();
                                            key_ticket_index++;
                                            key_ticket_index1++;
                                            sessionmanager.createTicketIndex(key_ticket_index);
                                            sessionmanager.createTicketIndex1(key_ticket_index1);
                                        }
                                    });
                                    confirmation_dg.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = confirmation_dg.create();
                                    alert.setTitle("Print Ticket");
                                    alert.show();
                                } else {
                                    etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString() + " Fare Value" + activityTicketGenerationBinding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationBinding.tvLabelStartName.getText().toString() + " Dest: - " + activityTicketGenerationBinding.tvLabelDestName.getText().toString(), 0);
                                    activityTicketGenerationBinding.btnPrintTicket.setEnabled(false);
                                    activityTicketGenerationBinding.edtStartLoc.setEnabled(false);
                                    activityTicketGenerationBinding.edtEndLoc.setEnabled(false);
                                    activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                    printTicket();
                                    key_ticket_index++;
                                    key_ticket_index1++;
                                    sessionmanager.createTicketIndex(key_ticket_index);
                                    sessionmanager.createTicketIndex1(key_ticket_index1);
                                }

                            } catch (Exception e) {
                                Log.d("Ticket", "printTicket: ", e);
                                activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                                activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                                activityTicketGenerationBinding.edtStartLoc.setEnabled(true);
                                activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                            }
                        }
                    } else {
                        Toast.makeText(TicketGenerationActivity.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Reached when the session says the device has not synced.
            Intent conductor_login = new Intent(this, PersonalCashActivity.class);
            startActivity(conductor_login);
        }
    }

    /**
     * Called from mICallback once the printer reports success. It writes one ETMDatabase row,
     * mirrored into TicketDatabase, for each passenger. Counts are the selected spinner positions,
     * and each loop sets ticket_no, fare_value and total_fare before calling _StoreValueToLocal
     * with print type 1, which takes stops from the on-screen fields.
     */
    public void print_details() {
        int a_count = activityTicketGenerationBinding.spinnerFull.getSelectedItemPosition();
        int c_count = activityTicketGenerationBinding.spinnerHalf.getSelectedItemPosition();
        int l_count = activityTicketGenerationBinding.spinnerLuggage.getSelectedItemPosition();
        int s_count = activityTicketGenerationBinding.spinnerSenior.getSelectedItemPosition();
        int ladies_count = activityTicketGenerationBinding.spinnerLadies.getSelectedItemPosition();
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());
        // Direction and trip_name are re-read from the session so stored rows follow a direction
        // change made after the screen opened.
        route_direction = sessionmanager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false")) {
            trip_name = "D";
        } else {
            trip_name = "U";
        }
        // For a full ticket the stored actual fare equals the charged fare. If the copied fare
        // text does not parse, total_fare keeps whatever it held before.
        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
            ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvFullFare.getText().toString(), "1");
            if (activityTicketGenerationBinding.tvFullFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            } else {
                try {
                    total_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFareMarathi.getText().toString());
                } catch (Exception e) {
                    Log.d("Ticket", "get_repeat_ticket_details: ");
                }
            }
            _StoreValueToLocal(1, total_fare);
        }
        // Each half row charges the half fare and records the full fare as its actual fare. A
        // parse failure skips storing that row, because _StoreValueToLocal sits inside the try.
        for (int j = c_count; j >= 1; j--) {
            try {
                fare_value = 0;
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvHalfFare.getText().toString());
                ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvHalfFare.getText().toString(), "0");
                actual_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFareMarathi.getText().toString());
                _StoreValueToLocal(1, actual_fare);
            } catch (Exception e) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
        }
        // Luggage rows charge the full fare with type code 2.
        for (int k = l_count; k >= 1; k--) {
            try {
                ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvFullFare.getText().toString(), "2");
                fare_value = 2;
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFare.getText().toString());
                _StoreValueToLocal(1, total_fare);
            } catch (Exception e) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
        }
        // Senior rows are stored with a charged amount of 0 and the full fare as actual fare.
        // Their denomination lookup uses fare "0" with type "3".
        for (int l = s_count; l >= 1; l--) {
            try {
                ticket_no = generateAdultTicketNo("0", "3");
                fare_value = 3;

                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFare.getText().toString());
                _StoreValueToLocal(1, actual_fare);
            } catch (Exception e) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
        }
        // Ladies rows charge the ladies fare and record the full fare as actual fare.
        for (int l = ladies_count; l >= 1; l--) {
            try {
                ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvLadiesFare.getText().toString(), "5");
                fare_value = 5;
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvLadiesFare.getText().toString());
                actual_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFare.getText().toString());
                _StoreValueToLocal(1, actual_fare);
            } catch (Exception e) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
        }
    }

    /**
     * Stores the special fixed-fare ticket after MagicTicketCallback reports success. It uses fare
     * 40, type code 4, print type 2 (all stop fields "0") and actual fare 0.
     */
    public void print_magic_tic_details() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());
        route_direction = sessionmanager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false")) {
            trip_name = "D";
        } else {
            trip_name = "U";
        }
        total_fare = 40;
        fare_value = 4;
        ticket_no = generateAdultTicketNo("40", "1");
        _StoreValueToLocal(2, 0);
    }

    /**
     * Rebuilds rows for a repeat of the last ticket after RepeatCallback reports success. For each
     * of the full, half, luggage and ladies types it stores as many rows as the last ticket had,
     * with amounts read back from that ticket's rows. Print type 0 makes _StoreValueToLocal copy
     * stops from the last ticket. Senior rows are not repeated here.
     */
    public void get_repeat_ticket_details() {
        // The last ticket number is read before any new row is written, so all the counts and
        // details below refer to the ticket being repeated.
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
        int a_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1");
        int c_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "0");
        int l_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "2");
        int ladies_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "5");
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());
        route_direction = sessionmanager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false")) {
            trip_name = "D";
        } else {
            trip_name = "U";
        }
        // The detail cursor is queried again on every pass, and when several rows match, the last
        // one's values win. With no rows, total_fare keeps its previous value.
        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            while (last_tkt_detail.moveToNext()) {
                ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1");
                try {
                    total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                } catch (Exception e) {
                    Log.d("Ticket", "get_repeat_ticket_details: ");
                }
            }
            _StoreValueToLocal(0, total_fare);
        }
        for (int j = c_count; j >= 1; j--) {
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
            while (last_tkt_detail.moveToNext()) {
                try {
                    ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "0");
                    fare_value = 0;
                    total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                    actual_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("actual_fare")));
                } catch (Exception e) {
                    Log.d("Ticket", "get_repeat_ticket_details: ");
                }
            }
            _StoreValueToLocal(0, actual_fare);
        }
        for (int k = l_count; k >= 1; k--) {
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
            while (last_tkt_detail.moveToNext()) {
                try {
                    ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1");
                    fare_value = 2;
                    total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                } catch (Exception e) {
                    Log.d("Ticket", "get_repeat_ticket_details: ");
                }
            }
            _StoreValueToLocal(0, total_fare);
        }
        for (int l = ladies_count; l >= 1; l--) {
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "5");
            while (last_tkt_detail.moveToNext()) {
                try {
                    ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "5");
                    fare_value = 5;
                    total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                    actual_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("actual_fare")));
                } catch (Exception e) {
                    Log.d("Ticket", "get_repeat_ticket_details: ");
                }
            }
            _StoreValueToLocal(0, actual_fare);
        }
    }

    /**
     * Returns only the fare_base_id of the denomination matching this fare and type, or "0" when
     * none matches. When no match is found it logs the fare, runs the same query once more, and
     * keeps the last matching row if one appears. The result becomes ticket_no on stored rows and
     * is never the full ticket number.
     */
    public String generateAdultTicketNo(String fare, String type) {
        Cursor denom_cur = etmDatabase.getSelectedFare(fare, type);
        String deno_id = "0";
        if (denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
            }
        } else {
            etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Invalid fare amount " + fare, 0);
            denom_cur = etmDatabase.getSelectedFare(fare, type);
            if (denom_cur.getCount() != 0) {
                while (denom_cur.moveToNext()) {
                    deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                }
            }
        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();
        }
        return deno_id;
    }

    /**
     * Recomputes the on-screen total from the fare labels and spinners. Full and half quantities
     * are the selected positions, while luggage and ladies quantities are parsed from the item
     * text. Luggage is charged at the full fare and seniors add nothing. For example, full 10 at
     * position 2, half 5 at position 1, and no luggage or ladies gives 20 + 5 = 25.0. Any empty or
     * unparsable label, including the ladies fare, throws, and the catch leaves the previous total
     * in place.
     */
    public void calTotalfare() {

        String a = activityTicketGenerationBinding.tvHalfFare.getText().toString();
        String b = activityTicketGenerationBinding.tvFullFare.getText().toString();
        if (!a.equals("") || !b.equals("")) {
            try {

                double adult_fare = Double.parseDouble(activityTicketGenerationBinding.tvFullFare.getText().toString());
                double child_fare = Double.parseDouble(activityTicketGenerationBinding.tvHalfFare.getText().toString());
                double lugg_fare = Double.parseDouble(activityTicketGenerationBinding.tvFullFare.getText().toString());
                double ladies_fare = Double.parseDouble(activityTicketGenerationBinding.tvLadiesFare.getText().toString());

                double q_adult = activityTicketGenerationBinding.spinnerFull.getSelectedItemPosition();
                double q_child = activityTicketGenerationBinding.spinnerHalf.getSelectedItemPosition();
                double q_lug = Double.parseDouble(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
                double q_ladies = Double.parseDouble(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());

                m_adult_fare = adult_fare * q_adult;
                m_child_farre = child_fare * q_child;
                m_lugg_fare = lugg_fare * q_lug;
                m_ladies_fare = ladies_fare * q_ladies;

                double toatal_fare = (m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare);
                activityTicketGenerationBinding.tvTotalFare.setText("" + toatal_fare);
            } catch (Exception e) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
        }

    }

    /**
     * Closes the soft keyboard for whichever view has focus, and does nothing when no view is
     * focused.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes one ticket row to ETMDatabase and a matching row to TicketDatabase. Print type 0
     * copies stage numbers and names from the last ticket's full-type row. Type 2 sets them all to
     * "0". Any other type takes them from the start and end fields and their name labels. Every
     * row carries the printed ticket number from tvTicketNoMarathi, the current trip_index and
     * route_change.
     */
    public void _StoreValueToLocal(int print_type, int ticket_actual_fare) {
        String t_sourceid = null;
        String t_destid = null;
        String t_source = null;
        String t_dest = null;
        // "9999" stays only if no row can be read back below.
        String transaction_detail = "9999";
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
        if (print_type == 0) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            while (cursor.moveToNext()) {
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
                transaction_detail = cursor.getString(cursor.getColumnIndex("id"));
            }
        } else if (print_type == 2) {
            t_sourceid = "0";
            t_destid = "0";
            t_source = "0";
            t_dest = "0";
        } else {
            t_sourceid = activityTicketGenerationBinding.edtStartLoc.getText().toString();
            t_destid = activityTicketGenerationBinding.edtEndLoc.getText().toString();
            t_source = activityTicketGenerationBinding.tvLabelStartName.getText().toString();
            t_dest = activityTicketGenerationBinding.tvLabelDestName.getText().toString();
        }
        String trans_type = "0";
        String route_change = String.valueOf(isRoutechange);
        String trip_count = "" + trip_index;
        // The main row is saved with status "complete". The second TicketDatabase save below puts
        // transaction_detail in that same position.
        etmDatabase.saveData(this, way_bill_no, conductor_code, route_no, ticket_no, t_sourceid, t_source, t_destid, t_dest, "1",  String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "0", String.valueOf(fare_value), "0", "complete", "0", formattedDate, mdate, vehicle_no, "", "", activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString(), trip_count, route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        // The newest row is read back right after the insert so its "id" can link the
        // TicketDatabase copy to the ETMDatabase row.
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo(way_bill_no));
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        ticketDatabase.saveData(this, way_bill_no, conductor_code, route_no, ticket_no, t_sourceid, t_source, t_destid, t_dest, "1",  String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "0", String.valueOf(fare_value), "0",  transaction_detail, "0", formattedDate, mdate, vehicle_no, "", "", activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString(), trip_count, route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        FileLog.d("Ticket Data :-", "Ticket Number:-" + activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());

    }

    /**
     * Builds the printed ticket number as waybill number, then the denomination's fare_base_id,
     * then the session ticket index padded to five digits. For example, waybill "4021", id "7" and
     * index 42 give "4021" + "7" + "00042" = "4021700042". An index above 99999 simply adds
     * digits. When the fare is unknown, "0" is used for the id and the fare is logged.
     */
    public String generateTicketNo(String fare, String type) {
        // The index is reloaded from the session so a number set by another screen or a rollback
        // in printRepeatTicket is respected.
        key_ticket_index = sessionmanager.getTicketIndex().get("ticket_index");
        Cursor denom_cur = etmDatabase
                .getSelectedFare(fare, type);
        String deno_id = "0";
        if (denom_cur.getCount() != 0) {

            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur
                        .getColumnIndex("fare_base_id"));
            }
        } else {
            etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Invalid Ticket fare amount " + fare, 0);

        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();
        }

        String t_no = String.format("%05d", key_ticket_index);
        String ticket_no = way_bill_no + deno_id + t_no;
        // Also shows the number in tv_tkt_no1.
        current_tkt_no1.setText(ticket_no);
        return ticket_no;
    }

    /**
     * Resolves the typed start stage number to a stop. Spinners stay disabled until a destination
     * is also entered. On a match it sets the Marathi label, the English name, source_id from
     * route_id and source_val, moves focus to the destination and saves the stage in the session.
     * No match sets source_val to "", which blocks printing.
     */
    public void setStartLoc() {
        FileLog.d("TicketActivitySource Name Changed to", activityTicketGenerationBinding.edtStartLoc.getText().toString());
        if (activityTicketGenerationBinding.edtEndLoc.getText().toString().length() <= 0) {
            activityTicketGenerationBinding.spinnerFull.setEnabled(false);
            activityTicketGenerationBinding.spinnerHalf.setEnabled(false);
            activityTicketGenerationBinding.spinnerLuggage.setEnabled(false);
            activityTicketGenerationBinding.spinnerSenior.setEnabled(false);
            activityTicketGenerationBinding.spinnerLadies.setEnabled(false);
        } else {
            activityTicketGenerationBinding.spinnerFull.setEnabled(true);
            activityTicketGenerationBinding.spinnerHalf.setEnabled(true);
            activityTicketGenerationBinding.spinnerLuggage.setEnabled(true);
            activityTicketGenerationBinding.spinnerSenior.setEnabled(true);
            activityTicketGenerationBinding.spinnerLadies.setEnabled(true);
        }
        Cursor route_cur = etmDatabase.getStageDetails(route_no, route_direction, activityTicketGenerationBinding.edtStartLoc.getText().toString());
        if (route_cur.getCount() != 0) {
            while (route_cur.moveToNext()) {
                activityTicketGenerationBinding.tvLabelStartName.setText(route_cur.getString(route_cur.getColumnIndex("stop_name_mar")));
                tv_label_start_name_eng = route_cur.getString(route_cur.getColumnIndex("stop_name_eng"));
                source_id = route_cur.getString(route_cur.getColumnIndex("route_id"));
                activityTicketGenerationBinding.edtEndLoc.requestFocus();
                source_val = activityTicketGenerationBinding.tvLabelStartName.getText().toString();
                sessionmanager.setCurrentStage(activityTicketGenerationBinding.edtStartLoc.getText().toString());
            }
        } else {
            source_val = "";
        }
        if (!route_cur.isClosed()) {
            route_cur.close();
        }
    }

    /**
     * Resolves the destination only after a start stage has produced source_id. The destination
     * query is filtered by that source id. The fare is then looked up by the number of stages
     * between the two numbers and copied into the fare labels, using the columns for the current
     * bus type. Any exception, such as a non-numeric stage field, is logged and the labels keep
     * their previous values.
     */
    public void setStopLoc() {
        FileLog.d("TicketActivityDestination Name Changed to", activityTicketGenerationBinding.edtEndLoc.getText().toString());
        if (source_id != null) {
            try {
                Cursor dest_cur = etmDatabase.getDestStageDetails(route_no, route_direction, activityTicketGenerationBinding.edtEndLoc.getText().toString(), Integer.parseInt(source_id));

                if (dest_cur.getCount() != 0) {
                    while (dest_cur.moveToNext()) {
                        activityTicketGenerationBinding.tvLabelDestName.setText(dest_cur.getString(dest_cur.getColumnIndex("stop_name_mar")));
                        tv_label_dest_name_eng = dest_cur.getString(dest_cur.getColumnIndex("stop_name_eng"));
                        int source_stage = Integer.parseInt(activityTicketGenerationBinding.edtStartLoc.getText().toString());
                        int dest_id = Integer.parseInt(activityTicketGenerationBinding.edtEndLoc.getText().toString());
                        // For example, start 3 and end 7 give -4, so the fare row for 4 stages is
                        // used. The direction of travel does not change the fare.
                        cal_stage_no = source_stage - dest_id;
                        abs_cal_stage_no = Math.abs(cal_stage_no);
                        dest_val = activityTicketGenerationBinding.tvLabelDestName.getText().toString();

                        // Fare is looked up by the number of stages travelled
                        Cursor cursor = etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));
                        if (cursor.getCount() != 0) {
                            while (cursor.moveToNext()) {
                                // Bus type "0" uses adult_fare, child_fare and ladies_fare. Type
                                // "1" uses the ac_* columns. Any other type uses ev_ac_fare and
                                // ev_ac_child_fare but keeps ac_ladies_fare. When several rows
                                // match, the last one's values remain.
                                if(bus_type.equals("0")) {
                                    activityTicketGenerationBinding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("adult_fare")));
                                    activityTicketGenerationBinding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("child_fare")));
                                    activityTicketGenerationBinding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ladies_fare")));
                                }
                                else if(bus_type.equals("1")) {
                                    activityTicketGenerationBinding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("ac_fare")));
                                    activityTicketGenerationBinding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("ac_child_fare")));
                                    activityTicketGenerationBinding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ac_ladies_fare")));

                                }
                                else {
                                    activityTicketGenerationBinding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("ev_ac_fare")));
                                    activityTicketGenerationBinding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("ev_ac_child_fare")));
                                    activityTicketGenerationBinding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ac_ladies_fare")));
                                }

                            }
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }


                        } else {
                            // With no fare row for this stage count, the method returns before
                            // calTotalfare, so the total label keeps its earlier value.
                            FileLog.d("TicketActivity", "No destination found");
                            return;
                        }

                        etmDatabase.getDestStageCount(route_no, route_direction, activityTicketGenerationBinding.edtEndLoc.getText().toString(), Integer.parseInt(source_id));

                        // The keyboard is closed once a destination resolves, and the total is
                        // recalculated from the new fares.
                        hideKeyboard();
                        calTotalfare();

                    }
                } else {
                    // An unknown destination clears dest_val and the destination label, which
                    // keeps the print guard from accepting the trip.
                    dest_val = "";
                    activityTicketGenerationBinding.tvLabelDestName.setText("");
                    Log.d("res_route_tag", "null");
                }
                if (!dest_cur.isClosed()) {
                    dest_cur.close();
                }
            } catch (Exception e) {
                Log.d("Ticket", "get_repeat_ticket_details: ");
            }
        }
    }

    /**
     * Posts every unsynced ticket row of this waybill through _PostData, one request per row, and
     * refreshes the pending count on the upload label first. Requests run asynchronously, so rows
     * stay unsynced until each response arrives and marks them. Calling this again before
     * responses return queues those rows a second time.
     */
    public void SyncDatatoServer() {

        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
        // Adds up the ticket counts for types 1, 0, 2, 3 and 5 into total_ticket.
        total_ticket = etmDatabase.getTicketCount("1", way_bill_no) + etmDatabase.getTicketCount("0", way_bill_no) + etmDatabase.getTicketCount("2", way_bill_no) + etmDatabase.getTicketCount("3", way_bill_no)+ etmDatabase.getTicketCount("5", way_bill_no);
        unsync_data = sync_curs.getCount();
        activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
        if (sync_curs.getCount() != 0) {
            if (sync_curs.moveToFirst()) {
                do {
                    int waybill = sync_curs.getInt(sync_curs.getColumnIndex("waybill_no"));
                    int route = sync_curs.getInt(sync_curs.getColumnIndex("route_no"));
                    String c_code = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    int s_id = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    int d_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    int f_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    int fare = sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    int actual_fare = sync_curs.getInt(sync_curs.getColumnIndex("actual_fare"));
                    int p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    String t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    int s_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    String s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    String d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    String date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // The transaction detail is the waybill number, then the HMS time from
                    // Config.getHMSTime for the row's timestamp, then the row id, which makes it
                    // distinct for each row on one waybill.
                    String det = way_bill_no + Config.getHMSTime(date_t) + sync_curs.getString(sync_curs.getColumnIndex("id"));
                    int trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    String lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    String lang = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    int trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    String trip_dir = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    String is_route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    String veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    _PostData(waybill, route, c_code, s_nmae, s_id, d_nmae, d_id, f_value, fare, actual_fare, p_type, date_t, t_no, id, trans_type, det, veh_no, lat, lang, s_flag, trip, trip_dir, is_route_change);
                } while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }

    /**
     * Sends one ticket row as JSON by POST and updates its sync flag from the reply. Reprint and
     * IsDelete are always sent as 0 and TransactionStatus as 1.
     */
    public void _PostData(final int m_way_bill_no, final int m_route_no, final String m_conductor_code, final String source_name, final int m_sourceid, final String dest_name, final int destn_id, final int mfare_value, final int mtotal_fare, final int mactual_fare, final int passngr_type, final String formattedDate, final String ticet_no, final int id, final int trans_type, final String details, final String veh_no, final String lat, final String lang, final int sync_flag, final int trip, final String trip_dir, final String is_routechange) {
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
            String PostTicket = "https://api.transit.example/PostEtmTicketNewV2";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, PostTicket, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    // Status 0 and status 1 both mark the row synced, by id. Any other status
                    // leaves it unsynced and logs the server message, so the next sync sends it
                    // again. A reply without "status" throws JSONException, which is printed and
                    // leaves the row unsynced.
                    if (response != null) {
                        Log.d("ticket_res", response.toString() + " " + ticet_no);
                        try {
                            int status = response.getInt("status");
                            if (status == 0) {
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
            }, new Response.ErrorListener() {
                // Network failures are only logged, and the row keeps its unsynced flag for a
                // later attempt.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ticket_res", error.toString());
                }
            }) {

                // Every ticket request carries this appId header.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("appId", "YOUR_APP_ID");
                    return headers;
                }
            };

            //Adding JsonObject request to request queue
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy set just above uses an initial timeout of 0 ms with Volley's
            // default retry count and backoff. The queue comes from the app-wide VolleySingleton.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the current trip: records its end time, clears the trip-started flag, and opens
     * DirectionSelectionActivity in "trip_change" mode for this route. finish() comes first, so
     * this screen is not left on the back stack.
     */
    public void _ChangeTrip() {
        etmDatabase.updateTripEndTime(1, trip_index, Config.getCurrentTime());
        sessionmanager.createTripStart(false);
        Intent route_dir = new Intent(TicketGenerationActivity.this, DirectionSelectionActivity.class);
        route_dir.putExtra("route_no", route_no);
        route_dir.putExtra("selection_type", "trip_change");
        finish();
        startActivity(route_dir);
    }

    /**
     * Refreshes route_direction, trip_index and key_ticket_index from the session. The arrow icon
     * points down for "false" and up for any other non-null direction. A missing "trip_count"
     * entry would throw when unboxed.
     */
    public void _SetTripData() {
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        HashMap<String, Integer> getTripIndex = sessionmanager.getTicketIndex();
        route_direction = getTrip.get("trip_direction");
        trip_index = getTripIndex.get("trip_count");
        key_ticket_index = sessionmanager.getTicketIndex().get("ticket_index");
        if (route_direction != null) {
            if (route_direction.equals("false")) {
                activityTicketGenerationBinding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            } else {
                activityTicketGenerationBinding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
            }
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Duty can close only when no ticket rows are waiting to upload. Otherwise Yes starts an
        // upload and the conductor has to try again later.
        if (v.getId() == R.id.action_close_duty) {
            FileLog.d("TicketActivity", "Duty Closed button is clicked");
            etmDatabase.addErrorLog(way_bill_no, "button clicked", "Duty closed", 0);
            confirmation_dg.setMessage(getResources().getString(R.string.Close_duty_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Cursor unsync_cursor = etmDatabase.getUnsyncedData(way_bill_no);
                    if (unsync_cursor.getCount() == 0) {
                        // getETMTickets checks the server's copy of the tickets before the duty is
                        // actually closed.
                        getETMTickets();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(TicketGenerationActivity.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                        SyncDatatoServer();
                    }
                    if (!unsync_cursor.isClosed()) {
                        unsync_cursor.close();
                    }
                }
            });
            confirmation_dg.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Close_duty));
            alert.show();
        } else if (v.getId() == R.id.action_change_route) {
            // The positive button ("Change trip") records this trip's summary and then opens route
            // selection in "trip_change" mode. The negative button ("Change route") skips the
            // summary and opens it in "route_change" mode. Both clear the saved current stage and
            // the trip-started flag.
            FileLog.v("TicketActivity", "Change route button is clicked");
            confirmation_dg.setMessage(getResources().getString(R.string.Change_route_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Change_trip), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sessionmanager.setCurrentStage(null);
                    sessionmanager.createTripStart(false);
                    // The route name must contain a "-", because parts 0 and 1 become the two end
                    // names. A name without one throws ArrayIndexOutOfBoundsException.
                    String route_name[] = etmDatabase.getStageName(route_no, route_direction).split("-");
                    etmDatabase.addTripDetail(duty_no, "" + trip_index, route_name[0].trim(), route_name[1].trim(), etmDatabase.getLastStartTime(way_bill_no, "" + trip_index, "0"), Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivity.this), etmDatabase.TripTotal(way_bill_no, "" + trip_index), etmDatabase.TripTicketCount(way_bill_no, "" + trip_index), way_bill_no, route_no, route_direction, etmDatabase.getFirstTicketNo(way_bill_no, "" + trip_index), etmDatabase.getLastTicketNo(way_bill_no, "" + trip_index), etmDatabase.getFirsttTicketTime(way_bill_no, "" + trip_index), etmDatabase.getLastTicketTime(way_bill_no, "" + trip_index), 0, 1);
                    Intent route_intent = new Intent(TicketGenerationActivity.this, AllRouteActivity.class);
                    route_intent.putExtra("selection_type", "trip_change");
                    startActivity(route_intent);

                }
            });
            confirmation_dg.setNegativeButton(getResources().getString(R.string.Change_route), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    sessionmanager.setCurrentStage(null);
                    sessionmanager.createTripStart(false);
                    Intent route_intent = new Intent(TicketGenerationActivity.this, AllRouteActivity.class);
                    route_intent.putExtra("selection_type", "route_change");
                    startActivity(route_intent);
                }
            });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_route));
            alert.show();
        } else if (v.getId() == R.id.iv_change_direction) {

            // Changing direction first starts an upload of pending tickets, then shows this trip's
            // collection. Yes stores the trip summary and passes control to _ChangeTrip.
            FileLog.v("TicketActivity", "Change Direction button is clicked");
            SyncDatatoServer();
            String trip = "" + trip_index;
            // TripTotal is shown with ".00" appended, for example 350 appears as "350.00".
            confirmation_dg.setMessage("Your Trip Total Collection is Rs. " + etmDatabase.TripTotal(way_bill_no, trip) + ".00  , " + getResources().getString(R.string.Change_trip_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sessionmanager.setCurrentStage(null);
                    String route_name[] = etmDatabase.getStageName(route_no, route_direction).split("-");
                    etmDatabase.addTripDetail(duty_no, "" + trip_index, route_name[0].trim(), route_name[1].trim(), etmDatabase.getLastStartTime(way_bill_no, "" + trip_index, "0"), Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivity.this), etmDatabase.TripTotal(way_bill_no, trip), etmDatabase.TripTicketCount(way_bill_no, trip), way_bill_no, route_no, route_direction, etmDatabase.getFirstTicketNo(way_bill_no, "" + trip_index), etmDatabase.getLastTicketNo(way_bill_no, "" + trip_index), etmDatabase.getFirsttTicketTime(way_bill_no, "" + trip_index), etmDatabase.getLastTicketTime(way_bill_no, "" + trip_index), 0, 1);
                    _ChangeTrip();
                }
            });
            confirmation_dg.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_trip));
            alert.show();
        } else if (v.getId() == R.id.action_view_collection) {
            Intent report = new Intent(TicketGenerationActivity.this, AllReport.class);
            startActivity(report);
        } else if (v.getId() == R.id.action_print_stages) {
            FileLog.v("TicketActivity", "Stage Print button is clicked");
            startActivity(new Intent(TicketGenerationActivity.this, ViewSatgeList.class));
        } else if (v.getId() == R.id.action_view_ticket) {
            // The ticket list replaces this screen instead of stacking on top of it.
            Intent report = new Intent(TicketGenerationActivity.this, ViewAllTickets.class);
            finish();
            startActivity(report);
        } else if (v.getId() == R.id.btn_move_up) {
            FileLog.v("TicketActivity", "Paper up button is clicked");
            // Feeds the paper by three lines without printing anything.
            AidlUtil.getInstance().print3Line();
        } else if (v.getId() == R.id.action_repeat_last_ticket) {
            // Counts of each type on the last ticket are read up front only for the log message.
            // The button stays disabled until the dialog or print callback re-enables it, which
            // prevents a double repeat.
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            int a_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1");
            int c_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "0");
            int l_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "2");
            int senior_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "3");
            int ladies_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "5");
            int t_count = (a_count + c_count + l_count + senior_count + ladies_count);
            activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(false);
            ticket_repeat_confirmation_dg.setCancelable(false);
            ticket_repeat_confirmation_dg.setMessage(getResources().getString(R.string.Reprint_conformation));
            ticket_repeat_confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    etmDatabase.addErrorLog(way_bill_no, "RePrint_Button_Clicked", "Passenger Count:-" + t_count, 0);
                    // A repeat is possible only when the waybill has at least one ticket.
                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    if (ticket_cur.getCount() != 0) {
                        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
                        // The new number is based on the last ticket's full-type fare. With no
                        // full-type rows the label keeps its old number, and printRepeatTicket
                        // then refuses to print.
                        Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
                        if (last_tkt_detail.getCount() != 0) {
                            while (last_tkt_detail.moveToNext()) {
                                activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1"));
                            }
                        }
                        // The index is incremented right after queueing, as for a normal print.
                        // printRepeatTicket undoes the increment when it refuses the ticket.
                        printRepeatTicket();
                        key_ticket_index++;
                        key_ticket_index1++;
                        sessionmanager.createTicketIndex(key_ticket_index);
                        sessionmanager.createTicketIndex1(key_ticket_index1);

                    } else {
                        Toast.makeText(TicketGenerationActivity.this, getResources().getString(R.string.Last_ticket_not_found), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // No re-enables the repeat button and makes the builder cancelable again.
            ticket_repeat_confirmation_dg.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                    ticket_repeat_confirmation_dg.setCancelable(true);
                    dialog.dismiss();
                }
            });
            // The dialog cannot be dismissed by tapping outside, so the button is re-enabled only
            // through Yes or No.
            AlertDialog alert = ticket_repeat_confirmation_dg.create();
            alert.setCancelable(false);
            alert.setTitle("Print Ticket");
            alert.show();

        } else if (v.getId() == R.id.btn_scan) {

            Intent scan_pass = new Intent(TicketGenerationActivity.this, NewPassActivity.class);
            startActivity(scan_pass);

        }
        else if (v.getId() == R.id.btn_tic_gen_new) {

            Intent scan_pass = new Intent(TicketGenerationActivity.this, TicketGenerationActivityT1.class);
            startActivity(scan_pass);

        }
        else if (v.getId() == R.id.action_personal_cash) {

            Intent scan_pass = new Intent(TicketGenerationActivity.this, ShowPersonalCash.class);
            startActivity(scan_pass);

        }

    }

    /**
     * Fetches the server's ticket list for this waybill and compares its length with the local
     * ticket count. If the server holds fewer, every local row is flagged unsynced and uploaded
     * again. Otherwise the current trip's summary is stored, closing is logged,
     * DutyClosingActivity opens and the session marks the trip closed. Any status other than 0
     * changes nothing.
     */
    public void getETMTickets() {
        String url = "http://api.transit.example//api/EtmTickets/" + way_bill_no;
        new VolleyClass(TicketGenerationActivity.this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {

                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    JSONArray jsonArray = response.getJSONArray("message");
                    int status = response.getInt("status");
                    if (status == 0) {
                        // For example, 48 tickets on the server against 50 local rows triggers a
                        // full re-upload instead of closing.
                        if (jsonArray.length() < ticket_cur.getCount()) {
                            etmDatabase.ReupdateSyncStatus(way_bill_no, 0);
                            Toast.makeText(TicketGenerationActivity.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        } else {
                            String route_name[] = etmDatabase.getStageName(route_no, route_direction).split("-");
                            etmDatabase.addTripDetail(duty_no, "" + trip_index, route_name[0].trim(), route_name[1].trim(), etmDatabase.getLastStartTime(way_bill_no, "" + trip_index, "0"), Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivity.this), etmDatabase.TripTotal(way_bill_no, "" + trip_index), etmDatabase.TripTicketCount(way_bill_no, "" + trip_index), way_bill_no, route_no, route_direction, etmDatabase.getFirstTicketNo(way_bill_no, "" + trip_index), etmDatabase.getLastTicketNo(way_bill_no, "" + trip_index), etmDatabase.getFirsttTicketTime(way_bill_no, "" + trip_index), etmDatabase.getLastTicketTime(way_bill_no, "" + trip_index), 0, 1);
                            etmDatabase.addErrorLog(way_bill_no, "Duty_Closing", "Closed successfully", 0);
                            Intent report = new Intent(TicketGenerationActivity.this, DutyClosingActivity.class);
                            startActivity(report);
                            sessionmanager.createTripClosed();
                        }
                    }
                }
            }

            // Errors are ignored, so a failed request leaves the duty open with no message shown.
            @Override
            public void onError(String message, String title) {
            }
        });

    }

    /**
     * Receives printer results for normal tickets. It is attached to the first printText call in
     * printTicket.
     */
    ICallback mICallback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {


        }

        // Printer exceptions are shown as a code and message toast on the UI thread. The last
        // ticket number is logged with the text "battery issue-exception".
        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TicketGenerationActivity.this, code+" "+msg, Toast.LENGTH_SHORT).show();
                }
            });
            String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
            etmDatabase.addErrorLog(way_bill_no, kt_no, "battery issue-exception", 0);

        }

        // Printer results arrive on a binder thread, so all view and database work is moved to the
        // UI thread. Code 0 means success, 1 means failure, and anything else is logged as "no
        // response" with the code.
        @Override
        public void onPrintResult(final int res, String msg) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (res == 0) {
                        try {
                            // Rows are stored first, so the getLastTicketNo call after it returns
                            // the ticket just printed.
                            print_details();
                            String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                            // Checks whether the previous ticket number ever got a log entry and
                            // records it as failed if not.
                            checkLastTktAvailability();
                            etmDatabase.addErrorLog(way_bill_no, kt_no, "print_success", 0);
                            etmDatabase.addErrorLog(way_bill_no, kt_no, " --- ", 0);
                            full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                            half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                            lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                            pass_collection = etmDatabase.CollectionTicketTotal("4", way_bill_no) + ".00";
                            senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                            ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                            total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(pass_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection);
                            // Clearing the destination fires its watcher, which also resets senior
                            // and ladies and disables every spinner until a new destination is
                            // typed.
                            activityTicketGenerationBinding.spinnerHalf.setSelection(0);
                            activityTicketGenerationBinding.spinnerLuggage.setSelection(0);
                            activityTicketGenerationBinding.spinnerFull.setSelection(1);
                            activityTicketGenerationBinding.edtEndLoc.setText("");
                            activityTicketGenerationBinding.edtStartLoc.setEnabled(true);
                            activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                            aticketid = "";
                            calTotalfare();
                            activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
                            activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                            activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                            Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                            unsync_data = sync_curs.getCount();
                            activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                            // Starts an upload straight away so new tickets reach the server
                            // without waiting for a manual tap.
                            SyncDatatoServer();

                        } catch (Exception e) {
                            Log.d("Ticket", "get_repeat_ticket_details: ");
                        }
                    } else if (res == 1) {
                        // On failure no rows are stored, although the ticket index was already
                        // incremented when the job was queued. The form is unlocked for another
                        // attempt.
                        checkLastTktAvailability();
                        String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, kt_no, "print failed", 0);
                        etmDatabase.addErrorLog(way_bill_no, kt_no, " --- ", 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.edtStartLoc.setEnabled(true);
                        activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                        Toast.makeText(TicketGenerationActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    } else {
                        checkLastTktAvailability();
                        String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, kt_no, "no response " + res, 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.edtStartLoc.setEnabled(true);
                        activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                        Toast.makeText(TicketGenerationActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    /**
     * Formats and queues a normal ticket. It builds the header, route and stop lines, then one
     * line for each passenger kind with a non-zero amount, then the total and device lines.
     * mICallback is attached to the first job only, and any exception is logged without printing.
     */
    private void printTicket() {
        try {
            AidlUtil.getInstance().clearBuffer();
            String marthi_no = Config.convertString(activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());
            String l0 = "*************************";
            String l1 = depot_name + " क्र.:" + marthi_no;
            String l = "ठाणे महानगरपालिका, परिवहन उपक्रम.";
            String bus = "";
            // Bus type "0" prints the first label. Every other type, including "2", prints the
            // second.
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            String l2 = m_cond_code + "      " + Config.getTime();
            String m_route_no = Config.convertString(activityTicketGenerationBinding.tvRouteNoMarathi.getText().toString());
            String l3 = m_route_no + "      " + bus + "      " + duty_no;
            String l4 = activityTicketGenerationBinding.tvLabelStartName.getText().toString() + "    ते   ";
            String l5 = activityTicketGenerationBinding.tvLabelDestName.getText().toString();
            // The fare shown in brackets on each line comes from getDenomFare for the on-screen
            // fare and type. Seniors always look up "0.0" with type "3".
            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationBinding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationBinding.tvHalfFare.getText().toString(), "0");
            String sdenom_fare = etmDatabase.getDenomFare(String.valueOf("0.0"), "3");
            // Line totals use the mirrored full and half quantities and the live luggage and
            // ladies spinners. Luggage is priced at the full fare.
            double full_total = Double.parseDouble(activityTicketGenerationBinding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationBinding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationBinding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationBinding.tvHalfQtyMarathi.getText().toString());
            double lugg_total = Double.parseDouble(activityTicketGenerationBinding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationBinding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());
            String m_full_qty = Config.convertString(activityTicketGenerationBinding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationBinding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());

            String m_senior_qty = Config.convertString(activityTicketGenerationBinding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);

            String m_senior_fare = Config.convertString(sdenom_fare);
            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));
            StringBuilder fare = new StringBuilder("");
            // Each kind gets a line only when its calTotalfare product is non-zero.
            if (m_adult_fare != 0) {
                fare.append(" फुल:" + " ");
                fare.append(m_full_qty);
                fare.append(" X ");
                fare.append(" ");
                fare.append("(");
                fare.append(m_full_fare);
                fare.append(")");
                fare.append("=");
                fare.append(m_full_total);
                fare.append("\n");
            }
            if (m_child_farre != 0) {
                fare.append("हाफ:" + " ");
                fare.append(m_half_qty);
                fare.append(" X ");
                fare.append("(");
                fare.append(m_half_fare);
                fare.append(")");
                fare.append("=");
                fare.append(m_half_total);
                fare.append("\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान:" + " ");
                fare.append(m_lugg_qty);
                fare.append(" X ");
                fare.append("(");
                fare.append(m_full_fare);
                fare.append(")");
                fare.append("=");
                fare.append(m_lugg_total);
                fare.append("\n");
            }
            // The senior line depends on the quantity, since its product is always zero, and
            // prints a fixed Devanagari zero amount.
            int senior_qty = Integer.parseInt(m_senior_qty);
            if (senior_qty != 0) {
                fare.append("ज्येष्ठ नागरिक:" + " ");
                fare.append(m_senior_qty);
                fare.append(" X ");
                fare.append("(");
                fare.append(m_senior_fare);
                fare.append(")");
                fare.append("=");
                fare.append("०.०");
                fare.append("\n");
            }
            // The ladies line shows the half denomination label in brackets, while its total is
            // the ladies fare times the quantity.
            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट:" + " ");
                fare.append(m_ladies_qty);
                fare.append(" X ");
                fare.append("(");
                fare.append(m_half_fare);
                fare.append(")");
                fare.append("=");
                fare.append(m_ladies_total);
                fare.append("\n");
            }
            String l6 = fare.toString();
            String m_g_total = Config.convertString(activityTicketGenerationBinding.tvTotalFareMarathi.getText().toString());
            // The converted total is followed by one extra Devanagari zero digit. The mirrored
            // total comes from a double, so its text ends in a single decimal digit.
            String l7 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
            String l8 = device_id + "  " + vehicle_no;
            String l9 = "अहस्तांतरणीय";


            AidlUtil.getInstance().printText(l0, 20, true, false, 1, mICallback);
            AidlUtil.getInstance().printText(l, 20, true, false, 1, null);
            AidlUtil.getInstance().printText(l1 + "\n" + l2 + "\n" + l3 + "\n" + l4, 22, true, false, 0, null);
            if ("http://api.transit.example/".contains("test")) {
                AidlUtil.getInstance().printText("Not for sale", 28, true, false, 1, null);
            }
            AidlUtil.getInstance().printText(l5, 22, true, false, 2, null);
            AidlUtil.getInstance().printText(l6, 22, true, false, 0, null);
            AidlUtil.getInstance().printText(l7, 36, true, false, 1, null);
            AidlUtil.getInstance().printText(l8 + "\n" + l9, 22, false, false, 1, null);
            AidlUtil.getInstance().printText(l0, 20, true, false, 1, null);
            AidlUtil.getInstance().print3Line();

        } catch (Exception e) {
            Log.d("Ticket", "get_repeat_ticket_details: ");
        }
    }

    /**
     * Prints the fixed 40 fare special ticket with its validity text. The ticket number comes from
     * generateTicketNo for "40.00" with type "1". MagicTicketCallback is attached to the last text
     * job, and success stores the row through print_magic_tic_details.
     */
    private void printMagicTicket() {
        AidlUtil.getInstance().clearBuffer();
        activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo("40.00", "1"));
        String marthi_no = Config.convertString(activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());
        String time = Config.convertString("11:00");
        String ticket_fare = "40.00";
        String l1 = depot_name + " क्र.:" + marthi_no;
        String l0 = "हॉप एन शॉप";
        String l = "ठाणे महानगरपालिका, परिवहन उपक्रम.";
        String m_cond_code = Config.convertString(conductor_code);
        String l2 = m_cond_code + "      " + Config.getTime();
        String l3 = "हे तिकीट " + Config.MarathiTime() + " रात्री " + time + "  वाजे पर्यंत फक्त हॉप एन शॉप बसा मध्ये वैध आहे";
        String denom_fare = etmDatabase.getDenomFare("40", "1");
        String m_full_fare = Config.convertString(denom_fare);
        String l6 = "भाडा:(" + m_full_fare + ") =" + Config.convertString(ticket_fare);
        String m_g_total = Config.convertString(ticket_fare);
        String l7 = getResources().getString(R.string.Rs) + "   " + m_g_total;
        String l8 = device_id + "  " + vehicle_no;
        String l9 = "अहस्तांतरणीय";
        AidlUtil.getInstance().printText(l0, 31, true, false, 1, null);
        AidlUtil.getInstance().printText(l, 20, true, false, 1, null);
        AidlUtil.getInstance().printText(l1 + "\n" + l2, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l6, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l7, 37, true, false, 1, null);
        AidlUtil.getInstance().printText(l3, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l8 + "\n" + l9, 22, false, false, 1, MagicTicketCallback);
        AidlUtil.getInstance().print3Line();

    }

    /**
     * Receives printer results for the special ticket. On success it stores the row, refreshes
     * totals and clears the ticket number label. On failure it only logs and shows a toast.
     */
    ICallback MagicTicketCallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean success) throws RemoteException {

        }

        @Override
        public void onReturnString(String value) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, final String msg) throws RemoteException {
        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        try {
                            print_magic_tic_details();
                            String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                            etmDatabase.addErrorLog(way_bill_no, kt_no, "special ticket print_success", 0);
                            full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                            half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                            lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                            pass_collection = etmDatabase.CollectionTicketTotal("4", way_bill_no) + ".00";
                            // This running total adds only the full, half, luggage and pass
                            // category totals.
                            total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(pass_collection);
                            activityTicketGenerationBinding.spinnerHalf.setSelection(0);
                            activityTicketGenerationBinding.spinnerLuggage.setSelection(0);
                            activityTicketGenerationBinding.spinnerSenior.setSelection(0);
                            activityTicketGenerationBinding.spinnerFull.setSelection(1);
                            activityTicketGenerationBinding.edtEndLoc.setText("");
                            activityTicketGenerationBinding.edtStartLoc.setEnabled(true);
                            activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                            aticketid = "";
                            calTotalfare();
                            activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
                            activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                            activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                            Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                            unsync_data = sync_curs.getCount();
                            activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                            SyncDatatoServer();
                            activityTicketGenerationBinding.tvTicketNoMarathi.setText("");
                        } catch (Exception e) {
                            Log.d("Ticket", "get_repeat_ticket_details: ");
                        }

                    } else {
                        String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, kt_no, "special ticket print failed", 0);
                        etmDatabase.close();
                        Toast.makeText(TicketGenerationActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    };

    /**
     * Prints the stage number and Marathi stop name of each stage for this route, direction and
     * depot, under a header. The paper is fed even when no stages are found.
     */
    private void printStages() {

        Cursor stage_cur = etmDatabase.getPrintStageDetails(route_no, route_direction, depot_id);
        if (stage_cur.getCount() > 0) {
            AidlUtil.getInstance().printText("Route No:- " + route_no + "\nStage No" + "    " + "Stage Name" + "\n" + "--------------------------------", 24, true, false, 0, null);
            if (stage_cur.moveToFirst()) {
                do {
                    String data = stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number")) + "     " + stage_cur.getString(stage_cur.getColumnIndex("stop_name_mar"));
                    AidlUtil.getInstance().printText(data, 24, true, false, 0, null);
                } while (stage_cur.moveToNext());
            }
        }
        AidlUtil.getInstance().print3Line();
    }

    /**
     * Reprints the last ticket from its stored rows. Only a last ticket with full-type rows and no
     * half, luggage or senior rows is accepted. In any other case the index increment from the
     * repeat dialog is undone, saved to the session, and a toast explains that the repeat is not
     * available.
     */
    @SuppressLint("SetTextI18n")
    private void printRepeatTicket() {
        try {
            AidlUtil.getInstance().clearBuffer();
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            Cursor tkt_full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            Cursor tkt_half_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
            Cursor tkt_luggage_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
            Cursor tkt_senior_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "3");
            etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "5");
            String l4 = null, l5 = null;
            // The ladies-type query result is not used, so ladies rows do not affect this test.
            if ((tkt_full_cursor.getCount() != 0) && (tkt_half_cursor.getCount() == 0) && (tkt_luggage_cursor.getCount() == 0) && (tkt_senior_cursor.getCount() == 0)) {
                while (tkt_full_cursor.moveToNext()) {
                    l4 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stop")) + "    ते   ";
                    l5 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_name"));
                }
                String marthi_no = Config.convertString(activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());
                String l0 = "*************************";
                String l1 = depot_name + " क्र.:" + marthi_no;
                String l = "ठाणे महानगरपालिका, परिवहन उपक्रम.";
                String bus = "";
                if (bus_type.equals("0")) {
                    bus = "सामान्य";
                } else {
                    bus = "वातानुकूलन";
                }
                String m_cond_code = Config.convertString(conductor_code);
                String l2 = m_cond_code + "      " + Config.getTime();
                String m_route_no = Config.convertString(activityTicketGenerationBinding.tvRouteNo.getText().toString());
                String l3 = m_route_no + "      " + bus + "      " + duty_no;
                Cursor full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
                String denom_fare = null;
                double full_total = 0.0, haf_toatal = 0.0, lugg_total = 0.0;
                while (full_cursor.moveToNext()) {
                    denom_fare = etmDatabase.getDenomFare(full_cursor.getString(full_cursor.getColumnIndex("total_fare")), "1");
                    // The full line total is the stored per-ticket fare times the number of full
                    // rows. For example, 15 × 3 = 45.0.
                    full_total = Double.parseDouble(full_cursor.getString(full_cursor.getColumnIndex("total_fare"))) * Double.parseDouble(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                }
                double m_ticket_fare = etmDatabase.getLastTicketFareAmt(way_bill_no, last_tkt_no);
                String m_full_qty = Config.convertString(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                String m_full_fare = Config.convertString(denom_fare);
                String m_full_total = Config.convertString(String.valueOf(full_total));
                StringBuilder fare = new StringBuilder("");
                // m_adult_fare still holds the last on-screen calculation, so the stored fare
                // amount from getLastTicketFareAmt decides the line when the screen shows no adult
                // amount.
                if (m_adult_fare != 0) {
                    fare.append(" फुल:" + " ");
                    fare.append(m_full_qty);
                    fare.append(" X ");
                    fare.append(" ");
                    fare.append("(");
                    fare.append(m_full_fare);
                    fare.append(")");
                    fare.append("=");
                    fare.append(m_full_total);
                    fare.append("\n");
                } else {
                    if (m_ticket_fare != 0) {
                        fare.append(" फुल:" + " ");
                        fare.append(m_full_qty);
                        fare.append(" X ");
                        fare.append(" ");
                        fare.append("(");
                        fare.append(m_full_fare);
                        fare.append(")");
                        fare.append("=");
                        fare.append(m_full_total);
                        fare.append("\n");
                    }
                }

                String l6 = fare.toString();
                // The half and luggage totals stay 0.0, so the printed grand total equals the full
                // total.
                double f_total = full_total + haf_toatal + lugg_total;
                String m_g_total = Config.convertString(String.valueOf(f_total));
                String l7 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
                String l8 = device_id + "  " + vehicle_no;
                String l9 = "अहस्तांतरणीय";
                // RepeatCallback is attached to the first job, and success stores the repeated
                // rows through get_repeat_ticket_details.
                AidlUtil.getInstance().printText(l0, 20, true, false, 1, RepeatCallback);
                AidlUtil.getInstance().printText(l, 20, true, false, 1, null);
                AidlUtil.getInstance().printText(l1 + "\n" + l2 + "\n" + l3 + "\n" + l4, 22, true, false, 0, null);
                if ("http://api.transit.example/".contains("test")) {
                    AidlUtil.getInstance().printText("Not for sale", 28, true, false, 1, null);
                }
                AidlUtil.getInstance().printText(l5, 22, true, false, 2, null);
                AidlUtil.getInstance().printText(l6, 22, true, false, 0, null);
                AidlUtil.getInstance().printText(l7, 36, true, false, 1, null);
                AidlUtil.getInstance().printText(l8 + "\n" + l9, 22, false, false, 1, null);
                AidlUtil.getInstance().printText(l0, 20, true, false, 1, null);
                AidlUtil.getInstance().print3Line();


            } else {
                activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                ticket_repeat_confirmation_dg.setCancelable(true);
                key_ticket_index--;
                key_ticket_index1--;
                sessionmanager.createTicketIndex(key_ticket_index);
                sessionmanager.createTicketIndex1(key_ticket_index1);
                ToastUtils.showToastInNewThread(TicketGenerationActivity.this, "Repeat ticket not available for this ticket number,", Toast.LENGTH_SHORT);
            }


        } catch (Exception e) {
            // On any exception the repeat button and dialog are released. The ticket index is not
            // rolled back on this path.
            Log.d("Ticket", "get_repeat_ticket_details: ", e);
            activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
            ticket_repeat_confirmation_dg.setCancelable(true);
        }
    }

    /**
     * Receives printer results for repeat tickets. Each path re-enables the repeat button and
     * makes its dialog cancelable again.
     */
    ICallback RepeatCallback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {


        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TicketGenerationActivity.this, code+" "+msg, Toast.LENGTH_SHORT).show();
                }
            });
            String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
            etmDatabase.addErrorLog(way_bill_no, kt_no, "battery issue-exception", 0);

        }

        @Override
        public void onPrintResult(final int res, String msg) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (res == 0) {
                        try {
                            // Rows for the repeat are stored before totals are recomputed. The
                            // senior category is left out of this total.
                            get_repeat_ticket_details();
                            String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                            checkLastTktAvailability();
                            etmDatabase.addErrorLog(way_bill_no, kt_no, "print_success", 0);
                            full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                            half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                            lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                            pass_collection = etmDatabase.CollectionTicketTotal("4", way_bill_no) + ".00";
                            ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";

                            total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(pass_collection) + Double.parseDouble(ladies_collection);
                            activityTicketGenerationBinding.spinnerHalf.setSelection(0);
                            activityTicketGenerationBinding.spinnerLuggage.setSelection(0);
                            activityTicketGenerationBinding.spinnerSenior.setSelection(0);
                            activityTicketGenerationBinding.spinnerFull.setSelection(1);
                            activityTicketGenerationBinding.edtEndLoc.setText("");
                            activityTicketGenerationBinding.edtStartLoc.setEnabled(true);
                            activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                            aticketid = "";
                            calTotalfare();
                            activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
                            activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                            activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                            activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                            ticket_repeat_confirmation_dg.setCancelable(true);
                            Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                            unsync_data = sync_curs.getCount();
                            activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                            SyncDatatoServer();
                        } catch (Exception e) {
                            Log.d("Ticket", "get_repeat_ticket_details: ");
                        }

                    } else if (res == 1) {
                        checkLastTktAvailability();
                        String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, kt_no, "print failed", 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                        ticket_repeat_confirmation_dg.setCancelable(true);
                        Toast.makeText(TicketGenerationActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    } else {
                        checkLastTktAvailability();
                        String kt_no = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, kt_no, "no response " + res, 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                        ticket_repeat_confirmation_dg.setCancelable(true);
                        Toast.makeText(TicketGenerationActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Schedules the dispatch sync at once and then every 30 seconds. Each run is posted to handler
     * and skipped once the activity is finishing.
     */
    public void startTriggerTask() {
        mTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            SyncDispatchDatatoServer();
                        }
                    }
                });
            }
        };
        dispatchTimer.schedule(mTimerTask, 0, 30000);
    }

    /**
     * Cancels the periodic task and records in the session that dispatch data has been handled,
     * which stops onCreate from starting the timer on later launches.
     */
    public void stopTask() {
        if (mTimerTask != null) {
            sessionmanager.createDispatchCheckFlag(true);
            mTimerTask.cancel();
        }
    }

    /**
     * Returns the number of unsynced bus-dispatch rows for this waybill. onCreate uses it to
     * decide whether the timer is needed.
     */
    public int getUnsyncedDispatchData() {
        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);
        return sync_curs.getCount();
    }

    /**
     * Sends every unsynced dispatch row through _DispatchApp. When none remain, the timer is
     * stopped. Rows whose request is still pending are sent again on the next 30 second tick.
     */
    public void SyncDispatchDatatoServer() {
        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);
        if (sync_curs.getCount() > 0) {
            if (sync_curs.moveToFirst()) {

                do {
                    String waybill = sync_curs.getString(sync_curs.getColumnIndex("waybill_no"));
                    String veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    String duty_no = sync_curs.getString(sync_curs.getColumnIndex("TRIP_DUTY_NO"));
                    String DRIVER_NO = sync_curs.getString(sync_curs.getColumnIndex("driver_no"));
                    String CONDUCTOR_NO = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    String ROUTE_NO = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    String TRIP_START_TIME = sync_curs.getString(sync_curs.getColumnIndex("start_time"));
                    String START_LOC = sync_curs.getString(sync_curs.getColumnIndex("start_loc"));
                    String END_LOC = sync_curs.getString(sync_curs.getColumnIndex("end_loc"));
                    String TRIP_NO = sync_curs.getString(sync_curs.getColumnIndex("trip_count"));
                    String TRIP_DIR = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("bus_dispatch_id"));
                    _DispatchApp(waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, id, TRIP_DIR);

                } while (sync_curs.moveToNext());

            }
        } else {
            stopTask();
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }

    /**
     * Reports one bus dispatch with a GET request whose details are query parameters. A reply of
     * exactly "true" marks the row synced (1). Any other reply or an error stores 0, so it is
     * retried.
     */
    public void _DispatchApp(String waybill, String vehnumber, String dutyNo,
                             String driverNo, String conductorNo, String routeNo, String directionFrom, String directionTo, String
                                     tripStartTime, String tripNo, final int table_id, String tripDirection) {
        String url = "http://api.transit.example/DispatchBus?waybill=" + waybill + "&vehnumber=" + vehnumber + "&dutyNo=" + dutyNo + "&driverNo=" + driverNo + "&conductorNo=" + conductorNo + "&routeNo=" + routeNo + "&directionFrom=" + directionFrom + "&directionTo=" + directionTo + "&tripStartTime=" + tripStartTime + "&tripNo=" + tripNo + "&routeDirection=" + tripDirection;
        // Only spaces are encoded, as %20. Other characters in the values are sent as they are.
        url = url.replaceAll(" ", "%20");

        Log.d("urls", url);
        new VolleyClass(TicketGenerationActivity.this).volleyJsonStringGetData(url, new VolleyResponseListener() {
            @Override
            public void onResponse(String message) throws JSONException {
                Log.d("dispatch_res", message);
                if (message.equals("true")) {
                    etmDatabase.SyncBusData(table_id, 1);
                } else {
                    etmDatabase.SyncBusData(table_id, 0);
                }

            }

            @Override
            public void onError(String message, String title) {
                FileLog.d("Dispatch_Bus_API_err_response", title + " " + message);
                Log.d("dispatch_res", message);
                etmDatabase.SyncBusData(table_id, 0);
            }
        });
    }

    // Logs the previous ticket as failed when no log entry exists for it
    public void checkLastTktAvailability() {
        // The check is skipped when there is no last ticket or the number ends in "000000".
        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
        if(last_ticket != null && !last_ticket.endsWith("000000")) {
            // The previous number is formatted to 12 digits with leading zeros. For example,
            // "000123456789" gives "000123456788". The print callbacks pass the ticket number as
            // addErrorLog's second argument, and this query matches that value against
            // error_event. A non-numeric number throws NumberFormatException.
            long prev_ticket = Long.parseLong(last_ticket) - 1;
            String previous_ticket = String.format("%012d", prev_ticket);
            String query = "SELECT COUNT(*) FROM error_log WHERE error_event = '" + previous_ticket + "'";
            Cursor cursor = etmDatabase.getReadableDatabase().rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                // No log row for the previous ticket means its print result was never recorded, so
                // it is logged as "print_failed_manually" and a toast is shown.
                if (count == 0) {
                    etmDatabase.addErrorLog(way_bill_no, previous_ticket, "print_failed_manually", 0);
                    Toast.makeText(TicketGenerationActivity.this, "last_print_failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
