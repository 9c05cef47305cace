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

public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    /**
     * The fields below are overwritten on every recovery run and keep the values of the last
     * ticket processed.
     */
    private SessionManager sessionmanager;

    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;

    private String way_bill_no, mdate, formattedDate, trip_name, route_direction, fare_denom_id;
    private int total_fare,fare_value;
    private int actual_fare = 0;

    // Re-saves the pending ticket data kept in the session to the main and backup databases.
    public boolean recovered_print_details(String sessTkt, String sessWaybill, String sessPassCount) {
        // Returns true when the data is already intact or every passenger row saved. Returns false
        // when session data is empty, the batch is incomplete, or any single save fails.
        try {
            SQLiteDatabase mainDb = null;
            SQLiteDatabase backupDb = null;
            boolean isSuccess = false;

            // ── PHASE 1: Check & Purge Mismatches ──
            int mismatchStatus = etmDatabase.deleteAndCountExistingTickets(
                    sessTkt, sessWaybill, sessPassCount);

            // -1 means the rows for this ticket are already intact, so nothing is rewritten and
            // the call counts as a success. A positive value is the number of stale rows just
            // deleted, which the re-save below replaces.
            if (mismatchStatus == -1) {
                Log.e("RECOVERY", "Data is already intact in DB. Skipping re-save.");
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Data is already intact in DB. Skipping re-save for " + sessTkt, 0);
                return true;
            } else if (mismatchStatus > 0) {
                Log.e("RECOVERY", "Deleted " + mismatchStatus + " mismatched records for " + sessTkt);
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Deleted " + mismatchStatus + " mismatched records for " + sessTkt, 0);
            }

            // ── PHASE 2: Fetch & Save (Only reached if we need to re-save) ──
            Map<String, String> data = sessionmanager.getAllPendingTicketData();
            // Nothing has been opened or written yet, so returning here leaves both databases
            // untouched.
            if (data == null || data.isEmpty()) {
                Log.e("RECOVERY", "No pending ticket data found in session!");
                return false;
            }

            mainDb = etmDatabase.getWritableDatabase();
            backupDb = ticketDatabase.getWritableDatabase();

            Log.d("MASTER", "Transactions Starting. Main Hash: " + mainDb.hashCode() + " | Backup Hash: " + backupDb.hashCode());
            // Pull the passenger counts from the session's pending data
            int adultCount = Integer.parseInt(data.get("p_adultCount"));
            int childCount = Integer.parseInt(data.get("p_childCount"));
            int luggCount = Integer.parseInt(data.get("p_luggCount"));
            int seniorCount = Integer.parseInt(data.get("p_seniorCount"));
            int ladiesCount = Integer.parseInt(data.get("p_ladiesCount"));
            int handicapCount = Integer.parseInt(data.get("p_handicapCount"));
            int reporterCount = Integer.parseInt(data.get("p_reporterCount"));
            // The NFC count may be missing or empty and then counts as 0. The other counts must be
            // present and numeric, or parseInt throws.
            int nfcCount = (data.get("p_nfcCount") != null && !data.get("p_nfcCount").isEmpty())
                    ? Integer.parseInt(data.get("p_nfcCount")) : 0;

            int totalExpected = adultCount + childCount + luggCount + seniorCount + ladiesCount
                    + handicapCount + reporterCount + nfcCount;
            int totalSaved = 0;

            // Start Recovery Transaction
            mainDb.beginTransaction();
            backupDb.beginTransaction();

            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat ndateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat pdateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                formattedDate = ndateFormat.format(calendar.getTime());
                mdate = pdateFormat.format(calendar.getTime());
                route_direction = String.valueOf(data.get("p_tripDirection"));
                // Only the exact string "false" gives "D". Anything else, including a missing
                // value that String.valueOf renders as "null", gives "U".
                trip_name = route_direction.equals("false") ? "D" : "U";

                // --- COUNTER VARIABLES ---
                int currentAdult = adultCount;
                int currentChild = childCount;
                int currentLugg = luggCount;
                int currentSenior = seniorCount;
                int currentLadies = ladiesCount;
                int currentHandicap = handicapCount;
                int currentReporter = reporterCount;
                int currentNFC = nfcCount;

                // --- START ALL LOOPS ---
                while (currentAdult >= 1) {
                    fare_value = 1;
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_fullFare")), "1");
                    total_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, total_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentAdult--;
                    } else throw new Exception("Adult Save Failed");
                }

                while (currentChild >= 1) {
                    fare_value = 0;
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_halfFare")), "0");
                    total_fare = Integer.parseInt(data.get("p_halfFare"));
                    // Half-fare rows charge the half fare but still record the full fare. With a
                    // full fare of 40 and a half fare of 20, a child row stores 20 charged and 40
                    // actual.
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentChild--;
                    } else throw new Exception("Child Save Failed");
                }

                while (currentLugg >= 1) {
                    fare_value = 2;
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_fullFare")), "1");
                    total_fare = Integer.parseInt(data.get("p_fullFare"));
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentLugg--;
                    } else throw new Exception("Luggage Save Failed");
                }

                while (currentSenior >= 1) {
                    fare_value = 3;
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    // Concession rows charge 0 and record the full fare as the actual fare. The
                    // same applies to handicap, reporter and NFC passengers.
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentSenior--;
                    } else throw new Exception("Sr. Citizen Save Failed");
                }

                while (currentLadies >= 1) {
                    fare_value = 5;
                    fare_denom_id = generateAdultTicketNo1(mainDb, String.valueOf(data.get("p_halfFare")), "0");
                    total_fare = Integer.parseInt(data.get("p_halfFare"));
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentLadies--;
                    } else throw new Exception("Ladies Save Failed");
                }

                while (currentHandicap >= 1) {
                    fare_value = 6;
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentHandicap--;
                    } else throw new Exception("Handicap Save Failed");
                }

                while (currentReporter >= 1) {
                    fare_value = 7;
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentReporter--;
                    } else throw new Exception("Reporter Save Failed");
                }

                while (currentNFC >= 1) {
                    fare_value = 8;
                    fare_denom_id = generateAdultTicketNo1(mainDb, "0", "3");
                    total_fare = Integer.parseInt("0");
                    actual_fare = Integer.parseInt(data.get("p_fullFare"));

                    if (_PendingStoreValueToLocal1(mainDb, backupDb, 1, actual_fare, fare_denom_id, fare_value, total_fare)) {
                        totalSaved++;
                        currentNFC--;
                    } else throw new Exception("NFC Save Failed");
                }

                // ── PHASE 3: Final Check & Commit ──
                if (totalExpected > 0 && totalSaved == totalExpected) {
                    mainDb.setTransactionSuccessful();
                    backupDb.setTransactionSuccessful();

                    // Ending the transactions here commits them and clears inTransaction(), so the
                    // finally block does not end them a second time.
                    mainDb.endTransaction();
                    backupDb.endTransaction();

                    isSuccess = true;

                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "SUCCESS: Saved " + totalSaved + " of " + totalExpected + " records saved physically.", 0);
                    Log.e("MASTER", "SUCCESS: All " + totalSaved + " records saved physically.");
                } else {
                    // Throwing exception to force the 'catch' block to rollback
                    etmDatabase.addErrorLog(way_bill_no, "MASTER", "Incomplete Batch: Saved " + totalSaved + " of " + totalExpected, 0);
                    throw new Exception("Incomplete Batch: Saved " + totalSaved + " of " + totalExpected);
                }

            } catch (Exception e) {
                Log.e("MASTER", "CRITICAL FAILURE/ROLLBACK: " + e.getMessage());
                isSuccess = false;
            } finally {
                // This runs on both success and failure. A transaction still open here was never
                // marked successful, so ending it discards its writes. Both handles are closed
                // either way.
                Log.d("MASTER", "Finally block reached. Is DB open? " + mainDb.isOpen());
                if (mainDb != null && mainDb.isOpen()) {
                    if (mainDb.inTransaction()) mainDb.endTransaction();
                    mainDb.close();
                    Log.d("MASTER", "Main DB closed.");
                }
                if (backupDb != null && backupDb.isOpen()) {
                    if (backupDb.inTransaction()) backupDb.endTransaction();
                    backupDb.close();
                    Log.d("MASTER", "Backup DB closed.");
                }
            }

            return isSuccess;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
