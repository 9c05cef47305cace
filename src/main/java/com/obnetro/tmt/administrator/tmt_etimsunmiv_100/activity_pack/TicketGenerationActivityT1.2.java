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
import java.util.Timer;
import org.json.JSONObject;

/**
 * Ticket issuing screen. A source and a destination are picked from two horizontal stage lists,
 * and passenger counts from one spinner per category. A ticket is then issued by cash print, UPI,
 * or the NFC senior flow.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    /**
     * Way bill totals per ticket type, each kept as text with ".00" appended to the database
     * value.
     */
    private String full_collection;
    private String half_collection;
    private String ladies_collection;
    private String lugg_collection;
    private String senior_collection;
    private String handicap_collection;
    private String reporter_collection;
    private String nfc_senior_collection;

    /**
     * Online totals for the same ticket types, in the same text form.
     */
    private String full_collection2;
    private String half_collection2;
    private String ladies_collection2;
    private String lugg_collection2;
    private String senior_collection2;
    private String handicap_collection2;
    private String reporter_collection2;
    private String nfc_senior_collection2;

    /**
     * Sum of the online totals, shown beside the collected total.
     */
    private double online_collection;
    private double total_collection;

    /**
     * Number of records not yet uploaded for this way bill, shown in tvDataUpload.
     */
    private int unsync_data;

    /**
     * Compared against 5 before every issue. At the field's default of 0, every issuing path shows
     * the battery alert.
     */
    int battery_level;
    private SessionManager sessionmanager;
    private ETMDatabase etmDatabase;
    boolean isRoutechange;
    private TicketDatabase ticketDatabase;

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    RecyclerView recyclerView, recyclerView1;

    private String languageCode;

    private String route_no, trip_direction, bus_type, route_direction;
    private String way_bill_no;
    private String my_TUniqueId;

    private String duty_no;
    private String tray;
    private String duty_last;
    private String conductor_code;
    private String vehicle_no;
    private String trip_name;
    private String device_id;

    private double m_lugg_fare;
    private double m_adult_fare;
    private double m_child_farre;
    private double m_ladies_fare;

    private TextView tv_source_stage_no;
    private TextView tv_source_stage_name;
    private TextView tv_dest_stage_name;
    private TextView tv_dest_stage_no;
    /**
     * Backing lists for the source and destination views. The click handlers index into them by
     * adapter position.
     */
    private ArrayList<SourceStages> stages = new ArrayList<SourceStages>();
    private ArrayList<SourceStages> dest = new ArrayList<SourceStages>();


    private String tkt_no;
    private Button btnSeniorCiti;
    AlertDialog.Builder confirmation_dg;

    /**
     * "1" while an NFC senior passenger is selected, otherwise "0". Every stage pick resets it to
     * "0".
     */
    private String selectedSpinnerBtnValue = "0";
    AlertDialog.Builder nfc_confirmation_dg;



    /**
     * Time of the last print or pay click, in HH:mm:ss form.
     */
    private String mformattedDate;
    /**
     * Both indexes go up by one on every stored ticket. Only key_ticket_index is reloaded from the
     * session in initComponents.
     */
    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;

    //Timer object
    Timer t = new Timer();

    private boolean set_btn = false;
    private int trip_index;

    private String depot_name, depot_id;



    /**
     * Checks trip, sync and login state, loads way bill and route data, then builds the spinners,
     * stage lists and the three issuing buttons with their listeners.
     */
    private void initComponents() {
        sessionmanager = new SessionManager(this);
        Log.e("sessionmanager.isTripStarted()+getVehicleNo()",""+sessionmanager.isTripStarted()+" "+sessionmanager.getVehicleNo());
        // "sb" is compared without regard to case here, but the check below uses equals("SB").
        // finish() only schedules the close, so the rest of this method still runs after the
        // redirect.
        if(!sessionmanager.isTripStarted() && !sessionmanager.getVehicleNo().equalsIgnoreCase("sb")){
            startActivity(new Intent(TicketGenerationActivityT1.this, TripStartActivity.class));
            finish();
        }

        // The sync state is refreshed before isDeviceSync is read below.
        sessionmanager.checkDeviceSync();
        confirmation_dg = new AlertDialog.Builder(TicketGenerationActivityT1.this);
        nfc_confirmation_dg = new AlertDialog.Builder(TicketGenerationActivityT1.this);
        //language mode...
        languageCode = sessionmanager.getDefaultLang();
        Log.e("languageCode", languageCode);
        isRoutechange = sessionmanager.isRouteChange();
        etmDatabase = new ETMDatabase(TicketGenerationActivityT1.this);
        // Write-ahead logging lets reads on each database run while a write is in progress on the
        // same database.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        ticketDatabase = new TicketDatabase(TicketGenerationActivityT1.this);
        ticketDatabase.setWriteAheadLoggingEnabled(true);

        // Every view listener below is attached only when the device is synced and logged in. A
        // synced device that is not logged in gets a screen with no working buttons.
        if (sessionmanager.isDeviceSync()) {

            if (sessionmanager.isLoggedIn()) {

                Intent get_route_dta = getIntent();
                route_no = get_route_dta.getStringExtra("route_no");
                trip_direction = get_route_dta.getStringExtra("direction");
                bus_type = get_route_dta.getStringExtra("bus_type");
                duty_last = sessionmanager.getVehicleNo();
                my_TUniqueId = sessionmanager.getTUniqueId();
                Log.e("my_TUniqueId: ", my_TUniqueId);
                Log.e("duty_last: ", duty_last);
                // Only an exact "SB" takes the branch that sets set_btn and marks the trip login
                // as started.
                if (!duty_last.equals("SB")) {

                    Log.e("duty_last: ","duty activity");
                    sessionmanager.checkTripStarted();
                } else {
                    set_btn = true;
                    sessionmanager.createTripLoginStatus(true);
                    Log.e("duty_last: ","SB activity");
                }

                HashMap<String, String> getWaybill = sessionmanager.getWayBillData();
                sessionmanager.getConductorData();
                HashMap<String, String> getTrip = sessionmanager.getTripDirection();

                // The session map must hold "ticket_index". Its value is unboxed into an int, so a
                // missing entry throws here.
                key_ticket_index = sessionmanager.getTicketIndex().get("ticket_index");
                // Route data from the launching intent takes priority. When route_no is absent,
                // all three values are reloaded from the session trip, replacing any direction or
                // bus type the intent did carry.
                if (route_no == null) {
                    route_no = getTrip.get("route_number");
                    trip_direction = getTrip.get("trip_direction");
                    bus_type = getTrip.get("bus_type");

                }
                // bus_type must be non-null here. Types "0", "1" and "2" show the half, senior,
                // handicap and NFC senior controls, and every other type hides them.
                if (bus_type.equals("0") || bus_type.equals("1") || bus_type.equals("2")) {
                    activityTicketGenerationT1Binding.spinnerHalf.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.tvHalfFare.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.haldDropLyt.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.seniorLyt.setVisibility(View.VISIBLE);
                    activityTicketGenerationT1Binding.handicapLyt.setVisibility(View.VISIBLE);
                    // btnSeniorCiti and the binding must already be set before this method runs,
                    // because both are used here without a check.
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

                device_id = Config.getDeviceId1(TicketGenerationActivityT1.this);

                vehicle_no = sessionmanager.getBusNo();


                depot_name = getWaybill.get("depot_name");
                depot_id = getWaybill.get("loc_id");




                sessionmanager.getTicketIndex();

                route_direction = getTrip.get("trip_direction");


                activityTicketGenerationT1Binding.tvRouteNo.setText(route_no);
                // The direction comes from the session trip, not from the intent's "direction"
                // extra. Only the exact text "false" gives "D", and anything else, null aside,
                // gives "U".
                if (route_direction.equals("false")) {
                    trip_name = "D";
                } else {
                    trip_name = "U";

                }
                _SetTripData();

                // Full and half share one adapter, so both show the same list of counts.
                ArrayAdapter full_fare_array = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner_array));
                full_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activityTicketGenerationT1Binding.spinnerFull.setAdapter(full_fare_array);
                activityTicketGenerationT1Binding.spinnerHalf.setAdapter(full_fare_array);

                ArrayAdapter luggage_fare_array = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lug_array));
                luggage_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activityTicketGenerationT1Binding.spinnerLuggage.setAdapter(luggage_fare_array);

                ArrayAdapter sr_fare_array = new ArrayAdapter(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sr_array));
                sr_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Senior, handicap and reporter reuse the luggage list, and the sr list goes only
                // to ladies. Changing lug_array changes all four spinners.
                activityTicketGenerationT1Binding.spinnerSenior.setAdapter(luggage_fare_array);
                activityTicketGenerationT1Binding.spinnerLadies.setAdapter(sr_fare_array);
                activityTicketGenerationT1Binding.spinnerHandicap.setAdapter(luggage_fare_array);
                activityTicketGenerationT1Binding.spinnerReporter.setAdapter(luggage_fare_array);


                String route_info = etmDatabase.getStageName(route_no, route_direction);

                activityTicketGenerationT1Binding.tvRouteName.setText(route_info);

                // setDropDownWidth takes pixels, so these lists are 140 pixels wide whatever the
                // screen density.
                activityTicketGenerationT1Binding.spinnerFull.setDropDownWidth(140);
                activityTicketGenerationT1Binding.spinnerHalf.setDropDownWidth(140);
                activityTicketGenerationT1Binding.spinnerLuggage.setDropDownWidth(140);
                activityTicketGenerationT1Binding.spinnerSenior.setDropDownWidth(140);
                activityTicketGenerationT1Binding.spinnerLadies.setDropDownWidth(140);
                activityTicketGenerationT1Binding.spinnerHandicap.setDropDownWidth(140);
                activityTicketGenerationT1Binding.spinnerReporter.setDropDownWidth(140);
                // The first total is calculated before any listener is attached.
                calTotalfare();






                // Each total is taken as a whole-number string, and ".00" is appended before
                // parsing. For example "120" becomes "120.00", which parses to 120.0. A value that
                // already has a decimal point, e.g. "120.5.00", would make parseDouble throw
                // NumberFormatException.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection=etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection=etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection=etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection=etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                // Ticket type codes: "1" full, "0" half, "2" luggage, "3" senior, "5" ladies, "6"
                // handicap, "7" reporter, "8" NFC senior. Code "4" is not summed. With totals of
                // 120 and 30 and the rest 0, the sum is 150.0.
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                // These are the online totals for the same type codes, summed the same way into
                // online_collection.
                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2= etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2=etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2=etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2=etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)  +
                        Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)+
                        Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2)+
                        Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);





                // A double appended to "" is shown in its default form, so 150 appears as "150.0".
                activityTicketGenerationT1Binding.tvOnlineAmount.setText(online_collection + "");
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                activityTicketGenerationT1Binding.tvCondCode.setText(conductor_code);
                // Only the row count is used, and it is shown as the number of unsynced records.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");

                // Tapping the count starts the upload. The number shown is not refreshed by this
                // listener.
                activityTicketGenerationT1Binding.tvDataUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SyncDatatoServer();

                    }
                });

                // Spinner also reports its first selection once it is laid out, so this listener
                // and the ones below run once at startup as well as on user changes.
                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                activityTicketGenerationT1Binding.spinnerFull.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                        String selectedValue = activityTicketGenerationT1Binding.spinnerFull.getItemAtPosition(position).toString();
                        String a = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
                        // Only non-zero choices are written to the error log. Going back to 0
                        // leaves no entry.
                        if (!(selectedValue.equals("0"))) {
                            etmDatabase.addErrorLog(way_bill_no, "Full value changed :-", selectedValue, 0);

                        }
                        // The total is recalculated only once a full fare is shown, meaning a
                        // destination has been picked. The half listener checks tvHalfFare in the
                        // same way, while the other spinners recalculate on every change.
                        if (!a.isEmpty()) {
                            calTotalfare();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {


                    }

                });


                activityTicketGenerationT1Binding.spinnerHalf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedValue = activityTicketGenerationT1Binding.spinnerHalf.getItemAtPosition(position).toString();
                        String a = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();

                        if (!(selectedValue.equals("0"))) {
                            etmDatabase.addErrorLog(way_bill_no, "Half value changed :-", selectedValue, 0);
                        }
                        if (!a.isEmpty()) {
                            calTotalfare();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                activityTicketGenerationT1Binding.spinnerLuggage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedValue = activityTicketGenerationT1Binding.spinnerLuggage.getItemAtPosition(position).toString();
                        // An empty branch on "0" means only non-zero luggage choices are logged.
                        // The total is recalculated either way.
                        if ((selectedValue.equals("0"))) {

                        } else {
                            etmDatabase.addErrorLog(way_bill_no, "Luggage value changed :-", selectedValue, 0);
                        }
                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });




                activityTicketGenerationT1Binding.spinnerSenior.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                        String selectedValue = activityTicketGenerationT1Binding.spinnerSenior.getItemAtPosition(position).toString();
                        if ((selectedValue.equals("0"))) {

                        } else {
                            etmDatabase.addErrorLog(way_bill_no, "Senior value changed :-", selectedValue, 0);
                        }
                        calTotalfare();
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Every control that issues a ticket is disabled before any check runs, so a
                // second tap cannot start a parallel issue while this one is in progress.
                btnSeniorCiti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disable the button
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));


// Disable the button
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                        // This path needs both a network connection and a battery level of 5 or
                        // more. The cash print path checks only the battery.
                        if (NetworkUtils.isNetworkAvailable(TicketGenerationActivityT1.this)) {
                            // The comparison is inclusive, so 5 passes and 4 shows the alert.
                            if (battery_level >= 5) {
                                // A pending ticket left by an earlier click must be recovered
                                // first. If recovery returns false, the click ends here with the
                                // buttons still disabled by the lines above.
                                if (sessionmanager.hasPendingTicket()) {
                                    boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                    if (!recovered) {
                                        Toast.makeText(TicketGenerationActivityT1.this, "Please try again...", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                String str = activityTicketGenerationT1Binding.tvTotalFare.getText().toString();
                                String source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                                String dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                                // Plain "0.0" is not in this test, so a zero total passes into the
                                // NFC senior flow.
                                if (str.equals("") || str.equals("\u0966.\u0966") || source.equals("") || dest.equals("") ||
                                        activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())) {
                                    setButtons2();
                                    Toast.makeText(TicketGenerationActivityT1.this, "Invalid trip selection", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A null from getNextTicketNo means no earlier ticket on this
                                    // way bill, and the NFC senior ticket is refused. Every
                                    // spinner goes back to 0 and is disabled, the destination is
                                    // cleared and both stage lists are shown again, so the
                                    // conductor has to choose stages afresh.
                                    if (etmDatabase.getNextTicketNo(way_bill_no) == null) {
                                        etmDatabase.addErrorLog(way_bill_no, "ID Card Btn Clicked", "Print Cash Ticket First", 0);
                                        Toast.makeText(TicketGenerationActivityT1.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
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


// Disable the button
                                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                                        selectedSpinnerBtnValue = "0";
                                        activityTicketGenerationT1Binding.tvDestStageName.setText("");
                                        activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                                        recyclerView.setVisibility(View.VISIBLE);
                                        recyclerView1.setVisibility(View.VISIBLE);

                                    } else {
                                        // Choosing the NFC senior path counts exactly one
                                        // passenger. This "1" later becomes nfc_btn_count and is
                                        // added to t_count.
                                        selectedSpinnerBtnValue = "1";
                                        if (!(selectedSpinnerBtnValue.equals("0"))) {
                                            etmDatabase.addErrorLog(way_bill_no, "Senior nfc value changed :-", selectedSpinnerBtnValue, 0);
                                            Log.e("Senior Citi nfc selection: ", selectedSpinnerBtnValue);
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

// Disable the button
                                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                                            // The other spinners are zeroed and locked before the
                                            // dialog, so the NFC ticket carries no other
                                            // passengers.
                                            showNfcConfirmationDialog();
                                        }

                                        calTotalfare();
                                    }

                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TicketGenerationActivityT1.this);
                                builder.setTitle("Battery Alert " + battery_level + "%");
                                builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                                builder.setIcon(android.R.drawable.ic_dialog_alert);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();


                            }

                        } else {
                            // Show alert when no internet
                            NetworkUtils.showNoInternetDialog(TicketGenerationActivityT1.this);
                        }
                    }
                });





                activityTicketGenerationT1Binding.spinnerLadies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedValue = activityTicketGenerationT1Binding.spinnerLadies.getItemAtPosition(position).toString();

                        if (!(selectedValue.equals("0"))) {
                            etmDatabase.addErrorLog(way_bill_no, "Ladies value changed :-", selectedValue, 0);

                        }
                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                activityTicketGenerationT1Binding.spinnerHandicap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedValue = activityTicketGenerationT1Binding.spinnerHandicap.getItemAtPosition(position).toString();

                        if (!(selectedValue.equals("0"))) {
                            etmDatabase.addErrorLog(way_bill_no, "Handicap value changed :-", selectedValue, 0);

                        }
                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                activityTicketGenerationT1Binding.spinnerReporter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedValue = activityTicketGenerationT1Binding.spinnerReporter.getItemAtPosition(position).toString();

                        if (!(selectedValue.equals("0"))) {
                            etmDatabase.addErrorLog(way_bill_no, "Reporter value changed :-", selectedValue, 0);

                        }
                        calTotalfare();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });







                activityTicketGenerationT1Binding.ivChangeDirection.setOnClickListener(this);
                activityTicketGenerationT1Binding.btnMoveUp.setOnClickListener(this);
                activityTicketGenerationT1Binding.btnScan.setOnClickListener(this);


                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView = (RecyclerView) findViewById(R.id.source_lv);
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView1 = (RecyclerView) findViewById(R.id.dest_lv);
                RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView1.setLayoutManager(mLayoutManager1);

                // The source list is loaded before setStartLoc, which then works on the freshly
                // loaded stages.
                getData();
                setStartLoc();

                // The list index is used directly in stages, so stages must hold exactly what the
                // source adapter shows, in the same order.
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        SourceStages sourceStages = stages.get(position);

                        // A new source reloads the destination list for that stage id. Any earlier
                        // destination is cleared just below.
                        getData1(sourceStages.getStage_id());

                        tv_source_stage_name.setText(sourceStages.getStage_name());
                        tv_source_stage_no.setText(sourceStages.getStage_number());
                        tv_dest_stage_no.setText("");
                        tv_dest_stage_name.setText("");
                        activityTicketGenerationT1Binding.tvTotalFare.setText("");
                        activityTicketGenerationT1Binding.tvFullFare.setText("");
                        activityTicketGenerationT1Binding.tvHalfFare.setText("");
                        activityTicketGenerationT1Binding.tvSrCitizenFare.setText("");
                        activityTicketGenerationT1Binding.tvLadiesFare.setText("");
                        activityTicketGenerationT1Binding.tvHandicapFare.setText("");
                        activityTicketGenerationT1Binding.tvReporterFare.setText("");

                        // setSelection fires the spinner listeners only when the position actually
                        // changes, so a spinner already at 0 does not recalculate.
                        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);

                        selectedSpinnerBtnValue = "0";
                        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);

                        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                        // The spinners and all issuing buttons stay disabled after a source pick.
                        // Nothing in this listener enables them again.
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

                recyclerView1.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView1, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        try {
                            // A position outside dest throws and is caught below, where its
                            // message is shown as a toast.
                            SourceStages destStages = dest.get(position);

                            tv_dest_stage_name.setText(destStages.getStage_name());
                            tv_dest_stage_no.setText(destStages.getStage_number());
                            // Every count is reset to 0 on each destination pick, so counts never
                            // carry over from one stage pair to the next.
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

                            // With an empty fare table, setStopLoc is skipped and the user is
                            // asked to update fares, so no fare is shown for the pair.
                            Cursor cursor = etmDatabase.getAllFareData();
                            if (cursor.getCount() == 0) {

                                Toast.makeText(TicketGenerationActivityT1.this, "Update Fare.", Toast.LENGTH_SHORT).show();
                            } else {
                                setStopLoc();
                            }

                        } catch (Exception e) {
                            // Any exception in the destination pick ends up only as a toast, and
                            // the selection may be left half applied.
                            Toast.makeText(TicketGenerationActivityT1.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));


                // Cash print flow: disable the buttons, recover any pending ticket, copy the
                // screen into the print views, validate the selection, number the ticket, then
                // store it and print it.
                activityTicketGenerationT1Binding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Disable the button
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        // All issuing buttons are disabled before the battery check, so repeated
                        // taps do nothing while this click runs.
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                        // Unlike the UPI and senior buttons, no network check guards cash
                        // printing.
                        if (battery_level >= 5) {
                            if (sessionmanager.hasPendingTicket()) {
                                boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                if (!recovered) {
                                    Toast.makeText(TicketGenerationActivityT1.this, "Please try again...", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            /// set and formate current time..
                            Calendar c = Calendar.getInstance();
                            // The 24-hour time of this click is kept in mformattedDate. It is
                            // printed and also sent as "time" in the UPI ticket info.
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
                            mformattedDate = df.format(c.getTime());

                            // The on-screen values are copied into the *Marathi views first,
                            // because the ticket-number branch and the stored ticket read them
                            // back from there. Moving these lines below the branch would leave
                            // stale counts in place.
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

                            // tvBtnFare holds the NFC senior count as text, either "0" or "1".
                            activityTicketGenerationT1Binding.tvBtnFare.setText(selectedSpinnerBtnValue);


                            String selectedSeniorValue = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
                            String selectedHandicapValue = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
                            String selectedReporterValue = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();





                            String str = activityTicketGenerationT1Binding.tvTotalFare.getText().toString();
                            String source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                            String dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                            // The same validity rule appears in the senior, cash and UPI handlers:
                            // no empty total, no escaped zero string, both stage names set, and
                            // different source and destination numbers. Change all three together.
                            // "0.0" is not caught here but in the check after.
                            if (str.equals("") || str.equals("\u0966.\u0966") || source.equals("") || dest.equals("") ||
                                    activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())) {
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // A "0.0" total is accepted only when senior, handicap or reporter
                                // is non-zero. Ladies and the NFC count are not part of this test,
                                // so a zero total with only those selected is rejected.
                                if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0")&& selectedSeniorValue.equals("0") &&
                                        selectedHandicapValue.equals("0") && selectedReporterValue.equals("0")) {
                                    setButtons2();
                                    Toast.makeText(TicketGenerationActivityT1.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                                }
                                else {

                                    // Disable the button
                                    activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                    // The stage lists are hidden once issuing starts. In this
                                    // handler they become visible again only in the "print cash
                                    // ticket first" reset branch.
                                    recyclerView1.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                    btnSeniorCiti.setEnabled(false);
                                    btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                                    btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                                    activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                    // The card button is disabled only at this point, once a
                                    // selection has been accepted.
                                    activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                                    activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                                    // The ticket number is generated only when a destination stage
                                    // number is set. Otherwise tvTicketNoMarathi keeps the text it
                                    // already had, and that text is what gets stored.
                                    if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) {

                                        if (!activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") || !activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) {
                                            // Full or luggage wins first and uses the full fare
                                            // with type "1". Half or ladies comes next, and
                                            // senior, handicap or reporter last. For example, one
                                            // adult plus one senior takes this branch.
                                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"));
                                        } else if (!activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString().equals("0") || !activityTicketGenerationT1Binding.tvLadiesQtyMarathi.getText().toString().equals("0")) {
                                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                                        } else if (!activityTicketGenerationT1Binding.tvSrCitizenQtyMarathi.getText().toString().equals("0") || !activityTicketGenerationT1Binding.tvHandicapQtyMarathi.getText().toString().equals("0") ||
                                        !activityTicketGenerationT1Binding.tvReporterQtyMarathi.getText().toString().equals("0")) {
                                            // Senior, handicap and reporter tickets are numbered
                                            // with a fare of "0" and type "3", whatever their
                                            // counts are.
                                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                                        } else {
                                            // With every copied count at "0", numbering falls back
                                            // to the half-fare call. An NFC-senior-only ticket
                                            // ends up here.
                                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                                        }
                                    }

                                    // Every spinner item must be an integer string, or parseInt
                                    // throws NumberFormatException.
                                    int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                                    int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                                    int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                    int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());


                                    int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                    int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                                    int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

                                    // selectedSpinnerBtnValue must be "0" or "1" at this point. It
                                    // is parsed as an int and added to the passenger count.
                                    int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);



                                    // Luggage counts as a head here. Example: 2 full, 1 half and 1
                                    // luggage give t_count 4.
                                    int t_count = f_count + h_count + l_count + s_count + ladies_count+ handicap_count+ reporter_count +nfc_btn_count;
                                    // Example text: "adult-2, ladies-0, child-1, srctz-0,
                                    // reporter-0, handicap-0, luggage-1nfc_sr-0". No separator
                                    // comes before nfc_sr.
                                    String q_UTF = "adult-" + f_count + ", ladies-" + ladies_count+ ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count  + ", luggage-" + l_count + "nfc_sr-" + nfc_btn_count;

                                    etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + t_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(), 0);


                                    {
                                        Log.e("jarey", "priniting ko single ticket");
                                        double m_adult_fare = 0;
                                        double m_child_farre = 0;
                                        double m_lugg_fare = 0;
                                        double m_ladies_fare = 0;
                                        double toatal_fare = 0;
                                        double total_actual_fare = 0;

                                        String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                                        String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                                        String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                                        String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                                        String route_chg = String.valueOf(isRoutechange);
                                        String trip_count = String.valueOf(trip_index);

                                        // vehicle_no must be non-null. An empty value is replaced
                                        // in the field itself, so "sb" stays in place for every
                                        // later ticket from this screen.
                                        if (vehicle_no.isEmpty()) {
                                            vehicle_no = "sb";
                                        }

                                        String a = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
                                        String b = activityTicketGenerationT1Binding.tvFullFare.getText().toString();

                                        // When both fare texts are empty, every amount stays 0 and
                                        // amount becomes "0.0". If only one is empty, or
                                        // tvLadiesFare is empty, parseDouble("") throws
                                        // NumberFormatException. All three fare texts must be
                                        // either all numeric or both full and half empty.
                                        if (a.equals("") && b.equals("")) {

                                        } else {
                                            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                                            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                                            // q_adult and q_child come from the spinner position,
                                            // while q_lug and q_ladies are parsed from the item
                                            // text. For full and half this gives the same number
                                            // only while the list at position n holds the text n,
                                            // so the values must stay "0", "1", "2"... in order.
                                            double q_adult = Double.valueOf(activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition());
                                            double q_child = Double.valueOf(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition());
                                            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                                            // Worked example: full fare 20, half 10, ladies 10,
                                            // two adults, one child, one luggage and no ladies.
                                            // Adult is 40, child is 10, luggage is 20 × 1 = 20
                                            // (luggage is priced from tvFullFare) and ladies is 0.
                                            m_adult_fare = adult_fare * q_adult;
                                            m_child_farre = child_fare * q_child;
                                            m_lugg_fare = lugg_fare * q_lug;
                                            m_ladies_fare = ladies_fare * q_ladies;

                                            // Senior, handicap, reporter and NFC counts add
                                            // nothing here. In the example the total is 40 + 10 +
                                            // 20 + 0 = 70.
                                            toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
                                            // This multiplies the full fare by every counted head,
                                            // luggage and NFC included. In the example t_count is
                                            // 4, so the actual fare is 4 × 20 = 80.
                                            total_actual_fare = t_count * adult_fare;

                                        }

                                        // String.valueOf on a double always carries a decimal
                                        // part, so a zero total is "0.0". This is why the checks
                                        // compare with "0.0" and not "0".
                                        String amount = String.valueOf(toatal_fare);
                                        String tkt_no = activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString().trim();
                                        // The test below reads as (amount is not "0.0" and not the
                                        // escaped zero string) OR next_ticket is non-null, because
                                        // && binds tighter than ||. A non-zero fare always
                                        // proceeds. A zero fare proceeds only when getNextTicketNo
                                        // finds a value for this way bill.
                                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

                                        // A zero-fare ticket needs an earlier cash ticket
                                        if (!amount.equals("0.0") && !amount.equals("\u0966.\u0966") || next_ticket != null) {
                                            // Save to SessionManager first
                                            key_ticket_index++;
                                            // Both ticket indexes are advanced and written to the
                                            // session before the pending ticket is stored and
                                            // before print_details runs. A failed insert below
                                            // still leaves both indexes advanced.
                                            key_ticket_index1++;
                                            sessionmanager.createTicketIndex(key_ticket_index);
                                            sessionmanager.createTicketIndex1(key_ticket_index1);

                                            String description2 = q_UTF;

                                            // The ticket is parked in the session before
                                            // print_details. If the app stops between here and the
                                            // print, the hasPendingTicket check at the top of the
                                            // next click runs
                                            // checkAndRecoverSessionTicketSynchronous before any
                                            // new ticket is built. Senior, handicap and reporter
                                            // amounts are always passed as "0" here, and
                                            // my_TUniqueId is the last argument.
                                            sessionmanager.setPendingTicketData(
                                                    way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction,
                                                    activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count),
                                                    t_sourceid, t_source, t_destid, t_dest,
                                                    activityTicketGenerationT1Binding.tvFullFare.getText().toString(),
                                                    activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),
                                                    String.valueOf(f_count), String.valueOf(m_adult_fare),
                                                    String.valueOf(h_count), String.valueOf(m_child_farre),
                                                    String.valueOf(ladies_count), String.valueOf(m_ladies_fare),
                                                    String.valueOf(reporter_count), "0",

                                                    String.valueOf(s_count), "0",
                                                    String.valueOf(l_count), String.valueOf(m_lugg_fare),
                                                    String.valueOf(handicap_count), "0",
                                                    "", "0",
                                                    "", description2,
                                                    String.valueOf(total_actual_fare), String.valueOf(toatal_fare),
                                                    "0",
                                                    "",
                                                    "0", "0",
                                                    my_TUniqueId
                                            );

                                            // Printing depends on print_details returning true. On
                                            // false, nothing is printed, but the index and the
                                            // pending data written above stay as they are.
                                            boolean success = print_details();
                                            Log.e("Cash_ticket", "boolean: " + success);

                                            // The print layout is built only after the ticket row
                                            // was written.
                                            if (success) {
                                                // Print
                                                printTicketXMLBitmap22();
                                            } else {
                                                // A failed insert is recorded in the error log and
                                                // the user is asked to retry. The parked session
                                                // ticket then goes through recovery on the next
                                                // click.
                                                etmDatabase.addErrorLog(way_bill_no, "Cash_ticket",
                                                        "Ticket insert failed, printing skipped.", 0);
                                                Log.e("Cash_ticket", "Ticket insert failed, printing skipped");
                                                Toast.makeText(TicketGenerationActivityT1.this,
                                                        "ERROR: Printing cancelled.\n Please try again!.", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            // This branch is the zero fare with no earlier ticket.
                                            // It resets the screen the same way as the senior
                                            // button does.
                                            Log.e("Cash", amount + " / " + tkt_no + " / " + way_bill_no);
                                            etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Print Cash Ticket First", 0);
                                            Toast.makeText(TicketGenerationActivityT1.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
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

                                            // Disable the button
                                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                                            // The NFC count is cleared as well, so a later ticket
                                            // starts without the senior passenger.
                                            selectedSpinnerBtnValue = "0";
                                            activityTicketGenerationT1Binding.tvDestStageName.setText("");
                                            activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                                            recyclerView.setVisibility(View.VISIBLE);
                                            recyclerView1.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }
                            }
                        }
                        else {
                            // Show alert when battery is too low
                            AlertDialog.Builder builder = new AlertDialog.Builder(TicketGenerationActivityT1.this);
                            // The dialog is the only result of a low battery. The buttons disabled
                            // above stay disabled.
                            builder.setTitle("Battery Alert " + battery_level + "%");
                            builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    }
                });



                activityTicketGenerationT1Binding.btnUpipay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network check runs before the buttons are disabled. With no
                        // connection, the buttons keep their current state and only the dialog is
                        // shown.
                        if (NetworkUtils.isNetworkAvailable(TicketGenerationActivityT1.this)) {
                            // Disable the button
                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                            btnSeniorCiti.setEnabled(false);
                            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                            if (battery_level >= 5) {
                                if (sessionmanager.hasPendingTicket()) {
                                    boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                    if (!recovered) {
                                        Toast.makeText(TicketGenerationActivityT1.this, "Please try again...", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }

                                /// set and formate current time..
                                Calendar c = Calendar.getInstance();
                                // The click time is captured the same way as in the cash path,
                                // before any validation.
                                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
                                mformattedDate = df.format(c.getTime());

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

                                String selectedSeniorValue = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
                                String selectedHandicapValue = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
                                String selectedReporterValue = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();

                                String str = activityTicketGenerationT1Binding.tvTotalFare.getText().toString();
                                String source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                                String dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                                // This is the same validity rule as the cash and senior handlers,
                                // and it must stay identical to them.
                                if (str.equals("") || str.equals("\u0966.\u0966") || source.equals("") || dest.equals("") ||
                                        activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())) {
                                    setButtons2();
                                    Toast.makeText(TicketGenerationActivityT1.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                                } else {
                                    // This zero-total rule matches the cash handler, with the same
                                    // three counts allowing a "0.0" total.
                                    if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0")&& selectedSeniorValue.equals("0") &&
                                            selectedHandicapValue.equals("0") && selectedReporterValue.equals("0")) {
                                        setButtons2();
                                        Toast.makeText(TicketGenerationActivityT1.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        // Disable the button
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
                                        // Ticket numbering follows the same precedence as in the
                                        // cash handler.
                                        if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) {

                                            if (!activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") || !activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) {
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"));
                                            } else if (!activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString().equals("0") || !activityTicketGenerationT1Binding.tvLadiesQtyMarathi.getText().toString().equals("0")) {
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                                            } else if (!activityTicketGenerationT1Binding.tvSrCitizenQtyMarathi.getText().toString().equals("0") || !activityTicketGenerationT1Binding.tvHandicapQtyMarathi.getText().toString().equals("0") ||
                                                    !activityTicketGenerationT1Binding.tvReporterQtyMarathi.getText().toString().equals("0")) {
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                                            } else {
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                                            }
                                        }
                                        int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                                        int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                                        int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                        int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());


                                        int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                        int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                                        int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

                                        int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);


                                        int t_count = f_count + h_count + l_count + s_count + ladies_count+ handicap_count+ reporter_count +nfc_btn_count;
                                        String q_UTF = "adult-" + f_count + ", ladies-" + ladies_count+ ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count  + ", luggage-" + l_count + "nfc_sr-" + nfc_btn_count;

                                        etmDatabase.addErrorLog(way_bill_no, "Pay_Button_Clicked", "Passenger Count:-" + t_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(), 0);



                                        Log.e("jarey", "priniting ko single ticket");
                                        double m_adult_fare = 0;
                                        double m_child_farre = 0;
                                        double m_lugg_fare = 0;
                                        double m_ladies_fare = 0;
                                        double toatal_fare = 0;
                                        double total_actual_fare = 0;


                                        String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                                        String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                                        String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                                        String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                                        String route_chg = String.valueOf(isRoutechange);

                                        String trip_count = String.valueOf(trip_index);
                                        if (vehicle_no.isEmpty()) {
                                            vehicle_no = "sb";
                                        }


                                        String a = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
                                        String b = activityTicketGenerationT1Binding.tvFullFare.getText().toString();

                                        if (a.equals("") && b.equals("")) {

                                        } else {
                                            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                                            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                                            double q_adult = Double.valueOf(activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition());
                                            double q_child = Double.valueOf(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition());
                                            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                                            m_adult_fare = adult_fare * q_adult;
                                            m_child_farre = child_fare * q_child;
                                            m_lugg_fare = lugg_fare * q_lug;
                                            m_ladies_fare = ladies_fare * q_ladies;

                                            toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
                                            total_actual_fare = t_count * adult_fare;

                                        }


                                        // String.valueOf on the total gives "0.0" for zero, and
                                        // the branch below compares against that.
                                        String amount = String.valueOf(toatal_fare);
                                        String tkt_no = activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString().trim();

                                        // Ticket details handed to the payment request
                                        String tkt_info;
                                        // The payment request gets the ticket as JSON, using the
                                        // copied quantities and fares on screen at the moment of
                                        // this click.
                                        try {
                                            JSONObject tktInfoObj = new JSONObject();
                                            tktInfoObj.put("ticket_no", tkt_no);
                                            // Null fields are replaced with "" because org.json's
                                            // put with a null value removes the key. The payload
                                            // therefore always carries every key.
                                            tktInfoObj.put("duty_no", duty_no != null ? duty_no : "");
                                            tktInfoObj.put("conductor_code", conductor_code != null ? conductor_code : "");
                                            tktInfoObj.put("device_id", device_id != null ? device_id : "");
                                            tktInfoObj.put("vehicle_no", vehicle_no != null ? vehicle_no : "");
                                            tktInfoObj.put("source", t_source != null ? t_source : "");
                                            tktInfoObj.put("destination", t_dest != null ? t_dest : "");
                                            tktInfoObj.put("source_id", t_sourceid != null ? t_sourceid : "");
                                            tktInfoObj.put("destination_id", t_destid != null ? t_destid : "");
                                            tktInfoObj.put("time", mformattedDate != null ? mformattedDate : "");
                                            tktInfoObj.put("full_qty", activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
                                            tktInfoObj.put("half_qty", activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
                                            tktInfoObj.put("lugg_qty", activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                            tktInfoObj.put("senior_qty", activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
                                            tktInfoObj.put("ladies_qty", activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                            tktInfoObj.put("handicap_qty", activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                                            tktInfoObj.put("reporter_qty", activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

                                            // The NFC senior count travels as its own field,
                                            // because it is not shown in any spinner.
                                            tktInfoObj.put("nfc_qty", String.valueOf(nfc_btn_count));
                                            tktInfoObj.put("full_fare", activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                            tktInfoObj.put("half_fare", activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                                            tktInfoObj.put("ladies_fare", activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                                            tktInfoObj.put("total_fare", amount);
                                            tktInfoObj.put("actual_fare", String.valueOf(total_actual_fare));
                                            tkt_info = tktInfoObj.toString();
                                        } catch (Exception e) {
                                            // If building the JSON fails, the payment request
                                            // still gets a plain summary, e.g. "TktNo:123, Src:A,
                                            // Dest:B, Amt:40.0".
                                            Log.e("TktInfoError", "Failed to build tkt_info JSON: " + e.getMessage());
                                            tkt_info = "TktNo:" + tkt_no + ", Src:" + t_source + ", Dest:" + t_dest + ", Amt:" + amount;
                                        }

                                        // A zero UPI amount never goes to payTicket. It takes the
                                        // same local store-and-print path as the cash button, and
                                        // only if an earlier ticket exists on this way bill.
                                        if (amount.equals("0.0") || amount.equals("\u0966.\u0966")) {
                                            Log.e("UPI2", amount + " / " + tkt_no + " / " + way_bill_no);

                                            // For a zero UPI amount, the existence of an earlier
                                            // ticket decides between storing a ticket and
                                            // resetting the screen.
                                            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                                            if (next_ticket == null) {
                                                etmDatabase.addErrorLog(way_bill_no, "Pay_Button_Clicked", "Print Cash Ticket First", 0);
                                                Toast.makeText(TicketGenerationActivityT1.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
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


                                                // Disable the button
                                                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                                                selectedSpinnerBtnValue = "0";
                                                activityTicketGenerationT1Binding.tvDestStageName.setText("");
                                                activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                                                recyclerView.setVisibility(View.VISIBLE);
                                                recyclerView1.setVisibility(View.VISIBLE);


                                            } else {
                                                // This follows the same order as the cash path:
                                                // advance and persist both indexes, park the ticket
                                                // in the session, insert it, then print only on
                                                // success.
                                                key_ticket_index++;
                                                key_ticket_index1++;
                                                sessionmanager.createTicketIndex(key_ticket_index);
                                                sessionmanager.createTicketIndex1(key_ticket_index1);

                                                // These arguments match the cash path argument for
                                                // argument. q_UTF takes the place of description2,
                                                // and the two calls must be kept in step.
                                                sessionmanager.setPendingTicketData(
                                                        way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction,
                                                        activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count),
                                                        t_sourceid, t_source, t_destid, t_dest,
                                                        activityTicketGenerationT1Binding.tvFullFare.getText().toString(),
                                                        activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),
                                                        String.valueOf(f_count), String.valueOf(m_adult_fare),
                                                        String.valueOf(h_count), String.valueOf(m_child_farre),
                                                        String.valueOf(ladies_count), String.valueOf(m_ladies_fare),
                                                        String.valueOf(reporter_count), "0",
                                                        String.valueOf(s_count), "0",
                                                        String.valueOf(l_count), String.valueOf(m_lugg_fare),
                                                        String.valueOf(handicap_count), "0",
                                                        "", "0",
                                                        "", q_UTF,
                                                        String.valueOf(total_actual_fare), String.valueOf(toatal_fare),
                                                        "0",
                                                        "",
                                                        "0", "0",
                                                        my_TUniqueId
                                                );

                                                // As in the cash path, printing runs only when
                                                // print_details reports that the ticket was stored.
                                                boolean success = print_details();
                                                Log.e("Cash_ticket", "boolean: " + success);

                                                if (success) {
                                                    printTicketXMLBitmap22();
                                                } else {
                                                    etmDatabase.addErrorLog(way_bill_no, "Cash_ticket",
                                                            "Ticket insert failed, printing skipped...", 0);
                                                    Log.e("Cash_ticket", "Ticket insert failed, printing skipped");
                                                    Toast.makeText(TicketGenerationActivityT1.this,
                                                            "ERROR: Printing cancelled.\n Please try again!.", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        }
                                        else {
                                            Log.e("UPI", amount + " / " + tkt_no + " / " + way_bill_no);
                                            // Only a non-zero amount reaches payTicket, and this
                                            // path does not advance the ticket indexes or store a
                                            // pending ticket here.
                                            payTicket("UPI", amount, tkt_no, way_bill_no, t_source, t_dest, tkt_info);
                                        }
                                    }
                                }
                            } else {
                                // Show alert when battery is too low
                                AlertDialog.Builder builder = new AlertDialog.Builder(TicketGenerationActivityT1.this);
                                // The low-battery alert leaves the buttons disabled, as in the
                                // cash path.
                                builder.setTitle("Battery Alert " + battery_level + "%");
                                builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                                builder.setIcon(android.R.drawable.ic_dialog_alert);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            // Show alert when there is no internet
                            NetworkUtils.showNoInternetDialog(TicketGenerationActivityT1.this);
                        }
                    }
                });

            }


        } else {
            // When the device is not synced, the user is sent to PersonalCashActivity. This
            // activity is not finished, and none of its listeners are set up.
            System.out.println("Calllllllllllllll danger");
            // The way bill and route fields stay unset on this path.
            Intent conductor_login = new Intent(TicketGenerationActivityT1.this, PersonalCashActivity.class);
            startActivity(conductor_login);
        }
    }

}
