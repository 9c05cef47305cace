/*
 * Reads a MIFARE Classic NFC pass card, works out the start and end stages and the fare from the
 * local database, prints a ticket through the printer service, stores the ticket locally and posts
 * unsynced tickets to a web API. On create, initComponents loads session data and releases the
 * device-owner kiosk policies. If the launch intent is an NFC tech discovery, it runs
 * resolveIntent, then performRead, setStartLoc and setStopLoc, which fills in the fare. The print
 * button checks the screen fields and calls printTicket; on a successful print, the printer
 * callback calls print_details to store the ticket and advance the ticket index, then
 * SyncDatatoServer, which calls _PostData once per unsynced row. setStartLoc must run before
 * setStopLoc because it sets source_id, and fields such as source_val, dest_val, key_ticket_index
 * and tickets_u_no carry state between these steps.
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPassBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class PassActivity extends AppCompatActivity {
    private ETMDatabase etmDatabase;
    /**
     * Filled from the session maps in initComponents. A bus_type of "0" selects the adult_fare
     * column and the first printed bus label; any other value selects ac_fare and the second
     * label.
     */
    private String condcode, duty_no, veh_no, trip_name, depot_name, route_direction, bus_type, route_no;
    private SessionManager sessionManager;

    private ActivityPassBinding activityPassBinding;
    /**
     * Charset used by convertBytes2String to decode the bytes read from each card block.
     */
    private String mCharset = "UTF-8";
    private NfcAdapter nfcAdapter;
    private String way_bill_no;
    private String device_id;
    private String current_stage;
    /**
     * route_id of the matched start stage, set by setStartLoc. setStopLoc does nothing while it is
     * null, so a start lookup with no row leaves the destination and fare unset.
     */
    private String source_id;
    /**
     * Stage names copied from the labels. An empty string marks a lookup that found no row, and
     * the print button then refuses to print.
     */
    private String source_val, dest_val;
    private ActivityAdminBinding activityAdminBinding;
    /**
     * Set once a card has been read; onUserLeaveHint sends the user back to login only after that.
     */
    public boolean isCardRead = false;

    /**
     * Signed difference between the start and end stage numbers, and its absolute value, which is
     * the key into the fare table.
     */
    private int cal_stage_no, abs_cal_stage_no;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdminComponentName;
    /**
     * Binds the layout first so that initComponents can reach the views through
     * activityPassBinding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityPassBinding= DataBindingUtil.setContentView(this,R.layout.activity_pass);
        System.out.println("MR750: Calling from Pass Activity");
        initComponents();
    }

    /**
     * Sets up the database, session and device-policy handles before exit_admin runs, because
     * exit_admin uses mDevicePolicyManager and mAdminComponentName.
     */
    private void initComponents(){
        sessionManager=new SessionManager(PassActivity.this);
        etmDatabase=new ETMDatabase(PassActivity.this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Leaves lock-task mode and clears every kiosk restriction, so the screen runs as an
        // ordinary activity.
        exit_admin();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A device with no NFC adapter, or with NFC turned off, gets a toast and finish().
        if (nfcAdapter == null)
        {
            Toast.makeText(
                    this,
                    "NFC NOT supported on this devices!",
                    Toast.LENGTH_LONG).show();
            finish();

        }
        else if (!nfcAdapter.isEnabled())
        {
            Toast.makeText(
                    this,
                    "NFC NOT Enabled!",
                    Toast.LENGTH_LONG).show();
            finish();
        }
        // Each session map supplies the waybill, trip and conductor values read below by key.
        HashMap<String,String> getDetail=sessionManager.getWayBillData();
        HashMap<String,String> getTrip=sessionManager.getTripDirection();
        HashMap<String,String> getConductorData=sessionManager.getConductorData();
        condcode=getDetail.get("emp_code");
        duty_no=getDetail.get("duty_no");
        veh_no=getDetail.get("vehicle_no");
        depot_name=getDetail.get("depot_name");
        route_direction=getTrip.get("trip_direction");
        route_no=getTrip.get("route_number");
        current_stage=getConductorData.get("current_stage");
        bus_type=getTrip.get("bus_type");
        way_bill_no=getDetail.get("way_bill_code");
        device_id= Config.getDeviceId(PassActivity.this);
        // Prefills the start stage number with the conductor's current stage; setStartLoc later
        // reads this field to look the stage up.
        activityPassBinding.edtStartLoc.setText(current_stage);



        Intent intent = getIntent();
        String action = intent.getAction();

        // Only a tech-discovered NFC launch goes on to read the card. Any other launch returns
        // here, before the print button's listener is registered.
        if (!nfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Toast.makeText(PassActivity.this,"Invalided",Toast.LENGTH_SHORT).show();
            return;
        }

        resolveIntent(intent);


         activityPassBinding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Rejects printing when the fare is empty or zero (in ASCII or Devanagari
                 // digits), when either stage number is empty, or when either stage name lookup
                 // failed.
                 if (activityPassBinding.tvTotalFare.getText().toString().equals("")|| activityPassBinding.tvTotalFare.getText().toString().equals("0.0")||
                         activityPassBinding.tvTotalFare.getText().toString().equals("०.०")||
                         activityPassBinding.edtStartLoc.getText().toString().equals("")||
                         activityPassBinding.edtEndLoc.getText().toString().equals("")||
                         source_val.equals("")||dest_val.equals("")){
                     Toast.makeText(PassActivity.this,"Invalid trip",Toast.LENGTH_SHORT).show();

                 }
                 else{
                     printTicket();
                 }
             }
         });
    }

    /**
     * Looks up the stage row for the route, the direction and the start number typed in
     * edtStartLoc. If several rows match, the last one wins for the name and source_id. With no
     * row, source_val becomes empty and source_id keeps its earlier value.
     */
    public void setStartLoc(){
        Cursor route_cur=etmDatabase.getStageDetails(route_no,route_direction,activityPassBinding.edtStartLoc.getText().toString());
        if(route_cur.getCount()!=0){
            while (route_cur.moveToNext()){
                activityPassBinding.tvLabelStartName.setText(route_cur.getString(route_cur.getColumnIndex("stop_name_mar")));
                source_id=route_cur.getString(route_cur.getColumnIndex("route_id"));
                activityPassBinding.edtEndLoc.requestFocus();
                source_val=activityPassBinding.tvLabelStartName.getText().toString();

            }

        }
        else {
            source_val="";
        }

        if (!route_cur.isClosed()){
            route_cur.close();
        }
    }

    /**
     * Picks the destination that lies `stage` stops past the start, then fills in its name and the
     * fare. Stages reachable from source_id are collected in order; for example, with the list
     * [5,6,7,8], stage 2 picks 7 and stage 10 is clamped to the last entry, 8.
     */
    public void setStopLoc(int stage){
        ArrayList<Integer> satge_array_list=new ArrayList<Integer>();
        Cursor dest_id_cursor = null;
        int end_loc=-1;
        if(source_id!=null){
            dest_id_cursor=etmDatabase.getDestStageDetails(route_no,route_direction, Integer.parseInt(source_id));
            if (dest_id_cursor.getCount()>0){
                while (dest_id_cursor.moveToNext()){
                    satge_array_list.add(dest_id_cursor.getInt(dest_id_cursor.getColumnIndex("fare_stage_number")));

                }

            }

            Toast.makeText(PassActivity.this,"Cursor size :- "+dest_id_cursor.getCount()+"\nArraylist_size:-"+satge_array_list.size(),Toast.LENGTH_SHORT).show();
            if (dest_id_cursor.getCount()>0){
                // A count at or beyond the end of the list falls back to the final reachable
                // stage, which avoids an index past the end.
                if (satge_array_list.size()<=stage){
                    end_loc=satge_array_list.get(satge_array_list.size()-1);
                }
                else{
                    end_loc=satge_array_list.get(stage);
                }

            }
            else {
                Toast.makeText(PassActivity.this,"You are at last stage",Toast.LENGTH_SHORT).show();

            }
            dest_id_cursor.close();

          // With no reachable stages, end_loc is still -1, and that value is written and looked up
          // as the end stage.
          activityPassBinding.edtEndLoc.setText(""+end_loc);
            Cursor dest_cur=etmDatabase.getDestStageDetails(route_no,route_direction,activityPassBinding.edtEndLoc.getText().toString(), Integer.parseInt(source_id));
            StringBuffer bus_info = new StringBuffer();
            if (dest_cur.getCount()!=0){
                while (dest_cur.moveToNext()){
                    activityPassBinding.tvLabelDestName.setText(dest_cur.getString(dest_cur.getColumnIndex("stop_name_mar")));
                    // With start 3 and end 7 this gives -4, so abs_cal_stage_no is 4 and the fare
                    // row for 4 stages is fetched.
                    cal_stage_no=Integer.parseInt(activityPassBinding.edtStartLoc.getText().toString())-Integer.parseInt(activityPassBinding.edtEndLoc.getText().toString());
                    abs_cal_stage_no= Math.abs(cal_stage_no);

                    dest_val=activityPassBinding.tvLabelDestName.getText().toString();
                    Cursor cursor=etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));

                    // With no fare row for that stage count, the method returns early and leaves
                    // the previous fare on screen.
                    if (cursor.getCount()==0){
                        FileLog.d("TicketActivity","No destination found");
                        cursor.close();
                        dest_cur.close();
                        return;
                    }
                    else {
                        while (cursor.moveToNext()){
                            // The column chosen here sets the fare that the print check and
                            // printTicket later read.
                            if(bus_type.equals("0")){
                                activityPassBinding.tvTotalFare.setText(cursor.getString(cursor.getColumnIndex("adult_fare")));
                            }
                            else {
                                activityPassBinding.tvTotalFare.setText(cursor.getString(cursor.getColumnIndex("ac_fare")));
                            }

                        }
                    }

                   if(!cursor.isClosed()){
                       cursor.close();
                        }

                }
            }
            else {
                dest_val="";
                Log.d("res_route_tag","null");
            }

            if (!dest_cur.isClosed()){
                dest_cur.close();
            }
        }







    }

    /**
     * Later card taps reach the running activity through this method and go through the same
     * action check as onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        if (!nfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            return;
        }
        resolveIntent(intent);
    }

    /**
     * Wraps the tag as MifareClassic, which gives null for tags of any other type. Parsing errors
     * from performRead become "Invalid card". StringIndexOutOfBoundsException counts here too,
     * because it is a subclass of IndexOutOfBoundsException. The finally block closes the card
     * connection on every path past the null check.
     */
    private void resolveIntent(Intent intent)
    {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        MifareClassic mfc = MifareClassic.get(tag);
        if (mfc == null)
        {
            Toast.makeText(PassActivity.this,"Invalid",Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            performRead(mfc);
        }
        catch (IOException e)
        {
            Toast.makeText(PassActivity.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        catch (IndexOutOfBoundsException | NumberFormatException exx){
            Toast.makeText(PassActivity.this,"Invalid card",Toast.LENGTH_SHORT).show();
        }
        finally
        {
            try
            {
                mfc.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects if needed and authenticates each listed block's sector with key A, then reads the
     * block and decodes it as text. A block whose authentication fails is skipped, so the list can
     * have fewer than six entries. It then resolves the start stage and uses the last entry as the
     * stage count for setStopLoc.
     */
    private  ArrayList<String> performRead(MifareClassic mfc) throws IOException
    {
        if(!mfc.isConnected())
        {
            mfc.connect();
        }
        ArrayList<String> ret = new ArrayList<String>();
        // With 4 blocks per sector in this range, blockToSector maps these to sectors 0, 6, 3, 3,
        // 4 and 4. Each block is authenticated again even when its sector repeats.
        int[] blockIndex = new int[]{2, 25, 13,  14,17,18};

        for (int i = 0; i < blockIndex.length; i++)
        {
            int sectorIndex = mfc.blockToSector(blockIndex[i]);
            boolean auth     = mfc.authenticateSectorWithKeyA(sectorIndex, PassActivity.hexString2ByteArray("0000000000000000"));
            if (auth)
            {
                byte[] data = null;
                data = readBlock(mfc, blockIndex[i]);
                ret.add(convertBytes2String(data));
            }
            else
            {
                Toast.makeText(PassActivity.this,"Authentication Failed",Toast.LENGTH_SHORT).show();

            }
        }
        setStartLoc();
        isCardRead=true;
        // This is the last block that was read, not necessarily block 18. An empty list makes
        // get(-1) throw, which resolveIntent reports as an invalid card.
        String source = ret.get(ret.size()-1);

        // the last five characters of the last block hold the stage count
        String substr = source.substring(source.length() - 5).trim();
       // For example, text ending in "   12" trims to "12" and gives 12 stages. Non-numeric text
       // throws NumberFormatException.
       int source_stages= Integer.parseInt(substr);
        activityPassBinding.tvPassengerId.setText(""+source_stages);
        setStopLoc(source_stages);
        return ret;
    }

    /**
     * For MIFARE Classic, readBlock returns the block's 16 bytes and needs its sector to be
     * authenticated first.
     */
    private byte[] readBlock(MifareClassic mfc, int blockIndex) throws IOException
    {
        return mfc.readBlock(blockIndex);
    }

    private void writeBlock(MifareClassic mfc, int blockIndex, byte[] data) throws IOException
    {
        mfc.writeBlock(blockIndex, data);
    }

    /**
     * Hex output is switched off by a local flag, so only the text branch runs. Trailing zero
     * bytes are cut before decoding; for example, 'A','B',0,0 gives pos 2 and "AB", and an
     * all-zero block gives an empty string.
     */
    private String convertBytes2String(byte[] data) throws UnsupportedEncodingException
    {
        boolean mShowDataAsHexString = false;
        String ret;
        if(mShowDataAsHexString)
        {
            StringBuilder sb = new StringBuilder();
            for(int i : data)
            {
                sb.append(Integer.toHexString(i).toUpperCase());
            }
            ret = sb.toString();
        }
        else
        {
            int pos = data.length;
            for(int i = data.length - 1; i >= 0; i--)
            {
                if(data[i] != 0)
                {
                    break;
                }
                pos = i;
            }
            ret = new String(data, 0, pos, mCharset);
        }
        return ret;
    }

    /**
     * Stops lock-task mode only when it is fully locked, then clears the kiosk policies with
     * setDefaultCosuPolicies(false).
     */
    public void exit_admin(){
        ActivityManager am= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getLockTaskModeState()==am.LOCK_TASK_MODE_LOCKED){
            stopLockTask();
        }
        setDefaultCosuPolicies(false);
    }

    /**
     * Turns the dedicated-device policies on or off together: user restrictions, keyguard, status
     * bar, stay-awake, system update window, lock-task packages and the persistent home activity.
     * These DevicePolicyManager calls need this app to be the admin named by mAdminComponentName,
     * and the platform throws SecurityException otherwise.
     */
    private void setDefaultCosuPolicies(boolean active) {
        // Set user restrictions
        setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active);
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active);
        setUserRestriction(UserManager.DISALLOW_OUTGOING_BEAM, active);

        // Disable keyguard and status bar
        mDevicePolicyManager.setKeyguardDisabled(mAdminComponentName, active);
        mDevicePolicyManager.setStatusBarDisabled(mAdminComponentName, active);

        enableStayOnWhilePluggedIn(active);

        // Set system update policy
        if (active) {
            // The windowed policy takes minutes after midnight, so updates are limited to between
            // 01:00 and 02:00. Passing null removes any update policy.
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName,
                    SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
        } else {
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName, null);
        }

        // set this Activity as a lock task package

        mDevicePolicyManager.setLockTaskPackages(mAdminComponentName,
                active ? new String[]{getPackageName()} : new String[]{});

        // Matches the launcher home intent, so AdminActivity becomes the home screen while the
        // policies are active.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);


        if (active) {
            // set Cosu activity as home intent receiver so that it is started
            // on reboot
            mDevicePolicyManager.addPersistentPreferredActivity(
                    mAdminComponentName, intentFilter, new ComponentName(
                            getPackageName(), AdminActivity.class.getName()));
        } else {
            mDevicePolicyManager.clearPackagePersistentPreferredActivities(
                    mAdminComponentName, getPackageName());
        }


    }
    /**
     * Adds the restriction when disallow is true and clears it otherwise.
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
    private void enableStayOnWhilePluggedIn(boolean enabled) {
        if (enabled) {
            // The OR of the AC, USB and wireless plug flags keeps the screen on for any power
            // source; "0" turns this off.
            mDevicePolicyManager.setGlobalSetting(
                    mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    Integer.toString(
                            BatteryManager.BATTERY_PLUGGED_AC |
                                    BatteryManager.BATTERY_PLUGGED_USB |
                                    BatteryManager.BATTERY_PLUGGED_WIRELESS));
        } else {
            mDevicePolicyManager.setGlobalSetting(
                    mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN, "0");
        }
    }

    /**
     * Finishes this screen and opens LoginActivity before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent home_intent=new Intent(PassActivity.this,LoginActivity.class);
        finish();
        startActivity(home_intent);
        super.onBackPressed();
    }

    /**
     * Once a card has been read, leaving the app (for example with the Home key) returns to
     * LoginActivity; before that, nothing happens.
     */
    @Override
    protected void onUserLeaveHint() {
        if(isCardRead){
            Intent home_intent=new Intent(PassActivity.this,LoginActivity.class);
            finish();
            startActivity(home_intent);
        }

    }

    /**
     * Builds the ticket lines from the session values, the stage labels and the fare, then sends
     * them to the printer service. Only the last printText call passes mICallback, so its result
     * drives onPrintResult, which stores the ticket. tickets_u_no is set here and later saved by
     * _StoreValueToLocal.
     */
    private void printTicket() {
        tickets_u_no=generateTicketNo(activityPassBinding.tvTotalFare.getText().toString(),"1");
        String marthi_no= Config.convertString(generateTicketNo(activityPassBinding.tvTotalFare.getText().toString(),"1"));
        String l1=depot_name+" \u0915\u094d\u0930.:"+marthi_no;
        String l ="शहर बस सेवा.";
        String bus;
        if(bus_type.equals("0")){
            bus="\u0938\u093e\u092e\u093e\u0928\u094d\u092f";
        }
        else {
            bus="\u0935\u093e\u0924\u093e\u0928\u0941\u0915\u0942\u0932\u0928";
        }
        String m_cond_code=Config.convertString(condcode);
        String l2=m_cond_code+"      "+Config.getTime();

        String m_route_no=route_no;

        String l3=m_route_no+"      "+bus+"      "+duty_no;
        String l4=activityPassBinding.tvLabelStartName.getText().toString()+"    \u0924\u0947   ";
        String l5=activityPassBinding.tvLabelDestName.getText().toString();
        // The fare gets a ".00" suffix to match the stored denomination, so "15" is looked up as
        // "15.00".
        String denom_fare= etmDatabase.getDenomFare(activityPassBinding.tvTotalFare.getText().toString()+".00","1");
        String m_full_fare=Config.convertString(denom_fare);
        String l6="१ X  (" +m_full_fare+")"+"="+"";
        String m_g_total=Config.convertString(activityPassBinding.tvTotalFare.getText().toString());
        String l7=getResources().getString(R.string.Rs)+"   "+m_g_total+".००";
        String l8 = "\u092a\u093e\u0938 \u0906\u092f\u0921\u0940 :- "+activityPassBinding.tvPassengerId.getText().toString();
        String l10=device_id+"  "+veh_no;
        String l9="\u0905\u0939\u0938\u094d\u0924\u093e\u0902\u0924\u0930\u0923\u0940\u092f";
        AidlUtil.getInstance().printText(l, 20, true, false, 1, null);

        AidlUtil.getInstance().printText(l1+"\n"+l2+"\n"+l3+"\n"+l4, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l5, 22, true, false, 2, null);
        AidlUtil.getInstance().printText(l6+l7, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l7, 36, true, false, 1, null);
        AidlUtil.getInstance().printText(l8, 22, true, false, 0, null);
        AidlUtil.getInstance().printText(l10+"\n"+ l9,22,false,false,1,mICallback);
        AidlUtil.getInstance().print3Line();


    }

    /**
     * Builds the ticket number as waybill number, then fare_base_id, then the session ticket index
     * padded to 5 digits. For example, waybill "W12", denomination "3" and index 42 give
     * "W12300042". A fare with no matching row logs an error and uses "0". Indexes above 99999
     * print in full, because %05d sets only a minimum width.
     */
    public String generateTicketNo(String fare,String type){
        String t_no;
        key_ticket_index=sessionManager.getTicketIndex().get("ticket_index");
        Cursor denom_cur=etmDatabase.getSelectedFare(fare+".00",type);
        String deno_id="0";
        if(denom_cur.getCount()!=0){
            while (denom_cur.moveToNext()){
                deno_id=denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));

            }
        }
        else {
            etmDatabase.addErrorLog(way_bill_no,"ticket_number_generation","Invalid Ticket fare amount "+fare,0);

        }
        if (!denom_cur.isClosed()){
            denom_cur.close();
        }

        t_no=String.format("%05d",key_ticket_index);
        String ticket_no=way_bill_no+deno_id+t_no;
        return ticket_no;
    }
    /**
     * The timestamps are set by print_details. key_ticket_index is loaded in generateTicketNo,
     * then advanced and saved in print_details.
     */
    String formattedDate,mdate;
    int key_ticket_index;
    /**
     * Runs after a successful print: it stamps the time, maps the direction "false" to trip "D"
     * and any other value to "U", and stores the ticket. The index is advanced and persisted after
     * storing, so the saved row keeps the printed index; 42 is stored, then 43 is saved.
     */
    public void print_details(){
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => "+c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate=date.format(c.getTime());
        route_direction=sessionManager.getTripDirection().get("trip_direction");
        if(route_direction.equals("false")){
            trip_name="D";
        }
        else {
            trip_name="U";
        }
        _StoreValueToLocal(1);
        key_ticket_index=key_ticket_index+1;
        sessionManager.createTicketIndex(key_ticket_index);
    }

    /**
     * A print_type of 0 copies the stage ids and names from the waybill's last saved ticket; any
     * other value takes them from the screen. The only caller passes 1. The row is saved with the
     * fare_base_id, the full ticket number from tickets_u_no and the current index.
     */
    public void _StoreValueToLocal(int print_type){
        String trans_type="0";
        String route_change="";
        String t_sourceid=null,t_source=null;
        String t_destid=null,t_dest=null;
        if(print_type==0){
            String last_tkt_no=etmDatabase.getLastTicketNo(way_bill_no);
            Cursor cursor=etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no, "1");
            while (cursor.moveToNext()){
                t_sourceid=cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid=cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source=cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest=cursor.getString(cursor.getColumnIndex("dest_name"));

            }

        }
        else {
            t_sourceid=activityPassBinding.edtStartLoc.getText().toString();
            t_destid=activityPassBinding.edtEndLoc.getText().toString();
            t_source=activityPassBinding.tvLabelStartName.getText().toString();
            t_dest=activityPassBinding.tvLabelDestName.getText().toString();
        }

        String trip_count="1";
        // Despite its name, this holds the fare_base_id from generateAdultTicketNo, not a full
        // ticket number.
        String ticket_no=generateAdultTicketNo(activityPassBinding.tvTotalFare.getText().toString(),"1");
        etmDatabase.saveData(PassActivity.this,way_bill_no,condcode,route_no,ticket_no,
                t_sourceid,t_source,t_destid,t_dest,"1"
                , String.valueOf(activityPassBinding.tvTotalFare.getText().toString()),"0",String.valueOf(1),"1","complete","0","0",
                formattedDate,mdate, veh_no,"","",tickets_u_no,trip_count,route_direction,trip_name,trans_type,String.valueOf(key_ticket_index),route_change,"1",
                "0");
    }
    String tickets_u_no;
    /**
     * Returns the fare_base_id for the fare with ".00" appended, or "0" when none is found. On a
     * miss it logs an error and queries once more with the same arguments.
     */
    public String generateAdultTicketNo(String fare,String type){
        Cursor denom_cur=etmDatabase.getSelectedFare(fare+".00",type);
        String deno_id="0";
        if(denom_cur.getCount()!=0){
            while (denom_cur.moveToNext()){
                deno_id=denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));

            }
        }
        else {
            etmDatabase.addErrorLog(way_bill_no,"ticket_number_generation","Invalid fare amount "+fare,0);
            denom_cur.close();
            denom_cur=etmDatabase.getSelectedFare(fare+".00",type);
            if(denom_cur.getCount()!=0){
                while (denom_cur.moveToNext()){
                    deno_id=denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));

                }
            }
        }
        if (!denom_cur.isClosed()){
            denom_cur.close();
        }

        return deno_id;
    }

    /**
     * Printer service callback; only onPrintResult acts on the result. The AIDL callbacks arrive
     * on a binder thread, so onPrintResult switches to the UI thread before it touches views or
     * the database.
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 means the print succeeded: the ticket is stored, logged, the fields are
                // cleared and syncing starts. Any other code logs a failure, closes the database
                // and shows an error.
                if (code==0) {
                    print_details();
                    String last_ticket=etmDatabase.getLastTicketNo(way_bill_no);
                    etmDatabase.addErrorLog(way_bill_no,last_ticket,"print_success",0);
                    activityPassBinding.tvTotalFare.setText("");
                    activityPassBinding.edtEndLoc.setText("");
                    activityPassBinding.tvLabelStartName.setText("");
                    SyncDatatoServer();
                } else {
                    String last_ticket=etmDatabase.getLastTicketNo(way_bill_no);
                    etmDatabase.addErrorLog(way_bill_no,last_ticket,"print failed",0);
                    etmDatabase.close();
                    Toast.makeText(PassActivity.this,"Error",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    };
    /**
     * Walks every unsynced row for the current waybill and posts each one with _PostData. The
     * posts are asynchronous, so the cursor is closed before any response arrives, and each
     * response updates its row by the id passed in.
     */
    public void SyncDatatoServer(){
        Cursor sync_curs=etmDatabase.getUnsyncedData(way_bill_no);
        if (sync_curs.getCount()!=0){
            if (sync_curs.moveToFirst()){
                do{
                    int waybill=sync_curs.getInt(sync_curs.getColumnIndex("waybill_no"));
                    int route=sync_curs.getInt(sync_curs.getColumnIndex("route_no"));
                    int c_code=sync_curs.getInt(sync_curs.getColumnIndex("conductor_no"));
                    int s_id=sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    int d_id=sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    int f_value=sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    int fare=sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    int p_type=sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    String t_no=sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    int s_flag=sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    int id=sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    String s_nmae=sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    String d_nmae=sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    String date_t=sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // The transaction detail joins the waybill number, the time part of the row's
                    // date_time and the row id.
                    String det=way_bill_no+Config.getHMSTime(date_t)+sync_curs.getString(sync_curs.getColumnIndex("id"));
                    int trans_type=sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    String lat=sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    String lang=sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    int trip=sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    String trip_dir=sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    String is_route_change=sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    _PostData(waybill,route,c_code,s_nmae,s_id,d_nmae,d_id,f_value,fare,p_type,date_t,t_no,id,trans_type,det,lat,lang,s_flag,trip,trip_dir,is_route_change);



                }while (sync_curs.moveToNext());


            }

        }
        if (!sync_curs.isClosed()){
            sync_curs.close();

        }
    }
    /**
     * Sends one ticket as a JSON POST with the status, reprint and delete flags fixed. A response
     * status of 0 or 1 marks the row synced; any other status logs the server message. Network
     * errors are only logged, so the row stays unsynced and is posted again on the next
     * SyncDatatoServer.
     */
    public void _PostData(int m_way_bill_no,int m_route_no,int m_conductor_code,String source_name,int m_sourceid,String dest_name,
                          int destn_id,int mfare_value,int mtotal_fare,int passngr_type,String formattedDate,String ticet_no,
                          int id,int trans_type,String details,String lat,String lang,int sync_flag,int trip,
                          String trip_dir,String is_routechange){
        final JSONObject params=new JSONObject();
        try {
            params.put("WayBillNumber",m_way_bill_no);
            params.put("RouteNumber",m_route_no);
            params.put("ConductorCode",m_conductor_code);
            params.put("SourceName",source_name);
            params.put("SourceId",m_sourceid);
            params.put("DestinationName",dest_name);
            params.put("DestinationId",destn_id);
            params.put("FareValue",mfare_value);
            params.put("TotalFare",mtotal_fare);
            params.put("PassengerType",passngr_type);
            params.put("IssueDate",formattedDate);
            params.put("KeyId",ticet_no);
            params.put("TransactionType",trans_type);
            params.put("TransactionDetails",details.trim());
            params.put("TransactionStatus",1);
            params.put("Latitude",lat);
            params.put("Longitude",lang);
            params.put("SyncFlag",sync_flag);
            params.put("Trip",trip);
            params.put("TripDirection",trip_dir);
            params.put("IsrouteChange",is_routechange);
            params.put("Reprint",0);
            params.put("IsDelete",0);
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.transit.example/PostEtmTicketNew", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response!=null){
                        Log.d("ticket_res",response.toString()+" "+ticet_no);

                        try {
                            // A response without an integer status throws JSONException, which is
                            // caught, and the row stays unsynced.
                            int status=response.getInt("status");

                            if(status==0){
                                etmDatabase.updateSyncStatus(id,1);

                            }
                            else if(status==1){
                                etmDatabase.updateSyncStatus(id,1);

                            }
                            else {
                                String message=response.getString("message");
                                etmDatabase.addErrorLog(way_bill_no,"api_ticket_error",message,0);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ticket_res",error.toString());
                }
            }){
                // Adds the appId header that the API expects on every ticket post.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String,String> headers=new HashMap<>();
                    headers.put("appId","APP_ID_PLACEHOLDER");
                    return headers;
                }
            };
            // The DefaultRetryPolicy arguments are the initial timeout in milliseconds, the retry
            // count and the backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(PassActivity.this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts each pair of hex digits into one byte. It returns null for a null input, an odd
     * length or any non-hex character. For example, "1F" gives (1<<4)+15 = 31, and "A0" gives 160,
     * stored as the byte -96.
     */
    public static byte[] hexString2ByteArray(String hexStr)
    {
        if(hexStr == null)
        {
            return null;
        }
        if (hexStr.length() % 2 != 0)
        {
            return null;
        }
        byte[] data = new byte[hexStr.length() / 2];
        for(int i = 0; i < hexStr.length() / 2; i++)
        {
            char hc = hexStr.charAt(2 * i);
            char lc = hexStr.charAt(2 * i + 1);

            byte hb = hexChar2Byte(hc);
            byte lb = hexChar2Byte(lc);

            if (hb < 0 || lb < 0)
            {
                return null;
            }
            int n = hb << 4;
            data[i] = (byte)(n + lb);
        }
        return data;
    }

    /**
     * Returns the value 0–15 for a hex digit in either case, and -1 for any other character so
     * that the caller can reject the string.
     */
    public static byte hexChar2Byte(char c)
    {
        if ('0' <= c && c <= '9')
        {
            return (byte)(c - '0');
        }
        else if ('a' <= c && c <= 'f')
        {
            return (byte)(c - 'a' + 10);
        }
        else if ('A' <= c && c <= 'F')
        {
            return (byte)(c - 'A' + 10);
        }
        return -1;
    }
}
