/*
 * Runs the conductor's ticket-issuing screen for one waybill. The conductor enters start and end
 * stage numbers, the fare row for that distance and bus type fills the fare labels, and the
 * quantity spinners are multiplied into a total by calTotalfare. The print button checks the trip,
 * builds a ticket number, copies the screen values into the *Marathi views and sends text lines to
 * the printer through AidlUtil with mICallback attached. Rows are written to ETMDatabase and
 * TicketDatabase only from a success callback, after which collection totals are recomputed and
 * unsynced rows are posted one request each. Route, direction, current stage and the ticket index
 * live in SessionManager and are re-read at several points, so fields and session values must be
 * kept in step.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.RouteStageAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.ToastUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGeneration1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteStageData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

/**
 * Views registered with setOnClickListener(this) end up in onClick below, which branches on the
 * view id. The stage fields, spinners, print button and upload counter use their own anonymous
 * listeners instead.
 */
public class TicketGenerationSbActivity extends AppCompatActivity implements View.OnClickListener {
    private String route_no;
    private String route_direction, bus_type;
    private TextView current_tkt_no;
    private SessionManager sessionmanager;
    private ETMDatabase etmDatabase;
    /**
     * Passenger-type code stored with each saved row and matched by CollectionTicketTotal and
     * getTicketCount: 1 full, 0 half, 2 luggage, 3 senior, 5 ladies. print_details and
     * get_repeat_ticket_details set it before each _StoreValueToLocal call.
     */
    private int fare_value;
    /**
     * Per-ticket fare written as the row's total_fare. Callers set it just before
     * _StoreValueToLocal, which reads it rather than taking it as a parameter.
     */
    private int total_fare;

    private ActivityTicketGeneration1Binding activityTicketGenerationBinding;
    private String ticket_no;
    private String conductor_code;
    private String source_id, current_stage;
    String Is_active;
    /**
     * Read once from the session in initComponents and stored as "true" or "false" text in every
     * saved row and posted as IsrouteChange.
     */
    boolean isRoutechange;
    /**
     * One builder shared by every dialog on this screen. Each caller sets its message and buttons
     * again before create(), so a dialog always shows the buttons of the last setup. The
     * repeat-ticket flow turns cancelable off, and both printer callbacks and the No button turn
     * it back on.
     */
    AlertDialog.Builder confirmation_dg;
    private String tv_label_dest_name_eng;
    private String tv_label_start_name_eng;
    private String vehicle_no;
    private String device_id;
    private String way_bill_no;
    private double total_collection;
    private String half_collection;
    private String ladies_collection;
    private String mformattedDate;
    String ac_fare;
    String Order_by;
    String Un_used;
    String Fare_stepnumber;
    String Fare_type;
    String Adult_fare;
    String Tic_amt;
    String child_fare_ltd;
    String adul_fare_ltd;
    String Child_fare;
    String Faremaster_Id;
    String Tic_Den_Des, Tic_den_no, Tic_order, Tic_type;
    /**
     * Stage rows for the route autocomplete. setAutoCompleteStart clears and refills it, and
     * setData maps a picked adapter item back into this list by indexOf.
     */
    private ArrayList<RouteStageData> vehicleRtoDatas = new ArrayList<>();
    String v_no = "";
    /**
     * Signed difference between start and end stage numbers; its absolute value is the distance
     * used to look up the fare row.
     */
    private int cal_stage_no, abs_cal_stage_no;
    private RouteStageAdapter busNumberAdapter;
    private String fare_id, trip_name;
    /**
     * Subtotals per passenger category from calTotalfare, summed into the total label. printTicket
     * reads them to decide which category lines appear on the ticket, and printRepeatTicket reads
     * m_adult_fare.
     */
    private double m_adult_fare, m_child_farre, m_senior_fare, m_ladies_fare, m_lugg_fare;
    private String lugg_collection;
    private String full_collection;
    private String trip_direction;
    /**
     * Trip counter loaded from the session key "trip_count". It is saved as trip_count in each row
     * and passed to TripTotal and updateTripEndTime.
     */
    private int trip_index;
    /**
     * Label text of the chosen destination stage, or "" when no stage matched. The print button
     * rejects the trip while this or source_val is empty.
     */
    private String dest_val;
    private String source_val;
    private String depot_name;
    private String depot_id;
    private String senior_collection;
    private TicketDatabase ticketDatabase;
    /**
     * Timestamps for the ticket rows. print_details or get_repeat_ticket_details must set both
     * before _StoreValueToLocal runs, since that method reads them directly.
     */
    private String mdate, formattedDate;
    /**
     * Running ticket counter kept in the session under "ticket_index". generateTicketNo pads it
     * into the ticket number, and it is incremented and saved after each print request. On the
     * repeat path printRepeatTicket can step it back by one.
     */
    private int actual_fare = 0, key_ticket_index = 0;

    /**
     * Second counter that moves with key_ticket_index and is saved through createTicketIndex1.
     */
    private int key_ticket_index1 = 1;
    private int ukey_ticket_index = 0;
    private String duty_no;
    /**
     * Count of rows not yet posted to the server, shown in tvDataUpload.
     */
    private int unsync_data;
    /**
     * Sum of the ticket counts for types 1, 0, 2, 3 and 5, recomputed on each sync.
     */
    private int total_ticket;
    private int print_tag;
    private String aticketid;
    private String emp_code;


    /**
     * Printer callback for reprints, passed only with the first printText call in
     * printRepeatTicket. On success it stores copies of the last ticket's rows through
     * get_repeat_ticket_details and refreshes the totals.
     */
    ICallback RepeatCallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {

        }

        // Called by the printer service when printing raises an exception
        @Override
        public void onRaiseException(int code, final String msg) throws RemoteException {
            // Callbacks from the printer service arrive on a binder thread, so the toast is posted
            // to the UI thread. The log write below runs on the callback thread itself.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TicketGenerationSbActivity.this, code + " " + msg, Toast.LENGTH_SHORT).show();
                }
            });
            String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
            etmDatabase.addErrorLog(way_bill_no, last_ticket, "battery issue-exception", 0);
        }

        // Called by the printer service with the result: 0 success, 1 failure, anything else no response
        @Override
        public void onPrintResult(int res, String msg) throws RemoteException {
            // Every branch touches views, so the whole result is handled on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result of 0 means the reprint succeeded, so the new rows are stored before
                    // the totals are recomputed. If the order were swapped, the collection and
                    // unsynced counts would miss this reprint.
                    if (res == 0) {
                        get_repeat_ticket_details();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        // Logs a manual print failure if the ticket before the current last one
                        // has no error_log entry.
                        checkLastTktAvailability();
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        // Each category total gets ".00" appended so that parseDouble gets a
                        // decimal string. For example, a full total of 150 becomes "150.00" and
                        // adds 150.0 to total_collection.
                        full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                        half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                        lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                        senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                        ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                        total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection);
                        // Resets the quantities and clears the destination. The end-stage watcher
                        // then blanks the fare labels and disables the spinners until a new
                        // destination is entered.
                        activityTicketGenerationBinding.spinnerHalf.setSelection(0);
                        activityTicketGenerationBinding.spinnerLuggage.setSelection(0);
                        activityTicketGenerationBinding.spinnerFull.setSelection(0);
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                        activityTicketGenerationBinding.edtStartStage.setEnabled(true);
                        activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        aticketid = "";
                        // Recomputes the total; calTotalfare returns at once when both fare labels
                        // are empty.
                        calTotalfare();
                        activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
                        activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                        activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                        // Undoes the non-cancelable setting made when the reprint was requested,
                        // so later dialogs from the shared builder can be dismissed again.
                        confirmation_dg.setCancelable(true);
                        // The new rows are now unsynced, so the counter is refreshed before
                        // SyncDatatoServer posts them.
                        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                        unsync_data = sync_curs.getCount();
                        sync_curs.close();
                        activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                        SyncDatatoServer();
                    } else if (res == 1) {
                        checkLastTktAvailability();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "print failed ", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                        confirmation_dg.setCancelable(true);
                        Toast.makeText(TicketGenerationSbActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    } else {
                        checkLastTktAvailability();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "no response " + res, 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                        confirmation_dg.setCancelable(true);
                        Toast.makeText(TicketGenerationSbActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Printer callback for a new ticket, passed only with the first printText call in printTicket.
     * On success it stores one row per passenger from the current screen through print_details; on
     * failure it re-enables the inputs that the print button disabled.
     */
    ICallback mICallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {

        }

        // Called by the printer service when printing raises an exception
        @Override
        public void onRaiseException(int code, final String msg) throws RemoteException {
            // Runs on the UI thread because the service calls back on a binder thread; the error
            // log write that follows does not.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TicketGenerationSbActivity.this, code + " " + msg, Toast.LENGTH_SHORT).show();
                }
            });
            String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
            etmDatabase.addErrorLog(way_bill_no, last_ticket, "battery issue-exception", 0);
        }

        // Called by the printer service with the result: 0 success, 1 failure, anything else no response
        @Override
        public void onPrintResult(int res, String msg) throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success: print_details reads the spinners and *Marathi views, so it must run
                    // before the spinners are reset a few lines below, or every count would read
                    // as zero.
                    if (res == 0) {
                        print_details();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        checkLastTktAvailability();
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        // Same ".00" append and sum as on the repeat path; for example "40" and
                        // "20" give 40.0 + 20.0 = 60.0 collected so far.
                        full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                        half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                        lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                        senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                        ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                        total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection);
                        // Unlike the repeat path, the senior and ladies spinners are reset here
                        // too.
                        activityTicketGenerationBinding.spinnerHalf.setSelection(0);
                        activityTicketGenerationBinding.spinnerLuggage.setSelection(0);
                        activityTicketGenerationBinding.spinnerSenior.setSelection(0);
                        activityTicketGenerationBinding.spinnerLadies.setSelection(0);
                        activityTicketGenerationBinding.spinnerFull.setSelection(0);
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                        activityTicketGenerationBinding.edtStartStage.setEnabled(true);
                        activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        aticketid = "";
                        calTotalfare();
                        activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
                        // Turns the print button green and enables it again after the click
                        // handler set it red and disabled while printing.
                        activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                        unsync_data = sync_curs.getCount();
                        sync_curs.close();
                        activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                        SyncDatatoServer();
                    } else if (res == 1) {
                        checkLastTktAvailability();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "print failed", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.edtStartStage.setEnabled(true);
                        activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                        Toast.makeText(TicketGenerationSbActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    } else {
                        checkLastTktAvailability();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "no response " + res, 0);
                        etmDatabase.close();
                        activityTicketGenerationBinding.edtStartStage.setEnabled(true);
                        activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                        activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                        Toast.makeText(TicketGenerationSbActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
    private int ticket_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be bound before initComponents, because every step there goes through
        // activityTicketGenerationBinding.
        super.onCreate(savedInstanceState);
        activityTicketGenerationBinding = DataBindingUtil.setContentView(this, R.layout.activity_ticket_generation1);
        current_tkt_no = (TextView) findViewById(R.id.tv_tkt_no);
        System.out.println("MR750: Calling from TicketGenerationSbActivity");
        initComponents();


        // Registers the toolbar and menu views with this activity's onClick. The direction and
        // paper-feed views are registered again inside initComponents, which only replaces the
        // same listener.
        activityTicketGenerationBinding.ivChangeDirection.setOnClickListener(this);
        activityTicketGenerationBinding.btnMoveUp.setOnClickListener(this);
        activityTicketGenerationBinding.actionChangeRoute.setOnClickListener(this);
        activityTicketGenerationBinding.actionCloseDuty.setOnClickListener(this);
        activityTicketGenerationBinding.actionViewCollection.setOnClickListener(this);
        activityTicketGenerationBinding.actionViewTicket.setOnClickListener(this);
        activityTicketGenerationBinding.actionPrintStages.setOnClickListener(this);
        activityTicketGenerationBinding.actionRepeatLastTicket.setOnClickListener(this);
    }


    private void initComponents() {
        sessionmanager = new SessionManager(this);
        // checkDeviceSync runs before isDeviceSync is read. When the device is not synced, none of
        // the screen is set up and PersonalCashActivity is opened instead.
        sessionmanager.checkDeviceSync();
        confirmation_dg = new AlertDialog.Builder(this);
        // Read once here; later route changes made from this screen do not update it.
        isRoutechange = sessionmanager.isRouteChange();


        //Open Database
        etmDatabase = new ETMDatabase(this);
        // Both helpers enable write-ahead logging. The printer callbacks log to ETMDatabase from a
        // binder thread while the UI thread may also be reading it.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        ticketDatabase = new TicketDatabase(this);
        ticketDatabase.setWriteAheadLoggingEnabled(true);

        if (sessionmanager.isDeviceSync()) {
            Intent get_route_dta = getIntent();
            // The previous screen may pass the route, direction and bus type as extras. When
            // route_no is missing, all three come from the trip stored in the session.
            route_no = get_route_dta.getStringExtra("route_no");
            trip_direction = get_route_dta.getStringExtra("direction");
            bus_type = get_route_dta.getStringExtra("bus_type");

            //Get Shift Data From session Manager.
            HashMap<String, String> getWaybill = sessionmanager.getWayBillData();
            HashMap<String, String> getConductorData = sessionmanager.getConductorData();
            HashMap<String, String> getTrip = sessionmanager.getTripDirection();
            HashMap<String, Integer> get_ticket_index = sessionmanager.getTicketIndex();
            // The session must hold a "ticket_index" entry, because the Integer is unboxed into an
            // int here.
            key_ticket_index = get_ticket_index.get("ticket_index");
            if (route_no == null) {
                route_no = getTrip.get("route_number");
                trip_direction = getTrip.get("trip_direction");
                bus_type = getTrip.get("bus_type");
            }
            // Bus types "0", "1" and "2" show the half-fare and senior controls; any other value
            // hides them.
            if (bus_type.equals("0") || bus_type.equals("1") || bus_type.equals("2")) {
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
            // conductor_code is taken from the waybill's emp_code and later shown, printed and
            // saved as the user code in every row.
            conductor_code = getWaybill.get("emp_code");
            depot_name = getWaybill.get("depot_name");
            device_id = Config.getDeviceId(this);
            vehicle_no = getWaybill.get("vehicle_no");
            depot_name = getWaybill.get("depot_name");
            depot_id = getWaybill.get("loc_id");
            sessionmanager.getTicketIndex();
            // Direction is always taken from the session here, even when an extra supplied
            // trip_direction. "false" gives trip name "D"; any other value gives "U".
            route_direction = getTrip.get("trip_direction");
            activityTicketGenerationBinding.tvRouteNo.setText(route_no);
            if (route_direction.equals("false")) {
                trip_name = "D";
            } else {
                trip_name = "U";
            }

            // Reloads direction, trip_index and key_ticket_index from the session and sets the
            // direction arrow image.
            _SetTripData();

            // Full and half share one adapter built from spinner_array. Luggage uses lug_array,
            // and senior and ladies share one built from sr_array.
            ArrayAdapter full_fare_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.spinner_array));
            full_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activityTicketGenerationBinding.spinnerFull.setAdapter(full_fare_array);
            activityTicketGenerationBinding.spinnerHalf.setAdapter(full_fare_array);
            ArrayAdapter luggage_fare_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lug_array));
            luggage_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activityTicketGenerationBinding.spinnerLuggage.setAdapter(luggage_fare_array);
            ArrayAdapter senior_fare_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sr_array));
            senior_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activityTicketGenerationBinding.spinnerSenior.setAdapter(senior_fare_array);
            activityTicketGenerationBinding.spinnerLadies.setAdapter(senior_fare_array);


            // Resumes at the stage saved in the session; without one, the route's first stage for
            // this direction is used.
            current_stage = getConductorData.get("current_stage");
            if (current_stage == null) {
                activityTicketGenerationBinding.edtStartStage.setText(etmDatabase.getFirstStage(route_no, route_direction));
            } else {
                activityTicketGenerationBinding.edtStartStage.setText(current_stage);
            }

            // Fills the start label and source_id from the stage number. If the lookup raises
            // SQLiteException, the field falls back to the route's first stage.
            try {
                setStartLoc();
            } catch (SQLiteException e) {
                activityTicketGenerationBinding.edtStartStage.setText(etmDatabase.getFirstStage(route_no, route_direction));
            }

            activityTicketGenerationBinding.tvRouteName.setText(etmDatabase.getStageName(route_no, route_direction));
            // Start-stage watcher. Any text looks up the stage, and empty text clears every label
            // that depends on it. Once two characters are typed, for example "12", focus moves to
            // the end stage.
            activityTicketGenerationBinding.edtStartStage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        setStartLoc();
                    }
                    if (charSequence.length() == 0) {
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                        activityTicketGenerationBinding.tvLabelStartName.setText("");
                        activityTicketGenerationBinding.tvLabelDestName.setText("");
                        activityTicketGenerationBinding.tvTotalFare.setText("");
                        activityTicketGenerationBinding.tvFullFare.setText("");
                        activityTicketGenerationBinding.tvHalfFare.setText("");
                        activityTicketGenerationBinding.tvSrCitizenFare.setText("");
                        activityTicketGenerationBinding.tvLadiesFare.setText("");
                    }
                    if (charSequence.length() > 1) {
                        activityTicketGenerationBinding.edtEndLoc.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {


                }
            });
            // Fills the route autocomplete with this route's stages and installs its pick handler.
            setAutoCompleteStart();
            // Tapping a filled end-stage field clears it, which fires the end watcher and resets
            // the fares and spinners.
            activityTicketGenerationBinding.edtEndLoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activityTicketGenerationBinding.edtEndLoc.getText().toString().length() > 0) {
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                    }
                }
            });
            activityTicketGenerationBinding.edtStartStage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activityTicketGenerationBinding.edtStartStage.getText().toString().length() > 0) {
                        activityTicketGenerationBinding.edtStartStage.setText("");
                    }
                }
            });
            // Tapping the route field while a start stage exists clears the route, start and end
            // fields and recomputes the total.
            activityTicketGenerationBinding.autoRouteNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activityTicketGenerationBinding.edtStartStage.getText().toString().length() > 0) {
                        activityTicketGenerationBinding.autoRouteNo.setText("");
                        activityTicketGenerationBinding.edtStartStage.setText("");
                        activityTicketGenerationBinding.edtEndLoc.setText("");
                        calTotalfare();
                    }
                }
            });
            // End-stage watcher. Typed text enables the quantity spinners and, if the fare table
            // has any rows, runs setStopLoc to fill the fare labels.
            activityTicketGenerationBinding.edtEndLoc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        activityTicketGenerationBinding.spinnerFull.setEnabled(true);
                        activityTicketGenerationBinding.spinnerHalf.setEnabled(true);
                        activityTicketGenerationBinding.spinnerLuggage.setEnabled(true);
                        activityTicketGenerationBinding.spinnerSenior.setEnabled(true);
                        activityTicketGenerationBinding.spinnerLadies.setEnabled(true);
                        Cursor cursor = etmDatabase.getAllFareData();
                        int fare_count = cursor.getCount();
                        cursor.close();
                        // An empty fare table stops the lookup with an "Update Fare." toast, but
                        // the spinners stay enabled.
                        if (fare_count == 0) {
                            Toast.makeText(TicketGenerationSbActivity.this, "Update Fare.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            setStopLoc();
                        }
                    }
                    // Clearing the destination blanks the fares, resets every spinner to its first
                    // item and disables them, so no quantity can be chosen without a destination.
                    if (charSequence.length() == 0) {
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
                        activityTicketGenerationBinding.spinnerFull.setSelection(0);
                        activityTicketGenerationBinding.spinnerFull.setEnabled(false);
                        activityTicketGenerationBinding.spinnerHalf.setEnabled(false);
                        activityTicketGenerationBinding.spinnerLuggage.setEnabled(false);
                        activityTicketGenerationBinding.spinnerSenior.setEnabled(false);
                        activityTicketGenerationBinding.spinnerLadies.setEnabled(false);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // setDropDownWidth takes pixels, so each dropdown is 140 px wide on every screen
            // density.
            activityTicketGenerationBinding.spinnerFull.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerHalf.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerLuggage.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerSenior.setDropDownWidth(140);
            activityTicketGenerationBinding.spinnerLadies.setDropDownWidth(140);

            // Recomputes the total for the restored stage. It does nothing while both fare labels
            // are empty, which is the case at startup.
            calTotalfare();
            // Collection totals per passenger type for this waybill, shown as the amount collected
            // so far.
            full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
            half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
            lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
            senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
            ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
            total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection);
            activityTicketGenerationBinding.tvCollectedAmount.setText("" + total_collection);
            activityTicketGenerationBinding.tvCondCode.setText(conductor_code);
            Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
            unsync_data = sync_curs.getCount();
            sync_curs.close();
            activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
            // Tapping the upload counter syncs only when the number shown still matches the
            // current unsynced count. Otherwise it just updates the number, so a second tap is
            // needed to sync.
            activityTicketGenerationBinding.tvDataUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                    unsync_data = sync_curs.getCount();
                    sync_curs.close();
                    if (activityTicketGenerationBinding.tvDataUpload.getText().toString().equals("" + unsync_data)) {
                        SyncDatatoServer();
                        Toast.makeText(TicketGenerationSbActivity.this, "API called", Toast.LENGTH_SHORT).show();
                    } else {
                        activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
                        Toast.makeText(TicketGenerationSbActivity.this, "No-API called", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            activityTicketGenerationBinding.spinnerFull.setSelection(0);

            // Every quantity change is logged with its new value. Full and half recalculate only
            // when their own fare label is filled; luggage, senior and ladies always call
            // calTotalfare.
            activityTicketGenerationBinding.spinnerFull.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String a = activityTicketGenerationBinding.tvFullFare.getText().toString();
                    etmDatabase.addErrorLog(way_bill_no, "SB: Full value changed :-", ""+activityTicketGenerationBinding.spinnerFull.getItemAtPosition(i).toString(), 0);
                    if (!a.equals("")) {
                        calTotalfare();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            activityTicketGenerationBinding.spinnerHalf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    etmDatabase.addErrorLog(way_bill_no, "SB: Half value changed :-", ""+activityTicketGenerationBinding.spinnerHalf.getItemAtPosition(i).toString(), 0);
                    if (!activityTicketGenerationBinding.tvHalfFare.getText().toString().equals("")) {
                        calTotalfare();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            activityTicketGenerationBinding.spinnerLuggage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    etmDatabase.addErrorLog(way_bill_no, "SB: Luggage value changed :-", ""+activityTicketGenerationBinding.spinnerLuggage.getItemAtPosition(i).toString(), 0);
                    calTotalfare();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            activityTicketGenerationBinding.spinnerSenior.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    etmDatabase.addErrorLog(way_bill_no, "SB: Senior value changed :-", "" + activityTicketGenerationBinding.spinnerSenior.getItemAtPosition(i).toString(), 0);
                    calTotalfare();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            activityTicketGenerationBinding.spinnerLadies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    etmDatabase.addErrorLog(way_bill_no, "SB: Ladies value changed :-", "" + activityTicketGenerationBinding.spinnerLadies.getItemAtPosition(i).toString(), 0);
                    calTotalfare();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            activityTicketGenerationBinding.ivChangeDirection.setOnClickListener(this);
            activityTicketGenerationBinding.btnMoveUp.setOnClickListener(this);
            activityTicketGenerationBinding.btnScan.setOnClickListener(this);
            activityTicketGenerationBinding.btnTicGenNew.setOnClickListener(this);

            // Print button: it snapshots the screen into the *Marathi views, validates the trip,
            // sets the ticket number and prints, asking for confirmation when more than one ticket
            // is selected.
            activityTicketGenerationBinding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar c = Calendar.getInstance();
                    // Time of issue in 24-hour HH:mm:ss, formatted with the mr-IN locale.
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
                    mformattedDate = df.format(c.getTime());
                    // These views hold a snapshot of the fares, quantities, date, time, route and
                    // total. printTicket, print_details and _StoreValueToLocal read them later
                    // instead of the live fields.
                    activityTicketGenerationBinding.tvFullFareMarathi.setText(activityTicketGenerationBinding.tvFullFare.getText().toString());
                    activityTicketGenerationBinding.tvHalfFareMarathi.setText(activityTicketGenerationBinding.tvHalfFare.getText().toString());
                    activityTicketGenerationBinding.tvDateMarathi.setText(activityTicketGenerationBinding.tvDate.getText().toString());
                    activityTicketGenerationBinding.tvTimeMarathi.setText(mformattedDate);
                    activityTicketGenerationBinding.tvRouteNoMarathi.setText(activityTicketGenerationBinding.tvRouteNo.getText().toString());
                    activityTicketGenerationBinding.tvTotalFareMarathi.setText(activityTicketGenerationBinding.tvTotalFare.getText().toString());
                    activityTicketGenerationBinding.tvFullQtyMarathi.setText(activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString());
                    activityTicketGenerationBinding.tvHalfQtyMarathi.setText(activityTicketGenerationBinding.spinnerHalf.getSelectedItem().toString());
                    activityTicketGenerationBinding.tvLuggageQtyMarathi.setText(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
                    activityTicketGenerationBinding.tvLuggageQtyMarathi.setText(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());
                    String selectedValue = activityTicketGenerationBinding.spinnerSenior.getSelectedItem().toString();
                    Log.e("SpinnerValue", selectedValue);
                    // Rejects the trip if the total is empty or "०.०", if either stage field or
                    // stage label is empty, or if start and end are the same stage.
                    if (activityTicketGenerationBinding.tvTotalFare.getText().toString().equals("") ||
                            activityTicketGenerationBinding.tvTotalFare.getText().toString().equals("०.०") ||
                            activityTicketGenerationBinding.edtStartStage.getText().toString().equals("") ||
                            activityTicketGenerationBinding.edtEndLoc.getText().toString().equals("") ||
                            source_val.equals("") || dest_val.equals("") ||
                            activityTicketGenerationBinding.edtStartStage.getText().toString().equals(activityTicketGenerationBinding.edtEndLoc.getText().toString())) {
                        Toast.makeText(TicketGenerationSbActivity.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (activityTicketGenerationBinding.tvTotalFare.getText().toString().equals("0.0") && selectedValue.equals("0")) {
                        Toast.makeText(TicketGenerationSbActivity.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try {
                            // The ticket number uses the full fare with type "1" when any full
                            // passenger is selected; otherwise it uses the half fare with type
                            // "0".
                            if (!activityTicketGenerationBinding.tvFullQtyMarathi.getText().toString().equals("0")) {
                                activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationBinding.tvFullFare.getText().toString(), "1"));
                            } else {
                                activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationBinding.tvHalfFareMarathi.getText().toString(), "0"));
                            }
                            // Counts are parsed from the selected item text. With 2 full and 1
                            // luggage, t_count is 3 and a confirmation dialog opens; a single
                            // ticket prints at once.
                            int f_count = Integer.parseInt(activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString());
                            int h_count = Integer.parseInt(activityTicketGenerationBinding.spinnerHalf.getSelectedItem().toString());
                            int l_count = Integer.parseInt(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
                            int s_count = Integer.parseInt(activityTicketGenerationBinding.spinnerSenior.getSelectedItem().toString());
                            int ladies_count = Integer.parseInt(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());
                            int t_count = f_count + h_count + l_count + s_count + ladies_count;
                            if (t_count > 1) {
                                confirmation_dg.setMessage("Do you really want to print " + t_count + " tickets of Rs. " + activityTicketGenerationBinding.tvTotalFare.getText().toString());
                                confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString() + " Fare Value" + activityTicketGenerationBinding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationBinding.tvLabelStartName.getText().toString() + " Dest: - " + activityTicketGenerationBinding.tvLabelDestName.getText().toString(), 0);
                                                // Disables printing and the stage fields and turns
                                                // the button red until mICallback reports a result
                                                // and restores them.
                                                activityTicketGenerationBinding.btnPrintTicket.setEnabled(false);
                                                activityTicketGenerationBinding.edtStartStage.setEnabled(false);
                                                activityTicketGenerationBinding.edtEndLoc.setEnabled(false);
                                                activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                                // The counters are advanced and saved as soon as
                                                // printing is requested, not when it succeeds, so a
                                                // failed print still uses up a ticket number.
                                                printTicket();
                                                key_ticket_index++;
                                                key_ticket_index1++;
                                                sessionmanager.createTicketIndex(key_ticket_index);
                                                sessionmanager.createTicketIndex1(key_ticket_index1);

                                            }
                                        });
                                confirmation_dg.setNegativeButton(getResources().getString(R.string.No),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                AlertDialog alert = confirmation_dg.create();
                                alert.setTitle("Print Ticket");
                                // Showing Alert Message
                                alert.show();
                            } else {
                                etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + activityTicketGenerationBinding.spinnerFull.getSelectedItem().toString() + " Fare Value" + activityTicketGenerationBinding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationBinding.tvLabelStartName.getText().toString() + " Dest: - " + activityTicketGenerationBinding.tvLabelDestName.getText().toString(), 0);
                                activityTicketGenerationBinding.btnPrintTicket.setEnabled(false);
                                activityTicketGenerationBinding.edtStartStage.setEnabled(false);
                                activityTicketGenerationBinding.edtEndLoc.setEnabled(false);
                                activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                printTicket();
                                key_ticket_index++;
                                key_ticket_index1++;
                                sessionmanager.createTicketIndex(key_ticket_index);
                                sessionmanager.createTicketIndex1(key_ticket_index1);

                            }
                        } catch (Exception e) {
                            // Any parse or lookup exception re-enables the print button and the
                            // stage fields so the conductor can correct the entry and try again.
                            Log.d("Ticket", "printTicket: ", e);
                            activityTicketGenerationBinding.btnPrintTicket.setEnabled(true);
                            activityTicketGenerationBinding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
                            activityTicketGenerationBinding.edtStartStage.setEnabled(true);
                            activityTicketGenerationBinding.edtEndLoc.setEnabled(true);
                        }

                    }

                }
            });
        } else {
            // Without a synced device the ticket screen is not set up; the conductor is sent to
            // PersonalCashActivity.
            Intent conductor_login = new Intent(this, PersonalCashActivity.class);
            startActivity(conductor_login);
        }
    }

    /**
     * Called from mICallback on success. It stores one row per passenger, one category at a time,
     * using each spinner's selected position as the count; for example, positions 2 full and 1
     * half give three rows. Each row passes print type 1 so that _StoreValueToLocal takes its
     * stages from the screen.
     */
    public void print_details() {
        int a_count = activityTicketGenerationBinding.spinnerFull.getSelectedItemPosition();
        int c_count = activityTicketGenerationBinding.spinnerHalf.getSelectedItemPosition();
        int l_count = activityTicketGenerationBinding.spinnerLuggage.getSelectedItemPosition();
        int s_count = activityTicketGenerationBinding.spinnerSenior.getSelectedItemPosition();
        int ladies_count = activityTicketGenerationBinding.spinnerLadies.getSelectedItemPosition();

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // The timestamp and date strings are stored in fields because _StoreValueToLocal reads
        // formattedDate and mdate rather than receiving them.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());
        // Direction is re-read from the session, which setData may have changed, and trip_name is
        // set from it before any row is stored.
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        route_direction = getTrip.get("trip_direction");

        if (route_direction.equals("false")) {
            trip_name = "D";
        } else {
            trip_name = "U";
        }

        // Each full row stores the fare from tvFullFareMarathi as both its total and its actual
        // fare; an empty label stores 0.
        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
            ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvFullFare.getText().toString(), "1");
            if (activityTicketGenerationBinding.tvFullFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            } else {
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFareMarathi.getText().toString());
            }
            _StoreValueToLocal(1,total_fare);
        }

        // Half rows store the half fare as total_fare and pass the full fare held in actual_fare
        // as the row's actual fare.
        for (int j = c_count; j >= 1; j--) {
            fare_value = 0;
            ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvHalfFare.getText().toString(), "0");
            if (activityTicketGenerationBinding.tvHalfFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            } else {
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvHalfFareMarathi.getText().toString());
                actual_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFareMarathi.getText().toString());
            }
            _StoreValueToLocal(1,actual_fare);
        }

        for (int k = l_count; k >= 1; k--) {
            fare_value = 2;
            ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvFullFare.getText().toString(), "2");
            if (activityTicketGenerationBinding.tvFullFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            } else {
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFareMarathi.getText().toString());
            }
            _StoreValueToLocal(1,total_fare);
        }

        // Senior rows store a total fare of 0 and the full fare as the actual fare.
        for (int l = s_count; l >= 1; l--) {
            fare_value = 3;
            ticket_no = generateAdultTicketNo("0", "3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFare.getText().toString());
            _StoreValueToLocal(1,actual_fare);
        }

        // Ladies rows store the ladies fare as total_fare and the full fare as the actual fare.
        for (int l = ladies_count; l >= 1; l--) {
            fare_value = 5;
            ticket_no = generateAdultTicketNo(activityTicketGenerationBinding.tvLadiesFare.getText().toString(), "5");
            if (activityTicketGenerationBinding.tvLadiesFare.getText().toString().isEmpty()) {
                total_fare = 0;
            } else {
                total_fare = Integer.parseInt(activityTicketGenerationBinding.tvLadiesFare.getText().toString());
                actual_fare = Integer.parseInt(activityTicketGenerationBinding.tvFullFare.getText().toString());
            }
            _StoreValueToLocal(1,actual_fare);
        }
    }

    /**
     * Called from RepeatCallback on success. It copies the last ticket's rows for types 1, 0, 2
     * and 5, taking counts and fares from the database instead of the screen. Print type 0 makes
     * _StoreValueToLocal copy the stages from the last ticket's full row.
     */
    public void get_repeat_ticket_details() {
        // The last ticket number is read once, before any new row is stored, so all later lookups
        // in this method refer to the ticket being reprinted.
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
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        route_direction = getTrip.get("trip_direction");

        if (route_direction.equals("false")) {
            trip_name = "D";
        } else {
            trip_name = "U";
        }

        // Each pass queries the same rows again, and the last row's values win. With a count of 2
        // and a stored fare of 15, two rows with fare 15 are saved.
        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"1");
            while (last_tkt_detail.moveToNext()) {
                ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1");
                total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
            }
            last_tkt_detail.close();
            _StoreValueToLocal(0,total_fare);
        }

        for (int j = c_count; j >= 1; j--) {
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"0");
            while(last_tkt_detail.moveToNext()){
                ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "0");
                fare_value = 0;
                total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                actual_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("actual_fare")));
            }
            last_tkt_detail.close();
            _StoreValueToLocal(0,actual_fare);
        }

        for (int k = l_count; k >= 1; k--) {
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"2");
            while(last_tkt_detail.moveToNext()){
                ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "2");
                fare_value = 2;
                total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
            }
            last_tkt_detail.close();
            _StoreValueToLocal(0,total_fare);
        }

        for (int l = ladies_count; l >= 1; l--) {
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"5");
            while(last_tkt_detail.moveToNext()){
                ticket_no = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "5");
                fare_value = 5;
                total_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                actual_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("actual_fare")));
            }
            last_tkt_detail.close();
            _StoreValueToLocal(0,actual_fare);
        }
    }

    /**
     * Returns the fare_base_id of the last fare row matching the fare text and type, or "0" when
     * none matches. On a miss it logs the fare and queries once more, replacing the cursor. The
     * returned id is what callers store as ticket_no.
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
        // Only the last cursor is closed here; on the miss path the first cursor is replaced
        // without being closed.
        if (!denom_cur.isClosed())
            denom_cur.close();

        return deno_id;
    }

    /**
     * Recomputes the total label from the fare labels and quantity spinners, returning early only
     * when both full and half fare labels are empty. For example, with full 10 at position 2, half
     * 5 at position 1 and luggage "1", the total is 20 + 5 + 10 = 35.0, shown as "35.0".
     */
    public void calTotalfare() {
        String a = activityTicketGenerationBinding.tvHalfFare.getText().toString();
        String b = activityTicketGenerationBinding.tvFullFare.getText().toString();
        if (a.equals("")) {
            if (b.equals("")) {
                return;
            }
        }
        double adult_fare = Double.parseDouble(activityTicketGenerationBinding.tvFullFare.getText().toString());
        double child_fare = Double.parseDouble(activityTicketGenerationBinding.tvHalfFare.getText().toString());
        double lugg_fare = Double.parseDouble(activityTicketGenerationBinding.tvFullFare.getText().toString());
        double ladies_fare = Double.parseDouble(activityTicketGenerationBinding.tvLadiesFare.getText().toString());

        // Full and half counts are the spinner positions, while luggage and ladies counts are
        // parsed from the selected item text. The two match only when each array's items equal
        // their positions.
        double q_adult = activityTicketGenerationBinding.spinnerFull.getSelectedItemPosition();
        double q_child = activityTicketGenerationBinding.spinnerHalf.getSelectedItemPosition();
        double q_lug = Double.parseDouble(activityTicketGenerationBinding.spinnerLuggage.getSelectedItem().toString());
        double q_ladies = Double.parseDouble(activityTicketGenerationBinding.spinnerLadies.getSelectedItem().toString());

        m_adult_fare = adult_fare * (q_adult);
        m_child_farre = child_fare * (q_child);
        m_lugg_fare = lugg_fare * (q_lug);
        m_ladies_fare = ladies_fare * q_ladies;

        // The sum goes through Double.toString, so whole-number totals show one decimal, for
        // example "35.0".
        double toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_senior_fare + m_ladies_fare;
        activityTicketGenerationBinding.tvTotalFare.setText(toatal_fare + "");

    }

    /**
     * Hides the soft keyboard for the focused view. Nothing happens when no view has focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Saves one ticket row to ETMDatabase, reads the id of the last saved row, then saves the same
     * row to TicketDatabase with that id as its transaction detail. It reads ticket_no,
     * total_fare, fare_value, formattedDate, mdate, route_direction and trip_name from fields, so
     * callers must set them first.
     */
    public void _StoreValueToLocal(int print_type, int ticket_actual_fare) {
        String t_sourceid = null;
        String t_destid = null;
        String t_source = null;
        String t_dest = null;
        String t_time = formattedDate;
        // Used as the transaction detail in TicketDatabase when the id lookup after saving finds
        // no row.
        String transaction_detail = "9999";
        // Read before this row is saved, so on a reprint the stages come from the ticket being
        // repeated.
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
        // Print type 0 copies the stage numbers and names from the last ticket's full-type row; if
        // there is none, they stay null. Any other type takes them from the stage fields and
        // labels on screen.
        if (print_type == 0) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            while (cursor.moveToNext()) {
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
            }
            cursor.close();
        } else {
            t_sourceid = activityTicketGenerationBinding.edtStartStage.getText().toString();
            t_destid = activityTicketGenerationBinding.edtEndLoc.getText().toString();
            t_source = activityTicketGenerationBinding.tvLabelStartName.getText().toString();
            t_dest = activityTicketGenerationBinding.tvLabelDestName.getText().toString();
        }
        String user_code = conductor_code;

        String trans_type = "0";
        String route_change = String.valueOf(isRoutechange);
        String trip_count = trip_index + "";
        // Row status is "complete" in ETMDatabase; the TicketDatabase copy below differs only in
        // that field, which holds the ETMDatabase row id.
        etmDatabase.saveData(this, way_bill_no, user_code, route_no, ticket_no, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare),
                "0", String.valueOf(fare_value),
                "0", "complete", "0", t_time, mdate, "sb",
                "", "", activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        // The last ticket number is fetched again after saving, so the id read here belongs to the
        // row just saved or to a row sharing its ticket number.
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo(way_bill_no));
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        trans_cursr.close();

        ticketDatabase.saveData(this, way_bill_no, user_code, route_no, ticket_no, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare),
                "0", String.valueOf(fare_value),
                "0", transaction_detail, "0", t_time, mdate, "sb",
                "", "", activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        FileLog.d("Ticket Data :-", "Ticket Number:-" + activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());
    }

    /**
     * Builds the printed ticket number from the waybill code, the fare_base_id for the fare and
     * type, and the session ticket index padded to five digits. For example, index 42 and id "3"
     * give way_bill_no + "3" + "00042". Indexes above 99999 are printed in full, so the number
     * grows longer.
     */
    public String generateTicketNo(String fare, String type) {

        HashMap<String, Integer> get_ticket_index = sessionmanager.getTicketIndex();
        // The in-memory counter is overwritten with the session value, so any change saved to the
        // session since the last read wins.
        key_ticket_index = get_ticket_index.get("ticket_index");

        Cursor denom_cur = etmDatabase.getSelectedFare(fare, type);
        String deno_id = "0";
        if (denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
            }
        } else {
            // An unknown fare is logged and the id part becomes "0", but a ticket number is still
            // returned.
            etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Invalid Ticket fare amount " + fare, 0);
        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();
        }
        String t_no = String.format("%05d", key_ticket_index);
        return way_bill_no + deno_id + t_no;
    }

    /**
     * Version used when a stage is picked from the route autocomplete: it takes route, direction
     * and stage number as arguments instead of reading the fields. Setting the start field's text
     * also fires the start-stage watcher.
     */
    public void setStartLoc(String m_routeno, String m_routedirection, String m_satge_number) {
        FileLog.d("TicketActivity" + "Source Name Changed to", activityTicketGenerationBinding.edtStartStage.getText().toString());
        // Quantity spinners stay disabled until a destination exists; the ladies spinner is not
        // changed here.
        if (activityTicketGenerationBinding.edtEndLoc.getText().toString().length() <= 0) {
            activityTicketGenerationBinding.spinnerFull.setEnabled(false);
            activityTicketGenerationBinding.spinnerHalf.setEnabled(false);
            activityTicketGenerationBinding.spinnerLuggage.setEnabled(false);
            activityTicketGenerationBinding.spinnerSenior.setEnabled(false);
        } else {
            activityTicketGenerationBinding.spinnerFull.setEnabled(true);
            activityTicketGenerationBinding.spinnerHalf.setEnabled(true);
            activityTicketGenerationBinding.spinnerLuggage.setEnabled(true);
            activityTicketGenerationBinding.spinnerSenior.setEnabled(true);
        }
        // An empty start field is filled with the route's first stage before the lookup.
        if (activityTicketGenerationBinding.edtStartStage.getText().toString().isEmpty()) {
            activityTicketGenerationBinding.edtStartStage.setText(etmDatabase.getFirstStage(route_no, route_direction));
        }

        // A matching stage fills the start label, the English name and source_id, which setStopLoc
        // needs. It also saves the stage to the session so the screen reopens at it.
        Cursor route_cur = etmDatabase.getStageDetails(m_routeno, m_routedirection, m_satge_number);
        if (route_cur.getCount() != 0) {
            while (route_cur.moveToNext()) {
                activityTicketGenerationBinding.edtStartStage.setText(m_satge_number);
                activityTicketGenerationBinding.tvLabelStartName.setText(route_cur.getString(route_cur.getColumnIndex("stop_name_mar")));
                tv_label_start_name_eng = route_cur.getString(route_cur.getColumnIndex("stop_name_eng"));
                source_id = route_cur.getString(route_cur.getColumnIndex("route_id"));
                activityTicketGenerationBinding.edtEndLoc.requestFocus();
                source_val = activityTicketGenerationBinding.tvLabelStartName.getText().toString();
                sessionmanager.setCurrentStage(activityTicketGenerationBinding.edtStartStage.getText().toString());
            }
        } else {
            // No match blanks source_val, so the print button rejects the trip until a valid start
            // stage is entered.
            source_val = "";
        }
        if (!route_cur.isClosed())
            route_cur.close();
    }

    /**
     * Version used by the start-stage watcher and at startup: it looks up whatever stage number is
     * in the field for the current route_no and route_direction.
     */
    public void setStartLoc() {
        FileLog.d("TicketActivity" + "Source Name Changed to", activityTicketGenerationBinding.edtStartStage.getText().toString());
        if (activityTicketGenerationBinding.edtEndLoc.getText().toString().length() <= 0) {
            activityTicketGenerationBinding.spinnerFull.setEnabled(false);
            activityTicketGenerationBinding.spinnerHalf.setEnabled(false);
            activityTicketGenerationBinding.spinnerLuggage.setEnabled(false);
            activityTicketGenerationBinding.spinnerSenior.setEnabled(false);
        } else {
            activityTicketGenerationBinding.spinnerFull.setEnabled(true);
            activityTicketGenerationBinding.spinnerHalf.setEnabled(true);
            activityTicketGenerationBinding.spinnerLuggage.setEnabled(true);
            activityTicketGenerationBinding.spinnerSenior.setEnabled(true);
        }
        // A stage number with no row leaves the previous label text and source_id in place and
        // only clears source_val.
        Cursor route_cur = etmDatabase.getStageDetails(route_no, route_direction,
                activityTicketGenerationBinding.edtStartStage.getText().toString());
        if (route_cur.getCount() != 0) {
            while (route_cur.moveToNext()) {
                activityTicketGenerationBinding.tvLabelStartName.setText(route_cur.getString(route_cur.getColumnIndex("stop_name_mar")));
                tv_label_start_name_eng = route_cur.getString(route_cur.getColumnIndex("stop_name_eng"));
                source_id = route_cur.getString(route_cur.getColumnIndex("route_id"));
                activityTicketGenerationBinding.edtEndLoc.requestFocus();
                source_val = activityTicketGenerationBinding.tvLabelStartName.getText().toString();
                sessionmanager.setCurrentStage(activityTicketGenerationBinding.edtStartStage.getText().toString());
            }
        } else {
            source_val = "";
        }
        if (!route_cur.isClosed())
            route_cur.close();
    }

    /**
     * Loads every stage row for the route number in the session, shows the route number in
     * autoRouteNo, and builds the adapter over vehicleRtoDatas. The route_direction column is
     * stored through setStage_id and read back as the direction in setData.
     */
    public void setAutoCompleteStart() {
        vehicleRtoDatas.clear();
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        activityTicketGenerationBinding.autoRouteNo.setText(getTrip.get("route_number"));
        Cursor stage_cur = etmDatabase.getAllStageDetails(activityTicketGenerationBinding.autoRouteNo.getText().toString());
        Log.d("res", stage_cur.getCount() + "");
        if (stage_cur.getCount() > 0) {
            Log.d("res", stage_cur.getCount() + "");
            if (stage_cur.moveToFirst()) {
                do {
                    RouteStageData vehicleRtoData = new RouteStageData();
                    vehicleRtoData.setStage_name_marathi(stage_cur.getString(stage_cur.getColumnIndex("stop_name_mar")));
                    vehicleRtoData.setSatge_no(stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number")));
                    vehicleRtoData.setRoute_no(stage_cur.getString(stage_cur.getColumnIndex("route_number")));
                    vehicleRtoData.setStage_id(stage_cur.getString(stage_cur.getColumnIndex("route_direction")));
                    vehicleRtoData.setBus_type(stage_cur.getString(stage_cur.getColumnIndex("bus_type")));
                    vehicleRtoDatas.add(vehicleRtoData);
                } while (stage_cur.moveToNext());
            }
        }
        busNumberAdapter = new RouteStageAdapter(this, vehicleRtoDatas);
        activityTicketGenerationBinding.autoRouteNo.setAdapter(busNumberAdapter);
        // The pick handler is installed after the adapter, and it indexes into the same list the
        // adapter was built from.
        setData();

    }

    /**
     * Installs the route autocomplete pick handler. A pick switches route, direction and bus type,
     * saves them as the session trip, sets the start stage and clears the destination.
     */
    public void setData() {
        activityTicketGenerationBinding.autoRouteNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position is mapped back to an index in vehicleRtoDatas through
                // indexOf on the item the adapter returns.
                int pos = vehicleRtoDatas.indexOf(busNumberAdapter.getItem(position));
                activityTicketGenerationBinding.autoRouteNo.setText(vehicleRtoDatas.get(pos).getRoute_no());
                // setStartLoc runs before route_no and route_direction are updated, so the
                // start-stage watcher it fires still sees the previous values.
                setStartLoc(vehicleRtoDatas.get(pos).getRoute_no(), vehicleRtoDatas.get(pos).getStage_id(), vehicleRtoDatas.get(pos).getSatge_no());
                route_no = vehicleRtoDatas.get(pos).getRoute_no();
                route_direction = vehicleRtoDatas.get(pos).getStage_id();
                sessionmanager.createTripSession(vehicleRtoDatas.get(pos).getStage_id(), vehicleRtoDatas.get(pos).getBus_type(), vehicleRtoDatas.get(pos).getRoute_no());
                activityTicketGenerationBinding.edtEndLoc.setText("");

                bus_type = vehicleRtoDatas.get(pos).getBus_type();

                // Here any bus type text containing "0", such as "0" or "10", shows the half and
                // senior controls. This is a different rule from the equals checks in
                // initComponents.
                if (bus_type.contains("0")) {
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
                calTotalfare();
            }
        });

    }

    /**
     * Does nothing until a start stage has set source_id. It then looks up the destination for the
     * route, direction, end stage and start route id, and fills the destination label and the fare
     * labels.
     */
    public void setStopLoc() {
        FileLog.d("TicketActivity" + "Destination Name Changed to", activityTicketGenerationBinding.edtEndLoc.getText().toString());
        if (source_id != null) {
            Cursor dest_cur = etmDatabase.getDestStageDetails(route_no, route_direction, activityTicketGenerationBinding.edtEndLoc.getText().toString(), Integer.parseInt(source_id));
            StringBuffer res_route_tag = new StringBuffer();
            if (dest_cur.getCount() != 0) {
                while (dest_cur.moveToNext()) {
                    activityTicketGenerationBinding.tvLabelDestName.setText(dest_cur.getString(dest_cur.getColumnIndex("stop_name_mar")));
                    tv_label_dest_name_eng = dest_cur.getString(dest_cur.getColumnIndex("stop_name_eng"));

                    // Stage distance, for example start 3 and end 7 give -4, so fare step "4" is
                    // looked up. getSelectedFare is keyed on that distance only, not on route or
                    // direction.
                    cal_stage_no = Integer.parseInt(activityTicketGenerationBinding.edtStartStage.getText().toString()) - Integer.parseInt(activityTicketGenerationBinding.edtEndLoc.getText().toString());
                    abs_cal_stage_no = Math.abs(cal_stage_no);
                    dest_val = activityTicketGenerationBinding.tvLabelDestName.getText().toString();

                    Cursor cursor = etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));
                    // When no fare row exists for the distance, both cursors are closed and the
                    // method returns, leaving the previous fare labels in place.
                    if (cursor.getCount() == 0) {
                        FileLog.d("TicketActivity", "No destination found");
                        cursor.close();
                        dest_cur.close();
                        return;
                    } else {
                        while (cursor.moveToNext()) {
                            // Bus type "0" uses the adult, child and ladies columns, and "1" the
                            // ac columns. Any other type uses the ev_ac columns, with the ladies
                            // fare still taken from ac_ladies_fare.
                            if (bus_type.equals("0")) {
                                activityTicketGenerationBinding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("adult_fare")));
                                activityTicketGenerationBinding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("child_fare")));
                                activityTicketGenerationBinding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ladies_fare")));
                            } else if (bus_type.equals("1")) {
                                activityTicketGenerationBinding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("ac_fare")));
                                activityTicketGenerationBinding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("ac_child_fare")));
                                activityTicketGenerationBinding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ac_ladies_fare")));
                            } else {
                                activityTicketGenerationBinding.tvFullFare.setText(cursor.getString(cursor.getColumnIndex("ev_ac_fare")));
                                activityTicketGenerationBinding.tvHalfFare.setText(cursor.getString(cursor.getColumnIndex("ev_ac_child_fare")));
                                activityTicketGenerationBinding.tvLadiesFare.setText(cursor.getString(cursor.getColumnIndex("ac_ladies_fare")));
                            }
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                    etmDatabase.getDestStageCount(route_no, route_direction, activityTicketGenerationBinding.edtEndLoc.getText().toString(), Integer.parseInt(source_id));
                    hideKeyboard();
                    // The total is recomputed for each matched destination row, after the keyboard
                    // is hidden.
                    calTotalfare();
                }
            } else {

                // No destination match blanks dest_val and the label, so printing is refused.
                dest_val = "";

                activityTicketGenerationBinding.tvLabelDestName.setText("");
                Log.d("res_route_tag", "null");
            }
            if (!dest_cur.isClosed()) {
                dest_cur.close();
            }
        }
    }

    /**
     * Posts every unsynced row for this waybill, one request per row. Rows are marked synced only
     * in each response callback, so calling this again before the responses arrive posts the same
     * rows again.
     */
    public void SyncDatatoServer() {
        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
        // Total of all issued tickets across the five passenger types.
        total_ticket = (etmDatabase.getTicketCount("1",way_bill_no) + etmDatabase.getTicketCount("0",way_bill_no)) + etmDatabase.getTicketCount("2",way_bill_no) + etmDatabase.getTicketCount("3",way_bill_no) + etmDatabase.getTicketCount("5",way_bill_no);
        unsync_data = sync_curs.getCount();
        activityTicketGenerationBinding.tvDataUpload.setText("" + unsync_data);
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
                    int actual_fare = sync_curs.getInt(sync_curs.getColumnIndex("actual_fare"));
                    int p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    String t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    int s_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    String s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    String d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));

                    String date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // Transaction detail sent to the server: the waybill code, the HMS form of the
                    // row's date_time from Config.getHMSTime, and the row id.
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
     * Builds the JSON body for one ticket row and queues a POST with an appId header. Status 0 or
     * 1 marks the local row as synced; any other status stores the server's message in the error
     * log. Network errors are only logged, so the row stays unsynced and the next sync posts it
     * again.
     */
    public void _PostData(final int m_way_bill_no, final String m_route_no, final String m_conductor_code, String source_name, int m_sourceid,
                          String dest_name, int destn_id, int mfare_value, int mtotal_fare, int mactual_fare,
                          int passngr_type, String formattedDate, String ticet_no, final int id, int trans_type, String details,
                          String veh_no, String lat, String lang, int sync_flag, int trip, String trip_dir, String is_routechange) {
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
            // The bus number, transaction status, reprint and delete fields are fixed values and
            // are not taken from the row.
            params.put("BusNo", "sb");
            params.put("Latitude", lat);
            params.put("Longitude", lang);
            params.put("SyncFlag", sync_flag);
            params.put("Trip", trip);
            params.put("TripDirection", trip_dir);
            params.put("IsrouteChange", is_routechange);
            params.put("Reprint", 0);
            params.put("IsDelete", 0);


            JsonObjectRequest jsonObjectreq = new JsonObjectRequest(Request.Method.POST,
                    "https://api.transit.example/PostEtmTicketNewV2", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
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
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ticket_res", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("appId", "YOUR_APP_ID");
                    return headers;
                }
            };
            // Initial timeout of 0 ms, one retry and a backoff multiplier of 1.
            jsonObjectreq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            // Requests go through the shared Volley queue, so responses arrive on the main thread
            // after this method returns.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectreq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the end time for the current trip_index and opens DirectionSelectionActivity in
     * trip-change mode. This activity is finished first, so it is not left on the back stack.
     */
    public void _ChangeTrip() {
        etmDatabase.updateTripEndTime(1, trip_index, Config.getCurrentTime());
        Intent route_dir = new Intent(this, DirectionSelectionActivity.class);
        route_dir.putExtra("route_no", route_no);
        route_dir.putExtra("selection_type", "trip_change");
        finish();
        startActivity(route_dir);
    }

    /**
     * Reloads direction, trip_index and key_ticket_index from the session and sets the direction
     * arrow. The session must hold both "trip_count" and "ticket_index", since both are unboxed
     * into ints. A null direction leaves the arrow unchanged.
     */
    public void _SetTripData() {
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        HashMap<String, Integer> getTripIndex = sessionmanager.getTicketIndex();
        route_direction = getTrip.get("trip_direction");
        trip_index = getTripIndex.get("trip_count");
        HashMap<String, Integer> get_ticket_index = sessionmanager.getTicketIndex();
        key_ticket_index = get_ticket_index.get("ticket_index");
        if (route_direction != null) {
            if (route_direction.equals("false")) {
                activityTicketGenerationBinding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            } else {
                activityTicketGenerationBinding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Closing duty needs every row synced. With no unsynced rows, getETMTickets checks the
        // server copy; otherwise a sync starts and the conductor has to confirm again later.
        if (view.getId() == R.id.action_close_duty) {
            FileLog.d("TicketActivity", "Duty Closed button is clicked");
            etmDatabase.addErrorLog(way_bill_no, "button clicked", "Duty closed", 0);
            confirmation_dg.setMessage(getResources().getString(R.string.Close_duty_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Cursor unsync_cursor = etmDatabase.getUnsyncedData(way_bill_no);
                            if (unsync_cursor.getCount() == 0) {
                                getETMTickets();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(TicketGenerationSbActivity.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                                SyncDatatoServer();
                            }

                            if (!unsync_cursor.isClosed()) {
                                unsync_cursor.close();
                            }

                        }
                    });

            confirmation_dg.setNegativeButton(getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Close_duty));
            // Showing Alert Message
            alert.show();


        } else if (view.getId() == R.id.action_change_route) {
            // Clears the saved current stage so the next route starts from its first stage.
            // AllRouteActivity is opened without finishing this activity.
            FileLog.v("TicketActivity", "Change route button is clicked");
            confirmation_dg.setMessage(getResources().getString(R.string.Change_route_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sessionmanager.setCurrentStage(null);
                            Intent route_intent = new Intent(TicketGenerationSbActivity.this, AllRouteActivity.class);
                            startActivity(route_intent);

                        }
                    });

            confirmation_dg.setNegativeButton(getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_route));
            // Showing Alert Message
            alert.show();
        } else if (view.getId() == R.id.iv_change_direction) {
            // Starts a sync, then shows the current trip's collection from TripTotal with ".00"
            // appended before asking to change direction.
            FileLog.v("TicketActivity", "Change Direction button is clicked");
            SyncDatatoServer();
            String trip = trip_index + "";
            confirmation_dg.setMessage("Your Trip Total Collection is Rs. " + etmDatabase.TripTotal(way_bill_no, trip) + ".00  , " + getResources().getString(R.string.Change_trip_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the saved stage so the next trip starts from its first stage,
                            // then ends the trip through _ChangeTrip.
                            sessionmanager.setCurrentStage(null);
                            String m_origin = etmDatabase.getStageName(route_no, route_direction);
                            String[] out = m_origin.split("-");
                            _ChangeTrip();
                        }
                    });

            confirmation_dg.setNegativeButton(getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_trip));
            // Showing Alert Message
            alert.show();
        } else if (view.getId() == R.id.action_view_collection) {
            Intent report = new Intent(this, AllReport.class);
            startActivity(report);

        } else if (view.getId() == R.id.action_print_stages) {
            FileLog.v("TicketActivity", "Stage Print button is clicked");
            Intent stage_print = new Intent(this, ViewSatgeList.class);
            startActivity(stage_print);

        } else if (view.getId() == R.id.action_view_ticket) {
            // This activity is finished before ViewAllTickets opens, so going back does not return
            // here.
            Intent report = new Intent(this, ViewAllTickets.class);
            finish();
            startActivity(report);

        } else if (view.getId() == R.id.btn_move_up) {
            FileLog.v("TicketActivity", "Paper up button is clicked");
            // Feeds paper through the printer without printing a ticket.
            AidlUtil.getInstance().print3Line();

        } else if (view.getId() == R.id.action_repeat_last_ticket) {
            // Counts of full, half and luggage passengers on the last ticket, used only for the
            // reprint log entry.
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            int a_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1");
            int c_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "0");
            int l_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "2");
            int t_count = a_count + c_count + l_count;
            //Repeat Ticket
            activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(false);
            confirmation_dg.setCancelable(false);
            confirmation_dg.setMessage(getResources().getString(R.string.Reprint_conformation));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            etmDatabase.addErrorLog(way_bill_no, "RePrint_Button_Clicked", "Passenger Count:-" + t_count, 0);
                            // Reprints only if this waybill has any ticket. The ticket number is
                            // rebuilt from the last full row's fare, with the type "1" fare id and
                            // the current session index.
                            Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                            if (ticket_cur.getCount() != 0) {
                                String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
                                Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"1");
                                if (last_tkt_detail.getCount() != 0) {
                                    while (last_tkt_detail.moveToNext()) {
                                        activityTicketGenerationBinding.tvTicketNoMarathi.setText(generateTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")),"1"));
                                    }
                                }
                                // printRepeatTicket runs before the counters advance. If it
                                // refuses the reprint it first steps both counters back and saves
                                // them, so the increment here leaves them unchanged; for example
                                // 42 becomes 41 and then 42 again.
                                printRepeatTicket();
                                key_ticket_index++;
                                key_ticket_index1++;
                                sessionmanager.createTicketIndex(key_ticket_index);
                                sessionmanager.createTicketIndex1(key_ticket_index1);

                            } else {
                                Toast.makeText(TicketGenerationSbActivity.this, getResources().getString(R.string.Last_ticket_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            confirmation_dg.setNegativeButton(getResources().getString(R.string.No),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                            confirmation_dg.setCancelable(true);
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle("Print Ticket");
            // Showing Alert Message
            alert.show();
        } else if (view.getId() == R.id.btn_scan) {
            Intent scan_pass = new Intent(this, PassActivity.class);
            startActivity(scan_pass);
        } else if (view.getId() == R.id.btn_tic_gen_new) {
            Intent scan_pass = new Intent(this, TicketGenerationActivityT1.class);
            startActivity(scan_pass);
        }
    }

    /**
     * Fetches the server's ticket list for this waybill and compares its length with the local
     * ticket count. If the server holds fewer tickets, for example 48 against 50, every local row
     * is marked unsynced again and re-posted; otherwise duty closing opens and the trip is marked
     * closed. Non-zero statuses and errors do nothing.
     */
    public void getETMTickets() {
        final String url = "http://api.transit.example//api/EtmTickets/" + way_bill_no;
        new VolleyClass(TicketGenerationSbActivity.this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    JSONArray jsonArray = response.getJSONArray("message");
                    int status = response.getInt("status");
                    if (status == 0) {
                        if (jsonArray.length() < ticket_cur.getCount()) {
                            etmDatabase.ReupdateSyncStatus(way_bill_no, 0);
                            Toast.makeText(TicketGenerationSbActivity.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        } else {
                            Intent report = new Intent(TicketGenerationSbActivity.this, DutyClosingActivity.class);
                            startActivity(report);
                            sessionmanager.createTripClosed();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String title) {

            }
        });
    }

    /**
     * Prints the current ticket from the snapshot views and fare labels. mICallback is passed only
     * with the first printText call and every later call passes null, so the result for this
     * ticket arrives through mICallback.
     */
    private void printTicket() {
        AidlUtil.getInstance().clearBuffer();

        String marthi_no = Config.convertString(activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());

        String l0 = "*************************";
        String l1 = depot_name + " क्र.:" + marthi_no;
        String l = "सिटी बस सेवा.";
        String m_bus = "";
        // Bus type "0" gets one service label; every other type, including "1" and "2", gets the
        // other.
        if (bus_type.equals("0")) {
            m_bus = "सामान्य";
        } else {
            m_bus = "वातानुकूलन";
        }
        String m_cond_code = Config.convertString(conductor_code);
        String l2 = m_cond_code + "      " + Config.getTime();
        String m_route_no = Config.convertString(activityTicketGenerationBinding.tvRouteNoMarathi.getText().toString());
        String l3 = m_route_no + "      " + m_bus + "      " + duty_no;
        String l4 = activityTicketGenerationBinding.tvLabelStartName.getText().toString() + "    ते   ";
        String l5 = activityTicketGenerationBinding.tvLabelDestName.getText().toString();
        // Fare texts for the full, half and senior lines come from getDenomFare, looked up by fare
        // and type.
        String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationBinding.tvFullFare.getText().toString(), "1");
        String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationBinding.tvHalfFare.getText().toString(), "0");
        String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");
        //Full Ticket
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

        // A category line is printed only when its calTotalfare subtotal is non-zero. The senior
        // line instead depends on its quantity and always shows a zero total.
        if (m_adult_fare != 0) {
            fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")").append("=").append(m_full_total).append("\n");
        }

        if (m_child_farre != 0) {
            fare.append("हाफ: ").append(m_half_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_half_total).append("\n");
        }

        if (m_lugg_fare != 0) {
            fare.append("सामान: ").append(m_lugg_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_lugg_total).append("\n");
        }
        int seniorQty = Integer.parseInt(m_senior_qty);
        if (seniorQty != 0) {
            fare.append("ज्येष्ठ नागरिक: ").append(m_senior_qty).append(" X ").append("(").append(m_senior_fare).append(")").append("=").append("०.०").append("\n");
        }
        if (m_ladies_fare != 0) {
            fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_ladies_total).append("\n");
        }

        String l6 = fare.toString();

        String m_g_total = Config.convertString(activityTicketGenerationBinding.tvTotalFareMarathi.getText().toString());
        String l7 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
        String l8 = device_id + "  " + "sb";
        String l9 = "अहस्तांतरणीय";

        AidlUtil.getInstance().printText(l0,
                20f, true, false,
                1, mICallback);
        AidlUtil.getInstance().printText(l,
                20f, true, false,
                1, null);
        AidlUtil.getInstance().printText(l1 + "\n" + l2 + "\n" + l3 + "\n" + l4,
                22f, true, false,
                0, null);
        if ("http://api.transit.example/".contains("test")) {
            AidlUtil.getInstance().printText("Not for sale",
                    28f, true, false,
                    1, null);
        }
        AidlUtil.getInstance().printText(l5,
                22f, true, false,
                2, null);
        AidlUtil.getInstance().printText(l6,
                22f, true, false,
                0, null);
        AidlUtil.getInstance().printText(l7,
                36f, true, false,
                1, null);
        AidlUtil.getInstance().printText(l8 + "\n" + l9,
                22f, false, false,
                1, null);
        AidlUtil.getInstance().printText(l0,
                20f, true, false,
                1, null);
        AidlUtil.getInstance().print3Line();
    }

    private void printStages() {
        AidlUtil.getInstance().clearBuffer();
        Cursor stage_cur = etmDatabase.getPrintStageDetails(route_no, route_direction, depot_id);
        if (stage_cur.getCount() > 0) {
            AidlUtil.getInstance().printText("Route No:- " + route_no + "\n" + "Stage No    Stage Name\n--------------------------------",
                    24f, true, false,
                    0, null);
            if (stage_cur.moveToFirst()) {
                do {
                    String data = stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number")) + "     " + stage_cur.getString(stage_cur.getColumnIndex("stop_name_mar"));
                    AidlUtil.getInstance().printText(data, 24f, true, false, 0, null);
                } while (stage_cur.moveToNext());
            }
        }
        AidlUtil.getInstance().print3Line();
    }

    /**
     * Reprints the last ticket only when it has full-type rows and no half, luggage or senior
     * rows; the layout matches printTicket, built from the stored rows. Otherwise both counters
     * are stepped back and saved, the repeat button is enabled again, and a toast explains the
     * refusal. Any exception also re-enables the button.
     */
    private void printRepeatTicket() {
        try {

            AidlUtil.getInstance().clearBuffer();
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            Cursor tkt_full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            Cursor tkt_half_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
            Cursor tkt_luggage_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
            Cursor tkt_senior_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "3");

            String l4 = null, l5 = null;
            if (tkt_full_cursor.getCount() != 0 && tkt_half_cursor.getCount() == 0 && tkt_luggage_cursor.getCount() == 0 && tkt_senior_cursor.getCount() == 0) {
                while (tkt_full_cursor.moveToNext()) {
                    l4 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stop")) + "    ते   ";
                    l5 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_name"));
                }
                String marthi_no = Config.convertString(activityTicketGenerationBinding.tvTicketNoMarathi.getText().toString());
                String l0 = "*************************";
                String l1 = depot_name + " क्र.:" + marthi_no;
                String l = "सिटी बस सेवा.";
                String m_bus;
                if (bus_type.equals("0")) {
                    m_bus = "सामान्य";
                } else {
                    m_bus = "वातानुकूलन";
                }
                String m_cond_code = Config.convertString(conductor_code);
                String l2 = m_cond_code + "      " + Config.getTime();
                String m_route_no = Config.convertString(activityTicketGenerationBinding.tvRouteNoMarathi.getText().toString());
                String l3 = m_route_no + "      " + m_bus + "      " + duty_no;
                String denom_fare = null;
                Cursor full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
                double full_total = 0;
                double haf_toatal = 0;
                double lugg_total = 0;

                while (full_cursor.moveToNext()) {
                    denom_fare = etmDatabase.getDenomFare(full_cursor.getString(full_cursor.getColumnIndex("total_fare")), "1");
                    double m_full_fare = Double.parseDouble(full_cursor.getString(full_cursor.getColumnIndex("total_fare")));
                    // Full total is the stored fare times the stored full count, for example 15 ×
                    // 2 = 30.0. With more than one full row, the last row's fare is used.
                    full_total = m_full_fare * Double.parseDouble(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                }
                full_cursor.close();
                double m_ticket_fare = etmDatabase.getLastTicketFareAmt(way_bill_no, last_tkt_no);
                //Full Ticket

                String m_full_qty = Config.convertString(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                String m_full_fare = Config.convertString(denom_fare);

                String m_full_total = Config.convertString(String.valueOf(full_total));


                StringBuilder fare = new StringBuilder("");

                // The full line is printed when calTotalfare left a non-zero full subtotal, or
                // when the stored fare amount of the last ticket is non-zero.
                if (m_adult_fare != 0) {
                    fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")").append("=").append(m_full_total).append("\n");
                } else if (m_ticket_fare != 0) {
                    fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")").append("=").append(m_full_total).append("\n");
                }
                String l6 = fare.toString();

                // Half and luggage totals stay 0 here, so the grand total equals the full total.
                double f_total = full_total + haf_toatal + lugg_total;
                String m_g_total = Config.convertString(String.valueOf(f_total));
                String l7 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
                // The reprint footer shows the vehicle number where printTicket prints "sb".
                String l8 = device_id + "  " + vehicle_no;
                String l9 = "अहस्तांतरणीय";

                // RepeatCallback goes with the first printText call only, so its success branch
                // stores the reprinted rows.
                AidlUtil.getInstance().printText(l0,
                        20f, true, false,
                        1, RepeatCallback);
                AidlUtil.getInstance().printText(l,
                        20f, true, false,
                        1, null);
                AidlUtil.getInstance().printText(l1 + "\n" + l2 + "\n" + l3 + "\n" + l4,
                        22f, true, false,
                        0, null);
                AidlUtil.getInstance().printText(l5,
                        22f, true, false,
                        2, null);
                if ("http://api.transit.example/".contains("test")) {
                    AidlUtil.getInstance().printText("Not for sale",
                            28f, true, false,
                            1, null);
                }

                AidlUtil.getInstance().printText(l6,
                        22f, true, false,
                        0, null);
                AidlUtil.getInstance().printText(l7,
                        36f, true, false,
                        1, null);
                AidlUtil.getInstance().printText(l8 + "\n" + l9,
                        22f, false, false,
                        1, null);
                AidlUtil.getInstance().printText(l0,
                        20f, true, false,
                        1, null);
                AidlUtil.getInstance().print3Line();

            } else {
                activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);
                key_ticket_index--;
                key_ticket_index1--;
                sessionmanager.createTicketIndex(key_ticket_index);
                sessionmanager.createTicketIndex1(key_ticket_index1);
                ToastUtils.showToastInNewThread(this, "Repeat ticket not available for this ticket number,", 0);
            }
            // The four type cursors are closed after either branch; if an exception is thrown
            // first, they are not closed.
            tkt_full_cursor.close();
            tkt_half_cursor.close();
            tkt_luggage_cursor.close();
            tkt_senior_cursor.close();
        } catch (Exception e) {
            Log.d("Ticket", "get_repeat_ticket_details: ", e);
            activityTicketGenerationBinding.actionRepeatLastTicket.setEnabled(true);
            confirmation_dg.setCancelable(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks whether the ticket number before the current last ticket appears as an error_event in
     * error_log. If not, it logs a manual print failure for that number and shows a toast. Ticket
     * numbers must be all digits, because they are parsed with Long.parseLong.
     */
    public void checkLastTktAvailability() {
        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);

        // A null last ticket or one ending in six zeros skips the check. Otherwise the number is
        // decremented and padded back to 12 digits, for example "000123456789" becomes
        // "000123456788".
        if (last_ticket != null && !last_ticket.endsWith("000000")) {
            // Convert to long for decrementing
            long prev_ticket = Long.parseLong(last_ticket) - 1;

            // Format back to 12 digits
            String previous_ticket = String.format("%012d", prev_ticket); // Ensures leading zeros are retained

            // Query to check if the previous ticket exists in error_log
            String query = "SELECT COUNT(*) FROM error_log WHERE error_event = '" + previous_ticket + "'";
            // Uses the helper's readable database directly; the count is read only if the cursor
            // reaches its first row.
            Cursor cursor = etmDatabase.getReadableDatabase().rawQuery(query, null);


            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();

                if (count == 0) {
                    // If previous ticket not found, log the issue
                    etmDatabase.addErrorLog(way_bill_no, previous_ticket, "print_failed_manually", 0);
                    Toast.makeText(this, "last_print_failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
