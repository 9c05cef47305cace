package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {
    private String vehicle_no,conductor_code,route_no,way_bill_no,my_TUniqueId,formattedDate,mdate,fare_denom_id,trip_name;
    private SessionManager sessionmanager;
    private double m_adult_fare, m_child_farre, m_lugg_fare,m_ladies_fare;
    private int  key_ticket_index=0,key_ticket_index1 = 1,ukey_ticket_index=0,actual_fare=0,total_fare,fare_value;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;
    private int trip_index;
    private String route_direction;
    boolean isRoutechange;
    private TextView current_tkt_no;
    private String selectedSpinnerBtnValue = "0";
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    /**
     * Each count is a spinner position, so position 3 means three tickets and position 0 skips the
     * loop. Every pass overwrites the same fields, so after a loop they hold the last ticket's
     * values.
     */
    public void print_nfc_details() {
        int a_count = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        int c_count = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        int l_count = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        int s_count = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        // selectedSpinnerBtnValue must hold digits. Its default "0" means no NFC tickets.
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
        route_direction = (String) sessionmanager.getTripDirection().get("trip_direction");
        // Only "false" maps to "D"; any other value maps to "U". A missing direction makes this
        // equals call throw.
        if (route_direction.equals("false")){
            trip_name = "D";
        }else {
            trip_name = "U";

        }

        for (int i = a_count; i >= 1; i--){

            fare_value = 1;
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");

            // An empty fare text counts as 0, but any other text that is not a number throws.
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
                // A half ticket records the full fare next to the half fare it charges, for
                // example total 10 and actual 20.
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
                // Concession tickets look up fare "0" with type "3" and charge 0. The full fare is
                // still recorded as actual_fare, so a full fare of 25 gives total 0 and actual 25.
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
        // Only this loop stores a row on each pass. It passes print type 1 and the full fare as
        // the actual fare.
        for (int snfc = s_btn_count; snfc >= 1; snfc--){
            fare_value = 8;
            fare_denom_id = generateAdultTicketNo("0", "3");
            total_fare  = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            _StoreNFCValueToLocal(1,actual_fare);
        }


    }

    /**
     * Re-issues the last ticket of this waybill, using its counts for types "1", "0", "2" and "5".
     */
    public void get_repeat_ticket_details() {
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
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
        route_direction = (String) sessionmanager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false")){
            trip_name = "D";
        }else {
            trip_name = "U";
        }

        for (int i = a_count; i >= 1; i--){
            fare_value = 1;
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"1");
            // If there is no row, the fields keep their earlier values, and those values are still
            // stored below.
            if(last_tkt_detail != null && last_tkt_detail.moveToFirst()){
                fare_denom_id = generateAdultTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1");
                total_fare  = Integer.parseInt(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")));
            }
            // Print type 0 makes the save reuse the stages of the last ticket, and the paid fare
            // is passed as the actual fare.
            _StoreValueToLocal(0,total_fare);
        }
        for (int j = c_count; j >= 1; j--){
            Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no,last_tkt_no,"0");
            // When several rows match, the last row's values are the ones kept.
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
     * Builds the ticket number as waybill + my_TUniqueId + padded ticket index and shows it on
     * screen. The denomination lookup here only writes log entries and does not affect the number
     * returned.
     */
    public String generateTicketNo(String fare, String type) {
        HashMap<String, Integer> getticket = sessionmanager.getTicketIndex();
        // Both keys must be present in the session map. Unboxing a missing Integer throws
        // NullPointerException.
        key_ticket_index = getticket.get("ticket_index");
        key_ticket_index1 = getticket.get("ticket_index1");
        // String.valueOf(double) always adds a decimal part, so fare "25" is looked up as "25.0".
        double fareDouble = Double.parseDouble(fare) ;
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(fareDouble), type);
        Log.d("FareDB", "Cursor count = " + denom_cur.getCount());
        String deno_id;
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

        // The index is padded to four digits, so 7 gives "0007". Values above 9999 are not cut, so
        // 12345 gives "12345" and the ticket number gets longer.
        String t_no = String.format("%04d", key_ticket_index);
        String ticket_number =  way_bill_no + my_TUniqueId + t_no;//form ticket no

        String t_no1 = String.format("%04d", key_ticket_index1);
        String s = way_bill_no + my_TUniqueId + t_no1;
        current_tkt_no.setText(ticket_number);
        etmDatabase.addErrorLog1(way_bill_no, "current_tkt_no", String.valueOf(ticket_number), 0);
        Log.e("current_tkt_no", String.valueOf(ticket_number));
        return ticket_number;

    }

    /**
     * Returns fare_base_id of the last matching row, or "0" when nothing matches even after the
     * second query. The fare must parse as a double, so empty text throws NumberFormatException.
     */
    public String generateAdultTicketNo(String fare, String type) {
        double fareDouble = Double.parseDouble(fare) ;
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(fareDouble), type);
        String deno_id = "0";
        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + fare + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + fare,0);
            // query the fare once more before giving up
            denom_cur = etmDatabase.getSelectedFare(String.valueOf(fareDouble), type);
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
     * Runs the same lookup as generateAdultTicketNo, but against the database handle the caller
     * passes in.
     */
    public String generateAdultTicketNo1(SQLiteDatabase db, String fare, String type) {
        double fareDouble = Double.parseDouble(fare) ;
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
     * Skips only when both the half and the full fare texts are empty. Otherwise all four fare
     * texts must parse as numbers.
     */
    public void calTotalfare() {

        String a = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
        String b = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
        if (a.equals("") && b.equals("")) {

        } else {
            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()); //full
            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()); //half
            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()); //luggage
            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()); //ladies
            // Full and half quantities come from spinner positions, while luggage and ladies
            // quantities parse the selected item text, so that text must be numeric.
            double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
            double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            m_adult_fare = adult_fare * q_adult;
            m_child_farre = child_fare * q_child;
            m_lugg_fare = lugg_fare * q_lug;
            m_ladies_fare = ladies_fare * q_ladies;

            // For example, full 20×2 + half 10×1 + luggage 20×0 + ladies 15×1 = 65.0. The sum is a
            // double, so the text shown is "65.0".
            double toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
            activityTicketGenerationT1Binding.tvTotalFare.setText("" + toatal_fare);
            activityTicketGenerationT1Binding.txtBtnupirs.setText("" + toatal_fare);
            activityTicketGenerationT1Binding.txtBtncardrs.setText("" + toatal_fare);

        }

    }

    /**
     * Writes one ticket row to ETMDatabase and then to TicketDatabase. The caller must first set
     * fare_denom_id, total_fare, fare_value, formattedDate, mdate and trip_name, because both
     * saves read those fields.
     */
    public void _StoreValueToLocal(int print_type,int ticket_actual_fare) {

        String t_sourceid = null,t_destid = null, t_source = null, t_dest = null,transaction_detail = "9999";
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
        // Print type 0 copies the stages from the last full-fare ("1") ticket of this waybill. Any
        // other type reads them from the screen. If the cursor has no row, all four stage values
        // stay null.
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
        String trans_type = "0";

        String route_change=String.valueOf(isRoutechange);
        String trip_count = ""+trip_index;
        // fall back to "sb" when no vehicle number is set
        if(vehicle_no.isEmpty()){
            vehicle_no = "sb";
        }

       etmDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id,
               t_sourceid,t_source,t_destid,t_dest,
               "1", String.valueOf(total_fare),String.valueOf(ticket_actual_fare),
               "0", String.valueOf(fare_value), "0",
               "complete", "0",
               formattedDate, mdate, vehicle_no,
               "", "",activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),trip_count,route_direction,trip_name,trans_type,String.valueOf(ukey_ticket_index),route_change,"1", "0");
        ETMDatabase etmDatabase = this.etmDatabase;
        String way_bill_no = this.way_bill_no;
        // Do this lookup only after the ETMDatabase save above. Its "id" goes into
        // transaction_detail, which fills the TicketDatabase row where the ETMDatabase row has
        // "complete". If no row is found it stays "9999".
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no,etmDatabase.getLastTicketNo(way_bill_no));
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        ticketDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid,t_source,t_destid,t_dest,
                "1", String.valueOf(total_fare),String.valueOf(ticket_actual_fare),
                "0", String.valueOf(fare_value), "0",
                transaction_detail, "0",
                formattedDate, mdate, vehicle_no,
                "", "",activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),trip_count,route_direction,trip_name,trans_type,String.valueOf(ukey_ticket_index),route_change,"1", "0");
        FileLog.d("Ticket Data :-", "Ticket Number:-q"+activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() + " / " + String.valueOf(fare_value));

    }

}
