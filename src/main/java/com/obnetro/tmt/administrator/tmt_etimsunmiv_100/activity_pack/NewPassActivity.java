/*
 * Reads a passenger pass from a MIFARE Classic card delivered by an NFC tech-discovered intent,
 * shows the passenger and route, and writes a trip count and the current date back to the card.
 * When the activity is created it first leaves lock task mode and clears the device-owner kiosk
 * policies, then loads waybill and trip details from the session. resolveIntent and performRead
 * fill the shared trips and date fields and set which deduction button is enabled. onClick and
 * writeIntent then pass those fields to performWrite, so a card must be read before a write gives
 * meaningful data.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAdminBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each deduction button is enabled only after performRead has checked the card's trip count
 * against its stored date.
 */
public class NewPassActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout btn_read_data, btn_write_data, btn_down_trip;
    private TextView tv_passenger_name, tv_passenger_id, tv_source_dest, tv_deduct_trip, tv_deduct_down;
    private ActivityAdminBinding activityAdminBinding;
    private SessionManager sessionManager;
    private String condcode, duty_no, route_no, current_stage, bus_type, route_direction, way_bill_no, veh_no, depot_name;
    private NfcAdapter nfcAdapter;
    private int abs_cal_stage_no = 0;
    private String source_val, dest_val,device_id;
    private int cal_stage_no = 0;
    private int key_ticket_index = 0;
    private String mdate, source_id, formattedDate, tickets_u_no, trip_name;
    private ETMDatabase etmDatabase;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdminComponentName;
    /**
     * Charset used to decode and encode every card block, so reads and writes stay symmetric.
     */
    private String mCharset = "UTF-8";
    /**
     * Set after any read attempt, even a partly failed one; it is what makes onUserLeaveHint send
     * the user back to the login screen.
     */
    public boolean isCardRead = false;
    /**
     * Trip count parsed from block 25. It picks the button states in performRead, the value
     * performWrite puts back, and whether onClick refuses a deduction when it is 2.
     */
    private int trips = 0;
    /**
     * Text of block 26, parsed as dd-MM-yyyy and compared with Config.getDate() on both the read
     * and the write path.
     */
    String date = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pass);

        System.out.println("MR750: Calling from New PassActivity");

        // All setup, including the first card read, happens in initComponents.
        initComponents();

    }

    private void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        tv_passenger_id = findViewById(R.id.tv_pass_id);
        tv_passenger_name = findViewById(R.id.tv_card_passenger_name);
        tv_source_dest = findViewById(R.id.tv_pass_source_dest);
        tv_deduct_trip = findViewById(R.id.tv_dedcuct_trip);
        tv_deduct_down = findViewById(R.id.tv_dedcuct_down_trip);
        btn_read_data = findViewById(R.id.btn_read_data);
        btn_write_data = findViewById(R.id.btn_deduct_trip);
        btn_down_trip = findViewById(R.id.btn_deduct_down_trip);
        // Both deduction buttons stay disabled until performRead decides which one applies.
        btn_write_data.setEnabled(false);
        btn_down_trip.setEnabled(false);


        // Runs before the NFC checks, so the kiosk policies are cleared even when the activity
        // then closes for lack of NFC.
        exit_admin();


        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // finish() only schedules the close; the rest of this method still runs after the toast.
        if (nfcAdapter == null) {
            Toast.makeText(this, "NFC NOT supported on this devices!", Toast.LENGTH_LONG).show();
            finish();
        } else if (!nfcAdapter.isEnabled()) {
            Toast.makeText(this, "NFC NOT Enabled!", Toast.LENGTH_LONG).show();
            finish();
        }
        HashMap<String, String> getDetail = sessionManager.getWayBillData();
        HashMap<String, String> getTrip = sessionManager.getTripDirection();
        HashMap<String, String> getConductorData = sessionManager.getConductorData();
        condcode = getDetail.get("emp_code");
        duty_no = getDetail.get("duty_no");
        veh_no = getDetail.get("vehicle_no");
        depot_name = getDetail.get("depot_name");
        route_direction = getTrip.get("trip_direction");
        route_no = getTrip.get("route_number");
        current_stage = getConductorData.get("current_stage");
        bus_type = getTrip.get("bus_type");
        way_bill_no = getDetail.get("way_bill_code");
        // veh_no ends up holding Config.getDeviceId, replacing the vehicle_no value read from the
        // waybill map.
        veh_no = Config.getDeviceId(this);


        Intent intent = getIntent();
        String action = intent.getAction();
        // Without a tech-discovered intent the method returns before the click listeners are
        // attached, so the deduction buttons get no handler.
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Toast.makeText(this, "Invalided", Toast.LENGTH_SHORT).show();
            return;
        }

        resolveIntent(intent);
        btn_write_data.setOnClickListener(this);
        btn_down_trip.setOnClickListener(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps the newest tag as the activity intent, because onClick reads the tag
        // back through getIntent.
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            return;
        }
        setIntent(intent);
        resolveIntent(intent);
    }

    /**
     * MifareClassic.get returns null for tags that are not MIFARE Classic.
     * IndexOutOfBoundsException comes from performRead indexing fewer results than expected. A bad
     * trip number is only logged, and the connection is closed on every path.
     */
    private void resolveIntent(Intent intent) throws NullPointerException {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        MifareClassic mfc = MifareClassic.get(tag);

        if (mfc == null) {
            Toast.makeText(this, "Invalid", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            performRead(mfc);
        } catch (IOException ex) {
            Toast.makeText(this, String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();

            ex.printStackTrace();
        } catch (IndexOutOfBoundsException ex) {
            Toast.makeText(this, "Invalid card", Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException n) {
            n.printStackTrace();
        } finally {
            try {
                mfc.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Same tag handling as resolveIntent, but for writing. Only IOException and
     * ArrayIndexOutOfBoundsException are caught here, and the tag is closed afterwards.
     */
    private void writeIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        MifareClassic mfc = MifareClassic.get(tag);

        if (mfc == null) {
            Toast.makeText(this, "Invalid", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            performWrite(mfc);
        } catch (IOException ex) {
            Toast.makeText(this, String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            Toast.makeText(this, "Invalid card", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                mfc.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Results are in block order: 0 id (5), 1 name (13), 2 trips (25), 3 date (26), 4 source (18),
     * 5 destination (21). A block whose authentication fails is skipped, which shifts later
     * indices. For example, if block 13 fails, ret.get(1) holds the trip count.
     */
    private ArrayList<String> performRead(MifareClassic mfc) throws IOException {
        if (!mfc.isConnected()) {
            mfc.connect();
        }

        ArrayList<String> ret = new ArrayList<String>();
        int[] blockIndex = {5, 13, 25, 26, 18, 21};

        for (int i = 0; i < blockIndex.length; i++) {
            int sectorIndex = mfc.blockToSector(blockIndex[i]);
            // Each block's sector is authenticated with key A from a hex literal. On a 1K card
            // blockToSector is block/4, so 25 and 26 both map to sector 6, which is authenticated
            // twice.
            boolean auth = mfc.authenticateSectorWithKeyA(sectorIndex, hexString2ByteArray("0519803871046877"));
            if (auth) {
                byte[] data = readBlock(mfc, blockIndex[i]);
                ret.add(convertBytes2String(data));
            } else {
                Toast.makeText(this, "Authentication Failed", Toast.LENGTH_SHORT).show();
            }
        }

        isCardRead = true;

        // Source and destination are always the last two entries, whatever earlier blocks were
        // skipped.
        String source = ret.get(ret.size() - 2);
        String destination = ret.get(ret.size() - 1);


        // The forward label shows source to destination and the down label shows the reverse, both
        // looked up through etmDatabase.getPassName.
        tv_source_dest.setText(etmDatabase.getPassName(source) + " - " + etmDatabase.getPassName(destination));
        tv_passenger_name.setText(ret.get(1));
        tv_passenger_id.setText(ret.get(0));
        tv_deduct_trip.setText(etmDatabase.getPassName(source) + " - " + etmDatabase.getPassName(destination));
        tv_deduct_down.setText(etmDatabase.getPassName(destination) + " - " + etmDatabase.getPassName(source));

        // A blank block decodes to "" because convertBytes2String strips trailing zero bytes; that
        // case counts as zero trips.
        if ("".equals(ret.get(2))) {
            trips = 0;
        } else {
            trips = Integer.parseInt(ret.get(2).trim());
        }
        date = ret.get(3);

        Date strDate = null, strdate1 = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        try {

             // If either string fails to parse, its Date stays null. The null is then handled by
             // the catch below for one trip but not for two trips.
             strDate = sdf.parse(Config.getDate());
             strdate1 = sdf.parse(date);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With one trip recorded, a stored date earlier than today enables only the forward
        // button, since a new day starts. A stored date of today or later enables only the down
        // (return) button.
        if (trips == 1) {
            try {

                if (strDate.after(strdate1)) {

                    tv_deduct_trip.setText(tv_deduct_trip.getText().toString());
                    btn_write_data.setEnabled(true);
                    btn_down_trip.setEnabled(false);
                    btn_write_data.setBackground(getResources().getDrawable(R.drawable.rounded_button1));
                    btn_down_trip.setBackground(getResources().getDrawable(R.drawable.disabled_button));

                } else {

                    tv_deduct_trip.setText(tv_deduct_trip.getText().toString());
                    btn_write_data.setEnabled(false);
                    btn_down_trip.setEnabled(true);
                    btn_write_data.setBackground(getResources().getDrawable(R.drawable.disabled_button));
                    btn_down_trip.setBackground(getResources().getDrawable(R.drawable.rounded_button1));

                }


            } catch (NullPointerException e) {
                Toast.makeText(this, "Invalid date", Toast.LENGTH_SHORT).show();
                btn_write_data.setEnabled(false);
                btn_write_data.setBackground(getResources().getDrawable(R.drawable.disabled_button));

            }

        } else if (trips == 2) {
            //a day trip completed

            if (strDate.after(strdate1)) {

                tv_deduct_trip.setText(tv_deduct_trip.getText().toString());
                btn_write_data.setEnabled(true);
                btn_down_trip.setEnabled(false);
                btn_write_data.setBackground(getResources().getDrawable(R.drawable.rounded_button1));
                btn_down_trip.setBackground(getResources().getDrawable(R.drawable.disabled_button));

                trips = 0;

            } else {

                tv_deduct_trip.setText(tv_deduct_trip.getText().toString());
                btn_write_data.setEnabled(false);
                btn_down_trip.setEnabled(false);
                btn_write_data.setBackground(getResources().getDrawable(R.drawable.disabled_button));
                btn_down_trip.setBackground(getResources().getDrawable(R.drawable.disabled_button));

            }

        }

        return ret;
    }

    // writing data in card
    private List<Integer> performWrite(MifareClassic mfc) throws IOException {
        if (!mfc.isConnected()) {
            mfc.connect();
        }

        List<Integer> ret = new ArrayList<>();
        int[] blockIndex = {25, 26};
        for (long j = 0; j < 700; j++) {

        }

        for (int i = 0; i < blockIndex.length; i++) {
            int sectorIndex = mfc.blockToSector(blockIndex[i]);
            boolean auth = mfc.authenticateSectorWithKeyB(sectorIndex, hexString2ByteArray("387104051980"));

            if (auth) {

                if (i == 0) {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    Date strDate = null, strdate1 = null;

                    try {

                        strDate = sdf.parse(Config.getDate());
                        strdate1 = sdf.parse(date);


                    } catch (ParseException e) {
                        e.printStackTrace();

                    }

                    // Only on the first pass: 0 trips writes "1"; 1 trip on an earlier day writes
                    // "1", and on the same day "2". Any other count leaves block 25 unchanged.
                    if (trips == 0) {
                        writeBlock(mfc, 25, convertString2Bytes("1"));
                    } else if (trips == 1) {
                        if (strDate.after(strdate1)) {

                            writeBlock(mfc, 25, convertString2Bytes("1"));
                        } else {

                            writeBlock(mfc, 25, convertString2Bytes("2"));
                        }

                    }

                }
                // Sits outside the i == 0 check, so today's date is written to block 26 and the
                // toast shown on each successfully authenticated pass.
                writeBlock(mfc, 26, convertString2Bytes(Config.getDate()));
                Toast.makeText(this, "Write Success", Toast.LENGTH_SHORT).show();


            } else {
                Toast.makeText(this, "Authentication Failed", Toast.LENGTH_SHORT).show();
            }
        }


        // Only the forward button is disabled after writing; the down button keeps whatever
        // performRead set.
        btn_write_data.setEnabled(false);
        btn_write_data.setBackground(getResources().getDrawable(R.drawable.disabled_button));
        return ret;
    }

    /**
     * A MIFARE Classic block is 16 bytes, so every read returns 16 bytes.
     */
    private byte[] readBlock(MifareClassic mfc, int blockIndex) throws IOException {
        return mfc.readBlock(blockIndex);
    }

    private void writeBlock(MifareClassic mfc, int blockIndex, byte[] data) throws IOException {
        mfc.writeBlock(blockIndex, data);
    }

    /**
     * The hex branch is switched off by a local false flag. The text path scans back from the end
     * past zero bytes: "12" plus 14 zero bytes gives pos 2 and "12", and an all-zero block gives
     * "".
     */
    private String convertBytes2String(byte[] data) throws UnsupportedEncodingException {
        boolean mShowDataAsHexString = false;
        String ret = null;

        if (mShowDataAsHexString) {
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                sb.append(Integer.toHexString(b).toUpperCase());
            }
            ret = sb.toString();
        } else {
            int pos = data.length;
            for (int i = data.length - 1; i >= 0; i--) {
                if (data[i] == (byte) 0x00) {
                    pos = i;
                } else {
                    break;
                }
            }
            ret = new String(data, 0, pos, mCharset);
        }

        return ret;
    }

    /**
     * Pads or truncates the encoded text to exactly 16 bytes, the block size. "1" becomes 0x31
     * followed by 15 zeros; content longer than 16 bytes keeps only its first 16.
     */
    private byte[] convertString2Bytes(String content) throws UnsupportedEncodingException {
        boolean pad = true;
        byte[] ret = new byte[16];

        byte[] buf = content.getBytes(mCharset);
        int retLen = ret.length;
        int bufLen = buf.length;
        pad = (retLen > bufLen) ? true : false;

        for (int i = 0; i < retLen; i++) {
            if (pad && i >= bufLen) {
                ret[i] = 0;
            } else {
                ret[i] = buf[i];
            }
        }

        return ret;
    }


    /**
     * Stops lock task mode only if it is currently locked, then clears the kiosk policies. The
     * DevicePolicyManager calls need this app to be device owner, or they throw SecurityException.
     */
    public void exit_admin() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED) {
            stopLockTask();
        }
        setDefaultCosuPolicies(false);

    }

    /**
     * true applies the kiosk setup and false undoes each part: restrictions, keyguard and status
     * bar, stay-awake, update window, lock task permission and the home activity.
     */
    private void setDefaultCosuPolicies(boolean active) {
        // set user restrictions
        setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active);
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active);
        setUserRestriction(UserManager.DISALLOW_OUTGOING_BEAM, active);
        // disable keyguard and status bar
        mDevicePolicyManager.setKeyguardDisabled(mAdminComponentName, active);
        mDevicePolicyManager.setStatusBarDisabled(mAdminComponentName, active);
        // enable STAY_ON_WHILE_PLUGGED_IN
        enableStayOnWhilePluggedIn(active);
        // set system update policy
        if (active) {
            // createWindowedInstallPolicy takes minutes after midnight, so 60 to 120 is a one-hour
            // install window. Passing null removes any update policy.
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName, SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
        } else {
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName, null);
        }

        // An empty array removes this package's permission to enter lock task mode.
        mDevicePolicyManager.setLockTaskPackages(mAdminComponentName, active ? new String[]{getPackageName()} : new String[]{});
        // set this application as the default launcher
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        if (active) {
            mDevicePolicyManager.addPersistentPreferredActivity(mAdminComponentName, intentFilter, new ComponentName(getPackageName(), AdminActivity.class.getName()));
        } else {
            mDevicePolicyManager.clearPackagePersistentPreferredActivities(mAdminComponentName, getPackageName());
        }
    }

    /**
     * true adds the restriction for this admin and false clears it.
     */
    private void setUserRestriction(String restriction, boolean disallow) {
        if (disallow) {
            mDevicePolicyManager.addUserRestriction(mAdminComponentName, restriction);
        } else {
            mDevicePolicyManager.clearUserRestriction(mAdminComponentName, restriction);
        }
    }

    private void enableStayOnWhilePluggedIn(boolean enabled) {
        if (enabled) {
            // AC (1), USB (2) and wireless (4) ORed make "7", keeping the screen on for any power
            // source; "0" turns that off.
            mDevicePolicyManager.setGlobalSetting(mAdminComponentName, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, Integer.toString(BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS));
        } else {
            mDevicePolicyManager.setGlobalSetting(mAdminComponentName, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, "0");
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes this screen and opens LoginActivity before the default back handling runs.
        Intent home_intent = new Intent(this, LoginActivity.class);
        finish();
        startActivity(home_intent);
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving the app, for example with Home, after a card has been read sends the user back
        // to login.
        if (isCardRead) {
            Intent home_intent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(home_intent);
        }
    }

    /**
     * Parses hex pairs high nibble first: "1A" gives 1 << 4 plus 10, which is 26. Null input, odd
     * length or any non-hex character returns null.
     */
    public static byte[] hexString2ByteArray(String hexStr) {
        byte[] data = null;
        if (hexStr == null)
            return data;

        if (hexStr.length() % 2 != 0) {
            return data;
        }

        data = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            char hc = hexStr.charAt(2 * i);
            char lc = hexStr.charAt(2 * i + 1);

            byte hb = hexChar2Byte(hc);
            byte lb = hexChar2Byte(lc);
            if (hb < 0 || lb < 0)
                return null;

            int n = hb << 4;
            data[i] = (byte) (n + lb);
        }

        return data;
    }

    /**
     * Accepts either letter case; -1 marks a non-hex character for hexString2ByteArray to reject.
     */
    public static byte hexChar2Byte(char c) {
        if (c >= '0' && c <= '9')
            return (byte) (c - '0');
        if (c >= 'a' && c <= 'f')
            return (byte) (c - 'a' + 10);
        if (c >= 'A' && c <= 'F')
            return (byte) (c - 'A' + 10);
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_read_data:
                // Re-reads the tag held in the current intent, which onNewIntent keeps up to date.
                Intent read_intent = getIntent();
                if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(read_intent.getAction())) {
                    return;
                }
                resolveIntent(read_intent);
                break;

            case R.id.btn_deduct_trip:
                Intent intent = getIntent();
                String action = intent.getAction();
                if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                    return;
                }
                // A count of 2 here means the read found two trips already made today; on a new
                // day performRead has already reset it to 0.
                if (trips == 2) {
                    Toast.makeText(this, "Trips consumed for a day", Toast.LENGTH_SHORT).show();
                    break;
                }
                writeIntent(intent);
                break;

            case R.id.btn_deduct_down_trip:
                Intent intent1 = getIntent();
                if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent1.getAction())) {
                    return;
                }

                if (trips == 2) {
                    Toast.makeText(this, "Trips consumed for a day", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both deduction buttons call the same writeIntent, so what goes onto the card
                // depends only on trips and date, not on which button was pressed.
                writeIntent(intent1);
                break;

            default:
                break;
        }
    }
}
