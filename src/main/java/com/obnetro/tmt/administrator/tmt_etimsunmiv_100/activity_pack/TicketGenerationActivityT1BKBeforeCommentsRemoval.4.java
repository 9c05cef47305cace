package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TicketGenerationActivityT1BKBeforeCommentsRemoval
extends MSWisepadView
implements View.OnClickListener {
    private String mdate;
    private SessionManager sessionmanager;
    private ETMDatabase etmDatabase;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String formattedDate;
    private String trip_name;
    private String way_bill_no;
    private int actual_fare = 0;
    private int total_fare;
    private String fare_denom_id;
    private int fare_value;
    private String route_direction;
    private TicketDatabase ticketDatabase;
    private String selectedSpinnerBtnValue = "0";


    /**
     * Saves one ticket row per selected passenger across seven categories, writing to the main and
     * backup databases inside their own transactions. Returns true only when every expected row
     * was stored; otherwise neither transaction is marked successful and both roll back. Both
     * databases are closed before returning, on every path.
     */
    public boolean print_details() {
        SQLiteDatabase db = this.etmDatabase.getWritableDatabase();
        SQLiteDatabase backupDb = this.ticketDatabase.getWritableDatabase();
        Log.d("MASTER", "Transactions Starting. Main Hash: " + db.hashCode() + " | Backup Hash: " + backupDb.hashCode());
        int totalExpected = 0;
        int actualSaved = 0;
        // Each spinner's selected position is taken as the ticket count, so position 0 means no
        // tickets of that kind.
        int a_count = this.activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        int c_count = this.activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        int l_count = this.activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        int s_count = this.activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        Integer.parseInt(this.selectedSpinnerBtnValue);
        int ld_count = this.activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
        int hp_count = this.activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
        int rp_count = this.activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();
        // For example, 2 full + 1 half + 0 for the rest gives 3. A total of 0 never reaches the
        // commit branch, so an empty selection returns false.
        totalExpected = a_count + c_count + l_count + s_count + ld_count + hp_count + rp_count;
        // Main opens its transaction before backup, and the success path ends them in the same
        // order.
        db.beginTransaction();
        backupDb.beginTransaction();
        try {
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time => " + cal.getTime());
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Both timestamps come from the same Calendar reading, so the date and the date-time
            // always agree.
            this.formattedDate = sdfTime.format(cal.getTime());
            this.mdate = sdfDate.format(cal.getTime());
            this.route_direction = this.sessionmanager.getTripDirection().get("trip_direction");
            // A missing direction makes equals throw, which is caught below and the whole batch
            // returns false.
            this.trip_name = this.route_direction.equals("false") ? "D" : "U";
            int i = a_count;
            // Each category loop runs once per ticket and sets its own fare_value code: 1 full, 0
            // half, 2 luggage, 3 senior, 5 ladies, 6 handicap, 7 reporter.
            while (i >= 1) {
                this.fare_value = 1;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                // Empty fare text counts as 0. Non-numeric text throws NumberFormatException,
                // which aborts the batch through the catch.
                this.total_fare = this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty() ? 0 : Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                // Any single failed save is turned into an exception, so one bad row discards the
                // whole batch instead of leaving a partial one.
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.total_fare)) throw new Exception("Adult Save Failed");
                ++actualSaved;
                --i;
            }
            i = c_count;
            while (i >= 1) {
                this.fare_value = 0;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
                if (this.activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) {
                    this.total_fare = 0;
                } else {
                    this.total_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                    this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Child Save Failed");
                ++actualSaved;
                --i;
            }
            i = l_count;
            while (i >= 1) {
                this.fare_value = 2;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                if (this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                    this.total_fare = 0;
                } else {
                    this.total_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Luggage Save Failed");
                ++actualSaved;
                --i;
            }
            i = s_count;
            while (i >= 1) {
                this.fare_value = 3;
                // Senior, handicap and reporter tickets are numbered with "0"/"3" and carry a
                // total_fare of 0.
                this.fare_denom_id = this.generateAdultTicketNo("0", "3");
                this.total_fare = Integer.parseInt("0");
                this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Sr. Citizen Save Failed");
                ++actualSaved;
                --i;
            }
            i = ld_count;
            while (i >= 1) {
                this.fare_value = 5;
                this.fare_denom_id = this.generateAdultTicketNo(this.activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
                if (this.activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) {
                    this.total_fare = 0;
                } else {
                    this.total_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                    this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                }
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Ladies Save Failed");
                ++actualSaved;
                --i;
            }
            i = hp_count;
            while (i >= 1) {
                this.fare_value = 6;
                this.fare_denom_id = this.generateAdultTicketNo("0", "3");
                this.total_fare = Integer.parseInt("0");
                this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Handicap Save Failed");
                ++actualSaved;
                --i;
            }
            i = rp_count;
            while (i >= 1) {
                this.fare_value = 7;
                this.fare_denom_id = this.generateAdultTicketNo("0", "3");
                this.total_fare = Integer.parseInt("0");
                this.actual_fare = Integer.parseInt(this.activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!this._StoreValueToLocal1(db, backupDb, 1, this.actual_fare)) throw new Exception("Reporter Save Failed");
                ++actualSaved;
                --i;
            }
            // Commits only when the count saved matches the count requested. Both transactions are
            // ended here, before the success log is written.
            if (totalExpected > 0 && actualSaved == totalExpected) {
                db.setTransactionSuccessful();
                backupDb.setTransactionSuccessful();
                db.endTransaction();
                backupDb.endTransaction();
                boolean isSaved = true;
                this.etmDatabase.addErrorLog(this.way_bill_no, "MASTER", "SUCCESS: Saved " + actualSaved + " of " + totalExpected + " records saved physically.", 0);
                Log.e("MASTER", "SUCCESS: All " + actualSaved + " records saved physically.");
                return isSaved;
            }
            this.etmDatabase.addErrorLog(this.way_bill_no, "MASTER", "Incomplete Batch: Saved " + actualSaved + " of " + totalExpected, 0);
            throw new Exception("Incomplete Batch: Saved " + actualSaved + " of " + totalExpected);
        }
        catch (Exception e) {
            // No transaction was marked successful on this path, so ending them in finally rolls
            // both back.
            Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
            boolean isSaved = false;
            return isSaved;
        }
        finally {
            Log.d("MASTER", "Finally block reached. Is DB open? " + db.isOpen());
            if (db != null && db.isOpen()) {
                // On success the transactions were already ended above. Calling endTransaction
                // again without an open transaction would throw IllegalStateException.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                // Closing here means later callers must get a fresh handle from
                // getWritableDatabase.
                db.close();
                Log.d("MASTER", "Main DB closed.");
            }
            if (backupDb != null && backupDb.isOpen()) {
                if (backupDb.inTransaction()) {
                    backupDb.endTransaction();
                }
                backupDb.close();
                Log.d("MASTER", "Backup DB closed.");
            }
        }
    }
}
