/*
 * Serves as the kiosk home and login screen of a ticketing terminal. onCreate inflates the data
 * binding and calls initComponents, which logs the session flags, checks location, Wi-Fi,
 * permissions and language, applies device-owner kiosk policies when the app is device owner, and
 * registers the battery receiver. onStart runs a live clock and, when a machine code is stored,
 * draws it as a QR code and may report the app version to a server. onResume enters lock task
 * mode, watches airplane mode and logs visits and restarts. onClick routes the conductor to the
 * next duty step, chosen from SessionManager flags.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.UserManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityLoginBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.ExitActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Handles taps for every button wired in onCreate through the single onClick switch, keyed on view
 * id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    String app_version;
    private String versionName;
    private TextView tv_app_version;
    private TextView tv_app_db_version;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to this
     * value.
     */
    private static final int MY_APP_PERMISSION_REQUEST = 103;
    private ActivityLoginBinding activityLoginBinding;
    private Locale myLocale;
    WifiManager wifiManager;
    private TextView wifi_name;
    /**
     * Cached waybill code, refreshed in onResume and updateAirplaneUI; null or blank is read as
     * "no duty running".
     */
    private  String way_bill_no = null;
    /**
     * Created in onResume, so it is null until the first resume; updateAirplaneUI checks for that
     * null.
     */
    private SessionManager sessionmanager ;

    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdminComponentName;
    private PackageManager mPackageManager;
    /**
     * Created in initComponents, and used by the language switch, the QR code and the version
     * sync.
     */
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;

    /**
     * Last battery percentage computed by broadcastreceiver.
     */
    private int battery_check;
    int deviceStatus;
    IntentFilter intentfilter;
    /**
     * Created fresh in onStart and cleared in onStop, so the clock only ticks while the screen is
     * visible.
     */
    private Handler clockHandler;
    private int key_ticket_index;
    private int key_ticket_index1;

    // Shows the battery level and charging state
    private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
        // Receives ACTION_BATTERY_CHANGED, registered in initComponents, and updates the
        // percentage text and the battery icon.
        @Override
        public void onReceive(Context context, Intent intent) {
            deviceStatus = intent.getIntExtra("status", -1);
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Float division keeps the fraction. For example, level 45 and scale 100 give 0.45 *
            // 100 = 45, while integer division would give 0.
            int batteryLevel = (int) ((float) level / scale * 100.0F);
            battery_check = batteryLevel;
            // Only the charging state shows the animated battery. Full, not charging and
            // discharging show the static icon. Any other status, including the -1 default, leaves
            // the UI as it was.
            if (deviceStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                activityLoginBinding.batterPercentage.setText(batteryLevel + "%");
                activityLoginBinding.ivBattery.setVisibility(View.GONE);
                activityLoginBinding.gifBattery.setVisibility(View.VISIBLE);
            }
            if (deviceStatus == BatteryManager.BATTERY_STATUS_FULL) {
                activityLoginBinding.batterPercentage.setText(batteryLevel + "%");
                activityLoginBinding.ivBattery.setVisibility(View.VISIBLE);
                activityLoginBinding.gifBattery.setVisibility(View.GONE);
            }
            if (deviceStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                activityLoginBinding.batterPercentage.setText(batteryLevel + "%");
                activityLoginBinding.ivBattery.setVisibility(View.VISIBLE);
                activityLoginBinding.gifBattery.setVisibility(View.GONE);
            }
            if (deviceStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                activityLoginBinding.batterPercentage.setText(batteryLevel + "%");
                activityLoginBinding.ivBattery.setVisibility(View.VISIBLE);
                activityLoginBinding.gifBattery.setVisibility(View.GONE);
            }
        }
    };

    // Airplane mode receiver
    private BroadcastReceiver airplaneReceiver;

    /**
     * Builds the airplane-mode receiver. onResume calls this only when the field is null, so one
     * instance is reused across every register/unregister pair.
     */
    private void initAirplaneReceiver() {
        airplaneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the current global setting rather than the broadcast extras; any nonzero
                // value means airplane mode is on.
                boolean isOn = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

                updateAirplaneUI(isOn);
            }
        };
    }

    /**
     * Handles airplane mode turning on in three ways. With a running duty, it writes three
     * error-log rows, ends the login session and closes this screen. With no waybill, it only logs
     * and warns. With no session manager yet, it logs under "NA". When the mode is off, it only
     * logs.
     */
    private void updateAirplaneUI(boolean isAirplaneModeOn) {
        if (isAirplaneModeOn) {
            Log.e("NETWORK", "Airplane Mode is ENABLED");
            if (sessionmanager!=null){
                way_bill_no = sessionmanager.getWayBillData().get("way_bill_code");
                Log.e("sessionmanager",String.valueOf(sessionmanager));

                // A whitespace-only waybill counts as no duty, so "   " takes the warning branch
                // instead of the logout.
                if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
                    // Duty is running: log and force a safety logout
                    Log.e("way_bill_no",way_bill_no);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode",
                            "Airplane Mode is ENABLED ", 0);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode",
                            "safety_logout ", 0);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode",
                            " --- ", 0);

                    Toast.makeText(this, "✈️ Airplane Mode ON: Safety Logout", Toast.LENGTH_LONG).show();
                    // Marks the login false and then logs out; finish() then removes this screen
                    // from the stack.
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                } else {
                    Log.e("way_bill_no","Waybill is null or empty");
                    etmDatabase.addErrorLog("NA", "AirplaneMode",
                            "Airplane Mode is ENABLED, Waybill is null", 0);
                    etmDatabase.addErrorLog("NA", "AirplaneMode",
                            " --- ", 0);
                    Toast.makeText(this, "✈️ Airplane Mode ON: Please turn it OFF.!", Toast.LENGTH_LONG).show();
                }
            }else {
                // Reached only if this runs before onResume has created sessionmanager.
                etmDatabase.addErrorLog("NA", "AirplaneMode",
                        "Airplane Mode is ENABLED ", 0);
                etmDatabase.addErrorLog("NA", "AirplaneMode", " --- ", 0);
                Toast.makeText(this, "✈️ Airplane Mode ON: Please turn it OFF.", Toast.LENGTH_LONG).show();
            }

        } else {
            Log.e("NETWORK", "Airplane Mode is DISABLED");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initComponents, which writes to many binding views.
        activityLoginBinding = DataBindingUtil.setContentView(this,R.layout.activity_login);
        activityLoginBinding.conductorLogin.setOnClickListener(this);
        activityLoginBinding.conductorDashboard.setOnClickListener(this);
        activityLoginBinding.inspectorLogin.setOnClickListener(this);
        activityLoginBinding.ivWifi.setOnClickListener(this);
        activityLoginBinding.ivQr.setOnClickListener(this);
        activityLoginBinding.ivAdminSetting.setOnClickListener(this);

        // Runs before the language listener is attached, so its setChecked call on changeLang does
        // not fire that listener.
        initComponents();
        System.out.println("MR750: Calling from Login Activity");
        activityLoginBinding.changeLang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked selects the "ta" locale and stores the flag false; unchecked selects
                // "en" and stores true. initComponents reads this same flag back, treating true as
                // English.
                if (b)
                {
                    setLocale("ta");
                    activityLoginBinding.changeLang.setText("मराठी");
                    sessionManager.createLangFlag(false);
                }
                else
                {
                    setLocale("en");
                    activityLoginBinding.changeLang.setText("Eng");
                    sessionManager.createLangFlag(true);
                }
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending clock Runnable so it stops rescheduling itself; onStart builds a new
        // handler.
        clockHandler.removeCallbacksAndMessages(null);
        clockHandler = null;
    }

    /**
     * Sets up the session and database helpers first, because every later step here reads them. It
     * then fills in the Wi-Fi, language, kiosk, battery and version UI.
     */
    private void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        versionName = "5.4-zeta";
        System.out.println("MR750 Run check Flow Flag from LoginActivity ");

        // Diagnostic dump of every session flag to standard output; nothing reads this string
        // afterwards.
        String Flags = "isCollectionPrinted: " + sessionManager.isCollectionPrinted() + "\n"
                + "isTripCollectionPrinted: " + sessionManager.isTripCollectionPrinted() + "\n"
                + "isStageCollectionPrinted: " + sessionManager.isStageCollectionPrinted() + "\n"
                + "isStageTripCollectionPrinted: " + sessionManager.isStageTripCollectionPrinted() + "\n"
                + "isDenomCollectionPrinted: " + sessionManager.isDenomCollectionPrinted() + "\n"
                + "isMobileTktVerificationCollectPrint: " + sessionManager.isMobileTktVerificationCollectionPrinted() + "\n"
                + "isTripStarted: " + sessionManager.isTripStarted() + "\n"
                + "isCheckTripLoginStatus: " + sessionManager.isCheckTripLoginStatus() + "\n"
                + "isLoggedIn: " + sessionManager.isLoggedIn() + "\n"
                + "isPersonalCash: " + sessionManager.isPersonalCash() + "\n"
                + "isDeviceSync: " + sessionManager.isDeviceSync() + "\n"
                + "isDeviceSync: " + sessionManager.isDeviceSyncActivity() + "\n"
                + "isAtiLogin: " + sessionManager.isAtiLoggedIn() + "\n"
                + "isFirstRun: " + sessionManager.isFirstRun() + "\n"
                + "isTripClosed: " + sessionManager.isTripClosed() + "\n"
                + "isMoneySubmitted: " + sessionManager.isMoneySubmit() + "\n"
                + "isLangChanged: " + sessionManager.isLangChanged() + "\n"
                + "isRouteChange: " + sessionManager.isRouteChange() + "\n"
                + "isExtraTrip: " + sessionManager.isExtraTrip() + "\n"
                + "isTraySubmitted: " + sessionManager.isTraySubmitted() + "\n"
                + "isCashSubmitted: " + sessionManager.isCashSubmitted() + "\n"
                + "checkReLoginFlagStatus: " + sessionManager.checkReLoginFlagStatus();

        System.out.println(Flags);

        // When isTripTable reports false, the update warning appears; tapping it runs
        // download_database through onClick.
        if (etmDatabase.isTripTable()) {
            activityLoginBinding.updateWarningLyt.setVisibility(View.GONE);
        } else {
            activityLoginBinding.updateWarningLyt.setVisibility(View.VISIBLE);
        }
        app_version = "5.4-zeta";
        sessionManager.checkFirstRun();
        wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi_name = findViewById(R.id.wifi_nsme);
        LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        // Open location settings when neither GPS nor network location is enabled
        boolean statusOfGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!statusOfGPS)
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        // The SSID passed by the launching intent is shown first, but the live SSID check below
        // overwrites wifi_name again.
        String message = getIntent().getStringExtra("message");
        boolean wifi_status = wifiManager.isWifiEnabled();
        if (wifi_status)
        {
            activityLoginBinding.ivWifi.setBackground(getResources().getDrawable(R.drawable.wifi_on));
        }
        else {
            activityLoginBinding.ivWifi.setBackground(getResources().getDrawable(R.drawable.wifi_off));
        }
        if (message!=null)
        {
            if (message.contains("<unknown ssid>"))
            {
                wifi_name.setText("No wifi connected");
            }
            else {
                wifi_name.setText(message);
            }
        }
        //Check if the permissions are granted
        if (!checkAndRequestMyPermissions())
        {
            checkappPermissions();
        }
        // The switch state is set here, before its listener exists, so this restores the saved
        // language without rewriting the flag.
        boolean lang_flag = sessionManager.isLangChanged();
        if (lang_flag)
        {
            setLocale("en");
            activityLoginBinding.changeLang.setChecked(false);
            activityLoginBinding.changeLang.setText("Eng");
        }else {
            setLocale("ta");
            activityLoginBinding.changeLang.setChecked(true);
            activityLoginBinding.changeLang.setText("मराठी");
        }
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mPackageManager = getPackageManager();
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        mPackageManager = getPackageManager();

        // Kiosk restrictions are applied only when this app is the device owner; otherwise a toast
        // is the only effect.
        if (mDevicePolicyManager.isDeviceOwnerApp(getPackageName())) {
            setDefaultCosuPolicies(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.not_device_owner,
                    Toast.LENGTH_SHORT).show();
        }


        intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Both actions go to broadcastreceiver, which only reads the battery extras.
        intentfilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");


        WifiInfo info = wifiManager.getConnectionInfo();
        // Android reports "<unknown ssid>" when there is no Wi-Fi connection or location access is
        // missing, so that text is replaced with a readable message.
        String ssid = info.getSSID();

        if (ssid.contains("<unknown ssid>"))
        {
            wifi_name.setText("No wifi connected");
        }
        else {
            wifi_name.setText(ssid);

        }
        Log.e("WifiReceiver","SSID: "+ssid);
        Log.e("WifiReceiver","Location Permission: "+(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED));
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once. onDestroy unregisters it.
        registerReceiver(broadcastreceiver,intentfilter);

        tv_app_version = (TextView) findViewById(R.id.app_version);
        tv_app_db_version = (TextView) findViewById(R.id.app_db_version);
        tv_app_version.setText(versionName);
        tv_app_db_version.setText("DB V."+etmDatabase.getDbVersion());

        String main_url = "http://api.busfleet.example/";
        // The label stays blank unless the base address contains the marker substring being
        // tested.
        if (main_url.contains("test"))
        {
            activityLoginBinding.appUrl.setText("Testing machine");
        }else {
            activityLoginBinding.appUrl.setText("");
        }

        String apps_url = "http://203.0.113.10:7081/";
        // Same marker check for the mobile app address; the label is empty unless the substring
        // matches.
        if (apps_url.contains("http://203.0.113.20:8070/"))
        {
            activityLoginBinding.mobileAppUrl.setText("Testing app");
        }else {
            activityLoginBinding.mobileAppUrl.setText("");
        }
        // This listener is set last, after the warning's visibility has been decided above.
        activityLoginBinding.updateWarningLyt.setOnClickListener(this);
    }


    /**
     * Changes the locale of the app resources and stores the language in the session. Views
     * already inflated keep their current text until they are set again or the activity is
     * recreated.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        sessionManager.createDefaultLang(lang);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Enters lock task mode again on each resume, but only if the package is allowed and no
        // lock task is active yet. onStart repeats the same check.
        if (mDevicePolicyManager.isLockTaskPermitted(this.getPackageName())) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
                startLockTask();
            }
        }

        // A new session manager is made on every resume, so the airplane and visit checks read
        // fresh session data.
        sessionmanager = new SessionManager(this);
        // Initialize and register receiver
        try {
            if (airplaneReceiver == null) {
                initAirplaneReceiver();
            }

            IntentFilter airplaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // Registered here and unregistered in onPause, so airplane changes are only handled
            // while the screen is in front.
            registerReceiver(airplaneReceiver, airplaneFilter);

            // Check current airplane mode state when activity resumes
            boolean isAirplaneModeOn = Settings.Global.getInt(
                    getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

            updateAirplaneUI(isAirplaneModeOn);
        }catch (Exception e){
            Log.e("onResume", "Airplane Mode Init Error: " + e.getMessage());
        }

        // Every resume writes a "Visited" row, under the waybill code if a duty is running,
        // otherwise under "NA".
        way_bill_no = sessionmanager.getWayBillData().get("way_bill_code");
        if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
            etmDatabase.addErrorLog(way_bill_no, "Visited","Dashboard v"+versionName,0);
        }else {
            etmDatabase.addErrorLog("NA", "Visited","Dashboard v"+versionName, 0);
        }

        // Device restart handling
        SharedPreferences preferences = getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        // This screen only reads and resets the device_restarted flag, so each restart is logged
        // at most once.
        boolean restarted = preferences.getBoolean("device_restarted", false);
        if (restarted) {
                if(sessionmanager.isLoggedIn()){
                    Toast.makeText(this, "Device has been restarted", Toast.LENGTH_SHORT).show();
                    //add to database
                    etmDatabase = new ETMDatabase(getApplicationContext());
                    etmDatabase.setWriteAheadLoggingEnabled(true);

                    if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
                        etmDatabase.addErrorLog(way_bill_no, "restart_event", "Machine Restarted", 0);
                        etmDatabase.addErrorLog(way_bill_no, "restart_event", " --- ", 0);
                    } else {
                        etmDatabase.addErrorLog("NA", "restart_event", "Machine Restarted", 0);
                        etmDatabase.addErrorLog("NA", "restart_event", " --- ", 0);
                    }
                }else {
                    Toast.makeText(this, "Device has been restarted.", Toast.LENGTH_SHORT).show();
                    etmDatabase.addErrorLog( "NA", "restart_event", "Machine Restarted.", 0);
                    etmDatabase.addErrorLog("NA", "restart_event", " --- ", 0);
                }

            // Reset the flag
            SharedPreferences.Editor editor = preferences.edit();
            // Cleared right after logging so the next resume does not report the same restart
            // again.
            editor.putBoolean("device_restarted", false);
            editor.apply();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when registration in onResume failed; that case is only logged.
        if (airplaneReceiver != null) {
            try {
                unregisterReceiver(airplaneReceiver);
                Log.e("onPause", "unregisterReceiver: Airplane");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("onPause", "Unregister error: " + e.getMessage());
            }
        }
    }
    @Override
    public void onDestroy() {
        try
        {
            // Any exception from unregistering is ignored, so onDestroy always reaches
            // super.onDestroy().
            if(broadcastreceiver != null)
            {
                unregisterReceiver(broadcastreceiver);
            }
        }
        catch (Exception e)
        {

        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.conductor_dashboard:
                // The dashboard opens only when logged in with a trip count above zero, and either
                // the trip has started or the trip-login status is set; otherwise the user is told
                // to start the duty.
                if (sessionmanager.isLoggedIn() && sessionmanager.isTripStarted() && sessionmanager.getTripCount() > 0) {
                    Intent conductor_dashboard = new Intent(LoginActivity.this, ConductorDashActivity.class);
                    startActivity(conductor_dashboard);
                }else if (sessionmanager.isLoggedIn() && sessionmanager.isCheckTripLoginStatus() && sessionmanager.getTripCount() > 0) {
                        Intent conductor_dashboard = new Intent(LoginActivity.this, ConductorDashActivity.class);
                        startActivity(conductor_dashboard);
                } else {
                    Toast.makeText(this, "Start the Duty", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.conductor_login:
                // On the first run, the tap only runs the first-run check; navigation starts on
                // later taps.
                if (!sessionmanager.isFirstRun()) {
                    sessionmanager.checkFirstRun();
                } else {
                    if (!sessionmanager.isLoggedIn()) {
                        startActivity(new Intent(LoginActivity.this, ConductorLoginActivity.class));
                    } else {
                        // The first unmet step in this chain wins. For example, with device-sync
                        // activity and personal cash done but isDeviceSync false, the tap opens
                        // DirectionSelectionActivity.
                        if (!sessionmanager.isDeviceSyncActivity()) {
                            startActivity(new Intent(LoginActivity.this, DeviceSyncActivity.class));
                        } else if (!sessionmanager.isPersonalCash()) {
                            startActivity(new Intent(LoginActivity.this, PersonalCashActivity.class));
                        } else if (!sessionmanager.isDeviceSync()) {
                            startActivity(new Intent(LoginActivity.this, DirectionSelectionActivity.class));
                        } else if (!sessionmanager.isTripStarted() && !sessionmanager.getVehicleNo().equalsIgnoreCase("sb")) {
                            startActivity(new Intent(LoginActivity.this, TripStartActivity.class));
                        } else if (sessionmanager.isMoneySubmit()) {
                            startActivity(new Intent(LoginActivity.this, AllReportActivity.class));
                        } else if (sessionmanager.isTripClosed()) {
                            startActivity(new Intent(LoginActivity.this, DutyClosingActivity.class));
                        } else {
                            startActivity(new Intent(LoginActivity.this, TicketGenerationActivityT1.class));
                        }
                    }
                }
                break;

            case R.id.inspector_login:
                // Shows the database version as a toast before the inspector login check runs.
                Toast.makeText(this, ""+etmDatabase.getDbVersion(), Toast.LENGTH_SHORT).show();
                sessionManager.checkAtiLogin();
                break;
            case R.id.iv_admin_setting:
                // Builds a PIN dialog on each tap. The PIN is checked only when the save image is
                // pressed.
                Dialog way_dg = new Dialog(this);
                way_dg.setContentView(R.layout.admin_dg);
                way_dg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                ImageView btn_print = way_dg.findViewById(R.id.btn_save);
                PinView admin_pin = way_dg.findViewById(R.id.firstPinView1);
                admin_pin.setAnimationEnable(true);
                way_dg.show();
                btn_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // On a match, the dialog is dismissed and this screen finished before
                        // AdminActivity starts; any other input only shows a toast.
                        if (admin_pin.getText().toString().equals("<ADMIN_PIN>"))
                        {
                            way_dg.dismiss();
                            Intent admin_act = new Intent(LoginActivity.this, AdminActivity.class);
                            finish();
                            startActivity(admin_act);
                        }else
                            Toast.makeText(LoginActivity.this, "Unauthorized access", Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.iv_qr:
                Toast.makeText(this, "Coming Soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_wifi:
                boolean wifiEnabled = wifiManager.isWifiEnabled();
                // From API 29, apps can no longer switch Wi-Fi on or off, so those devices only
                // get a prompt to toggle it by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Toast.makeText(this, "Please toggle Wi-Fi manually", Toast.LENGTH_SHORT).show();
                } else {
                    if (wifiEnabled) {
                        wifiManager.setWifiEnabled(false);
                        // The icon is updated right after the request, without waiting for the
                        // Wi-Fi state to actually change.
                        activityLoginBinding.ivWifi.setBackground(getResources().getDrawable(R.drawable.wifi_off));
                        Toast.makeText(this, "Wifi turned Off", Toast.LENGTH_SHORT).show();
                    } else {
                        wifiManager.setWifiEnabled(true);
                        activityLoginBinding.ivWifi.setBackground(getResources().getDrawable(R.drawable.wifi_on));
                        Toast.makeText(this, "Wifi turned On... wait for connection.", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.update_warning_lyt:

                // The database download is allowed only while isDeviceSync is false; otherwise the
                // user is told to close the duty first.
                if (!sessionManager.isDeviceSync()) {
                    download_database();
                }else
                    Toast.makeText(this, "Duty is running,please update after closing duty", Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }

    /* Method to check and request runtime permissions*/
    private void checkappPermissions() {
        // The check runs only above API 23, that is, from API 24 onward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            checkAndRequestMyPermissions();
        }
    }

    /* Method to check and request runtime permissions*/
    private boolean checkAndRequestMyPermissions() {

        // Checks five permissions and requests only the missing ones in a single request. It
        // returns true only when none are missing.
        int storagePermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writestoragePermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_network_state = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int phone_state = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int camera_state = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Find Out the permissions which are not granted and request for permissions
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermissions != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (camera_state != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);

        if (writestoragePermissions != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (read_network_state != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        if (phone_state != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

        // requestPermissions returns at once; the outcome arrives later in
        // onRequestPermissionsResult.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_APP_PERMISSION_REQUEST);
            return false;
        }

        return true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The clock first runs after 5 ms and then re-posts itself every 100 ms, formatting the
        // current time with the US locale, until onStop removes it.
        clockHandler = new Handler(getMainLooper());
        clockHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityLoginBinding.liveDateAndTime.setText(new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).format(new Date()));
                clockHandler.postDelayed(this, 100);
            }
        }, 5);
        if (mDevicePolicyManager.isLockTaskPermitted(this.getPackageName())) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE) {
                startLockTask();
            }
        }
        // A machine code of 0 means no code is stored; then the error view is shown and the QR
        // image and code text are hidden.
        if(sessionManager.getMachineCode() != 0){
            generateQRCode();
            Log.e("onStart: ", String.valueOf(sessionManager.getMachineCode()));
            Log.e("onStart: ", String.valueOf(versionName));
            // Check and sync version if needed
            if (sessionManager.getMachineCode() != 0 && sessionManager.isVersionSyncRequired()) {
                Log.e("VersionSync", "Sync required → Unique Code: " + sessionManager.getMachineCode()
                        + ", Stored App Version: " + sessionManager.getUploadedAppVersion()
                        + ", Current App Version: " + versionName);

                syncAppVersionWithServer(String.valueOf(sessionManager.getMachineCode()), versionName);

            } else {
                Log.e("VersionSync", "Already synced for version: " + versionName);
            }

        }else{
            activityLoginBinding.showError.setVisibility(View.VISIBLE);
            activityLoginBinding.qrCodeImageView.setVisibility(View.GONE);
            activityLoginBinding.textViewIMEI.setVisibility(View.GONE);
            Log.e("onStart: ", "Not Available");
        }
    }
    /* Receiving the result of runtime permissions*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_APP_PERMISSION_REQUEST:
                // Only the first entry in grantResults is checked, so the log reflects the first
                // requested permission alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    FileLog.v("FirstRunActivity", "permission granted");
                } else {

                    FileLog.v("FirstRunActivity", "permission denied");
                }
                break;
        }
    }
    /**
     * Turns the kiosk setup on or off as one unit: user restrictions, screen stay-on, the system
     * update window, lock task packages and the persistent home activity.
     */
    private void setDefaultCosuPolicies(boolean active) {
        // set user restrictions
        setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active);
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active);


        // keep the status bar enabled
        mDevicePolicyManager.setStatusBarDisabled(mAdminComponentName, false);

        // enable STAY_ON_WHILE_PLUGGED_IN
        enableStayOnWhilePluggedIn(active);

        if (active)
        {
            // Window times are minutes after midnight, so system updates install between 01:00 and
            // 02:00; passing null clears the policy.
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName,SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
        }else

            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName,null);

        // set this Activity as a lock task package
        mDevicePolicyManager.setLockTaskPackages(mAdminComponentName,
                active ? new String[]{getPackageName()} : new String[]{});

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Making this activity the persistent home handler means it is what launches after a
        // reboot while the policy is active.
        if (active) {
            // set Cosu activity as home intent receiver so that it is started
            // on reboot
            mDevicePolicyManager.addPersistentPreferredActivity(
                    mAdminComponentName, intentFilter, new ComponentName(
                            getPackageName(), LoginActivity.class.getName()));
        } else {
            mDevicePolicyManager.clearPackagePersistentPreferredActivities(
                    mAdminComponentName, getPackageName());
        }
    }
    /**
     * Adds the restriction when disallow is true and clears it otherwise, always through the admin
     * component.
     */
    private void setUserRestriction(String restriction, boolean disallow) {
        if (disallow) {
            mDevicePolicyManager.addUserRestriction(mAdminComponentName,
                    restriction);
        } else {
            mDevicePolicyManager.clearUserRestriction(mAdminComponentName,
                    restriction);
        }
    }

    private void enableStayOnWhilePluggedIn(boolean active) {
        if (active) {
            // The value is a bitmask of plug types: AC 1, USB 2 and wireless 4 give "7", keeping
            // the screen on for any charger; "0" turns this off.
            mDevicePolicyManager.setGlobalSetting(
                    mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    Integer.toString(BatteryManager.BATTERY_PLUGGED_AC
                            | BatteryManager.BATTERY_PLUGGED_USB
                            | BatteryManager.BATTERY_PLUGGED_WIRELESS));
        } else {
            mDevicePolicyManager.setGlobalSetting(mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    "0");
        }
    }
    /**
     * Queues a download of the database archive into the public Downloads folder as etm_database,
     * deleting any old copy first. When a download completes, it hands the file to createDataBase.
     */
    private void download_database() {
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String destination1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String fileName = "TMT_ETM_DB.zip";
        String apk_fileName = "etm_database";
        destination += fileName;
        destination1 += apk_fileName;
        Uri.parse("file://" + destination);
        final Uri renamed_uri = Uri.parse("file://" + destination1);
        final File file = new File(destination);
        final File apk_file = new File(destination1);
        if (apk_file.exists()){
            apk_file.delete();
        }
        String url = "http://testbo.busfleet.example/ETM_DB.zip";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        //set description in alert window
        request.setDescription("Downloading_updated_db");
        request.setTitle("E_TICKETING");

        request.setDestinationUri(renamed_uri);

        final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {

                // Renames the zip path onto the etm_database file before the copy is attempted.
                file.renameTo(apk_file);
                Log.d("file_path", apk_file.toString());
                try {
                    createDataBase(apk_file);

                } catch (IOException e) {
                    Toast.makeText(LoginActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    Log.d("db_message",e.getMessage()+"\n"+e.getLocalizedMessage());
                    e.printStackTrace();
                }

                // The receiver unregisters itself after its first run, so it reacts to only one
                // completion broadcast.
                unregisterReceiver(this);
            }
        };

        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }



    // Swallows the power key and closes system dialogs
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            Log.i("", "Dispath event power");

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);

            // Returning true consumes the power key on this screen; all other keys go through
            // normal dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Removes the existing database file through checkDataBase. If the file is still there, it
     * only shows a toast; otherwise it makes sure the databases directory exists and copies the
     * downloaded file in.
     */
    public void createDataBase(final File file) throws IOException {

        // checkDataBase deletes on every call, so it runs twice here and the if below uses the
        // second result.
        checkDataBase();
        if (checkDataBase()) {
            Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
        } else {
            File dbs = new File("/data/data/com.obnetro.tmt.administrator.tmt_etimsunmiv_100/databases/");
            if (!dbs.exists()) {
                dbs.mkdirs();
                Toast.makeText(this, "Created dir", Toast.LENGTH_SHORT).show();
                copyDB(file);
            } else {
                copyDB(file);
            }
        }
    }
    // Deletes the current database file and reports whether it still exists
    private boolean checkDataBase() {

        File file = new File("/data/data/com.obnetro.tmt.administrator.tmt_etimsunmiv_100/databases/etm_database");
        file.delete();
        // Returns true only if deleting the file did not remove it.
        return file.exists();
    }


    /**
     * Copies the given file over the app's etm_database file, then exits the app, removes it from
     * recents and finishes this screen.
     */
    private void copyDB(File file) throws IOException {
        InputStream myInput = new FileInputStream(file);

        String outFileName = "/data/data/com.obnetro.tmt.administrator.tmt_etimsunmiv_100/databases/etm_database";
        Toast.makeText(this, "Data inserted!!!", Toast.LENGTH_SHORT).show();
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[myInput.available()];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
        ExitActivity.exitApplicationAndRemoveFromRecent(this);
        finish();
    }

    /**
     * Left empty so the back key does nothing on this home screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Turns the stored machine code into a 500x500 QR bitmap, shows it with the code text and
     * hides the error view. A WriterException is only printed.
     */
    private void generateQRCode() {
         String ucode = String.valueOf(sessionManager.getMachineCode());
         if (!ucode.isEmpty()) {
             try {
                 Bitmap qrCodeBitmap = generateQRCodeBitmap(ucode, 500, 500);
                 Log.e("imei2", ucode);
                 activityLoginBinding.qrCodeImageView.setImageBitmap(qrCodeBitmap);
                 activityLoginBinding.textViewIMEI.setText(ucode);
                 activityLoginBinding.qrCodeImageView.setVisibility(View.VISIBLE);
                 activityLoginBinding.textViewIMEI.setVisibility(View.VISIBLE);
                 activityLoginBinding.showError.setVisibility(View.GONE);
             } catch (WriterException e) {
                 e.printStackTrace();
             }
         } else
             Toast.makeText(this, "Code not available.", Toast.LENGTH_SHORT).show();
      }
    /**
     * Copies the QR BitMatrix into ARGB pixels row by row, black for set modules and white
     * otherwise. For example, with matrixWidth 500, cell (3, 2) goes to index 2 * 500 + 3 = 1003.
     */
    private Bitmap generateQRCodeBitmap(String data, int width, int height) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, width, height);
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];

        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Sends the machine code and a "V"-prefixed version as a GET request. On success it stores the
     * version and marks the sync done; on error it only logs.
     */
    private void syncAppVersionWithServer(String machineCode, String versionName) {
        String url = "http://api.busfleet.example/UpdateVersionOfMachines?deviceNo=" + machineCode + "&version=V" + versionName;
        Log.e("VersionSyncURL", url);

        // A new Volley queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.e("VersionSyncResponse", response);
                    sessionManager.saveUploadedAppVersion(versionName);
                    sessionManager.setVersionSyncOnServer(true);
                },
                error -> {
                    Log.e("VersionSyncError", error.toString());
                });

        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }



}
