package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import java.util.Map;

/**
 * Ticket issuing screen. It totals the fare from the selected passenger counts and writes each
 * issued ticket to a main database and a backup database.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    boolean isRoutechange;
    private String formattedDate, vehicle_no, way_bill_no, route_no, fare_denom_id, conductor_code, route_direction, trip_name;
    private double m_adult_fare, m_child_farre, m_lugg_fare;
    private int total_fare, trip_index, fare_value;
    private double m_ladies_fare;
    private SessionManager sessionmanager;
    private int ukey_ticket_index = 0;
    private Button btnSeniorCiti;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;

    private String mdate;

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
        String tripet = trip_index + "";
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
                "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), tripet,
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

        boolean ticketInsqert = false;
        // The backup row is written only when the main insert succeeded. It carries the id found
        // above where the main row holds "complete". A false return can still mean the main row
        // was saved, because nothing here undoes it.
        if (insertData) {
            // 6. Backup Database Insertion
            ticketInsqert = ticketDatabase.saveData1(db1, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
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

        Log.e("BRIDGE", "Main: " + insertData + " | Backup: " + ticketInsqert);

        // Final return status
        return insertData && ticketInsqert;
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
        String tripet = trip_index + "";
        // The field keeps "sb" for later tickets once it is set here.
        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }

        // 4. Main Database Insertion
        boolean insertData = etmDatabase.saveData1(db, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare),
                payment_type, String.valueOf(fare_value), "0", "complete",
                "0", formattedDate, mdate, vehicle_no, "", "",
                "" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), tripet,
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

        boolean ticketInsqert = false;
        // Same order and rule as _StoreValueToLocal1, except that payment_type is written to both
        // rows where that method writes "0".
        if (insertData) {
            // 6. Backup Database Insertion
            ticketInsqert = ticketDatabase.saveData1(db1, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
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

        Log.e("BRIDGE", "Main: " + insertData + " | Backup: " + ticketInsqert);

        // Final return status
        return insertData && ticketInsqert;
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
        String tripet = String.valueOf(pendingData.get("p_tripCount"));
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
                tckNum, tripet,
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

        boolean ticketInsqert = false;
        // The backup row is written only after the main insert succeeds, and false is returned
        // unless both rows were saved.
        if (insertData) {
            // 5. Backup Database Insertion
            ticketInsqert = ticketDatabase.saveData1(db1, TicketGenerationActivityT1.this, way_bill_no, conductor_code, route_no, fare_denom_id,
                    t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(ticket_amt),
                    String.valueOf(ticket_actual_fare), "0", String.valueOf(fare_value), "0", transaction_detail,
                    "0", formattedDate, mdate, vehicle_no, "", "",
                    tckNum,
                    String.valueOf(tripet),
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), String.valueOf(isRoutechange),
                    "1", // source_type
                    "0");
        }

        FileLog.d("Recovered Ticket Data :-", "Ticket Number:- " + tckNum + " / " + fare_value);

        Log.e("BRIDGE", "Main: " + insertData + " | Backup: " + ticketInsqert);

        // Final return status
        return insertData && ticketInsqert;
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
        String tripet = trip_index + ""; // Trip sequence number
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
                tripet, route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), istripinvalid_,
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
                tripet,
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

}
