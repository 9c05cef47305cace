/*
 * Prints end-of-duty reports on the device's built-in printer and handles closing the duty, which
 * ends the session. Each print button reads ticket data for the current waybill from ETMDatabase
 * and sends formatted text to the printer through AidlUtil, with common_print supplying a shared
 * header. The trip, stage and ticket reports walk trip indexes from 0 up to the stored trip count.
 * Several methods share scratch string fields such as full_qty_source and full_qty_dest, so each
 * one overwrites what the last one left. initComponents must run before any click is handled,
 * because it sets up the database, the session and the waybill number that every later method
 * reads, while error-log rows can be posted to a server one by one and marked synced on response.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAllReportBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.LogFileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every button wired in onCreate lands in the single
 * onClick switch below.
 */
public class AllReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in initComponents; all report queries, ticket deletion and error-log writes go
     * through this one helper.
     */
    private ETMDatabase etmDatabase;
    private SessionManager sessionmanager;
    private ActivityAllReportBinding activityAllReportBinding;
    /**
     * Counts and totals are kept as strings because they are joined into printer text, and they
     * are parsed back to numbers only where sums are needed.
     */
    private String waybill_no, device_no, date, time, full_count, half_count, snr_count, lugg_count, ticket_index;
    private String full_total, half_total, lugg_total, pass_total, rfid_total, pass_count;
    /**
     * Filled by totalCalDetail and by the trip report. net_cash is total_collection minus
     * rfid_uasge, and rfid_uasge takes the pass total, which is fixed at zero.
     */
    private double total_collection, rfid_uasge, total_expense, net_cash;
    private DigitalClock d_clock;
    private String rfid_count;
    private String route_no, direction, report_type;
    ImageView iv_close_duty;
    /**
     * Taken from the application context in initComponents and used only to switch wifi off when
     * the duty ends.
     */
    WifiManager wifiManager;
    /**
     * Scratch quantity strings reused by the stage, ticket and denomination reports. Each method
     * assigns the full, half and luggage ones before parsing them, but nothing in this class
     * assigns the two pass fields, so they always add 0 to printed columns and totals.
     */
    String full_qty_source = ".";
    String half_qty_source = ".";
    String lugg_qty_source = "0";
    String pass_qty_source = "0";
    String full_qty_dest = ".";
    String half_qty_dest = ".";
    String lugg_qty_dest = "0";
    String pass_qty_dest = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_report);
        // Data binding gives typed access to the buttons; each one gets this activity as its
        // listener, so every tap reaches onClick.
        activityAllReportBinding = DataBindingUtil.setContentView(this, R.layout.activity_all_report);
        activityAllReportBinding.btnPrintDenominationReport.setOnClickListener(this);
        activityAllReportBinding.btnPrintStageCollection.setOnClickListener(this);
        activityAllReportBinding.btnPrintStagewiseReport.setOnClickListener(this);
        activityAllReportBinding.btnPrintTripReport.setOnClickListener(this);
        activityAllReportBinding.btnPrintTicketwiseReport.setOnClickListener(this);
        activityAllReportBinding.btnPrintReport.setOnClickListener(this);
        activityAllReportBinding.ivCloseDuty.setOnClickListener(this);

        System.out.println("MR750 Direction AllReport Activity");
        // A null saved state means a first launch, so the log upload in initComponents runs on a
        // fresh start but not when the activity is recreated from saved state.
        initComponents(savedInstanceState == null);

    }


    /**
     * init object
     */
    private void initComponents(boolean isFreshStart) {
        // Everything later in this class reads etmDatabase, sessionmanager and waybill_no, so
        // these must be set before any report or close-duty action can work.
        etmDatabase = new ETMDatabase(this);
        // Write-ahead logging lets SQLite readers run alongside a writer, so report queries are
        // not blocked by concurrent inserts.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        sessionmanager = new SessionManager(this);
        System.out.println("MR750 Run check Flow Flag from AllReportActivity ");

        // Prints every session flag to standard output to help trace which step of the duty flow
        // the device is in.
        System.out.println("isCollectionPrinted: " + sessionmanager.isCollectionPrinted() + "\n" +
                "isTripCollectionPrinted: " + sessionmanager.isTripCollectionPrinted() + "\n" +
                "isStageCollectionPrinted: " + sessionmanager.isStageCollectionPrinted() + "\n" +
                "isStageTripCollectionPrinted: " + sessionmanager.isStageTripCollectionPrinted() + "\n" +
                "isDenomCollectionPrinted: " + sessionmanager.isDenomCollectionPrinted() + "\n" +
                "isMobileTktVerificationCollectPrint: " + sessionmanager.isMobileTktVerificationCollectionPrinted() + "\n" +
                "isTripStarted: " + sessionmanager.isTripStarted() + "\n" +
                "isCheckTripLoginStatus: " + sessionmanager.isCheckTripLoginStatus() + "\n" +
                "isLoggedIn: " + sessionmanager.isLoggedIn() + "\n" +
                "isPersonalCash: " + sessionmanager.isPersonalCash() + "\n" +
                "isDeviceSync: " + sessionmanager.isDeviceSync() + "\n" +
                "isAtiLogin: " + sessionmanager.isAtiLoggedIn() + "\n" +
                "isFirstRun: " + sessionmanager.isFirstRun() + "\n" +
                "isTripClosed: " + sessionmanager.isTripClosed() + "\n" +
                "isMoneySubmitted: " + sessionmanager.isMoneySubmit() + "\n" +
                "isLangChanged: " + sessionmanager.isLangChanged() + "\n" +
                "isRouteChange: " + sessionmanager.isRouteChange() + "\n" +
                "isExtraTrip: " + sessionmanager.isExtraTrip() + "\n" +
                "isTraySubmitted: " + sessionmanager.isTraySubmitted() + "\n" +
                "isCashSubmitted: " + sessionmanager.isCashSubmitted() + "\n" +
                "checkReLoginFlagStatus: " + sessionmanager.checkReLoginFlagStatus());

        // The money-submitted flag is refreshed before it is tested. finish() only asks the
        // activity to close, so the rest of this method still runs even when money has not been
        // submitted.
        sessionmanager.checkMoneySubmit();
        if (!sessionmanager.isMoneySubmit()) {
            finish();
        }

        log_upload_dg = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);

        // waybill_no keys almost every query below. String.valueOf turns a missing ticket_index
        // entry into the text "null" instead of throwing.
        waybill_no = sessionmanager.getWayBillData().get("way_bill_code");
        ticket_index = String.valueOf(sessionmanager.getTicketIndex().get("ticket_index"));
        device_no = Config.getDeviceId1(this);
        date = Config.getDate();
        time = Config.getTime();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The same initialization event is logged twice, once under the device number and once
        // under the waybill number.
        etmDatabase.addErrorLog(device_no, "Initialize ", "AllReportActivity", 0);
        etmDatabase.addErrorLog(waybill_no, "Initialize ", "AllReportActivity", 0);

        if (isFreshStart) {
            uploadCSVFile();
        }
    }


    /**
     * Has two guards before the upload: a blank machine code or the value "0" is logged and
     * rejected, and so is a device with no network. Only when both pass is the log file handed to
     * LogFileManager.
     */
    private void uploadCSVFile() {
        String machineCode = String.valueOf(sessionmanager.getMachineCode());
        if (machineCode.trim().isEmpty() || machineCode.equals("0")) {
            Log.e("uploadCSVFile", "Machine code not available.");
            etmDatabase.addErrorLog(machineCode, "uploadCSVFile", "Machine code not available", 0);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            etmDatabase.addErrorLog(machineCode, "uploadCSVFile", "Skipped, no internet.", 0);
            return;
        }

        etmDatabase.addErrorLog(machineCode, "uploadCSVFile", "Uploading from AllReportActivity", 0);

        // The upload is asynchronous, so this returns at once and any success or failure is
        // handled inside LogFileManager, not here.
        LogFileManager.uploadLogFileAsync(machineCode, waybill_no);
    }


    /**
     * Prints the header used by every report: device id, timestamp, the current value of the
     * route_no field, and the waybill's first and last ticket numbers, followed by a dashed
     * divider. totalCalDetail and the two stage reports assign route_no, so the header shows
     * whichever route was stored last.
     */
    private void common_print() {

        AidlUtil.getInstance().printText("Non Transferable" + "\n" +
                "Machine No:-" + Config.getDeviceId(this) + "\n" +
                "Date" + Config.getTimeStamp() + "\n" +
                "Route:-" + route_no + "\n" +
                etmDatabase.getFirstTicketno(waybill_no) + "-" + etmDatabase.getLastTicketNo(waybill_no) + "\n" +
                "--------------------------------", (float) 22.0, false, false, 0, null);

    }

    SweetAlertDialog log_upload_dg;

    String trip;

    /**
     * Relies on totalCalDetail having filled the count and total strings and on onClick having set
     * total_count. It prints only when more than 25 tickets were sold: 26 prints the report, while
     * 25 only shows a toast.
     */
    private void print_collection_report() {
        if (total_count > 25) {

            AidlUtil.getInstance().printText("REPORT", (float) 30.0, true, false, 1, null);
            common_print();

            // Each count is parsed back from its string and formatted with "% 3d", which reserves
            // a sign space and pads to three characters, so 7 prints as "  7" and 120 as " 120".
            // The SNR row shows rfid_total, the sum for ticket type "3", and the expense line is
            // fixed at 0.00.
            AidlUtil.getInstance().printText("FULL   : " + String.format("% 3d", Integer.parseInt(full_count)) + "   " + "Rs. " + full_total + "\n" +
                    "HALF   : " + String.format("% 3d", Integer.parseInt(half_count)) + "   " + "Rs. " + half_total + "\n" +
                    "LUGG   : " + String.format("% 3d", Integer.parseInt(lugg_count)) + "   " + "Rs. " + lugg_total + "\n" +
                    "SNR.   : " + String.format("% 3d", Integer.parseInt(snr_count)) + "   " + "Rs. " + rfid_total + "\n" +
                    "TOTAL COLLECTION : " + "Rs." + total_collection + "\n" +
                    "TOTAL EXPENSE    : " + "Rs.0.00" + "\n" +
                    "NET CASH         : " + "Rs." + net_cash, (float) 22.0, false, false, 0, null);

            AidlUtil.getInstance().printText("NOT FOR SALE", (float) 30.0, true, false, 1, null);
            AidlUtil.getInstance().print3Line();
        } else {
            Toast.makeText(this, "Report can't be printed at this time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set in onClick from the full, half and luggage counts just before print_collection_report
     * reads it.
     */
    int total_count = 0;

    /**
     * Loads per-type counts and amounts for the whole waybill. Type "1" feeds the full fields, "0"
     * the half ones, "2" luggage and "3" the SNR and rfid fields, while pass is fixed at zero.
     */
    public void totalCalDetail() {
        route_no = sessionmanager.getWayBillData().get("route_id");
        full_count = String.valueOf(etmDatabase.getTicketCount("1", waybill_no));
        half_count = String.valueOf(etmDatabase.getTicketCount("0", waybill_no));
        lugg_count = String.valueOf(etmDatabase.getTicketCount("2", waybill_no));
        snr_count = String.valueOf(etmDatabase.getTicketCount("3", waybill_no));
        pass_count = "0";

        // Totals are right-aligned in six characters with a space flag and then get ".00", so 1250
        // becomes "  1250.00". Double.parseDouble trims surrounding whitespace, so these padded
        // strings still parse in the sum below.
        String m_full_total = String.format("% 6d", etmDatabase.CollectionTicketTotal("1", waybill_no));
        String m_half_total = String.format("% 6d", etmDatabase.CollectionTicketTotal("0", waybill_no));
        String m_lugg_total = String.format("% 6d", etmDatabase.CollectionTicketTotal("2", waybill_no));
        String m_pass_total = String.format("% 6d", Integer.parseInt("0"));
        String m_rfid_total = String.format("% 6d", etmDatabase.CollectionTicketTotal("3", waybill_no));


        full_total = m_full_total + ".00";
        half_total = m_half_total + ".00";
        lugg_total = m_lugg_total + ".00";
        pass_total = m_pass_total + ".00";
        rfid_total = m_rfid_total + ".00";
        // If the half total comes back null, %d renders it as the word "null" padded to width,
        // which gives "  null.00". This check replaces that with 0.00 so the parse below succeeds.
        if (half_total.contains("null.00")) {
            half_total = "0.00";
        }


        // Example: full 1250.00, half 300.00, luggage 40.00, pass 0.00 and type "3" 60.00 give a
        // total_collection of 1650.0. rfid_uasge takes the pass total of 0.0, so net_cash is also
        // 1650.0.
        total_collection = Double.parseDouble(full_total) + Double.parseDouble(half_total) + Double.parseDouble(lugg_total) + Double.parseDouble(pass_total) + Double.parseDouble(rfid_total);
        rfid_uasge = Double.parseDouble(pass_total);
        net_cash = total_collection - rfid_uasge;
    }

    /**
     * Loops trip indexes from 0 through getTrip's result inclusive and fetches each index's trip
     * rows. An index with no rows shows a toast instead of printing. m numbers only the indexes
     * that had rows and advances once per index, and the header shows m against total_trip.
     */
    public void print_trip_report() {
        int m = 1;
        int total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {

            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {
                    String m_route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                    String m_dir = cursor.getString(cursor.getColumnIndex("trip_direction"));

                    // The Dir line prints the trip_name column, while the stage names below are
                    // looked up with the route number and the trip_direction column.
                    AidlUtil.getInstance().printText("Trip No :" + m + " OF " + total_trip + "\n" +
                            "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) + "\n" +
                            "Dir :-" + cursor.getString(cursor.getColumnIndex("trip_name")) + "\n" +
                            "Time:" + cursor.getString(cursor.getColumnIndex("date_time")) + "\n" +
                            etmDatabase.getStageName(m_route_no, m_dir), (float) 22.0, false, false, 0, null);
                    // TicketTotal returns strings that can be null. The half and luggage values
                    // printed on the next lines fall back to "0.00", and the full amount is
                    // printed with ".00" appended.
                    String half_qnty = etmDatabase.TicketTotal("0", waybill_no, String.valueOf(i));
                    String lugg_qnty = etmDatabase.TicketTotal("2", waybill_no, String.valueOf(i));


                    if (half_qnty == null) {
                        half_qnty = "0.00";
                    }
                    if (lugg_qnty == null) {
                        lugg_qnty = "0.00";
                    }
                    AidlUtil.getInstance().printText("FULL  :  " + etmDatabase.getProfilesCount("1", waybill_no, String.valueOf(i)) + "    Rs.  " + etmDatabase.TicketTotal("1", waybill_no, String.valueOf(i)) + ".00\n" +

                            "HALF  :   " + etmDatabase.getProfilesCount("0", waybill_no, String.valueOf(i)) + "    Rs.  " + half_qnty + "\n" +
                            "LUGG  :   " + etmDatabase.getProfilesCount("2", waybill_no, String.valueOf(i)) + "    Rs.  " + lugg_qnty + "\n" +
                            "--------------------------------", (float) 22.0, false, false, 0, null);
                    // Totals are queried again to build numeric strings. A null result joins as
                    // "null.00", which the checks below map to "0.00" before parsing. Example:
                    // full "500", half null and luggage "20" give 500.00 + 0.00 + 20.00 = 520.0.
                    full_total = etmDatabase.TicketTotal("1", waybill_no, String.valueOf(i)) + ".00";
                    half_total = etmDatabase.TicketTotal("0", waybill_no, String.valueOf(i)) + ".00";
                    lugg_total = etmDatabase.TicketTotal("2", waybill_no, String.valueOf(i)) + ".00";
                    if (full_total.contains("null.00")) {
                        full_total = "0.00";
                    }
                    if (half_total.contains("null.00")) {
                        half_total = "0.00";
                    }

                    if (lugg_total.contains("null.00")) {
                        lugg_total = "0.00";
                    }
                    total_collection = Double.parseDouble(full_total) + Double.parseDouble(half_total) +
                            Double.parseDouble(lugg_total);
                    // No expense is deducted in the trip report, so net cash always equals the
                    // trip's collection.
                    net_cash = total_collection;

                    AidlUtil.getInstance().printText("TOTAL COLLECTION :  " + "Rs." + total_collection + "\n" +
                            "TOTAL EXPENSE    :  " + "Rs.0.00" + "\n" +
                            "NET CASH         :  " + "Rs." + net_cash + " \n" +
                            "--------------------------------", (float) 22.0, false, false, 0, null);


                }
                m++;
            } else {
                Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            // The trip cursor is closed at the end of each index, whether or not it had rows.
            if (!cursor.isClosed())
                cursor.close();
        }
        // A single print3Line call ends the whole report, not each trip.
        AidlUtil.getInstance().print3Line();
    }

    /**
     * For each trip row, prints boarding (source) and alighting (dest) counts per fare stage of
     * that trip's route and direction. Here m advances once per trip row rather than once per trip
     * index.
     */
    public void print_stagewise_report() {
        int m = 1;
        int total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {

            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {

                    AidlUtil.getInstance().printText("Trip No :" + m + "  OF  " + total_trip + "\n" +
                            "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) + "   " + "Dir :-" + cursor.getString(cursor.getColumnIndex("trip_name")) + "\n" +
                            "Stage   BOARD       ALIGHT" + "\n" +
                            "No  F   H   L   P    F   H   L   P", (float) 22.0, false, false, 0, null);


                    // Overwrites the shared route_no and direction fields with this trip's values,
                    // so a later common_print header shows the last route printed here.
                    route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                    direction = cursor.getString(cursor.getColumnIndex("trip_direction"));
                    String stage_no;
                    // getSelcted returns the stage rows for this route and direction. Each row's
                    // fare_stage_number drives six count queries, three for boarding and three for
                    // alighting.
                    Cursor stage_cur = etmDatabase.getSelcted(route_no, direction);

                    if (stage_cur.getCount() != 0) {

                        while (stage_cur.moveToNext()) {
                            try {
                                stage_no = stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number"));
                                // Stage numbers are zero-padded to three digits, so stage "7"
                                // prints as "007". A non-numeric stage number throws here, and the
                                // catch below skips only that stage.
                                String m_stage_no = String.format("%03d", Integer.parseInt(stage_no));

                                full_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("1", waybill_no, String.valueOf(i), stage_no));
                                half_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("0", waybill_no, String.valueOf(i), stage_no));
                                lugg_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("2", waybill_no, String.valueOf(i), stage_no));
                                full_qty_dest = String.valueOf(etmDatabase.getTicketCountStageWs_dest("1", waybill_no, String.valueOf(i), stage_no));
                                half_qty_dest = String.valueOf(etmDatabase.getTicketCountStageWs_dest("0", waybill_no, String.valueOf(i), stage_no));
                                lugg_qty_dest = String.valueOf(etmDatabase.getTicketCountStageWs_dest("2", waybill_no, String.valueOf(i), stage_no));

                                // All eight columns use the same "% 3d" width so the numbers sit
                                // under the two header rows; the pass columns always print "  0".
                                String m_full_qty_source = String.format("% 3d", Integer.parseInt(full_qty_source));
                                String m_half_qty_source = String.format("% 3d", Integer.parseInt(half_qty_source));
                                String m_full_qty_dest = String.format("% 3d", Integer.parseInt(full_qty_dest));
                                String m_half_qty_dest = String.format("% 3d", Integer.parseInt(half_qty_dest));
                                String m_lugg_qty_source = String.format("% 3d", Integer.parseInt(lugg_qty_source));
                                String m_pass_qty_source = String.format("% 3d", Integer.parseInt(pass_qty_source));
                                String m_pass_qty_dest = String.format("% 3d", Integer.parseInt(pass_qty_dest));
                                String m_lugg_qty_dest = String.format("% 3d", Integer.parseInt(lugg_qty_dest));

                                AidlUtil.getInstance().printText(m_stage_no + "" +
                                        m_full_qty_source + " " + m_half_qty_source + " " + m_lugg_qty_source + " " + m_pass_qty_source + " " +
                                        m_full_qty_dest + " " + m_half_qty_dest + " " + m_lugg_qty_dest + " " + m_pass_qty_dest, (float) 20.0, false, false, 0, null);
                            } catch (Exception e) {
                                // Any exception for one stage, including a number-format failure,
                                // is logged and the loop moves on to the next stage row.
                                Log.d("AllReportActvity", "print_stagewise_report: parse error");
                            }
                        }
                    }
                    // The stage cursor is closed after each trip row, before the next row's cursor
                    // is opened.
                    if (!stage_cur.isClosed())
                        stage_cur.close();

                    m++;
                }
            } else {
                Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        AidlUtil.getInstance().print3Line();
    }

    /**
     * Walks trips like the stagewise report but prints boarding counts and the money collected at
     * each stage. The try/finally around each trip row makes sure its stage cursor is closed even
     * when a row throws.
     */
    public void print_stagewise_collection() {
        int m = 1;
        int total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {

            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {

                    AidlUtil.getInstance().printText("Trip No :" + m + "  OF  " + total_trip + "\n" +
                                    "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) + "       " + "Dir :-" + cursor.getString(cursor.getColumnIndex("trip_name")) + "\n" +
                                    "Stage     BOARD      Collection" + "\n" +
                                    "No    F   H   L   P    " + getResources().getString(R.string.Rs) + "",
                            (float) 22.0, false, false, 0, null);

                    Cursor stage_cur = null;
                    try {

                        route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                        direction = cursor.getString(cursor.getColumnIndex("trip_direction"));
                        String stage_no;
                        stage_cur = etmDatabase.getSelcted(route_no, direction);

                        if (stage_cur.getCount() != 0) {

                            while (stage_cur.moveToNext()) {

                                stage_no = stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number"));
                                String m_stage_no = String.format("%03d", Integer.parseInt(stage_no));

                                full_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("1", waybill_no, String.valueOf(i), stage_no));
                                half_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("0", waybill_no, String.valueOf(i), stage_no));
                                lugg_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("2", waybill_no, String.valueOf(i), stage_no));

                                String m_full_qty = String.format("% 3d", Integer.parseInt(full_qty_source));
                                String m_half_qty = String.format("% 3d", Integer.parseInt(half_qty_source));
                                String m_pass_qty = String.format("% 3d", Integer.parseInt(pass_qty_source));
                                String m_lugg_qty = String.format("% 3d", Integer.parseInt(lugg_qty_source));

                                // In this report the _dest fields hold stage collection amounts
                                // from StageTotalCollection, not alighting counts.
                                full_qty_dest = String.valueOf(etmDatabase.StageTotalCollection("1", waybill_no, String.valueOf(i), stage_no));
                                half_qty_dest = String.valueOf(etmDatabase.StageTotalCollection("0", waybill_no, String.valueOf(i), stage_no));
                                lugg_qty_dest = String.valueOf(etmDatabase.StageTotalCollection("2", waybill_no, String.valueOf(i), stage_no));

                                // The stage amount is the sum of the per-type amounts. Joining a
                                // Double with "0" gives two decimals for whole and one-decimal
                                // values, so 150.0 becomes "150.00" and 12.5 becomes "12.50".
                                // "%1$4s" left-pads anything shorter than four characters.
                                Double total = Double.parseDouble(full_qty_dest) + Double.parseDouble(half_qty_dest) + Double.parseDouble(lugg_qty_dest) + Double.parseDouble(pass_qty_dest);
                                String m_total = (total) + "0";
                                String fare_stage_total = String.format("%1$4s", m_total);

                                AidlUtil.getInstance().printText(m_stage_no + " " + m_full_qty + " " + m_half_qty + " " + m_lugg_qty + " " + m_pass_qty + "    " + fare_stage_total, (float) 22.0, false, false, 0, null);

                            }
                        } else {
                            // When a route and direction has no stages, a toast is shown for that
                            // trip row and nothing else prints for it.
                            Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
                        }
                        if (!stage_cur.isClosed())
                            stage_cur.close();

                        // m is incremented inside the try, so a trip row whose stage block throws
                        // does not advance the trip number.
                        m++;
                    } catch (Exception e) {
                        Log.d("AllReportActvity", "print_stagewise_report: parse error");
                    } finally {
                        // Closes the stage cursor when an exception skipped the close above; the
                        // isClosed check prevents closing it twice.
                        if (stage_cur != null && !stage_cur.isClosed())
                            stage_cur.close();
                    }
                }

            }
            if (!cursor.isClosed())
                cursor.close();
        }

        AidlUtil.getInstance().print3Line();
    }

    /**
     * For each trip row, lists every ticket that getAllTktData returns for the trip index, with
     * per-type quantities and the ticket amount, followed by the ticket's date_time printed in
     * smaller text.
     */
    public void print_ticket_wise() {
        int m = 1;
        int total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {

            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {
                    Cursor tckt_Cur = null;
                    try {

                        AidlUtil.getInstance().printText("Trip No :" + m + "  OF  " + total_trip + "\n" +
                                        "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) + "       " + "Dir :-" + cursor.getString(cursor.getColumnIndex("trip_name")) + "\n" +
                                        "T.No     F   H   L   P       Amnt",
                                (float) 22.0, false, false, 0, null);

                        tckt_Cur = etmDatabase.getAllTktData(waybill_no, String.valueOf(i));

                        if (tckt_Cur.getCount() != 0) {
                            String ticket_no;

                            while (tckt_Cur.moveToNext()) {

                                ticket_no = tckt_Cur.getString(tckt_Cur.getColumnIndex("passenger_tno"));

                                // These quantities are printed without padding, unlike in the
                                // stage reports, so multi-digit counts push later columns to the
                                // right.
                                full_qty_source = String.valueOf(etmDatabase.getTicketCountTicketWise("1", waybill_no, String.valueOf(i), ticket_no));
                                half_qty_source = String.valueOf(etmDatabase.getTicketCountTicketWise("0", waybill_no, String.valueOf(i), ticket_no));
                                lugg_qty_source = String.valueOf(etmDatabase.getTicketCountTicketWise("2", waybill_no, String.valueOf(i), ticket_no));

                                full_qty_dest = String.valueOf(etmDatabase.TicketTotalCollection("1", waybill_no, String.valueOf(i), ticket_no));
                                half_qty_dest = String.valueOf(etmDatabase.TicketTotalCollection("0", waybill_no, String.valueOf(i), ticket_no));
                                lugg_qty_dest = String.valueOf(etmDatabase.TicketTotalCollection("2", waybill_no, String.valueOf(i), ticket_no));

                                String date_time = tckt_Cur.getString(tckt_Cur.getColumnIndex("date_time"));

                                // Uses the same two-decimal conversion as the stage collection, so
                                // 35.0 prints as "35.00"; pass_qty_dest always adds 0.
                                Double total = Double.parseDouble(full_qty_dest) + Double.parseDouble(half_qty_dest) + Double.parseDouble(lugg_qty_dest) + Double.parseDouble(pass_qty_dest);
                                String m_total = (total) + "0";

                                AidlUtil.getInstance().printText(ticket_no + "  " + full_qty_source + " " + half_qty_source + " " + lugg_qty_source + " " + pass_qty_source + "  " + m_total, (float) 20.0, false, false, 0, null);
                                AidlUtil.getInstance().printText(date_time, (float) 18.0, true, false, 0, null);

                            }
                        }
                        // As in the stage collection, m advances only when the ticket block
                        // finishes without an exception.
                        m++;
                    } catch (Exception e) {
                        Log.d("AllReportActvity", "print_stagewise_report: parse error");
                    } finally {
                        // Closes the ticket cursor on both the normal and the exception path.
                        if (tckt_Cur != null && !tckt_Cur.isClosed())
                            tckt_Cur.close();
                    }
                }
            } else {
                Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        AidlUtil.getInstance().print3Line();
    }

    /**
     * Prints one line per row from getAllFare. Each line has the fare padded to three digits, the
     * quantity from getFareWiseData and the line amount, which is quantity times fare. Example:
     * fare "15" with 12 tickets prints "015", 12 and "180.00".
     */
    public void print_denominationwise() {
        Cursor fare_cursor = etmDatabase.getAllFare(waybill_no);
        if (fare_cursor.getCount() != 0) {

            common_print();
            AidlUtil.getInstance().printText("Fare     Qty     Collection", (float) 22.0, false, false, 0, null);
            while (fare_cursor.moveToNext()) {
                try {
                    String m_fare = fare_cursor.getString(fare_cursor.getColumnIndex("total_fare"));
                    int fare = Integer.parseInt(m_fare);
                    String p_fare = String.format("%03d", fare);
                    full_qty_source = String.valueOf(etmDatabase.getFareWiseData(waybill_no, m_fare));
                    // FareTotalCollection takes only the waybill, so every row stores the same
                    // value, and after the loop full_qty_dest holds the waybill total used in the
                    // footer.
                    full_qty_dest = String.valueOf(etmDatabase.FareTotalCollection(waybill_no));
                    Double total = Double.parseDouble(full_qty_source) * Double.parseDouble(m_fare);
                    String m_total = (total) + "0";
                    AidlUtil.getInstance().printText(p_fare + "      " + full_qty_source + "       " + m_total, (float) 22.0, false, false, 0, null);
                } catch (Exception e) {
                    // A row whose fare or quantity fails to parse is logged and left out of the
                    // printout.
                    Log.d("AllReportActvity", "print_stagewise_report: parse error");
                }
            }
            AidlUtil.getInstance().printText("--------------------------------\n" +
                    "TOTAL COLLECTION :  " + getResources().getString(R.string.Rs) + full_qty_dest + ".00", (float) 22.0, false, false, 0, null);
            AidlUtil.getInstance().print3Line();
        } else {
            Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
        }
        // The fare cursor is closed in both the data and no-data branches.
        if (!fare_cursor.isClosed())
            fare_cursor.close();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_print_report:
                // totalCalDetail must run first because it fills full_count and the other counts.
                // The sum leaves out SNR (type "3") tickets: 20 full + 4 half + 2 luggage = 26
                // passes the test of more than 25, while 20 + 3 + 2 = 25 does not.
                totalCalDetail();
                total_count = Integer.parseInt(full_count) + Integer.parseInt(half_count) + Integer.parseInt(lugg_count);
                print_collection_report();
                break;
            case R.id.btn_print_trip_report:
                print_trip_report();
                break;
            case R.id.btn_print_stagewise_report:
                print_stagewise_report();
                break;
            case R.id.btn_print_stage_collection:
                print_stagewise_collection();
                break;
            case R.id.btn_print_ticketwise_report:
                print_ticket_wise();
                break;
            case R.id.btn_print_denomination_report:
                print_denominationwise();
                break;
            case R.id.iv_close_duty:

                final SweetAlertDialog close_duty_dg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                close_duty_dg.setTitleText("Close Duty");
                close_duty_dg.show();
                // Non-cancelable, so the back key or an outside touch cannot dismiss the dialog.
                close_duty_dg.setCancelable(false);
                close_duty_dg.setContentText("Are you sure you want to close ?").setCancelText("No").setConfirmText("Yes")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                close_duty_dg.dismiss();
                            }
                        });
                close_duty_dg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // Both cursors are used only for their counts and are closed in every
                        // branch below.
                        Cursor etm_tickets = etmDatabase.getEtmTicket();
                        Cursor unsync_cur = etmDatabase.getAllUnsyncedEtmTickets();
                        // The ticket table is cleared only when it holds more than 5000 rows and
                        // none of them is unsynced; for example, 6000 rows with 3 unsynced keeps
                        // the table. All three branches log the counts under both the device and
                        // the waybill, log the user out, finish the activity and switch wifi off.
                        if (etm_tickets.getCount() > 5000) {
                            if (unsync_cur.getCount() == 0) {
                                etmDatabase.addErrorLog(device_no, "Delete ", String.valueOf(etm_tickets.getCount()), 0);
                                etmDatabase.addErrorLog(waybill_no, "Delete ", String.valueOf(etm_tickets.getCount()), 0);
                                etmDatabase.Delete_ETMTICKETS();
                                etm_tickets.close();
                                unsync_cur.close();
                                close_duty_dg.dismiss();

                                sessionmanager.logoutUser();
                                finish();
                                Toast.makeText(AllReportActivity.this, "Delete", Toast.LENGTH_SHORT).show();
                                wifiManager.setWifiEnabled(false);
                            } else {
                                // The message joins both counts, for example "6000 / Un-sync 3",
                                // so the log shows why nothing was deleted.
                                etmDatabase.addErrorLog(device_no, "Not Delete ", String.valueOf(etm_tickets.getCount()) + " / Un-sync " + String.valueOf(unsync_cur.getCount()), 0);
                                etmDatabase.addErrorLog(waybill_no, "Not Delete ", String.valueOf(etm_tickets.getCount()) + " / Un-sync " + String.valueOf(unsync_cur.getCount()), 0);
                                etm_tickets.close();
                                unsync_cur.close();
                                close_duty_dg.dismiss();

                                sessionmanager.logoutUser();
                                finish();
                                wifiManager.setWifiEnabled(false);
                                Toast.makeText(AllReportActivity.this, "Not Delete", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 5000 rows or fewer: nothing is deleted and only the logout is
                            // recorded.
                            etmDatabase.addErrorLog(device_no, "Logout User ", String.valueOf(etm_tickets.getCount()), 0);
                            etmDatabase.addErrorLog(waybill_no, "Logout User ", String.valueOf(etm_tickets.getCount()), 0);
                            etm_tickets.close();
                            unsync_cur.close();
                            close_duty_dg.dismiss();

                            sessionmanager.logoutUser();
                            finish();
                            wifiManager.setWifiEnabled(false);
                        }

                    }
                });
                break;

        }
    }


    /**
     * Shows how many error-log rows for this waybill are still unsynced in the unsyncLog view,
     * then posts each row through upload_error_log. Requests are queued asynchronously, so the
     * cursor is closed before any response arrives; each response marks its own row by the id
     * passed in.
     */
    public void SyncDatatoServer() {
        Cursor sync_curs = etmDatabase.getUnsyncedLog(waybill_no);
        activityAllReportBinding.unsyncLog.setText(sync_curs.getCount() + "");

        if (sync_curs.getCount() != 0) {
            // The moveToFirst guard together with the do-while visits every row exactly once,
            // starting with the first.
            if (sync_curs.moveToFirst()) {
                do {

                    String waybill = sync_curs.getString(sync_curs.getColumnIndex("error_waybill"));
                    String event = sync_curs.getString(sync_curs.getColumnIndex("error_event"));
                    String message = sync_curs.getString(sync_curs.getColumnIndex("error_message"));
                    String time = sync_curs.getString(sync_curs.getColumnIndex("error_date"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("error_log_id"));

                    upload_error_log(id, waybill, event, message, time);
                } while (sync_curs.moveToNext());
            }

        }
        if (!sync_curs.isClosed())
            sync_curs.close();
    }


    /*UPLOAD ERROR LOGS*/
    public void upload_error_log(final int id, String m_way_bill_no, final String event, String message, String time) {
        JSONObject params = new JSONObject();
        try {

            params.put("Waybill", m_way_bill_no);
            params.put("Event", event);
            params.put("Message", message);
            params.put("EntryDate", time);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.transit.example/api/ErrorLogs", params,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {

                                Log.d("ticket_res", response.toString());
                                // Sync status 1 is written only after a non-null response. A
                                // failed request leaves the row unsynced, so the next
                                // SyncDatatoServer call sends it again.
                                etmDatabase.updateLogSyncStatus(id, 1);

                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure is only logged; Volley's retry policy below is the only retry.
                    Log.d("ticket_res", error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request carries an appId header alongside the JSON body.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("appId", "YOUR_APP_ID");
                    return headers;
                }
            };
            // Zero initial timeout, with Volley's default maximum retries and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            // VolleySingleton supplies one shared request queue, so these posts run off the main
            // thread and complete in any order.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and no request is queued.
            e.printStackTrace();
        }
    }

    /**
     * The back button ends the session instead of returning to an earlier screen: it logs the
     * event under both the device and the waybill, logs the user out and finishes.
     */
    @Override
    public void onBackPressed() {
        etmDatabase.addErrorLog(device_no, "Logout User ", " Back Pressed Button. ", 0);
        etmDatabase.addErrorLog(waybill_no, "Logout User ", " Back Pressed Button. ", 0);
        sessionmanager.logoutUser();
        finish();
    }
}
