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

public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private SessionManager sessionmanager;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;
    private String selectedSpinnerBtnValue="0";
    private String formattedDate, mdate;
    private String trip_name;
    private String route_direction;
    private int fare_value;
    private String way_bill_no;
    private String fare_denom_id;
    private int total_fare,actual_fare=0;

    /**
     * Saves one record per selected ticket into both databases inside a single
     * transaction; commits only when every expected record was saved.
     */
    public boolean print_details(){
        try {
            SQLiteDatabase db = etmDatabase.getWritableDatabase();
            SQLiteDatabase db1 = ticketDatabase.getWritableDatabase();
            Log.d("MASTER", "Transactions Starting. Main Hash: " + db.hashCode() + " | Backup Hash: " + db1.hashCode());

            // Each spinner's selected position is read as a ticket count, so position 0 means none
            // of that kind; e.g. Adult 2 and Child 1 with the rest at 0 gives tot_print 3.
            int expectedLuggage = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
            int expectedAdult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
            int expectedChild = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
            int expectedSenior = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
            // The parsed value is not kept; a non-numeric value throws before either transaction
            // begins.
            Integer.parseInt(selectedSpinnerBtnValue);
            int expectedLadies = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
            int expectedHandicap = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
            int expectedReporter = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

            int tot_print = expectedAdult + expectedChild + expectedLuggage + expectedSenior + expectedLadies + expectedHandicap + expectedReporter;
            int actual_printed_count = 0;

            // Both transactions stay open across all loops so the two databases commit or roll
            // back together.
            db.beginTransaction();
            db1.beginTransaction();

            try {
                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                formattedDate = df.format(cal.getTime());
                mdate = simpleDateFormat.format(cal.getTime());
                route_direction = (String) sessionmanager.getTripDirection().get("trip_direction");
                // Only the exact string "false" gives "D"; any other value gives "U", and a null
                // direction throws and rolls back the batch.
                trip_name = (route_direction.equals("false")) ? "D":"U";

                // ================= ADULT TICKETS =================
                int v_full_count_temp = expectedAdult;
                while (v_full_count_temp >= 1) {
                    // fare_value, fare_denom_id and total_fare are fields and are reassigned on
                    // every pass before the save.
                    fare_value = 1;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                    if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    }

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, total_fare);
                    if (!save_status) throw new Exception("Adult Save Failed");

                    actual_printed_count++;
                    v_full_count_temp--;

                }

                // ================= CHILD TICKETS =================
                int v_half_count_temp = expectedChild;
                while (v_half_count_temp >= 1) {
                    fare_value = 0;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
                    if (activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                        // actual_fare is a field; when the half-fare text is empty it is not
                        // reassigned here, so the save uses the value left by an earlier pass, or
                        // 0.
                        actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString()); // Store full as actual
                    }

                    // Child records are saved with actual_fare, which here holds the full fare,
                    // not the half fare in total_fare.
                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Child Save Failed");

                    actual_printed_count++;
                    v_half_count_temp--;
                }

                // ================= LUGGAGE TICKETS =================
                int v_luggage_count_temp = expectedLuggage;
                while (v_luggage_count_temp >= 1) {
                    fare_value = 2;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                    if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                        actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    }

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Luggage Save Failed");

                    actual_printed_count++;
                    v_luggage_count_temp--;
                }

                // ================= LADIES TICKETS =================
                int v_ladies_count_temp = expectedLadies;
                while (v_ladies_count_temp >= 1) {
                    fare_value = 5;
                    fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
                    // Ladies tickets take both the ticket number input and total_fare from
                    // tvLadiesFare, not from a Marathi field.
                    if (activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) {
                        total_fare = 0;
                    } else {
                        total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                        // tvFullFare is parsed without an empty check; empty or non-numeric text
                        // throws and rolls back the whole batch.
                        actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                    }

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Ladies Save Failed");

                    actual_printed_count++;
                    v_ladies_count_temp--;
                }

                // ================= HANDICAP TICKETS =================
                int v_handicap_count_temp = expectedHandicap;
                while (v_handicap_count_temp >= 1) {
                    fare_value = 6;
                    // Handicap and reporter tickets use fixed arguments and a total_fare of 0,
                    // while actual_fare still carries the full fare.
                    fare_denom_id = generateAdultTicketNo("0", "3");
                    total_fare = Integer.parseInt("0");
                    // An empty or non-numeric full fare here throws and rolls back all tickets
                    // saved so far.
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Handicap Save Failed");

                    actual_printed_count++;
                    v_handicap_count_temp--;
                }

                // ================= REPORTER TICKETS =================
                int v_reporter_count_temp = expectedReporter;
                while (v_reporter_count_temp >= 1) {
                    fare_value = 7;
                    fare_denom_id = generateAdultTicketNo("0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());

                    boolean save_status = _StoreValueToLocal1(db, db1, 1, actual_fare);
                    if (!save_status) throw new Exception("Reporter Save Failed");

                    actual_printed_count++;
                    v_reporter_count_temp--;
                }

                // ================= FINAL CHECK & COMMIT =================
                if (tot_print > 0 && actual_printed_count == tot_print) {
                    db.setTransactionSuccessful();
                    db1.setTransactionSuccessful();

                    // Ending both transactions here leaves inTransaction() false, so the finally
                    // block only closes the databases and does not end them a second time.
                    db.endTransaction();
                    db1.endTransaction();

                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "SUCCESS: Saved " + actual_printed_count + " of " + tot_print + " records saved physically.", 0);
                    Log.e("MASTER", "SUCCESS: All " + actual_printed_count + " records saved physically.");
                    return true;
                } else {
                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "Incomplete Batch: Saved " + actual_printed_count + " of " + tot_print, 0);
                    throw new Exception("Incomplete Batch: Saved " + actual_printed_count + " of " + tot_print);
                }

            } catch (Exception e) {
                // The rollback happens in finally: endTransaction without setTransactionSuccessful discards the changes
                Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
                // The finally block still runs after this return, so the rollback and close happen
                // before the caller sees false.
                return false;
            } finally {
                Log.d("MASTER", "Finally block reached. Is DB open? " + db.isOpen());
                // Always close in finally to prevent memory leaks
                if (db != null && db.isOpen()) {
                    // Reached with an open transaction only on failure; ending it without
                    // setTransactionSuccessful discards every record written in this call.
                    if (db.inTransaction()) db.endTransaction();
                    db.close();
                    Log.d("MASTER", "Main DB closed.");
                }
                if (db1 != null && db1.isOpen()) {
                    if (db1.inTransaction()) db1.endTransaction();
                    db1.close();
                    Log.d("MASTER", "Backup DB closed.");
                }
            }
        } catch (Throwable undeclared) {
            // Only failures outside the inner try, such as opening a database or parsing the
            // spinner value, reach here instead of returning false.
            throw rethrow$(undeclared);
        }
    }

}
