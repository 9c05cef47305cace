/*
 * Runs the conductor's ticket-issuing screen. The operator picks source and destination stages,
 * fares come from the local fare table and passenger counts come from spinners. A print button
 * stores the ticket as pending session data, writes one row per passenger to two SQLite databases
 * inside transactions, and prints a bitmap rendered from a layout. checkAndRecoverSessionTicket
 * and its synchronous variant re-insert a pending ticket whose rows never landed. Saved rows are
 * posted to a server one request each, and the screen also handles NFC card taps through the
 * parent view, repeat printing, trip and route changes, duty closing and a dispatch-sync timer.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.RouteStageAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.SourceStageAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteStageData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.SourceStages;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.GPSTracker;
import com.obronex.printer.EPrinterInterface;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.mivanor.wisepad.sdk.Print;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.PrintRespCode;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper.BQRResponseDataJsonHelper;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper.CardSaleResponseHelper;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.ToastUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.RecyclerTouchListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyResponseListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MSWisepadView, which supplies the card reader connection state, startNfcDetection,
 * stopNfcDetection and the setNFCDeviceStatusInfo callback overridden below. The activity is also
 * the click listener for the floating-menu actions, and onClick dispatches on the view id.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
    private static final String MS_CARDSALE_ACTIVITY_INTENT_ACTION = "mswipe.wisepad.sdk.CardSaleAction";
    /**
     * Request codes matched in onActivityResult. Because the card-sale and masterpay cases have no
     * break, a card-sale result also runs the masterpay block, and both also run the device-info
     * block that reads the device serial from shared preferences.
     */
    public static final int MS_CARDSALE_ACTIVITY_REQUEST_CODE = 1003;
    private static final int REQUEST_CODE_MASTERPAY_ACTIVITY = 750;
    private static final int REQUEST_DEVICEINFO_ACTIVITY = 101;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;

    String Fare_type, Faremaster_Id, Child_fare, Adult_fare, Order_by, Is_active, Tic_order, Tic_type,
            Tic_Den_Des, Tic_amt, Tic_den_no, adul_fare_ltd, child_fare_ltd, Un_used, ac_fare, Fare_stepnumber;
    private TicketDatabase ticketDatabase;
    private ETMDatabase etmDatabase;
    private SessionManager sessionmanager;
    private String order_by;
    private String tic_type, tic_den_des, tic_den_no, mdate, mformattedDate, formattedDate;
    private int print_tag;
    /**
     * Trip and waybill context loaded in initComponents from the launching intent and from
     * SessionManager. way_bill_no keys nearly all database queries, error logs and sync calls in
     * this class. fare_denom_id is recomputed before each saved row, and route_direction holds the
     * text "false" or "true".
     */
    private String route_no, trip_name, duty, route_direction, bus_type, trip_direction, depot_id,
            vehicle_no, fare_denom_id, source_id, conductor_code, duty_no, way_bill_no,
            way_tic_issue_id, way_tic_issue_detail, way_detail_id, current_stage, source_val,
            dest_val, denom_id, tkt_start_no, tkt_end_no, tkt_end_sr, tkt_no, tkt_denom, depot_name, emp_code, full_collection, half_collection,
            ladies_collection, senior_collection, handicap_collection, lugg_collection, aticketid, reporter_collection;
    /**
     * tray is the waybill's tray code that _GetTrayTicket sends as its search text. device_sno is
     * filled from AppSharedPreferences when an activity result reaches the device-info case.
     * device_id is printed on line l9 of every ticket.
     */
    private String PayMode, device_id, device_sno, languageCode, nfc_senior_collection, tray;
    private Button btnSeniorCiti;
    /**
     * Passenger category code written with each saved row and used as the key for
     * CollectionTicketTotal: 1 adult, 0 child, 2 luggage, 3 senior citizen, 5 ladies, 6 handicap,
     * 7 reporter and 8 NFC senior. The save methods read this field directly, so it must be set
     * before each call.
     */
    private int fare_value;
    /**
     * Signed difference of source and destination stage numbers, computed in setStopLoc. For
     * source 2 and destination 6 it is -4.
     */
    private int cal_stage_no;
    /**
     * Absolute stage distance used as the key into the fare table, so travelling between the same
     * two stages in either direction gives the same fare. For source 2 and destination 6 the key
     * is 4.
     */
    private int abs_cal_stage_no;
    private FrameLayout frameCash;
    private GradientDrawable bgDrawable;
    /**
     * duty_last holds the session vehicle number. The value "SB" makes initComponents skip the
     * trip-start check, mark the trip as logged in and set set_btn.
     */
    private String my_TUniqueId, route_no2, full_collection2, half_collection2, ladies_collection2,
            senior_collection2, handicap_collection2, lugg_collection2, reporter_collection2, duty_last;
    private int ticket_index;
    /**
     * Trip counter loaded from the session key "trip_count" by _SetTripData. It is written as
     * trip_count into every saved row and into trip detail records.
     */
    private int trip_index;
    private int unsync_data;
    private TextView tv_source_stage_name, tv_dest_stage_name, tv_source_stage_no, tv_dest_stage_no, current_tkt_no;

    /**
     * Amount for the row being saved. The print loops set it before each _StoreValueToLocal1 call,
     * and that method reads it through this field rather than through a parameter.
     */
    private int total_fare;
    private int total_ticket;
    private double online_collection;
    /**
     * Sum of the eight category collections for this waybill. It is recomputed after each print
     * outcome and shown in tvCollectedAmount.
     */
    private double total_collection;
    /**
     * Per-category line totals set by calTotalfare. The ticket builders test them against 0.0 to
     * decide which fare lines to print. The print handlers declare local doubles with the same
     * names, so only calTotalfare writes these fields.
     */
    private double m_adult_fare, m_child_farre, m_ladies_fare, m_lugg_fare, m_senior_fare;

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private GPSTracker gpsTracker;
    private ProgressDialog progressDialog;
    private RouteStageAdapter busNumberAdapter;
    private SourceStageAdapter sourceStageAdapter;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    AlertDialog.Builder confirmation_dg;
    AlertDialog.Builder nfc_confirmation_dg;
    EPrinterInterface printerInterface;

    private Location mCurrentLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private Boolean mRequestingLocationUpdates;
    private SettingsClient mSettingsClient;

    private FloatingActionMenu fam;
    private View overlay;

    IntentFilter intentfilter;
    /**
     * Battery percentage from broadcastreceiver. It stays 0 until the first battery broadcast
     * arrives, and each print entry point refuses to print while it is below 5.
     */
    int battery_level;
    int deviceStatus;
    /**
     * Route-change flag read from the session at start-up. It is written as "true" or "false" into
     * each saved row and into the pending ticket data.
     */
    boolean isRoutechange;
    TimerTask mTimerTask;
    private BroadcastReceiver airplaneReceiver;

    /**
     * Backing lists of the source and destination recycler views. A touch position indexes
     * straight into these lists, so each one is rebuilt together with a new adapter in getData and
     * getData1.
     */
    private ArrayList<SourceStages> stages = new ArrayList<>();
    private ArrayList<SourceStages> dest = new ArrayList<>();
    /**
     * Sequence number that forms the last four digits of the ticket number. generateTicketNo
     * reloads it from the session, and the print paths increment it and persist it through
     * createTicketIndex.
     */
    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;
    /**
     * Stays 0 in this class and is written as a string into each saved row.
     */
    private int ukey_ticket_index = 0;
    private ArrayList<RouteStageData> vehicleRtoDatas = new ArrayList<>();
    String v_no = "";
    /**
     * Main-thread handler. The dispatch TimerTask posts through it because Timer runs its task on
     * a background thread.
     */
    final Handler handler = new Handler();
    /**
     * Timer that carries the repeating dispatch-sync task scheduled by startTriggerTask.
     */
    Timer dispatchTimer = new Timer();
    /**
     * True in "SB" mode. onCreate attaches the personal-cash click listener only when this is
     * false, which works because initComponents runs first.
     */
    private boolean set_btn = false;
    private final int REQUEST_CODE_INITIALIZE = 10001;
    private final int REQUEST_CODE_PREPARE = 10002;
    private final int REQUEST_CODE_SALE_TXN = 10005;
    private final int REQUEST_CODE_UPI = 10017;
    private final int REQUEST_CODE_PAY = 10016;
    /**
     * Latch that lets doneWithCreditSale start its task only once. Nothing in this class resets
     * it, so later calls return without effect.
     */
    public boolean onDoneWithCreditSaleCalled = false;
    /**
     * While true, onKeyDown asks for two back presses within 2 seconds before it stops the card
     * process.
     */
    public boolean mIsIgnoreBackDevicekeyOnCardProcess = false;
    public EMVProcessTask mEMVProcessTask = null;
    public EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
    /**
     * Time of the last back press during card processing, compared against the current time plus a
     * 2000 ms window.
     */
    private long mBackPressed = 0L;

    // Tracks device status and battery percentage from the battery broadcast
    private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Battery status code, or -1 when the intent carries no "status" extra.
            deviceStatus = intent.getIntExtra("status", -1);
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Converts level and scale to a percentage. Level 45 with scale 100 gives 45, and
            // level 3 with scale 4 gives 75. For an intent without these extras, such as the wifi
            // action also in the filter, both values are -1 and the result is 100.
            battery_level = (int) ((float) level / scale * 100.0F);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts with no card task type, so a later onPostExecute or onCancelled decides from a
        // clean state.
        mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
        // For battery percentage
        intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The same receiver also gets this wifi supplicant action, and it treats every delivered
        // intent as a battery update.
        intentfilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        // Registered for the activity's lifetime and unregistered in onDestroy. The airplane
        // receiver is handled separately in onResume and onPause.
        registerReceiver(broadcastreceiver, intentfilter);

        // Inflates the layout through data binding. The findViewById calls below run after this
        // because they need the inflated hierarchy.
        activityTicketGenerationT1Binding = DataBindingUtil.setContentView(this, R.layout.activity_ticket_generation_t1);
        tv_source_stage_name = findViewById(R.id.tv_source_stage_name);
        tv_dest_stage_name = findViewById(R.id.tv_dest_stage_name);
        tv_source_stage_no = findViewById(R.id.tv_source_stage_name_no);
        tv_dest_stage_no = findViewById(R.id.tv_dest_stage_name_no);
        current_tkt_no = findViewById(R.id.tv_tkt_no);
        btnSeniorCiti = findViewById(R.id.btn_seniorCiti);
        // Initialises the printer SDK before any Print.StartPrintingImage call in the print
        // methods.
        Print.init(this);

        fam = findViewById(R.id.multiple_actions);
        overlay = findViewById(R.id.overlay);
        // Shows the dimming overlay while the floating action menu is open. Tapping the overlay
        // closes the menu through the listener below.
        fam.setOnMenuToggleListener(opened -> {
            if (opened) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
        });

        overlay.setOnClickListener(v -> fam.close(true));

        System.out.println("MR750: Calling from TicketGenerationActivityT1");

        // Must run before changeLanguage because it sets languageCode from the session. It may
        // call finish() and start TripStartActivity, but onCreate still continues to the end.
        initComponents();

        // Applies the session language to resources. If initComponents did not reach the point
        // where languageCode is read, new Locale receives null and throws.
        changeLanguage(languageCode);

        // These action listeners are wired for every start-up. The personal-cash action is wired
        // below only outside "SB" mode.
        activityTicketGenerationT1Binding.ivChangeDirection.setOnClickListener(this);
        activityTicketGenerationT1Binding.btnMoveUp.setOnClickListener(this);

        activityTicketGenerationT1Binding.actionChangeRoute.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionCloseDuty.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionViewCollection.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionViewTicket.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionPrintStages.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionRepeatLastTicket.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionConductorDash1.setOnClickListener(this);
        if (!set_btn) {
            activityTicketGenerationT1Binding.actionPersonalCash.setOnClickListener(this);
        }

        Handler syncHandler = new Handler();
        // After 30 seconds, starts the repeating dispatch sync only if the session flag is unset
        // and unsynced dispatch rows exist. stopTask sets the flag once nothing is left, so later
        // launches skip this.
        syncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start syncing pending dispatch data if it has not been checked yet
                if (!sessionmanager.getDispatchCheckFlag()) {
                    if (getUnsyncedDispatchData() > 0) {
                        startTriggerTask();
                    }
                }
            }
        }, 30000);


    }


    /**
     * Full-fare reference amount for rows of categories that pay less or nothing. The print loops
     * set it and pass it as ticket_actual_fare. As a field it keeps its last value between tickets
     * when a loop leaves it unchanged.
     */
    private int actual_fare = 0;

    /**
     * Creates the airplane-mode receiver lazily from onResume. It reads the global setting instead
     * of the intent extra, so it always acts on the current state.
     */
    private void initAirplaneReceiver() {
        airplaneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isOn = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
                // Passes the current state on, which logs out when airplane mode is on and a
                // waybill is known.
                updateAirplaneUI(isOn);
            }
        };
    }

    /**
     * Payment reference made in checkMiFareCardStatus from the last ticket number plus the time as
     * HHmmss. The response handler uses it to update the same payment row.
     */
    private String referenceId = "";
    /**
     * Holds "1" after the NFC senior button accepts a tap and "0" otherwise. It is parsed as the
     * count of NFC senior passengers, and every form reset puts it back to "0".
     */
    private String selectedSpinnerBtnValue = "0";

    /**
     * Selects what EMVProcessTask does when it ends. BACK_BUTTON, STOP_BLUETOOTH and
     * SHOW_SIGNATURE finish the activity, while ONLINE_SUBMIT and NO_TASK leave it open.
     */
    public enum EMVPPROCESSTASTTYPE {NO_TASK, STOP_BLUETOOTH, BACK_BUTTON, ONLINE_SUBMIT, SHOW_SIGNATURE};

    /**
     * Loads the session, databases and trip context, sets visibility for the bus type, fills
     * spinners and stage lists, and wires the ticket-issuing listeners. Everything after the
     * device-sync check runs only when the device is synced and the conductor is logged in.
     * Otherwise PersonalCashActivity is started and none of the listeners are attached.
     */
    private void initComponents() {
        sessionmanager = new SessionManager(this);
        Log.e("sessionmanager.isTripStarted()+getVehicleNo()",sessionmanager.isTripStarted()+" "+sessionmanager.getVehicleNo());
        // Sends the user to trip start when no trip is running, except in standby vehicle mode.
        // The comparison here ignores case, and finish() does not stop the rest of this method.
        if (!sessionmanager.isTripStarted() && !sessionmanager.getVehicleNo().equalsIgnoreCase("sb")) {
            startActivity(new Intent(this, TripStartActivity.class));
            finish();
        }
        // Refreshes the sync state that isDeviceSync reads below.
        sessionmanager.checkDeviceSync();

        // These builders are shared. Each dialog shown later replaces the message and buttons on
        // the same builder before it calls create.
        confirmation_dg = new AlertDialog.Builder(this);
        nfc_confirmation_dg=new AlertDialog.Builder(this);
        // Read here so that onCreate can call changeLanguage right after this method returns.
        languageCode=sessionmanager.getDefaultLang();
        Log.e("languageCode", languageCode);
        isRoutechange = sessionmanager.isRouteChange();
        etmDatabase = new ETMDatabase(this);
        // Write-ahead logging on both helpers lets readers continue while print_details holds
        // write transactions on them.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        ticketDatabase = new TicketDatabase(this);
        ticketDatabase.setWriteAheadLoggingEnabled(true);


        if (sessionmanager.isDeviceSync()) {
            if (sessionmanager.isLoggedIn()) {
                Intent get_route_dta = getIntent();
                // Intent extras take priority. When route_no is absent, all three values are read
                // from the saved trip direction further down.
                route_no = get_route_dta.getStringExtra("route_no");
                trip_direction = get_route_dta.getStringExtra("direction");
                bus_type = get_route_dta.getStringExtra("bus_type");

                duty_last = sessionmanager.getVehicleNo();
                my_TUniqueId = sessionmanager.getTUniqueId();
                Log.e("my_TUniqueId: ", my_TUniqueId);

                Log.e("duty_last: ", duty_last);
                // This comparison is case-sensitive, unlike the redirect check above. Only "SB"
                // takes the standby branch, which marks the trip as logged in and sets set_btn.
                if (!duty_last.equals("SB")) {
                    Log.e("duty_last: ", "duty activity");
                    sessionmanager.checkTripStarted();
                } else {
                    set_btn = true;
                       sessionmanager.createTripLoginStatus(true);
                    Log.e("duty_last: ", "SB activity");
                }
                // The waybill map supplies way_bill_code, duty_no, tray_code, emp_code, depot_name
                // and loc_id, which are used below.
                HashMap<String, String> getWaybill = sessionmanager.getWayBillData();
                sessionmanager.getConductorData();
                HashMap<String, String> getTrip = sessionmanager.getTripDirection();
                HashMap<String, Integer> keyTicketData = sessionmanager.getTicketIndex();
                // Unboxing the Integer throws if the session has no ticket_index. The value seeds
                // the ticket sequence until generateTicketNo reloads it.
                key_ticket_index = keyTicketData.get("ticket_index");
                if(route_no==null){
                     route_no =   getTrip.get("route_number");
                     trip_direction = getTrip.get("trip_direction");
                     bus_type = getTrip.get("bus_type");
                }
                // Bus types 0, 1 and 2 show the half, senior and handicap controls and the NFC
                // senior button. Any other type hides them. setStopLoc chooses fare columns by the
                // same codes.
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
                // Device id printed on each ticket after the vehicle number.
                device_id = Config.getDeviceId1(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                vehicle_no = sessionmanager.getBusNo();
                depot_name = getWaybill.get("depot_name");
                depot_id = getWaybill.get("loc_id");
        sessionmanager.getTicketIndex();

                route_direction = getTrip.get("trip_direction");
                activityTicketGenerationT1Binding.tvRouteNo.setText(route_no);

                // The direction is stored as text, so only the exact string "false" gives trip "D"
                // and anything else gives "U". The _SetTripData call after this re-reads the
                // direction and the trip counter from the session.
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
        // The full and half spinners share one adapter. calTotalfare and print_details read the
        // full and half counts as selected positions but read other spinners by parsing the item
        // text, so item i of every array must read as the number i.
        activityTicketGenerationT1Binding.spinnerFull.setAdapter(full_fare_array);
        activityTicketGenerationT1Binding.spinnerHalf.setAdapter(full_fare_array);

        ArrayAdapter<CharSequence> luggage_fare_array = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.lug_array));
                luggage_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Luggage quantities come from lug_array.
        activityTicketGenerationT1Binding.spinnerLuggage.setAdapter(luggage_fare_array);


        ArrayAdapter<CharSequence> sr_fare_array = new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sr_array));
                sr_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Senior, handicap and reporter share the luggage array, and ladies uses sr_array. The
        // category count limits therefore follow those two arrays.
        activityTicketGenerationT1Binding.spinnerSenior.setAdapter(luggage_fare_array);
        activityTicketGenerationT1Binding.spinnerLadies.setAdapter(sr_fare_array);
        activityTicketGenerationT1Binding.spinnerHandicap.setAdapter(luggage_fare_array);
        activityTicketGenerationT1Binding.spinnerReporter.setAdapter(luggage_fare_array);
                // Shows the route name. The trip-change paths later split this same text on "-"
                // and need at least two parts.
                activityTicketGenerationT1Binding.tvRouteName.setText(etmDatabase.getStageName(route_no, route_direction));


        // Width is in pixels, the unit setDropDownWidth takes.
        activityTicketGenerationT1Binding.spinnerFull.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerHalf.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerLuggage.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerSenior.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerLadies.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerHandicap.setDropDownWidth(140);
        activityTicketGenerationT1Binding.spinnerReporter.setDropDownWidth(140);

                //************************************call db to get collection totals
                calTotalfare();
                // CollectionTicketTotal returns a category sum, and ".00" is appended so that
                // Double.parseDouble reads it. For example "150" becomes "150.00", which parses as
                // 150.0.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                // Adds the eight category codes 1, 0, 2, 3, 5, 6, 7 and 8 to give the waybill's
                // collection so far.
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);
        activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
        activityTicketGenerationT1Binding.tvCondCode.setText(conductor_code);


                // Number of rows not yet posted to the server, shown on the upload counter.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();

        activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");
                //*****************to sync data
        activityTicketGenerationT1Binding.tvDataUpload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Tapping the upload counter resends every unsynced row.
                        SyncDatatoServer();
                    }
                });
        // The full spinner starts at 0 passengers, so no fare is counted until the operator picks
        // a count.
        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                //*********************************************************************

        activityTicketGenerationT1Binding.spinnerFull.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Android also calls this when code changes the selection through
                        // setSelection, so the form resets in this class recalculate totals
                        // through here.
                        String s_full_selected = activityTicketGenerationT1Binding.spinnerFull.getItemAtPosition(i).toString();
                        String full_fare = activityTicketGenerationT1Binding.tvFullFare.getText().toString();

                        // Only non-zero choices are written to the error log, to record operator
                        // changes.
                        if (!s_full_selected.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Full value changed :-", s_full_selected, 0);
                        }

                        // Skipped while the full fare is blank, which is the state before a
                        // destination is chosen, because calTotalfare parses the fare text.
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

                        // Same pattern as the full spinner. Non-zero half counts are logged, and
                        // totals are recalculated only once a half fare is shown.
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
                        // Luggage recalculates without a guard. calTotalfare itself returns early
                        // when both fare fields are blank.
                        String s_luggage_selected = activityTicketGenerationT1Binding.spinnerLuggage.getItemAtPosition(i).toString();
                        if (!s_luggage_selected.equals("0")) {
                            etmDatabase.addErrorLog(way_bill_no, "Luggage value changed :-", s_luggage_selected, 0);
                        }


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

                        // A senior count adds no amount in calTotalfare. It is logged and then
                        // becomes free rows priced at 0 in print_details.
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

        // NFC senior-citizen ticket. The button checks network, battery, any pending ticket and
        // the trip selection, then zeroes every other category, sets the NFC count to 1 and asks
        // for confirmation before card detection starts.
        btnSeniorCiti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All issuing buttons are disabled first so that a second tap cannot start
                        // a parallel ticket. setButtons re-enables them after failures.
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        // A network connection is required because the card status is checked
                        // online in checkMiFareCardStatus.
                        if (NetworkUtils.isNetworkAvailable(TicketGenerationActivityT1BKBeforeCommentsRemoval.this)) {
                        // Below 5 percent the battery dialog is shown and nothing is printed.
                        if (battery_level >= 5) {
                            // Check for a pending ticket from a previous session
                            if (sessionmanager.hasPendingTicket()) {
                                // A ticket left pending from an earlier attempt must be confirmed
                                // in the database, or re-inserted, before a new number is issued.
                                boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                if (!recovered) {
                                    // Recovery failed - block new ticket
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                                            "Please try again...", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            // A valid trip has a non-empty total that is not the Devanagari-digit
                            // zero, source and destination names, and different stage numbers.
                            if (!activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("")
                                    && !activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("०.०")
                                    && !activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("")
                                    && !activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("")
                                    && !activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())
                            ) {

                                // With no next ticket number from the database the NFC ticket is
                                // refused and the whole form is reset.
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

                                    // Clearing the destination disables the spinners and print
                                    // buttons until a new destination is tapped.
                                    selectedSpinnerBtnValue = "0";
                                    activityTicketGenerationT1Binding.tvDestStageName.setText("");
                                    activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                                    // The stage lists are shown again so that a new trip can be
                                    // picked.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    recyclerView1.setVisibility(View.VISIBLE);


                                }else {

                                    // One NFC senior passenger per tap. The check that follows
                                    // therefore takes the logging and confirmation branch.
                                    selectedSpinnerBtnValue="1";

                                    if (!selectedSpinnerBtnValue.equals("0")) {
                                        etmDatabase.addErrorLog(way_bill_no, "Senior nfc value changed :-", selectedSpinnerBtnValue, 0);
                                        Log.e("Senior Citi nfc selection: ", selectedSpinnerBtnValue);
                                        // Every spinner is zeroed, so the NFC ticket holds only
                                        // the card holder and print_nfc_details runs only its NFC
                                        // loop.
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
                                        // Detection starts only if the operator confirms and the
                                        // reader is connected.
                                        showNfcConfirmationDialog();
                                    }
                                    // The total becomes 0.0 because every counted category is now
                                    // zero.
                                    calTotalfare();
                                }
                            } else {
                                // Resets the selections but leaves the buttons in their disabled
                                // state.
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid trip selection", Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            // Create a dialog/alert for low battery
                            AlertDialog.Builder builder = new AlertDialog.Builder(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                            // The dialog title shows the battery percentage read from the last
                            // broadcast.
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
                            // The NFC path never starts without a network connection.
                            NetworkUtils.showNoInternetDialog(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                        }
                    }
                });

        activityTicketGenerationT1Binding.spinnerLadies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Ladies passengers are priced at tvLadiesFare in calTotalfare and
                        // print_details.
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
                        // Handicap counts add nothing to the total and are saved as rows priced at
                        // 0 with category 6.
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
                        // Reporter counts add nothing to the total and are saved as rows priced at
                        // 0 with category 7.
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
        // Registers the direction and paper-feed listeners again, which replaces the earlier ones.
        // The scan button gets its listener only here.
        activityTicketGenerationT1Binding.ivChangeDirection.setOnClickListener(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
        activityTicketGenerationT1Binding.btnMoveUp.setOnClickListener(this);
        activityTicketGenerationT1Binding.btnScan.setOnClickListener(this);

                //***********************Source and destination stage*************************
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, LinearLayoutManager.HORIZONTAL, false);
                // Both stage lists scroll horizontally and each gets its own layout manager,
                // because a manager cannot be shared between recycler views.
                recyclerView = (RecyclerView) findViewById(R.id.source_lv);
                recyclerView.setLayoutManager(mLayoutManager);

                recyclerView1 = (RecyclerView) findViewById(R.id.dest_lv);
                RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView1.setLayoutManager(mLayoutManager1);

                // Loads the source stages for the current route and direction.
                getData();
                // The destination is still blank at this point, so this disables the counts and
                // print buttons.
                setStartLoc();

                //********************for recycleview on click**************************************
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Indexes the list that backs the source adapter, so the list and adapter
                        // must stay in step.
                        SourceStages s_stage = stages.get(position);
                        // Rebuilds the destination list with the stages that follow the tapped
                        // source.
                        getData1(s_stage.getStage_id());

                        tv_source_stage_name.setText(s_stage.getStage_name());
                        tv_source_stage_no.setText(s_stage.getStage_number());

                        // Picking a new source clears the destination and all fares, so that a
                        // fare from the previous pair cannot be printed.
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
                        selectedSpinnerBtnValue = "0";
                        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                        // The spinners stay disabled until a destination is tapped.
                        activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                        activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);

                        // setStartLoc below disables these buttons too. The explicit calls also
                        // cover the senior button's text colour.
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                        // Disables the controls because the destination was just cleared.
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
                        try {
                            // Indexes the destination list built by getData1 for the current
                            // source.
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

                            // Print buttons stay red until setStartLoc re-enables them below.
                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                            btnSeniorCiti.setEnabled(false);
                            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                            // The destination is now set, so this enables the spinners and print
                            // buttons.
                            setStartLoc();

                            // An empty fare table leaves the fares blank and only shows a hint.
                            // Otherwise setStopLoc fills the fares for this stage distance.
                            Cursor curs = etmDatabase.getAllFareData();
                            if (curs.getCount() == 0) {
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Update Fare.", Toast.LENGTH_SHORT).show();
                            } else
                                setStopLoc();

                        } catch (Exception e) {
                            // Any failure in the handler, such as a stage number that does not
                            // parse in setStopLoc, is shown as a toast instead of closing the
                            // screen.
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
                        // Disables every issuing button at once so that the ticket cannot be
                        // printed twice while it is being saved.
                        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                        // Printing needs at least 5 percent battery. Otherwise the low-battery
                        // dialog is shown.
                        if (battery_level >= 5) {
                            // Check for a pending ticket from a previous session
                            if (sessionmanager.hasPendingTicket()) {
                                // A ticket still pending from an earlier attempt is confirmed or
                                // re-inserted first. If that fails, no new ticket is issued.
                                boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                if (!recovered) {
                                    // Recovery failed - block new ticket
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                                            "Please try again...", Toast.LENGTH_LONG).show();

                                    return;
                                }
                            }

                            // Time of issue for the on-screen copy, formatted with a Marathi
                            // locale.
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
                            mformattedDate = df.format(c.getTime());
                            //*********************************************************************
                            activityTicketGenerationT1Binding.tvFullFareMarathi.setText(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                            // Copies the fares, counts, date and route into the mirror fields.
                            // print_details, the ticket-number selection and
                            // printTicketXMLBitmap22 read these mirrors, so they must be filled
                            // first.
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
                            // Stores the NFC senior count string on screen with the other
                            // quantities.
                            activityTicketGenerationT1Binding.tvBtnFare.setText(selectedSpinnerBtnValue);
                            //*********************************************************************
                            String s_seio = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
                            // The free categories are read here so that a zero total can still be
                            // accepted when one of them is chosen.
                            String s_hand = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
                            String s_reporter = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();

                            // Rejects a blank total, a Devanagari-digit zero total, a missing
                            // stage or identical source and destination stages.
                            if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("") || activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("०.०") || activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("")
                                    || activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("") || activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())
                            ) {
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                            } else if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0") && s_seio.equals("0") && s_hand.equals("0") && s_reporter.equals("0")) {
                                // A total of "0.0" is accepted only when senior, handicap or
                                // reporter has a count, because those rows are free.
                                setButtons2();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                            } else {
                                // From here the ticket goes ahead, and the stage lists are hidden
                                // until the print outcome resets the form.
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

                                // Picks the fare and type passed to generateTicketNo: full fare
                                // with type 1 when full or luggage is counted, otherwise half fare
                                // with type 0, or "0" with type 3 when only free categories are
                                // chosen. The returned number depends only on the session index,
                                // and the fare and type affect only the log entry.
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
                                // Counts are parsed from the spinner item text, while
                                // print_details later uses selected positions. The two agree only
                                // because item i reads as i.
                                int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                                int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
                                int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                                int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
                                // Adds the NFC senior count. It is "0" here unless a cancelled NFC
                                // flow left it set.
                                int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
                                int t_count = f_count + h_count + l_count + s_count + ladies_count + handicap_count + reporter_count + nfc_btn_count;
                                // Human-readable passenger breakdown stored with the pending
                                // ticket.
                                String description2 = "adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + "nfc_sr-" + nfc_btn_count;
                                // Logs the count, total and stages before any row is saved.
                                etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + t_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(), 0);

                                //******************************printing row ticket*************************************************
                                android.util.Log.e("jarey", "priniting ko single ticket");

                                // The ticket number was built from the old index, and the next
                                // ticket gets this incremented one. It is persisted before saving,
                                // so even a failed save uses up the number.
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
                                // A blank vehicle number is saved as "sb" in this and later rows.
                                if (vehicle_no.isEmpty())
                                    vehicle_no = "sb";
                                //****************************************************
                                String half = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
                                String full = activityTicketGenerationT1Binding.tvFullFare.getText().toString();

                                // The doubles declared above shadow the fields of the same names,
                                // so these totals go only into the pending data and the fields
                                // keep calTotalfare's values.
                                if (!half.equals("") || !full.equals("")) {

                                    double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                    double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                                    double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                                    double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                                    // Full and half counts are taken from spinner positions, and
                                    // luggage and ladies from the item text.
                                    double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
                                    double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
                                    double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                                    double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                                    m_adult_fare = adult_fare * q_adult;
                                    m_child_farre = child_fare * q_child;
                                    m_lugg_fare = lugg_fare * q_lug;
                                    m_ladies_fare = ladies_fare * q_ladies;
                                    total_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
                                    // Reference fare if every passenger paid the adult fare. For 3
                                    // passengers at 20 the value is 60.0.
                                    total_actual_fare = t_count * adult_fare;
                                }
                                //******************************store pending ticket before printing*************************************************

                               sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction, activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count), t_sourceid, t_source, t_destid, t_dest,activityTicketGenerationT1Binding.tvFullFare.getText().toString(),activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),String.valueOf(f_count), String.valueOf(m_adult_fare),String.valueOf(h_count),String.valueOf(m_child_farre),String.valueOf(ladies_count),String.valueOf(m_ladies_fare),String.valueOf(reporter_count),"0",String.valueOf(s_count),"0",String.valueOf(l_count),String.valueOf(m_lugg_fare),String.valueOf(handicap_count),"0"
                                        ,"","0","",description2,String.valueOf(total_actual_fare),String.valueOf(total_fare),"0","","0","0",my_TUniqueId);

                                // Returns true only when every passenger row is committed in both
                                // databases.
                                boolean success = print_details();
                                Log.e("Cash_ticket", "boolean: " + success);
                                // The ticket prints only after its rows are committed.
                                if (success) printTicketXMLBitmap22();
                                else{
                                    // Nothing was committed, so the pending copy is dropped and
                                    // the ticket number already used is simply skipped.
                                    sessionmanager.clearPendingTicket();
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
            // Reached when the device is not synced. The conductor is sent to
            // PersonalCashActivity, and no listeners on this screen are wired.
            System.out.println("Calllllllllllllll danger");
            Intent conductor_login = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, PersonalCashActivity.class);
            startActivity(conductor_login);
        }
    }

    /**
     * Recovery run from onResume. It reports through logs, database error rows and a toast rather
     * than a return value. If the pending rows are missing it re-inserts them, and it clears the
     * session copy only once the rows are confirmed present.
     */
    private void checkAndRecoverSessionTicket() {
            if (!sessionmanager.hasPendingTicket()) return;

            String  sessTkt ,sessWaybill ,sessPassCount;
            sessTkt = sessionmanager.getPendingTicketNo();
            sessWaybill = sessionmanager.getPendingWaybill();
            sessPassCount = sessionmanager.getPendingPassengerCount();

            Log.e("checkAndRecoverSessionTicket","Checking status for Tkt: " + sessTkt + " Waybill: " + sessWaybill + " Count: " + sessPassCount);

            // Check if it's in ETMTktDB
            boolean isActuallyInDB = etmDatabase.isTicketActuallyInETMTktDB(sessTkt, sessWaybill, sessPassCount);

            // The ticket, waybill and passenger count already match stored rows, so the pending
            // session data is only cleared.
            if (isActuallyInDB) {
                Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Flushing session.");
                etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Flushing session.",0);
                sessionmanager.clearPendingTicket();
            } else {
                Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " MISSING from DB! Re-inserting now...");
                etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " MISSING from DB! Re-inserting now...",0);
                // Rebuilds the rows from the session data in a fresh transaction on both
                // databases.
                boolean isRecovered = recovered_print_details(sessTkt, sessWaybill, sessPassCount);
                if (isRecovered){
                    etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " recovered.",0);
                    Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " recovered.");
                    Toast.makeText(this, "Data Recovered Successfully", Toast.LENGTH_LONG).show();
                    // Checks the rows again after re-insertion, so the session copy is cleared
                    // only when the database confirms them.
                    if(etmDatabase.isTicketActuallyInETMTktDB(sessTkt,sessWaybill,sessPassCount)){
                        etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Session cleared.",0);
                        Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Session cleared.");
                        sessionmanager.clearPendingTicket();
                    } else {
                        etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Failed: Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " not found in DB. Session not cleared.",0);
                        Log.e( "RECOVERY","Failed: Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " not found in DB. Session not cleared.");
                    }
                }else {
                    // The session copy is kept, so the next onResume or print attempt tries again.
                    etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Recovery failed. Data kept in session for next attempt.",0);
                    Log.e( "RECOVERY","Recovery failed. Data kept in session for next attempt.");
                }
            }
        }

        /**
         * Blocking form used before issuing a new ticket. Callers invoke it only when
         * hasPendingTicket is true, and they refuse the new ticket when it returns false.
         */
        private boolean checkAndRecoverSessionTicketSynchronous() {


            String sessTkt , sessWaybill , sessPassCount;
            sessTkt      = sessionmanager.getPendingTicketNo();
            sessWaybill  = sessionmanager.getPendingWaybill();
            sessPassCount = sessionmanager.getPendingPassengerCount();

            // ── Step 1: Check if already in DB ──
            boolean isActuallyInDB = etmDatabase.isTicketActuallyInETMTktDB(sessTkt,sessWaybill,sessPassCount);

            if (isActuallyInDB) {
                // The earlier ticket was fully saved, so the session copy is dropped and issuing
                // may continue.
                sessionmanager.clearPendingTicket();
                return true;
            }

            // ── Step 2: Try recovery insert ──
            boolean isRecovered = recovered_print_details(sessTkt,sessWaybill,sessPassCount);

            // A successful insert is checked again against the database before the pending data is
            // cleared.
            if (isRecovered) {
                // ── Step 3: Verify recovery actually worked ──
                boolean verifiedInDB = etmDatabase.isTicketActuallyInETMTktDB(sessTkt,sessWaybill,sessPassCount);
                if (verifiedInDB) {
                    sessionmanager.clearPendingTicket();
                    return true;
                } else {

                    // The session copy stays, so the next attempt repeats the recovery.
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Asks the operator to confirm card detection. On confirm, it starts NFC detection when
         * the reader is connected. On cancel, it logs the cancellation under the next ticket
         * number and restores the buttons.
         */
        private void showNfcConfirmationDialog() {
            LayoutInflater inflater = getLayoutInflater();
            // The dialog view is inflated anew on each call, because the shared builder keeps only
            // the latest view.
            View dialogView = inflater.inflate(R.layout.dialog_nfc_confirmation, null);
            // Not cancellable, so the operator must choose one of the two buttons and the buttons
            // are always restored or detection starts.
            nfc_confirmation_dg.setView(dialogView).setCancelable(false)
                    .setPositiveButton(getString(R.string.nfc_confirmation_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissed before detection starts, so that the status dialog from
                            // setNFCDeviceStatusInfo is not layered under it.
                            dialog.dismiss(); // Close dialog first
                            // Detection needs a controller and a connected reader. Otherwise only
                            // a toast appears, and the buttons stay disabled from the senior
                            // button handler.
                            if (mMSWisepadDeviceController != null &&
                                    getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTED) {

                                // Hides the stage lists and disables all issuing buttons while the
                                // card is read.
                                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                                recyclerView1.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                btnSeniorCiti.setEnabled(false);
                                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                                // Detection settings are passed to the parent's startNfcDetection
                                // as string values.
                                Hashtable<String,Object> data = new Hashtable<String, Object>();
                                data.put("nfcCardDetectionTimeout", "10");
                                data.put("nfcOperationMode", "1");
                                // Results come back through setNFCDeviceStatusInfo.
                                startNfcDetection(data);
                            } else {
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Device not ready. Please connect first.", Toast.LENGTH_SHORT).show();

                            }

                        }

                    }).setNegativeButton(getString(R.string.cancel1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // With no next ticket number, only the cash-ticket hint is shown.
                            // Otherwise the cancel is recorded in the failed card log under that
                            // number.
                            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                            if (next_ticket == null) {
                                etmDatabase.addErrorLog(way_bill_no,next_ticket,"Print Cash Ticket First",0);
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                                setButtons();
                            } else {
                                Log.e("next_ticket200 ",next_ticket);
                                etmDatabase.addErrorLog(way_bill_no,next_ticket,"NFC Operation Cancelled",0);
                                // Records the cancelled card attempt against the next ticket
                                // number so that it can be reconciled later.
                                etmDatabase.addFailedMFCardTicketLog(way_bill_no,next_ticket,"Cancelled","Operation Cancelled",0);
                                setButtons();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, R.string.operation_cancelled, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

            // Show dialog using builder
            AlertDialog cardDialog = nfc_confirmation_dg.create();
            // The title is set on the created dialog, not on the builder, so other uses of the
            // builder do not get it.
            cardDialog.setTitle(getString(R.string.nfc_confirmation_title));
            cardDialog.show();


        }

        /**
         * Turns the result extras into JSON for logging. Card-sale and QR response objects go
         * through their helpers, nested bundles are converted recursively, and other objects
         * become strings. The request-code switch then reads fields from that JSON, and any
         * missing key throws JSONException, which the outer catch logs.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Convert values to JSON for logging
            Log.d("SampleAppLogs222", "requestCode = " + requestCode + " resultCode = " + resultCode);

            // The JSON gathers the codes and extras so that the final log line prints the whole
            // result.
            JSONObject jsonResult = new JSONObject();
            try {

                jsonResult.put("requestCode", requestCode);
                jsonResult.put("resultCode", resultCode);

                if (data != null) {
                    JSONObject extrasJson = new JSONObject();
                    // A null intent leaves the JSON without "extras". The RESULT_OK branches below
                    // then throw when they ask for it, and the catch logs that.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            // SDK response objects are converted through their helpers, because
                            // the generic branch would record only their string form.
                            if ("cardSaleResponseData".equals(key) && value instanceof CardSaleResponseData) {
                                // Use CardSaleResponseHelper to convert CardSaleResponseData to JSONObject
                                CardSaleResponseData cardSaleResponseData = (CardSaleResponseData) value;
                                JSONObject cardSaleResponseJson = CardSaleResponseHelper.getCardSaleResponseDataJson(cardSaleResponseData);
                                extrasJson.put(key, cardSaleResponseJson);
                            } else if ("BQRresponseData".equals(key) && value instanceof BQRResponseData) {
                                // Use BQRResponseHelper to convert BQRResponseData to JSONObject
                                BQRResponseData bqrResponseData = (BQRResponseData) value;
                                JSONObject bqrResponseJson = BQRResponseDataJsonHelper.getBQRResponseDataJson(bqrResponseData);
                                extrasJson.put(key, bqrResponseJson);
                            } else {
                                // Nested bundles are converted recursively by bundleToJson,
                                // keeping their structure in the log.
                                if (value instanceof Bundle) {
                                    extrasJson.put(key, bundleToJson((Bundle) value));
                                } else if (value instanceof Serializable || value instanceof Parcelable) {
                                    // Handle custom objects
                                    extrasJson.put(key, String.valueOf(value)); // Convert to string
                                } else {
                                    extrasJson.put(key, value);  // Handle other types appropriately

                                }
                            }
                        }
                    }

                    jsonResult.put("extras", extrasJson);
                    Log.d("MRUltra-TktGen1" , String.valueOf(extrasJson));
                }

                // The cases have no break before the last one, so a card-sale result runs all
                // three blocks and a masterpay result runs the last two.
                switch (requestCode) {
                    case MS_CARDSALE_ACTIVITY_REQUEST_CODE:
                        if (resultCode == RESULT_OK) {
                            // Success scenario
                            JSONObject payextras = jsonResult.getJSONObject("extras");
                            // The nested objects must exist. A missing key throws JSONException
                            // and skips the rest of the switch.
                            JSONObject cardSaleResponseJson = payextras.getJSONObject("cardSaleResponseData");
                            JSONObject receiptDataJson = cardSaleResponseJson.getJSONObject("receiptData");
                            String statusMessage = payextras.getString("statusMessage");
                            String cardNo = receiptDataJson.getString("cardNo");
                            String cardNo4Digits;
                            // Keeps the last four digits once non-digits are removed. For a masked
                            // number ending in 1234 the result is "1234".
                            if (cardNo != null && !cardNo.isEmpty()) {
                                String digitsOnly = cardNo.replaceAll("[^0-9]", "");
                                if (digitsOnly.length() >= 4) {
                                    cardNo4Digits = digitsOnly.substring(digitsOnly.length() - 4);
                                }
                            }

                            // Only the status message is shown to the operator.
                            Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            // The failure fields are read here but not shown.
                            JSONObject extrasJson = jsonResult.getJSONObject("extras");
                            String logString = String.valueOf(extrasJson);
                            String status = extrasJson.optString("status");
                            String errMsg = extrasJson.optString("errMsg");
                            String statusMessage = extrasJson.optString("statusMessage");
                            String errorNo = extrasJson.optString("errNo");
                        }
                        // falls through
                    case REQUEST_CODE_MASTERPAY_ACTIVITY:
                        // A QR payment result counts as successful only when its "status" extra
                        // reads "true".
                        if (resultCode == RESULT_OK) {
                            // Success scenario
                            JSONObject extrasJson = jsonResult.getJSONObject("extras");


                            // The receipt's card holder name is read, then a fixed toast is shown.
                            if (extrasJson.optString("status").equals("true")) {
                                JSONObject bqrResponseJson = extrasJson.getJSONObject("BQRresponseData");
                                JSONObject receiptDataJson = bqrResponseJson.getJSONObject("receiptData");
                                String  StrCardHolderNo = receiptDataJson.getString("cardHolderName");

                                Toast.makeText(this, "Returned with status 1!", Toast.LENGTH_SHORT).show();
                            } else {
                                // Failure scenario
                                Toast.makeText(this, "Returned with status 2!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (resultCode == RESULT_CANCELED) {
                            // Cancelled scenario
                            if (data != null) {
                                String logString = String.valueOf(jsonResult);
                                // For a cancelled result the fields are read straight from the
                                // intent instead of the JSON copy.
                                boolean status = data.getBooleanExtra("status", false);
                                String bqrPaymentTransactionStatus = String.valueOf(status);

                                String errMsg = data.getStringExtra("errMsg");
                                String statusMessage = data.getStringExtra("statusMessage");
                                String errorNo = data.getStringExtra("errorNo");

                            }


                        } else {

                            // For any other result code, the failure fields are read from the JSON
                            // extras.
                            JSONObject extrasJson = jsonResult.getJSONObject("extras");
                            String logString = String.valueOf(extrasJson);
                            String status = extrasJson.optString("status");
                            String errMsg = extrasJson.optString("errMsg");
                            String statusMessage = extrasJson.optString("statusMessage");
                            String errorNo = extrasJson.optString("errNo");



                        }
                        // falls through
                    case REQUEST_DEVICEINFO_ACTIVITY:
                        // Stores the device serial in device_sno. Every request code handled above
                        // ends here.
                        AppSharedPreferences oAppSharedPreferences = AppSharedPreferences.getAppSharedPreferencesInstance(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                        device_sno = oAppSharedPreferences.getDeviceTrackKsn();
                        String virtual_payment_id = oAppSharedPreferences.getVirtualPaymentId();
                        break;
                }

                    // Log the full JSON data
                    Log.d("SampleAppLogs222", "Intent JSON = " + jsonResult.toString(4));




            } catch (JSONException e) {
                // Any missing JSON key above ends handling here. The final "Intent JSON" log is
                // skipped in that case.
                Log.e("SampleAppLogs222", "JSON Exception: " + e.getMessage());
            }
        }

        /**
         * Copies a bundle into JSON, recursing into nested bundles and storing every other value
         * as its string form. A bundle holding "count" = 3 becomes {"count":"3"}.
         */
        private JSONObject bundleToJson(Bundle bundle) throws JSONException {
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    json.put(key, bundleToJson((Bundle) value));
                } else {
                    // Non-bundle values are stringified, so numbers and nulls become text such as
                    // "3" or "null".
                    json.put(key, String.valueOf(value));
                }
            }
            return json;
        }

        /**
         * Fills the source list from the stage table for the current route and direction. Rows
         * with an empty fare_stage_number are skipped, so list positions may not match cursor
         * rows. A new adapter is set each time.
         */
        public void getData() {
            stages.clear();
            // Empty results leave the list empty, and the adapter still gets set so that the view
            // clears.
            Cursor r = etmDatabase.getSourceStages(route_no, route_direction);
            if (r.getCount() != 0) {
                while (r.moveToNext()) {
                    SourceStages pojoclass = new SourceStages();

                    String stage = r.getString(r.getColumnIndex("fare_stage_number"));
                    // A stage without a fare-stage number is not a fare point and is left out of
                    // the list.
                    if (!stage.isEmpty()) {
                        pojoclass.setStage_number(r.getString(r.getColumnIndex("fare_stage_number")));
                        pojoclass.setStage_id(r.getInt(r.getColumnIndex("route_id")));
                        pojoclass.setStage_name(r.getString(r.getColumnIndex("stop_name_mar")));
                        stages.add(pojoclass);
                    }
                }
            }
            // A new adapter replaces the old one rather than reusing it.
            sourceStageAdapter = new SourceStageAdapter(this, stages, "source");
            recyclerView.setAdapter(sourceStageAdapter);

        }

        /**
         * Fills the destination list with the stages after the tapped source. Only rows whose
         * route_id is greater than the source's are kept, so for source id 14 the list starts at
         * 15 and skips 14 and earlier ids.
         */
        public void getData1(int route_id) {
            dest.clear();
            Cursor r = etmDatabase.getDestinationStages(route_no, route_direction, route_id);
            if (r.getCount() != 0) {

                while (r.moveToNext()) {
                    SourceStages pojoclass = new SourceStages();

                    String stage = r.getString(r.getColumnIndex("fare_stage_number"));
                    if (!stage.isEmpty()) {
                        int stg = r.getInt(r.getColumnIndex("route_id"));
                        // Strictly greater, so the source itself never appears as a destination.
                        if (stg > route_id) {
                            pojoclass.setStage_number(r.getString(r.getColumnIndex("fare_stage_number")));
                            pojoclass.setStage_id(r.getInt(r.getColumnIndex("route_id")));
                            pojoclass.setStage_name(r.getString(r.getColumnIndex("stop_name_mar")));
                            dest.add(pojoclass);
                        }
                    }
                }
            } else {
                Log.d("stage_count", "" + r.getCount());
            }
            // The destination list gets its own adapter instance, tagged "destination".
            sourceStageAdapter = new SourceStageAdapter(this, dest, "destination");
            recyclerView1.setAdapter(sourceStageAdapter);
        }

    /**
     * Saves one row per passenger into both databases inside a transaction on each. It returns
     * true only when every expected row was stored. Any failed row or a count mismatch throws to
     * the catch, which returns false without marking the transactions successful, and the finally
     * block then ends and closes both handles.
     */
    public boolean print_details() {
        // Both handles stay open for the whole batch, and the finally block closes them. Later
        // getWritableDatabase calls on the helpers reopen them.
        SQLiteDatabase db = this.etmDatabase.getWritableDatabase();
        SQLiteDatabase backupDb = this.ticketDatabase.getWritableDatabase();
        Log.d("MASTER", "Transactions Starting. Main Hash: " + db.hashCode() + " | Backup Hash: " + backupDb.hashCode());
        int totalExpected = 0;
        int actualSaved = 0;
        // Counts are selected positions, so item i of each spinner must mean i passengers.
        int a_count = this.activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        int c_count = this.activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        int l_count = this.activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        int s_count = this.activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        Integer.parseInt(this.selectedSpinnerBtnValue);
        int ld_count = this.activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
        int hp_count = this.activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
        int rp_count = this.activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();
        // For 2 adults and 1 child this is 3, and exactly 3 rows must save. Zero passengers gives
        // 0, and the method then returns false without committing.
        totalExpected = a_count + c_count + l_count + s_count + ld_count + hp_count + rp_count;
        // The main transaction begins first and the backup second. Each save writes to both
        // through the handles passed down.
        db.beginTransaction();
        backupDb.beginTransaction();
        try {
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time => " + cal.getTime());
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            this.formattedDate = sdfTime.format(cal.getTime());
            this.mdate = sdfDate.format(cal.getTime());
            // Re-reads the direction from the session, so the rows carry the latest saved
            // direction.
            this.route_direction = this.sessionmanager.getTripDirection().get("trip_direction");
            this.trip_name = this.route_direction.equals("false") ? "D" : "U";
            int i = a_count;
            // One adult row per passenger. fare_value and fare_denom_id are fields that
            // _StoreValueToLocal1 reads, so they are set before each call.
            while (i >= 1) {
                this.fare_value = 1;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                // A blank mirror fare gives an amount of 0. Otherwise the text must be an integer,
                // so a fare such as "20.5" throws and the batch rolls back.
                this.total_fare = this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty() ? 0 : Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                // print_type 1 takes the stages from the screen. The adult row's actual fare
                // equals its amount.
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.total_fare)) throw new Exception("Adult Save Failed");
                ++actualSaved;
                --i;
            }
            i = c_count;
            while (i >= 1) {
                // Child rows use the half fare as the amount and the full fare as the actual fare.
                // With half 10 and full 20 a row stores 10 and 20.
                this.fare_value = 0;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
                if (this.activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) {
                    this.total_fare = 0;
                } else {
                    this.total_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                    this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                // actual_fare is the field. When the half mirror is blank it keeps whatever value
                // an earlier loop or ticket left.
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Child Save Failed");
                ++actualSaved;
                --i;
            }
            i = l_count;
            while (i >= 1) {
                // Luggage rows use the full fare for both the amount and the actual fare, and the
                // full-fare denomination of type 1.
                this.fare_value = 2;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                if (this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                    this.total_fare = 0;
                } else {
                    this.total_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Luggage Save Failed");
                ++actualSaved;
                --i;
            }
            i = s_count;
            while (i >= 1) {
                // Senior rows are free: the amount is 0 and the actual fare is the full fare, so a
                // full fare of 20 stores 0 and 20. The denomination comes from the type-3 lookup
                // of "0".
                this.fare_value = 3;
                this.fare_denom_id = this.generateAdultTicketNo("0", "3");
                this.total_fare = Integer.parseInt("0");
                this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Sr. Citizen Save Failed");
                ++actualSaved;
                --i;
            }
            i = ld_count;
            while (i >= 1) {
                // Ladies rows look up their denomination with the ladies fare and type 0. The
                // amount is the ladies fare and the actual fare is the full fare.
                this.fare_value = 5;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
                if (this.activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) {
                    this.total_fare = 0;
                } else {
                    this.total_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                    this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                }
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Ladies Save Failed");
                ++actualSaved;
                --i;
            }
            i = hp_count;
            while (i >= 1) {
                // Handicap rows follow the senior pattern with category code 6.
                this.fare_value = 6;
                this.fare_denom_id = this.generateAdultTicketNo("0", "3");
                this.total_fare = Integer.parseInt("0");
                this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Handicap Save Failed");
                ++actualSaved;
                --i;
            }
            i = rp_count;
            while (i >= 1) {
                // Reporter rows follow the senior pattern with category code 7.
                this.fare_value = 7;
                this.fare_denom_id = this.generateAdultTicketNo("0", "3");
                this.total_fare = Integer.parseInt("0");
                this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Reporter Save Failed");
                ++actualSaved;
                --i;
            }
            // Commits only when the number of saved rows equals the requested count, then ends
            // both transactions. The finally block sees them already ended.
            if (totalExpected > 0 && actualSaved == totalExpected) {
                db.setTransactionSuccessful();
                backupDb.setTransactionSuccessful();
                db.endTransaction();
                backupDb.endTransaction();
                boolean isSaved = true;
                this.etmDatabase.addErrorLog(this.way_bill_no, "MASTER", "SUCCESS: Saved " + actualSaved + " of " + totalExpected + " records saved physically.", 0);
                Log.e("MASTER", "SUCCESS: All " + actualSaved + " records saved physically.");
                return isSaved;
            }
            // Reached when the counts differ or are zero. The throw sends control to the catch, so
            // nothing is marked successful.
            this.etmDatabase.addErrorLog(this.way_bill_no, "MASTER", "Incomplete Batch: Saved " + actualSaved + " of " + totalExpected, 0);
            throw new Exception("Incomplete Batch: Saved " + actualSaved + " of " + totalExpected);
        }
        catch (Exception e) {
            // Ending a transaction that was not marked successful rolls it back, and the finally
            // block below does that.
            Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
            boolean isSaved = false;
            return isSaved;
        }
        finally {
            // Logs whether the main handle is still open before it is ended and closed.
            Log.d("MASTER", "Finally block reached. Is DB open? " + db.isOpen());
            // inTransaction is true only on the failure paths. Ending it there discards the
            // partial rows.
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
                Log.d("MASTER", "Main DB closed.");
            }
            if (backupDb != null && backupDb.isOpen()) {
                if (backupDb.inTransaction()) {
                    backupDb.endTransaction();
                }
                backupDb.close();
                Log.d("MASTER", "Backup DB closed.");
            }
        }
    }

    // Re-saves the pending ticket data kept in the session to the main and backup databases.
    public boolean recovered_print_details(String sessTkt, String sessWaybill, String sessPassCount) {
        // The outer try only hands any throwable to rethrow$. The inner try around the inserts
        // handles rollback.
        try {
            SQLiteDatabase mainDb = null;
            SQLiteDatabase backupDb = null;
            boolean isSuccess = false;

            // ── PHASE 1: Check & Purge Mismatches ──
            int mismatchStatus = etmDatabase.deleteAndCountExistingTickets(
                    sessTkt, sessWaybill, sessPassCount);

            // -1 means the stored rows already match the pending ticket. A positive result is the
            // number of mismatched rows deleted before re-saving.
            if (mismatchStatus == -1) {
                Log.e("RECOVERY", "Data is already intact in DB. Skipping re-save.");
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Data is already intact in DB. Skipping re-save for " + sessTkt, 0);
                return true;
            } else if (mismatchStatus > 0) {
                Log.e("RECOVERY", "Deleted " + mismatchStatus + " mismatched records for " + sessTkt);
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Deleted " + mismatchStatus + " mismatched records for " + sessTkt, 0);
            }

            // ── PHASE 2: Fetch & Save (Only reached if we need to re-save) ──
            Map<String, String> data = sessionmanager.getAllPendingTicketData();
            // Without session data nothing can be rebuilt. The method reports failure, and the
            // caller keeps blocking new tickets.
            if (data == null || data.isEmpty()) {
                Log.e("RECOVERY", "No pending ticket data found in session!");
                return false;
            }

            // The handles are opened only when a re-save is needed and are closed in the inner
            // finally block.
            mainDb = etmDatabase.getWritableDatabase();
            backupDb = ticketDatabase.getWritableDatabase();

            Log.d("MASTER", "Transactions Starting. Main Hash: " + mainDb.hashCode() + " | Backup Hash: " + backupDb.hashCode());
            // Pull the passenger counts from the session's pending data
            int adultCount = Integer.parseInt(data.get("p_adultCount"));
            int childCount = Integer.parseInt(data.get("p_childCount"));
            int luggCount = Integer.parseInt(data.get("p_luggCount"));
            int seniorCount = Integer.parseInt(data.get("p_seniorCount"));
            int ladiesCount = Integer.parseInt(data.get("p_ladiesCount"));
            int handicapCount = Integer.parseInt(data.get("p_handicapCount"));
            int reporterCount = Integer.parseInt(data.get("p_reporterCount"));
            // A missing or blank NFC count counts as 0. The other counts must parse; a missing one
            // throws here, outside the inner try, and rethrow$ passes it to the caller.
            int nfcCount = (data.get("p_nfcCount") != null && !data.get("p_nfcCount").isEmpty())
                    ? Integer.parseInt(data.get("p_nfcCount")) : 0;

            // For example 1 adult, 1 child and 1 NFC passenger gives 3 rows to rebuild.
            int totalExpected = adultCount + childCount + luggCount + seniorCount + ladiesCount
                    + handicapCount + reporterCount + nfcCount;
            int totalSaved = 0;

            // Start Recovery Transaction
            mainDb.beginTransaction();
            // The backup transaction begins after the main one, mirroring print_details.
            backupDb.beginTransaction();

            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat ndateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat pdateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                formattedDate = ndateFormat.format(calendar.getTime());
                mdate = pdateFormat.format(calendar.getTime());
                // Uses the direction saved with the pending ticket, not the current session
                // direction.
                route_direction = String.valueOf(data.get("p_tripDirection"));
                trip_name = route_direction.equals("false") ? "D" : "U";

                // --- COUNTER VARIABLES ---
                int currentAdult = adultCount;
                int currentChild = childCount;
                int currentLugg = luggCount;
                int currentSenior = seniorCount;
                int currentLadies = ladiesCount;
                int currentHandicap = handicapCount;
                int currentReporter = reporterCount;
                int currentNFC = nfcCount;

                // --- START ALL LOOPS ---
                while (currentAdult >= 1) {
                    // All recovered values come from the session snapshot, so a later change on
                    // screen does not affect them.
                    fare_value = 1;
                    // The denomination lookup runs on the same main handle as the inserts, inside
                    // the open transaction.
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_fullFare")), "1");
                    total_fare = Integer.parseInt(data.get("p_fullFare"));

                    // Passing fare_denom_id, fare_value and the amount explicitly keeps this path
                    // independent of the fields that print_details uses.
                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, total_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentAdult--;
                    } else throw new Exception("Adult Save Failed");
                }

                while (currentChild >= 1) {
                    fare_value = 0;
                    // Child rows store the half fare as the amount and the full fare as the actual
                    // fare.
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_halfFare")), "0");
                    total_fare = Integer.parseInt(data.get("p_halfFare"));
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentChild--;
                    } else throw new Exception("Child Save Failed");
                }

                while (currentLugg >= 1) {
                    fare_value = 2;
                    // Luggage uses the full fare for both values and the full-fare denomination.
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_fullFare")), "1");
                    total_fare = Integer.parseInt(data.get("p_fullFare"));
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentLugg--;
                    } else throw new Exception("Luggage Save Failed");
                }

                while (currentSenior >= 1) {
                    fare_value = 3;
                    // Senior rows are free with the full fare as the reference. Handicap, reporter
                    // and NFC rows follow the same pattern below with codes 6, 7 and 8.
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentSenior--;
                    } else throw new Exception("Sr. Citizen Save Failed");
                }

                while (currentLadies >= 1) {
                    fare_value = 5;
                    // Recovered ladies rows take both their denomination and their amount from
                    // p_halfFare.
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_halfFare")), "0");
                    total_fare = Integer.parseInt(data.get("p_halfFare"));
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentLadies--;
                    } else throw new Exception("Ladies Save Failed");
                }

                while (currentHandicap >= 1) {
                    fare_value = 6;
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentHandicap--;
                    } else throw new Exception("Handicap Save Failed");
                }

                while (currentReporter >= 1) {
                    fare_value = 7;
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentReporter--;
                    } else throw new Exception("Reporter Save Failed");
                }

                while (currentNFC >= 1) {
                    fare_value = 8;
                    // NFC senior rows use category code 8 and exist only for tickets issued by the
                    // card flow.
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentNFC--;
                    } else throw new Exception("NFC Save Failed");
                }

                // ── PHASE 3: Final Check & Commit ──
                if (totalExpected > 0 && totalSaved == totalExpected) {
                    // Both are marked successful and ended in the same order they began.
                    mainDb.setTransactionSuccessful();
                    backupDb.setTransactionSuccessful();

                    mainDb.endTransaction();
                    backupDb.endTransaction();

                    isSuccess = true;

                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "SUCCESS: Saved " + totalSaved + " of " + totalExpected + " records saved physically.", 0);
                    Log.e("MASTER", "SUCCESS: All " + totalSaved + " records saved physically.");
                } else {
                    // Throwing exception to force the 'catch' block to rollback
                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "Incomplete Batch: Saved " + totalSaved + " of " + totalExpected, 0);
                    // The throw is caught just below, and the finally block rolls back by ending
                    // the unmarked transactions.
                    throw new Exception("Incomplete Batch: Saved " + totalSaved + " of " + totalExpected);
                }

            } catch (Exception e) {
                // The method then returns false, and the caller keeps the session data for a later
                // attempt.
                Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
                isSuccess = false;
            } finally {
                // mainDb is non-null here, because this try is entered only after both handles are
                // opened.
                Log.d("MASTER", "Finally block reached. Is DB open? " + mainDb.isOpen());
                if (mainDb != null && mainDb.isOpen()) {
                    if (mainDb.inTransaction()) mainDb.endTransaction();
                    mainDb.close();
                    Log.d("MASTER", "Main DB closed.");
                }
                if (backupDb != null && backupDb.isOpen()) {
                    if (backupDb.inTransaction()) backupDb.endTransaction();
                    backupDb.close();
                    Log.d("MASTER", "Backup DB closed.");
                }
            }

            // True only after both transactions commit with the full row count.
            return isSuccess;
        } catch (Throwable thrown) {
            // Throwables from outside the inner try, such as a bad count, leave through here
            // unchanged.
            throw rethrow$(thrown);
        }
    }

    /**
     * Writes the NFC ticket's rows without a transaction. Only the NFC loop at the end saves rows,
     * and the other loops only set fields. The NFC button zeroes every spinner first, so in this
     * flow only that last loop normally runs.
     */
    public void print_nfc_details() {
        // Counts are positions, as in print_details. selectedSpinnerBtnValue supplies the NFC
        // count.
        int a_count = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        int c_count = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        int l_count = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        int s_count = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        int s_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
        int ladies_count = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();//ladies
        int handicap_count = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();//handicap
        int reporter_count = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

        //current time
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        //date format
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());  // Mdate holds yyyy-MM-dd
        // Direction and trip name are re-read so the saved rows carry the current trip.
        route_direction = sessionmanager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false")){
            trip_name = "D";
        }else {
            trip_name = "U";

        }

        // These loops only update fare_value, fare_denom_id, total_fare and actual_fare. They
        // store nothing.
        for (int i = a_count; i >= 1; i--){

            fare_value = 1;
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");

            if(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            }else {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
            }

        }
        for (int j = c_count; j >= 1; j--){
            fare_value = 0;
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            if(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            }else {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
            }
        }
        for (int k = l_count; k >= 1; k--){
            fare_value = 2;
            //luggage uses the full fare denomination
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");

            if(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                total_fare = 0;
            }else {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
            }

        }
        for (int l = s_count; l >= 1; l--){
            fare_value = 3;
                fare_denom_id = generateAdultTicketNo("0", "3");
                //sr. citizen

                 total_fare  = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }

        for (int ladies_index = ladies_count; ladies_index >= 1; ladies_index--)
        {
            fare_value = 5;
            //ladies
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
            if(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) {
                total_fare = 0;
            }else {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            }
        }
        for (int hd = handicap_count; hd >= 1; hd--){
            fare_value = 3;
            fare_denom_id = generateAdultTicketNo("0", "3");
            total_fare  = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }
        for (int rp = reporter_count; rp >= 1; rp--){
            fare_value = 7;
            fare_denom_id = generateAdultTicketNo("0", "3");
            total_fare  = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }
        // Each NFC senior passenger gets a free row with code 8, the type-3 denomination and the
        // full fare as the reference.
        for (int snfc = s_btn_count; snfc >= 1; snfc--){
            fare_value = 8;
            fare_denom_id = generateAdultTicketNo("0", "3");
            total_fare  = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            // Saves through the NFC-specific writer, which marks the rows differently from cash
            // rows.
            _StoreNFCValueToLocal(1,actual_fare);
        }


    }

    /**
     * Saves the repeated ticket's rows outside any transaction. Adult rows are saved once per
     * adult of the last ticket, with the stages copied from that ticket. The child, luggage and
     * ladies loops only update fields. Repeat is offered only for a single-adult ticket, so
     * exactly one adult row is expected here.
     */
    public void get_repeat_ticket_details() {
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
        // Counts per category for the last ticket on this waybill, using the same codes as
        // fare_value.
        int a_count = etmDatabase.getLastTicketCount(way_bill_no,last_tkt_no,"1");
        int c_count = etmDatabase.getLastTicketCount(way_bill_no,last_tkt_no,"0");
        int l_count = etmDatabase.getLastTicketCount(way_bill_no,last_tkt_no,"2");
        int ladies_count = etmDatabase.getLastTicketCount(way_bill_no,last_tkt_no,"5");

        //current time
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        //date format
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());  // Mdate holds yyyy-MM-dd
        route_direction = sessionmanager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false")){
            trip_name = "D";
        }else {
            trip_name = "U";
        }

        // Each adult reloads the last ticket's adult row and reuses its amount as both the amount
        // and the actual fare.
        for (int i = a_count; i >= 1; i--){
            fare_value = 1;
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"1");
            if(last_tkt_detail != null && last_tkt_detail.moveToFirst()){
                fare_denom_id = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1");
                total_fare  = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
            }
            // print_type 0 makes _StoreValueToLocal copy the source and destination from the last
            // adult row instead of the screen.
            _StoreValueToLocal(0,total_fare);
        }
        // These loops end with fields set from the last ticket, but they do not save rows.
        for (int j = c_count; j >= 1; j--){
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"0");
            while (last_tkt_detail.moveToNext()) {

                fare_denom_id = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "0");
                fare_value = 0;
                total_fare      = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                actual_fare     = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("actual_fare")));
            }
        }
        for (int k = l_count; k >= 1; k--){
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"2");
            while (last_tkt_detail.moveToNext()) {

                fare_denom_id = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1");
                fare_value = 2;
                total_fare  = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
            }
        }

        for (int l = ladies_count; l >= 1; l--){
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"5");
            while (last_tkt_detail.moveToNext()) {

                fare_denom_id = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "0");
                fare_value = 2;
                total_fare  = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
                actual_fare = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("actual_fare")));
            }
        }


    }

    /**
     * Builds the ticket number as waybill, terminal unique id and the session index padded to four
     * digits. The fare and type are looked up only so that the matching denomination is written to
     * the log. Waybill "1234", id "A" and index 7 give "1234A0007", while index 12345 gives
     * "1234A12345".
     */
    public String generateTicketNo(String fare, String type) {
        HashMap<String, Integer> getticket = sessionmanager.getTicketIndex();
        // Reloads both indices from the session, so the number follows the last persisted
        // increment.
        key_ticket_index = getticket.get("ticket_index");
        key_ticket_index1 = getticket.get("ticket_index1");
        // The fare text must parse. "20" becomes "20.0" for the query, so the fare table is
        // matched on that form.
        double fareDouble = Double.parseDouble(fare) ;
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(fareDouble), type);
        Log.d("FareDB", "Cursor count = " + denom_cur.getCount());
        String deno_id;
        // Each matching denomination is logged. A fare with no match is logged as invalid, but the
        // number is still produced.
        if (denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                Log.d("FareDB", "deno_id = " + deno_id);
                etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Ticket fare amount " + fare + " deno_id " + deno_id,0 );
            }
        } else {
            etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Invalid Ticket fare amount " + fare, 0);
        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();

        }

        // The format pads to four digits but does not truncate longer indexes.
        String t_no = String.format("%04d", key_ticket_index);
        // The session index is not changed here. The callers increment it after the number is
        // built.
        String ticket_number =  way_bill_no + my_TUniqueId + t_no;//form ticket no

        String t_no1 = String.format("%04d", key_ticket_index1);
        String s = way_bill_no + my_TUniqueId + t_no1;
        // Shows the number on screen and logs it to the secondary error log.
        current_tkt_no.setText(ticket_number);
        etmDatabase.addErrorLog1(way_bill_no, "current_tkt_no", String.valueOf(ticket_number), 0);
        Log.e("current_tkt_no", String.valueOf(ticket_number));
        return ticket_number;

    }

    /**
     * Returns the fare_base_id for a fare and type, or "0" when no row matches even after one
     * retry. With several matching rows the last one read wins. Passing "0" with type "3" looks up
     * "0.0", which is the lookup used for the free categories.
     */
    public String generateAdultTicketNo(String fare, String type) {
        double fareDouble = Double.parseDouble(fare) ;
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(fareDouble), type);
        String deno_id = "0";
        // Each row overwrites deno_id, so the value returned comes from the last row in the
        // cursor.
        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + fare + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + fare,0);
            // query the fare once more before giving up
            denom_cur = etmDatabase.getSelectedFare(String.valueOf(fareDouble), type);
            // The repeated query uses the same arguments, so it finds rows only if the table
            // changed in between.
            if (denom_cur != null && denom_cur.getCount() != 0) {
                while (denom_cur.moveToNext()) {
                    deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                }
            }

        }

        // The cursor is closed here on both branches, including after a retry.
        if (denom_cur != null && !denom_cur.isClosed()) {
            denom_cur.close();
        }

        return deno_id;
    }

    /**
     * Same lookup as generateAdultTicketNo, but it runs the query on a given handle. The recovery
     * path uses it on the handle that holds the open transaction.
     */
    public String generateAdultTicketNo1(SQLiteDatabase db, String fare, String type) {
        double fareDouble = Double.parseDouble(fare) ;
        // Uses the getSelectedFare1 overload that takes the handle.
        Cursor denom_cur = etmDatabase.getSelectedFare1(db, String.valueOf(fareDouble), type);
        String deno_id = "0";
        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + fare + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + fare,0);
            // query the fare once more before giving up
            denom_cur = etmDatabase.getSelectedFare1(db, String.valueOf(fareDouble), type);
            if (denom_cur != null && denom_cur.getCount() != 0) {
                while (denom_cur.moveToNext()) {
                    deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                }
            }

        }

        if (denom_cur != null && !denom_cur.isClosed()) {
            denom_cur.close();
        }

        return deno_id;
    }

    /**
     * Recomputes the on-screen total from the shown fares and counts. Adults and children are
     * counted by spinner position and luggage and ladies by item text. Luggage is charged at the
     * full fare, and senior, handicap and reporter add nothing. With full 20, half 10 and ladies
     * 10, two adults, one child and one luggage give 40 + 10 + 20 + 0 = 70.0.
     */
    public void calTotalfare() {

        String a = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
        String b = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
        // Both fares blank means no destination yet, so the total is left as it was.
        if (a.equals("") && b.equals("")) {

        } else {
            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()); //full
            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()); //half
            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()); //luggage
            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()); //ladies
            // If only one of the two fares is blank, or the ladies fare is blank, the parses above
            // throw. The callers reach this with all fares set by setStopLoc.
            double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
            double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            m_adult_fare = adult_fare * q_adult;
            m_child_farre = child_fare * q_child;
            m_lugg_fare = lugg_fare * q_lug;
            m_ladies_fare = ladies_fare * q_ladies;

            // The text becomes "70.0" for the example. The print handlers reject exactly "0.0"
            // unless a free category is chosen.
            double toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
            activityTicketGenerationT1Binding.tvTotalFare.setText("" + toatal_fare);
            activityTicketGenerationT1Binding.txtBtnupirs.setText("" + toatal_fare);
            activityTicketGenerationT1Binding.txtBtncardrs.setText("" + toatal_fare);

        }

    }

    /**
     * Saves one row to the main database and a copy to the backup database without a transaction,
     * and reports no result. With print_type 0 the stages come from the last ticket's adult row,
     * otherwise from the screen. The backup row's transaction detail is the id of the newest main
     * row, or "9999" when none is found.
     */
    public void _StoreValueToLocal(int print_type,int ticket_actual_fare) {

        String t_sourceid = null,t_destid = null, t_source = null, t_dest = null,transaction_detail = "9999";
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
        // When the last ticket has no adult row the stage values stay null and are saved as null.
        if (print_type == 0) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"1");
            while (cursor.moveToNext()) {
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
            }
        } else {
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }
        // Transaction type "0" is the value the cash paths write. The NFC writer passes "3" in the
        // argument after the actual fare instead.
        String trans_type = "0";

        String route_change=String.valueOf(isRoutechange);
        String trip_count = ""+trip_index;
        // fall back to "sb" when no vehicle number is set
        if(vehicle_no.isEmpty()){
            vehicle_no = "sb";
        }

       // The amount comes from the total_fare field and the actual fare from the parameter.
       // fare_denom_id and fare_value must already be set.
       etmDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id,
               t_sourceid,t_source,t_destid,t_dest,
               "1", String.valueOf(total_fare),String.valueOf(ticket_actual_fare),
               "0", String.valueOf(fare_value), "0",
               "complete", "0",
               formattedDate, mdate, vehicle_no,
               "", "",activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),trip_count,route_direction,trip_name,trans_type,String.valueOf(ukey_ticket_index),route_change,"1", "0");
        ETMDatabase etmDatabase = this.etmDatabase;
        String way_bill_no = this.way_bill_no;
        // Finds the id of the row just saved so that the backup copy can refer to it.
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no,etmDatabase.getLastTicketNo(way_bill_no));
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        // The backup row is written with the same values except that the status argument holds the
        // main row's id.
        ticketDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid,t_source,t_destid,t_dest,
                "1", String.valueOf(total_fare),String.valueOf(ticket_actual_fare),
                "0", String.valueOf(fare_value), "0",
                transaction_detail, "0",
                formattedDate, mdate, vehicle_no,
                "", "",activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),trip_count,route_direction,trip_name,trans_type,String.valueOf(ukey_ticket_index),route_change,"1", "0");
        FileLog.d("Ticket Data :-", "Ticket Number:-q"+activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() + " / " + String.valueOf(fare_value));

    }

    /**
     * Transactional row writer used by print_details. It saves to the main database through db and
     * then to the backup database through db1. The backup insert runs only when the main insert
     * succeeded, and the method returns true only when both did. Amount, denomination and category
     * come from fields set by the caller.
     */
    public boolean _StoreValueToLocal1(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare) {
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());
        String t_sourceid = null, t_destid = null, t_source = null, t_dest = null;

        String trans_type = "0", transaction_detail = "9999";
        // Reads the last ticket number on the same handle, so it sees rows already written in the
        // open transaction.
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, way_bill_no);

        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);
        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());

        // print_details always passes 1, so the stages come from the screen fields.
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
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        // The route-change flag and trip counter are converted to text as they are stored.
        String route_change = String.valueOf(isRoutechange);
        String trip_count = String.valueOf(trip_index);
        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }
        // STEP 1: Save to ETMDatabase
        boolean mainInsert = etmDatabase.saveData1(db, this, way_bill_no, conductor_code, route_no,
                fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "0",
                String.valueOf(fare_value), "0", "complete", "0", formattedDate,
                mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        // A false result skips the backup insert, and the caller then throws to roll back.
        Log.d("BRIDGE", "Back from saveData1. Success: " + mainInsert + " | DB IsOpen: " + db.isOpen());

// STEP 2: Get ID for backup
        Cursor trans_cursor = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));

        // The newest row's id becomes the backup's transaction detail. "9999" stays when the
        // cursor is empty.
        while (trans_cursor.moveToNext()) {
            transaction_detail = trans_cursor.getString(trans_cursor.getColumnIndex("id"));
        }
        trans_cursor.close();
// STEP 3: Save to TicketDatabase (Backup)
        boolean secondInsert = false;
        // Skipping the backup after a failed main insert keeps the two databases from diverging
        // inside the batch.
        if (mainInsert) {
            secondInsert = ticketDatabase.saveData1(db1, this, way_bill_no, conductor_code, route_no,
                    fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                    "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "0",
                    String.valueOf(fare_value), "0", transaction_detail, "0", formattedDate,
                    mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(trip_index),
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), String.valueOf(isRoutechange), "1", "0");
        }

// Final FileLog with the result (after second insert is finished)
        FileLog.d("Ticket Data :-", "Ticket Number:- " + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() + " / " + String.valueOf(fare_value));

        Log.e("BRIDGE", "Main: " + mainInsert + " | Backup: " + secondInsert);
        // Both must succeed, or print_details aborts the batch.
        return mainInsert && secondInsert;
    }

    /**
     * Recovery variant of _StoreValueToLocal1. The stages, waybill, vehicle, route, direction and
     * ticket number come from the pending session data, and the denomination, category and amount
     * come from the parameters. The parameters shadow the fields of the same names, so the fields
     * are not read for these values.
     */
    public boolean _PendingStoreValueToLocal1(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare, String fare_denom_id, int fare_value, int ticket_amt) {
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());
        String t_sourceid = null, t_destid = null, t_source = null, t_dest = null;
        String trans_type = "0", transaction_detail = "9999";
        // Re-read on each row. Empty session data fails the row, which aborts the recovery batch.
        Map<String, String> pData = sessionmanager.getAllPendingTicketData();

        if (pData == null || pData.isEmpty()) {
            Log.e("RECOVERY", "No pending ticket data found in session!");
            return false;
        }

        // Read on the transaction's handle. The value is only logged.
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, way_bill_no);
        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);
        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());


        // String.valueOf turns a missing key into the text "null", which is then saved as is.
        t_sourceid = String.valueOf(pData.get("p_sourceId"));
        t_destid = String.valueOf(pData.get("p_destinationId"));
        t_source = String.valueOf(pData.get("p_sourceName"));
        t_dest = String.valueOf(pData.get("p_destinationName"));

        String route_change = String.valueOf(isRoutechange);
        String trip_count = String.valueOf(pData.get("p_tripCount"));
        String vehicle_no = String.valueOf(pData.get("p_vehNo"));
        // This local shadows the field, so recovered rows go under the waybill stored with the
        // pending ticket.
        String way_bill_no = String.valueOf(pData.get("p_waybillNo"));
        String conductor_code = String.valueOf(pData.get("p_conductorNo"));
        String route_no = String.valueOf(pData.get("p_routeNo"));
        String p_passengerTktNo = String.valueOf(pData.get("p_passengerTktNo"));
        String route_direction = String.valueOf(pData.get("p_tripDirection"));
        // The trip name is derived from the saved direction, the same way the live paths derive
        // it.
        String trip_name = route_direction.equals("false") ? "D" : "U";

        // STEP 1: Save to ETMDatabase
        boolean mainInsert = etmDatabase.saveData1(db, this, way_bill_no, conductor_code, route_no,
                fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(ticket_amt), String.valueOf(ticket_actual_fare), "0",
                String.valueOf(fare_value), "0", "complete", "0", formattedDate,
                mdate, vehicle_no, "", "", p_passengerTktNo, trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        Log.d("BRIDGE", "Back from saveData1. Success: " + mainInsert + " | DB IsOpen: " + db.isOpen());

        // STEP 2: Get ID for backup
        Cursor trans_cursor = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));
        while (trans_cursor.moveToNext()) {
            transaction_detail = trans_cursor.getString(trans_cursor.getColumnIndex("id"));
        }
        trans_cursor.close();

        boolean secondInsert = false;
        // The backup is written only after a successful main insert, and both must succeed for the
        // row to count.
        if (mainInsert) {
            secondInsert = ticketDatabase.saveData1(db1, this, way_bill_no, conductor_code, route_no,
                    fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                    "1", String.valueOf(ticket_amt), String.valueOf(ticket_actual_fare), "0",
                    String.valueOf(fare_value), "0", transaction_detail, "0", formattedDate, mdate,
                    vehicle_no, "", "", p_passengerTktNo, trip_count,
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        }
        FileLog.d("Recovered Ticket Data :-", "Ticket Number:- " + p_passengerTktNo + " / " + fare_value);
        Log.e("BRIDGE", "Main: " + mainInsert + " | Backup: " + secondInsert);

        // The recovery loop counts the row only when this is true.
        return mainInsert && secondInsert;
    }

    /**
     * Writes an NFC ticket row to both databases without a transaction. Apart from writing "3" in
     * the argument after the actual fare, it matches _StoreValueToLocal.
     */
    public void _StoreNFCValueToLocal(int print_type, int ticket_actual_fare) {
        String t_sourceid = null, t_destid = null, t_source = null, t_dest = null;

        String transaction_detail = "9999";
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);

        // print_nfc_details passes 1, so the stages come from the screen.
        if (print_type == 0) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

            while (cursor.moveToNext()) {
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
            }
        } else {
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        String trans_type = "0";
        String route_change = String.valueOf(isRoutechange);
        String trip_count = "" + (trip_index);

        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }

        // Amount, denomination and category come from fields set by print_nfc_details just before
        // this call.
        etmDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "3", String.valueOf(fare_value), "0", "complete", "0", formattedDate, mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        // The id of the row just written links the backup copy to it.
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo(way_bill_no));
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        // The backup copy keeps the "3" marker and takes the main row's id as its transaction
        // detail.
        ticketDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "3", String.valueOf(fare_value), "0", transaction_detail,
                "0", formattedDate, mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        FileLog.d("Ticket Data :-", "Ticket Number:-q" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() + " / " +
                String.valueOf(fare_value));


    }

    /**
     * Enables the count spinners and issuing buttons only when a destination is shown, and
     * disables them otherwise. The colours are set to match so that the operator can see the
     * state.
     */
    public void setStartLoc() {
        // A blank destination means no fare yet, so nothing can be counted or printed.
        if (activityTicketGenerationT1Binding.tvDestStageName.getText().toString().isEmpty()) {
            activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
            btnSeniorCiti.setEnabled(false);
            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
            activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);

        } else {
            // A destination exists, so the spinners and the print, UPI and NFC senior buttons
            // become usable.
            activityTicketGenerationT1Binding.spinnerFull.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerHalf.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(true);
            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

            activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));
            btnSeniorCiti.setEnabled(true);
            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
            activityTicketGenerationT1Binding.spinnerSenior.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerLadies.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerReporter.setEnabled(true);

        }
    }

    /**
     * Fills the full, half and ladies fares for the chosen stage pair from the fare table, then
     * recalculates the total. Both stage numbers must parse as integers. When no fare row exists
     * for the distance the fares stay blank and the method returns.
     */
    public void setStopLoc() {
        // Source minus destination. Source 2 and destination 6 give -4.
        cal_stage_no = Integer.parseInt(activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString()) - Integer.parseInt(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString());
        abs_cal_stage_no = Math.abs(cal_stage_no);
        Cursor destCursor;
        // The fare row is found by absolute stage distance only, so 4 here for both directions of
        // travel.
        destCursor = etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));
        // No matching row is logged, and the fare fields keep their current text.
        if (destCursor.getCount() == 0) {
            FileLog.d("TicketActivity", "No destination found");
            return;
        } else {
            while (destCursor.moveToNext()) {
                // Bus type 0 reads the ordinary fare columns.
                if (bus_type.equals("0")) {
                    activityTicketGenerationT1Binding.tvFullFare.setText(destCursor.getString(destCursor.getColumnIndex("adult_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(destCursor.getString(destCursor.getColumnIndex("child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(destCursor.getString(destCursor.getColumnIndex("ladies_fare")));
                } else if (bus_type.equals("1")) {
                    // Bus type 1 reads the ac_ columns.
                    activityTicketGenerationT1Binding.tvFullFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_ladies_fare")));
                } else {
                    // Any other type reads the ev_ac_ full and child fares but takes the ladies
                    // fare from ac_ladies_fare.
                    activityTicketGenerationT1Binding.tvFullFare.setText(destCursor.getString(destCursor.getColumnIndex("ev_ac_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(destCursor.getString(destCursor.getColumnIndex("ev_ac_child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_ladies_fare")));
                }
            }
            if (!destCursor.isClosed()) {
                destCursor.close();
            }
            // Recalculates with the new fares and the current counts, which the destination click
            // has reset to zero.
            calTotalfare();
        }
    }

    /**
     * Posts every unsynced row of this waybill to the server, one request per row, without waiting
     * for replies. Each reply marks its own row synced. The counter on screen shows the count
     * taken before sending, so it drops only when this method or another refresh runs again.
     */
    public void SyncDatatoServer() {
        int waybill, ticket_amt, actual_fare, qr_data_flag, trip;
        String route, c_code, s_nmae, d_nmae, date_t, lat, lng, is_route_change, trip_dir;
        int s_id, d_id, f_value, id, trans_type, fare_ty;
        int p_type;
        String t_no, det, veh_no;
        // Rows that a previous call already sent but whose replies have not arrived are still
        // unsynced, so they are sent again.
        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
        // Ticket count over all eight category codes.
        total_ticket = etmDatabase.getTicketCount("1", way_bill_no) + etmDatabase.getTicketCount("0", way_bill_no) + etmDatabase.getTicketCount("2", way_bill_no) + etmDatabase.getTicketCount("3", way_bill_no) + etmDatabase.getTicketCount("5", way_bill_no) + etmDatabase.getTicketCount("6", way_bill_no) + etmDatabase.getTicketCount("7", way_bill_no) + etmDatabase.getTicketCount("8", way_bill_no);
        unsync_data = sync_curs.getCount();
        activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");
        Log.e("Gets Called", "SyncDatatoServer()");
        // An empty cursor skips the loop, and the cursor is still closed below.
        if (sync_curs.getCount() != 0) {
            if (sync_curs.moveToFirst()) {
                do {
                    waybill = sync_curs.getInt(sync_curs.getColumnIndex("waybill_no"));
                    route = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    c_code = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    s_id = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    d_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    f_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    ticket_amt = sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    actual_fare = sync_curs.getInt(sync_curs.getColumnIndex("actual_fare"));
                    p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    qr_data_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    id = sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // Transaction detail is the waybill, the time part of the issue time and the
                    // row id joined together.
                    det = way_bill_no + Config.getHMSTime(date_t) + sync_curs.getString(sync_curs.getColumnIndex("id"));
                    trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    lng = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    trip_dir = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    is_route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    fare_ty = sync_curs.getInt(sync_curs.getColumnIndex("fare_type"));
                    // Each row gets its own asynchronous request. The row id travels with it so
                    // that the reply can update that row.
                    _PostData(waybill, route, c_code, s_nmae, s_id, d_nmae, d_id, f_value, ticket_amt, actual_fare, p_type, date_t, t_no, id, trans_type, det, veh_no, lat, lng, qr_data_flag, trip, trip_dir, is_route_change, fare_ty);
                } while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }

    /*--- Post Ticket Data To server ---*/
    public void _PostData(int m_way_bill_no, String m_route_no, String m_conductor_code,
    String source_name, int m_sourceid, String dest_name, int destn_id, int mfare_value,
    int mtotal_fare, int mactual_fare, int passngr_type, String formattedDate,
    String ticet_no, int id, int trans_type, String details, String veh_no, String lat,
    String lang, int sync_flag, int trip, String trip_dir, String is_routechange, int fare_type) {

        // Builds the ticket JSON for one row and queues a POST. A status of 0 or 1 marks the row
        // synced. Any other status is logged and the row stays unsynced for the next sync.
        Log.e("Gets Called", "_PostData()");
        // The field names are the server's expected keys. The values come straight from the stored
        // row.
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
            // Trimmed because the detail is built by string concatenation.
            params.put("TransactionDetails", details.trim());
            // Status, Reprint and IsDelete are sent as fixed values for every ticket.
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
                    // A null response leaves the row unsynced.
                    if (response != null) {
                        Log.d("ticket_res", response.toString()+" "+ticet_no);
                        try {
                            int status = response.getInt("status");
                            Log.d("status", String.valueOf(status));
                            // Status 0 and status 1 are handled the same way: both mark the row as
                            // sent.
                            if (status == 0) {
                                etmDatabase.updateSyncStatus(id, 1);
                            } else if (status == 1) {
                                etmDatabase.updateSyncStatus(id, 1);
                            } else {
                                // The server message is written to the error log, and the row is
                                // resent on a later sync.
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
                    // Network errors are only logged, so the row stays unsynced.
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
            // Zero initial timeout with the default retry count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Uses the shared request queue, unlike checkMiFareCardStatus, which creates its own.
            VolleySingleton.getInstance(TicketGenerationActivityT1BKBeforeCommentsRemoval.this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-------- Change Trip ---------*/
    public void _ChangeTrip() {
        // Clears the trip-started flag and stamps the end time of the current trip before
        // direction selection.
        sessionmanager.createTripStart(false);
        // Trip end time is recorded for this trip index.
        etmDatabase.updateTripEndTime(1, trip_index, Config.getCurrentTime());

        Intent route_dir = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, DirectionSelectionActivity.class);
        route_dir.putExtra("route_no", route_no);
        route_dir.putExtra("selection_type","trip_change");
        // The activity finishes before the direction screen opens, so back navigation skips this
        // screen.
        finish();
        startActivity(route_dir);
    }

    /*--- Load trip direction and indexes from the session ---*/
    public void _SetTripData() {
        // Loads the direction and trip counter from the session and sets the direction arrow.
        // route_direction may stay null, and the arrow is then left unchanged.
        HashMap<String, String> getTrip = sessionmanager.getTripDirection();
        HashMap<String, Integer> getTripIndex = sessionmanager.getTicketIndex();
        route_direction = getTrip.get("trip_direction");
        // Unboxing throws if the session has no trip_count.
        trip_index = getTripIndex.get("trip_count");
        key_ticket_index = sessionmanager.getTicketIndex().get("ticket_index");

        // "false" shows the down arrow and any other value the up arrow, matching the D and U trip
        // names.
        if (route_direction != null) {
            if (route_direction.equals("false"))
            {
                activityTicketGenerationT1Binding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            } else {
                activityTicketGenerationT1Binding.ivChangeDirection.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
            }
        }
    }

    /**
     * Routes the floating-menu actions and the toolbar buttons by view id. Close duty, change
     * route and change direction confirm through the shared dialog builder. Repeat ticket checks
     * the battery and pending data before it confirms.
     */
    @Override
    public void onClick(View view) {

        // Closing duty needs every row to be uploaded. Otherwise the upload starts and the
        // operator must try again.
        if(view.getId()==R.id.action_close_duty) {
            FileLog.d("TicketActivity","Duty Closed button is clicked");
            etmDatabase.addErrorLog(way_bill_no,"button clicked","Duty closed",0);
            confirmation_dg.setMessage(getResources().getString(R.string.Close_duty_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The unsynced count decides whether the server comparison in
                            // getETMTickets may run.
                            Cursor unsync_cursor = etmDatabase.getUnsyncedData(way_bill_no);
                            // With nothing pending, getETMTickets checks the server's ticket count
                            // before duty closing opens.
                            if(unsync_cursor.getCount()==0) {
                                getETMTickets();
                                dialogInterface.dismiss();
                            }
                            else {
                                // Uploads are started, and duty closing is left for a later press.
                                dialogInterface.dismiss();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                                SyncDatatoServer();
                            }
                            // The cursor is closed only after both branches have run.
                            if (!unsync_cursor.isClosed())
                                unsync_cursor.close();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Close_duty));
            alert.show();

        }
        else if(view.getId()==R.id.action_change_route) {
            // The positive button records the current trip's summary and then opens route
            // selection as a trip change. The negative button opens route selection as a route
            // change without recording a trip.
            FileLog.v("TicketActivity","Change route button is clicked");
            confirmation_dg.setMessage(getResources().getString(R.string.Change_route_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Change_trip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Clears the current stage and the trip-started flag before leaving,
                            // so the next screen starts a fresh trip.
                            sessionmanager.setCurrentStage(null);
                            sessionmanager.createTripStart(false);

                            // The route name must contain "-", because index 1 of the split is
                            // read below.
                            String[] route_name = etmDatabase.getStageName(route_no,route_direction).split("-");

                            // Trip summary: stage names, start and end time, device, totals,
                            // ticket count, first and last ticket numbers and their times, for the
                            // current trip index.
                            etmDatabase.addTripDetail(duty_no,""+trip_index,
                                    route_name[0].trim(),
                                    route_name[1].trim(),
                                    etmDatabase.getLastStartTime(way_bill_no,""+trip_index,"0"),
                                    Config.getCurrentTime(),Config.getDeviceId(TicketGenerationActivityT1BKBeforeCommentsRemoval.this),
                                    etmDatabase.TripTotal(way_bill_no,""+trip_index),
                                    etmDatabase.TripTicketCount(way_bill_no,""+trip_index),
                                    way_bill_no,
                                    route_no,
                                    route_direction,
                                    etmDatabase.getFirstTicketNo(way_bill_no,""+trip_index),
                                    etmDatabase.getLastTicketNo(way_bill_no,""+trip_index),
                                    etmDatabase.getFirsttTicketTime(way_bill_no,""+trip_index),
                                    etmDatabase.getLastTicketTime(way_bill_no,""+trip_index),0,1);


                            // Opens route selection as a trip change and closes this screen.
                            Intent route_intent =new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, AllRouteActivity.class);
                            route_intent.putExtra("selection_type","trip_change");
                            startActivity(route_intent);
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.Change_route), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Route change clears the trip state but does not record a trip
                            // summary.
                            dialogInterface.dismiss();
                            sessionmanager.setCurrentStage(null);
                            sessionmanager.createTripStart(false);
                            Intent route_intent =new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, AllRouteActivity.class);
                            route_intent.putExtra("selection_type","route_change");
                            startActivity(route_intent);
                            finish();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_route));
            alert.show();
        }
        else if(view.getId()==R.id.iv_scan_qr) {
        // Reapplies the saved language before the scanner opens.
        changeLanguage(languageCode);
            // Without camera permission only a toast appears. No permission request is made here.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission missing → inform the user
                Toast.makeText(
                        TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                        getString(R.string.camera_permission_required),
                        Toast.LENGTH_SHORT
                ).show();

            } else {
                // Permission granted → open scanner screen
                Intent qr_intent = new Intent(
                        TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                        ScanQRHelper.class
                );
                // Request code 1001 is not one of the codes handled in onActivityResult.
                startActivityForResult(qr_intent, 1001);

            }

        }
        else if(view.getId()==R.id.iv_change_direction) {

            // A direction change uploads pending rows, shows the trip total and, on confirmation,
            // records the trip and hands over to _ChangeTrip.
            FileLog.v("TicketActivity","Change Direction button is clicked");

            // Starts uploading before the dialog appears, so that the trip's rows reach the server
            // early.
            SyncDatatoServer();
           String trip  = ""+trip_index;
            // The total for the current trip is computed when the dialog opens.
            confirmation_dg.setMessage("Your Trip Total Collection is Rs. "+etmDatabase.TripTotal(way_bill_no, trip) + ".00  , "+getResources().getString(R.string.Change_trip_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {  @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                // Clears the stage, records the trip summary with the totals captured in the trip
                // string, then changes trip.
                sessionmanager.setCurrentStage(null);
                String[] route_name = etmDatabase.getStageName(route_no, route_direction).split("-");
                etmDatabase.addTripDetail(duty_no, ""+trip_index,
                        route_name[0].trim(),
                        route_name[1].trim(),
                        etmDatabase.getLastStartTime(way_bill_no,""+trip_index,"0"),
                        Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivityT1BKBeforeCommentsRemoval.this),
                        etmDatabase.TripTotal(way_bill_no,trip),
                        etmDatabase.TripTicketCount(way_bill_no,trip),
                        way_bill_no,
                        route_no,
                        route_direction,
                        etmDatabase.getFirstTicketNo(way_bill_no,""+trip_index),
                        etmDatabase.getLastTicketNo(way_bill_no,""+trip_index),
                        etmDatabase.getFirsttTicketTime(way_bill_no,""+trip_index),
                        etmDatabase.getLastTicketTime(way_bill_no,""+trip_index),
                        0, 1);
                // _ChangeTrip ends the trip, finishes this activity and opens direction selection.
                _ChangeTrip();
                }
            })
                    .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_trip));
            alert.show();
        }
        else if(view.getId()==R.id.action_view_collection) {
            // Collection report opens on top of this screen.
            Intent report = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, AllReport.class);
            startActivity(report);

        }

        else if(view.getId()==R.id.action_print_stages) {
            // Stage list opens on top of this screen.
            Intent report_intent = new Intent(this, ViewSatgeList.class);
            startActivity(report_intent);
        }

        else if(view.getId()==R.id.action_view_ticket) {

            // This screen finishes, so returning from the ticket list does not come back here.
            Intent report = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ViewAllTickets.class);
            finish();
            startActivity(report);
        }
        else if (view.getId() == R.id.btn_move_up) {
            // Feeds paper through the printer helper.
            FileLog.v("TicketActivity", "Paper up button is clicked");
            // Advances the paper by the helper's three-line feed.
            AidlUtil.getInstance().print3Line();
        }

        else if(view.getId()==R.id.action_repeat_last_ticket) {


            // Repeat printing needs at least 5 percent battery, like the other print paths.
            if (battery_level >= 5) {
                // The pending ticket is checked here and again on confirmation, because the dialog
                // may stay open while a pending ticket appears.
                if (sessionmanager.hasPendingTicket()) {
                    boolean recovered = checkAndRecoverSessionTicketSynchronous();
                    if(!recovered) {
                        Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Please try again...", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Last ticket's per-category counts, used for the log and the pending data.
                String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
                final int a_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1");
                final int c_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "0");
                final int l_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "2");
                final int s_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "3");
                final int ladies_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "5");
                final int handicap_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "6");
                final int reporter_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "7");
                final int nfc_btn_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "8");
                // Total passengers on the last ticket, saved as the pending passenger count.
                final int t_count = a_count + c_count + l_count + s_count + nfc_btn_count + ladies_count + handicap_count + reporter_count;

                final String description2 = "adult-" + a_count + ", ladies-" + ladies_count + ", child-" + c_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + ", nfc_sr-" + nfc_btn_count;

                // Disabled until the dialog ends. Every branch below and every print outcome turns
                // it back on.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(false);
                // The builder is set non-cancellable so the operator must answer. The no-repeat
                // branches and the print result restore cancellable.
                confirmation_dg.setCancelable(false);
                confirmation_dg.setMessage(getResources().getString(R.string.Reprint_conformation));
                confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Dismissed first, so the recovery check and printing run without
                                // the dialog on screen.
                                dialogInterface.dismiss();
                                if (sessionmanager.hasPendingTicket()) {
                                    boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                    if(!recovered) {
                                        Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Please try again...", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // Logs only the adult count of the repeated ticket.
                                etmDatabase.addErrorLog(way_bill_no,"RePrint_Button_Clicked","Passenger Count:-"+a_count,0);
                                // An empty ticket table means there is nothing to repeat.
                                Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                                if (ticket_cur.getCount() != 0) {
                                    String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
                                    Cursor tkt_full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
                                    Cursor tkt_half_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
                                    Cursor tkt_luggage_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
                                    Cursor tkt_senior_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "3");
                                    Cursor tkt_ladies_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "5");
                                    Cursor tkt_handicap_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "6");
                                    Cursor tkt_reporter_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "7");
                                    Cursor tkt_nfc_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "8");

                                    // Only a single adult ticket can be repeated
                                    if (tkt_full_cursor.getCount() == 1 && tkt_half_cursor.getCount() == 0 && tkt_luggage_cursor.getCount() == 0 &&
                                            tkt_senior_cursor.getCount() == 0 && tkt_ladies_cursor.getCount() == 0 && tkt_handicap_cursor.getCount() == 0 &&
                                            tkt_reporter_cursor.getCount() == 0 && tkt_nfc_cursor.getCount() == 0) {

                                        // The last ticket's single adult row supplies the fare for
                                        // the new ticket number.
                                        Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

                                        if (last_tkt_detail.getCount() != 0) {
                                            if (last_tkt_detail != null && last_tkt_detail.moveToFirst()) {
                                                // The new number's denomination is looked up with
                                                // the last fare and type 1, but the number itself
                                                // comes from the session index.
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1"));
                                            }
                                        }



                                        // Advances and persists the index, so the next ticket gets
                                        // a new number.
                                        key_ticket_index++;
                                        key_ticket_index1++;
                                        sessionmanager.createTicketIndex(key_ticket_index);
                                        sessionmanager.createTicketIndex1(key_ticket_index1);


                                        String t_sourceid = null;
                                        String t_destid = null;
                                        String t_source = null;
                                        String t_dest = null;
                                        String fullFare = "";
                                        double m_adult_fare = 0.0;


                                        double toatal_fare = 0.0;
                                        double total_actual_fare = 0.0;


                                        double adult_fare = 0.0;
                                        double q_adult = 0.0;

                                        // With exactly one adult row, one pass sets the stages and
                                        // the fare. q_adult is the cursor count, so the amount
                                        // equals the fare.
                                        while (tkt_full_cursor.moveToNext()) {
                                            t_sourceid = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stage_no"));
                                            t_destid = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_stage_no"));
                                            t_source = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stop"));
                                            t_dest = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_name"));
                                            fullFare = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("total_fare"));
                                            String t_actual_fare = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("actual_fare"));

                                            adult_fare = Double.parseDouble(tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("total_fare")));
                                            q_adult = tkt_full_cursor.getCount();

                                            m_adult_fare = adult_fare * q_adult;
                                            toatal_fare = m_adult_fare;
                                            total_actual_fare = m_adult_fare;

                                        }
                                        String t_temp_rout = String.valueOf(isRoutechange);
                                        String trip_count = String.valueOf(trip_index);

                                        // A blank vehicle number is saved as "sb", matching the
                                        // cash path.
                                        if (vehicle_no.isEmpty()) {
                                            vehicle_no = "sb";
                                        }
                                        // The repeated ticket is parked in the session before its
                                        // row is saved, so it can be recovered like a cash ticket.
                                        // Only the adult count and fare are filled, with zeros
                                        // elsewhere.
                                        sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction, activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                                                String.valueOf(t_count), t_sourceid, t_source, t_destid, t_dest, fullFare, "", String.valueOf(a_count), String.valueOf(m_adult_fare), "0", "0.0", "0", "0.0", "0", "0", "0", "0", "0", "0.0", "0", "0", "", "0", "", description2, String.valueOf(total_actual_fare), String.valueOf(toatal_fare), "0", "", "0", "0", my_TUniqueId);

                                        // Saves the repeated row outside a transaction before
                                        // printing.
                                        get_repeat_ticket_details();
                                        // Builds the ticket from the stored rows of the newest
                                        // ticket and prints it.
                                        printRepeatTicketXMLBitmap22();

                                    } else {
                                        // The last ticket had more than one passenger or another
                                        // category, so repeating is refused and the controls are
                                        // restored.
                                        activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                                        confirmation_dg.setCancelable(true);
                                        etmDatabase.addErrorLog(way_bill_no, "RePrint_Button_Clicked", "Repeat ticket not available for this ticket number, totalCount:" + t_count, 0);
                                        ToastUtils.showToastInNewThread(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Repeat ticket not available for this ticket number,", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    // No ticket exists yet on this waybill.
                                    activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                                    confirmation_dg.setCancelable(true);
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getResources().getString(R.string.Last_ticket_not_found), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The controls are restored when the operator declines.
                                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                                confirmation_dg.setCancelable(true);
                                dialogInterface.dismiss();
                            }
                        });

                AlertDialog alert = confirmation_dg.create();
                alert.setTitle("Print Ticket");
                alert.show();
            } else {
                // Same low-battery dialog as the other print paths.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                builder1.setTitle("Battery Alert " + battery_level + "%");
                builder1.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.show();
            }
        }


        else if(view.getId()==R.id.btn_scan) {
            // Shows the source list view's string form as a toast.
            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ""+recyclerView, Toast.LENGTH_SHORT).show();
        }
        else if (view.getId()==R.id.action_personal_cash) {
            // Opens the personal-cash screen. This listener is attached only outside "SB" mode.
            Intent scan_pass = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ShowPersonalCash.class);
            startActivity(scan_pass);
        }
        else if (view.getId()==R.id.action_conductor_dash1) {
            // Conductor dashboard opens on top of this screen.
            Intent conductor_dash = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ConductorDashActivity.class);
            startActivity(conductor_dash);
        }

    }

    /**
     * Downloads the tickets issued to this tray and stores each usable entry, then seeds
     * zero-count currency rows for this waybill. Status 1 shows the server's result text instead.
     */
    public void _GetTrayTicket() {
        // The tray code goes into the query text without encoding.
        String url = "http://api.ticketing.example/GetAllTicketsByTrayCode?searchText=" + tray;
        new VolleyClass(TicketGenerationActivityT1BKBeforeCommentsRemoval.this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    FileLog.d("Tray_Ticket_API_response", response.toString());
                    int status_code;
                    Log.d("Tray_ticket", response.toString());
                    try {
                        // Status 0 carries a result array, and status 1 carries a message in
                        // "result".
                        status_code = response.getInt("status");
                        if (status_code == 0) {
                            JSONArray result_array = response.getJSONArray("result");
                            // Each entry's fields are copied into the class fields before being
                            // stored, so after the loop they hold the last entry's values.
                            for (int i = 0; i < result_array.length(); i++) {
                                JSONObject result_obj = result_array.getJSONObject(i);
                                tkt_denom = result_obj.getInt("tic_amt") + "";
                                tkt_no = result_obj.getString("tic_pk");
                                way_detail_id = result_obj.getString("way_detail_id");
                                tkt_start_no = result_obj.getString("tic_last_no");
                                denom_id = result_obj.getString("tic_den_no");
                                tkt_end_sr = result_obj.getString("end_sr_no");
                                tkt_end_no = result_obj.getString("tic_last_no");
                                tic_den_no = result_obj.getString("tic_den_no");
                                tic_den_des = result_obj.getString("tic_den_des");
                                way_tic_issue_id = result_obj.getString("way_tic_issue_id");
                                way_tic_issue_detail = result_obj.getString("way_tic_issue_detail");
                                order_by = result_obj.getString("order_by");
                                tic_type = result_obj.getString("tic_type");
                                // Entries whose primary key or waybill detail id is "0" are
                                // skipped.
                                if (!tkt_no.equals("0") && !way_detail_id.equals("0")) {
                                    etmDatabase.addTrayTicket
                                            (tkt_no, tkt_start_no, tkt_end_no, tkt_end_sr,
                                                    "0", "0", tkt_denom,
                                                    denom_id, way_detail_id, way_bill_no,
                                                    tray, emp_code, "",
                                                    "0", tic_den_des, tic_type, way_tic_issue_id,
                                                    way_tic_issue_detail,
                                                    false);
                                }

                            }
                            // Seed a zero-count entry for each currency denomination
                            String[] denom = {"2000", "500", "200", "100", "50", "20", "10", "5", "1"};
                            for (int j = 0; j < denom.length; j++) {
                                // Each denomination gets a row for this waybill with zero counts.
                                etmDatabase.addCurrencyData(denom[j], way_bill_no, 0, 0);
                            }
                        } else if (status_code == 1) {
                            // The server's text is shown as is.
                            String result = response.getString("result");
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, result, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // Errors are written to the file log only.
                FileLog.d("Tray_Ticket_API_err_response", title + " " + message);
            }
        });
    }

    /**
     * Compares the server's ticket count for the waybill with the local count before closing duty.
     * If the server has fewer, every row is marked unsynced and resent. Otherwise the trip is
     * recorded and duty closing opens. With 48 on the server and 50 locally all rows are resent.
     */
    public void getETMTickets() {
        // The waybill number is appended to the path directly.
        String url = "http://api.ticketing.example//api/EtmTickets/" + way_bill_no;
        new VolleyClass(TicketGenerationActivityT1BKBeforeCommentsRemoval.this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    // Local ticket rows for the comparison below.
                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    JSONArray jsonArray = response.getJSONArray("message");
                    int status_code = response.getInt("status");
                    if (status_code == 0) {
                        // Server holds fewer tickets than the device: mark them unsynced and upload again
                        if (jsonArray.length() < ticket_cur.getCount()) {
                            // Marks every row of the waybill unsynced, so SyncDatatoServer resends
                            // them all, not only the missing ones.
                            etmDatabase.ReupdateSyncStatus(way_bill_no, 0);
                            Toast.makeText
                                    (TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getResources().
                                            getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        } else {

                            // The route name must contain "-" for both halves to be read.
                            String[] route_name = etmDatabase.
                                    getStageName(route_no, route_direction).split("-");

                            // Start time of the current trip, as stored for this trip index.
                            String start_time = etmDatabase.getLastStartTime(way_bill_no, trip_index + "", "0");

                            // Records the final trip before duty closing, with the same fields as
                            // the trip-change path.
                            etmDatabase.addTripDetail(duty_no, trip_index + "",
                                    route_name[0].trim(), route_name[1].trim(), start_time,
                                    Config.getCurrentTime(),
                                    Config.getDeviceId(TicketGenerationActivityT1BKBeforeCommentsRemoval.this),
                                    etmDatabase.TripTotal(way_bill_no, trip_index + ""),
                                    etmDatabase.TripTicketCount(way_bill_no, trip_index + ""),
                                    way_bill_no, route_no, route_direction,
                                    etmDatabase.getFirstTicketNo(way_bill_no, trip_index + ""),
                                    etmDatabase.getLastTicketNo(way_bill_no, trip_index + ""),
                                    etmDatabase.getFirsttTicketTime(way_bill_no, trip_index + ""),
                                    etmDatabase.getLastTicketTime(way_bill_no, trip_index + ""), 0, 1
                            );
                            Intent report = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                                    DutyClosingActivity.class);
                            // Duty closing opens first, then the trip is marked closed and this
                            // screen finishes.
                            startActivity(report);
                            // Marks the trip closed in the session.
                            sessionmanager.createTripClosed();
                            // Finishing removes this screen, so back from duty closing does not
                            // return here.
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                Log.e("onError", message + "    " + title);
            }
        });
    }

    /**
     * Fills the ticket JSON keys l0 to l11 plus the optional "nfs" from the screen and the fare
     * table, renders them with convertLayoutToBitmap22 and prints. Paid category lines appear when
     * the calTotalfare fields are non-zero. Free category lines appear when their counts are
     * non-zero and show a fixed zero amount.
     */
    private void printTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            // The ticket number is converted through Config.convertString for printing.
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            String l0 = "*************************";
            strTktObj.put("l0", l0);

            String l1 = "शहर बस सेवा.";
            strTktObj.put("l1", l1);

            String l2 = depot_name + " क्र.:" + marthi_no;
            strTktObj.put("l2", l2);

            // Bus type 0 prints one label and any other type prints the second.
            String bus;
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            String l3 = m_cond_code + "         " + Config.getTime();
            strTktObj.put("l3", l3);

            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            String l4 = m_route_no + "         " + bus + "         " + duty_no;
            strTktObj.put("l4", l4);

            // Line l5 holds the source name and line l6 below holds the destination.
            String l5 = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t ते   ";

            strTktObj.put("l5", l5);

            // The "nfs" line is added only when this fixed address text contains "test". The
            // renderer shows it only when the key is present.
            if ("http://api.ticketing.example/".contains("test")) {

                String nfs = "Not for Sale";
                strTktObj.put("nfs", nfs);
            }

            String l6 = "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
            strTktObj.put("l6", l6);
            // Printed unit fares come from getDenomFare for the full and half fares.
            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            // Free categories print the type-3 denomination for a zero fare.
            String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");

            // Line totals are recomputed from the fares and the mirror counts. Full 20 with 2
            // passengers gives 40.0.
            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            String m_senior_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            String m_senior_fare = Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder fare = new StringBuilder("");
            // Uses the field set by calTotalfare, not the handler's local of the same name.
            if (m_adult_fare != 0.0) {
                fare.append("फुल: ").append(m_full_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_full_total).append("\n");
            }
            if (m_child_farre != 0.0) {
                fare.append("हाफ: ").append(m_half_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_half_total).append("\n");
            }
            if (m_lugg_fare != 0.0) {
                fare.append("सामान: ").append(m_lugg_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_lugg_total).append("\n");

            }
            // The converted count must parse as an integer, or a NumberFormatException leaves this
            // method before printing.
            int seniorQty = Integer.parseInt(m_senior_qty);
            if (seniorQty != 0) {
                fare.append("ज्येष्ठ नागरिक: ").append(m_senior_qty).append(" X ").append("(").append(m_senior_fare).append(")").append("=").append("०.०").append("\n");
            }

            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: ").append(m_handicap_qty).append(" X ").append("(").append(m_handicap_fare).append(")").append("=").append("०.०").append("\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: ").append(m_reporter_qty).append(" X ").append("(").append(m_reporter_fare).append(")").append("=").append("०.०").append("\n");
            }

            // Ladies tickets print the half-fare denomination with the total computed from the
            // ladies fare.
            if (m_ladies_fare != 0.0) {
                fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_ladies_total).append("\n");
            }
            // An empty fare builder leaves l7 as an empty line.
            String l7 = fare.toString();
            strTktObj.put("l7", l7);
            // The grand total comes from the mirror of tvTotalFare.
            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());

            String l8 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
            strTktObj.put("l8", l8);

            // Device id and vehicle number share one line.
            String l9 = device_id + "   " + vehicle_no;
            strTktObj.put("l9", l9);

            String l10 = "अहस्तांतरणीय";
            strTktObj.put("l10", l10);

            String l11 = "*************************";
            strTktObj.put("l11", l11);

            // Rendering throws JSONException if any required key is missing, and the catch then
            // skips printing.
            Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj); // This generates a single bitmap with all data
            printBitmap22(styledTicketBitmap); // Pass the generated bitmap to print
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and prints the NFC ticket. It uses the keys of the cash ticket, an extra NFC senior
     * line, an optional card line l10 from the last card digits, and l12 and l13 as the closing
     * lines, rendered through convertPaymentLayoutToBitmap.
     */
    private void printNFCTicketXMLBitmap(String cardNo) {
        JSONObject strTktObj= new JSONObject();
        String l0,l1,l2,l3,l4,nfs,l5,l6,l7,l8,l9,l10, l12,l13;
        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            l0 = "*************************";
            strTktObj.put("l0", l0); // ⭐ Header line
            l1 = "शहर बस सेवा.";
            strTktObj.put("l1", l1);
            l2 = depot_name + " क्र.:" + marthi_no;
            strTktObj.put("l2", l2);

            String bus="";
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            l3 = m_cond_code + "         " + Config.getTime();
            strTktObj.put("l3", l3);

            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());

            l4 = m_route_no + "         " + bus + "         " + duty_no;
            strTktObj.put("l4", l4);
            // The escape sequence is the same connector text printed after the source on the cash
            // ticket.
            l5 = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t \u0924\u0947   ";
            strTktObj.put("l5", l5);
            if ("http://api.transit.example/".contains("test")) {
                nfs = "Not for Sale";
                strTktObj.put("nfs", nfs);
            }
            l6 = "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
            strTktObj.put("l6", l6);
            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            // Double.toString(0.0) gives "0.0", so the lookup matches the cash ticket's zero-fare
            // lookup.
            String sdenom_fare = etmDatabase.getDenomFare(Double.toString(0.0), "3");

            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            String m_senior_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            // The NFC senior count comes from the button state, not from a spinner.
            String m_nfc_senior_qty = Config.convertString(selectedSpinnerBtnValue);

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            String m_senior_fare = Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));
            StringBuilder fare = new StringBuilder("");

            if (m_adult_fare != 0.0) {
                fare.append("फुल: ").append(m_full_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_full_total).append("\n");
            }
            if (m_child_farre != 0.0) {
                fare.append("हाफ: ").append(m_half_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_half_total).append("\n");
            }
            if (m_lugg_fare != 0.0) {
                fare.append("सामान: ").append(m_lugg_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_lugg_total).append("\n");
            }
            int seniorQty = Integer.parseInt(m_senior_qty);
            if (seniorQty != 0) {
                fare.append("ज्येष्ठ नागरिक: ").append(m_senior_qty).append(" X ").append("(").append(m_senior_fare).append(")").append("=").append("०.०").append("\n");
            }
            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: ").append(m_handicap_qty).append(" X ").append("(").append(m_handicap_fare).append(")").append("=").append("०.०").append("\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: ").append(m_reporter_qty).append(" X ").append("(").append(m_reporter_fare).append(")").append("=").append("०.०").append("\n");
            }
            if (m_ladies_fare != 0.0) {
                fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_ladies_total).append("\n");
            }

            // The NFC line prints the raw integer count rather than the converted text.
            int nfc_seniorQty = Integer.parseInt(m_nfc_senior_qty);
            if (nfc_seniorQty != 0) {
                fare.append("ज्येष्ठ नागरिक: ").append(nfc_seniorQty).append(" X ").append("(").append(m_senior_fare).append(")").append("=").append("०.०").append("\n");
            }
            l7 = fare.toString();
            strTktObj.put("l7", l7);

            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            l8 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
            strTktObj.put("l8", l8);
            l9 = device_id + "   " + vehicle_no;
            strTktObj.put("l9", l9);

            // An empty card number leaves out l10, which the renderer then shows blank through
            // optString.
            if (!cardNo.isEmpty()) {
                l10 = "PCARD: XX " + cardNo;
                strTktObj.put("l10", l10);
            }
            l12 = "अहस्तांतरणीय";
            strTktObj.put("l12", l12);

            l13 = "*************************";
            strTktObj.put("l13", l13); // ⭐ Footer line

            // Uses the payment layout, whose keys are l12 and l13 instead of l10 and l11.
            Bitmap styledTicketBitmap = convertPaymentLayoutToBitmap(strTktObj);
            printNFCBitmap(styledTicketBitmap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a repeated single-adult ticket from the stored rows of the newest ticket number and
     * prints it. Any other shape of ticket restores the repeat controls without printing.
     */
    private void printRepeatTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            // Cursors
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            // The last ticket is looked up again, after get_repeat_ticket_details saved the repeat
            // row.
            Cursor tkt_full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            Cursor tkt_half_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
            Cursor tkt_luggage_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
            Cursor tkt_senior_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "3");
            Cursor tkt_ladies_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "5");
            Cursor tkt_handicap_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "6");
            Cursor tkt_reporter_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "7");
            Cursor tkt_nfc_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "8");

            // Same single-adult test as in onClick, checked here against the newest ticket.
            if (tkt_full_cursor.getCount() == 1 && tkt_half_cursor.getCount() == 0 &&
                    tkt_luggage_cursor.getCount() == 0 && tkt_senior_cursor.getCount() == 0 &&
                    tkt_ladies_cursor.getCount() == 0 && tkt_handicap_cursor.getCount() == 0 &&
                    tkt_reporter_cursor.getCount() == 0 && tkt_nfc_cursor.getCount() == 0) {

                // Only full ticket print repeat
                while (tkt_full_cursor.moveToNext()) {
                    // Source and destination are read from the stored row, not from the screen.
                    String l5 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stop")) + "\t \u0924\u0947   ";
                    strTktObj.put("l5", l5);
                    String l6 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_name"));
                    strTktObj.put("l6", l6);
                }

                String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
                String l0 = "*************************";
                strTktObj.put("l0", l0);
                String l1 = "शहर बस सेवा.";
                strTktObj.put("l1", l1);
                String l2 = depot_name + " क्र.:" + marthi_no;
                strTktObj.put("l2", l2);

                String bus;
                if (bus_type.equals("0")) {
                    bus = "सामान्य";
                } else {
                    bus = "वातानुकूलन";
                }

                String m_cond_code = Config.convertString(conductor_code);
                String l3 = m_cond_code + "         " + Config.getTime();
                strTktObj.put("l3", l3);

                // The route number comes from tvRouteNo, not from its mirror.
                String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNo.getText().toString());
                String l4 = m_route_no + "         " + bus + "         " + duty_no;
                strTktObj.put("l4", l4);

                if ("http://api.transit.example/".contains("test")) {
                    String nfs = "Not for Sale";
                    strTktObj.put("nfs", nfs);
                }

                // The fare and total are read from the stored adult row.
                Cursor full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

                String denom_fare = null;
                double full_total = 0, haf_toatal = 0, lugg_total = 0;

                // Full total is the stored fare times the adult count. A fare of 20 with one adult
                // gives 20.0.
                while (full_cursor.moveToNext()) {
                    denom_fare = etmDatabase.getDenomFare(full_cursor.getString(full_cursor.getColumnIndex("total_fare")), "1");
                    full_total = Double.parseDouble(full_cursor.getString(full_cursor.getColumnIndex("total_fare"))) *
                            Double.parseDouble(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                }

                // Stored fare amount of the ticket, used when the calTotalfare field is zero.
                double m_ticket_fare = etmDatabase.getLastTicketFareAmt(way_bill_no, last_tkt_no);

                String m_full_qty = Config.convertString(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                String m_full_fare = Config.convertString(denom_fare);
                String m_full_total = Config.convertString(String.valueOf(full_total));

                StringBuilder fare = new StringBuilder("");
                // The fare line prints when either the current on-screen adult total or the stored
                // ticket amount is non-zero.
                if (m_adult_fare != 0.0) {
                    fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")")
                            .append("=").append(m_full_total).append("\n");
                } else if (m_ticket_fare != 0.0) {
                    fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")")
                            .append("=").append(m_full_total).append("\n");
                }

                String l7 = fare.toString();
                strTktObj.put("l7", l7);

                // The half and luggage totals stay 0, so the grand total is the full total.
                double f_total = full_total + haf_toatal + lugg_total;
                String m_g_total = Config.convertString(String.valueOf(f_total));
                String l8 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
                strTktObj.put("l8", l8);

                String l9 = device_id + "   " + vehicle_no + "";
                strTktObj.put("l9", l9);

                String l10 = "अहस्तांतरणीय";
                strTktObj.put("l10", l10);

                String l11 = "*************************";
                strTktObj.put("l11", l11);

                // Uses the same layout as the cash ticket.
                Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj);
                printRepeatTicketBitmap22(styledTicketBitmap);

            } else {
                // Restores the repeat action when the newest ticket cannot be repeated.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);
                ToastUtils.showToastInNewThread(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Repeat ticket not available for this ticket number,", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the ticket layout off screen into a bitmap for the printer. Keys l0 to l11 are
     * required, because getString throws JSONException when a key is missing, and "nfs" is
     * optional.
     */
    private Bitmap convertLayoutToBitmap22(JSONObject strTktObj) throws JSONException {
        // Inflated without a parent, so the layout is measured below on its own.
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_ticket_layout, null);
        // Logs the whole ticket JSON before rendering.
        System.out.println("MR750 tktobj " + strTktObj);

        // Bind views
        TextView textL0 = layout.findViewById(R.id.text_l0);
        TextView textL1 = layout.findViewById(R.id.text_l1);
        TextView textL2 = layout.findViewById(R.id.text_l2);
        TextView textL3 = layout.findViewById(R.id.text_l3);
        TextView textL4 = layout.findViewById(R.id.text_l4);
        TextView textL5 = layout.findViewById(R.id.text_l5);
        TextView textnfs = layout.findViewById(R.id.text_nfs);
        TextView textL6 = layout.findViewById(R.id.text_l6);
        TextView textL7 = layout.findViewById(R.id.text_l7);
        TextView textL8 = layout.findViewById(R.id.text_l8);
        TextView textL9 = layout.findViewById(R.id.text_l9);
        TextView textL10 = layout.findViewById(R.id.text_l10);
        TextView textL11 = layout.findViewById(R.id.text_l11);

        // Set dynamic values
        textL0.setText(strTktObj.getString("l0"));
        // Each required key fills its own TextView in order.
        textL1.setText(strTktObj.getString("l1"));
        textL2.setText(strTktObj.getString("l2"));
        textL3.setText(strTktObj.getString("l3"));
        textL4.setText(strTktObj.getString("l4"));
        textL5.setText(strTktObj.getString("l5"));

        // Set NFS only if present
        if (strTktObj.has("nfs")) {
            // The "nfs" view is shown only when the key exists, and it takes no space otherwise.
            textnfs.setText(strTktObj.getString("nfs"));
            textnfs.setVisibility(View.VISIBLE);
        } else {
            textnfs.setVisibility(View.GONE);
        }

        // Continue other lines
        textL6.setText(strTktObj.getString("l6"));
        textL7.setText(strTktObj.getString("l7"));
        textL8.setText(strTktObj.getString("l8"));
        textL9.setText(strTktObj.getString("l9"));
        textL10.setText(strTktObj.getString("l10"));
        textL11.setText(strTktObj.getString("l11"));

        // Add bottom margin to last line
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // New params replace any margins set in XML for the last line, leaving only this 40-pixel
        // bottom margin.
        params.setMargins(0, 0, 0, 40); // space below the last line
        textL11.setLayoutParams(params);

        // Measure & layout the full view
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // Unspecified measure specs let the layout take its natural size, which becomes the bitmap
        // size.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // Create bitmap from layout
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto a canvas backed by the bitmap captures the rendered layout.
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }

    /**
     * Converts a transaction time in either of two input patterns to "yyyy-MM-dd HH:mm:ss". Null
     * or empty input gives "", and input that matches neither pattern is returned unchanged.
     */
    public static String formatTxnDateTime(String inputDateTime) {
        if (inputDateTime == null || inputDateTime.isEmpty()) {
            return "";
        }

        // Patterns are tried in this order, and the first one that parses wins.
        String[] inputPatterns = {
                "dd-MMMM-yyyy hh:mm a",
                "M/d/yyyy h:mm:ss a"
        };
        String outputPattern = "yyyy-MM-dd HH:mm:ss";

        // English locale, so month names and AM or PM markers parse and format the same on any
        // device language.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        // A ParseException moves on to the next pattern.
        for (String pattern : inputPatterns) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // SimpleDateFormat parses from the start of the string and is lenient by default,
                // so extra trailing text or out-of-range fields may still parse.
                Date date = inputFormat.parse(inputDateTime);
                return outputFormat.format(date);
            } catch (ParseException ignored) {}
        }

        // Return original string if no pattern matches
        return inputDateTime;
    }

    /**
     * Renders the payment ticket layout off-screen into a bitmap for the printer. Keys l0 to l9,
     * l12 and l13 are required, and a missing one makes getString throw JSONException. l10 and
     * "nfs" are optional.
     */
    private Bitmap convertPaymentLayoutToBitmap(JSONObject strTktObj) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The payment layout has views for l12 and l13 instead of l11.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_payment_ticket_layout, null);


        System.out.println("MR750 tktobj " + strTktObj);

        TextView textL0 = layout.findViewById(R.id.text_l0);
        TextView textL1 = layout.findViewById(R.id.text_l1);
        TextView textL2 = layout.findViewById(R.id.text_l2);
        TextView textL3 = layout.findViewById(R.id.text_l3);
        TextView textL4 = layout.findViewById(R.id.text_l4);
        TextView textL5 = layout.findViewById(R.id.text_l5);

        TextView textnfs = layout.findViewById(R.id.text_nfs);

        TextView textL6 = layout.findViewById(R.id.text_l6);
        TextView textL7 = layout.findViewById(R.id.text_l7);
        TextView textL8 = layout.findViewById(R.id.text_l8);
        TextView textL9 = layout.findViewById(R.id.text_l9);
        TextView textL10 = layout.findViewById(R.id.text_l10);

        TextView textL12 = layout.findViewById(R.id.text_l12);
        TextView textL13 = layout.findViewById(R.id.text_l13);

        textL0.setText(strTktObj.getString("l0"));
        textL1.setText(strTktObj.getString("l1"));
        textL2.setText(strTktObj.getString("l2"));
        textL3.setText(strTktObj.getString("l3"));
        textL4.setText(strTktObj.getString("l4"));
        textL5.setText(strTktObj.getString("l5"));

        if (strTktObj.has("nfs")) {
            textnfs.setText(strTktObj.getString("nfs"));
            textnfs.setVisibility(View.VISIBLE);
        } else {
            textnfs.setVisibility(View.GONE);
        }

        textL6.setText(strTktObj.getString("l6"));
        textL7.setText(strTktObj.getString("l7"));
        textL8.setText(strTktObj.getString("l8"));
        textL9.setText(strTktObj.getString("l9"));
        // optString gives an empty line when no card digits were supplied.
        textL10.setText(strTktObj.optString("l10"));

        textL12.setText(strTktObj.getString("l12"));
        textL13.setText(strTktObj.getString("l13"));

        // Measured without limits, so the bitmap takes the layout's natural width and height.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // The bitmap is exactly the measured size in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Prints a cash ticket bitmap and reacts to the printer result. On success it refreshes
     * totals, resets the form and uploads rows. On paper lack it counts the error, logs the failed
     * ticket and logs out after two such errors. Other codes are logged as failures. The pending
     * session ticket is not cleared here; the next print or onResume finds its rows and clears it.
     */
    public void printBitmap22(Bitmap bitmap) {
        Log.e("tobin", "printBitmap2 aaya");
        // A null bitmap only shows a toast, and the saved rows stay in the database.
        if (bitmap != null) {
            // The image is queued centred and then sent by StartPrinting.
            Print.StartPrintingImage(bitmap, Align.CENTER);
            // StartPrinting returns the printer result code used for the branches below.
            PrintRespCode respCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(respCode));
            Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));
            // Success: collections are recomputed, the form is reset and the rows are uploaded.
            if (respCode == PrintRespCode.Print_Success) {
                // The newest ticket number is used for the log rows.
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);
                // Logs a manual print failure if the ticket number just before this one has no
                // stored row.
                checkLastTktAvailability();
                // Recomputes the eight category collections from the database, as initComponents
                // does.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble((reporter_collection)) + Double.parseDouble((nfc_senior_collection));
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                //setting spinner values 0
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                // Resets every count and the destination, so the next ticket starts with a new
                // destination choice.
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                selectedSpinnerBtnValue = "0";
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                activityTicketGenerationT1Binding.tvDestStageName.setText("");
                activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
                // Clears aticketid after each printed ticket.
                aticketid = "";

                // Fares are still shown, so the total is recomputed with all counts at zero.
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);

                // Buttons stay disabled until setStartLoc enables them after a destination tap.
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setEnabled(false);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                // Refreshes the upload counter before sending.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");

                // Uploads the rows just printed, along with any older unsynced ones.
                SyncDatatoServer();

            } else if (respCode == PrintRespCode.Printer_PaperLack) {

                // Paper lack: the rows are already saved, so only the failure is recorded for the
                // next ticket number.
                checkLastTktAvailability();
                // paperLackCounter is a static SessionManager field shared by the three print
                // methods. It is not reset on success here, so two paper-lack results across any
                // tickets trigger the logout.
                SessionManager.paperLackCounter += 1;
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection) + Double.parseDouble((reporter_collection)) + Double.parseDouble((nfc_senior_collection));
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                // Next ticket number, used as the key of the failed-ticket log.
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode " + respCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                // Two failed-ticket rows: a "new" marker and then the out-of-paper reason.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper", " printRespCode:: data "+respCode, 0);
                // The second paper error ends the session and closes this screen.
                if (SessionManager.paperLackCounter >= 2) {
                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                }
                // Closes the database helper. Later getReadableDatabase or getWritableDatabase
                // calls reopen it.
                etmDatabase.close();
                // Re-enables the issuing buttons so that the operator can retry with a new ticket.
                setButtons();
                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Paper Lack: \n" + getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();


            } else {

                // Any other printer code is logged as print_failed, with the rows kept.
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection) + Double.parseDouble((reporter_collection)) + Double.parseDouble((nfc_senior_collection));
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: " + respCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                // Same failed-ticket pair as the paper-lack case, with the code in the reason.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed" + " printRespCode", "not_printed done :: " + respCode, 0);
                // The helper is closed here too and reopens on next use.
                etmDatabase.close();
                setButtons();


                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Response Error 55", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints an NFC ticket bitmap and handles the result like printBitmap22. On success, however,
     * it re-enables the print, NFC senior and UPI buttons straight away instead of waiting for a
     * destination.
     */
    public void printNFCBitmap(Bitmap bitmap) {
        Log.e("jarey", "printBitmap2 aaya");
        if (bitmap != null) {
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            // Success: the totals are refreshed, the form is reset and the rows are uploaded.
            if (printRespCode == PrintRespCode.Print_Success) {
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);
                checkLastTktAvailability();
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success",0 );

                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);

                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                selectedSpinnerBtnValue = "0";
                activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                activityTicketGenerationT1Binding.tvDestStageName.setText("");
                activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

                activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

                aticketid = "";
                calTotalfare();

                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);
                // Unlike the cash path, the issuing buttons are turned back on here even though
                // the destination was cleared.
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

                btnSeniorCiti.setEnabled(true);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));

                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(""+unsync_data);
                // Uploads the NFC rows.
                SyncDatatoServer();
            } else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();
                // Shares the static counter with the cash and repeat print methods.
                SessionManager.paperLackCounter++;
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode "+printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper"," printRespCode:: data "+printRespCode, 0);

                // Repeated paper errors force a logout
                if(SessionManager.paperLackCounter >= 2){
                    // The second paper error logs out, the same as on the cash path.
                    Toast.makeText(this,"Multiple Paper Errors: Safety Logout",Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout "+SessionManager.paperLackCounter,0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                }
                // The helper is closed and reopens on next use.
                etmDatabase.close();
                // Restores the buttons so another attempt can start.
                setButtons();

                Toast.makeText(this, "Paper Lack: \n"+getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();
            } else {
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);


                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);


                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: "+printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed printRespCode","not_printed done :: "+printRespCode, 0);
                etmDatabase.close();

                setButtons();

                Toast.makeText(this, "Response Error 55", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints a repeated ticket and reports the result. On success it resets four count spinners,
     * re-enables issuing and the repeat action, and uploads rows. On paper lack or other codes it
     * logs the failure and restores the repeat action.
     */
    public void printRepeatTicketBitmap22(Bitmap bitmap) {
        Log.e("jarey", "printBitmap2 aaya");
        if (bitmap != null) {
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));

            // Success refreshes collections and uploads.
            if (printRespCode == PrintRespCode.Print_Success) {
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket6 ", last_ticket);
                checkLastTktAvailability();
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success",0 );

                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);

                // Only the half, luggage, senior and full spinners are reset here.
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);

                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                aticketid = "";
                calTotalfare();

                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);
                // Issuing buttons are re-enabled without any destination check.
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);

                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

                activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));

                // The repeat action and cancellable dialogs come back after a successful repeat.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);

                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();

                activityTicketGenerationT1Binding.tvDataUpload.setText(""+unsync_data);
                SyncDatatoServer();
            } else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                // Counts toward the shared two-strike paper logout.
                checkLastTktAvailability();
                SessionManager.paperLackCounter++;
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket7 ", last_ticket);
                Log.e("next_ticket7 ", next_ticket);
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);


                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                // Failed-ticket reason for a repeat that ran out of paper.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper"," errorCode2 :: printRespCode "+printRespCode, 0);
                // Repeated paper errors force a logout
                if(SessionManager.paperLackCounter >= 2){
                    Toast.makeText(this,"Multiple Paper Errors: Safety Logout",Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout "+SessionManager.paperLackCounter,0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                }
                // The helper is closed and reopens on next use.
                etmDatabase.close();

                // The repeat action is restored even when the session was logged out above.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);

                Toast.makeText(this, "Re: " + printRespCode, Toast.LENGTH_SHORT).show();
            } else {
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);


                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket8 ", last_ticket);
                Log.e("next_ticket8 ", next_ticket);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print failed ",0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                // Repeats with no success code are logged under their own reason.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "reprint_no_response","not_printed2 ::  printRespCode "+printRespCode, 0);
                etmDatabase.close();
                // Lets the operator try the repeat again.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);
                Toast.makeText(this, "Response Error222", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks at the ticket number just before the newest one and, if no row for it exists on this
     * waybill, writes a print_failed_manually error row. Newest "W10013" checks "W10012". Numbers
     * ending in "0000", a null number or a number without four trailing digits are skipped.
     */
    public void checkLastTktAvailability(){
        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
        // "0000" has no earlier number to check.
        if (last_ticket == null || last_ticket.endsWith("0000")) {
            return;
        }

        // Regular expression to match the ticket format and extract the numeric part
        Pattern pattern = Pattern.compile("^(.*?)(\\d{4})$");
        // The lazy first group takes everything before the final four digits. "W10013" splits into
        // "W1" and "0013".
        Matcher matcher = pattern.matcher(last_ticket);

        if (matcher.find()) {
            // Extract the base ticket (everything except the last 4 digits)
            String baseTicket = matcher.group(1);
            // Only the last four digits are treated as the counter.
            String numericPart = matcher.group(2);

            try {
                // Convert numeric part to integer and subtract 1
                int ticketNumber = Integer.parseInt(numericPart);
                // "0013" gives 12, which is padded back to "0012".
                int previousTicketNumber = ticketNumber - 1;

                // For "0001" the previous number is 0, which is still checked as "0000".
                if (previousTicketNumber >= 0) {
                    // Recreate the previous ticket by combining baseTicket with the previous number
                    String previousTicket = baseTicket + String.format("%04d", previousTicketNumber);

                    // Check if the previous ticket exists in the database
                    String query = "SELECT COUNT(*) FROM etm_tickets WHERE passenger_tno = ? AND waybill_no = ?";
                    // Uses the readable handle for this single count query.
                    SQLiteDatabase db = etmDatabase.getReadableDatabase();
                    // Parameters are bound, so the ticket text is not spliced into the SQL.
                    Cursor cursor = db.rawQuery(query, new String[]{previousTicket, way_bill_no});

                    // The count row is always present for COUNT(*). The cursor is closed after
                    // reading it.
                    if (cursor != null && cursor.moveToFirst()) {
                        int count = cursor.getInt(0);
                        cursor.close();

                        // A missing previous row means that ticket number was used without a
                        // stored ticket.
                        if (count == 0) {
                            // Previous ticket is missing: log it as a manual print failure
                            etmDatabase.addErrorLog(way_bill_no, previousTicket, "print_failed_manually", 0);
                        }
                    }
                } else {
                    Log.w("TicketCheck", "Ticket number already at minimum: " + last_ticket);
                }
            } catch (NumberFormatException e) {
                Log.e("TicketError", "Invalid numeric part: " + numericPart);
            }
        } else {
            Log.e("TicketError", "Ticket format not recognized: " + last_ticket);
        }
    }

    // triggers when every Interval
    public void startTriggerTask() {

        // initialize the TimerTask's job
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts to the main thread. The database and network calls
                // run there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Skips the sync once the activity is finishing, while the timer itself
                        // keeps firing.
                        if (!TicketGenerationActivityT1BKBeforeCommentsRemoval.this.isFinishing()) {


                            // Sends any dispatch rows that are still unsynced.
                            SyncDispatchDatatoServer();

                        }


                    }
                });
            }
        };

        // schedule the timer, to wake up every 30 seconds
        dispatchTimer.schedule(mTimerTask, 0L, 30000L);

    }

    /**
     * Stops the repeating dispatch task and sets the session flag, so the delayed check in
     * onCreate does not start it again.
     */
    public void stopTask() {
        if (mTimerTask != null) {
            // The flag is written before the cancel, and only when a task exists.
            sessionmanager.createDispatchCheckFlag(true);
            // Cancels only this task. The timer object stays alive but has no scheduled work.
            mTimerTask.cancel();

        }
    }

    /**
     * Sends every unsynced dispatch row of this waybill. When none are left it stops the repeating
     * task.
     */
    public void SyncDispatchDatatoServer() {

        // Each timer tick rereads the unsynced rows, so a row whose reply has not arrived is sent
        // again.
        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);
        // An empty result is the signal to stop the timer.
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
                    int SELECTION_MODE = sync_curs.getInt(sync_curs.getColumnIndex("selection_mode"));

                        // Each row is sent with its own table id, so the reply can mark that row.
                        _DispatchApp(waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, id, TRIP_DIR, SELECTION_MODE);
                } while (sync_curs.moveToNext());
            }
        } else {
            // Nothing left to send: the flag is set and the task is cancelled.
            stopTask();
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }


    }

    /**
     * Sends one dispatch row as query parameters and marks the row 1 when the reply text is
     * exactly "true". Any other reply or an error marks it 0.
     */
    public void _DispatchApp(String waybill, String vehnumber, String dutyNo, String driverNo, String conductorNo, String routeNo, String directionFrom, String directionTo,
                             String tripStartTime, String tripNo, int table_id, String tripDirection, Integer selectionMode) {
        // Base address and method name are joined with the parameters below.
        String base_url = "http://api.transit.example/";
        String serviceMethod = "DispatchBus?";
        // Values are appended without encoding, apart from the space replacement that follows.
        String url = base_url + serviceMethod + "waybill=" + waybill + "&vehnumber=" + vehnumber + "&dutyNo=" + dutyNo + "&driverNo=" + driverNo + "&conductorNo=" + conductorNo + "&routeNo=" + routeNo + "&directionFrom=" + directionFrom +
                "&directionTo=" + directionTo + "&tripStartTime=" + tripStartTime + "&tripNo=" + tripNo + "&routeDirection=" + tripDirection + "&tripMode=" + selectionMode;

        // Only spaces become %20. Other reserved characters in a value pass through unchanged.
        String _url1 = url.replaceAll(" ", "%20");
        Log.d("urls", _url1);
        // The string-response request helper is used because the reply is plain text.
        new VolleyClass(this).volleyJsonStringGetData(_url1, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {

                Log.d("dispatch_res", response);

                // Only the exact text "true" counts as success.
                if (response.equals("true")) {
                    etmDatabase.SyncBusData(table_id, 1);


                } else {
                    // Writing 0 keeps the row in the unsynced set for the next tick.
                    etmDatabase.SyncBusData(table_id, 0);
                }
            }

            @Override
            public void onError(String e, String statusCode) {
                FileLog.d("Dispatch_Bus_API_err_response", statusCode+" "+e);
                Log.d("dispatch_res", e);
                // Network errors also leave the row unsynced.
                etmDatabase.SyncBusData(table_id, 0);

            }
        });
    }

    /**
     * Count of unsynced dispatch rows. onCreate uses it to decide whether to start the timer.
     */
    public int getUnsyncedDispatchData() {
        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);

        // The cursor is left open after reading its count.
        int cnt = sync_curs.getCount();
        return cnt;
    }

    /**
     * Switches the app's default locale and this activity's resources to the given language code.
     */
    private void changeLanguage(String languageCode) {
        Locale locale = new Locale(languageCode);
        // Changing the default locale also affects later SimpleDateFormat instances that use
        // Locale.getDefault.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration applies the new locale to resources looked up after this call.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        if (languageCode.equals("ta"))
            Log.e("lang", "marathi");
        else
            Log.e("lang", "english");
    }

    /**
     * Resets every count, the NFC flag and the destination, disables the spinners, shows the stage
     * lists and re-enables the print, UPI, card and NFC senior buttons. Used after failures and
     * cancellations so that a new ticket can start.
     */
    public void setButtons() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue = "0";
        // The NFC senior button is re-enabled first, before the spinners are reset.
        btnSeniorCiti.setEnabled(true);
        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
        activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
        activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
        activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
        activityTicketGenerationT1Binding.tvDestStageName.setText("");
        activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

        activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

        // The print buttons are usable again even though no destination is set.
        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
        activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
        activityTicketGenerationT1Binding.btnCardpay.setEnabled(true);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);

        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));
    }

    /**
     * Resets the counts, NFC flag and destination and shows the stage lists. It leaves the buttons
     * in whatever state the caller set, so after a rejected print they stay disabled until
     * setStartLoc runs.
     */
    public void setButtons2() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue = "0";
        activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
        activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
        activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);

        activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

        activityTicketGenerationT1Binding.tvDestStageName.setText("");
        activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

        activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
        activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

        // The stage lists come back so a new trip can be picked.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);
    }

    /**
     * Unregisters the battery receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is set at construction, so this check passes and the receiver is
        // always unregistered.
        if (broadcastreceiver != null)
            unregisterReceiver(broadcastreceiver);
    }

    /**
     * Takes over the back key. While the reader is connecting it only warns. During card
     * processing it needs two presses within 2 seconds. Otherwise it starts doneWithCreditSale,
     * which finishes the activity when its task ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Logs.v("MSWIPE_SDK", "onKeyDown  keyCode " + keyCode, true, true);

            // Back is blocked while the reader connection is being set up.
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTING) {

                // The literal 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(this, "please wait connection in process", 1).show();
                return true;
            }

            // while a card is being processed, back must be pressed twice within 2 seconds
            if (isIgnoreBackDevicekeyOnCardProcess() == true) {
                // A second press within 2000 ms of the first stops the card process.
                if (mBackPressed + 2000 > System.currentTimeMillis()) {
                    // After the first call the latch in doneWithCreditSale is set, so later
                    // presses are consumed with no further effect.
                    doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction), Toast.LENGTH_SHORT).show();
                    mBackPressed = System.currentTimeMillis();
                }
            } else {
                // Outside card processing one press is enough.
                doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exposes the flag that selects the two-press back behaviour.
     */
    public boolean isIgnoreBackDevicekeyOnCardProcess() {
        return mIsIgnoreBackDevicekeyOnCardProcess;
    }

    /**
     * Reacts to reader status text from the parent. A timeout restores the form. A waiting message
     * shows a blocking progress dialog. A message with "nfc_card_uid" extracts the card id, stops
     * detection and checks the card online against the last ticket number.
     */
    @Override
    public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {
        Log.e("aTxtStatusMsg", aTxtStatusMsg);

        // Lower-casing makes the timeout and waiting checks ignore case, while the card-id check
        // below matches the original text.
        String msgLower = aTxtStatusMsg.toLowerCase();

        // Timeout dismisses the waiting dialog, which must have been created by an earlier waiting
        // message.
        if (msgLower.contains("timeout")) {
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
            etmDatabase.addErrorLog(way_bill_no, next_ticket, "NFC Timed Out", 0);
            // Assumes the waiting dialog was created by the "waiting for card" branch.
            progressDialog.dismiss();
            setButtons();
            Toast.makeText(this, getString(R.string.nfc_detection_timed_out), Toast.LENGTH_SHORT).show();
        } else if (msgLower.contains("waiting for card")) {
            // A new dialog is created for each waiting message, and progressDialog then refers to
            // the newest one.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waiting_for_nfc_card2));
            progressDialog.setCancelable(false);
            progressDialog.show();
            Toast.makeText(this, getString(R.string.waiting_for_nfc_card), Toast.LENGTH_SHORT).show();
        }


        // The card id message is handled separately from the two status checks above.
        if (aTxtStatusMsg.contains("nfc_card_uid")) {
            // Captures the word characters after the label. "nfc_card_uid: 04A1B2" gives "04A1B2".
            Pattern pattern = Pattern.compile("nfc_card_uid\\s*:?\\s*(\\w+)");
            Matcher matcher = pattern.matcher(aTxtStatusMsg);

            // Both ticket numbers must exist. The card check uses the last one, and failures are
            // logged under the next one.
            String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

            // Without them no cash ticket has been issued yet, so the NFC ticket is refused.
            if (next_ticket != null && last_ticket != null) {
                Log.e("last_ticket902 ", last_ticket);
                Log.e("next_ticket902 ", next_ticket);
                // A message with the label but no id after it is logged as card-not-found.
                if (matcher.find()) {
                    String nfcUID = matcher.group(1); // Group 1 contains the UID
                    Log.e("ParsedUID", "UID Detected: " + nfcUID);

                    // Records the detected card against the next ticket number before the online
                    // check.
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, " new ", nfcUID, 0);

                    // Group 1 always matches at least one word character, so this branch catches
                    // only an id of blank text.
                    if (nfcUID == null || nfcUID.trim().isEmpty()) {
                        etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found: ", aTxtStatusMsg, 0);
                        Toast.makeText(this, getString(R.string.card_no_not_found), Toast.LENGTH_SHORT).show();
                        setButtons();
                    } else {
                        // Detection is stopped with a removal timeout setting before the online
                        // check.
                        Hashtable<String, Object> configuration = new Hashtable<String, Object>();

                        configuration.put("nfcCardRemovalTimeout", "5");
                        // Stops reading before the network call so that the same card is not read
                        // again.
                        stopNfcDetection(configuration);
                        progressDialog.dismiss();
                        // Checks the card online and prints the ticket when the card is accepted.
                        checkMiFareCardStatus(nfcUID, last_ticket);

                    }

                } else {
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found222: ", aTxtStatusMsg, 0);
                    Toast.makeText(this, getString(R.string.card_no_not_found) + "2", Toast.LENGTH_SHORT).show();
                    setButtons();
                }
            } else {
                // Logged with a null ticket number when the next number is missing.
                etmDatabase.addErrorLog(way_bill_no, next_ticket, "Print Cash Ticket First, Status", 0);

                Toast.makeText(this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                setButtons();
            }
        }

    }

    /**
     * Checks a card's status online before printing the NFC ticket. It first stores a payment row
     * under a reference built from the last ticket number and the current time, then posts the
     * card number. Status "1" marks the payment successful and prints with the last four digits,
     * and any other status marks it failed and restores the form.
     */
    private void checkMiFareCardStatus(String card_number, String tkt_no) {

        // Without a network connection only the no-internet dialog appears.
        if (NetworkUtils.isNetworkAvailable(this)) {

            // A blocking dialog covers the screen until the reply or error arrives.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait) + "\n" + getString(R.string.checking_card_status));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The request body carries only the card number.
            JSONObject params = new JSONObject();
            try {
                params.put("cardno", card_number);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stage names are stored with the payment row.
            String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
            String currentTime = sdf.format(new Date());
            // Ticket "W10012" checked at 14:30:05 gives reference "W10012143005".
            String ticketWithTime = tkt_no + currentTime;

            Log.e("ticketWithTime", ticketWithTime);

            // Kept in a field so that the response handler updates the same payment row.
            referenceId = ticketWithTime;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = dateFormat.format(new Date());
            Log.e("currentDate", currentDate);

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateTimeFormat.format(new Date());
            Log.e("currentDateTime", currentDateTime);

            // Payment row is stored before the request, so a lost reply still leaves a record with
            // the request body.
            etmDatabase.savePaymentData(this, ticketWithTime, way_bill_no, tkt_no, "0.0", t_source, t_dest,
                    "NFC", "", "", currentDate, "", "", "", "", "", card_number, "", "", "", "", "", "", "", params.toString(), currentDateTime, "1", "0", "0", "", "", "", "", "0", "0");


            // Copied to a local so the listener can refer to the request time.
            String currentDateTime1 = currentDateTime;

            // Reply fields "status" and "status_description" must both be present, or the JSON
            // catch restores the form.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://cards.transit.example/CMaster/fetchstsby_cardno", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Read before anything else, so a missing field skips every update
                                // below.
                                String statusDescription = response.getString("status_description");
                                String status = response.getString("status");

                                Log.e("Server Response", "Status: " + status + ", Description: " + statusDescription);

                                // Ticket numbers are re-read when the reply arrives, for the log
                                // rows.
                                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

                                Log.e("last_ticket903 ", last_ticket);
                                Log.e("next_ticket903 ", next_ticket);

                                // The card status is logged in both the error log and the card
                                // log.
                                etmDatabase.addErrorLog(way_bill_no, "Card Status", "Status: " + status + ", Description: " + statusDescription + ", Tkt: " + next_ticket, 0);
                                etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card Status", "Status: " + status + ", Description: " + statusDescription, 0);

                                // The check dialog closes before the ticket prints.
                                progressDialog.dismiss();

                                // Only the text "1" counts as an accepted card.
                                if ("1".equals(status)) {
                                    // Marks the payment row successful with the raw reply.
                                    etmDatabase.updatePaymentData(referenceId, "", "", "", "", "", "", "", card_number, "", "", "true", "", "", response.toString(),
                                            currentDateTime1, "1", "0", "", "", "print_success", "", "0");

                                    // Keeps the last four characters. A number shorter than four
                                    // is kept whole.
                                    String maskedCard = card_number;
                                    if (card_number != null && card_number.length() >= 4) {
                                        maskedCard = maskedCard.substring(card_number.length() - 4);
                                    }
                                    Log.e("lastFour", maskedCard);
                                    // Prints the NFC ticket with the masked card number on its
                                    // card line.
                                    printCardTapTicket(maskedCard);

                                } else {
                                    // Marks the payment row failed with the status and
                                    // description.
                                    etmDatabase.updatePaymentData(referenceId, "", "", "", "", "", "", "", card_number, "", "", "false", "", status + " :: " + statusDescription, response.toString(),
                                            currentDateTime1, "1", "0", "", "", "failed", "", "0");

                                    setButtons();

                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, statusDescription, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // A malformed reply leaves the payment row as first saved.
                                progressDialog.dismiss();
                                Log.e("Error", "JSON Parsing error: " + e.getMessage());
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getString(R.string.something_went_wrong_in_data_parsing), Toast.LENGTH_SHORT).show();
                                setButtons();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors restore the form and leave the payment row
                            // unchanged.
                            progressDialog.dismiss();
                            Log.e("Server Error Response", String.valueOf(error));
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getString(R.string.error_checking_card_status), Toast.LENGTH_SHORT).show();
                            setButtons();
                        }
                    });

            // A new request queue is created for each card check.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonRequest);
        } else {
            NetworkUtils.showNoInternetDialog(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
        }
    }

    /**
     * When airplane mode is on and a waybill is known, logs three error rows, ends the session and
     * closes the screen. With no waybill or no session manager it only warns.
     */
    private void updateAirplaneUI(boolean isAirplaneModeOn) {
        if (isAirplaneModeOn) {
            Log.e("NETWORK", "Airplane Mode is ENABLED");
            // sessionmanager may still be null if this runs before initComponents has created it.
            if (sessionmanager != null) {
                // A blank waybill means there is nothing to attach the log rows to, so the logout
                // is skipped.
                if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
                    Log.e("way_bill_no", way_bill_no);
                    etmDatabase.addErrorLog(
                            way_bill_no,
                            "AirplaneMode",
                            "Airplane Mode is ENABLED ",
                            0
                    );
                    etmDatabase.addErrorLog(
                            way_bill_no,
                            "AirplaneMode",
                            "safety_logout ",
                            0
                    );
                    etmDatabase.addErrorLog(
                            way_bill_no,
                            "AirplaneMode",
                            " --- ",
                            0
                    );
                    // The logout order is: set the login flag false, log out, then finish.
                    Toast.makeText(this, "✈️ Airplane Mode ON: Safety Logout", Toast.LENGTH_LONG).show();
                    // Marks the login session false before the logout call.
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                } else {
                    Log.e("way_bill_no", "Waybill is null or empty");
                    Toast.makeText(this, "✈️ Airplane Mode ON: Waybill is null", Toast.LENGTH_LONG).show();
                }

            } else {
                // Warns only, because without a session manager the logout cannot run.
                Toast.makeText(this, "✈️ Airplane Mode ON: Please turn it OFF. 333", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("NETWORK", "Airplane Mode is DISABLED");
        }
    }

    /**
     * Registers the airplane receiver and applies the current airplane state at once, so a change
     * made while paused is caught. It then tries to recover any pending ticket.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "getCalled");
        try {
            // The receiver is created once and reused across resumes.
            if (airplaneReceiver == null) {
                initAirplaneReceiver();
            }
            // This action string is the system broadcast for airplane mode changes.
            registerReceiver(airplaneReceiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
            // Reads the global setting directly, so the state is known even before any broadcast
            // arrives.
            boolean currentState = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            // May log out and finish right away when airplane mode is already on.
            updateAirplaneUI(currentState);

        } catch (Exception e) {
            Log.e("onResume", "Airplane Mode Init Error: " + e.getMessage());
        }
        // A ticket left pending by an interrupted print is checked and, if needed, re-inserted on
        // each resume.
        if (sessionmanager.hasPendingTicket()) {
            checkAndRecoverSessionTicket();
        }
    }

    /**
     * Unregisters the airplane receiver, so it is active only while the screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The receiver may already be unregistered, so the call sits in a try block.
        if (airplaneReceiver != null) {
            try {
                // Paired with the registration in onResume.
                unregisterReceiver(airplaneReceiver);
                Log.e("onPause", "unregisterReceiver: Airplane TGAT1");
            } catch (Exception e) {
                Log.e("onPause", "Unregister error TGAT1: " + e.getMessage());
            }
        }
    }

    /**
     * Issues the NFC ticket after the card is accepted. It checks the battery and any pending
     * ticket, copies the fares and counts into the mirrors, validates the trip, builds the ticket
     * number, stores the pending data with fare type 8, saves the NFC rows and prints. respTLV
     * carries the card digits printed on the ticket.
     */
    public void printCardTapTicket(String respTLV) {
        // Same 5 percent battery threshold as the other print paths.
        if (battery_level >= 5) {

            // An unresolved pending ticket blocks this one and restores nothing.
            if (sessionmanager.hasPendingTicket()) {
                boolean recovered = checkAndRecoverSessionTicketSynchronous();

                if (!recovered) {
                    Toast.makeText(
                            this,
                            "Please try again...",
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }
            }


            // Time of issue for the mirror fields.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
            mformattedDate = df.format(c.getTime());
            // The mirrors must be filled before the number generation and printing below read
            // them.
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
            String selectedSeniorValue = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
            String selectedHandicapValue = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
            String selectedReporterValue = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();
            // The three nested checks match the single combined check in the cash path.
            if (!activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("") && !activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("०.०")) {
                if (!activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("") && !activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("")) {
                    if (!activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())) {
                        // A zero total passes when any free category or the NFC flag is set.
                        if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0") && selectedSeniorValue.equals("0")
                                && selectedHandicapValue.equals("0") && selectedReporterValue.equals("0") && selectedSpinnerBtnValue.equals("0")) {
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The stage lists are hidden while the NFC ticket is issued.
                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                            recyclerView1.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Buttons stay disabled until the print result re-enables them.
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                        // With no full or luggage count the NFC flag decides the denomination
                        // type; with the flag set the lookup is "0" with type 3.
                        if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) {
                            if (activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) {
                                // The NFC senior flag picks the type-3 lookup used for free
                                // tickets.
                                if (!selectedSpinnerBtnValue.equals("0")) {
                                    activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                                } else {
                                    String half_ticket = activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString();
                                    activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(half_ticket, "0"));
                                }

                            } else {
                                String full_ticket = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(full_ticket, "1"));
                            }

                        }
                        // Counts are parsed from item text, as in the cash path.
                        int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                        int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                        int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                        int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());

                        // The NFC count is 1 after a successful card check.
                        int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
                        int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                        int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                        int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
                        int t_count = f_count + h_count + l_count + s_count + ladies_count + handicap_count + reporter_count + nfc_btn_count;
                        int fareType;
                        // Passenger breakdown stored with the pending ticket.
                        String description2 = ("adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + ", nfc_sr-" + nfc_btn_count);
                        etmDatabase.addErrorLog(
                                way_bill_no,
                                "Print_Button_Clicked",
                                "Passenger Count:-" + t_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(),
                                0
                        );

                        // Advances and persists the index after the number is built, as on the
                        // cash path.
                        key_ticket_index++;
                        key_ticket_index1++;
                        sessionmanager.createTicketIndex(key_ticket_index);
                        sessionmanager.createTicketIndex1(key_ticket_index1);

                        // Fare type 8 is stored with the pending data so that recovery knows the
                        // category.
                        fareType = 8;
                        Log.e("jarey", "priniting ko single ticket");
                        double m_adult_fare = 0;
                        double m_child_farre = 0;
                        double m_lugg_fare = 0;
                        double m_ladies_fare = 0;
                        double toatal_fare = 0;
                        double total_actual_fare = 0;

                        // Stage ids and names from the screen, saved in the pending data for
                        // recovery.
                        String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                        String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                        String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                        String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                        String iserchange = String.valueOf(isRoutechange);
                        String trip_count = String.valueOf(trip_index);
                        if (vehicle_no.isEmpty()) {
                            vehicle_no = "sb";
                        }
                        String half_fare = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
                        String full_fare = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
                        // Line totals are computed the same way as on the cash path, for the
                        // pending data only.
                        if (!half_fare.equals("") || !full_fare.equals("")) {
                            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                            double q_adult = (double) (activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition());
                            double q_child = (double) (activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition());
                            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                            m_adult_fare = adult_fare * q_adult;
                            m_child_farre = child_fare * q_child;
                            m_lugg_fare = lugg_fare * q_lug;
                            m_ladies_fare = ladies_fare * q_ladies;
                            toatal_fare = (m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare);
                            total_actual_fare = t_count * adult_fare;
                        }
                        // The pending data carries the NFC count, fare type 8 and "3" as its last
                        // value before the unique id. This lets recovery rebuild the NFC rows.
                        sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction,
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count), t_sourceid,
                                t_source, t_destid, t_dest, activityTicketGenerationT1Binding.tvFullFare.getText().toString(),
                                activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), String.valueOf(f_count), String.valueOf(m_adult_fare),
                                String.valueOf(h_count), String.valueOf(m_child_farre), String.valueOf(ladies_count), String.valueOf(m_ladies_fare),
                                String.valueOf(reporter_count), "0", String.valueOf(s_count), "0", String.valueOf(l_count), String.valueOf(m_lugg_fare),
                                String.valueOf(handicap_count), "0", String.valueOf(fareType), String.valueOf(nfc_btn_count), "0", description2,
                                String.valueOf(total_actual_fare), String.valueOf(toatal_fare), "0", "",
                                "0", "3", my_TUniqueId);

                        // print_nfc_details returns nothing, so printing goes ahead without a save
                        // result.
                        print_nfc_details();

                        // Prints with the masked card digits on the card line.
                        printNFCTicketXMLBitmap(respTLV);

                    } else {
                        // Source and destination stage numbers are the same.
                        Toast.makeText(this, "Invalid trip", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "Invalid trip", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(this, "Invalid trip", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Low-battery dialog, as on the other print paths.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Battery Alert " + battery_level + "%");
            builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
            builder.setIcon(android.R.drawable.ic_dialog_alert); // Optional: set an alert icon

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss(); // Dismiss the dialog
                }
            });
            builder.show(); // Display the AlertDialog
        }
    }

    /**
     * Starts the cleanup task once per activity instance. Any earlier unfinished task is
     * cancelled, the requested type is recorded, and EMVProcessTask waits briefly and then
     * finishes the activity for the closing types.
     */
    public void doneWithCreditSale(TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE processTaskType) {
        Logs.v("MSWIPE_SDK", "doneWithCreditSale  processTaskType " + processTaskType, true, true);
        // The latch is never reset in this class, so only the first call starts a task.
        if (!onDoneWithCreditSaleCalled) {
            // Cancelling an unfinished task runs its onCancelled, which can finish the activity
            // before the new task starts.
            if (mEMVProcessTask != null && mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED) {
                mEMVProcessTask.cancel(true);
            }
            // The type is set before execute, so the new task reads it in doInBackground.
            mEMVPPROCESSTASTTYPE = processTaskType;
            mEMVProcessTask = new TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVProcessTask();
            mEMVProcessTask.execute();
            // Latched after the task starts.
            onDoneWithCreditSaleCalled = true;
        }
    }

    /**
     * Short delay before acting on the recorded cleanup type. Both completion callbacks finish the
     * activity for BACK_BUTTON, STOP_BLUETOOTH and SHOW_SIGNATURE, and then reset the type to
     * NO_TASK.
     */
    class EMVProcessTask extends AsyncTask<Void, Integer, Void> {

        /**
         * A cancelled task applies the same closing rules as a completed one.
         */
        protected void onCancelled() {
            Logs.v("MSWIPE_SDK", "onCancelled mEMVPPROCESSTASTTYPE " + TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE, true, true);
            // These branches match onPostExecute, so cancelling does not keep the activity open.
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
            } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE != TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {
                if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                }
            }

            // Resets the type after the decision, so a later task starts clean.
            TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE = TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.NO_TASK;
        }

        /**
         * Sleeps in 500 ms steps and checks for cancellation between steps.
         */
        protected Void doInBackground(Void... params) {
            // Default 4 steps is 2 seconds, STOP_BLUETOOTH uses 2 steps or 1 second, and no paired
            // reader means no wait.
            int isec = 4;
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                isec = 2;
            }
            // No paired reader means there is nothing to wait for.
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.getWisePadConnectionState() == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
                isec = 0;
            }
            int i = 0;
            // Both operands are evaluated on each pass, and the loop ends on cancel or when the
            // step count is reached.
            while (!this.isCancelled() & i < isec) {
                try {
                    // An interrupted sleep is ignored, and the loop counts the step anyway.
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
                ++i;
            }
            // Logged before onPostExecute runs on the main thread.
            Logs.v("MSWIPE_SDK", "EmvOnlinePorcessTask  end doInBackground", true, true);
            return null;
        }

        /**
         * Runs on the main thread after the wait and applies the closing rules.
         */
        protected void onPostExecute(Void result) {
            Logs.v("MSWIPE_SDK", "onPostExecute mEMVPPROCESSTASTTYPE " + TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE, true, true);
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
            } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE != TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {
                if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                }
            }

            // Resets the type so a later task starts with NO_TASK.
            TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE = TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.NO_TASK;
        }
    }

    // Rethrows a checked failure of print_details unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        // The cast is erased at runtime, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) t;
    }
}
