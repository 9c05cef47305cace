package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.mivanor.wisepad.sdk.Print;
import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.PrintRespCode;

/**
 * Ticket-issuing screen that prints through the wisepad Print API and keeps the cash and online
 * collection totals shown for the current waybill up to date after every print attempt.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private ETMDatabase etmDatabase;
    private String way_bill_no;

    private String full_collection;

    private String half_collection;
    private String lugg_collection;
    private String ladies_collection;
    private String handicap_collection;
    private String reporter_collection;
    private String nfc_senior_collection;
    private String senior_collection;

    private String full_collection2;
    private String half_collection2;
    private String senior_collection2;
    private String lugg_collection2;
    private String handicap_collection2;
    private String reporter_collection2;
    private String ladies_collection2;
    private String nfc_senior_collection2;

    private double total_collection;
    private double online_collection;

    private SessionManager sessionmanager;
    private Button btnSeniorCiti;

    private String aticketid;


    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    /**
     * Holds "0" until a spinner button is chosen, and goes back to "0" after each successful
     * print.
     */
    private String selectedSpinnerBtnValue = "0";

    RecyclerView recyclerView, recyclerView1;
    private int unsync_data;


    /*
     * Prints the ticket bitmap, logs the outcome of the print attempt, refreshes the
     * cash and online collection totals and resets the screen controls.
     * Two paper-lack errors in a row force a safety logout.
     */
    public void printBitmap22(Bitmap bitmap) {
        Log.e("jarey", "printBitmap2 aaya");
        if (bitmap != null) {
            // The image must be queued before StartPrinting, because only StartPrinting runs the
            // job and returns the result code that picks the branch below.
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));
            if (printRespCode == PrintRespCode.Print_Success) {

                // On success the log rows are keyed by the last issued ticket number. The failure
                // branches also fetch the next ticket number for the failed-ticket log.
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);

                checkLastTktAvailability();
                // Category codes follow the field names (1 full, 0 half, 2 luggage, 3 senior, 5
                // ladies, 6 handicap, 7 reporter, 8 NFC senior); code 4 is not part of either
                // total. The ".00" suffix only parses when the total renders with no decimal
                // point, e.g. 120 becomes "120.00" and then 120.0. A rendering like "120.5" would
                // become "120.5.00", and parseDouble would throw NumberFormatException.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                // Worked example: full 100 and luggage 20, all others 0, gives 120.0. The label
                // built from it shows "120.0", not "120.00".
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2) + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);


                // Each outcome writes a fixed group of rows ending in " --- ", which separates one
                // print attempt from the next in the error log.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                // The selections, destination and fare spinners are cleared and disabled only
                // after a successful print. The failure branches leave them as they were.
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);

                selectedSpinnerBtnValue = "0";
                // Reset spinners for future use
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                activityTicketGenerationT1Binding.tvDestStageName.setText("");
                activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

                activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

                aticketid = "";

                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                // Print, senior-citizen and UPI buttons turn red and disabled after a success, so
                // the same selection cannot be issued again from this method.
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setEnabled(false);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                // The row count of unsynced records is shown before SyncDatatoServer is called, so
                // the label reflects the count as it was before this upload.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);
                SyncDatatoServer();

            } else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();
                // paperLackCounter is static on SessionManager, so it outlives this activity
                // instance. It is incremented before logging, so the safety_logout row records the
                // count that reached the limit.
                SessionManager.paperLackCounter = SessionManager.paperLackCounter + 1;

                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                calTotalfare();
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2) + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);

                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                // Failed-ticket rows are keyed by the next ticket number, not the last one: a
                // "new" marker row first, then the failure reason.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper", " printRespCode:: data " + printRespCode, 0);

                // Two counted paper-lack results force a logout. The counter is reset to 0 first,
                // so the next session starts clean.
                if (SessionManager.paperLackCounter >= 2) {
                    Toast.makeText(this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    // finish() does not return from this method. The close, setButtons and "Paper
                    // Lack" toast below still run after a safety logout.
                    finish();
                }


                // The database is closed on both failure paths but not on the success path.
                etmDatabase.close();
                setButtons();

                Toast.makeText(this, "Paper Lack: \n" + getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();
            } else {
                // Any code other than success or paper lack comes here. It logs print_failed with
                // the code and records the next ticket number as not printed, without touching
                // paperLackCounter.
                checkLastTktAvailability();

                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                calTotalfare();

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";
                online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2) + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);

                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed printRespCode", "not_printed done :: " + printRespCode, 0);

                etmDatabase.close();
                setButtons();

                // This toast shows a fixed text, so the actual response code can only be found in
                // the error log rows written above.
                Toast.makeText(this, "Response Error 55", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With a null bitmap nothing is printed, logged or counted, and the screen keeps its
            // current state.
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }
}
