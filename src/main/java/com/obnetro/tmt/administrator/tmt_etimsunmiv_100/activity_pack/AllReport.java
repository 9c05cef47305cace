/*
 * Shows a report menu for the current waybill, either opening ViewCollectionReport with a numeric
 * report type or printing trip, stage, ticket and fare reports straight to the built-in printer
 * through AidlUtil. On creation it reads the waybill code from SessionManager, and totalCalDetail
 * queries ETMDatabase for per-category counts and totals. The full, half and luggage counts add up
 * to total_count, which each print method must find above 25 before it prints anything. The print
 * methods share mutable fields (route_no, direction, the *_qty_* and *_total strings), and each
 * overwrites them as it walks trips and stages, so common_print reads whatever route_no the last
 * caller left. The two stage reports pass mICallback with their footer, and on a successful print
 * it records a session flag chosen by print_type, which onClick sets before printing.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityViewReport2Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import woyou.aidlservice.jiuiv5.ICallback;

/**
 * Registered as the click listener for every report button, so all menu actions meet in onClick.
 */
public class AllReport extends AppCompatActivity implements View.OnClickListener {
    private ETMDatabase etmDatabase;
    private ActivityViewReport2Binding activityViewReport2Binding;
    private SessionManager sessionmanager;
    /**
     * waybill_no keys almost every database query; route_no starts as the session route but is
     * reassigned by the stage reports while they walk trips.
     */
    private String waybill_no, ticket_index, device_no, date, time, route_no, direction, report_type;
    SweetAlertDialog log_upload_dg;
    /**
     * net_cash is derived as total_collection minus rfid_uasge, and rfid_uasge is parsed from
     * pass_total.
     */
    private double total_collection, total_expense, net_cash,rfid_uasge;
    private DigitalClock d_clock;
    /**
     * Counts and totals are kept as text; the counts are parsed back with Integer.parseInt, so
     * they must hold numeric strings before any print method runs.
     */
    private String full_count, half_count, lugg_count, pass_count, snr_count, rfid_total,full_total, half_total, lugg_total,pass_total;
    String trip;
    /**
     * The full and half "." defaults are always overwritten before they are parsed, but the pass
     * quantities are never reassigned in this class, so every pass column prints 0 and every pass
     * amount adds 0.
     */
    String full_qty_source = ".", half_qty_source = ".", lugg_qty_source = "0", pass_qty_source = "0";
    String full_qty_dest = ".", half_qty_dest = ".", lugg_qty_dest = "0", pass_qty_dest = "0";
    /**
     * print_type selects which session flag onPrintResult records; total_count is the
     * full+half+luggage ticket total that gates printing.
     */
    int print_type = 0,total_count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the listeners below can be attached to its views.
        activityViewReport2Binding = DataBindingUtil.setContentView(this, R.layout.activity_view_report2);
        activityViewReport2Binding.btnPrintDenominationReport.setOnClickListener(this);
        activityViewReport2Binding.btnPrintStageCollection.setOnClickListener(this);
        activityViewReport2Binding.btnPrintStagewiseReport.setOnClickListener(this);
        activityViewReport2Binding.btnPrintTripReport.setOnClickListener(this);
        activityViewReport2Binding.btnPrintTicketwiseReport.setOnClickListener(this);
        activityViewReport2Binding.btnPrintReport.setOnClickListener(this);
        activityViewReport2Binding.ivCloseDuty.setOnClickListener(this);
        activityViewReport2Binding.btnPrintMtktVerificationReport.setOnClickListener(this);
        activityViewReport2Binding.btnPrintOnlineReport.setOnClickListener(this);
        activityViewReport2Binding.btnPrintOnlineTripReport.setOnClickListener(this);
        // Clicks are dispatched only after onCreate returns, so the database and session created
        // here are ready before any button handler runs.
        initComponents();

    }



    private void initComponents() {
        etmDatabase = new ETMDatabase(this);
        // Write-ahead logging lets the many read queries below run while other writes to the same
        // database are in progress.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        sessionmanager = new SessionManager(this);
        sessionmanager.createAppId("NzI1");
        log_upload_dg = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        waybill_no = sessionmanager.getWayBillData().get("way_bill_code");
        // String.valueOf turns a missing map entry into the text "null" rather than a null
        // reference.
        ticket_index = String.valueOf(sessionmanager.getTicketIndex().get("ticket_index"));
        device_no = Config.getDeviceId1(this);
        date = Config.getDate();
        time = Config.getTime();
        // Must run before the next line: the count strings stay null until totalCalDetail fills
        // them, and Integer.parseInt(null) throws NumberFormatException.
        totalCalDetail();
        // Senior tickets are left out of this total; for example 20 full, 4 half and 2 luggage
        // give 26, which passes the greater-than-25 check.
        total_count = (Integer.parseInt(full_count) + Integer.parseInt(half_count)+Integer.parseInt(lugg_count));
    }

    /**
     * Prints the shared header (machine number, timestamp, route_no and the first-to-last ticket
     * number range of the waybill) at the start of each report or trip block.
     */
    private void common_print() {
        AidlUtil.getInstance().printText("Non Transferable\n" +
                "Machine No:-" + Config.getDeviceId(AllReport.this) +
                "\nDate" + Config.getTimeStamp() + "\n" +
                "Route:-" + (route_no) + "\n" + etmDatabase.getFirstTicketno(waybill_no) + "-"
                + etmDatabase.getLastTicketNo(waybill_no) + "\n" +
                "--------------------------------", 22, false, false, 0, null);
    }

    private void print_collection_report() {
        // With 25 or fewer full, half and luggage tickets only a toast is shown and nothing
        // reaches the printer.
        if (total_count>25) {
        AidlUtil.getInstance().printText("REPORT", 30, true, false, 1, null);
        common_print();
        // "% 3d" right-aligns each count in at least three characters, so 7 prints as "  7" and
        // keeps the rupee column aligned.
        AidlUtil.getInstance().printText("FULL   : " + String.format("% 3d", Integer.parseInt(full_count))
                        + "   Rs. "
                        + full_total +
                        "\nHALF   : " + String.format("% 3d", Integer.parseInt(half_count))
                        + "   Rs. "
                        + half_total +
                        "\nLUGG   : " + String.format("% 3d", Integer.parseInt(lugg_count))
                        + "   Rs. "
                        + lugg_total +
                        "\nSNR.   : " + String.format("% 3d", Integer.parseInt(snr_count))
                        + "   Rs. "
                        + rfid_total +
                        "\nTOTAL COLLECTION : Rs."
                        + total_collection +
                        "\nTOTAL EXPENSE    : Rs.0.00" +
                        "\nNET CASH         : Rs." + net_cash,
                22, false, false, 0, null);
        // The closing banner and print3Line mark the end of the slip.
        AidlUtil.getInstance().printText("NOT FOR SALE", 30, true, false, 1, null);
        AidlUtil.getInstance().print3Line();
    }else {
            Toast.makeText(this, "Report can't be printed at this time", Toast.LENGTH_SHORT).show();
        }

}

    /**
     * Fills the count and total fields for the whole waybill from ETMDatabase, using the type
     * codes "1" for full, "0" for half, "2" for luggage and "3" for senior, matching the labels
     * they print under.
     */
    public void totalCalDetail() {
        route_no = sessionmanager.getWayBillData().get("route_id");

        full_count = String.valueOf(etmDatabase.getTicketCount("1", waybill_no));
        half_count = String.valueOf(etmDatabase.getTicketCount("0", waybill_no));
        lugg_count = String.valueOf(etmDatabase.getTicketCount("2", waybill_no));
        snr_count = String.valueOf(etmDatabase.getTicketCount("3", waybill_no));
        // The pass count is fixed at 0 because no pass query is made.
        pass_count = String.valueOf(0);

        // "% 6d" pads each total to six characters with leading spaces, so 150 becomes "   150",
        // and ".00" is appended below to give "   150.00".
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

        // Only the half total is checked; if its value formats as the text null, it is replaced so
        // the parseDouble call below does not fail on it.
        if (half_total.contains("null.00")) {
            half_total = "0.00";
        }

        // Double.parseDouble ignores the leading spaces left by the padding, so full 150, half 40,
        // luggage 10 and senior 20 give 220.0.
        total_collection = Double.parseDouble(full_total) + Double.parseDouble(half_total)
                + Double.parseDouble(lugg_total) + Double.parseDouble(pass_total)
                + Double.parseDouble(rfid_total);
        // pass_total is always formatted from 0 here, so rfid_uasge is 0.0 and net_cash equals
        // total_collection.
        rfid_uasge = Double.parseDouble(pass_total);
        net_cash = total_collection - rfid_uasge;
    }

    /**
     * Prints one collection block per trip: for each trip index with data it prints the header,
     * route, direction, time and stage name, then per-category counts and amounts and a per-trip
     * total.
     */
    public void print_trip_report() {
        if (total_count>25) {
            AidlUtil.getInstance().printText("REPORT", 30, true, false, 1, null);
            // The loop runs from 0 up to and including total_trip, so trip index 0 is also
            // queried; indices with no rows produce a toast instead of output.
            int total_trip = etmDatabase.getTrip(waybill_no);
            int current_trip = 1;
            for (int i = 0; i <= total_trip; i++) {
                Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
                if (cursor.getCount() != 0) {
                    common_print();
                    while (cursor.moveToNext()) {
                        String m_route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                        String m_dir = cursor.getString(cursor.getColumnIndex("trip_direction"));
                        // current_trip, not the loop index, is printed, so the numbering counts
                        // only trips that had data.
                        AidlUtil.getInstance().printText("Trip No :" + (current_trip) +
                                        " OF " + total_trip + "\n" +
                                        "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) +
                                        "\nDir :-" +
                                        cursor.getString(cursor.getColumnIndex("trip_name"))
                                        + "\nTime:" + cursor.getString(cursor.getColumnIndex("date_time")) + "\n" +
                                        etmDatabase.getStageName(m_route_no, m_dir),
                                22, false, false, 0, null);

                        // A category with no tickets in this trip comes back null and is shown as
                        // 0.00 instead of the text null.
                        String half_qnty = etmDatabase.TicketTotal("0", waybill_no, String.valueOf(i));
                        String lugg_qnty = etmDatabase.TicketTotal("2", waybill_no, String.valueOf(i));
                        if(half_qnty==null)
                        {
                            half_qnty="0.00";
                        }
                        if(lugg_qnty==null)
                        {
                            lugg_qnty="0.00";
                        }
                        AidlUtil.getInstance().printText("FULL  :  "
                                        + etmDatabase.getProfilesCount("1", waybill_no, String.valueOf(i))
                                        + "    Rs.  "
                                        + etmDatabase.TicketTotal("1", waybill_no, String.valueOf(i)) + ".00" +
                                        "\nHALF  :   " + etmDatabase.getProfilesCount("0", waybill_no, String.valueOf(i))
                                        + "    Rs.  "
                                        + half_qnty +
                                        "\nLUGG  :   " + etmDatabase.getProfilesCount("2", waybill_no, String.valueOf(i))
                                        + "    Rs.  "
                                        + lugg_qnty +
                                        "\n--------------------------------",
                                22, false, false, 0, null);

                        // These writes overwrite the waybill-wide totals that totalCalDetail
                        // filled, so afterwards full_total, half_total, lugg_total,
                        // total_collection and net_cash hold the last printed trip's figures.
                        full_total = etmDatabase.TicketTotal("1", waybill_no, String.valueOf(i)) + ".00";
                        half_total = etmDatabase.TicketTotal("0", waybill_no, String.valueOf(i)) + ".00";
                        lugg_total = etmDatabase.TicketTotal("2", waybill_no, String.valueOf(i)) + ".00";

                        // A null from TicketTotal becomes "null.00" after concatenation; each one
                        // is reset to "0.00" so the sum below can parse it.
                        if (half_total.contains("null.00")) {
                            half_total = "0.00";
                        }
                        if (lugg_total.contains("null.00")) {
                            lugg_total = "0.00";
                        }
                        if (full_total.contains("null.00")) {
                            full_total = "0.00";
                        }

                        // Per-trip sum without senior or pass amounts, for example 300.00 + 60.00
                        // + 0.00 giving 360.0; expense is printed as a fixed 0.00, so net cash
                        // equals the collection.
                        total_collection = Double.parseDouble(full_total) + Double.parseDouble(half_total)
                                + Double.parseDouble(lugg_total);
                        net_cash = total_collection;
                        AidlUtil.getInstance().printText("TOTAL COLLECTION :  Rs."
                                        + total_collection +
                                        "\nTOTAL EXPENSE    :  Rs.0.00" +
                                        "\nNET CASH         :  Rs." + net_cash +
                                        " \n--------------------------------",
                                22, false, false, 0, null);
                    }
                    // Advanced once per non-empty trip index after all of its rows, so if index 0
                    // is empty and indices 1 and 2 have data they print as trips 1 and 2.
                    current_trip = current_trip + 1;
                } else {
                    Toast.makeText(AllReport.this, "No data Found", Toast.LENGTH_SHORT).show();
                }
                // Each trip cursor is closed inside the loop, so only one trip cursor is open at a
                // time.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            AidlUtil.getInstance().printText("NOT FOR SALE", 30, true, false, 1, null);
            AidlUtil.getInstance().print3Line();
        }else {
            Toast.makeText(this, "Report can't be printed at this time", Toast.LENGTH_SHORT).show();
    }
}

    /**
     * For each trip with data, lists every fare stage of its route and direction with boarding and
     * alighting counts for full, half, luggage and pass tickets.
     */
    public void print_stagewise_report() {
        // There is no else branch here, so with 25 or fewer tickets the button does nothing
        // visible.
        if (total_count>25){
        int total_trip, current_trip;
        current_trip = 1;
        total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {
            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {
                    AidlUtil.getInstance().printText("Trip No :" + (current_trip) +
                                    "  OF  " + total_trip + "\n" +
                                    "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) +
                                    "   Dir :-" +
                                    cursor.getString(cursor.getColumnIndex("trip_name"))
                                    + "\nStage   BOARD       ALIGHT\n" +
                                    "No  F   H   L   P    F   H   L   P",
                            22, false, false, 0, null);
                    // Writes the shared route_no and direction fields, so later common_print
                    // headers show this trip's route rather than the session route.
                    route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                    direction = cursor.getString(cursor.getColumnIndex("trip_direction"));
                    // Stages come from the route and direction of the current trip row, in the
                    // order getSelcted returns them.
                    Cursor stage_cur=etmDatabase.getSelcted(route_no, direction);
                    if(stage_cur.getCount()!=0) {
                        while (stage_cur.moveToNext()) {
                            String stage_no = stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number"));
                            String m_stage_no;
                            // A numeric stage number is zero-padded to three digits (7 becomes
                            // "007"); a non-numeric one throws and that stage is skipped entirely.
                            try {
                                //Here We Parse String into Integer
                                m_stage_no = String.format("%03d", Integer.parseInt(stage_no));
                            } catch (NumberFormatException ex) {
                                continue;
                            }
                            // Source counts fill the BOARD columns and dest counts fill the ALIGHT
                            // columns, each filtered by ticket type, trip index and stage.
                            full_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("1",
                                    waybill_no, String.valueOf(i), stage_no));
                            half_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("0",
                                    waybill_no, String.valueOf(i), stage_no));
                            lugg_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("2",
                                    waybill_no, String.valueOf(i), stage_no));
                            full_qty_dest = String.valueOf(etmDatabase.getTicketCountStageWs_dest("1",
                                    waybill_no, String.valueOf(i), stage_no));
                            half_qty_dest = String.valueOf(etmDatabase.getTicketCountStageWs_dest("0",
                                    waybill_no, String.valueOf(i), stage_no));
                            lugg_qty_dest = String.valueOf(etmDatabase.getTicketCountStageWs_dest("2",
                                    waybill_no, String.valueOf(i), stage_no));


                            // Each count is padded to three characters to line up under the F H L
                            // P headings.
                            String m_full_qty_source = String.format("% 3d", Integer.parseInt(full_qty_source));
                            String m_half_qty_source = String.format("% 3d", Integer.parseInt(half_qty_source));
                            String m_full_qty_dest = String.format("% 3d", Integer.parseInt(full_qty_dest));
                            String m_half_qty_dest = String.format("% 3d", Integer.parseInt(half_qty_dest));
                            String m_lugg_qty_source = String.format("% 3d", Integer.parseInt(lugg_qty_source));
                            String m_pass_qty_source = String.format("% 3d", Integer.parseInt(pass_qty_source));
                            String m_pass_qty_dest = String.format("% 3d", Integer.parseInt(pass_qty_dest));
                            String m_lugg_qty_dest = String.format("% 3d", Integer.parseInt(lugg_qty_dest));

                            AidlUtil.getInstance().printText(m_stage_no + m_full_qty_source + " " + m_half_qty_source + " " + m_lugg_qty_source + " " + m_pass_qty_source + " " + m_full_qty_dest + " " + m_half_qty_dest + " " + m_lugg_qty_dest + " " + m_pass_qty_dest,
                                    20, false, false, 0, null);
                        }
                        // The footer is printed only when the trip has stages, and it carries
                        // mICallback, so its print result is what triggers the session flag for
                        // print_type.
                        AidlUtil.getInstance().printText("हे तिकीट नाही", 28, true, false, 1, mICallback);
                    }
                    if (!stage_cur.isClosed()) {
                        stage_cur.close();
                    }
                    // Incremented per trip row, after that row's stages are printed and its stage
                    // cursor is closed.
                    current_trip = current_trip + 1;
                }
            } else {
                Toast.makeText(AllReport.this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // A single paper feed ends the whole report, after every trip.
        AidlUtil.getInstance().print3Line();
    }
}

    /**
     * Like the stage-wise report, but each stage line shows boarding counts followed by the
     * stage's total collection instead of alighting counts.
     */
    public void print_stagewise_collection(){
        // With 25 or fewer tickets nothing is printed and no message is shown.
        if (total_count>25){
        int total_trip, current_trip;
        current_trip = 1;
        total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {
            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {
                    AidlUtil.getInstance().printText("Trip No :" + (current_trip) +
                                    "  OF  " + total_trip + "\n" +
                                    "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) +
                                    "       Dir :-" +
                                    cursor.getString(cursor.getColumnIndex("trip_name"))
                                    + "\nStage     BOARD      Collection" +
                                    "\nNo    F   H   L   P    "+getResources().getString(R.string.Rs),
                            22, false, false, 0, null);
                    route_no = cursor.getString(cursor.getColumnIndex("route_no"));
                    direction = cursor.getString(cursor.getColumnIndex("trip_direction"));
                    Cursor stage_cur = etmDatabase.getSelcted(route_no, direction);
                    if (stage_cur.getCount() != 0) {
                        while (stage_cur.moveToNext()) {
                            String stage_no = stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number"));
                            String m_stage_no;
                            try {
                                //Here We Parse String into Integer
                                m_stage_no = String.format("%03d", Integer.parseInt(stage_no));
                            } catch (NumberFormatException ex) {
                                continue;
                            }
                            full_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("1",
                                    waybill_no, String.valueOf(i), stage_no));
                            half_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("0",
                                    waybill_no, String.valueOf(i), stage_no));
                            lugg_qty_source = String.valueOf(etmDatabase.getTicketCountStageWs_source("2",
                                    waybill_no, String.valueOf(i), stage_no));
                            String m_full_qty = String.format("% 3d", Integer.parseInt(full_qty_source));
                            String m_half_qty = String.format("% 3d", Integer.parseInt(half_qty_source));
                            String m_pass_qty = String.format("% 3d", Integer.parseInt(pass_qty_source));
                            String m_lugg_qty = String.format("% 3d", Integer.parseInt(lugg_qty_source));
                            // The *_dest fields are reused here to hold amounts per ticket type
                            // rather than alighting counts.
                            full_qty_dest = String.valueOf(etmDatabase.StageTotalCollection("1",
                                    waybill_no, String.valueOf(i), stage_no));
                            half_qty_dest = String.valueOf(etmDatabase.StageTotalCollection("0",
                                    waybill_no, String.valueOf(i), stage_no));
                            lugg_qty_dest = String.valueOf(etmDatabase.StageTotalCollection("2",
                                    waybill_no, String.valueOf(i), stage_no));

                            // Adds the three stage amounts plus pass_qty_dest, which always stays
                            // "0".
                            Double total = Double.parseDouble(full_qty_dest) + Double.parseDouble(half_qty_dest)
                                    + Double.parseDouble(lugg_qty_dest) + Double.parseDouble(pass_qty_dest);
                            // Appending "0" to the double's text adds a second decimal digit to
                            // whole amounts, so 150.0 prints as "150.00".
                            String m_total=total+"0";
                            // The text is always at least four characters ("0.0" plus "0"), so the
                            // width of 4 never adds padding.
                            String fare_stage_total=String.format("%1$4s", m_total);

                            AidlUtil.getInstance().printText(m_stage_no+" "+m_full_qty+" "+m_half_qty +" "+m_lugg_qty+" "+m_pass_qty+"    "+fare_stage_total,
                                    22, false, false, 0, null);
                        }
                        // Printed once after all stages of a trip, with mICallback so a successful
                        // print records the flag for print_type 4.
                        AidlUtil.getInstance().printText("हे तिकीट नाही",28, true, false, 1, mICallback);
                        } else {
                            // Here a route and direction with no stages produce a toast, while a
                            // trip index with no rows is skipped silently.
                            Toast.makeText(AllReport.this, "No data Found", Toast.LENGTH_SHORT).show();
                        }
                    if (!stage_cur.isClosed()) {
                        stage_cur.close();
                    }
                    current_trip = current_trip + 1;
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
            AidlUtil.getInstance().print3Line();
    }
}
    /**
     * For each trip with data, prints one line per ticket with its full, half, luggage and pass
     * counts and its total amount, then the ticket's date and time.
     */
    public void print_ticket_wise() {
        // Like the other print methods it is gated on more than 25 tickets, with no message
        // otherwise.
        if (total_count>25){
        int total_trip, current_trip;
        current_trip = 1;
        total_trip = etmDatabase.getTrip(waybill_no);
        for (int i = 0; i <= total_trip; i++) {
            Cursor cursor = etmDatabase.getAllTripData(waybill_no, String.valueOf(i));
            if (cursor.getCount() != 0) {
                common_print();
                while (cursor.moveToNext()) {
                    AidlUtil.getInstance().printText("Trip No :" + (current_trip) +
                                    "  OF  " + total_trip + "\n" +
                                    "Route :" + cursor.getString(cursor.getColumnIndex("route_no")) +
                                    "       Dir :-" +
                                    cursor.getString(cursor.getColumnIndex("trip_name"))
                                    + "\nT.No     F   H   L   P       Amnt",
                            22, false, false, 0, null);

                    // The ticket query depends only on the waybill and trip index, not on the
                    // current trip row, so every row of the same trip lists the same tickets.
                    Cursor tckt_Cur = etmDatabase.getAllTktData(waybill_no, String.valueOf(i));
                    if (tckt_Cur.getCount() != 0) {
                        while (tckt_Cur.moveToNext()) {
                            String ticket_no = tckt_Cur.getString(tckt_Cur.getColumnIndex("passenger_tno"));
                            // Counts and amounts are looked up per ticket number and ticket type.
                            full_qty_source = String.valueOf(etmDatabase.getTicketCountTicketWise("1",
                                    waybill_no, String.valueOf(i), ticket_no));
                            half_qty_source = String.valueOf(etmDatabase.getTicketCountTicketWise("0",
                                    waybill_no, String.valueOf(i), ticket_no));
                            lugg_qty_source = String.valueOf(etmDatabase.getTicketCountTicketWise("2",
                                    waybill_no, String.valueOf(i), ticket_no));
                            full_qty_dest = String.valueOf(etmDatabase.TicketTotalCollection("1",
                                    waybill_no, String.valueOf(i), ticket_no));
                            half_qty_dest = String.valueOf(etmDatabase.TicketTotalCollection("0",
                                    waybill_no, String.valueOf(i), ticket_no));
                            lugg_qty_dest = String.valueOf(etmDatabase.TicketTotalCollection("2",
                                    waybill_no, String.valueOf(i), ticket_no));
                            String date_time = tckt_Cur.getString(tckt_Cur.getColumnIndex("date_time"));

                            // Same total formatting as the stage collection, for example 45.0
                            // printing as "45.00".
                            Double total = Double.parseDouble(full_qty_dest) + Double.parseDouble(half_qty_dest)
                                    + Double.parseDouble(lugg_qty_dest) + Double.parseDouble(pass_qty_dest);
                            String m_total=total+"0";
                            // Counts are printed unpadded, so columns shift when a count reaches
                            // two digits.
                            AidlUtil.getInstance().printText(ticket_no + "  " + full_qty_source+" "+half_qty_source +" "+lugg_qty_source+" "+pass_qty_source +"  "+ m_total,
                                    20, false, false, 0, null);

                            // The timestamp goes on its own bold line in a smaller size under each
                            // ticket line.
                            AidlUtil.getInstance().printText(date_time, 18, true,false, 0, null);
                        }

                    }
                    if (!tckt_Cur.isClosed()) {
                        tckt_Cur.close();
                    }
                    current_trip = current_trip + 1;
                }
            } else {
                Toast.makeText(AllReport.this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

        }
        // No footer is printed and no callback is passed, so this report never sets a session
        // flag.
        AidlUtil.getInstance().print3Line();
}

}

    /**
     * Prints one line per fare value with the number of tickets sold at that fare and their
     * amount, followed by the waybill's total collection.
     */
    public void print_denominationwise() {
        if (total_count>25){
            // An empty fare list gives a toast and no header or paper feed.
            Cursor fare_cursor = etmDatabase.getAllFare(waybill_no);
            if (fare_cursor.getCount() != 0) {
                common_print();
                AidlUtil.getInstance().printText("Fare     Qty     Collection",
                        22, false, false, 0, null);
                while (fare_cursor.moveToNext()) {
                    // total_fare is parsed as an integer and zero-padded to three digits, so 5
                    // prints as "005"; unlike the stage reports, a non-numeric fare is not skipped
                    // and Integer.parseInt throws.
                    String m_fare = fare_cursor.getString(fare_cursor.getColumnIndex("total_fare"));
                    int fare = Integer.parseInt(m_fare);
                    String p_fare = String.format("%03d", fare);

                    full_qty_source = String.valueOf(etmDatabase.getFareWiseData(waybill_no, m_fare));
                    // FareTotalCollection takes only the waybill, so the same grand total is
                    // fetched again on each row and the final value is printed after the loop.
                    full_qty_dest = String.valueOf(etmDatabase.FareTotalCollection(waybill_no));
                    // The line amount is quantity times fare, for example 3 tickets at 15 giving
                    // 45.0, printed as "45.00".
                    Double total = Double.parseDouble(full_qty_source) * Double.parseDouble(m_fare);
                    String m_total=total+"0";
                    AidlUtil.getInstance().printText(p_fare + "      " + full_qty_source + "       " + m_total,
                            22, false, false, 0, null);
                }
                // The grand total gets ".00" appended as is, so it prints with whatever digits
                // FareTotalCollection returned.
                AidlUtil.getInstance().printText("--------------------------------"+"\nTOTAL COLLECTION :  "+getResources().getString(R.string.Rs) + full_qty_dest + ".00",
                        22, false, false, 0, null);
                AidlUtil.getInstance().print3Line();
            } else {
                Toast.makeText(AllReport.this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            // The fare cursor is closed whether or not it had rows.
            if (!fare_cursor.isClosed()) {
                fare_cursor.close();
            }
    }
    }
    /**
     * Printer service callback; only onPrintResult does anything, and only the stage-wise and
     * stage collection footers pass it.
     */
    ICallback mICallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean success) throws RemoteException {
        }
        @Override
        public void onReturnString(String value) throws RemoteException {
        }
        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
        }
        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            // A non-zero result code returns early, so a failed print leaves the session flags as
            // they were.
            if (code != 0) {
                return;
            }
            // The service may call back off the main thread, so the session update is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only print_type 3 and 4 are assigned in this class; values without a case
                    // (0, 5, 7) record nothing.
                    switch (print_type) {
                        case 1:
                            sessionmanager.createCollectionReportCount(true);
                            break;
                        case 2:
                            sessionmanager.createTripCollectionReportCount(true);
                            break;
                        case 3:
                            sessionmanager.createStageCollectionReportCount(true);
                            break;
                        case 4:
                            sessionmanager.createStageTripCollectionReportCount(true);
                            break;
                        case 6:
                            sessionmanager.createDenomCollectionReportCount(true);
                            break;
                        case 8:
                            sessionmanager.createOnlineCollectionReportCount(true);
                            break;
                        case 9:
                            sessionmanager.createOnlineTripCollectionReportCount(true);
                            break;
                    }
                }
            });
        }

    };

    @Override
    public void onClick(View v) {
        // Menu types 7, 1, 2, 8, 9 and 6 are handed to ViewCollectionReport as the "type" extra;
        // the close-duty icon has no case, so its clicks fall through with no action.
        switch (v.getId()) {
            case R.id.btn_print_mtkt_verification_report:
                Intent r=new Intent(this,ViewCollectionReport.class);
                r.putExtra("type",7);
                startActivity(r);
                break;
            case R.id.btn_print_report:
Intent report1=new Intent(this,ViewCollectionReport.class);
report1.putExtra("type",1);
startActivity(report1);
                break;
            case R.id.btn_print_trip_report:
Intent report2=new Intent(this,ViewCollectionReport.class);
report2.putExtra("type",2);
startActivity(report2);
                break;
            case R.id.btn_print_online_report:
 Intent report11=new Intent(this,ViewCollectionReport.class);
 report11.putExtra("type",8);
 startActivity(report11);
 break;
            case R.id.btn_print_online_trip_report:
Intent report12=new Intent(this,ViewCollectionReport.class);
report12.putExtra("type",9);
startActivity(report12);
                break;
            case R.id.btn_print_denomination_report:
                Intent report3=new Intent(this,ViewCollectionReport.class);
                report3.putExtra("type",6);
                startActivity(report3);
                break;
            case R.id.btn_print_stagewise_report:
// print_type must be set before printing starts, because onPrintResult reads it when the footer's
// callback arrives.
print_type=3;
sessionmanager.isStageCollectionPrinted();
print_stagewise_report();
                break;
            case R.id.btn_print_stage_collection:
                // Type 4 makes a successful footer print record the stage-trip collection flag.
                print_type=4;
                sessionmanager.isStageTripCollectionPrinted();
                print_stagewise_collection();
                break;
            // print_type is left as it was, but this report passes no callback, so no flag is
            // recorded.
            case R.id.btn_print_ticketwise_report:
                print_ticket_wise();
                break;

    }

}

}
