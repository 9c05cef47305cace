/*
 * Reads a MIFARE Classic pass card from an NFC tech-discovered intent, decides whether the holder
 * may ride again today, prints a pass ticket on the built-in printer, and then writes updated trip
 * data back to the card. Start-up first drops kiosk lock-task policies and loads waybill, trip and
 * conductor values from the session. resolveIntent then reads nine card blocks, and performRead
 * fills the start stage and passenger name and turns the print button on or off. printTicket sends
 * the ticket lines through AidlUtil. Only the success branch of the print callback saves the
 * ticket locally, advances the ticket index and writes the card, so the card changes only after a
 * successful print. SyncDatatoServer posts each unsynced local row as JSON and marks it synced
 * when the server answers with status 0 or 1.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAdminBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPass1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class PassActivity1 extends AppCompatActivity {
    private ActivityPass1Binding activityPassBinding;
    private ComponentName mAdminComponentName;
    private DevicePolicyManager mDevicePolicyManager;
    private ActivityAdminBinding activityAdminBinding;
    private String mCharset ="UTF-8";
    private NfcAdapter nfcAdapter;
    /**
     * Set true only after every card block authenticates and is read. onUserLeaveHint uses it to
     * decide whether leaving the screen returns to LoginActivity.
     */
    public boolean isCardRead =false;
    private ETMDatabase etmDatabase;
    private String source_id, source_val, dest_val;
    private String condcode, veh_no, duty_no, current_stage, bus_type, device_id, depot_name;
    /**
     * Card date in dd-MM-yyyy form, taken from block 17 by performRead. performWrite reuses it
     * later to choose the day counter.
     */
    String date;
    private String way_bill_no, route_no, route_direction,trip_name;
    private String mdate;
    private String tickets_u_no, formattedDate;
    /**
     * cal_stage_no is start stage minus end stage and may be negative. abs_cal_stage_no is its
     * absolute value and is used as the fare key. trup_up_down holds the counter read from block
     * 26.
     */
    private int cal_stage_no, abs_cal_stage_no, trup_up_down;
    private SessionManager sessionManager;
    /**
     * Loaded from the session in generateTicketNo. print_details increments it after each stored
     * ticket and saves it back to the session.
     */
    private int key_ticket_index;
    /**
     * Holds the default 0 until a successful print sets it to -1. performRead tests it, and
     * performWrite writes it to block 25.
     */
    private int trips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityPassBinding = DataBindingUtil.setContentView(this,R.layout.activity_pass1);
        System.out.println("MR750: Calling from Pass Activity 1");

        initComponents();
    }

    /**
     * Wires everything in order: session and database, device-policy handles, leaving kiosk mode,
     * the NFC check, session values, the first card read and finally the print button.
     */
    private void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // Must run after mDevicePolicyManager and mAdminComponentName are assigned above, because
        // every policy call inside it uses both.
        exit_admin();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // finish() only schedules the activity to close, so the rest of this method still runs
        // after either toast.
        if (nfcAdapter == null) {
            Toast.makeText(this, "NFC NOT supported on this devices!", Toast.LENGTH_LONG).show();
            finish();
        } else if (!nfcAdapter.isEnabled()) {
            Toast.makeText(this, "NFC NOT Enabled!", Toast.LENGTH_LONG).show();
            finish();
        }

        // Waybill, trip and conductor data come from maps that SessionManager keeps. A key that is
        // absent yields null in the fields below.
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
        device_id = Config.getDeviceId(this);
        // The start stage number comes from the session, and setStartLoc later queries the stage
        // table with this exact text.
        activityPassBinding.edtStartLoc.setText(current_stage);

        Intent intent = getIntent();
        intent.getAction();
        // The activity expects to be opened by ACTION_TECH_DISCOVERED. On any other launch it
        // returns here, so the print button below gets no click listener.
        if(!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())){
            Toast.makeText(this, "Invalided", Toast.LENGTH_SHORT).show();
            return;
        }
        resolveIntent(intent);

        activityPassBinding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing is refused when the fare text is empty, "0.0" or its Devanagari-digit
                // form, when either stage field is empty, or when the source or destination name
                // is empty.
                if (activityPassBinding.tvTotalFare.getText().toString().equals("") || activityPassBinding.tvTotalFare.getText().toString().equals("0.0") || activityPassBinding.tvTotalFare.getText().toString().equals("०.०")
                        || activityPassBinding.edtStartLoc.getText().toString().equals("") || activityPassBinding.edtEndLoc.getText().toString().equals("")
                        || source_val.equals("") || dest_val.equals("")) {

                    Toast.makeText(PassActivity1.this, "Invalid trip", Toast.LENGTH_SHORT).show();
                } else {
                    printTicket();
                }
            }
        });
    }

    /**
     * Looks up the row for the start stage number on the current route and direction. If several
     * rows match, the last one wins and sets the shown stop name, source_id and source_val. When
     * no row matches, source_val becomes empty, which blocks printing.
     */
    public void setStartLoc() {
        Cursor route_cur = etmDatabase.getStageDetails(route_no, route_direction, activityPassBinding.edtStartLoc.getText().toString());
        if (route_cur.getCount() != 0) {
            while (route_cur.moveToNext()) {
                activityPassBinding.tvLabelStartName.setText(route_cur.getString(route_cur.getColumnIndex("stop_name_mar")));
                source_id = route_cur.getString(route_cur.getColumnIndex("route_id"));
                activityPassBinding.edtEndLoc.requestFocus();
                source_val = activityPassBinding.tvLabelStartName.getText().toString();
            }
        } else {
            source_val = "";
        }

        if (!route_cur.isClosed()) {
            route_cur.close();
        }
    }

    /**
     * Picks a destination stage `stage` positions past the source and sets the fare for the stage
     * gap. For example, if the stages after the source are [5,6,7], stage 1 gives 6, and stage 5
     * is clamped to the last entry, 7.
     */
    public void setStopLoc(int stage) {
        ArrayList<Integer> satge_array_list;
        satge_array_list = new ArrayList<>();
        int  end_loc=-1;
        // source_id stays null until setStartLoc finds a row, and in that case nothing here runs.
        if (source_id != null) {
            Cursor dest_id_cursor = etmDatabase.getDestStageDetails(route_no, route_direction, Integer.parseInt(source_id));
            if (dest_id_cursor.getCount() > 0) {
                while (dest_id_cursor.moveToNext()) {
                    satge_array_list.add(dest_id_cursor.getInt(dest_id_cursor.getColumnIndex("fare_stage_number")));
                }
            }

            Toast.makeText(this, "Cursor size :- " + dest_id_cursor.getCount() + "\nArraylist_size:-" + satge_array_list.size(), Toast.LENGTH_SHORT).show();
            if (dest_id_cursor.getCount() > 0) {
                // The clamp stops get() from overrunning the list when the requested offset is
                // past the last stage.
                if (satge_array_list.size() <= stage) {
                    end_loc = satge_array_list.get(satge_array_list.size() - 1);
                } else {
                    end_loc = satge_array_list.get(stage);
                }
            } else {
                Toast.makeText(this, "You are at last stage", Toast.LENGTH_SHORT).show();
            }

            // When the source has no following stages, end_loc keeps -1, so "-1" is written into
            // the end field.
            activityPassBinding.edtEndLoc.setText(end_loc + "");

            Cursor dest_cur = etmDatabase.getDestStageDetails(route_no, route_direction, activityPassBinding.edtEndLoc.getText().toString(), Integer.parseInt(source_id));
            StringBuffer stringBuffer = new StringBuffer();
            if (dest_cur.getCount() != 0) {
                while (dest_cur.moveToNext()) {
                    activityPassBinding.tvLabelDestName.setText(dest_cur.getString(dest_cur.getColumnIndex("stop_name_mar")));
                    // Example: start stage 3 and end stage 7 give -4, and the absolute value 4
                    // becomes the fare key.
                    cal_stage_no = Integer.parseInt(activityPassBinding.edtStartLoc.getText().toString()) - Integer.parseInt(activityPassBinding.edtEndLoc.getText().toString());
                    abs_cal_stage_no = Math.abs(cal_stage_no);
                    dest_val = activityPassBinding.tvLabelDestName.getText().toString();

                    // The fare row is keyed by the stage count. If several rows come back, the
                    // last row's fare stays on screen.
                    Cursor cursor= etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));
                    if(cursor.getCount()==0){
                        FileLog.d("TicketActivity","No destination found");
                        // Returns before dest_cur is closed below, and the fare text is left as it
                        // was.
                        return;
                    }else{
                        while(cursor.moveToNext()){
                            // A bus_type of "0" selects adult_fare; any other value selects
                            // ac_fare.
                            if(bus_type.equals("0")){
                                activityPassBinding.tvTotalFare.setText(cursor.getString(cursor.getColumnIndex("adult_fare")));
                            }else{
                                activityPassBinding.tvTotalFare.setText(cursor.getString(cursor.getColumnIndex("ac_fare")));
                            }
                        }
                    }

                    if(!cursor.isClosed()){
                        cursor.close();
                    }
                }
            } else {
                dest_val = "";
                Log.d("res_route_tag", "null");
            }

            if (!dest_cur.isClosed()) {
                dest_cur.close();
            }
        }
    }

    /**
     * Ignores anything but tech-discovered tags. setIntent keeps the newest tag so that the print
     * callback's getIntent hands this tag to writeIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();
        if(!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)){
            return;
        }
        setIntent(intent);
        resolveIntent(intent);
    }
    /**
     * MifareClassic.get returns null for tags that are not MIFARE Classic. The finally block
     * closes the connection whether the read succeeds or fails.
     */
    private void resolveIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareClassic mfc = MifareClassic.get(tag);

        if(mfc == null) {
            Toast.makeText(this,"Invalid",Toast.LENGTH_SHORT).show();
            return;
        }

        try{
            performRead(mfc);
        }catch(IOException eio) {
            // Shows the I/O error message, for example when the card leaves the field during a
            // read.
            Toast.makeText(this,eio.getMessage().toString(),Toast.LENGTH_SHORT).show();
            eio.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e) {
            Toast.makeText(this,"Invalid card",Toast.LENGTH_SHORT).show();
        }finally {
            try {
                mfc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as resolveIntent but for writing. The print callback calls it with the current
     * intent's tag, so the card must still be in range after printing.
     */
    private void writeIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareClassic mfc = MifareClassic.get(tag);

        if(mfc == null) {
            Toast.makeText(this,"Invalid",Toast.LENGTH_SHORT).show();
            return;
        }

        try{
            performWrite(mfc);
        }catch(IOException eio) {
            Toast.makeText(this,eio.getMessage().toString(),Toast.LENGTH_SHORT).show();
            eio.printStackTrace();
        }catch(ArrayIndexOutOfBoundsException e) {
            Toast.makeText(this,"Invalid card",Toast.LENGTH_SHORT).show();
        }finally {
            try {
                mfc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the blocks in array order, so result positions map as 0→2, 1→25, 2→13, 3→21, 4→14,
     * 5→17, 6→25, 7→26, 8→18. Block 25 is read twice. Later code relies only on positions 5, 7 and
     * 8.
     */
    private ArrayList<String> performRead(MifareClassic mfc) throws IOException{
        if(!mfc.isConnected()) {
            mfc.connect();
        }

        ArrayList<String> ret = new ArrayList<String>();
        int[] blockIndex = {2,25,13,21,14,17,25,26,18};

        for(int i = 0;i < blockIndex.length;i++) {
            // Each block is authenticated on its own sector. On a 1K card, block 25 is in sector 6
            // and block 17 is in sector 4.
            int sectorIndex = mfc.blockToSector(blockIndex[i]);

            // Placeholder key; set the card's key A here.
            boolean auth = mfc.authenticateSectorWithKeyA(
                    sectorIndex,
                    hexString2ByteArray("0000000000000000")
            );
            // On the first failed authentication the button is disabled and turned red. The
            // partial list is returned and isCardRead stays false.
            if(auth) {
                byte[] data = readBlock(mfc,blockIndex[i]);
                ret.add(convertBytes2String(data));
            } else {
                Toast.makeText(this,"Authentication Failed",Toast.LENGTH_SHORT).show();
                activityPassBinding.btnPrintTicket.setEnabled(false);
                activityPassBinding.btnPrintTicket.setBackgroundColor(getColor(R.color.red));
                return ret;
            }
        }

        // Runs only after all blocks are read, so a rejected card never sets the start stop.
        setStartLoc();
        isCardRead = true;
        // The last entry, from block 18, is the pass id used to look up the passenger name shown
        // on screen.
        String source = ret.get (ret.size()-1);
        etmDatabase.getPassName(source);
        activityPassBinding.tvPassengerId.setText(etmDatabase.getPassName(source));

        // Position 5 is block 17, the card's date.
        date = ret.get (5);
        // Position 7 is block 26. A block that is all zeros decodes to "" and counts as 0.
        trup_up_down = "".equals(ret.get(7)) ? 0 : Integer.parseInt(ret.get(7).trim());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date strDate = sdf.parse(Config.getDate());
            Date strdate1 = sdf.parse(date);
            // Refused only when all three conditions hold. For example, a card dated today with
            // counter "2" and trips 0 or -1 is refused, while a card dated yesterday is accepted
            // whatever its counter. A parse error leaves the button as it was.
            if ((strDate.equals(strdate1))&& (trup_up_down>1) && (trips<=0)) {
                Toast.makeText(PassActivity1.this, "InValid trip", Toast.LENGTH_SHORT).show();
                activityPassBinding.btnPrintTicket.setEnabled(false);
                activityPassBinding.btnPrintTicket.setBackgroundColor(getColor(R.color.red));
            } else {
                activityPassBinding.btnPrintTicket.setEnabled(true);
                activityPassBinding.btnPrintTicket.setBackgroundColor(getColor(R.color.green));
                Toast.makeText(this, "Valid", Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes three blocks, each authenticated with key B on its sector. Block 25 gets trips, block
     * 26 gets a day counter, and block 17 gets today's date. No entries are added to the returned
     * list.
     */
    private List<Integer> performWrite(MifareClassic mfc) throws IOException {
        if(!mfc.isConnected()) {
            mfc.connect();
        }

        List<Integer> ret = new ArrayList<Integer>();
        int[] blockIndex = {25,26,17};
        // Entries line up with blockIndex. The middle entry is not used, because the i == 1 branch
        // writes block 26 itself.
        String[] data = {String.valueOf(trips),String.valueOf(1), Config.getDate()};
        for(int i =0;i < blockIndex.length;i++) {
            int sectorIndex = mfc.blockToSector(blockIndex[i]);
            // Placeholder key; set the card's key B here.
            boolean auth = mfc.authenticateSectorWithKeyB(
                    sectorIndex,
                    hexString2ByteArray("000000000000"));

            if(auth) {

                // Day counter for block 26. If the card date is before today it restarts at "1";
                // otherwise it becomes "2". On the next same-day read, a counter of 2 with trips
                // at or below 0 makes performRead refuse the card.
                if(i==1){
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    try {
                        Date strDate = sdf.parse(Config.getDate());
                        Date strdate1 = sdf.parse(date);
                        if (strDate.after(strdate1)) {
                            writeBlock(mfc,blockIndex[i],convertString2Bytes("1"));
                        }else {
                            writeBlock(mfc, blockIndex[i], convertString2Bytes("2"));
                        }
                    } catch (ParseException e) {
                        // If either date fails to parse, block 26 is left unwritten, but blocks 25
                        // and 17 are still written.
                        e.printStackTrace();
                    }

                }else {
                    writeBlock(mfc, blockIndex[i], convertString2Bytes(data[i]));
                }
            } else {
                // A failed authentication only shows a toast, and the loop goes on to the next
                // block.
                Toast.makeText(this,"Authentication Failed",Toast.LENGTH_SHORT).show();
            }
        }

        return ret;
    }

    private byte[] readBlock(MifareClassic mfc, int blockIndex) throws IOException {
        return mfc.readBlock(blockIndex);
    }

    /**
     * MifareClassic.writeBlock takes exactly 16 bytes, which is why callers pass the output of
     * convertString2Bytes.
     */
    private void writeBlock(MifareClassic mfc,int blockIndex, byte[] data) throws IOException {
        mfc.writeBlock(blockIndex,data);

    }

    /**
     * Decodes a 16-byte block as UTF-8 text with trailing zero bytes removed. The hex branch is
     * unreachable because its flag is a local set to false.
     */
    private String convertBytes2String(byte[] data) throws UnsupportedEncodingException {
        boolean mShowDataAsHexString = false;
        int pos;
        String ret;

        if(mShowDataAsHexString){
            StringBuilder sb = new StringBuilder();

            for(int v : data){
                sb.append(Integer.toHexString(v).toUpperCase());
            }

            ret = sb.toString();
        } else {
            pos = data.length;

            // Drop trailing zero padding.
            for(int i = data.length - 1; i>= 0 && data[i] == 0; i--) {
                pos = i;
            }
            ret = new String(data, 0, pos, mCharset);
        }

        return ret;
    }

    /**
     * Produces exactly one 16-byte block. Shorter UTF-8 content is zero-padded, for example "-1"
     * becomes two bytes followed by 14 zeros. Content of 16 bytes or more is cut to its first 16
     * bytes.
     */
    private byte[] convertString2Bytes(String content) throws UnsupportedEncodingException {
        byte[] ret = new byte[16];
        byte[] buf = content.getBytes(mCharset);

        // b is false when the content fills or exceeds 16 bytes, so every position is copied from
        // buf.
        boolean b = ret.length > buf.length;
        int retLen = ret.length;
        int bufLen = buf.length;

        for(int i = 0; i < retLen; i++) {
            if(b && i >= bufLen) {
                ret[i] = 0;
            } else {
                ret[i] = buf[i];
            }
        }

        return ret;
    }


    /**
     * Turns each pair of hex characters into one byte, high digit first. It returns null for null
     * input, an odd length or any non-hex character.
     */
    public static byte[] hexString2ByteArray(String hexStr) {
        if (hexStr == null) {
            return null;
        }

        if(hexStr.length() % 2 != 0) {
            return null;
        }

        byte[] data = new byte[hexStr.length() / 2];

        for(int i=0; i< hexStr.length() / 2; i++) {
            char hc = hexStr.charAt(i*2);
            char lc = hexStr.charAt(i * 2 + 1);
            byte hb = hexChar2Byte(hc);
            byte lb = hexChar2Byte(lc);

            if(hb < 0 || lb < 0) {
                return null;
            }

            // Example: "A5" gives 10 << 4 = 160, plus 5 is 165, which casts to the byte -91.
            int n = hb << 4;
            data[i] = (byte) (n + lb);
        }

        return data;
    }

    /**
     * Maps 0-9, a-f and A-F to 0-15, and any other character to -1 so the caller can reject it.
     */
    public static byte hexChar2Byte(char c) {
        if(c >= '0' && c <= '9') {
            return (byte)(c - '0');
        } else if((c >= 'a') && (c <= 'f')) {
            return (byte)(c - 'a' + 0xa);
        } else if((c >= 'A') && (c <= 'F')) {
            return (byte)(c - 'A' + 0xa);
        } else {
            return -1;
        }
    }

    /**
     * Leaves kiosk mode. Lock task is stopped only when the task is fully locked, and then every
     * kiosk policy is reversed.
     */
    public void exit_admin() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getLockTaskModeState() ==
                ActivityManager.LOCK_TASK_MODE_LOCKED) {
            stopLockTask();
        }
        setDefaultCosuPolicies(false);
    }

    /**
     * Each call either applies (true) or undoes (false) one kiosk setting. These
     * DevicePolicyManager calls need this app to hold the admin role named by mAdminComponentName;
     * otherwise the platform throws SecurityException.
     */
    private void setDefaultCosuPolicies(boolean active) {
        setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active);
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active);
        setUserRestriction(UserManager.DISALLOW_OUTGOING_BEAM, active);
        mDevicePolicyManager.setKeyguardDisabled(mAdminComponentName, active);
        mDevicePolicyManager.setStatusBarDisabled(mAdminComponentName, active);
        enableStayOnWhilePluggedIn(active);

        // Updates may install only between minute 60 and minute 120 after midnight, that is 01:00
        // to 02:00. Passing null removes any update policy.
        if (active) {
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName,
                    SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
        } else {
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName, null);
        }
        // Only this package may enter lock-task mode when active. An empty array allows none.
        mDevicePolicyManager.setLockTaskPackages(mAdminComponentName,
                active ? new String[]{getPackageName()} : new String[]{});
        // The HOME filter makes AdminActivity the fixed launcher while active. When inactive, this
        // package's persistent preferred activities are cleared.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        if (active) {
            mDevicePolicyManager.addPersistentPreferredActivity(
                    mAdminComponentName,
                    intentFilter,
                    new ComponentName(getPackageName(), AdminActivity.class.getName())
            );
        } else {
            mDevicePolicyManager.clearPackagePersistentPreferredActivities(
                    mAdminComponentName, getPackageName());
        }
    }
    private void setUserRestriction(String restriction, boolean disallow) {
        if (disallow) {
            mDevicePolicyManager.addUserRestriction(mAdminComponentName,restriction);
        } else {
            mDevicePolicyManager.clearUserRestriction(mAdminComponentName,restriction);
        }
    }
    private void enableStayOnWhilePluggedIn(boolean enabled) {
        if (enabled) {
            // AC | USB | WIRELESS is 1 | 2 | 4 = 7, which keeps the screen on for any power
            // source. "0" turns the setting off.
            mDevicePolicyManager.setGlobalSetting(
                    mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    Integer.toString(BatteryManager.BATTERY_PLUGGED_AC
                            | BatteryManager.BATTERY_PLUGGED_USB
                            | BatteryManager.BATTERY_PLUGGED_WIRELESS));
        } else {
            mDevicePolicyManager.setGlobalSetting(
                    mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    "0");
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back to the login screen instead of the previous screen. super.onBackPressed
        // finishes this activity as well.
        Intent home_intent = new Intent(this,LoginActivity.class);
        finish();
        startActivity(home_intent);
        super.onBackPressed();
    }


    @Override
    protected void onUserLeaveHint() {
        // Once a card has been read, leaving with Home or a task switch closes this screen and
        // opens login, so a read card cannot be left pending here.
        if(isCardRead){
            Intent home_intent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(home_intent);
        }
    }
    /**
     * Callback for the printer service. Only onPrintResult does anything, and printTicket attaches
     * this callback only to its final text call.
     */
    ICallback mICallback = new ICallback.Stub() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            // The result arrives on a binder thread, so views, the database and the NFC write are
            // handled on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code 0 means success. The ticket is saved and the index advanced, the fields
                    // are cleared, trips is set to -1, and the card is written if the current
                    // intent still carries a tech-discovered tag.
                    if (code==0){
                        print_details();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no,last_ticket,"print_success",0);
                        activityPassBinding.tvTotalFare.setText("");
                        activityPassBinding.edtEndLoc.setText("");
                        activityPassBinding.tvLabelStartName.setText("");
                        // This -1 is what performWrite stores in block 25 right after.
                        trips = -1;
                        Intent intent = getIntent();
                        intent.getAction();
                        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                            Toast.makeText(PassActivity1.this, "Invalided", Toast.LENGTH_SHORT).show();
                        } else
                            writeIntent(intent);
                    }else{
                        // On failure the ticket is only logged. Nothing is stored, the index does
                        // not advance and the card is not written.
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        etmDatabase.addErrorLog(way_bill_no,last_ticket,"print failed",0);
                        etmDatabase.close();
                        Toast.makeText(PassActivity1.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Builds the ticket text in Devanagari and sends it to the printer. The ticket number is
     * waybill code, then fare_base_id, then a five-digit index; for example "1001", "3" and 7 give
     * "1001300007".
     */
    private void printTicket(){
        tickets_u_no = generateTicketNo(activityPassBinding.tvTotalFare.getText().toString(),"1");
        // Calls generateTicketNo again with the same index, so it yields the same number,
        // converted for printing.
        String marthi_no = Config.convertString(generateTicketNo(activityPassBinding.tvTotalFare.getText().toString(),"1"));
        String l1 = depot_name + " क्र.:" + marthi_no;
        String l = "नगर बस सेवा.";
        String bus;
        if (bus_type.equals("0")) {
            bus = "सामान्य";
        } else {
            bus = "वातानुकूलन";
        }
        String m_cond_code = Config.convertString(condcode);
        String l2 = m_cond_code + "      " + Config.getTime();
        String m_route_no = route_no;
        String l3 = m_route_no + "      " + bus + "      " + duty_no;
        String l4 = activityPassBinding.tvLabelStartName.getText().toString() + "    ते   ";
        String l5 = activityPassBinding.tvLabelDestName.getText().toString();
        // The fare text gets ".00" added, so "10" is looked up as "10.00".
        String denom_fare = etmDatabase.getDenomFare(activityPassBinding.tvTotalFare.getText().toString() + ".00", "1");
        String m_full_fare = Config.convertString(denom_fare);
        String l6 = "१ X  (" + m_full_fare + ")=";

        String m_g_total = Config.convertString(activityPassBinding.tvTotalFare.getText().toString());
        String l7 = getResources().getString(R.string.Rs) + "   " + m_g_total + ".००";
        String l8 = "पास आयडी :- " + activityPassBinding.tvPassengerId.getText().toString();
        String l10 = device_id + "  " + veh_no;
        String l9 = "अहस्तांतरणीय";
        // Header, body lines, destination, fare line, large total, pass id and footer are sent as
        // separate printText calls. print3Line runs after the last text call.
        AidlUtil.getInstance().printText(l, 20, true, false, 1, null);
        AidlUtil.getInstance().printText(l1 + "\n" + l2 + "\n" + l3 + "\n" + l4, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l5, 22, true, false, 2, null);
        AidlUtil.getInstance().printText(l6 + l7, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l7, 36, true, false, 1, null);

        AidlUtil.getInstance().printText(l8, 22, true, false, 0, null);
        // Only this final call carries mICallback, so onPrintResult reports on this call.
        AidlUtil.getInstance().printText(l10+"\n"+ l9, 22, false, false, 1, mICallback);
        AidlUtil.getInstance().print3Line();
    }
    /**
     * Reads the current index from the session. It takes fare_base_id from the last row that
     * matches the fare and type, or uses "0" and logs an error when no row matches.
     */
    public String generateTicketNo(String fare, String type){

        key_ticket_index = sessionManager.getTicketIndex().get("ticket_index");
        Cursor denom_cur = etmDatabase.getSelectedFare(fare+".00",type);
        String deno_id = "0";
        if (denom_cur.getCount()!=0){
            while (denom_cur.moveToNext()){
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
            }
        }else {


            etmDatabase.addErrorLog(way_bill_no,"ticket_number_generation","Invalid Ticket fare amount "+fare,0);

        }
        if (!denom_cur.isClosed()){
            denom_cur.close();
        }

        // %05d pads to five digits, so 7 becomes "00007". Values above 99999 print in full.
        String t_no = String.format("%05d", key_ticket_index);
        return way_bill_no+deno_id+t_no;
    }
    /**
     * Stamps the ticket with a full timestamp and a date, maps direction "false" to "D" and
     * anything else to "U", stores the ticket, and then advances and saves the index.
     */
    public void print_details() {

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());
        // Direction is read again from the session rather than taken from the field set at
        // start-up.
        route_direction = sessionManager.getTripDirection().get("trip_direction");

        if (route_direction.equals("false")) {
            trip_name = "D";
        } else {
            trip_name = "U";
        }

        // Stores the row before incrementing, so the saved row carries the same index as the
        // printed ticket number.
        _StoreValueToLocal(1);
        key_ticket_index++;
        sessionManager.createTicketIndex(key_ticket_index);

    }

    /**
     * print_type 0 copies stage numbers and names from the last saved ticket of this waybill. Any
     * other value takes them from the screen fields.
     */
    public void _StoreValueToLocal(int print_type){

        String t_sourceid=null;
        String t_destid=null;
        String t_source=null;
        String t_dest=null;
        if(print_type==0){
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            Cursor cursor=etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"1");
            while(cursor.moveToNext()){
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
            }
        }else {
            t_sourceid = activityPassBinding.edtStartLoc.getText().toString();
            t_destid = activityPassBinding.edtEndLoc.getText().toString();
            t_source = activityPassBinding.tvLabelStartName.getText().toString();
            t_dest = activityPassBinding.tvLabelDestName.getText().toString();
        }
        String trans_type = "0";
        String ticket_no = "";
        String route_change = "";
        String trip_count = "1";
        // Here ticket_no is only the fare_base_id. The full printed number travels separately as
        // tickets_u_no.
        ticket_no = generateAdultTicketNo(activityPassBinding.tvTotalFare.getText().toString(),"1");

        etmDatabase.saveData(this, way_bill_no, condcode, route_no, ticket_no,
                t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(activityPassBinding.tvTotalFare.getText().toString()), "0", String.valueOf(1), "1", "complete",
                "0", "0", formattedDate, mdate, veh_no, "", "", tickets_u_no, trip_count,
                route_direction, trip_name, trans_type, String.valueOf(key_ticket_index), route_change, "1", "0");

    }

    /**
     * Returns only the fare_base_id for the fare plus ".00". When no row matches, it logs an error
     * and runs the same query once more, and returns "0" if that also finds nothing.
     */
    public String generateAdultTicketNo(String fare,String type){
        Cursor denom_cur = etmDatabase.getSelectedFare(fare+".00",type);
        String deno_id = "0";

        if (denom_cur.getCount()!=0){
            while (denom_cur.moveToNext()){
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
            }
        }else {
            etmDatabase.addErrorLog(way_bill_no,"ticket_number_generation","Invalid fare amount "+fare,0);
            denom_cur = etmDatabase.getSelectedFare(fare+".00",type);
            if (denom_cur.getCount()!=0){
                while (denom_cur.moveToNext()){
                    deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                }
            }

        }
        if (!denom_cur.isClosed()){
            denom_cur.close();
        }
        return deno_id;
    }

    /**
     * Sends every unsynced row of the current waybill as its own request. Each response marks only
     * its own row, so rows that fail stay unsynced for a later call.
     */
    public void SyncDatatoServer() {
        String waybill, det;
        String route, c_code, s_id, d_id, f_value, fare, p_type, t_no, id;
        String s_nmae, d_nmae, date_t, lat, lang;
        String trip_dir;
        String is_route_change;
        int trans_type;
        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
        if (sync_curs.getCount() != 0) {
            if (sync_curs.moveToFirst()) {
                do {

                    // Numeric columns are read as ints and turned into strings, then parsed back
                    // to ints for _PostData.
                    waybill = sync_curs.getInt(sync_curs.getColumnIndex("waybill_no")) + "";
                    route = sync_curs.getInt(sync_curs.getColumnIndex("route_no")) + "";
                    c_code = sync_curs.getInt(sync_curs.getColumnIndex("conductor_no")) + "";
                    s_id = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no")) + "";
                    d_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no")) + "";
                    f_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id")) + "";
                    fare = sync_curs.getInt(sync_curs.getColumnIndex("total_fare")) + "";
                    p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type")) + "";
                    t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    int s_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    id = sync_curs.getInt(sync_curs.getColumnIndex("id")) + "";
                    s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // Transaction details join the waybill code, the time part of the row's
                    // date_time as returned by Config.getHMSTime, and the row id.
                    det = way_bill_no + Config.getHMSTime(date_t) + sync_curs.getString(sync_curs.getColumnIndex("id"));
                    trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    lang = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    int trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    trip_dir = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    is_route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    _PostData(Integer.parseInt(waybill), Integer.parseInt(route), Integer.parseInt(c_code), s_nmae, Integer.parseInt(s_id),
                            d_nmae, Integer.parseInt(d_id), Integer.parseInt(f_value), Integer.parseInt(fare), Integer.parseInt(p_type),
                            date_t, t_no, Integer.parseInt(id), trans_type, det, lat, lang, s_flag, trip, trip_dir, is_route_change);

                } while (sync_curs.moveToNext());
            }
        }

        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }
    /**
     * Posts one ticket row as JSON with an appId header. TransactionStatus is always 1, and
     * Reprint and IsDelete are always 0.
     */
    public void _PostData(final int m_way_bill_no, final int m_route_no, final int m_conductor_code,
                                final String source_name, final int m_sourceid, final String dest_name, final int destn_id, final int mfare_value, final int mtotal_fare, final int passngr_type,
                                final String formattedDate, final String ticet_no, final int id, final int trans_type, final String details, final String lat, final String lang, final int sync_flag, final int trip
            , final String trip_dir, final String is_routechange) {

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
            params.put("PassengerType", passngr_type);
            params.put("IssueDate", formattedDate);
            params.put("KeyId", ticet_no);
            params.put("TransactionType", trans_type);
            params.put("TransactionDetails", details.trim());
            params.put("TransactionStatus", 1);
            params.put("Latitude", lat);
            params.put("Longitude", lang);
            params.put("SyncFlag", sync_flag);
            params.put("Trip", trip);
            params.put("TripDirection", trip_dir);
            params.put("IsrouteChange", is_routechange);
            params.put("Reprint", 0);
            params.put("IsDelete", 0);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.transit.example/PostEtmTicketNew", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    if (response != null) {
                        Log.d("ticket_res", response.toString() + " " + ticet_no);
                        try {
                            // Status 0 or 1 marks the row synced. Any other status logs the server
                            // message and leaves the row unsynced. A missing field throws
                            // JSONException, which is caught below.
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
                    // Network and HTTP errors are only logged, so the row stays unsynced.
                    Log.d("ticket_res", error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("appId", "YOUR_APP_ID");
                    return headers;
                }
            };

            // Sets an initial timeout of 0 ms and one retry, with Volley's default backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
