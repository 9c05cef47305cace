package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener{

    private TicketDatabase ticketDatabase;
    private int fare_value;
    private String fare_denom_id;
    private int total_fare;
    private SessionManager sessionmanager;
    private int actual_fare=0;
    private String formattedDate;
    private String mdate;
    private String trip_name;
    private String route_direction;
    private ETMDatabase etmDatabase;
    private String way_bill_no;



    // Re-saves a pending ticket session from the session store into both databases in one transaction each.
    public boolean recovered_print_details(String session_ticket_no_str, String session_way_bill_str, String session_passangers_count_str){

        String master_var = "MASTER";
        String mainClosedMsg = "Main DB closed.";
        String backupClosedMsg = "Backup DB closed.";

        // Only -1 ends the method early, returning true with nothing written. A positive count
        // means rows were already removed before re-saving, and they stay removed even if a later
        // step returns false.
        int deleteCount = etmDatabase.deleteAndCountExistingTickets(session_ticket_no_str, session_way_bill_str, session_passangers_count_str);
        int totalSaved = 0;

        if (deleteCount == -1) {
            Log.e("RECOVERY", "Data is already intact in DB. Skipping re-save.");
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Data is already intact in DB. Skipping re-save for " + session_ticket_no_str, 0);
            return true;
        } else if (deleteCount > 0) {
            Log.e("RECOVERY", "Deleted " + deleteCount + " mismatched records for " + session_ticket_no_str);
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Deleted " + deleteCount + " mismatched records for " + session_ticket_no_str, 0);
        }

        Map<String, String> pending_ticket_arr = sessionmanager.getAllPendingTicketData();
        if (pending_ticket_arr == null || pending_ticket_arr.isEmpty()) {
            Log.e("RECOVERY", "No pending ticket data found in session!");
            return false;
        }

        // Opening DBs
        SQLiteDatabase db_etm = etmDatabase.getWritableDatabase();
        SQLiteDatabase db_tdb = ticketDatabase.getWritableDatabase();

        Log.d("MASTER", "Transactions Starting. Main Hash: " + db_etm.hashCode() + " | Backup Hash: " + db_tdb.hashCode());

        // These counts are parsed before the transaction begins. A missing or non-numeric value
        // throws out of the method instead of returning false.
        int a_count = Integer.parseInt(pending_ticket_arr.get("p_adultCount"));
        int c_count = Integer.parseInt(pending_ticket_arr.get("p_childCount"));
        int l_count = Integer.parseInt(pending_ticket_arr.get("p_luggCount"));
        int s_count = Integer.parseInt(pending_ticket_arr.get("p_seniorCount"));
        int ladies_count = Integer.parseInt(pending_ticket_arr.get("p_ladiesCount"));
        int handicap_count = Integer.parseInt(pending_ticket_arr.get("p_handicapCount"));
        int reporter_count = Integer.parseInt(pending_ticket_arr.get("p_reporterCount"));
        // The NFC count is optional; a null or empty value counts as zero.
        int nfc_count = (pending_ticket_arr.get("p_nfcCount") != null && !pending_ticket_arr.get("p_nfcCount").isEmpty())
                ? Integer.parseInt(pending_ticket_arr.get("p_nfcCount")) : 0;

        // For example, 2 adults, 1 child and 1 senior give 4, and the commit check below requires
        // exactly 4 saved rows.
        int expected_total = a_count + c_count + l_count + s_count + ladies_count + handicap_count + reporter_count + nfc_count;

        // The two transactions are only marked successful together, after every row is saved, so
        // the main and backup databases either both keep the batch or both drop it.
        db_etm.beginTransaction();
        db_tdb.beginTransaction();

        try {
            Calendar calendar = Calendar.getInstance();
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.text.SimpleDateFormat dt = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            formattedDate = sdf.format(calendar.getTime());
            mdate = dt.format(calendar.getTime());

            route_direction = String.valueOf(pending_ticket_arr.get("p_tripDirection"));
            // Only the exact string "false" maps to "D". Anything else, including a missing value
            // (which becomes "null"), maps to "U".
            trip_name = route_direction.equals("false") ? "D" : "U";

            // --- Multi-DB Transaction Saves ---
            for (int i = 0; i < a_count; i++) {
                fare_value = 1;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_fullFare")), "1");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                // Any single failed save throws, which abandons the whole batch rather than
                // keeping a partial one.
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, total_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Adult Save Failed");
                totalSaved++;
            }
            // Child and ladies rows charge the half fare, while actual_fare still records the full
            // fare.
            for (int i = 0; i < c_count; i++) {
                fare_value = 0;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_halfFare")), "0");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_halfFare"));
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Child Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < l_count; i++) {
                fare_value = 2;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_fullFare")), "1");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Luggage Save Failed");
                totalSaved++;
            }
            // Senior, handicap, reporter and NFC rows charge zero, with the full fare kept as
            // actual_fare.
            for (int i = 0; i < s_count; i++) {
                fare_value = 3;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Sr. Citizen Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < ladies_count; i++) {
                fare_value = 5;
                fare_denom_id = generateAdultTicketNo1(db_etm, String.valueOf(pending_ticket_arr.get("p_halfFare")), "0");
                total_fare = Integer.parseInt(pending_ticket_arr.get("p_halfFare"));
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Ladies Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < handicap_count; i++) {
                fare_value = 6;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Handicap Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < reporter_count; i++) {
                fare_value = 7;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("Reporter Save Failed");
                totalSaved++;
            }
            for (int i = 0; i < nfc_count; i++) {
                fare_value = 8;
                fare_denom_id = generateAdultTicketNo1(db_etm, "0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(pending_ticket_arr.get("p_fullFare"));
                if (!_PendingStoreValueToLocal1(db_etm, db_tdb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) throw new Exception("NFC Save Failed");
                totalSaved++;
            }

            // --- FINAL VALIDATION & COMMIT ---
            if (totalSaved == expected_total && expected_total > 0) {
                db_etm.setTransactionSuccessful();
                db_tdb.setTransactionSuccessful();

                // Ending the transactions here commits them. Finally then sees inTransaction() as
                // false and only closes the handles.
                db_etm.endTransaction();
                db_tdb.endTransaction();

                etmDatabase.addErrorLog(way_bill_no, master_var, "SUCCESS: Saved " + totalSaved + " of " + expected_total + " records saved physically.", 0);
                Log.e(master_var, "SUCCESS: All " + totalSaved + " records saved physically.");
                return true; // db_etm and db_tdb will be closed in 'finally'
            } else {
                etmDatabase.addErrorLog(way_bill_no, master_var, "Incomplete Batch: Saved " + totalSaved + " of " + expected_total, 0);
                throw new Exception("Incomplete Batch: Saved " + totalSaved + " of " + expected_total);
            }

        } catch (Exception e) {
            // Every failure path lands here with neither transaction marked successful, so the
            // endTransaction calls in finally roll back both databases together.
            Log.e(master_var, "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
            return false;
        } finally {
            // High-visibility status logs
            Log.d(master_var, "Finally block reached. Is DB open? " + db_etm.isOpen());

            // Both handles are closed on every path, success included. Callers must reopen the
            // databases before using them again.
            if (db_etm != null && db_etm.isOpen()) {
                if (db_etm.inTransaction()) db_etm.endTransaction();
                db_etm.close();
                Log.d(master_var, mainClosedMsg);
            }
            if (db_tdb != null && db_tdb.isOpen()) {
                if (db_tdb.inTransaction()) db_tdb.endTransaction();
                db_tdb.close();
                Log.d(master_var, backupClosedMsg);
            }
        }
    }

}
