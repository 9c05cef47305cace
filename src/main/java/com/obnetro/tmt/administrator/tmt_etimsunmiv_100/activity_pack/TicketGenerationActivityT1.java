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
import com.mivanor.wisepad.sdk.Print;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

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
    Timer t = new Timer();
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
            // Level and scale both default to -1 when the intent lacks them.
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);

            // This is a percentage truncated by the int cast. For example, level 45 and scale 100
            // give 45, and level 2 and scale 3 give 66.
            battery_level=(int)(((float)level / (float)scale) * 100.0f);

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
                        startTiggerTask();
                    }

                }
            }
        }, 30 * 1000);
    }

}
