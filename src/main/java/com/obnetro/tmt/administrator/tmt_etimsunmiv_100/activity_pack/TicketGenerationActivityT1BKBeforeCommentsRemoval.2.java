package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.SourceStages;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.RecyclerTouchListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Ticket issue screen for the running trip. The conductor picks a source and destination stage and
 * passenger counts per category, then prints a cash ticket or a one-passenger senior ID card
 * ticket. Both paths store a pending ticket before printing.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String way_bill_no, vehicle_no, route_no, trip_name, route_direction, duty_no, tray, conductor_code, depot_name,
            full_collection, half_collection, lugg_collection, ladies_collection,
            handicap_collection, reporter_collection, nfc_senior_collection, senior_collection,
            depot_id, my_TUniqueId, device_id, bus_type;
    private int trip_index;
    private double total_collection;
    private double m_adult_fare, m_child_farre, m_ladies_fare, m_lugg_fare;
    private TextView tv_source_stage_no, tv_dest_stage_no, tv_source_stage_name, tv_dest_stage_name;
    RecyclerView recyclerView, recyclerView1;
    /**
     * Both issue paths read this and refuse tickets below 5.
     */
    int battery_level;
    boolean isRoutechange;
    private ArrayList<SourceStages> stages = new ArrayList<>(), dest = new ArrayList<>();
    private SessionManager sessionmanager;


    private String mformattedDate, trip_direction, languageCode;
    private String duty_last;
    private Button btnSeniorCiti;
    private int unsync_data;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;
    AlertDialog.Builder confirmation_dg;
    AlertDialog.Builder nfc_confirmation_dg;
    /**
     * Holds "0" or "1", the NFC senior passenger count for the next ticket. It is parsed with
     * parseInt at print time.
     */
    private String selectedSpinnerBtnValue = "0";


    /**
     * Reloaded from the session's "ticket_index" in initComponents. key_ticket_index1 is not
     * reloaded and starts at 1 each time this activity is created, but it is saved to the session
     * after every increment.
     */
    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;

    /**
     * Set true only on the standby "SB" branch.
     */
    private boolean set_btn = false;


    /**
     * Builds and wires the whole screen. It checks trip, sync and login state, loads waybill and
     * trip data from the session, fills the fare spinners and collection totals, and attaches
     * every listener. Nothing is populated or wired when the device is synced but not logged in.
     */
    private void initComponents() {
        sessionmanager = new SessionManager(this);
        Log.e("sessionmanager.isTripStarted()+getVehicleNo()",sessionmanager.isTripStarted()+" "+sessionmanager.getVehicleNo());
        // finish() does not end this method. The rest of initComponents still runs after
        // TripStartActivity is launched. The vehicle test here ignores case.
        if (!sessionmanager.isTripStarted() && !sessionmanager.getVehicleNo().equalsIgnoreCase("sb")) {
            startActivity(new Intent(this, TripStartActivity.class));
            finish();
        }
        // Runs before isDeviceSync is read below.
        sessionmanager.checkDeviceSync();

        confirmation_dg = new AlertDialog.Builder(this);
        nfc_confirmation_dg=new AlertDialog.Builder(this);
        languageCode=sessionmanager.getDefaultLang();
        Log.e("languageCode", languageCode);
        isRoutechange = sessionmanager.isRouteChange();
        etmDatabase = new ETMDatabase(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);
        ticketDatabase = new TicketDatabase(this);
        ticketDatabase.setWriteAheadLoggingEnabled(true);


        if (sessionmanager.isDeviceSync()) {
            // Without a login, the screen is left unpopulated and no listeners are attached.
            if (sessionmanager.isLoggedIn()) {
                Intent get_route_dta = getIntent();
                route_no = get_route_dta.getStringExtra("route_no");
                trip_direction = get_route_dta.getStringExtra("direction");
                bus_type = get_route_dta.getStringExtra("bus_type");

                duty_last = sessionmanager.getVehicleNo();
                my_TUniqueId = sessionmanager.getTUniqueId();
                Log.e("my_TUniqueId: ", my_TUniqueId);

                Log.e("duty_last: ", duty_last);
                // This test is case-sensitive, unlike the one at the top of the method. Only an
                // exact "SB" takes the standby branch, and "sb" goes down the duty branch here.
                if (!duty_last.equals("SB")) {
                    Log.e("duty_last: ", "duty activity");
                    sessionmanager.checkTripStarted();
                } else {
                    set_btn = true;
                       // Standby vehicles record a trip login here instead of going through
                       // checkTripStarted.
                       sessionmanager.createTripLoginStatus(true);
                    Log.e("duty_last: ", "SB activity");
                }
                HashMap<String, String> getWaybill = sessionmanager.getWayBillData();
                sessionmanager.getConductorData();
                HashMap<String, String> getTrip = sessionmanager.getTripDirection();
                HashMap<String, Integer> keyTicketData = sessionmanager.getTicketIndex();
                // Unboxes the stored index. A map without "ticket_index" makes this line throw
                // NullPointerException.
                key_ticket_index = keyTicketData.get("ticket_index");
                // Intent extras win. Session trip data fills in route, direction and bus type only
                // when the activity was started without a "route_no" extra.
                if(route_no==null){
                     route_no =   getTrip.get("route_number");
                     trip_direction = getTrip.get("trip_direction");
                     bus_type = getTrip.get("bus_type");
                }
                // Only bus types "0", "1" and "2" show the half, senior, handicap and senior ID
                // card controls. Any other value hides them, and a null bus_type throws here.
                if (bus_type.equals("0") || bus_type.equals("1") || bus_type.equals("2")) {
                    activityTicketGenerationT1Binding.spinnerHalf.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.tvHalfFare.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.haldDropLyt.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.seniorLyt.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.handicapLyt.setVisibility(View.VISIBLE);
                    btnSeniorCiti.setVisibility(View.VISIBLE);
                } else {
                    activityTicketGenerationT1Binding.spinnerHalf.setVisibility(View.GONE);
                    activityTicketGenerationT1Binding.tvHalfFare.setVisibility(View.GONE);
                    activityTicketGenerationT1Binding.haldDropLyt.setVisibility(View.GONE);
                    activityTicketGenerationT1Binding.seniorLyt.setVisibility(View.GONE);
                    activityTicketGenerationT1Binding.handicapLyt.setVisibility(View.GONE);
                    btnSeniorCiti.setVisibility(View.GONE);
                }

                way_bill_no = getWaybill.get("way_bill_code");
                duty_no = getWaybill.get("duty_no");
                tray = getWaybill.get("tray_code");
                conductor_code = getWaybill.get("emp_code");
                depot_name = getWaybill.get("depot_name");
                device_id = Config.getDeviceId1(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                vehicle_no = sessionmanager.getBusNo();
                depot_name = getWaybill.get("depot_name");
                depot_id = getWaybill.get("loc_id");
        sessionmanager.getTicketIndex();

                route_direction = getTrip.get("trip_direction");
                activityTicketGenerationT1Binding.tvRouteNo.setText(route_no);

                // Any value other than "false", including null, maps to "U". A null
                // route_direction would throw here.
                if (route_direction.equals("false"))
                    trip_name = "D";
                else
                    trip_name = "U";
                //******************************************
        _SetTripData();
                //********************************************

                ArrayAdapter<CharSequence> full_fare_array = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner_array));
                full_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Full and half share one adapter built from spinner_array. A change to that array changes
        // both lists.
        activityTicketGenerationT1Binding.spinnerFull.setAdapter(full_fare_array);
        activityTicketGenerationT1Binding.spinnerHalf.setAdapter(full_fare_array);

        ArrayAdapter<CharSequence> luggage_fare_array = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lug_array));
                luggage_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activityTicketGenerationT1Binding.spinnerLuggage.setAdapter(luggage_fare_array);


        ArrayAdapter<CharSequence> sr_fare_array = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sr_array));
                sr_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Senior, handicap and reporter reuse the luggage adapter. Only ladies uses sr_array, so
        // editing lug_array changes four spinners.
        activityTicketGenerationT1Binding.spinnerSenior.setAdapter(luggage_fare_array);
        activityTicketGenerationT1Binding.spinnerLadies.setAdapter(sr_fare_array);
        activityTicketGenerationT1Binding.spinnerHandicap.setAdapter(luggage_fare_array);
        activityTicketGenerationT1Binding.spinnerReporter.setAdapter(luggage_fare_array);
                activityTicketGenerationT1Binding.tvRouteName.setText(etmDatabase.getStageName(route_no, route_direction));


        // setDropDownWidth takes pixels, so 140 is not scaled for screen density.
        activityTicketGenerationT1Binding.spinnerFull.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerHalf.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerLuggage.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerSenior.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerLadies.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerHandicap.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerReporter.setDropDownWidth(140);

                //************************************call db to get collection totals
                calTotalfare();
                // CollectionTicketTotal must return a whole number without a decimal point. ".00"
                // is appended so "150" becomes "150.00" and parses as 150.0. A value that already
                // has a point would make parseDouble throw. Codes as used here: 1 full, 0 half, 2
                // luggage, 3 senior, 5 ladies, 6 handicap, 7 reporter, 8 NFC senior. Code 4 is not
                // added to the total.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);
        // Double.toString formatting is shown, so 150.00 + 20.00 appears as "170.0", not "170.00".
        activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
        activityTicketGenerationT1Binding.tvCondCode.setText(conductor_code);


                // The unsynced row count for this waybill is shown. Tapping it starts
                // SyncDatatoServer.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();

        activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");
                //*****************to sync data
        activityTicketGenerationT1Binding.tvDataUpload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SyncDatatoServer();
                    }
                });
        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                //*********************************************************************

        activityTicketGenerationT1Binding.spinnerFull.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Non-zero picks are written to the waybill log as an audit trail. The
                        // total is recalculated only once a full fare is on screen, that is after
                        // a destination is chosen.
                        String s_full_selected = activityTicketGenerationT1Binding.spinnerFull.getItemAtPosition(i).toString();
                        String full_fare = activityTicketGenerationT1Binding.tvFullFare.getText().toString();

                        if (!s_full_selected.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Full value changed :-", s_full_selected, 0);
                        }

                        if (!full_fare.isEmpty())
                            calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                //*********************************
        activityTicketGenerationT1Binding.spinnerHalf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        // Same rule as the full spinner: the total is recalculated only while a
                        // half fare is shown.
                        String s_half_selected = activityTicketGenerationT1Binding.spinnerHalf.getItemAtPosition(i).toString();
                        String half_fare = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();

                        if (!s_half_selected.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Half value changed :-", s_half_selected, 0);
                        }


                        if (!half_fare.isEmpty())
                            calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });


                //****************************
        activityTicketGenerationT1Binding.spinnerLuggage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String s_luggage_selected = activityTicketGenerationT1Binding.spinnerLuggage.getItemAtPosition(i).toString();
                        if (!s_luggage_selected.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Luggage value changed :-", s_luggage_selected, 0);
                        }


                        // Unlike full and half, luggage, senior, ladies, handicap and reporter
                        // recalculate without waiting for a fare.
                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                //*******************************
        activityTicketGenerationT1Binding.spinnerSenior.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        String s_senior_selected = activityTicketGenerationT1Binding.spinnerSenior.getItemAtPosition(i).toString();
                        if (!s_senior_selected.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Senior value changed :-", s_senior_selected, 0);
                        }

                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

        // The senior ID card path issues a one-passenger ticket. It needs network (the cash print
        // path does not check network), battery at 5% or more, any pending ticket recovered, a
        // valid source/destination pair and at least one earlier ticket on this waybill.
        btnSeniorCiti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All three action buttons are disabled before any check so a second tap
                        // cannot start a second flow. The recovery-failure return and the
                        // no-network branch leave them disabled.
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        if (NetworkUtils.isNetworkAvailable(TicketGenerationActivityT1BKBeforeCommentsRemoval.this)) {
                        if (battery_level >= 5) {
                            // Check for a pending ticket from a previous session
                            if (sessionmanager.hasPendingTicket()) {
                                boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                if (!recovered) {
                                    // Recovery failed - block new ticket
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                                            "Please try again...", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            // Both paths use the same validity rule. The total fare must be
                            // neither empty nor "०.०" (zero in Devanagari digits). Source and
                            // destination names must be set, and the two stage numbers must
                            // differ.
                            if (!activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("")
                                    && !activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("०.०")
                                    && !activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("")
                                    && !activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("")
                                    && !activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())
                            ) {

                                // A null next ticket number is treated as no cash ticket yet on
                                // this waybill. The ID card ticket is refused, every count is
                                // reset to 0, the destination is cleared and both stage lists are
                                // shown again for a fresh pick.
                                String nfc_next_ticket_no = etmDatabase.getNextTicketNo(way_bill_no);
                                if (nfc_next_ticket_no==null){
                                    etmDatabase.addErrorLog(way_bill_no, "ID Card Btn Clicked", "Print Cash Ticket First", 0);
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();

                                    activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                                    activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                                    activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                                    activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                                    activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                                    activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                                    activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                                    activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

                                    btnSeniorCiti.setEnabled(false);
                                    btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                                    btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                                    activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                    activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                    activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                    activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                                    selectedSpinnerBtnValue = "0";
                                    activityTicketGenerationT1Binding.tvDestStageName.setText("");
                                    activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recyclerView1.setVisibility(View.VISIBLE);


                                }else {

                                    // "1" marks one NFC senior passenger. Print reads it as
                                    // nfc_btn_count and shows it in tvBtnFare, and the earlier
                                    // resets put it back to "0".
                                    selectedSpinnerBtnValue="1";

                                    if (!selectedSpinnerBtnValue.equals("0")) {
                                        etmDatabase.addErrorLog(way_bill_no, "Senior nfc value changed :-", selectedSpinnerBtnValue, 0);
                                        Log.e("Senior Citi nfc selection: ", selectedSpinnerBtnValue);
                                        // Every other category is forced to 0 and locked, so the
                                        // ID card ticket carries only the NFC senior passenger.
                                        // The confirmation dialog is then shown.
                                        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                                        activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                                        activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                                        activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                                        activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                                        activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                                        activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                                        activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

                                        btnSeniorCiti.setEnabled(false);
                                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                                        showNfcConfirmationDialog();
                                    }
                                    // showNfcConfirmationDialog does not block, so this
                                    // recalculation runs while the dialog is still open.
                                    calTotalfare();
                                }
                            } else {
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid trip selection", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // Create a dialog/alert for low battery
                            AlertDialog.Builder builder = new AlertDialog.Builder(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                            builder.setTitle("Battery Alert " + battery_level + "%");
                            builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                            builder.setIcon(android.R.drawable.ic_dialog_alert);

                            // Add a button to the dialog
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss(); // Dismiss the dialog
                                }
                            });

                            // Show the dialog
                            builder.show();
                        }
                        }else {
                            // No network shows the dialog only. The buttons disabled above stay
                            // disabled.
                            NetworkUtils.showNoInternetDialog(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                        }
                    }
                });

        activityTicketGenerationT1Binding.spinnerLadies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String s_ladies = activityTicketGenerationT1Binding.spinnerLadies.getItemAtPosition(i).toString();
                        if (!s_ladies.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Ladies value changed :-", s_ladies, 0);
                        }
                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {}
                });

        activityTicketGenerationT1Binding.spinnerHandicap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String s_hand = activityTicketGenerationT1Binding.spinnerHandicap.getItemAtPosition(i).toString();
                        if (!s_hand.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Handicap value changed :-", s_hand, 0);
                        }
                        calTotalfare();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

        activityTicketGenerationT1Binding.spinnerReporter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String s_rep = activityTicketGenerationT1Binding.spinnerReporter.getItemAtPosition(i).toString();
                        if (!s_rep.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Reporter value changed :-", s_rep, 0);
                        }
                        calTotalfare();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
        activityTicketGenerationT1Binding.ivChangeDirection.setOnClickListener(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
        activityTicketGenerationT1Binding.btnMoveUp.setOnClickListener(this);
        activityTicketGenerationT1Binding.btnScan.setOnClickListener(this);

                //***********************Source and destination stage*************************
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, LinearLayoutManager.HORIZONTAL, false);
                // The two stage lists are bound here, after the click handlers above that use
                // them. Those handlers reach recyclerView only on a tap, which comes after this
                // point.
                recyclerView = (RecyclerView) findViewById(R.id.source_lv);
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView1 = (RecyclerView) findViewById(R.id.dest_lv);
                RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView1.setLayoutManager(mLayoutManager1);

                // Layout managers are attached before getData and setStartLoc run.
                getData();
                setStartLoc();

                //********************for recycleview on click**************************************
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // A new source invalidates everything after it. getData1 is given the
                        // chosen stage id. The destination, all fares and all counts are cleared
                        // and every action button is locked until a destination is picked, so a
                        // stale fare cannot be printed for the new source.
                        SourceStages s_stage = stages.get(position);
                        getData1(s_stage.getStage_id());

                        tv_source_stage_name.setText(s_stage.getStage_name());
                        tv_source_stage_no.setText(s_stage.getStage_number());

                        tv_dest_stage_no.setText("");
                        tv_dest_stage_name.setText("");
                        activityTicketGenerationT1Binding.tvTotalFare.setText("");
                        activityTicketGenerationT1Binding.tvFullFare.setText("");
                        activityTicketGenerationT1Binding.tvHalfFare.setText("");
                        activityTicketGenerationT1Binding.tvSrCitizenFare.setText("");
                        activityTicketGenerationT1Binding.tvLadiesFare.setText("");
                        activityTicketGenerationT1Binding.tvHandicapFare.setText("");
                        activityTicketGenerationT1Binding.tvReporterFare.setText("");

                        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                        // Clears the NFC senior passenger so it does not carry over to the next
                        // ticket.
                        selectedSpinnerBtnValue = "0";
                        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                        activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);

                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                        setStartLoc();
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));


                /*set on click listener for destination*/
                recyclerView1.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView1, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // A position outside dest, or any other failure in this handler, is shown
                        // as a toast instead of crashing the screen.
                        try {
                            SourceStages d_stage = dest.get(position);
                            tv_dest_stage_name.setText(d_stage.getStage_name());
                            tv_dest_stage_no.setText(d_stage.getStage_number());
                            //*********************************after click on destination reset all selections

                            activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                            selectedSpinnerBtnValue = "0";
                            activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                            activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                            selectedSpinnerBtnValue = "0";
                            activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                            activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                            btnSeniorCiti.setEnabled(false);
                            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                            setStartLoc();

                            // With an empty fare table, setStopLoc is skipped. Fares stay blank
                            // and the buttons stay disabled until fares are updated.
                            Cursor curs = etmDatabase.getAllFareData();
                            if (curs.getCount() == 0) {
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Update Fare.", Toast.LENGTH_SHORT).show();
                            } else
                                setStopLoc();

                        } catch (Exception e) {
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));

                //************************Source and destination stage***********************

        activityTicketGenerationT1Binding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Print, UPI and senior are disabled first so a double tap cannot print
                        // twice. The recovery-failure return below leaves them disabled.
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                        // Tickets are refused below 5%; exactly 5 is allowed. Unlike the senior
                        // button, this path does not check network.
                        if (battery_level >= 5) {
                            // Check for a pending ticket from a previous session
                            if (sessionmanager.hasPendingTicket()) {
                                boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                if (!recovered) {
                                    // Recovery failed - block new ticket
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                                            "Please try again...", Toast.LENGTH_LONG).show();

                                    return;
                                }
                            }

                            // Time is captured when print is tapped, in 24-hour form, such as
                            // 14:05:09.
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
                            mformattedDate = df.format(c.getTime());
                            //*********************************************************************
                            activityTicketGenerationT1Binding.tvFullFareMarathi.setText(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                            activityTicketGenerationT1Binding.tvHalfFareMarathi.setText(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                            activityTicketGenerationT1Binding.tvDateMarathi.setText(activityTicketGenerationT1Binding.tvDate.getText().toString());
                            activityTicketGenerationT1Binding.tvTimeMarathi.setText(mformattedDate);
                            activityTicketGenerationT1Binding.tvRouteNoMarathi.setText(activityTicketGenerationT1Binding.tvRouteNo.getText().toString());
                            activityTicketGenerationT1Binding.tvTotalFareMarathi.setText(activityTicketGenerationT1Binding.tvTotalFare.getText().toString());
                            activityTicketGenerationT1Binding.tvFullQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvHalfQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvLuggageQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvLadiesQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvSrCitizenQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvReporterQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvHandicapQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                            activityTicketGenerationT1Binding.tvBtnFare.setText(selectedSpinnerBtnValue);
                            //*********************************************************************
                            String s_seio = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
                            String s_hand = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
                            String s_reporter = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();

                            // Same validity rule as the senior path. On failure, setButtons2 takes
                            // over the button state.
                            if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("") || activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("०.०") || activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("")
                                    || activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("") || activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())
                            ) {
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                            } else if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0") && s_seio.equals("0") && s_hand.equals("0") && s_reporter.equals("0")) {
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                            } else {
                                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                recyclerView1.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);

                                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                btnSeniorCiti.setEnabled(false);
                                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                                // The category passed to generateTicketNo follows a fixed
                                // priority. Any full or luggage count gives (full fare, "1").
                                // Otherwise any half or ladies count gives (half fare, "0").
                                // Otherwise any senior, handicap or reporter count gives ("0",
                                // "3"). All zeros fall back to (half fare, "0"). When no
                                // destination number is shown, tvTicketNoMarathi keeps whatever it
                                // held before.
                                if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) {
                                    if (activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) {
                                        if (activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvLadiesQtyMarathi.getText().toString().equals("0")) {
                                            if (activityTicketGenerationT1Binding.tvSrCitizenQtyMarathi.getText().toString().equals("0")&& activityTicketGenerationT1Binding.tvHandicapQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvReporterQtyMarathi.getText().toString().equals("0")) {
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                                            } else
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                                        } else {
                                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                                        }
                                    } else {
                                        activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"));
                                    }
                                }

                                //********************************************************************
                                int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                                int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                                int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
                                int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                                int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
                                int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
                                // Example: 2 full, 1 half and the NFC senior flag at 0 give
                                // t_count = 3. Luggage units are counted as passengers here too.
                                int t_count = f_count + h_count + l_count + s_count + ladies_count + handicap_count + reporter_count + nfc_btn_count;
                                // With no separator before the last field, the text reads like
                                // "adult-2, ladies-0, child-1, srctz-0, reporter-0, handicap-0,
                                // luggage-0nfc_sr-0".
                                String description2 = "adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + "nfc_sr-" + nfc_btn_count;
                                etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + t_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(), 0);

                                //******************************printing row ticket*************************************************
                                android.util.Log.e("jarey", "priniting ko single ticket");

                                // Both indexes are raised and saved before the ticket is stored or
                                // printed. A print that fails afterwards has still used up its
                                // index values.
                                key_ticket_index++;
                                key_ticket_index1++;
                                sessionmanager.createTicketIndex(key_ticket_index);
                                sessionmanager.createTicketIndex1(key_ticket_index1);
                                //******************************* Initialize multiply all category **********************
                                double  m_adult_fare=0.0, m_child_farre=0.0, m_lugg_fare=0.0,m_ladies_fare=0.0,total_fare = 0.0,total_actual_fare=0.0;
                                //******************************* Initialize multiply all category **********************

                                String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                                String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                                String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                                String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                                String chk_route = String.valueOf(isRoutechange);
                                String trip_count = String.valueOf(trip_index);
                                // The empty vehicle number is replaced in the field itself, so
                                // every later ticket from this screen also carries "sb".
                                if (vehicle_no.isEmpty())
                                    vehicle_no = "sb";
                                //****************************************************
                                String half = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
                                String full = activityTicketGenerationT1Binding.tvFullFare.getText().toString();

                                // Once either the half or the full fare text is non-empty, the
                                // full, half and ladies fare texts are all parsed. Each must then
                                // hold a number, because Double.parseDouble throws
                                // NumberFormatException on an empty string.
                                if (!half.equals("") || !full.equals("")) {

                                    double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                    double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                                    double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                    double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                                    // Adult and child quantities come from the spinner position,
                                    // not the label. This works only while spinner_array lists 0,
                                    // 1, 2… in order, so position 2 means two passengers. Luggage
                                    // and ladies quantities are parsed from the label instead.
                                    double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
                                    double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
                                    double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                    double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                    // Worked example: a full fare of 25.0 with 2 adults gives
                                    // 50.0, and a half fare of 13.0 with 1 child gives 13.0.
                                    // total_actual_fare is every passenger at the adult fare, so 3
                                    // passengers × 25.0 = 75.0.
                                    m_adult_fare = adult_fare * q_adult;
                                    m_child_farre = child_fare * q_child;
                                    m_lugg_fare = lugg_fare * q_lug;
                                    m_ladies_fare = ladies_fare * q_ladies;
                                    total_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
                                    total_actual_fare = t_count * adult_fare;
                                }
                                //******************************store pending ticket before printing*************************************************

                               sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction, activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count), t_sourceid, t_source, t_destid, t_dest,activityTicketGenerationT1Binding.tvFullFare.getText().toString(),activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),String.valueOf(f_count), String.valueOf(m_adult_fare),String.valueOf(h_count),String.valueOf(m_child_farre),String.valueOf(ladies_count),String.valueOf(m_ladies_fare),String.valueOf(reporter_count),"0",String.valueOf(s_count),"0",String.valueOf(l_count),String.valueOf(m_lugg_fare),String.valueOf(handicap_count),"0"
                                        ,"","0","",description2,String.valueOf(total_actual_fare),String.valueOf(total_fare),"0","","0","0",my_TUniqueId);

                                // The pending record saved just above holds this ticket's number,
                                // counts and fares before print_details runs. If the app dies
                                // between the two, the next tap on print or senior sees
                                // hasPendingTicket and recovers it first. Printing runs only when
                                // print_details returns true.
                                boolean success = print_details();
                                Log.e("Cash_ticket", "boolean: " + success);
                                if (success) printTicketXMLBitmap22();
                                else{
                                    etmDatabase.addErrorLog(way_bill_no, "Cash_ticket","Ticket insert failed, printing skipped.",0);
                                    Log.e("Cash_ticket", "Ticket insert failed, printing skipped");
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "ERROR: Printing cancelled.\n Please try again!.", Toast.LENGTH_LONG).show();}
                            }
                        } else {

                            // Create a dialog/alert for low battery
                            AlertDialog.Builder builder = new AlertDialog.Builder(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                            builder.setTitle("Battery Alert " + battery_level + "%");
                            builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                            builder.setIcon(android.R.drawable.ic_dialog_alert);

                            // Add a button to the dialog
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss(); // Dismiss the dialog
                                }
                            });

                            // Show the dialog
                            builder.show();
                        }
                    }
                });
            }
        } else {
            // An unsynced device goes to PersonalCashActivity. This activity is not finished and
            // stays on the back stack.
            System.out.println("Calllllllllllllll danger");
            Intent conductor_login = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, PersonalCashActivity.class);
            startActivity(conductor_login);
        }
    }
}
