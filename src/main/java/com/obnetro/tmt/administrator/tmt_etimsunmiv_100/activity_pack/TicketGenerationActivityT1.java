package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.BatteryManager;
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
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.Print;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.MasterPayment;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper.BQRResponseDataJsonHelper;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper.CardSaleResponseHelper;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ScanQRActivity;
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

public class TicketGenerationActivityT1 extends MSWisepadView
        implements View.OnClickListener {

    private final int REQUEST_CODE_INITIALIZE = 10001;
    private final int REQUEST_CODE_PREPARE = 10002;
    /**
     * 10004 + 1 gives 10005, so the sale request code stays clear of 10004 and of every other code
     * used by this activity.
     */
    private final int REQUEST_CODE_SALE_TXN = 10004 + 1;
    public static final int MS_CARDSALE_ACTIVITY_REQUEST_CODE = 1003;
    /**
     * 10016 + 1 gives 10017, one above REQUEST_CODE_PAY, so UPI and pay results come back under
     * separate codes.
     */
    private final int REQUEST_CODE_UPI = 10016 + 1;
    private final int REQUEST_CODE_PAY = 10016;
    public  boolean onDoneWithCreditSaleCalled                        = false;
    public  boolean mIsIgnoreBackDevicekeyOnCardProcess                = false;
    public  EMVProcessTask mEMVProcessTask = null;
    public  EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
    public  enum EMVPPROCESSTASTTYPE { NO_TASK, STOP_BLUETOOTH, BACK_BUTTON,ONLINE_SUBMIT,SHOW_SIGNATURE} ;
    private long mBackPressed = 0L;



    private String my_TUniqueId;
    private static final String MS_CARDSALE_ACTIVITY_INTENT_ACTION = "mswipe.wisepad.sdk.CardSaleAction";
    private String referenceId = "";
    private String selectedSpinnerBtnValue = "0";
    private String PayMode;
    int deviceStatus;
    int battery_level;
    boolean isRoutechange;
    private int unsync_data;

    private static final int REQUEST_DEVICEINFO_ACTIVITY = 101;

    private static final int REQUEST_CODE_MASTERPAY_ACTIVITY = 750;

    private int ticket_index;
    private int trip_index;
    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;
    private int ukey_ticket_index = 0;

    private SessionManager sessionmanager;
    /**
     * Location updates are requested every 10 s; FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS below
     * caps delivery at one per 5 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    String Tic_den_no, Order_by, Tic_type, Fare_type,
            Un_used, Is_active, Tic_order, ac_fare,
            Fare_stepnumber, Adult_fare, Faremaster_Id, Child_fare, Tic_Den_Des, Tic_amt;
    String adul_fare_ltd, child_fare_ltd;
    private TicketDatabase ticketDatabase;

    private ArrayList<RouteStageData> vehicleRtoDatas = new ArrayList<>();
    private RouteStageAdapter busNumberAdapter;
    private SourceStageAdapter sourceStageAdapter;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;

    private String route_no;
    private String vehicle_no;

    IntentFilter intentfilter;
    AlertDialog.Builder confirmation_dg,nfc_confirmation_dg;
    String v_no = "";

    private String depot_id;
    private String depot_name;
    private String route_direction;
    private String source_id;

    private String order_by;
    private String emp_code;

    private String device_id;
    private String conductor_code;
    private String bus_type;
    private String denom_id;
    private String way_bill_no;
    private String route_no2;
    private String fare_denom_id;
    private String source_val;
    private String dest_val;
    private String current_stage;
    private int abs_cal_stage_no;
    private int cal_stage_no;
    private String full_collection;
    private String half_collection;
    private String ladies_collection;
    private String handicap_collection;
    private String lugg_collection;
    private String full_collection2;
    private String half_collection2;
    private String ladies_collection2;
    private String handicap_collection2;
    private String lugg_collection2;
    private int fare_value;
    private int total_fare;
    private int total_ticket;
    private int actual_fare = 0;
    private String way_tic_issue_id;
    private String way_tic_issue_detail;
    private String way_detail_id;
    private String duty;
    private String device_sno;
    private String duty_last;
    private String trip_direction;
    private String trip_name;
    private String tic_den_des;
    private String tic_den_no;
    private String tic_type;
    private String tray;
    private String tkt_denom;
    private String tkt_start_no;
    private String tkt_end_no;
    private String tkt_no;
    private String formattedDate;
    private String mformattedDate;
    private String mdate;
    private String tkt_end_sr;
    private String duty_no;
    private String senior_collection2;
    private String senior_collection;
    private double total_collection;
    private String aticketid;
    private String nfc_senior_collection;
    private String nfc_senior_collection2;
    private String reporter_collection;
    private String reporter_collection2;
    private ArrayList<SourceStages> stages = new ArrayList<>();
    private ArrayList<SourceStages> dest = new ArrayList<>();
    private TextView current_tkt_no;
    private Button btnSeniorCiti;
    private double online_collection;

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private TextView tv_source_stage_name, tv_dest_stage_name, tv_dest_stage_no, tv_source_stage_no;
    private ProgressDialog progressDialog;
    private GradientDrawable bgDrawable;


    final Handler handler = new Handler();
    Timer dispatchTimer = new Timer();
    TimerTask mTimerTask;
    private double m_adult_fare;
    private double m_child_farre;
    private double m_ladies_fare;
    private double m_lugg_fare;
    private double m_senior_fare;
    private boolean set_btn = false;
    private ETMDatabase etmDatabase;
    private String languageCode;
    private FloatingActionMenu fam;
    private View overlay;
    private int print_tag;
    private Boolean mRequestingLocationUpdates;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;


    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            5000;

    private GPSTracker gpsTracker;

    private BroadcastReceiver broadcastreceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The status is -1 when the intent carries no EXTRA_STATUS. This receiver also gets
            // the wifi supplicant action, which carries no battery extras.
            deviceStatus= intent.getIntExtra(BatteryManager.EXTRA_STATUS,-1);
            // Level and scale both default to -1 when the intent lacks them, so only the battery
            // action sets the level.
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);

            // This is a percentage truncated by the int cast. For example, level 45 and scale 100
            // give 45, and level 2 and scale 3 give 66.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                battery_level=(int)(((float)level / (float)scale) * 100.0f);
            }

        }
    };
    private FrameLayout frameCash;
    private BroadcastReceiver airplaneReceiver;

    EPrinterInterface printerInterface;

    /**
     * Only builds the receiver. Nothing here registers it.
     */
    private void initAirplaneReceiver() {
        airplaneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing setting reads as 0, which counts as airplane mode off.
                boolean isAirplaneModeOn = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

                updateAirplaneUI(isAirplaneModeOn);
            }
        };
    }

    private LocationSettingsRequest mLocationSettingsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new screen starts with no pending EMV task, whatever state super.onCreate left
        // behind.
        mEMVPPROCESSTASTTYPE       = EMVPPROCESSTASTTYPE.NO_TASK;

        intentfilter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        intentfilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // right away. That can happen before the layout is set, which is fine because the receiver
        // only writes fields.
        registerReceiver(broadcastreceiver, intentfilter);

        // The binding must set the content view before the findViewById calls below, or they
        // return null.
        activityTicketGenerationT1Binding = DataBindingUtil.setContentView(this, R.layout.activity_ticket_generation_t1);
        tv_source_stage_name = findViewById(R.id.tv_source_stage_name);
        tv_dest_stage_name = findViewById(R.id.tv_dest_stage_name);
        tv_source_stage_no = findViewById(R.id.tv_source_stage_name_no);
        tv_dest_stage_no = findViewById(R.id.tv_dest_stage_name_no);
        current_tkt_no = findViewById(R.id.tv_tkt_no);
        btnSeniorCiti = findViewById(R.id.btn_seniorCiti);

        Print.init(this);

        fam = findViewById(R.id.multiple_actions);
        overlay = findViewById(R.id.overlay);
        // The overlay is visible only while the floating menu is open.
        fam.setOnMenuToggleListener(opened -> {
            if (opened) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
        });

        // Tapping the overlay closes the menu with animation, which also hides the overlay again
        // through the toggle listener.
        overlay.setOnClickListener(v -> fam.close(true));

        System.out.println("MR750: Calling from TicketGenerationActivityT1");

        // This must run before changeLanguage. Nothing else shown assigns languageCode, so without
        // it the call would receive null.
        initComponents();

        changeLanguage(languageCode);

        activityTicketGenerationT1Binding.ivChangeDirection.setOnClickListener(this);
        activityTicketGenerationT1Binding.ivScanQr.setOnClickListener(this);
        activityTicketGenerationT1Binding.btnMoveUp.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionChangeRoute.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionCloseDuty.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionViewCollection.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionViewTicket.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionPrintStages.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionRepeatLastTicket.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionConductorDash1.setOnClickListener(this);

        // The personal-cash listener is attached only while set_btn is false. Its field value is
        // false, and nothing shown sets it before this line.
        if (!set_btn)
            activityTicketGenerationT1Binding.actionPersonalCash.setOnClickListener(this);

        // After 30 seconds, start the sync task if unsynced dispatch data remains
        Handler handler = new Handler();
        // This local handler hides the field of the same name. It is created on the main thread,
        // so the runnable runs on the UI thread. sessionmanager must already be set when it fires.
        handler.postDelayed(new Runnable() {
            public void run() {
                // The sync task is skipped entirely once the session's dispatch check flag is set.
                // Otherwise it starts only if at least one unsynced dispatch record exists.
                if (!sessionmanager.getDispatchCheckFlag()) {
                    if (getUnsyncedDispatchData() > 0) {
                        startTriggerTask();
                    }

                }
            }
        }, 30 * 1000);
    }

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
                                    String description2 = "adult-" + f_count + ", ladies-" + ladies_count+ ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count  + ", luggage-" + l_count + "nfc_sr-" + nfc_btn_count;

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
                                            // false, nothing is printed, the index written above
                                            // stays as it is and the pending data is cleared.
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
                                                // ticket was cancelled, so it is not recovered.
                                                sessionmanager.clearPendingTicket();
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

                activityTicketGenerationT1Binding.btnCardpay.setOnClickListener(v -> {
                    // Opens the SDK's settings, where the sale screen reads the merchant's session.
                    AppSharedPreferences sharedPreferences = AppSharedPreferences.getAppSharedPreferencesInstance(getApplicationContext());
                    MSWisepadController.getSharedMSWisepadController(getApplicationContext(), sharedPreferences.getGatewayEnvironment(), sharedPreferences.getNetworkSource(), null);
                    Intent intent = new Intent(MS_CARDSALE_ACTIVITY_INTENT_ACTION);
                    intent.putExtra("amount", activityTicketGenerationT1Binding.tvTotalFare.getText().toString());
                    startActivityForResult(intent, MS_CARDSALE_ACTIVITY_REQUEST_CODE);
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
                                        String description2 = "adult-" + f_count + ", ladies-" + ladies_count+ ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count  + ", luggage-" + l_count + "nfc_sr-" + nfc_btn_count;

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
                                                // argument, and the two calls must be kept in step.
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

                                                // As in the cash path, printing runs only when
                                                // print_details reports that the ticket was stored.
                                                boolean success = print_details();
                                                Log.e("Cash_ticket", "boolean: " + success);

                                                if (success) {
                                                    printTicketXMLBitmap22();
                                                } else {
                                                    sessionmanager.clearPendingTicket();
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

    /**
     * Each server call reports its outcome through these methods. Volley delivers them on the main
     * thread, so they may touch dialogs and views.
     */
    interface ServerResponseCallback {
        void onSuccess(JSONObject response);

        void onFailure(String error);
    }

    /**
     * Every string argument is trimmed, so a null one throws. That exception, like any other here,
     * is only printed by the outer catch.
     */
    private void payTicket(String mode, String amount, String tkt_no, String way_bill_no, String source , String destination ,String tkt_info) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.payment_processing_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        System.out.println("MR750:: Mode: " + mode + " amount: " + amount + " tkt_no: " + tkt_no);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        // The reference is the ticket number followed by the clock time, e.g. ticket "1042" at
        // 14:05:09 gives "1042140509". The date is not part of it; it is sent separately as
        // "date".
        String ticketWithTime = tkt_no + currentTime;
        Log.e("ticketWithTime", ticketWithTime);

        referenceId = ticketWithTime;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
        Log.e("currentDate", currentDate);


        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateTime = dateTimeFormat.format(new Date());
        Log.e("currentDateTime", currentDateTime);


        try {
            final JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("amount", amount.trim());
            jsonRequest.put("Reciept", referenceId.trim());
            jsonRequest.put("tktNo", tkt_no.trim());
            jsonRequest.put("source", source.trim());
            jsonRequest.put("destination", destination.trim());
            jsonRequest.put("tkt_info", tkt_info.trim());

            // Only UPI is handled. For any other mode nothing is saved locally or sent to the
            // server.
            if ("UPI".equals(mode)) {
                jsonRequest.put("mode", mode);
                Log.e("jsonRequest.toString()", jsonRequest.toString());

                // The local row is written before the server call, so a record exists whatever the
                // server answers. Its sync status is set to 1 only in onSuccess.
                etmDatabase.savePaymentData(this, ticketWithTime, way_bill_no, tkt_no, amount, source, destination, mode, "", "", currentDate, "", "", "", "", "", "", "", "", "", "", "", "", "", jsonRequest.toString(), currentDateTime, "1", "0", "0", "", "", "", "", "0", "0");

                // Unlike jsonRequest, these fields are put untrimmed. The server copy and
                // "request_full" can therefore differ in surrounding spaces.
                JSONObject serverPayload = new JSONObject();
                try {
                    serverPayload.put("reference_id", ticketWithTime);
                    serverPayload.put("waybill", way_bill_no);
                    serverPayload.put("tkt_no", tkt_no);
                    serverPayload.put("tkt_amount", amount);
                    serverPayload.put("source", source);
                    serverPayload.put("destination", destination);
                    serverPayload.put("pay_mode", mode);
                    serverPayload.put("transaction_flag", "0");
                    serverPayload.put("date", currentDate);
                    serverPayload.put("request_full", jsonRequest.toString());
                    serverPayload.put("request_time", currentDateTime);
                    serverPayload.put("request_flag", "1");
                    serverPayload.put("mdr", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                savePaymentDataOnServer(serverPayload, new ServerResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The row is marked synced before the payment screen opens, so the sync
                        // status reflects the insert request only, not the payment outcome.
                        etmDatabase.updateSyncPaymentDataStatus(ticketWithTime, 1);
                        try {
                            // doUPIPay reads only keys that were put into jsonRequest above.
                            doUPIPay(jsonRequest);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e("Server UPI Payment Request Error", error);

                        // A failed server insert ends the attempt: no payment screen is opened,
                        // and the ticket is written to the error and failed-ticket logs.
                        checkLastTktAvailability();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                        Log.e("last_ticket81 ", String.valueOf(last_ticket));
                        Log.e("next_ticket82 ", String.valueOf(next_ticket));
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "upi_server_request_failed", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "error " + error, 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "upi_server_request_failed", " done error :: " + error, 0);
                        etmDatabase.close();
                        setButtons();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intent extra names must match what the receiving screen reads, including the spelling
     * "Reciept". Request code 750 identifies this launch when the activity result comes back.
     */
    private void doUPIPay(JSONObject jsonRequest) throws JSONException {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, MasterPayment.class);
            intent.putExtra("amount", jsonRequest.getString("amount"));
            intent.putExtra("tktNo", jsonRequest.getString("tktNo"));
            intent.putExtra("Reciept", jsonRequest.getString("Reciept"));
            intent.putExtra("tktInfo", jsonRequest.getString("tkt_info"));

            startActivityForResult(intent, REQUEST_CODE_MASTERPAY_ACTIVITY);
        }
        else
        {
            NetworkUtils.showNoInternetDialog(this);
        }
    }

    private void savePaymentDataOnServer(JSONObject jsonRequest, ServerResponseCallback callback) {
        Log.e("savePaymentDataOnServer", jsonRequest.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.fares.example/InsertPaymentMaster",
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An exception thrown inside callback.onSuccess, including the
                        // RuntimeException from doUPIPay, is caught here and then also reported to
                        // onFailure. So one response can reach both callbacks.
                        try {
                            // Only an explicit status of 0 counts as success. A missing status
                            // defaults to -1 and is treated as failure.
                            int status = response.optInt("status", -1);
                            String result = response.optString("result", "");

                            if (status == 0) {
                                Log.e("Server Response", "Success: " + result);
                                callback.onSuccess(response);
                            } else {
                                // An empty "result" is replaced with a fixed text so the failure
                                // logs always carry a message. The update call below passes an
                                // empty result through unchanged.
                                String errorMsg = result.isEmpty() ? "Unknown error" : result;
                                Log.e("Server Response", "Failure: " + errorMsg);
                                callback.onFailure(errorMsg);
                            }
                        } catch (Exception e) {
                            Log.e("Server Response Error", "Error while parsing response: " + e.getMessage());
                            callback.onFailure("Error while parsing response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errMsg;
                        // The message source is chosen in this order: HTTP status code when a
                        // response arrived, then the exception message, then a fixed text.
                        if (error.networkResponse != null) {
                            errMsg = "HTTP " + error.networkResponse.statusCode;
                        } else if (error.getMessage() != null) {
                            errMsg = error.getMessage();
                        } else {
                            errMsg = "Unknown error occurred during payment request";
                        }
                        Log.e("Server Error444", errMsg);
                        callback.onFailure(errMsg);
                    }
                });
        // Timeout is 30 seconds with zero retries, so Volley never resends this POST. One call
        // makes at most one request. A timeout is still reported as failure even if the server
        // stored the row.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Each call creates its own request queue.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    private void updatePaymentDataOnServer(JSONObject jsonRequest, ServerResponseCallback callback) {
        Log.e("updatePaymentDataOnServer", jsonRequest.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.fares.example/UpdatePaymentMaster",
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int status = response.optInt("status", -1);
                            String result = response.optString("result", "");
                            if (status == 0) {
                                Log.e("Server Response", "Success: " + result);
                                callback.onSuccess(response);
                            } else {
                                Log.e("Server Response", "Failure: " + result);
                                callback.onFailure(result);
                            }

                        } catch (Exception e) {
                            Log.e("Error", "Error while parsing response: " + e.getMessage());
                            callback.onFailure("Error while parsing response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyError.getMessage() can be null, so onFailure may receive null.
                        // Callers concatenate it, which yields the text "null" in logs and error
                        // rows.
                        callback.onFailure(error.getMessage());
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    /**
     * The dialog cannot be cancelled, so every failed payment goes through the OK handler. That
     * handler logs the failure, updates the row locally and on the server, and resets the buttons.
     */
    private void MswipeshowPaymentFailedDialog(String errorMessage, String errorCode, String response, String status, String referenceID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment Failed")
                .setMessage("Error: " + errorMessage + "\nPlease try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog = new ProgressDialog(TicketGenerationActivityT1.this);
                        progressDialog.setMessage(getString(R.string.payment_status_updating));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Here the last and next ticket numbers are read before
                        // checkLastTktAvailability runs. The UPI server-failure path runs it
                        // first.
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

                        Log.e("last_ticket71 ", String.valueOf(last_ticket));
                        Log.e("next_ticket71 ", String.valueOf(next_ticket));

                        checkLastTktAvailability();
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "payment_failed", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, errorCode + " :: " + errorMessage, 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "payment_failed", " errorCode:: " + errorCode + " event " + errorMessage, 0);

                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        String currentDateTime = dateTimeFormat.format(new Date());

                        // The local row is updated before the server call, so the failure details
                        // persist even if the server update fails.
                        etmDatabase.updatePaymentData(referenceID, "", "", "", "", "", "", "", "", "", "", status, "", errorCode + " :: " + errorMessage, response, currentDateTime, "1", "0", "", "", "", "", "0");

                        JSONObject serverPayload = new JSONObject();
                        try {
                            serverPayload.put("reference_id", referenceID);
                            serverPayload.put("device_serialNo", "");
                            serverPayload.put("terminal_id", "");
                            serverPayload.put("txn_id", "");
                            serverPayload.put("txn_amount", "");
                            serverPayload.put("txn_rrNumber", "");
                            serverPayload.put("txn_time", "");
                            serverPayload.put("upi", "");
                            serverPayload.put("card", "");
                            serverPayload.put("print_details", "");
                            serverPayload.put("txn_type_description", "");
                            serverPayload.put("status", status);
                            serverPayload.put("error", errorCode + " :: " + errorMessage);
                            serverPayload.put("response_full", response);
                            serverPayload.put("response_time", currentDateTime);
                            serverPayload.put("transaction_flag", "1");
                            serverPayload.put("print_status", "failed");
                            serverPayload.put("print_error", "");
                            serverPayload.put("service_fee", "");
                            serverPayload.put("charges", "");
                            serverPayload.put("comment", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        updatePaymentDataOnServer(serverPayload, new ServerResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.e("Payment Failed Server Response", "Payment Response Update successful on server.");
                                // The row is marked synced only after the server accepts the
                                // update. On failure it stays unsynced and extra error rows are
                                // written.
                                etmDatabase.updateSyncPaymentDataStatus(referenceID, 1);
                                // referenceId is cleared on both outcomes, so it never outlives
                                // the failure handling.
                                referenceId = "";
                            }

                            @Override
                            public void onFailure(String error) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.e("Payment Failed Server Error", "Payment Response Update failed on server: " + error);
                                etmDatabase.addErrorLog(way_bill_no, last_ticket, "Response update failed on server:" + error, 0);
                                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "response_update_failed", " error:: " + error, 0);
                                referenceId = "";

                            }
                        });

                        // These steps run as soon as the update request is queued, not after it
                        // answers. The unsynced count read here can still include this reference,
                        // because updateSyncPaymentDataStatus only runs later, in the success
                        // callback.
                        aticketid = "";
                        setButtons();
                        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                        unsync_data = sync_curs.getCount();
                        activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);
                        SyncDatatoServer();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);

        builder.create().show();
    }

    private void checkAndRecoverSessionTicket() {
        if (!sessionmanager.hasPendingTicket()) return;

        String sessionTkt = sessionmanager.getPendingTicketNo();
        String sessionWaybill = sessionmanager.getPendingWaybill();
        String sessionPassengerCount = sessionmanager.getPendingPassengerCount();

        Log.e("checkAndRecoverSessionTicket", "Checking status for Tkt: " + sessionTkt + " Waybill: " + sessionWaybill + " Count: " + sessionPassengerCount);

        // The session entry is cleared only after the DB confirms the ticket. Otherwise it stays
        // for the next attempt.
        if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
            Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Flushing session.");
            // The log row is keyed by the current way_bill_no, which may differ from the waybill
            // stored in the session.
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Flushing session.", 0);
            sessionmanager.clearPendingTicket();
        } else {
            Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " MISSING from DB! Re-inserting now...");
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " MISSING from DB! Re-inserting now...", 0);

            boolean isRecovered = recovered_print_details(sessionTkt, sessionWaybill, sessionPassengerCount);

            if (isRecovered) {
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " recovered.", 0);
                Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " recovered.");
                Toast.makeText(this, "Data Recovered Successfully", Toast.LENGTH_LONG).show();

                // A true return from recovered_print_details is not taken as proof. The DB is
                // checked again before the session is cleared.
                if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
                    etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Session cleared.", 0);
                    Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Session cleared.");
                    sessionmanager.clearPendingTicket();
                } else {
                    etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Failed: Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " not found in DB. Session not cleared.", 0);
                    Log.e("RECOVERY", "Failed: Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " not found in DB. Session not cleared.");
                }
            } else {
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Recovery failed. Data kept in session for next attempt.", 0);
                Log.e("RECOVERY", "Recovery failed. Data kept in session for next attempt.");
            }
        }
    }

    /**
     * This method does not check hasPendingTicket itself. It returns true only when the DB holds
     * the ticket and the session was cleared. On false the session is kept. Nothing is logged
     * here.
     */
    private boolean checkAndRecoverSessionTicketSynchronous() {

        String sessionTkt = sessionmanager.getPendingTicketNo();
        String sessionWaybill = sessionmanager.getPendingWaybill();
        String sessionPassengerCount = sessionmanager.getPendingPassengerCount();

// If data exists in DB, flush it immediately
        if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
            sessionmanager.clearPendingTicket();
            return true;
        }

        boolean isRecovered = recovered_print_details(sessionTkt, sessionWaybill, sessionPassengerCount);
        if (isRecovered) {
            if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
                sessionmanager.clearPendingTicket();
                return true;
            }
        }

        return false;
    }

    /**
     * nfc_confirmation_dg must be set before this is called, because every call reuses the same
     * builder.
     */
    private void showNfcConfirmationDialog(){
        final View customLayout1 = getLayoutInflater().inflate(R.layout.dialog_nfc_confirmation, null);
        nfc_confirmation_dg.setView(customLayout1).setCancelable(false).setPositiveButton(getString(R.string.nfc_confirmation_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Detection starts only when a controller exists and reports CONNECTED;
                        // otherwise only a toast is shown and the buttons stay as they were.
                        if (mMSWisepadDeviceController != null && getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTED) {
                            // Disables the pay buttons and hides both stage lists, so no second
                            // payment or stage change can start while the card is being read.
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

                            Hashtable<String, Object> data = new Hashtable<>();
                            // Hashtable rejects null keys and values, so every entry here must be
                            // non-null; both values are passed as strings.
                            data.put("nfcCardDetectionTimeout", "10");
                            data.put("nfcOperationMode", "1");
                            startNfcDetection(data);


                        } else {
                            Toast.makeText(TicketGenerationActivityT1.this, "Device not ready. Please connect first.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel1),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A null ticket number is treated as no cash ticket printed yet, and is
                        // still written to the error log as null.
                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                        if (next_ticket == null) {
                            etmDatabase.addErrorLog(way_bill_no, next_ticket, "Print Cash Ticket First", 0);
                            Toast.makeText(TicketGenerationActivityT1.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                            setButtons();
                        } else {
                            Log.e("next_ticket200 ", next_ticket);
                            etmDatabase.addErrorLog(way_bill_no, next_ticket, "NFC Operation Cancelled", 0);
                            etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Cancelled", "Operation Cancelled", 0);
                            setButtons();
                            Toast.makeText(TicketGenerationActivityT1.this, R.string.operation_cancelled, Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }

                });
        // Create and show dialog
        AlertDialog cardDialog = nfc_confirmation_dg.create();
        cardDialog.setTitle(getString(R.string.nfc_confirmation_title));
        cardDialog.show();
    }

    /**
     * Copies every extra into one JSON object first, then branches on requestCode: 1003 card sale,
     * 750 BQR/UPI, 101 device details.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.d("SampleAppLogs222", "onActivityResult called");
        Log.d("SampleAppLogs222", "requestCode = " + requestCode + " resultCode = " + resultCode);

        // A null intent is only logged. Any later getJSONObject("extras") then throws, and the
        // outer catch ends handling with just a log line.
        if (intent == null) {
            Log.d("SampleAppLogs222", "Intent is null!");
        }

        JSONObject intentJson = new JSONObject();

        try {
            intentJson.put("requestCode", requestCode);
            intentJson.put("resultCode", resultCode);

            if (intent != null) {
                JSONObject extrasJson = new JSONObject();
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);

                        Log.d("onActivityResult", "Processing key: " + key + " | Value: " + value + " | Type: " + (value != null ? value.getClass().getSimpleName() : "null"));

                        // A per-key catch, so one bad value drops only that key and not the whole
                        // extras object.
                        try {
                            // Keys must match by both name and type; the helpers turn the SDK
                            // objects into nested JSON, which the switch below reads with
                            // getJSONObject.
                            if ("cardSaleResponseData".equals(key) && value instanceof CardSaleResponseData) {
                                CardSaleResponseData cardSaleResponseData = (CardSaleResponseData) value;
                                JSONObject cardSaleResponseDataJson = CardSaleResponseHelper.getCardSaleResponseDataJson(cardSaleResponseData);
                                extrasJson.put(key, cardSaleResponseDataJson);
                            } else if ("BQRresponseData".equals(key) && value instanceof BQRResponseData) {
                                BQRResponseData bqrResponseData = (BQRResponseData) value;
                                JSONObject bqrResponseDataJson = BQRResponseDataJsonHelper.getBQRResponseDataJson(bqrResponseData);
                                extrasJson.put(key, bqrResponseDataJson);
                            } else {
                                if (value instanceof Bundle) {
                                    extrasJson.put(key, bundleToJson((Bundle) value));
                                } else if (value instanceof Serializable || value instanceof Parcelable) {
                                    // Other serializable or parcelable values are stored as their string form
                                    extrasJson.put(key, String.valueOf(value));
                                } else {
                                    // Strings, primitives and nulls go in directly; org.json's put
                                    // removes the key when the value is null.
                                    extrasJson.put(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("onActivityResult", "Error processing key: " + key + " | Exception: " + e.getMessage());
                        }
                    }

                } else {
                    Log.d("onActivityResult", "Extras bundle is null");
                }

                // Added whenever the intent is non-null, even as an empty object when the bundle
                // has no extras.
                intentJson.put("extras",  extrasJson);
                Log.d("MRUltra-TktGen1", String.valueOf(extrasJson));
            }else {
                Log.d("onActivityResult", "Extras bundle is null");
            }


            switch(requestCode) {
                case MS_CARDSALE_ACTIVITY_REQUEST_CODE:
                        // CARD SALE SUCCEEDED
                    if (resultCode==Activity.RESULT_OK) {
                        JSONObject payextras = intentJson.getJSONObject("extras");

                        JSONObject cardSaleResponseData = payextras.getJSONObject("cardSaleResponseData");
                        JSONObject receiptDataObj = cardSaleResponseData.getJSONObject("receiptData");

                        // getString throws when the key is missing, which ends handling at the
                        // outer catch before the toast.
                        String statusMessage = payextras.getString("statusMessage");

                        String cardNo = receiptDataObj.getString("cardNo");
                        String last4Digits = "N/A";

                        if (cardNo != null && !cardNo.isEmpty()) {
                            // Non-digits are stripped before taking the tail. For example, "4111
                            // 11XX XXXX 1234" becomes "4111111234" (10 digits), giving "1234";
                            // fewer than 4 digits leaves "N/A".
                            String digitsOnly = cardNo.replaceAll("[^0-9]", "");
                            int len = digitsOnly.length();

                            if (len >= 4) {
                                last4Digits = digitsOnly.substring(len - 4);
                            }
                        }
                        Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                    } else {
                        // CARD SALE FAILED
                        JSONObject extras = intentJson.getJSONObject("extras");
                        String response = String.valueOf(extras);


                        String status = extras.optString("status");
                        String errMsg = extras.optString("errMsg");
                        String statusMessage = extras.optString("statusMessage");
                        String errorNo = extras.optString("errNo");
                    }
                    break;
                case REQUEST_CODE_MASTERPAY_ACTIVITY:
                    if (resultCode == Activity.RESULT_OK) {
                        JSONObject extras1 = intentJson.getJSONObject("extras");
                        String statusMessage = extras1.optString("status");
                        // optString returns "" when "status" is missing, so that case takes the
                        // failure branch, just like an explicit false.
                        if(statusMessage.equals("true")){
                            JSONObject bqrRData1 = extras1.getJSONObject("BQRresponseData");
                            JSONObject receiptDataObj1 = bqrRData1.getJSONObject("receiptData");
                            // The receipt's rrNo is handed to paymentResponseHandler as its third
                            // argument.
                            String UpiDetails=receiptDataObj1.getString("rrNo");
                            Toast.makeText(this, "Returned with status 1!", Toast.LENGTH_SHORT).show();
                            paymentResponseHandler(extras1,"",UpiDetails);
                        }else {
                            Toast.makeText(this, "Returned with status 2!", Toast.LENGTH_SHORT).show();
                            MswipeshowPaymentFailedDialog(extras1.optString("statusMessage"), extras1.optString("errNo"), String.valueOf(extras1), statusMessage, referenceId);
                        }
                    } else if(resultCode==Activity.RESULT_CANCELED){
                        if (intent != null) {
                            String response = String.valueOf(intentJson);
                            boolean statusBool = intent.getBooleanExtra("status", false);
                            String status = String.valueOf(statusBool);
                            String errMsg = intent.getStringExtra("errMsg");
                            String statusMessage = intent.getStringExtra("statusMessage");
                            String errorNo = intent.getStringExtra("errorNo");
                            // Passing intentJson as the response also includes requestCode and
                            // resultCode, not only the extras.
                            MswipeshowPaymentFailedDialog(statusMessage, errorNo, response, status,referenceId);
                        } else {
                            MswipeshowPaymentFailedDialog("transaction cancelled", "", "", "false",referenceId);
                        }
                    }
                    else {
                        JSONObject extras2 = intentJson.getJSONObject("extras");
                        String response = String.valueOf(extras2);

                        String status = extras2.optString("status");
                        String errMsg = extras2.optString("errMsg");
                        String statusMessage = extras2.optString("statusMessage");
                        String errorNo = extras2.optString("errNo");
                        MswipeshowPaymentFailedDialog(statusMessage, errorNo, response, status,referenceId);
                    }
                    break;

                case REQUEST_DEVICEINFO_ACTIVITY:
                    AppSharedPreferences appSharedPreferences=AppSharedPreferences.getAppSharedPreferencesInstance(this);

                    // Overwrites device_sno with the value held in shared preferences.
                    device_sno = appSharedPreferences.getDeviceTrackKsn();
                    String device_ksh = appSharedPreferences.getVirtualPaymentId();
                    break;
            }


            // toString(4) indents by four spaces and can itself throw JSONException, which the
            // catch below handles.
            Log.d("SampleAppLogs222", "Intent JSON = " + intentJson.toString(4));
        } catch (JSONException e) {
            Log.e("SampleAppLogs222", "JSON Exception: " + e.getMessage());
        }
    }

    /**
     * Recurses into nested Bundles; every other value becomes its string form, so numbers and
     * booleans come back as strings and null as "null".
     */
    private JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);

            if (value instanceof Bundle) {
                json.put(key, bundleToJson((Bundle) value));
            } else {
                json.put(key, String.valueOf(value));
            }
        }
        return json;
    }

    /**
     * Reloads source stages for route_no and route_direction. Rows with an empty fare_stage_number
     * are skipped, and route_id is used as the stage id.
     */
    public void getData()
    {
        stages.clear();
        Cursor stage_cursor=etmDatabase.getSourceStages(route_no,route_direction);
        if(stage_cursor.getCount()!=0){
            while (stage_cursor.moveToNext())
            {
                SourceStages sourceStages=new SourceStages();
                if(!stage_cursor.getString(stage_cursor.getColumnIndex("fare_stage_number")).isEmpty()) {
                    sourceStages.setStage_number(stage_cursor.getString(stage_cursor.getColumnIndex("fare_stage_number")));
                    sourceStages.setStage_id(stage_cursor.getInt(stage_cursor.getColumnIndex("route_id")));
                    sourceStages.setStage_name(stage_cursor.getString(stage_cursor.getColumnIndex("stop_name_mar")));
                    stages.add(sourceStages);
                }

            }

        }


        // A new adapter is built on each call, not updated in place.
        sourceStageAdapter = new SourceStageAdapter(TicketGenerationActivityT1.this,stages,"source");

        recyclerView.setAdapter(sourceStageAdapter);


    }

    /**
     * Destination list for the chosen source. Only rows whose route_id is greater than
     * source_stage are kept: with source 3, ids 4 and up stay, and 3 and below are dropped.
     */
    public void getData1(int source_stage)
    {
        dest.clear();
        Cursor stage_cursor1=etmDatabase.getDestinationStages(route_no,route_direction,source_stage);
        if(stage_cursor1.getCount()!=0){
            while (stage_cursor1.moveToNext())
            {
                SourceStages sourageStages=new SourceStages();
                if(!stage_cursor1.getString(stage_cursor1.getColumnIndex("fare_stage_number")).isEmpty())
                {
                    if (stage_cursor1.getInt(stage_cursor1.getColumnIndex("route_id"))>source_stage) {
                        sourageStages.setStage_number(stage_cursor1.getString(stage_cursor1.getColumnIndex("fare_stage_number")));
                        sourageStages.setStage_id(stage_cursor1.getInt(stage_cursor1.getColumnIndex("route_id")));
                        sourageStages.setStage_name(stage_cursor1.getString(stage_cursor1.getColumnIndex("stop_name_mar")));
                        dest.add(sourageStages);
                    }
                }



            }

        }
        else {
            // An empty result is only logged, and the adapter below is still replaced, so an empty
            // destination list is shown.
            Log.d("stage_count",""+stage_cursor1.getCount());
        }

        sourceStageAdapter = new SourceStageAdapter(TicketGenerationActivityT1.this,dest,"destination");

        recyclerView1.setAdapter(sourceStageAdapter);


    }

    /**
     * Saves one record per selected ticket into both databases inside a single
     * transaction; commits only when every expected record was saved.
     */
    public boolean print_details(){
        try {
            SQLiteDatabase db = etmDatabase.getWritableDatabase();
            SQLiteDatabase db1 = ticketDatabase.getWritableDatabase();
            Log.d("MASTER", "Transactions Starting. Main Hash: " + db.hashCode() + " | Backup Hash: " + db1.hashCode());

            // Each spinner's selected position is read as a ticket count, so position 0 means none
            // of that kind; e.g. Adult 2 and Child 1 with the rest at 0 gives tot_print 3.
            int expectedLuggage = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
            int expectedAdult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
            int expectedChild = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
            int expectedSenior = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
            // The parsed value is not kept; a non-numeric value throws before either transaction
            // begins.
            Integer.parseInt(selectedSpinnerBtnValue);
            int expectedLadies = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
            int expectedHandicap = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
            int expectedReporter = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

            int tot_print = expectedAdult + expectedChild + expectedLuggage + expectedSenior + expectedLadies + expectedHandicap + expectedReporter;
            int actual_printed_count = 0;

            // Both transactions stay open across all loops so the two databases commit or roll
            // back together.
            db.beginTransaction();
            db1.beginTransaction();

            try {
                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                formattedDate = df.format(cal.getTime());
                mdate = simpleDateFormat.format(cal.getTime());
                route_direction = sessionmanager.getTripDirection().get("trip_direction");
                // Only the exact string "false" gives "D"; any other value gives "U", and a null
                // direction throws and rolls back the batch.
                trip_name = (route_direction.equals("false")) ? "D":"U";

                // ================= ADULT TICKETS =================
                int v_full_count_temp = expectedAdult;
                while (v_full_count_temp >= 1) {
                    // fare_value, fare_denom_id and total_fare are fields and are reassigned on
                    // every pass before the save.
                    fare_value = 1;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                    if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    }

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, total_fare);
                    if (!save_status) throw new Exception("Adult Save Failed");

                    actual_printed_count++;
                    v_full_count_temp--;

                }

                // ================= CHILD TICKETS =================
                int v_half_count_temp = expectedChild;
                while (v_half_count_temp >= 1) {
                    fare_value = 0;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
                    if (activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                        // actual_fare is a field; when the half-fare text is empty it is not
                        // reassigned here, so the save uses the value left by an earlier pass, or
                        // 0.
                        actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString()); // Store full as actual
                    }

                    // Child records are saved with actual_fare, which here holds the full fare,
                    // not the half fare in total_fare.
                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Child Save Failed");

                    actual_printed_count++;
                    v_half_count_temp--;
                }

                // ================= LUGGAGE TICKETS =================
                int v_luggage_count_temp = expectedLuggage;
                while (v_luggage_count_temp >= 1) {
                    fare_value = 2;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                    if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                        actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    }

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Luggage Save Failed");

                    actual_printed_count++;
                    v_luggage_count_temp--;
                }

                // ================= SENIOR TICKETS =================
                int v_senior_count_temp = expectedSenior;
                while (v_senior_count_temp >= 1) {
                    fare_value = 3;
                    fare_denom_id = generateAdultTicketNo("0", "3");
                    total_fare = 0;
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                    if (!_StoreValueToLocal1(db, db1, 1, actual_fare)) throw new Exception("Sr. Citizen Save Failed");
                    actual_printed_count++;
                    v_senior_count_temp--;
                }

                // ================= LADIES TICKETS =================
                int v_ladies_count_temp = expectedLadies;
                while (v_ladies_count_temp >= 1) {
                    fare_value = 5;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
                    // Ladies tickets take both the ticket number input and total_fare from
                    // tvLadiesFare, not from a Marathi field.
                    if (activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                        // tvFullFare is parsed without an empty check; empty or non-numeric text
                        // throws and rolls back the whole batch.
                        actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                    }

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Ladies Save Failed");

                    actual_printed_count++;
                    v_ladies_count_temp--;
                }

                // ================= HANDICAP TICKETS =================
                int v_handicap_count_temp = expectedHandicap;
                while (v_handicap_count_temp >= 1) {
                    fare_value = 6;
                    // Handicap and reporter tickets use fixed arguments and a total_fare of 0,
                    // while actual_fare still carries the full fare.
                    fare_denom_id = generateAdultTicketNo("0", "3");
                    total_fare = Integer.parseInt("0");
                    // An empty or non-numeric full fare here throws and rolls back all tickets
                    // saved so far.
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Handicap Save Failed");

                    actual_printed_count++;
                    v_handicap_count_temp--;
                }

                // ================= REPORTER TICKETS =================
                int v_reporter_count_temp = expectedReporter;
                while (v_reporter_count_temp >= 1) {
                    fare_value = 7;
                    fare_denom_id = generateAdultTicketNo("0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Reporter Save Failed");

                    actual_printed_count++;
                    v_reporter_count_temp--;
                }

                // ================= FINAL CHECK & COMMIT =================
                if (tot_print > 0 && actual_printed_count == tot_print) {
                    db.setTransactionSuccessful();
                    db1.setTransactionSuccessful();

                    // Ending both transactions here leaves inTransaction() false, so the finally
                    // block only closes the databases and does not end them a second time.
                    db.endTransaction();
                    db1.endTransaction();

                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "SUCCESS: Saved " + actual_printed_count + " of " + tot_print + " records saved physically.", 0);
                    Log.e("MASTER", "SUCCESS: All " + actual_printed_count + " records saved physically.");
                    return true;
                } else {
                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "Incomplete Batch: Saved " + actual_printed_count + " of " + tot_print, 0);
                    throw new Exception("Incomplete Batch: Saved " + actual_printed_count + " of " + tot_print);
                }

            } catch (Exception e) {
                // The rollback happens in finally: endTransaction without setTransactionSuccessful discards the changes
                Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
                // The finally block still runs after this return, so the rollback and close happen
                // before the caller sees false.
                return false;
            } finally {
                Log.d("MASTER", "Finally block reached. Is DB open? " + db.isOpen());
                // Always close in finally to prevent memory leaks
                if (db != null && db.isOpen()) {
                    // Reached with an open transaction only on failure; ending it without
                    // setTransactionSuccessful discards every record written in this call.
                    if (db.inTransaction()) db.endTransaction();
                    db.close();
                    Log.d("MASTER", "Main DB closed.");
                }
                if (db1 != null && db1.isOpen()) {
                    if (db1.inTransaction()) db1.endTransaction();
                    db1.close();
                    Log.d("MASTER", "Backup DB closed.");
                }
            }
        } catch (Throwable undeclared) {
            // Only failures outside the inner try, such as opening a database or parsing the
            // spinner value, reach here instead of returning false.
            throw rethrow$(undeclared);
        }
    }

    // Re-saves a pending ticket session from the session store into both databases in one transaction each.
    public boolean recovered_print_details(String session_ticket_no_str, String session_way_bill_str, String session_passangers_count_str){

        String logTag = "MASTER";
        String mainClosedMsg = "Main DB closed.";
        String backupClosedMsg = "Backup DB closed.";

        // Only -1 ends the method early, returning true with nothing written. A positive count
        // means rows were already removed before re-saving, and they stay removed even if a later
        // step returns false.
        int deleteCount = etmDatabase.deleteAndCountExistingTickets(session_ticket_no_str, session_way_bill_str, session_passangers_count_str);
        int totalSaved = 0;

        if (deleteCount == -1) {
            Log.e("RECOVERY", "Data is already intact in DB. Skipping re-save.");
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Data is already intact in DB. Skipping re-save for " + session_ticket_no_str, 0);
            return true;
        } else if (deleteCount > 0) {
            Log.e("RECOVERY", "Deleted " + deleteCount + " mismatched records for " + session_ticket_no_str);
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Deleted " + deleteCount + " mismatched records for " + session_ticket_no_str, 0);
        }

        Map<String, String> pending_ticket_arr = sessionmanager.getAllPendingTicketData();
        if (pending_ticket_arr == null || pending_ticket_arr.isEmpty()) {
            Log.e("RECOVERY", "No pending ticket data found in session!");
            return false;
        }

        // Opening DBs
        SQLiteDatabase db_etm = etmDatabase.getWritableDatabase();
        SQLiteDatabase db_tdb = ticketDatabase.getWritableDatabase();

        Log.d("MASTER", "Transactions Starting. Main Hash: " + db_etm.hashCode() + " | Backup Hash: " + db_tdb.hashCode());

        // These counts are parsed before the transaction begins. A missing or non-numeric value
        // throws out of the method instead of returning false.
        int a_count = Integer.parseInt(pending_ticket_arr.get("p_adultCount"));
        int c_count = Integer.parseInt(pending_ticket_arr.get("p_childCount"));
        int l_count = Integer.parseInt(pending_ticket_arr.get("p_luggCount"));
        int s_count = Integer.parseInt(pending_ticket_arr.get("p_seniorCount"));
        int ladies_count = Integer.parseInt(pending_ticket_arr.get("p_ladiesCount"));
        int handicap_count = Integer.parseInt(pending_ticket_arr.get("p_handicapCount"));
        int reporter_count = Integer.parseInt(pending_ticket_arr.get("p_reporterCount"));
        // The NFC count is optional; a null or empty value counts as zero.
        int nfc_count = (pending_ticket_arr.get("p_nfcCount") != null && !pending_ticket_arr.get("p_nfcCount").isEmpty())
                ? Integer.parseInt(pending_ticket_arr.get("p_nfcCount")) : 0;

        // For example, 2 adults, 1 child and 1 senior give 4, and the commit check below requires
        // exactly 4 saved rows.
        int expected_total = a_count + c_count + l_count + s_count + ladies_count + handicap_count + reporter_count + nfc_count;

        // The two transactions are only marked successful together, after every row is saved, so
        // the main and backup databases either both keep the batch or both drop it.
        db_etm.beginTransaction();
        db_tdb.beginTransaction();

        try {
            Calendar calendar = Calendar.getInstance();
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.text.SimpleDateFormat dt = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            formattedDate = sdf.format(calendar.getTime());
            mdate = dt.format(calendar.getTime());

            route_direction = String.valueOf(pending_ticket_arr.get("p_tripDirection"));
            // Only the exact string "false" maps to "D". Anything else, including a missing value
            // (which becomes "null"), maps to "U".
            trip_name = route_direction.equals("false") ? "D" : "U";

            // --- Multi-DB Transaction Saves ---
            for (int i = 0; i < a_count; i++) {
                fare_value = 1;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_fullFare")), "1");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                // Any single failed save throws, which abandons the whole batch rather than
                // keeping a partial one.
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, total_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Adult Save Failed");
                totalSaved++;
            }
            // Child and ladies rows charge the half fare, while actual_fare still records the full
            // fare.
            for (int i = 0; i < c_count; i++) {
                fare_value = 0;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_halfFare")), "0");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_halfFare"));
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Child Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < l_count; i++) {
                fare_value = 2;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_fullFare")), "1");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Luggage Save Failed");
                totalSaved++;
            }
            // Senior, handicap, reporter and NFC rows charge zero, with the full fare kept as
            // actual_fare.
            for (int i = 0; i < s_count; i++) {
                fare_value = 3;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Sr. Citizen Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < ladies_count; i++) {
                fare_value = 5;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_halfFare")), "0");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_halfFare"));
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Ladies Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < handicap_count; i++) {
                fare_value = 6;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Handicap Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < reporter_count; i++) {
                fare_value = 7;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Reporter Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < nfc_count; i++) {
                fare_value = 8;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("NFC Save Failed");
                totalSaved++;
            }

            // --- FINAL VALIDATION & COMMIT ---
            if (totalSaved == expected_total && expected_total > 0) {
                db_etm.setTransactionSuccessful();
                db_tdb.setTransactionSuccessful();

                // Ending the transactions here commits them. Finally then sees inTransaction() as
                // false and only closes the handles.
                db_etm.endTransaction();
                db_tdb.endTransaction();

                etmDatabase.addErrorLog(way_bill_no, logTag, "SUCCESS: Saved " + totalSaved + " of " + expected_total + " records saved physically.", 0);
                Log.e(logTag, "SUCCESS: All " + totalSaved + " records saved physically.");
                return true; // db_etm and db_tdb will be closed in 'finally'
            } else {
                etmDatabase.addErrorLog(way_bill_no, logTag, "Incomplete Batch: Saved " + totalSaved + " of " + expected_total, 0);
                throw new Exception("Incomplete Batch: Saved " + totalSaved + " of " + expected_total);
            }

        } catch (Exception e) {
            // Every failure path lands here with neither transaction marked successful, so the
            // endTransaction calls in finally roll back both databases together.
            Log.e(logTag, "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
            return false;
        } finally {
            // High-visibility status logs
            Log.d(logTag, "Finally block reached. Is DB open? " + db_etm.isOpen());

            // Both handles are closed on every path, success included. Callers must reopen the
            // databases before using them again.
            if (db_etm != null && db_etm.isOpen()) {
                if (db_etm.inTransaction()) db_etm.endTransaction();
                db_etm.close();
                Log.d(logTag, mainClosedMsg);
            }
            if (db_tdb != null && db_tdb.isOpen()) {
                if (db_tdb.inTransaction()) db_tdb.endTransaction();
                db_tdb.close();
                Log.d(logTag, backupClosedMsg);
            }
        }
    }

    /**
     * Sets the date, trip direction and per-category fare fields from the current spinner
     * selections, then stores one record per NFC card tap.
     */
    public void print_nfc_details() {

        // Number of full tickets selected
        int a_count = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        // Number of half tickets selected
        int c_count = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        // Number of luggage tickets selected
        int l_count = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        // Number of senior citizen tickets selected
        int s_count = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        // Number of NFC card taps selected
        int s_btn_count=Integer.parseInt(selectedSpinnerBtnValue);
        // Number of ladies tickets selected
        int ladies_count = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
        // Number of handicap tickets selected
        int handicap_count = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
        // Number of reporter tickets selected
        int reporter_count = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

        /*------------------------------------Date and Time Defining--------------------*/
        // Get Current Date From android Or from calender
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // System Format of date and time
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Format of date separate
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // create string from date and time
        formattedDate = df.format(c.getTime());
        // create string from separate date
        mdate = date.format(c.getTime());

        //Check Trip Direction
        HashMap<String, String> _TripDirection = sessionmanager.getTripDirection();
        route_direction = _TripDirection.get("trip_direction");
        // A missing "trip_direction" key makes route_direction null, and this call then throws out
        // of the method.
        if (route_direction.equals("false"))
            trip_name = "D";
        else
            trip_name = "U";


        // None of the category loops below stores anything. Each pass only overwrites fare_value,
        // fare_denom_id, total_fare and actual_fare, so afterwards these fields hold the values
        // from the last category that had a nonzero count.
        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
    /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(),"1");
            if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty())
               total_fare = 0;
            else
               total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
        }

        for (int i = c_count; i >= 1; i--) {
            fare_value = 0;
    /*------------------Looking up fare denomination id----------------------*/

            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),"0");
            if (activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty())
                total_fare = 0;
            else
            {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                actual_fare= Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
            }

        }

        for (int i = l_count; i >= 1; i--) {
            fare_value = 2;
    /*------------------Looking up fare denomination id----------------------*/

            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(),"1");
            if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty())
                total_fare = 0;
            else
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());

        }

        for (int i = s_count; i >= 1; i--) {
            fare_value = 3;

            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            // Concession categories carry zero in total_fare while actual_fare holds the full
            // fare.
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }

        for (int i = ladies_count; i >= 1; i--) {
            fare_value = 5;

    /*------------------Looking up fare denomination id----------------------*/

            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(),"0");

            if (activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty())
                total_fare = 0;
            else
            {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                actual_fare= Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            }
        }

        for (int i = handicap_count; i >= 1; i--) {
            fare_value = 3;

            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }
        for (int i = reporter_count; i >= 1; i--) {
            fare_value = 7;//value defined for reporter ticket
            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }

        // Only the NFC tap loop writes records, one per tap, each with count 1 and the full fare
        // read from tvFullFare.
        for (int i = s_btn_count; i >= 1; i--) {
            fare_value = 8;//value defined for NFC Card Tap
            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());

            // Save the NFC card tap details
            _StoreNFCValueToLocal(1,actual_fare);
        }

    }

  // Stores the ticket records of every category in both databases within one transaction
    public boolean print_details_payment(String _PayMode)
    {
        // Both handles are opened once and passed to every save, so all rows of the batch join the
        // same pair of transactions.
        SQLiteDatabase dbMain = etmDatabase.getWritableDatabase();
        SQLiteDatabase dbBackup = ticketDatabase.getWritableDatabase();
        // Debugging logs to track transaction flow
        Log.d("MASTER", "Transactions Starting. Main Hash: " + dbMain.hashCode() + " | Backup Hash: " + dbBackup.hashCode());

        // Counters to track how many tickets per category
        int a_count = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        int c_count = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        int l_count = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        int s_count = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        // selectedSpinnerBtnValue must hold an integer string. This parse runs before the try, so
        // a NumberFormatException is not caught by this method.
        int s_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
        int ladies_count = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
        int handicap_count = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
        int reporter_count = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

        // Total number of tickets expected to be saved
        int expectedTotal = a_count + c_count + l_count + s_count + ladies_count + handicap_count + reporter_count;
        int actualSaved = 0;

        // Start Transaction
        dbMain.beginTransaction();
        dbBackup.beginTransaction();

        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            formattedDate = df.format(c.getTime());
            mdate = date.format(c.getTime());

            HashMap<String, String> _TripDirection = sessionmanager.getTripDirection();
            route_direction = _TripDirection.get("trip_direction");
            // If the session has no "trip_direction" key, get returns null and equals throws; here
            // that leads to rollback. Only the exact string "false" gives "D".
            trip_name = (route_direction.equals("false")) ? "D" : "U";
            // "Sale" maps to pay mode "2" and every other value to "1". A null _PayMode throws and
            // ends in rollback.
            PayMode = _PayMode.equals("Sale") ? "2" : "1";

            // Ticket Category Processing
            // Adult
            for (int i = a_count; i >= 1; i--) {
                fare_value = 1;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                total_fare = activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty() ? 0 : Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());

                // Pass the same database instances to every save
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, total_fare, PayMode)) {
                    // Any failed save jumps to the catch, so no category is committed unless every
                    // category before and after it also saves.
                    throw new Exception("Adult Save Failed");
                }
                actualSaved++;
            }
            // Child
            for (int i = c_count; i >= 1; i--) {
                fare_value = 0;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
                if (activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) total_fare = 0;
                else {
                    total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                // This stores actual_fare, not total_fare. When the half-fare text is empty,
                // actual_fare is not reassigned and keeps whatever an earlier category or call
                // left in it.
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Child Save Failed");
                }
                actualSaved++;
            }
            // Luggage
            for (int i = l_count; i >= 1; i--) {
                fare_value = 2;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) total_fare = 0;
                else {
                    total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Luggage Save Failed");
                }
                actualSaved++;
            }
            // Senior
            for (int i = s_count; i >= 1; i--) {
                fare_value = 3;
                fare_denom_id = generateAdultTicketNo("0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Sr. Citizen Save Failed");
                }
                actualSaved++;
            }
            // Ladies
            for (int i = ladies_count; i >= 1; i--) {
                fare_value = 5;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
                if (activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) total_fare = 0;
                else {
                    total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                }
                // actual_fare is reassigned only when the ladies fare text is non-empty; otherwise
                // the previous value is stored.
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Ladies Save Failed");
                }
                actualSaved++;
            }
            // Handicap
            for (int i = handicap_count; i >= 1; i--) {
                fare_value = 6;
                fare_denom_id = generateAdultTicketNo("0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Handicap Save Failed");
                }
                actualSaved++;
            }
            // Reporter
            for (int i = reporter_count; i >= 1; i--) {
                fare_value = 7;
                fare_denom_id = generateAdultTicketNo("0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Reporter Save Failed");
                }
                actualSaved++;
            }

            // Save Logic Check
            if (expectedTotal > 0 && actualSaved == expectedTotal) {
                dbMain.setTransactionSuccessful();
                dbBackup.setTransactionSuccessful();
                // Ending both transactions here commits them. The finally block then finds
                // inTransaction false and skips the rollback branch.
                dbMain.endTransaction();
                dbBackup.endTransaction();
                etmDatabase.addErrorLog(way_bill_no, "MASTER", "SUCCESS: Saved " + actualSaved + " of " + expectedTotal + " records saved physically.", 0);
                Log.e("MASTER", "SUCCESS: All " + actualSaved + " records saved physically.");
                return true;
            } else {
                etmDatabase.addErrorLog(way_bill_no, "MASTER", "Incomplete Batch: Saved " + actualSaved + " of " + expectedTotal, 0);
                throw new Exception("Incomplete Batch: Saved " + actualSaved + " of " + expectedTotal);
            }
        } catch (Exception e) {

            Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
            return false;
        } finally {
            Log.d("MASTER", "Finally block reached. Is DB open? " + dbMain.isOpen());

            // Calling endTransaction without setTransactionSuccessful rolls back every row written
            // since beginTransaction. This is how a thrown save, or an incomplete batch, undoes
            // the categories already stored. On the success path both transactions are already
            // ended, so this only closes.
            if (dbMain != null && dbMain.isOpen()) {
                if (dbMain.inTransaction()) {
                    dbMain.endTransaction();
                }
                // The handles are closed after every batch, so the next call reopens them through
                // getWritableDatabase.
                dbMain.close();
                Log.d("MASTER", "Main DB closed.");
            }
            if (dbBackup != null && dbBackup.isOpen()) {
                if (dbBackup.inTransaction()) {
                    dbBackup.endTransaction();
                }
                dbBackup.close();
                Log.d("MASTER", "Backup DB closed.");
            }
        }
    }

    // Builds the current ticket number from the way bill number, the unique id and the stored ticket index,
    // logging the fare denomination found for the given fare

    public String generateTicketNo(String s,String _FareType) {
        String ticket_number;
            /*------------------  Reading Ticket Index ----------------------*/
        HashMap<String, Integer> getticket = sessionmanager.getTicketIndex();
        // Both indexes are unboxed from the session map, so a missing key throws
        // NullPointerException.
        key_ticket_index = getticket.get("ticket_index");
        key_ticket_index1 = getticket.get("ticket_index1");
        // The fare text is parsed and turned back into a string before the query, so "25" is
        // looked up as "25.0". Empty or non-numeric text throws NumberFormatException.
        double S_Double = Double.parseDouble(s);
        String deno_id = "0";
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(S_Double), _FareType);
        Log.d("FareDB", "Cursor count = " + denom_cur.getCount());
        // Every matching row is logged, but deno_id only feeds the log. The ticket number below
        // does not depend on it.
        if (denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                Log.d("FareDB", "deno_id = " + deno_id);
                etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Ticket fare amount " + s + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Invalid Ticket fare amount " + s, 0);
        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();
        }
        // The index is zero-padded to at least four digits: 7 gives "0007", and 12345 stays
        // "12345". With way bill "W1" and unique id "A", the result is "W1A0007".
        String t_no = String.format("%04d", key_ticket_index);
        ticket_number = way_bill_no + my_TUniqueId + t_no;
        String t_no1 = String.format("%04d", key_ticket_index1);
        String next_ticket_no = way_bill_no + my_TUniqueId + t_no1;    //next_ticket
        current_tkt_no.setText(ticket_number);
        etmDatabase.addErrorLog1(way_bill_no, "current_tkt_no", String.valueOf(ticket_number), 0);

        Log.e("current_tkt_no", String.valueOf(ticket_number));

        return ticket_number;

    }

    // Looks up the fare denomination id for the given fare and fare type, "0" if none is found

    public String generateAdultTicketNo(String s,String _FareType) {
        double S_Double = Double.parseDouble(s);
        String deno_id = "0";

        // 1. Look up the fare denomination
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(S_Double), _FareType);

        // If several rows match, the fare_base_id of the last row wins. If no row matches even
        // after the retry, "0" is returned.
        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));

                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + s + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + s, 0);

            // 2. Retry the lookup once
            denom_cur = etmDatabase.getSelectedFare(String.valueOf(S_Double), _FareType);

            if (denom_cur != null && denom_cur.getCount() != 0) {
                while (denom_cur.moveToNext()) {
                    deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                }
            }
        }

        // 3. Cleanup: Safe check to prevent Crash
        if (denom_cur != null && !denom_cur.isClosed()) {
            denom_cur.close();
        }

        return deno_id;
    }

    /**
     * Same lookup as generateAdultTicketNo, but the query goes through the database handle passed
     * in instead of the one etmDatabase opens.
     */
    public String generateAdultTicketNo1(SQLiteDatabase dbToUse, String s, String _FareType) {
        double S_Double = Double.parseDouble(s);
        String deno_id = "0";

        // --- PASS 'dbToUse' TO THE FUNCTION ---
        Cursor denom_cur = etmDatabase.getSelectedFare1(dbToUse, String.valueOf(S_Double), _FareType);

        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + s + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + s, 0);

            // Retry the lookup once on the same database
            denom_cur = etmDatabase.getSelectedFare1(dbToUse, String.valueOf(S_Double), _FareType);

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
     * Recomputes each category's fare times its selected count and shows the sum on the total view
     * and on both payment buttons. The per-category amounts are kept in the m_ fields.
     */
    public void calTotalfare() {
        String fullfare = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
        String halffare = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
        // The block runs when at least one of the two views has text. Every fare view parsed below
        // must then hold a number, or Double.parseDouble throws NumberFormatException.
        if (fullfare.equals("") && halffare.equals("")) {
        } else {
            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

            // Adult and child counts are the selected spinner positions, so these spinners must
            // list 0, 1, 2 and so on in order. Luggage and ladies counts below are parsed from the
            // selected item text instead.
            double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
            double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();

            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            m_adult_fare = (adult_fare * q_adult);
            m_child_farre = (child_fare * q_child);
            m_lugg_fare = (lugg_fare * q_lug);
            m_ladies_fare = (ladies_fare * q_ladies);

            // Example: a fare of 20 at position 2, a child fare of 10 at position 1, one luggage
            // item at 20 and no ladies gives 40 + 10 + 20 + 0 = 70.0. It is shown as "70.0"
            // because a double is turned into text.
            double toatal_fare = (m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare);
            activityTicketGenerationT1Binding.tvTotalFare.setText(toatal_fare + "");

            activityTicketGenerationT1Binding.txtBtnupirs.setText(toatal_fare + "");
            activityTicketGenerationT1Binding.txtBtncardrs.setText(toatal_fare + "");


        }
    }

    /**
     * Saves the current ticket to the main database and, if that succeeds, to the backup database.
     * A print_type of 0 takes the stage details from the last saved ticket, any other value from the screen.
     */
    public boolean _StoreValueToLocal1(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare) {
        // Log the database state on entry
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());

        // Define all local string variables needed for the function scope
        String t_sourceid = null;
        String t_destid = null;
        String t_source = null;
        String t_dest = null;
        String trans_type = "0";
        String source_type = "1";
        String transaction_detail = "9999";

        // 1. Get the last ticket number
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, way_bill_no);
        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);

        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());

        if (print_type == 0) {
            // 2. Get the Last Ticket Details
            Cursor ticket_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            // If the cursor is empty, the four stage values stay null and are saved that way. With
            // several rows, the last one's values are kept.
            while (ticket_detail.moveToNext()) {
                t_sourceid = ticket_detail.getString(ticket_detail.getColumnIndex("source_stage_no"));
                t_destid = ticket_detail.getString(ticket_detail.getColumnIndex("dest_stage_no"));
                t_source = ticket_detail.getString(ticket_detail.getColumnIndex("source_stop"));
                t_dest = ticket_detail.getString(ticket_detail.getColumnIndex("dest_name"));
            }
            ticket_detail.close();
        } else {
            // Current Info from UI
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        // 3. Prepare Data Strings
        String istripinvalid_ = String.valueOf(isRoutechange);
        String trip_count = trip_index + "";
        // This reassigns the field, so "sb" stays in vehicle_no for every later ticket on this
        // screen.
        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }

        // 4. Main Database Insertion
        boolean insertData = etmDatabase.saveData1(db, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare),
                "0", String.valueOf(fare_value), "0", "complete",
                "0", formattedDate, mdate, vehicle_no, "", "",
                "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index),
                istripinvalid_, source_type, "0");

        Log.d("BRIDGE", "Back from saveData1. Success: " + insertData + " | DB IsOpen: " + db.isOpen());

        // 5. Get the transaction detail ID
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));
        // The lookup runs after the main insert, so it can see the row just written. With no
        // matching row, transaction_detail stays "9999"; with several rows, the last one wins.
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        trans_cursr.close();

        boolean backupInserted = false;
        // The backup row is written only when the main insert succeeded. It carries the id found
        // above where the main row holds "complete". A false return can still mean the main row
        // was saved, because nothing here undoes it.
        if (insertData) {
            // 6. Backup Database Insertion
            backupInserted = ticketDatabase.saveData1(db1, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                    t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare),
                    String.valueOf(ticket_actual_fare), "0", String.valueOf(fare_value), "0", transaction_detail,
                    "0", formattedDate, mdate, vehicle_no, "", "",
                    "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                    String.valueOf(trip_index),
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), String.valueOf(isRoutechange),
                    "1", // source_type
                    "0");
        }

        FileLog.d("Ticket Data :-", "Ticket Number:- " + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() +
                " / " + fare_value);

        Log.e("BRIDGE", "Main: " + insertData + " | Backup: " + backupInserted);

        // Final return status
        return insertData && backupInserted;
    }

    /**
     * Saves the current ticket with the given payment type to the main database and, if that succeeds,
     * to the backup database. A print_type of 0 takes the stage details from the last saved ticket,
     * any other value from the screen.
     */
    public boolean _StorePaymentValueToLocal(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare, String payment_type) {
        // The first two operands are ints, so they are added before the text is appended. A
        // print_type of 1, a fare of 25 and a payment type of "2" are logged as "262".
        Log.e("_StorePaymentValueToLocal", print_type + ticket_actual_fare + payment_type);
        // Log the database state on entry
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());

        // Define all local string variables needed for the function scope
        String t_sourceid = null;
        String t_destid = null;
        String t_source = null;
        String t_dest = null;
        String trans_type = "0";
        String source_type = "1";
        String transaction_detail = "9999";

        // 1. Get the last ticket number
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, way_bill_no);
        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);

        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());

        if (print_type == 0) {
            // 2. Get the Last Ticket Details
            Cursor ticket_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            // With an empty cursor the stage values stay null; with several rows the last one
            // wins.
            while (ticket_detail.moveToNext()) {
                t_sourceid = ticket_detail.getString(ticket_detail.getColumnIndex("source_stage_no"));
                t_destid = ticket_detail.getString(ticket_detail.getColumnIndex("dest_stage_no"));
                t_source = ticket_detail.getString(ticket_detail.getColumnIndex("source_stop"));
                t_dest = ticket_detail.getString(ticket_detail.getColumnIndex("dest_name"));
            }
            ticket_detail.close();
        } else {
            // Current Info from UI
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        // 3. Prepare Data Strings
        String istripinvalid_ = String.valueOf(isRoutechange);
        String trip_count = trip_index + "";
        // The field keeps "sb" for later tickets once it is set here.
        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }

        // 4. Main Database Insertion
        boolean insertData = etmDatabase.saveData1(db, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare),
                payment_type, String.valueOf(fare_value), "0", "complete",
                "0", formattedDate, mdate, vehicle_no, "", "",
                "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index),
                istripinvalid_, source_type, "0");

        Log.d("BRIDGE", "Back from saveData1. Success: " + insertData + " | DB IsOpen: " + db.isOpen());

        // 5. Get the transaction detail ID
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));
        // Same rule as in _StoreValueToLocal1: the lookup follows the main insert, and "9999"
        // remains when no row matches.
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        trans_cursr.close();

        boolean backupInserted = false;
        // Same order and rule as _StoreValueToLocal1, except that payment_type is written to both
        // rows where that method writes "0".
        if (insertData) {
            // 6. Backup Database Insertion
            backupInserted = ticketDatabase.saveData1(db1, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                    t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare),
                    String.valueOf(ticket_actual_fare), payment_type, String.valueOf(fare_value), "0", transaction_detail,
                    "0", formattedDate, mdate, vehicle_no, "", "",
                    "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                    String.valueOf(trip_index),
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), String.valueOf(isRoutechange),
                    "1", // source_type
                    "0");
        }

        FileLog.d("Ticket Data :-", "Ticket Number:- " + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() +
                " / " + fare_value);

        Log.e("BRIDGE", "Main: " + insertData + " | Backup: " + backupInserted);

        // Final return status
        return insertData && backupInserted;
    }

    /**
     * Stores a pending ticket whose details are read from the session data.
     */
    public boolean _PendingStoreValueToLocal1(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare, String fare_denom_id, int fare_value, int ticket_amt) {

        // Log the database state on entry
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());

        // 1. Retrieve the pending ticket data from the session
        Map<String, String> pendingData = sessionmanager.getAllPendingTicketData();

        // Returns false before either database is touched when the session holds no pending
        // ticket.
        if (pendingData == null || pendingData.isEmpty()) {
            Log.e("RECOVERY", "No pending ticket data found in session!");
            return false;
        }

        // Define all local string variables needed for the function scope
        String t_sourceid = null;
        String t_destid = null;
        String t_source = null;
        String t_dest = null;
        String trans_type = "0";
        String source_type = "1";

        // Look up the last ticket number of the current waybill for logging
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, this.way_bill_no);
        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);
        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());

        // 2. Prepare Data Strings from pendingData Map
        t_sourceid = String.valueOf(pendingData.get("p_sourceId"));
        t_destid = String.valueOf(pendingData.get("p_destinationId"));
        t_source = String.valueOf(pendingData.get("p_sourceName"));
        t_dest = String.valueOf(pendingData.get("p_destinationName"));
        String istripinvalid_ = String.valueOf(isRoutechange);
        String trip_count = String.valueOf(pendingData.get("p_tripCount"));
        String vehicle_no = String.valueOf(pendingData.get("p_vehNo"));
        // These locals hide the fields of the same names, as do the fare_denom_id and fare_value
        // parameters. The rows below therefore use the session values, while the last-ticket
        // lookup above used the field way_bill_no.
        String way_bill_no = String.valueOf(pendingData.get("p_waybillNo"));
        String conductor_code = String.valueOf(pendingData.get("p_conductorNo"));
        String route_no = String.valueOf(pendingData.get("p_routeNo"));
        // tckNum takes the place of the on-screen ticket number, and ticket_amt below is stored
        // where the other store methods put total_fare.
        String tckNum = String.valueOf(pendingData.get("p_passengerTktNo"));
        String route_direction = String.valueOf(pendingData.get("p_tripDirection"));
        // Only the exact text "false" maps to "D". Any other value, including "null" for a missing
        // key, maps to "U".
        String trip_name = route_direction.equals("false") ? "D" : "U";

        // 3. Main Database Insertion
        boolean insertData = etmDatabase.saveData1(db, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(ticket_amt), String.valueOf(ticket_actual_fare),
                "0", String.valueOf(fare_value), "0", "complete",
                "0", formattedDate, mdate, vehicle_no, "", "",
                tckNum, trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index),
                istripinvalid_, source_type, "0");

        Log.d("BRIDGE", "Back from saveData1. Success: " + insertData + " | DB IsOpen: " + db.isOpen());

        // 4. Get the transaction detail ID
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));
        // Stays "9999" when the lookup below finds no row.
        String transaction_detail = "9999";
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        trans_cursr.close();

        boolean backupInserted = false;
        // The backup row is written only after the main insert succeeds, and false is returned
        // unless both rows were saved.
        if (insertData) {
            // 5. Backup Database Insertion
            backupInserted = ticketDatabase.saveData1(db1, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                    t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(ticket_amt),
                    String.valueOf(ticket_actual_fare), "0", String.valueOf(fare_value), "0", transaction_detail,
                    "0", formattedDate, mdate, vehicle_no, "", "",
                    tckNum,
                    String.valueOf(trip_count),
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), String.valueOf(isRoutechange),
                    "1", // source_type
                    "0");
        }

        FileLog.d("Recovered Ticket Data :-", "Ticket Number:- " + tckNum + " / " + fare_value);

        Log.e("BRIDGE", "Main: " + insertData + " | Backup: " + backupInserted);

        // Final return status
        return insertData && backupInserted;
    }

    /**
     * Stores the NFC ticket data to the local databases.
     *
     * @param print_type         0 takes the stage details from the last saved ticket, any other value from the screen
     * @param ticket_actual_fare Actual fare of the ticket
     */
    public void _StoreNFCValueToLocal(int print_type, int ticket_actual_fare) {
        // Initialize variables for source and destination details
        String t_sourceid = null;
        String t_destid = null;
        String t_source = null;
        String t_dest = null;
        String transaction_detail = "9999";

        // Get the last ticket number from the main database
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);

        // Fetch source/destination details based on print type
        if (print_type == 0) {
            // Get details from the last ticket
            Cursor ticket_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            // With an empty cursor the stage values stay null; with several rows the last one
            // wins.
            while (ticket_detail.moveToNext()) {
                t_sourceid = ticket_detail.getString(ticket_detail.getColumnIndex("source_stage_no"));
                t_destid = ticket_detail.getString(ticket_detail.getColumnIndex("dest_stage_no"));
                t_source = ticket_detail.getString(ticket_detail.getColumnIndex("source_stop"));
                t_dest = ticket_detail.getString(ticket_detail.getColumnIndex("dest_name"));
            }
        } else {
            // Use the current UI values
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        // Prepare transaction parameters
        String trans_type = "0";
        String payment_type = "3"; // 3 indicates NFC payment
        // This method returns no status. Both saves below ignore their results, and the backup
        // save runs even when the main one did not succeed.
        String source_type = "1";
        String istripinvalid_ = String.valueOf(isRoutechange);
        String trip_count = trip_index + ""; // Trip sequence number
        // This reassigns the field, so "sb" remains for later tickets.
        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb"; // Default vehicle number if empty
        }

        // Save to main database
        etmDatabase.saveData(TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no,
                fare_denom_id, t_sourceid, t_source, t_destid,
                t_dest, "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare),
                payment_type, String.valueOf(fare_value), "0",
                "complete",
                "0",
                formattedDate, mdate, vehicle_no, "", "",
                "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                trip_count, route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), istripinvalid_,
                source_type, "0");

        // Get the transaction detail ID from the saved ticket
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo(way_bill_no));
        // The lookup follows the main save. With no matching row, the backup row gets "9999" as
        // its transaction detail.
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }

        // Save to backup database
        ticketDatabase.saveData(TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare),
                String.valueOf(ticket_actual_fare), payment_type, String.valueOf(fare_value), "0", transaction_detail,
                "0",
                formattedDate, mdate, vehicle_no, "", "",
                "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), istripinvalid_,
                source_type, "0");

        // Log the saved ticket details for debugging
        FileLog.d("Ticket Data :-", "Ticket Number:-q" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() +
                " / " + String.valueOf(fare_value));
    }

    /**
     * Enables the count spinners and payment buttons only once a destination stage is shown. Red
     * marks disabled buttons and green enabled ones. btnSeniorCiti must already be assigned before
     * this is called.
     */
    public void setStartLoc() {
        if (activityTicketGenerationT1Binding.tvDestStageName.getText().toString().isEmpty()) {
            // The senior spinner is disabled here and re-enabled in the other branch together with
            // the rest, so every control follows the destination state.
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
                Intent qr_intent = new Intent(this, ScanQRActivity.class);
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

    /**
     * Fetches the server's tickets for this way bill and compares their count with the local
     * ticket count. If the server holds fewer, the local tickets are marked for upload again and
     * sent. Otherwise the current trip is recorded and the duty closing screen opens.
     */
    public void getETMTickets() {
        String Ticket_Url = "http://api.transit-service.example//api/EtmTickets/" + way_bill_no;
        new VolleyClass(TicketGenerationActivityT1.this).volleyJsonObjectGetData(Ticket_Url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    // getJSONArray and getInt throw JSONException when "message" or "status" is
                    // missing, and onResponse passes that exception on.
                    JSONArray jsonArray = response.getJSONArray("message");
                    int status = response.getInt("status");
                    // Only status 0 is acted on. Any other status, or a null response, leaves the
                    // screen as it is and shows nothing.
                    if (status == 0) {
                        // Server holds fewer tickets than the device: resend the unsynced ones
                        if (jsonArray.length() < ticket_cur.getCount()) {
                            // The sync status is reset before SyncDatatoServer starts, so the
                            // reset is already in place when the upload begins.
                            etmDatabase.ReupdateSyncStatus(way_bill_no, 0);
                            Toast.makeText(TicketGenerationActivityT1.this, (getResources().getString(R.string.data_uploading_msg)), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        } else {
                            // The stage name must contain a "-", because both halves are read. For
                            // example, "A - B" yields "A" and "B" after trimming. A name without
                            // "-" throws ArrayIndexOutOfBoundsException here.
                            String[] stage = etmDatabase.getStageName(route_no, route_direction).split("-");
                            etmDatabase.addTripDetail(duty_no, "" + trip_index,
                                    stage[0].trim(), stage[1].trim(),
                                    etmDatabase.getLastStartTime(way_bill_no, "" + trip_index, "0"),
                                    Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivityT1.this),
                                    etmDatabase.TripTotal(way_bill_no, "" + trip_index),
                                    etmDatabase.TripTicketCount(way_bill_no, "" + trip_index),
                                    way_bill_no, route_no, route_direction,
                                    etmDatabase.getFirstTicketNo(way_bill_no, "" + trip_index),
                                    etmDatabase.getLastTicketNo(way_bill_no, "" + trip_index),
                                    etmDatabase.getFirsttTicketTime(way_bill_no, "" + trip_index),
                                    etmDatabase.getLastTicketTime(way_bill_no, "" + trip_index),
                                    0, 1);

                            // The closing screen is started first, then the session is marked
                            // trip-closed, then this activity finishes so Back cannot return to
                            // ticketing.
                            Intent report = new Intent(TicketGenerationActivityT1.this, DutyClosingActivity.class);
                            startActivity(report);
                            sessionmanager.createTripClosed();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // A failed request is only logged. The trip stays open and no retry happens here.
                Log.e("onError", message + "    " + title);
            }
        });
    }

    /**
     * Builds the same ticket layout as printTicketXMLBitmap22, with these differences: no stage
     * lines l5/l6, no "nfs" key, a fixed heading in l7 instead of the itemised rows, and an RRN
     * line added at the top of l10.
     */
    private void printSampleRefundTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "नगर बस सेवा.");
            strTktObj.put("l2", depot_name + " क्र.:" + marthi_no);
            String bus = "";
            // bus_type "0" selects the first label and any other value selects the second. A null
            // bus_type throws NullPointerException, which the JSONException catch does not handle.
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            strTktObj.put("l3", m_cond_code + "         " + Config.getTime());
            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            strTktObj.put("l4", m_route_no + "         " + bus + "         " + duty_no);

            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");
            // Each total is fare times quantity parsed from the screen, for example 12.0 × 3 =
            // 36.0. Empty or non-numeric text throws NumberFormatException, which is not caught.
            double full_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString())));
            double haf_toatal = (Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString())));
            // Luggage is priced at the full fare per item, for example 2 × 12.0 = 24.0.
            double lugg_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString())));
            double ladies_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString())));

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());

            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            // String.valueOf(double) always keeps a decimal part, for example "36.0", before
            // conversion.
            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder fare = new StringBuilder();
            fare.append("");
            // The full, half, luggage and ladies rows are shown or hidden by these fare fields,
            // not by the quantities on screen.
            if (m_adult_fare != 0) {
                fare.append("फुल: " + m_full_qty + " X " + "(" + m_full_fare + ")" + "=" + m_full_total + "\n");
            }
            if (m_child_farre != 0) {
                fare.append("हाफ: " + m_half_qty + " X " + "(" + m_half_fare + ")" + "=" + m_half_total + "\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान: " + m_lugg_qty + " X " + "(" + m_full_fare + ")" + "=" + m_lugg_total + "\n");
            }

            // The converted quantity must parse as a plain integer, otherwise
            // NumberFormatException escapes. Handicap and reporter rows appear only for a non-zero
            // quantity, and their printed total is always the fixed zero text.
            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: " + m_handicap_qty + " X " + "(" + m_handicap_fare + ")" + "=" + ("०.०") + "\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: " + m_reporter_qty + " X " + "(" + m_reporter_fare + ")" + "=" + ("०.०") + "\n");
            }
            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट: " + m_ladies_qty + " X " + "(" + m_half_fare + ")" + "=" + m_ladies_total + "\n");
            }

            strTktObj.put("l7", "एकेरी प्रवासाचे तिकीट");
            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            strTktObj.put("l8", "" + getResources().getString(R.string.Rs) + "   " + m_g_total + "०");
            strTktObj.put("l9", device_id + "   " + vehicle_no + "" + "");
            strTktObj.put("l10", "RRN: 7902253915591\nUPI रिफंड साठी या वर मेल करा\nrefund@transit-service.example\nअहस्तांतरणीय");
            strTktObj.put("l11", "*************************");

            // The keyed lines set above are the only input to the bitmap, so the print shows
            // exactly these keys.
            Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj);
            printBitmap22(styledTicketBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a sale ticket. Lines l0–l11, plus "nfs" on the test check, are collected as keyed
     * strings, rendered to a bitmap and sent to the printer in one pass.
     */
    private void printTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "नगर बस सेवा.");
            strTktObj.put("l2", depot_name + " क्र.:" + marthi_no);
            String bus = "";
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            strTktObj.put("l3", m_cond_code + "         " + Config.getTime());
            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            strTktObj.put("l4", m_route_no + "         " + bus + "         " + duty_no);
            // l5 holds the source stage followed by a fixed connecting word, and l6 holds the
            // destination. Both are taken as shown on screen.
            strTktObj.put("l5", activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t \u0924\u0947   ");
            // Tickets printed against a test server are marked as not for sale
            if ("http://api.transit-service.example/".contains("test")) {
                strTktObj.put("nfs", "Not for Sale");
            }
            strTktObj.put("l6", "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString());

            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");
            double full_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString())));
            double haf_toatal = (Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString())));
            double lugg_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString())));
            double ladies_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString())));

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());

            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder fare = new StringBuilder();
            fare.append("");
            if (m_adult_fare != 0) {
                fare.append("फुल: " + m_full_qty + " X " + "(" + m_full_fare + ")" + "=" + m_full_total + "\n");
            }
            if (m_child_farre != 0) {
                fare.append("हाफ: " + m_half_qty + " X " + "(" + m_half_fare + ")" + "=" + m_half_total + "\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान: " + m_lugg_qty + " X " + "(" + m_full_fare + ")" + "=" + m_lugg_total + "\n");
            }

            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: " + m_handicap_qty + " X " + "(" + m_handicap_fare + ")" + "=" + ("०.०") + "\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: " + m_reporter_qty + " X " + "(" + m_reporter_fare + ")" + "=" + ("०.०") + "\n");
            }
            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट: " + m_ladies_qty + " X " + "(" + m_half_fare + ")" + "=" + m_ladies_total + "\n");
            }

            // l7 holds every itemised row. It is an empty string when every category is skipped.
            strTktObj.put("l7", "" + fare);
            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            // The grand total comes from the screen text, not from the row totals computed above.
            strTktObj.put("l8", "" + getResources().getString(R.string.Rs) + "   " + m_g_total + "०");
            strTktObj.put("l9", device_id + "   " + vehicle_no + "" + "");
            // Same refund text as the sample ticket, minus the RRN line.
            strTktObj.put("l10", "UPI रिफंड साठी या वर मेल करा\nrefund@transit-service.example\nअहस्तांतरणीय");
            strTktObj.put("l11", "*************************");

            Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj);
            printBitmap22(styledTicketBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the printed ticket as JSON lines keyed l0 to l13, then renders it to a bitmap and
     * prints it. l11 is never set.
     */
    private void printNFCTicketXMLBitmap(String cardNo) {

        JSONObject strTktObj = new JSONObject();

        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "शहर बस सेवा.");
            strTktObj.put("l2", depot_name + " क्र.:"+marthi_no);


            String bus="";
            // "0" selects the first label and any other value selects the second. A null bus_type
            // throws before anything is printed.
            if (bus_type.equals("0"))
            {
                bus="सामान्य";
            }
            else
            {
                bus="वातानुकूलन";
            }

            String m_cond_code = Config.convertString(conductor_code);
            strTktObj.put("l3", m_cond_code + "         " + Config.getTime());

            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());

            strTktObj.put("l4", m_route_no + "         " + bus + "         " + duty_no);
            strTktObj.put("l5", activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t \u0924\u0947   ");
            // test builds print a "Not for Sale" mark
            if ("http://api.transit.example/".contains("test"))
            {
                strTktObj.put("nfs","Not for Sale");
            }

            strTktObj.put("l6", "\t"+activityTicketGenerationT1Binding.tvDestStageName.getText().toString());



            final String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"); // 1=adult  0- half 3 = other fare
            final String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0"); // 1=adult  0- half 3 = other fare
            final String sdenom_fare = etmDatabase.getDenomFare("0.0", "3"); // 1=adult  0- half 3 = other fare

            // Each total is fare text times quantity text, e.g. 12.0 x 3 = 36.0. String.valueOf
            // then gives "36.0" for conversion. Empty text throws NumberFormatException, which is
            // not caught here.
            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());

            // Luggage is charged at the full fare, e.g. 10.0 x 2 bags = 20.0. The printed line
            // below also shows the full denomination.
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
            String m_nfc_senior_qty =Config.convertString(selectedSpinnerBtnValue);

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

            // Each line is gated by the instance fare fields, not by the quantities read in this
            // method.
            if (m_adult_fare != 0) {
                fare.append("फुल: ").append(m_full_qty).append(" X ").append("(" + m_full_fare + ")").append("=").append(m_full_total).append("\n");
            }
            if (m_child_farre != 0) {

                fare.append("हाफ: ").append(m_half_qty).append(" X ").append("(" + m_half_fare + ")").append("=").append(m_half_total).append("\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान: ").append(m_lugg_qty).append(" X ").append("(" + m_full_fare + ")").append("=").append(m_lugg_total).append("\n");
            }

            int HandicapQty =Integer.parseInt(m_handicap_qty);
            if (HandicapQty !=0) {
                // Handicap, reporter and senior lines always print a fixed zero total, whatever
                // the quantity.
                fare.append("अपंग: ").append(m_handicap_qty).append(" X ").append("(" + m_handicap_fare + ")").append("=").append("०.०").append("\n");
            }
          int ReporterQty =Integer.parseInt(m_reporter_qty);
            if (ReporterQty !=0) {
                fare.append("पत्रकार: ").append(m_reporter_qty).append(" X ").append("(" + m_reporter_fare + ")").append("=").append("०.०").append("\n");
            }


            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(" + m_half_fare + ")").append("=").append(m_ladies_total).append("\n");
            }

           // selectedSpinnerBtnValue defaults to "0", so this line appears only after that value
           // is set elsewhere.
           int nfc_seniorQty=Integer.parseInt(m_nfc_senior_qty);
            if (nfc_seniorQty!=0)
            {
                fare.append("ज्येष्ठ नागरिक: ").append(nfc_seniorQty).append(" X ").append("(" + m_senior_fare + ")").append("=").append("०.०").append("\n");
            }

            strTktObj.put("l7", fare.toString());


            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            strTktObj.put("l8", getResources().getString(R.string.Rs) + "   " + m_g_total + "०");
            strTktObj.put("l9", device_id + "   "+vehicle_no);

            // cardNo must not be null. An empty value drops the card line.
            if(!cardNo.isEmpty())
            {
                strTktObj.put("l10", "PCARD: XX " + cardNo);
            }
            strTktObj.put("l12","UPI रिफंड साठी या वर मेल करा\n" +
                    "refunds@transit.example\n" +
                    "अहस्तांतरणीय");
            strTktObj.put("l13", "*************************");

            // Rendering happens only after every key is put, so a JSONException prints nothing
            // rather than a partial ticket.
            Bitmap styledTicketBitmap = convertPaymentLayoutToBitmap(strTktObj);
            printNFCBitmap(styledTicketBitmap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the stored payment record, saves the pending ticket, then prints only if the ticket
     * insert reports success.
     */
    private void paymentResponseHandler(JSONObject paymentResponse, String cardDetails,String upiPayerDetails) {
        Log.e("jarey","priniting ko single ticket");
        JSONObject receiptData = null;
        try {
            // receiptData is only set when BQRresponseData is present. Without it, the optString
            // calls below throw NullPointerException, which the JSONException handler does not
            // catch.
            if (paymentResponse.has("BQRresponseData")) {
                JSONObject ResponseData = paymentResponse.getJSONObject("BQRresponseData");
                receiptData = ResponseData.getJSONObject("receiptData");
            }
            String status = paymentResponse.optString("status");
            String error =   paymentResponse.optString("statusMessage");
            // txnId is always stored empty; the RR number goes in its own argument.
            String txnId = "";

            String amount = receiptData.optString("totalAmount");
            String paymentMode = receiptData.optString("saleType");

            String deviceSerial = device_sno;
            String tid = receiptData.optString("tId");
            String rrNumber = receiptData.optString("rrNo");
            String serviceFeeAmount = "0.0";
            String cardLastFourDigit = receiptData.optString("cardNo");
            String cardTxnTypeDesc =  receiptData.optString("cardType");
            String upiPayerVPA = receiptData.optString("cardHolderName");
            String referenceID = referenceId;
            String txn_time = formatTxnDateTime(receiptData.optString("dateTime"));
            Log.e("paymentMode2222", paymentMode);

            // Uses device-local time, in the same pattern as the stored transaction times.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateTimeFormat.format(new Date());
            // The whole raw response is stored as a string next to the extracted fields.
            etmDatabase.updatePaymentData(referenceID, deviceSerial, tid, txnId, amount, rrNumber, txn_time, upiPayerVPA, cardLastFourDigit, "", cardTxnTypeDesc, status, "", error, String.valueOf(paymentResponse), currentDateTime, "1", "0", serviceFeeAmount, "0.0", "", "", "0");


            int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
            int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
            int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
            int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);


            // Luggage and the NFC senior count are included, e.g. 2 full + 1 half + 1 luggage = 4.
            int t_count = f_count + h_count + l_count + s_count+ladies_count+handicap_count+reporter_count+nfc_btn_count;


            String description2 = "adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count+ ", handicap-" + handicap_count+", luggage-" + l_count+"nfc_sr-"+nfc_btn_count;
            // Both indices are incremented and saved before the ticket is stored, so a failed
            // insert still uses up an index. key_ticket_index1 starts one higher and stays one
            // ahead.
            ++key_ticket_index;
            ++key_ticket_index1;

            sessionmanager.createTicketIndex(key_ticket_index);
            sessionmanager.createTicketIndex1(key_ticket_index1);


            // These locals shadow the instance fare fields. The instance fields that gate the
            // lines in printNFCTicketXMLBitmap are never changed here.
            double m_adult_fare = 0, m_child_farre = 0, m_lugg_fare = 0, m_ladies_fare = 0;
            double toatal_fare = 0;
            double total_actual_fare = 0;
            String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

            String route_change = String.valueOf(isRoutechange);
            String trip_count = String.valueOf(trip_index);

            // The "sb" replacement is written to the field, so it persists for later tickets. A
            // null vehicle_no throws here.
            if (vehicle_no.isEmpty()) {
                vehicle_no = "sb";
            }


            String halfFareText = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
            String fullFareText = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
            // Only the case where both fare texts are empty is skipped, which leaves every fare at
            // 0. If just one is empty, parseDouble throws NumberFormatException, and the
            // JSONException handler does not catch it.
            if(halfFareText.equals("") && fullFareText.equals("")){
            }else{
                double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                // Adult and child counts use the spinner position, not the parsed item as f_count
                // and h_count do. They agree only while the item at position n reads n.
                double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
                double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
                double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                m_adult_fare = adult_fare * q_adult;
                m_child_farre = child_fare * q_child;
                m_lugg_fare = lugg_fare * q_lug;
                m_ladies_fare = ladies_fare * q_ladies;

                toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
                // Every counted passenger is priced at the adult fare, e.g. 4 x 15.0 = 60.0.
                // toatal_fare instead sums the per-category amounts.
                total_actual_fare = t_count * adult_fare;
            }

            // All arguments are positional Strings. A value moved by one slot still compiles and
            // is stored under another field.
            sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction, activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count), t_sourceid, t_source, t_destid, t_dest,activityTicketGenerationT1Binding.tvFullFare.getText().toString(), activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),String.valueOf(f_count), String.valueOf(m_adult_fare), String.valueOf(h_count), String.valueOf(m_child_farre), String.valueOf(ladies_count), String.valueOf(m_ladies_fare), String.valueOf(reporter_count), "0", String.valueOf(s_count), "0", String.valueOf(l_count), String.valueOf(m_lugg_fare),String.valueOf(handicap_count),"0", "", "0", "", description2, String.valueOf(total_actual_fare), String.valueOf(toatal_fare), "0", "", "0", "1",my_TUniqueId);

            // The payment row is already updated at this point. A false return only logs the error
            // and shows a toast, with no rollback of that row.
            boolean success = print_details_payment("MQR");

            Log.e("Payment_ticket", "boolean: " +  success);
            if (success) {
                // No card details are passed for this receipt.
                printPaymentTicketXMLBitmap(paymentResponse,"",upiPayerDetails);
            }else {
                etmDatabase.addErrorLog(way_bill_no,"Payment_ticket","Ticket insert failed, printing skipped.",0);
                Log.e("Payment_ticket", "Ticket insert failed, printing skipped");
                Toast.makeText(TicketGenerationActivityT1.this, "ERROR: Printing cancelled.\n Please try again!.", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Payment", "Error parsing payment response: " + e.getMessage());
        }
    }

    /**
     * Fills keys l0 to l9, l12 and l13, plus l10 and "nfs" when they apply. These must match the keys
     * read by convertPaymentLayoutToBitmap, because getString throws JSONException on a missing
     * key and the catch below then drops the whole print. bus_type and upiPayerDetails must be
     * non-null, because only JSONException is caught.
     */
    private void printPaymentTicketXMLBitmap(JSONObject paymentResponse, String cardDetails, String upiPayerDetails) {
        JSONObject strTktObj = new JSONObject();
        try {

            String tkt_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "नमुना नगर बस सेवा.");
            // Depot name + Ticket No
            strTktObj.put("l2", depot_name + " क्र.:" + tkt_no);
            String bustype_str = "";
            // Only the exact string "0" selects the first label. Any other value, including an
            // empty string, prints the second label.
            if (bus_type.equals("0")) {
                bustype_str = "सामान्य";
            }else {
                bustype_str = "वातानुकूलन";
            }

            // Conductor code + time
            String cod_str=Config.convertString(conductor_code);
            strTktObj.put("l3", cod_str + "         " + Config.getTime());
            // Route No - Bus Type - Duty No.
            String str_shift_code = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            strTktObj.put("l4",  str_shift_code+ "         " + bustype_str + "         " + duty_no);
            // Source Stage Name
            strTktObj.put("l5", activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t " + "ते   ");

            String STR_WEB_SERVICE = "http://api.transit.example/";
            // The "Not for Sale" line is added only when this address contains "test". The address
            // is a constant, so the check gives the same result on every call.
            if (STR_WEB_SERVICE.contains("test")) {
                strTktObj.put("nfs",  "Not for Sale");
            }

            /// Destination Stage Name
            strTktObj.put("l6", "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString());


            String full_denom_fare = etmDatabase
                    .getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String half_denom_fare = etmDatabase
                    .getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String spl_denom_fare = etmDatabase
                    .getDenomFare(""+0.0, "3");


            // These quantities come straight from the views, so they must be plain numeric text.
            // NumberFormatException is not caught here and leaves the method. Example: a full fare
            // of "10" and a quantity of "2" give 20.0, which String.valueOf turns into "20.0"
            // before conversion.
            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            // The luggage total is the full fare multiplied by the luggage count, and the luggage
            // line prints the full denomination as its unit price.
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String str_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String str_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String str_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            String str_senior_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String str_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());


            String str_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String str_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String str_full_fare = Config.convertString(full_denom_fare);
            String str_half_fare = Config.convertString(half_denom_fare);
            String str_senior_fare = Config.convertString(spl_denom_fare);
            String str_handicap_fare = Config.convertString(spl_denom_fare);
            String str_reporter_fare = Config.convertString(spl_denom_fare);

            String str_full_total = Config.convertString(String.valueOf(full_total));
            String str_haf_total = Config.convertString(String.valueOf(haf_toatal));
            String str_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String str_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder print_str = new StringBuilder("");
            // Full, half, luggage and ladies lines are shown or hidden by the stored per-category
            // fare, not by quantity. A line can therefore print with a quantity of zero.
            if (m_adult_fare != 0) {
                print_str.append("फुल: ")
                        .append(str_full_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_full_fare)
                        .append(")")
                        .append("=")
                        .append(str_full_total)
                        .append("\n");
            }

            if (m_child_farre != 0) {
                print_str.append("हाफ: ")
                        .append(str_half_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_half_fare)
                        .append(")")
                        .append("=")
                        .append(str_haf_total)
                        .append("\n");
            }

            if (m_lugg_fare != 0) {
                print_str.append("सामान: ")
                        .append(str_lugg_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_full_fare)
                        .append(")")
                        .append("=")
                        .append(str_lugg_total)
                        .append("\n");
            }

            // Senior, handicap and reporter lines are shown or hidden by quantity instead. Their
            // total is always printed as a literal zero, and their unit price comes from the 0.0
            // denomination lookup. Integer.parseInt throws on anything that is not a plain integer
            // after conversion.
            int seniorQty = Integer.parseInt(str_senior_qty);
            if (seniorQty != 0) {
                print_str.append("ज्येष्ठ नागरिक: ")
                        .append(str_senior_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_senior_fare)
                        .append(")")
                        .append("=")
                        .append("०.०")
                        .append("\n");
            }


            int HandicapQty = Integer.parseInt(str_handicap_qty);
            if (HandicapQty != 0) {
                print_str.append("अपंग: ")
                        .append(str_handicap_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_handicap_fare)
                        .append(")")
                        .append("=")
                        .append("०.०")
                        .append("\n");
            }


            int ReporterQty = Integer.parseInt(str_reporter_qty);
            if (ReporterQty != 0) {
                print_str.append("पत्रकार: ")
                        .append(str_reporter_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_reporter_fare)
                        .append(")")
                        .append("=")
                        .append("०.०")
                        .append("\n");
            }


            if (m_ladies_fare != 0) {
                print_str.append("महिला हाफ तिकीट: ")
                        .append(str_ladies_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_half_fare)
                        .append(")")
                        .append("=")
                        .append(str_ladies_total)
                        .append("\n");
            }

            strTktObj.put("l7", print_str.toString());

            // Total Fare
            String total_fare = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            strTktObj.put("l8", getResources().getString(R.string.Rs) + "   " + total_fare + "०");

            //Device ID + Vehicle No
            strTktObj.put("l9", device_id + "   " + vehicle_no);

            // An empty string leaves out the RRN line.
            if(!upiPayerDetails.isEmpty()) {
                strTktObj.put("l10", "RRN: " + upiPayerDetails);
            }

            strTktObj.put("l12", "UPI रिफंड साठी या वर मेल करा\nupi.help@transit.example\nअहस्तांतरणीय");
            strTktObj.put("l13", "*************************");
            //convert to bitmap
            Bitmap bitmap = convertPaymentLayoutToBitmap(strTktObj);
            // The printer receives both the rendered image and the same lines as JSON text. Keep
            // the two built from one object so they cannot disagree.
            String printInfo = String.valueOf(strTktObj);

            printPaymentBitmap(bitmap, paymentResponse,printInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads l0 to l11 unconditionally, so the object passed in must carry l11. The payment object
     * built above does not carry l11.
     */
    private Bitmap convertLayoutToBitmap22(JSONObject strTktObj) throws JSONException {

        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root, the layout attributes on the XML root are ignored. Its size comes only
        // from the measure pass below.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_ticket_layout, null);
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
        TextView textL11 = layout.findViewById(R.id.text_l11);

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
        textL10.setText(strTktObj.getString("l10"));
        textL11.setText(strTktObj.getString("l11"));

        // Bottom margin below the last line
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The margin is in raw pixels, not dp. These new params replace whatever textL11 had in
        // the XML.
        params.setMargins(0, 0, 0, 40);
        textL11.setLayoutParams(params);

        // UNSPECIFIED in both directions sizes the layout to its content, so the bitmap is exactly
        // as wide as the widest line. measure and layout must both run before draw, otherwise the
        // children have zero bounds and nothing is painted. If the content measures to zero width
        // or height, createBitmap throws IllegalArgumentException.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(
                layout.getMeasuredWidth(),
                layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }

    // format date
    public static String formatTxnDateTime(String originalDateTime) {
        // Null or empty input gives an empty string, never null.
        if (originalDateTime == null || originalDateTime.isEmpty()) {
            return "";
        }

        // Formats are tried in order and the first one that parses wins. hh with a marks 12-hour
        // time, which the output rewrites as 24-hour HH. parse(String) accepts a matching prefix
        // and ignores any trailing text.
        String[] possibleInputFormats = {
                "dd-MMMM-yyyy hh:mm a",
                "M/d/yyyy h:mm:ss a"
        };

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        for (String format : possibleInputFormats) {
            try {
                // Locale.ENGLISH makes month names and AM/PM match English text whatever the
                // device locale is. A new formatter is made on each call because SimpleDateFormat
                // is not thread-safe.
                SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                Date date = inputFormat.parse(originalDateTime);
                return outputFormat.format(date);
            } catch (ParseException ignored) {
                // Try next format
            }
        }

        // Return original if all parsing fails
        return originalDateTime;
    }

    /**
     * Reads l0 to l9, l12 and l13 unconditionally and never reads l11. l10 reads as empty when it
     * is absent; when "nfs" is absent, text_nfs is set to GONE and takes no space.
     */
    private Bitmap convertPaymentLayoutToBitmap(JSONObject strTktObj) throws JSONException {

        LayoutInflater inflater = LayoutInflater.from(this);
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
        textL10.setText(strTktObj.optString("l10"));
        textL12.setText(strTktObj.getString("l12"));
        textL13.setText(strTktObj.getString("l13"));

        // The same measure, layout, draw sequence as in convertLayoutToBitmap22: the bitmap takes
        // its size from the content, and draw happens only after layout.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(
                layout.getMeasuredWidth(),
                layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }

    /*
     * Prints the ticket bitmap, logs the outcome of the print attempt, refreshes the
     * cash and online collection totals and resets the screen controls.
     * Two paper-lack errors in a row force a safety logout.
     */
    public void printBitmap22(Bitmap bitmap) {
        Log.e("jarey", "printBitmap2 aaya");
        if (bitmap != null) {
            // StartPrintingImage prints the image as a job of its own and its result is dropped;
            // StartPrinting then prints a blank line, and only its result code picks the branch below.
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));
            if (printRespCode == PrintRespCode.Print_Success) {

                // On success the log rows are keyed by the last issued ticket number. The failure
                // branches also fetch the next ticket number for the failed-ticket log.
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);

                checkLastTktAvailability();
                // Category codes follow the field names (1 full, 0 half, 2 luggage, 3 senior, 5
                // ladies, 6 handicap, 7 reporter, 8 NFC senior); code 4 is not part of either
                // total. The ".00" suffix only parses when the total renders with no decimal
                // point, e.g. 120 becomes "120.00" and then 120.0. A rendering like "120.5" would
                // become "120.5.00", and parseDouble would throw NumberFormatException.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                // Worked example: full 100 and luggage 20, all others 0, gives 120.0. The label
                // built from it shows "120.0", not "120.00".
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2) + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);


                // Each outcome writes a fixed group of rows ending in " --- ", which separates one
                // print attempt from the next in the error log.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                // The selections, destination and fare spinners are cleared and disabled only
                // after a successful print. The failure branches leave them as they were.
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);

                selectedSpinnerBtnValue = "0";
                // Reset spinners for future use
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

                aticketid = "";

                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                // Print, senior-citizen and UPI buttons turn red and disabled after a success, so
                // the same selection cannot be issued again from this method.
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setEnabled(false);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                // The row count of unsynced records is shown before SyncDatatoServer is called, so
                // the label reflects the count as it was before this upload.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);
                SyncDatatoServer();

            } else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();
                // paperLackCounter is static on SessionManager, so it outlives this activity
                // instance. It is incremented before logging, so the safety_logout row records the
                // count that reached the limit.
                SessionManager.paperLackCounter = SessionManager.paperLackCounter + 1;

                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                calTotalfare();
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2) + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);

                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                // Failed-ticket rows are keyed by the next ticket number, not the last one: a
                // "new" marker row first, then the failure reason.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper", " printRespCode:: data " + printRespCode, 0);

                // Two counted paper-lack results force a logout. The counter is reset to 0 first,
                // so the next session starts clean.
                if (SessionManager.paperLackCounter >= 2) {
                    Toast.makeText(this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    // finish() does not return from this method. The close, setButtons and "Paper
                    // Lack" toast below still run after a safety logout.
                    finish();
                }


                // The database is closed on both failure paths but not on the success path.
                etmDatabase.close();
                setButtons();

                Toast.makeText(this, "Paper Lack: \n" + getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();
            } else {
                // Any code other than success or paper lack comes here. It logs print_failed with
                // the code and records the next ticket number as not printed, without touching
                // paperLackCounter.
                checkLastTktAvailability();

                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                calTotalfare();

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";
                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);

                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed printRespCode", "not_printed done :: " + printRespCode, 0);

                etmDatabase.close();
                setButtons();

                // This toast shows a fixed text, so the actual response code can only be found in
                // the error log rows written above.
                Toast.makeText(this, "Response Error 55", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With a null bitmap nothing is printed, logged or counted, and the screen keeps its
            // current state.
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * There are three outcomes. On success the form is reset and a sync starts. On paper lack or
     * any other response code, the failure is logged against the next ticket number and the
     * buttons are reset. A null bitmap only shows a toast and writes no log entry.
     */
    public void printNFCBitmap(Bitmap b){
        Log.e("jarey","printBitmap2 aaya");
        if (b != null) {
            Print.StartPrintingImage(b, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            if (printRespCode == PrintRespCode.Print_Success) {
                //SUCCESS
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);


                checkLastTktAvailability();
                // Exactly these eight category codes make up the cash total. A new category must
                // be added here and in the two failure branches, or it will be left out of the
                // displayed total.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                // Each category total is taken as integer text with ".00" appended, so "150"
                // becomes "150.00" and parses to 150.0. A total already holding a decimal point,
                // such as "150.5", becomes "150.5.00" and parseDouble throws
                // NumberFormatException, as it does for null ("null.00").
                total_collection = Double.parseDouble(full_collection)
                        + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection)
                        + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection)
                        + Double.parseDouble(reporter_collection)
                        + Double.parseDouble(nfc_senior_collection);

                // The online totals use the same eight codes as the cash totals, read from
                // OnlineTicketTotal.
                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";
                online_collection = Double.parseDouble(full_collection2)
                        + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2)
                        + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2)
                        + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2)
                        + Double.parseDouble(nfc_senior_collection2);

                // The error log keeps one group of entries per print attempt: the outcome, then
                // both totals, then a " --- " separator.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                // After a good print, every quantity spinner goes back to 0 and is disabled, and
                // the destination is cleared. The next ticket therefore starts empty until a
                // destination is chosen again.
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                // Kept at "0" to match the reset spinners. This is the same value the field starts
                // with.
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
                // String concatenation with a double drops the ".00", so a 150 total shows as
                // "150.0".
                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                // This branch re-enables printing, senior citizen and UPI, and turns those buttons
                // green. The failure branches leave that to setButtons().
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);


                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);


                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

                btnSeniorCiti.setEnabled(true);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));


                activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));


                // The pending count is shown before SyncDatatoServer() runs, so it reflects the
                // rows waiting before this upload.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");


                SyncDatatoServer();

            }
            else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();

                // The counter is static on SessionManager, so it is shared across activity
                // instances. This method never lowers it after a successful print. It returns to 0
                // only at the safety logout below.
                SessionManager.paperLackCounter = SessionManager.paperLackCounter + 1;

                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection)
                        + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection)
                        + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection)
                        + Double.parseDouble(reporter_collection)
                        + Double.parseDouble(nfc_senior_collection);
                calTotalfare();

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";


                online_collection = Double.parseDouble(full_collection2)
                        + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2)
                        + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2)
                        + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2)
                        + Double.parseDouble(nfc_senior_collection2);


                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);


                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                // The failed-ticket entries are keyed by the next ticket number, the one that did
                // not print. The error log above is keyed by the last ticket number.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper", " printRespCode:: data " + printRespCode, 0);

                // The second paper-lack result forces a logout. With the counter at 1 the operator
                // only sees the toast and can try again.
                if (SessionManager.paperLackCounter >= 2) {
                    Toast.makeText(this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    // finish() does not leave this method, so the database close, setButtons() and
                    // the paper toast below still run after the logout.
                    finish();
                }

                // The database is closed on both failure paths. The success path leaves it open
                // and goes on to read the unsynced rows.
                etmDatabase.close();

                setButtons();
                Toast.makeText(this, "Paper Lack: \n" + getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();
            }
            else {
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection)
                        + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection)
                        + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection)
                        + Double.parseDouble(reporter_collection)
                        + Double.parseDouble(nfc_senior_collection);
                calTotalfare();

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";
                online_collection = Double.parseDouble(full_collection2)
                        + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2)
                        + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2)
                        + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2)
                        + Double.parseDouble(nfc_senior_collection2);
                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);




                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                // Records the raw response code, since this branch covers every result other than
                // success and paper lack.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed printRespCode", "not_printed done :: " + printRespCode, 0);

                etmDatabase.close();

                setButtons();
                Toast.makeText(this, "Response Error 55", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints the receipt bitmap for a completed payment, then records the print result against
     * referenceId. printDetails is stored with the payment and sent to the server as
     * print_details.
     */
    public void printPaymentBitmap(Bitmap bitmap, JSONObject paymentResponse, String printDetails) {
        try {
            // Check if the response contains "BQRresponseData" and extract relevant info
            JSONObject receiptData = null;

            // getJSONObject throws JSONException when receiptData is missing or is not an object;
            // the catch at the end of the method handles that.
            if (paymentResponse.has("BQRresponseData")) {
                JSONObject bqrResponse = paymentResponse.getJSONObject("BQRresponseData");
                receiptData = bqrResponse.getJSONObject("receiptData");
            }

            // Extract the required fields from the response and receiptData
            String status = paymentResponse.optString("status");
            String statusMessage = paymentResponse.optString("statusMessage");

            // These values are copied into locals before the print result is known, so both
            // branches send identical transaction fields. aggrTxnId, serviceFee and chargeAmount
            // are fixed values, not read from the response. A key missing from receiptData yields
            // "" through optString.
            String aggrTxnId = "",
                    txnAmount = receiptData.optString("totalAmount"),
                    saleType = receiptData.optString("saleType"),
                    device_serialNo = device_sno,
                    terminalId = receiptData.optString("tId"),
                    rrNumber = receiptData.optString("rrNo"),
                    serviceFee = "0.0",
                    chargeAmount = "0.0",
                    cardNo = receiptData.optString("cardNo"),
                    cardType = receiptData.optString("cardType"),
                    cardHolderName = receiptData.optString("cardHolderName"),
                    referenceId = this.referenceId,
                    epoch_txn_time = receiptData.optString("dateTime"),
                    txnTime = formatTxnDateTime(epoch_txn_time);

            Log.e("paymentMode2222", saleType);
            // Format the response_time using SimpleDateFormat
            String responseTime;
            // This is the device's local time when the print result is recorded in the device's
            // default locale. txnTime instead comes from the receipt's dateTime.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            responseTime = sdf.format(new Date());
            if (bitmap != null) {
                Print.StartPrintingImage(bitmap, Align.CENTER);

                // The result code decides between the success and failure branches; both update
                // the local record, the server and the on-screen totals.
                PrintRespCode printRespCode = Print.StartPrinting();
                Log.e("PrintRespCode", String.valueOf(printRespCode));
                Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));
                if (printRespCode == PrintRespCode.Print_Success) {

                    // The dialog cannot be cancelled, so it stays up until one of the server
                    // callbacks dismisses it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.payment_status_updating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Handle print success
                    etmDatabase.updatePaymentPrintData(referenceId, printDetails, "print_success", "", "0");
                    // The ticket numbers are read after checkLastTktAvailability(). They are held
                    // in locals so the anonymous callback below can capture them, which Java
                    // allows only for effectively final locals.
                    checkLastTktAvailability();
                    String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                    String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                    Log.e("last_ticket73 ", String.valueOf(last_ticket));
                    Log.e("next_ticket73 ", String.valueOf(next_ticket));

                    // Update the payment response with print success status
                    JSONObject updatedResponse = new JSONObject();

                    try {
                        // Both branches send the same keys; only print_status and print_error
                        // differ. response_full carries the whole raw payment response as text.
                        updatedResponse.put("reference_id", referenceId);
                        updatedResponse.put("device_serialNo", device_serialNo);
                        updatedResponse.put("terminal_id", terminalId);
                        updatedResponse.put("txn_id", aggrTxnId);
                        updatedResponse.put("txn_amount", txnAmount);
                        updatedResponse.put("txn_rrNumber", rrNumber);
                        updatedResponse.put("txn_time", txnTime);
                        updatedResponse.put("upi", cardHolderName);
                        updatedResponse.put("card", cardNo);
                        updatedResponse.put("print_details", printDetails);
                        updatedResponse.put("txn_type_description", cardType);
                        updatedResponse.put("status", status);
                        updatedResponse.put("error", statusMessage);
                        updatedResponse.put("response_full", String.valueOf(paymentResponse));
                        updatedResponse.put("response_time", responseTime);

                        updatedResponse.put("transaction_flag", "1");
                        updatedResponse.put("print_status", "print_success");
                        updatedResponse.put("print_error", "");
                        updatedResponse.put("service_fee", serviceFee);
                        updatedResponse.put("charges", chargeAmount);
                        updatedResponse.put("comment", "");
                    } catch (JSONException e) {
                        // put throws only for a null key or a non-finite number, and every value
                        // here is a string, so this catch does not fire in practice. The object is
                        // sent either way.
                        e.printStackTrace();
                    }


                    updatePaymentDataOnServer(updatedResponse, new ServerResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject responseData) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle successful response update
                            Log.e("Payment Success Server Response", "Print Response Update successful on server.");

                            etmDatabase.updateSyncPaymentDataStatus(referenceId, 1);
                            // The outer-class qualifier is required because the local referenceId
                            // declared above hides the field. Clearing the field lets the next
                            // payment start with an empty reference. The local copy captured by
                            // this callback keeps its value, so the sync status update above still
                            // targets this payment.
                            TicketGenerationActivityT1.this.referenceId = "";
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle failure to update the response
                            Log.e("Payment Success Server Error", "Print Response Update failed on server: " + errorMessage);
                            // A failed server update is logged against the last ticket in the
                            // error log. The failed-ticket log gets two rows against the next
                            // ticket: a separator row, then the reason.
                            etmDatabase.addErrorLog(way_bill_no, last_ticket, "Print Response update failed on server:" + errorMessage, 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_response_update_failed", " error:: " + errorMessage, 0);

                            TicketGenerationActivityT1.this.referenceId = "";
                        }
                    });


                    //************** CALCULATE TOTAL CASH COLLECTED ***************//

                    full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                    half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                    senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                    // Each total is returned as a whole-number string and gets ".00" appended
                    // before parsing; for example, "120" becomes "120.00" and then 120.0. Codes 1,
                    // 0, 2, 3, 5, 6, 7 and 8 are summed, and the online total below sums the same
                    // codes.
                    total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                            + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                            + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                    //************** RENEW TICKET FIELDS **************//

                    activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                    activityTicketGenerationT1Binding.tvDestStageName.setText("");
                    activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

                    // The spinners are reset to their first entry and disabled, and aticketid is
                    // cleared, before calTotalfare() recomputes the fare from the emptied fields.
                    activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
                    aticketid = "";
                    calTotalfare();

                    //************** CALCULATE ONLINE COLLECTED ***************//

                    full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                    half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                    senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                    online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)
                            + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2) + Double.parseDouble(ladies_collection2)
                            + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);

                    // "" + double shows Java's default double text, e.g. 120.0 rather than 120.00.
                    activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                    activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                    // After a successful print, the error log also records the running cash and
                    // online totals against the last ticket.
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                    // All three payment buttons are disabled, but only the print and UPI buttons
                    // are recoloured below.
                    activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                    activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                    activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);


                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);

                    activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                    activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                    // The unsynced count for this waybill is displayed before SyncDatatoServer()
                    // starts.
                    Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                    unsync_data = sync_curs.getCount();

                    activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);

                    //Insert data into Server
                    SyncDatatoServer();


                    System.out.println("errorCode print successs 732" + printRespCode);
                } else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.payment_status_updating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The local payment row is updated with the failure before the server call, so
                    // the record exists even when the server update fails.
                    etmDatabase.updatePaymentPrintData(referenceId, printDetails, "print_failed", " printRespCode :: " + printRespCode, "0");
                    checkLastTktAvailability();

                    // Only Printer_PaperLack increments the counter; other failure codes leave it
                    // unchanged.
                    if (printRespCode == PrintRespCode.Printer_PaperLack) {
                        SessionManager.paperLackCounter++;
                    }

                    String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                    String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                    Log.e("last_ticket731 ", String.valueOf(last_ticket));
                    Log.e("next_ticket731 ", String.valueOf(next_ticket));

                    // Update the payment response with print failure status
                    JSONObject updatedResponse = new JSONObject();
                    // Add error with print response code
                    try {
                        updatedResponse.put("reference_id", referenceId);
                        updatedResponse.put("device_serialNo", device_serialNo);
                        updatedResponse.put("terminal_id", terminalId);
                        updatedResponse.put("txn_id", aggrTxnId);
                        updatedResponse.put("txn_amount", txnAmount);
                        updatedResponse.put("txn_rrNumber", rrNumber);
                        updatedResponse.put("txn_time", txnTime);
                        updatedResponse.put("upi", cardHolderName);
                        updatedResponse.put("card", cardNo);
                        updatedResponse.put("print_details", printDetails);
                        updatedResponse.put("txn_type_description", cardType);
                        updatedResponse.put("status", status);
                        updatedResponse.put("error", statusMessage);
                        updatedResponse.put("response_full", String.valueOf(paymentResponse));
                        updatedResponse.put("response_time", responseTime);

                        updatedResponse.put("transaction_flag", "1");
                        updatedResponse.put("print_status", "print_failed");
                        updatedResponse.put("print_error", " printRespCode :: " + printRespCode);
                        updatedResponse.put("service_fee", serviceFee);
                        updatedResponse.put("charges", chargeAmount);
                        updatedResponse.put("comment", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    updatePaymentDataOnServer(updatedResponse, new ServerResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject responseData) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle successful response update
                            Log.e("Payment Print Failed Server Response", "Failed Response Update successful on server.");

                            etmDatabase.updateSyncPaymentDataStatus(referenceId, 1);
                            TicketGenerationActivityT1.this.referenceId = "";

                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle failure to update the response
                            Log.e("Payment Print Failed Server Error", "Print Failed Response Update failed on server: " + errorMessage);
                            etmDatabase.addErrorLog(way_bill_no, last_ticket, "Print Response update failed on server:" + errorMessage, 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "failed_print_response_update_failed", " error:: " + errorMessage, 0);
                            TicketGenerationActivityT1.this.referenceId = "";

                        }
                    });


                    //************** CALCULATE TOTAL CASH COLLECTED ***************//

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
                            + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);


                    //************** CALCULATE ONLINE COLLECTED ***************//

                    full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                    half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                    senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                    online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)
                            + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2) + Double.parseDouble(ladies_collection2)
                            + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);


                    activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);
                    activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);

                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "no_response", 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " printRespCode :: " + printRespCode, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                    // The print response code appears twice in this failed-ticket message, once as
                    // data and once as event.
                    etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_no_response", "not_printed done ::  data " + printRespCode + " event " + printRespCode, 0);

                    // Logout fires once the shared paper-lack counter reaches 2; for example, a
                    // counter of 1 before this print becomes 2 in the check above. It is reset
                    // before logging out so the next session starts at zero. finish() does not
                    // return early, so the close, setButtons() and toast below still run.
                    if (printRespCode == PrintRespCode.Printer_PaperLack && SessionManager.paperLackCounter >= 2) {
                        Toast.makeText(this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        SessionManager.paperLackCounter = 0;
                        sessionmanager.createLoginSessionFalse();
                        sessionmanager.logoutUser2();
                        finish();
                    }

                    etmDatabase.close();

                    // Unlike the success branch, the ticket fields are left as they were and
                    // setButtons() sets the buttons instead of disabling them.
                    setButtons();
                    // Handle print failure
                    Toast.makeText(this, "Response Error", Toast.LENGTH_SHORT).show();
                    System.out.println("errorCode print elseeee 4" + printRespCode);
                }
                System.out.println("Output of print 732" + printRespCode);
            } else {
                // With no bitmap, nothing is printed, no local or server update is made, and
                // referenceId keeps its value.
                Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Payment", "Error parsing payment response: " + e.getMessage());
        }
    }

    /**
     * Looks at the ticket before the last one printed on this waybill. If that number is absent
     * from etm_tickets, it is logged as "print_failed_manually".
     */
    public void checkLastTktAvailability()
    {
        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);

        // A last ticket ending in "0000" has no earlier number in the same prefix, so it is not
        // checked.
        if (last_ticket != null && !last_ticket.endsWith("0000"))
        {

            // The lazy prefix leaves exactly the last four digits for group 2. For example,
            // "AB10123" gives prefix "AB1" and number "0123".
            Pattern pattern = Pattern.compile("^(.*?)(\\d{4})$"); // matches ending 4-digit numeric part
            Matcher matcher = pattern.matcher(last_ticket);

            if (matcher.find()) {
                String prefix = matcher.group(1);
                String numericPart = matcher.group(2);

                try {
                    int lastTicketInt = Integer.parseInt(numericPart);
                    int prevTicketInt = lastTicketInt - 1;

                    if (prevTicketInt >= 0) {
                        // Restores the four-digit width. For example, 122 becomes "0122", and
                        // "AB1" + "0122" is "AB10122".
                        String prevTicketStr = String.format("%04d", prevTicketInt);
                        String previousTicket = prefix + prevTicketStr;

                        // SQL to check existence
                        String query = "SELECT COUNT(*) FROM etm_tickets WHERE passenger_tno = ? AND waybill_no = ?";
                        SQLiteDatabase sqLiteDatabase = etmDatabase.getReadableDatabase();
                        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{previousTicket, way_bill_no});
                        if (cursor != null && cursor.moveToFirst()) {
                            int count = cursor.getInt(0);
                            cursor.close();
                            // A count of 0 means the previous ticket number was never stored for
                            // this waybill.
                            if(count == 0)
                            {
                                etmDatabase.addErrorLog(way_bill_no,previousTicket,"print_failed_manually",0);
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
    }

    /**
     * Counts the dispatch rows for the current waybill that the database reports as unsynced.
     */
    public int getUnsyncedDispatchData() {


        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);

        return sync_curs.getCount();
    }

    /**
     * The task starts at once and repeats every 30000 ms on the Timer thread. The sync is posted
     * to the handler so that it runs on the thread that built this activity, and it is skipped
     * once the activity is finishing.
     */
    public void startTriggerTask() {
        mTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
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
     * Sets the dispatch check flag before cancelling. Cancelling the task leaves dispatchTimer
     * alive.
     */
    public void stopTask() {
        if (mTimerTask != null) {
            sessionmanager.createDispatchCheckFlag(true);
            mTimerTask.cancel();
        }
    }

    /**
     * Sends one dispatch request per unsynced row for the current waybill. A row is marked only
     * later, in the response callback, so a row whose reply has not arrived before the next
     * 30-second tick is sent again. When no rows remain, the periodic task is stopped.
     */
    public void SyncDispatchDatatoServer() {

        String waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, TRIP_DIR;
        int id, SELECTION_MODE;

        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);

        if (sync_curs.getCount() > 0) {

            if (sync_curs.moveToFirst()) {
                do {
                    waybill = sync_curs.getString(sync_curs.getColumnIndex("waybill_no"));
                    veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    duty_no = sync_curs.getString(sync_curs.getColumnIndex("TRIP_DUTY_NO"));
                    DRIVER_NO = sync_curs.getString(sync_curs.getColumnIndex("driver_no"));
                    CONDUCTOR_NO = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    ROUTE_NO = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    TRIP_START_TIME = sync_curs.getString(sync_curs.getColumnIndex("start_time"));
                    START_LOC = sync_curs.getString(sync_curs.getColumnIndex("start_loc"));
                    END_LOC = sync_curs.getString(sync_curs.getColumnIndex("end_loc"));
                    TRIP_NO = sync_curs.getString(sync_curs.getColumnIndex("trip_count"));
                    TRIP_DIR = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    id = sync_curs.getInt(sync_curs.getColumnIndex("bus_dispatch_id"));
                    SELECTION_MODE = sync_curs.getInt(sync_curs.getColumnIndex("selection_mode"));

                    _DispatchApp(waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, id, TRIP_DIR, SELECTION_MODE);
                } while (sync_curs.moveToNext());
            }
        } else {

            stopTask();

        }


        // Reached on both branches, so the cursor is closed whether or not rows were sent.
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }


    }

    /**
     * Builds a GET query from the dispatch values. Null strings, and a null selectionMode, are
     * written into the query as the text "null".
     */
    public void _DispatchApp(String waybill, String vehnumber, String dutyNo, String driverNo, String conductorNo, String routeNo,
                             String directionFrom, String directionTo, String tripStartTime, String tripNo, int table_id, String tripDirection, Integer selectionMode) {


        final String url = "http://api.transit.example/DispatchBus?" + "waybill=" + waybill
                + "&vehnumber=" + vehnumber
                + "&dutyNo=" + dutyNo
                + "&driverNo=" + driverNo
                + "&conductorNo=" + conductorNo
                + "&routeNo=" + routeNo
                + "&directionFrom=" + directionFrom
                + "&directionTo=" + directionTo
                + "&tripStartTime=" + tripStartTime
                + "&tripNo=" + tripNo
                + "&routeDirection=" + tripDirection
                + "&tripMode=" + selectionMode;


        // Only spaces are escaped. Every other character in a value goes into the query as it is.
        String urls = url.replaceAll(" ", "%20");
        Log.d("urls", urls);


        VolleyClass volleyJsonStringT_Gate = new VolleyClass(this);

        volleyJsonStringT_Gate.volleyJsonStringGetData(urls, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {

                Log.d("dispatch_res", response);


                // Only the exact body "true" records 1 for the row. Any other body, and every
                // error, records 0.
                if (response.equals("true")) {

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

    /**
     * Changes the default locale and the resource configuration. Only text loaded after this call
     * uses the new language.
     */
    private void changeLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        if(language.equals("ta")){
            Log.e("lang","marathi");
        }else{
            Log.e("lang","english");
        }


    }

    /**
     * Returns the screen to its pre-selection state. Every fare spinner goes back to index 0 and
     * is disabled, the destination is cleared, and the senior citizen, print, UPI and card buttons
     * are re-enabled.
     */
    public void setButtons() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue ="0";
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

        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
        activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
        activityTicketGenerationT1Binding.btnCardpay.setEnabled(true);



        recyclerView.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);



        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));


    }

    /**
     * Performs the same spinner and destination reset as setButtons, but leaves the senior citizen
     * button and the payment buttons as they are.
     */
    public void setButtons2() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue ="0";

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

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "getCalled");
        if (broadcastreceiver != null) {
            Log.e("onDestroy", "getCalled222");
            unregisterReceiver(broadcastreceiver);
        }
    }

    /**
     * The back key never reaches the default handling because true is returned. It is refused
     * while the reader is connecting. During card processing it needs two presses. Otherwise it
     * stops the card session and returns to login.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logs.v("MSWIPE_SDK", "onKeyDown  keyCode " + keyCode, true, true);
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTING) {
                Toast.makeText(this, "please wait connection in process", Toast.LENGTH_LONG).show();
            } else if (isIgnoreBackDevicekeyOnCardProcess()) {
                // a second back press within two seconds terminates the card transaction
                if (mBackPressed + 2000L > System.currentTimeMillis()) {
                    doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                    redirectToLogin();
                } else {
                    Toast.makeText(this,
                            getResources()
                            .getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction),
                            Toast.LENGTH_SHORT).show();
                    mBackPressed = System.currentTimeMillis();
                }
            } else {
                doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                redirectToLogin();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity, and finish closes this
     * screen.
     */
    private void redirectToLogin() {
        Log.e("onBackPressed", "Moving to LoginActivity");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public boolean isIgnoreBackDevicekeyOnCardProcess() {
        return mIsIgnoreBackDevicekeyOnCardProcess;
    }

    @Override
    public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {

        Log.e("aTxtStatusMsg", aTxtStatusMsg);

        // Timeout and waiting messages are matched without regard to case. The UID check below is
        // case-sensitive and separate from them, so it runs even when one of them matched.
        String msgLower = aTxtStatusMsg.toLowerCase();

        if (msgLower.contains("timeout")) {
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

            etmDatabase.addErrorLog(way_bill_no, next_ticket, "NFC Timed Out",0);
            progressDialog.dismiss(); // Hide progress
            setButtons(); // Re-enable buttons
            Toast.makeText(this, getString(R.string.nfc_detection_timed_out), Toast.LENGTH_SHORT).show(); // Inform user
        }


        else if (msgLower.contains("waiting for card")) {
            // A new, non-cancelable dialog is built for each "waiting for card" message. It stays
            // up until a timeout or a UID dismisses it.
            progressDialog = new ProgressDialog(TicketGenerationActivityT1.this);

            progressDialog.setMessage(getString(R.string.waiting_for_nfc_card2));
            progressDialog.setCancelable(false);
            progressDialog.show();

            Toast.makeText(this, getString(R.string.waiting_for_nfc_card), Toast.LENGTH_SHORT).show();
        }

        if (aTxtStatusMsg.contains("nfc_card_uid")) {

            // Captures the card UID that follows the nfc_card_uid label
            Pattern pattern = Pattern.compile("nfc_card_uid\\s*:?\\s*(\\w+)");
            Matcher matcher = pattern.matcher(aTxtStatusMsg);
            String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

            // A card ticket needs both a last and a next ticket number for this waybill. Without
            // them, a cash ticket must be printed first.
            if (next_ticket!=null && last_ticket!=null) {

                Log.e("last_ticket902 ", last_ticket);
                Log.e("next_ticket902 ", next_ticket);


                if (matcher.find()) {
                    String nfcUID = matcher.group(1);
                    Log.e("ParsedUID", "UID Detected: " + nfcUID);

                    // Log detected UID
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, " new ", nfcUID,0);

                    // Stop detection + dismiss loader
                    if(nfcUID!=null && !nfcUID.trim().isEmpty()){
                        // Detection is stopped and the dialog dismissed before the card status
                        // check begins.
                        Hashtable<String, Object> data = new Hashtable<>();
                        data.put("nfcCardRemovalTimeout", "5");
                        stopNfcDetection(data);
                        progressDialog.dismiss();
                        checkMiFareCardStatus(nfcUID, last_ticket);
                    }else{

                        etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found: ", aTxtStatusMsg,0);
                        Toast.makeText(this, getString(R.string.card_no_not_found), Toast.LENGTH_SHORT).show();
                        setButtons();
                    }


                } else {
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found222: ", aTxtStatusMsg,0);
                    Toast.makeText(this, getString(R.string.card_no_not_found) + "2", Toast.LENGTH_SHORT).show();
                    setButtons();
                }

            } else {
                etmDatabase.addErrorLog(way_bill_no, next_ticket, "Print Cash Ticket First, Status",0);
                Toast.makeText(this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                setButtons();
            }
        }


    }

    /**
     * Records a payment row first, then posts the card number. The response updates that same row
     * and either prints or restores the buttons. Without a network, nothing is saved, no request
     * is sent and the buttons are not reset here.
     */
    private void checkMiFareCardStatus(String card_number, String tkt_no)
    {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ///Call this to show the progress bar.
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so every callback path below must dismiss it. Each one does.
            progressDialog.setMessage(getString(R.string.please_wait) + "\n" + getString(R.string.checking_card_status));
            progressDialog.setCancelable(false); //cancellable
            progressDialog.show(); // show the progress bar

            // Prepare the JSON request
            JSONObject params = new JSONObject();
            try {
                params.put("cardno",card_number);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

            // get current time as 'HHmmss' format
            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
            String currentTime = sdf.format(new Date());

            // concatenate ticket number with current time
            String ticketWithTime = tkt_no + currentTime;
            Log.e("ticketWithTime",ticketWithTime);
            referenceId=ticketWithTime;

            // Get Current Date
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = dateFormat.format(new Date());
            Log.e("currentDate", currentDate);

            // Also save current date time for logs
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateTimeFormat.format(new Date());
            Log.e("currentDateTime", currentDateTime);

            // Saved before the request so the attempt is on record even if no response ever comes.
            // Amount stays "0.0". The card number goes into the customerMobileNo column. Success
            // or failure is only set by the later update.
            etmDatabase.savePaymentData(this,
                    ticketWithTime, // merchantReferenceCode
                    way_bill_no, // routeShortName
                    tkt_no, //ticket_no
                    "0.0",           // amount
                    t_source,      // sourceStageName
                    t_dest,        // destStageName
                    "NFC",         // paymentType
                    "",            // merchantId
                    "",            // cashAmount
                    currentDate,      // date (yyyy-MM-dd)
                    "",            // requestId
                    "",            // referenceId
                    "",            // authAmount
                    "",            // authResponseCode
                    "",            // customerName
                    card_number,   // customerMobileNo
                    "",            // customerRfidNo
                    "",            // customerVehicleNo
                    "",            // responseTimestamp
                    "",            // responseParsing
                    "",            // responseMessage
                    "",            // transactionId
                    "",
                    params.toString(),  // requestData as JSON string
                    currentDateTime,      // Current Date Time
                    "1",            // noOfTicket
                    "0",            // batchId
                    "0",            // isInternetAvailable
                    "", // errorMessage
                    "",            // backOfficeResponse
                    "",            // btc_response_message
                    "",            // btc_remarks
                    "0",            // btc_response_code
                    "0"             // isDeleted
            );
            String url = "https://cardservice.example/CMaster/fetchstsby_cardno";

            // Create JsonObjectRequest
            String finalCurrentDateTime = currentDateTime;
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Get the "status_description" value
                        String statusDescription = response.getString("status_description");
                        String status = response.getString("status");
                        // Log the response to see the full structure
                        Log.e("Server Response", "Status: " + status + ", Description: " + statusDescription);

                        // The next ticket number is logged with the status to tie this check to
                        // the ticket about to be issued.
                        String last_ticket =  etmDatabase.getLastTicketNo(way_bill_no);
                        String next_ticket =  etmDatabase.getNextTicketNo(way_bill_no);
                        Log.e("last_ticket903 ",last_ticket);
                        Log.e("next_ticket903 ",next_ticket);

                        // Both logs are written for every response, including status "1".
                        etmDatabase.addErrorLog(way_bill_no,"Card Status","Status: " + status + ", Description: " + statusDescription+", Tkt: "+next_ticket, 0);
                        etmDatabase.addFailedMFCardTicketLog(way_bill_no,next_ticket,"Card Status","Status: " + status + ", Description: " + statusDescription, 0);
                        progressDialog.dismiss(); // dismiss the progress bar
                        // Only the exact text "1" counts as a valid card. getString also turns a
                        // numeric 1 into "1". Every other value takes the failure branch.
                        if ("1".equals(status)) {
                            // Marked "print_success" before printing starts. The result of the
                            // print is not written back to this row here.
                            etmDatabase.updatePaymentData(
                                    referenceId,                  // merchantReferenceCode (WHERE condition)
                                    "",                 // referenceId
                                    "",                  // responseTimestamp
                                    "",                  // responseMessage
                                    "",                  // transactionId
                                    "",                  // authAmount
                                    "",                  // authResponseCode
                                    "",                  // customerRfidNo
                                    card_number,                             // customerMobileNo (if not saved earlier)
                                    "",                  // customerName
                                    "",                  // customerVehicleNo
                                    "true",             // isPaymentSuccess
                                    "",                  // errorMessage
                                    "",    // backOfficeResponse
                                    response.toString(),                  // btcResponseMessage
                                    finalCurrentDateTime,          // btcResponseTime
                                    "1",                 // noOfTicket
                                    "0",                                  // isInternetAvailable
                                    "",                  // btcRemarks
                                    "",                  // btcResponseCode
                                    "print_success",                  // responseParsing ( printing_status  )
                                    "",                  // sessiontoken
                                    "0"                  // isdeleted
                            );

                            // E.g. "1234567890" gives "7890". Shorter or null values are passed on
                            // unchanged.
                            String lastFour;
                            if (card_number != null && card_number.length() >= 4) {
                                lastFour = card_number.substring(card_number.length() - 4); // get last 4 digits
                            } else {
                                lastFour = card_number; // fallback if length < 4
                            }
                            Log.e("lastFour", lastFour);
                            printCardTapTicket(lastFour);
                        } else {
                            // Failure row keeps the service's answer as "<status> ::
                            // <description>" and the full response text.
                            etmDatabase.updatePaymentData(
                                    referenceId,                  // merchantReferenceCode (WHERE condition)
                                    "",                 // referenceId
                                    "",                  // responseTimestamp
                                    "",                  // responseMessage
                                    "",                  // transactionId
                                    "",                  // authAmount
                                    "",                  // authResponseCode
                                    "",                  // customerRfidNo
                                    card_number,                             // customerMobileNo (if not saved earlier)
                                    "",                  // customerName
                                    "",                  // customerVehicleNo
                                    "false",             // isPaymentSuccess
                                    "",                  // errorMessage
                                    status+" :: "+statusDescription,    // backOfficeResponse
                                    response.toString(),                  // btcResponseMessage
                                    finalCurrentDateTime,          // btcResponseTime
                                    "1",                 // noOfTicket
                                    "0",                                  // isInternetAvailable
                                    "",                  // btcRemarks
                                    "",                  // btcResponseCode
                                    "failed",                  // responseParsing ( printing_status  )
                                    "",                  // sessiontoken
                                    "0"                  // isdeleted
                            );
                            // Restores the buttons only on failure. On success they stay as the
                            // print flow leaves them.
                            setButtons();
                            Toast.makeText(TicketGenerationActivityT1.this, statusDescription, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss(); // dismiss the progress bar
                        // Handle error in parsing here
                        Log.e("Error", "JSON Parsing error: " + e.getMessage());
                        Toast.makeText(TicketGenerationActivityT1.this, getString(R.string.something_went_wrong_in_data_parsing), Toast.LENGTH_SHORT).show();
                        setButtons();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Handle error here
                    progressDialog.dismiss(); // dismiss the progress bar
                    Log.e("Server Error Response", String.valueOf(error));
                    Toast.makeText(TicketGenerationActivityT1.this, getString(R.string.error_checking_card_status), Toast.LENGTH_SHORT).show();
                    setButtons();
                }
            });

            // Add the request to the RequestQueue
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(jsonRequest);
        } else {
            NetworkUtils.showNoInternetDialog(this);
        }
    }

    /**
     * Starts EMVProcessTask at most once while onDoneWithCreditSaleCalled stays false. An
     * unfinished earlier task is cancelled first.
     */
    public void doneWithCreditSale(TicketGenerationActivityT1.EMVPPROCESSTASTTYPE processTaskType)
    {
        Logs.v("MSWIPE_SDK","doneWithCreditSale  processTaskType "+processTaskType,true,true);

        if(!onDoneWithCreditSaleCalled)
        {
            if( mEMVProcessTask != null && mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                mEMVProcessTask.cancel(true);
            }

            // Must be set before execute so the new task reads this call's type.
            mEMVPPROCESSTASTTYPE = processTaskType;

            mEMVProcessTask = new EMVProcessTask();
            mEMVProcessTask.execute();

            onDoneWithCreditSaleCalled = true;
        }
    }

    /**
     * Prints one ticket for a verified card. Order matters: the battery check comes first, then
     * recovery of a pending ticket, then validation. Buttons are disabled, a ticket number is
     * generated and the indexes are advanced. The pending data goes into the session, and only
     * then does printing happen.
     */
    public void printCardTapTicket (String cardNo) {
        // Exactly 5% is still allowed. Below that, only an alert is shown and nothing else
        // changes.
        if(battery_level>=5){
            // Check if session has pending ticket
            if (sessionmanager.hasPendingTicket()) {
                // When recovery fails, nothing is printed and the buttons are left as they are.
                boolean success = checkAndRecoverSessionTicketSynchronous();
                if (!success) {
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Get current time
            Calendar c = Calendar.getInstance();
            // Only used to fill the time on the printed header.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
            mformattedDate = df.format(c.getTime());

            //marathi lang lable print header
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
            // Check all data are validated
            if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("") || activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("\u0966.\u0966")
                    || (activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("")) ||activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("")
                    || (activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString()))) {
                Toast.makeText(TicketGenerationActivityT1.this, "Invalid trip", Toast.LENGTH_SHORT).show();
            } else {
                // A "0.0" total is only accepted when a senior, handicap or reporter count, or
                // selectedSpinnerBtnValue, is non-zero.
                if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0") && (selectedSeniorValue.equals("0") && selectedHandicapValue.equals("0") && selectedReporterValue.equals("0"))  && selectedSpinnerBtnValue.equals("0") ) {
                    // not allow
                    Toast.makeText(TicketGenerationActivityT1.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                } else {
                    //disable button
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
                    //generate ticket number
                    if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) { //if dest stage is not null
                        // Type "3" when full and luggage are both zero and the button value is
                        // set. Type "0", with the half fare, when full and luggage are zero
                        // otherwise. Type "1", with the full fare, in all other cases.
                        if (activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) { //only half case
                            if (!selectedSpinnerBtnValue.equals("0")) { // if senior citizen case
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                            } else {
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                            }
                        } else { //full and half both case
                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"));
                        }
                    }
                    // Every spinner item must be an integer string. Otherwise
                    // NumberFormatException is thrown after the buttons are already disabled.
                    int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                    int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                    int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                    int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
                    int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
                    int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                    int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                    int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

                    int cd_type = 8; //fare type
                    // E.g. "adult-2, ladies-0, child-1, srctz-0, reporter-0, handicap-0,
                    // luggage-0, nfc_sr-0".
                    String total_pax_count = "adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + ", nfc_sr-" + nfc_btn_count;

                    // Counts every category, including luggage and the button value, e.g. 2 adult
                    // + 1 child + 1 luggage = 4.
                    int total_count = f_count + h_count + l_count + s_count + ladies_count + handicap_count + reporter_count+nfc_btn_count;

                    etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + total_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(), 0);
                    // Advanced and persisted before printing, so they move on even if printing
                    // later fails.
                    ++key_ticket_index;
                    ++key_ticket_index1;
                    sessionmanager.createTicketIndex(key_ticket_index);
                    sessionmanager.createTicketIndex1(key_ticket_index1);
                    Log.e("jarey", "priniting ko single ticket");

                    // These locals hide the fields of the same names. The fields are not changed
                    // here.
                    double m_adult_fare, m_child_farre, m_lugg_fare, m_ladies_fare, toatal_fare, total_actual_fare;

                    m_adult_fare = 0;
                    m_child_farre = 0;
                    m_lugg_fare = 0;
                    m_ladies_fare = 0;
                    toatal_fare = 0;
                    total_actual_fare = 0;
                    String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                    String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                    String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                    String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

                    String str_trip_Change = String.valueOf(isRoutechange);

                    String trip_count = String.valueOf(trip_index);
                    // Replaces an empty vehicle number in the field itself, so later tickets also
                    // use "sb".
                    if (vehicle_no.isEmpty()) {
                        vehicle_no = "sb";
                    }
                    // Passes if either fare is non-empty, but full, half and ladies fares are all
                    // parsed below. Each of those views must hold a number.
                    if ((!activityTicketGenerationT1Binding.tvHalfFare.getText().toString().equals("")) || !activityTicketGenerationT1Binding.tvFullFare.getText().toString().equals("")) {

                        double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                        double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                        double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                        double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                        // Adult and child quantities come from the spinner position, not the item
                        // text. They match the counts above only while each list is 0, 1, 2 … in
                        // order.
                        double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
                        double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
                        double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                        double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                        // E.g. adult fare 20 × 2 = 40, child fare 10 × 1 = 10, luggage 20 × 0 = 0,
                        // ladies 15 × 0 = 0, total 50.
                        m_adult_fare = (adult_fare * q_adult);
                        m_child_farre = (child_fare * q_child);
                        m_lugg_fare = (lugg_fare * q_lug);
                        m_ladies_fare = (ladies_fare * q_ladies);

                        toatal_fare = (m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare);

                        // Every passenger is charged at the adult fare here, e.g. 3 passengers ×
                        // 20 = 60. It is stored next to the category-based total.
                        total_actual_fare = (total_count * adult_fare);
                    }

                    // Written before printing. While it is still pending, the next call to this
                    // method must recover it before a new ticket is issued.
                    sessionmanager.setPendingTicketData(
                            way_bill_no,
                            conductor_code,
                            vehicle_no,
                            route_no,
                            trip_count,
                            route_direction,
                            activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                            String.valueOf(total_count),
                            t_sourceid,
                            t_source, t_destid,
                            t_dest,
                            activityTicketGenerationT1Binding.tvFullFare.getText().toString(),
                            activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),
                            String.valueOf(f_count),
                            String.valueOf(m_adult_fare),
                            String.valueOf(h_count),
                            String.valueOf(m_child_farre),
                            String.valueOf(ladies_count),
                            String.valueOf(m_ladies_fare),
                            String.valueOf(reporter_count),
                            "0",//reporter amount
                            String.valueOf(s_count),
                            "0",//sr ctzn
                            String.valueOf(l_count),
                            String.valueOf(m_lugg_fare),
                            String.valueOf(handicap_count),
                            "0",
                            String.valueOf(cd_type),
                            String.valueOf(nfc_btn_count),
                            "0",
                            total_pax_count,
                            String.valueOf(total_actual_fare),
                            String.valueOf(toatal_fare),
                            "0",
                            "",//cardFare
                            "0",//cardBtnFare
                            "3",//Conduct type
                            my_TUniqueId
                    );
                    // 1. print_nfc_details() is printing
                    print_nfc_details();

                    // 2. printNFCTicketXMLBitmap(cardNo) prints after print_nfc_details()
                    printNFCTicketXMLBitmap(cardNo);
                }
            }
        }else{
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Battery Alert " + battery_level + "%")
                    .setMessage("Battery is too low for printing ticket. Please charge the device above 5%.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }

    /**
     * With airplane mode on and a waybill present, it logs three entries, clears the login
     * session, logs out and closes the screen. With no waybill or no session manager, it only
     * shows a message and the screen stays open. With airplane mode off, it only logs.
     */
    private void updateAirplaneUI(boolean isAirplaneModeOn) {

        if (isAirplaneModeOn) {
            Log.e("NETWORK", "Airplane Mode is ENABLED");
            if (sessionmanager != null) {
                if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
                    Log.e("way_bill_no", way_bill_no);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode", "Airplane Mode is ENABLED ", 0);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode", "safety_logout ", 0);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode", " --- ", 0);
                    Toast.makeText(this, "\u2708\ufe0f Airplane Mode ON: Safety Logout", Toast.LENGTH_LONG).show();
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    this.finish();
                } else {
                    Log.e("way_bill_no", "Waybill is null or empty");
                    Toast.makeText(this, "\u2708\ufe0f Airplane Mode ON: Waybill is null", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "\u2708\ufe0f Airplane Mode ON: Please turn it OFF. 333", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("NETWORK", "Airplane Mode is DISABLED");
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.e("onResume","getCalled");
        try {
            if (airplaneReceiver == null) {
                initAirplaneReceiver();
            }
            registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

            // The receiver only reports later changes, so the current state is read here. A
            // missing setting reads as 0, which means off.
            boolean isAirplaneOn = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            updateAirplaneUI(isAirplaneOn);
        } catch (Exception e) {
            Log.e("onResume", "Airplane Mode Init Error: " + e.getMessage());
        }
        // This sits outside the try, so recovery still runs if airplane setup fails.
        // sessionmanager must be set before the first onResume.
        if(sessionmanager.hasPendingTicket()) checkAndRecoverSessionTicket();

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (airplaneReceiver != null) {
            try {
                // This is guarded because unregistering a receiver that never got registered
                // throws.
                unregisterReceiver(airplaneReceiver);
                Log.e("onPause","unregisterReceiver: Airplane TGAT1");
            } catch (Exception e) {
                Log.e("onPause", "Unregister error TGAT1: " + e.getMessage());
            }
        }
    }

    class EMVProcessTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onCancelled() {
            Logs.v("MSWIPE_SDK", "onCancelled mEMVPPROCESSTASTTYPE " + mEMVPPROCESSTASTTYPE, true, true);
            // This uses the same mapping as onPostExecute. Only ONLINE_SUBMIT and NO_TASK leave
            // the activity open, whether the task was cancelled or ran out its delay.
            if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {//<-- need to add online code when required
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                finish();//<-- finish activity
            }

            // Resetting to NO_TASK means a later callback from this task finds nothing to act on
            // and does not finish the activity again.
            mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
        }

        @Override
        protected Void doInBackground(Void... params) {
            int cnt = 4;//<-- 2seconds.
            if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                cnt = 2; //<-- 1seconds.
            }
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
                cnt = 0;//<-- if no paired device found no need to wait delay here
            }
            int dummyCount = 0;
            // Each pass sleeps 500 ms, so cnt 4 waits about 2 s, 2 about 1 s, and 0 skips the
            // wait. Cancellation is checked only between sleeps, so a cancel takes effect within
            // about 500 ms.
            while (!isCancelled() & dummyCount < cnt) {
                try {
                    // An interrupt is swallowed and still counts as one pass, so the loop never
                    // runs more than cnt times.
                    Thread.sleep(500);

                } catch (Exception E) {
                }
                dummyCount++;
            }
            Logs.v("MSWIPE_SDK", "EmvOnlinePorcessTask  end doInBackground", true, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logs.v("MSWIPE_SDK", "onPostExecute mEMVPPROCESSTASTTYPE " + mEMVPPROCESSTASTTYPE, true, true);
            if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {//<-- need to add online code when required
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                finish();//<-- finish activity
            }
            mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
        }
    }

    // Rethrows a checked failure of print_details unchanged, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
