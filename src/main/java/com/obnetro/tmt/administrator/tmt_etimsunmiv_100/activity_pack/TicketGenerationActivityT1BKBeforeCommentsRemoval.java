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

public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    /**
     * The fastest location update interval of 5 seconds is half of the regular 10-second interval.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
    private static final String MS_CARDSALE_ACTIVITY_INTENT_ACTION = "mswipe.wisepad.sdk.CardSaleAction";
    /**
     * Each request code must differ from 750, 101 and the 10001 to 10017 codes, so activity
     * results can be told apart.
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
    private String route_no, trip_name, duty, route_direction, bus_type, trip_direction, depot_id,
            vehicle_no, fare_denom_id, source_id, conductor_code, duty_no, way_bill_no,
            way_tic_issue_id, way_tic_issue_detail, way_detail_id, current_stage, source_val,
            dest_val, denom_id, tkt_start_no, tkt_end_no, tkt_end_sr, tkt_no, tkt_denom, depot_name, emp_code, full_collection, half_collection,
            ladies_collection, senior_collection, handicap_collection, lugg_collection, aticketid, reporter_collection;
    private String PayMode, device_id, device_sno, languageCode, nfc_senior_collection;
    private Button btnSeniorCiti;
    private int fare_value;
    private int cal_stage_no;
    private int abs_cal_stage_no;
    private FrameLayout frameCash;
    private GradientDrawable bgDrawable;
    private String my_TUniqueId, route_no2, full_collection2, half_collection2, ladies_collection2,
            senior_collection2, handicap_collection2, lugg_collection2, reporter_collection2, duty_last;
    private int ticket_index;
    private int trip_index;
    private int unsync_data;
    private TextView tv_source_stage_name, tv_dest_stage_name, tv_source_stage_no, tv_dest_stage_no, current_tkt_no;

    private int total_fare;
    private int total_ticket;
    private double online_collection;
    private double total_collection;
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
    int battery_level;
    int deviceStatus;
    boolean isRoutechange;
    TimerTask mTimerTask;
    private BroadcastReceiver airplaneReceiver;

    private ArrayList<SourceStages> stages = new ArrayList<>();
    private ArrayList<SourceStages> dest = new ArrayList<>();
    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;
    private int ukey_ticket_index = 0;
    private ArrayList<RouteStageData> vehicleRtoDatas = new ArrayList<>();
    String v_no = "";
    final Handler handler = new Handler();
    Timer t = new Timer();
    private boolean set_btn = false;
    /**
     * These request codes are separate from the card-sale code 1003, and the pay and UPI flows use
     * 10016 and 10017.
     */
    private final int REQUEST_CODE_INITIALIZE = 10001;
    private final int REQUEST_CODE_PREPARE = 10002;
    private final int REQUEST_CODE_SALE_TXN = 10005;
    private final int REQUEST_CODE_UPI = 10017;
    private final int REQUEST_CODE_PAY = 10016;
    public boolean onDoneWithCreditSaleCalled = false;
    public boolean mIsIgnoreBackDevicekeyOnCardProcess = false;
    public EMVProcessTask mEMVProcessTask = null;
    public EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
    private long mBackPressed = 0L;

    // Tracks device status and battery percentage from the battery broadcast
    private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status stays -1 whenever the broadcast carries no status extra.
            deviceStatus = intent.getIntExtra("status", -1);
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // The float cast keeps the fraction until the end, so level 45 of scale 60 gives 75
            // and level 1 of scale 3 gives 33 after truncation.
            battery_level = (int) ((float) level / scale * 100.0F);
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The card-process state starts with no pending task each time the activity is created.
        mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
        // For battery percentage
        intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        intentfilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
        // and battery_level is filled before any further change.
        registerReceiver(broadcastreceiver, intentfilter);

        // The findViewById calls below need this layout to be set first, or they return null.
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
        // The overlay is shown only while the action menu is open, so a tap outside the menu lands
        // on it.
        fam.setOnMenuToggleListener(opened -> {
            if (opened) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
        });

        // Tapping the overlay closes the menu with animation, and the toggle listener then hides
        // the overlay again.
        overlay.setOnClickListener(v -> fam.close(true));

        System.out.println("MR750: Calling from TicketGenerationActivityT1");

        initComponents();

        // languageCode is null at this point unless initComponents assigns it.
        changeLanguage(languageCode);

        activityTicketGenerationT1Binding.ivChangeDirection.setOnClickListener(this);
        activityTicketGenerationT1Binding.btnMoveUp.setOnClickListener(this);

        activityTicketGenerationT1Binding.actionChangeRoute.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionCloseDuty.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionViewCollection.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionViewTicket.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionPrintStages.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionRepeatLastTicket.setOnClickListener(this);
        activityTicketGenerationT1Binding.actionConductorDash1.setOnClickListener(this);
        // The personal cash action gets a click listener only if set_btn is still false after
        // initComponents.
        if (!set_btn) {
            activityTicketGenerationT1Binding.actionPersonalCash.setOnClickListener(this);
        }

        // This handler is created on the main thread, so the check runs there 30 seconds after
        // creation.
        Handler syncHandler = new Handler();
        syncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start syncing pending dispatch data if it has not been checked yet
                if (!sessionmanager.getDispatchCheckFlag()) {
                    if (getUnsyncedDispatchData() > 0) {
                        startTiggerTask();
                    }
                }
            }
        }, 30000);


    }


    private int actual_fare = 0;

    /**
     * This only builds the receiver; it reacts only after it is registered.
     */
    private void initAirplaneReceiver() {
        airplaneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The global setting is read instead of the intent extra, and a missing setting
                // counts as off.
                boolean isOn = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
                updateAirplaneUI(isOn);
            }
        };
    }

    private String referenceId = "";
    private String selectedSpinnerBtnValue = "0";

    /**
     * NO_TASK is the idle state set in onCreate; the other values name the card-process step that
     * is pending.
     */
    public enum EMVPPROCESSTASTTYPE {NO_TASK, STOP_BLUETOOTH, BACK_BUTTON, ONLINE_SUBMIT, SHOW_SIGNATURE};

}
