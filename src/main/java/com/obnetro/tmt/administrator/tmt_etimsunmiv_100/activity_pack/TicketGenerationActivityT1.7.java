package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private String fare_denom_id, formattedDate, mdate, trip_name,route_direction;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    /**
     * Both ticket indexes are overwritten from the session each time generateTicketNo runs.
     */
    private int actual_fare=0, total_fare, fare_value,key_ticket_index=0,key_ticket_index1=1;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;

    private SessionManager sessionmanager;
    private String  my_TUniqueId,way_bill_no,PayMode;
    private TextView  current_tkt_no;
    /**
     * Held as text and parsed to an int where it is used. "0" means no NFC card taps.
     */
    private String selectedSpinnerBtnValue = "0";

    /**
     * Sets the date, trip direction and per-category fare fields from the current spinner
     * selections, then stores one record per NFC card tap.
     */
    public void print_nfc_details() {

        // Number of full tickets selected
        int a_count = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        // Number of half tickets selected
        int c_count = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        // Number of luggage tickets selected
        int l_count = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        // Number of senior citizen tickets selected
        int s_count = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        // Number of NFC card taps selected
        int s_btn_count=Integer.parseInt(selectedSpinnerBtnValue);
        // Number of ladies tickets selected
        int ladies_count = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
        // Number of handicap tickets selected
        int handicap_count = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
        // Number of reporter tickets selected
        int reporter_count = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

        /*------------------------------------Date and Time Defining--------------------*/
        // Get Current Date From android Or from calender
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // System Format of date and time
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Format of date separate
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // create string from date and time
        formattedDate = df.format(c.getTime());
        // create string from separate date
        mdate = date.format(c.getTime());

        //Check Trip Direction
        HashMap<String, String> _TripDirection = sessionmanager.getTripDirection();
        route_direction = _TripDirection.get("trip_direction");
        // A missing "trip_direction" key makes route_direction null, and this call then throws out
        // of the method.
        if (route_direction.equals("false"))
            trip_name = "D";
        else
            trip_name = "U";


        // None of the category loops below stores anything. Each pass only overwrites fare_value,
        // fare_denom_id, total_fare and actual_fare, so afterwards these fields hold the values
        // from the last category that had a nonzero count.
        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
    /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(),"1");
            if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty())
               total_fare = 0;
            else
               total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
        }

        for (int i = c_count; i >= 1; i--) {
            fare_value = 0;
    /*------------------Looking up fare denomination id----------------------*/

            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),"0");
            if (activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty())
                total_fare = 0;
            else
            {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                actual_fare= Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
            }

        }

        for (int i = l_count; i >= 1; i--) {
            fare_value = 2;
    /*------------------Looking up fare denomination id----------------------*/

            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(),"1");
            if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty())
                total_fare = 0;
            else
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());

        }

        for (int i = s_count; i >= 1; i--) {
            fare_value = 3;

            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            // Concession categories carry zero in total_fare while actual_fare holds the full
            // fare.
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }

        for (int i = ladies_count; i >= 1; i--) {
            fare_value = 5;

    /*------------------Looking up fare denomination id----------------------*/

            fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(),"0");

            if (activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty())
                total_fare = 0;
            else
            {
                total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                actual_fare= Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            }
        }

        for (int i = handicap_count; i >= 1; i--) {
            fare_value = 3;

            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }
        for (int i = reporter_count; i >= 1; i--) {
            fare_value = 7;//value defined for reporter ticket
            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
        }

        // Only the NFC tap loop writes records, one per tap, each with count 1 and the full fare
        // read from tvFullFare.
        for (int i = s_btn_count; i >= 1; i--) {
            fare_value = 8;//value defined for NFC Card Tap
            /*------------------Looking up fare denomination id----------------------*/
            fare_denom_id = generateAdultTicketNo("0","3");
            total_fare = Integer.parseInt("0");
            actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());

            // Save the NFC card tap details
            _StoreNFCValueToLocal(1,actual_fare);
        }

    }
  // Stores the ticket records of every category in both databases within one transaction
    public boolean print_details_payment(String _PayMode)
    {
        // Both handles are opened once and passed to every save, so all rows of the batch join the
        // same pair of transactions.
        SQLiteDatabase dbMain = etmDatabase.getWritableDatabase();
        SQLiteDatabase dbBackup = ticketDatabase.getWritableDatabase();
        // Debugging logs to track transaction flow
        Log.d("MASTER", "Transactions Starting. Main Hash: " + dbMain.hashCode() + " | Backup Hash: " + dbBackup.hashCode());

        // Counters to track how many tickets per category
        int a_count = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
        int c_count = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
        int l_count = activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItemPosition();
        int s_count = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItemPosition();
        // selectedSpinnerBtnValue must hold an integer string. This parse runs before the try, so
        // a NumberFormatException is not caught by this method.
        int s_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
        int ladies_count = activityTicketGenerationT1Binding.spinnerLadies.getSelectedItemPosition();
        int handicap_count = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItemPosition();
        int reporter_count = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItemPosition();

        // Total number of tickets expected to be saved
        int expectedTotal = a_count + c_count + l_count + s_count + ladies_count + handicap_count + reporter_count;
        int actualSaved = 0;

        // Start Transaction
        dbMain.beginTransaction();
        dbBackup.beginTransaction();

        try {
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            formattedDate = df.format(c.getTime());
            mdate = date.format(c.getTime());

            HashMap<String, String> _TripDirection = sessionmanager.getTripDirection();
            route_direction = _TripDirection.get("trip_direction");
            // If the session has no "trip_direction" key, get returns null and equals throws; here
            // that leads to rollback. Only the exact string "false" gives "D".
            trip_name = (route_direction.equals("false")) ? "D" : "U";
            // "Sale" maps to pay mode "2" and every other value to "1". A null _PayMode throws and
            // ends in rollback.
            PayMode = _PayMode.equals("Sale") ? "2" : "1";

            // Ticket Category Processing
            // Adult
            for (int i = a_count; i >= 1; i--) {
                fare_value = 1;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                total_fare = activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty() ? 0 : Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());

                // Pass the same database instances to every save
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, total_fare, PayMode)) {
                    // Any failed save jumps to the catch, so no category is committed unless every
                    // category before and after it also saves.
                    throw new Exception("Adult Save Failed");
                }
                actualSaved++;
            }
            // Child
            for (int i = c_count; i >= 1; i--) {
                fare_value = 0;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
                if (activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString().isEmpty()) total_fare = 0;
                else {
                    total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString());
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                // This stores actual_fare, not total_fare. When the half-fare text is empty,
                // actual_fare is not reassigned and keeps whatever an earlier category or call
                // left in it.
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Child Save Failed");
                }
                actualSaved++;
            }
            // Luggage
            for (int i = l_count; i >= 1; i--) {
                fare_value = 2;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
                if (activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString().isEmpty()) total_fare = 0;
                else {
                    total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFareMarathi.getText().toString());
                }
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Luggage Save Failed");
                }
                actualSaved++;
            }
            // Senior
            for (int i = s_count; i >= 1; i--) {
                fare_value = 3;
                fare_denom_id = generateAdultTicketNo("0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Sr. Citizen Save Failed");
                }
                actualSaved++;
            }
            // Ladies
            for (int i = ladies_count; i >= 1; i--) {
                fare_value = 5;
                fare_denom_id = generateAdultTicketNo(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString(), "0");
                if (activityTicketGenerationT1Binding.tvLadiesFare.getText().toString().isEmpty()) total_fare = 0;
                else {
                    total_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                    actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                }
                // actual_fare is reassigned only when the ladies fare text is non-empty; otherwise
                // the previous value is stored.
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Ladies Save Failed");
                }
                actualSaved++;
            }
            // Handicap
            for (int i = handicap_count; i >= 1; i--) {
                fare_value = 6;
                fare_denom_id = generateAdultTicketNo("0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Handicap Save Failed");
                }
                actualSaved++;
            }
            // Reporter
            for (int i = reporter_count; i >= 1; i--) {
                fare_value = 7;
                fare_denom_id = generateAdultTicketNo("0", "3");
                total_fare = Integer.parseInt("0");
                actual_fare = Integer.parseInt(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                if (!_StorePaymentValueToLocal(dbMain, dbBackup, 1, actual_fare, PayMode)) {
                    throw new Exception("Reporter Save Failed");
                }
                actualSaved++;
            }

            // Save Logic Check
            if (expectedTotal > 0 && actualSaved == expectedTotal) {
                dbMain.setTransactionSuccessful();
                dbBackup.setTransactionSuccessful();
                // Ending both transactions here commits them. The finally block then finds
                // inTransaction false and skips the rollback branch.
                dbMain.endTransaction();
                dbBackup.endTransaction();
                etmDatabase.addErrorLog(way_bill_no, "MASTER", "SUCCESS: Saved " + actualSaved + " of " + expectedTotal + " records saved physically.", 0);
                Log.e("MASTER", "SUCCESS: All " + actualSaved + " records saved physically.");
                return true;
            } else {
                etmDatabase.addErrorLog(way_bill_no, "MASTER", "Incomplete Batch: Saved " + actualSaved + " of " + expectedTotal, 0);
                throw new Exception("Incomplete Batch: Saved " + actualSaved + " of " + expectedTotal);
            }
        } catch (Exception e) {

            Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
            return false;
        } finally {
            Log.d("MASTER", "Finally block reached. Is DB open? " + dbMain.isOpen());

            // Calling endTransaction without setTransactionSuccessful rolls back every row written
            // since beginTransaction. This is how a thrown save, or an incomplete batch, undoes
            // the categories already stored. On the success path both transactions are already
            // ended, so this only closes.
            if (dbMain != null && dbMain.isOpen()) {
                if (dbMain.inTransaction()) {
                    dbMain.endTransaction();
                }
                // The handles are closed after every batch, so the next call reopens them through
                // getWritableDatabase.
                dbMain.close();
                Log.d("MASTER", "Main DB closed.");
            }
            if (dbBackup != null && dbBackup.isOpen()) {
                if (dbBackup.inTransaction()) {
                    dbBackup.endTransaction();
                }
                dbBackup.close();
                Log.d("MASTER", "Backup DB closed.");
            }
        }
    }



    // Builds the current ticket number from the way bill number, the unique id and the stored ticket index,
    // logging the fare denomination found for the given fare

    public String generateTicketNo(String s,String _FareType) {
        String ticket_number;
            /*------------------  Reading Ticket Index ----------------------*/
        HashMap<String, Integer> getticket = sessionmanager.getTicketIndex();
        // Both indexes are unboxed from the session map, so a missing key throws
        // NullPointerException.
        key_ticket_index = getticket.get("ticket_index");
        key_ticket_index1 = getticket.get("ticket_index1");
        // The fare text is parsed and turned back into a string before the query, so "25" is
        // looked up as "25.0". Empty or non-numeric text throws NumberFormatException.
        double S_Double = Double.parseDouble(s);
        String deno_id = "0";
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(S_Double), _FareType);
        Log.d("FareDB", "Cursor count = " + denom_cur.getCount());
        // Every matching row is logged, but deno_id only feeds the log. The ticket number below
        // does not depend on it.
        if (denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                Log.d("FareDB", "deno_id = " + deno_id);
                etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Ticket fare amount " + s + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog(way_bill_no, "ticket_number_generation", "Invalid Ticket fare amount " + s, 0);
        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();
        }
        // The index is zero-padded to at least four digits: 7 gives "0007", and 12345 stays
        // "12345". With way bill "W1" and unique id "A", the result is "W1A0007".
        String t_no = String.format("%04d", key_ticket_index);
        ticket_number = way_bill_no + my_TUniqueId + t_no;
        String t_no1 = String.format("%04d", key_ticket_index1);
        String next_ticket_no = way_bill_no + my_TUniqueId + t_no1;    //next_ticket
        current_tkt_no.setText(ticket_number);
        etmDatabase.addErrorLog1(way_bill_no, "current_tkt_no", String.valueOf(ticket_number), 0);

        Log.e("current_tkt_no", String.valueOf(ticket_number));

        return ticket_number;

    }



    // Looks up the fare denomination id for the given fare and fare type, "0" if none is found

    public String generateAdultTicketNo(String s,String _FareType) {
        double S_Double = Double.parseDouble(s);
        String fare_deno_id;
        String deno_id = "0";

        // 1. Look up the fare denomination
        Cursor denom_cur = etmDatabase.getSelectedFare(String.valueOf(S_Double), _FareType);

        // If several rows match, the fare_base_id of the last row wins. If no row matches even
        // after the retry, "0" is returned.
        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));

                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + s + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + s, 0);

            // 2. Retry the lookup once
            denom_cur = etmDatabase.getSelectedFare(String.valueOf(S_Double), _FareType);

            if (denom_cur != null && denom_cur.getCount() != 0) {
                while (denom_cur.moveToNext()) {
                    deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                }
            }
        }

        // 3. Cleanup: Safe check to prevent Crash
        if (denom_cur != null && !denom_cur.isClosed()) {
            denom_cur.close();
        }

        fare_deno_id = deno_id;
        return fare_deno_id;
    }

    /**
     * Same lookup as generateAdultTicketNo, but the query goes through the database handle passed
     * in instead of the one etmDatabase opens.
     */
    public String generateAdultTicketNo1(SQLiteDatabase dbToUse, String s, String _FareType) {
        double S_Double = Double.parseDouble(s);
        String deno_id = "0";

        // --- PASS 'dbToUse' TO THE FUNCTION ---
        Cursor denom_cur = etmDatabase.getSelectedFare1(dbToUse, String.valueOf(S_Double), _FareType);

        if (denom_cur != null && denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
                etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Fare amount " + s + " deno_id " + deno_id, 0);
            }
        } else {
            etmDatabase.addErrorLog1(way_bill_no, "ticket_number_generation", "Invalid fare amount " + s, 0);

            // Retry the lookup once on the same database
            denom_cur = etmDatabase.getSelectedFare1(dbToUse, String.valueOf(S_Double), _FareType);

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
}
