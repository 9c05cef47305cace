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
 * Prints a ticket image and then recalculates the cash and online totals for the current way bill
 * from the database. Each print outcome is written to the error log.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    private ETMDatabase etmDatabase;

    private Button btnSeniorCiti;

    RecyclerView recyclerView;
    RecyclerView recyclerView1;

    /**
     * Starts at "0" and is set back to "0" after each successful print.
     */
    private String selectedSpinnerBtnValue = "0";

    private int unsync_data;
    private String aticketid;
    private String way_bill_no;

    /**
     * Cash totals per category as decimal strings, refreshed after every print attempt.
     * total_collection is their sum.
     */
    private String full_collection;
    private String half_collection;
    private String lugg_collection;
    private String senior_collection;
    private String ladies_collection;
    private String handicap_collection;
    private String reporter_collection;
    private String nfc_senior_collection;
    private double total_collection;

    /**
     * Online counterparts of the cash totals above. online_collection is their sum.
     */
    private String full_collection2;
    private String half_collection2;
    private String lugg_collection2;
    private String senior_collection2;
    private String ladies_collection2;
    private String handicap_collection2;
    private String reporter_collection2;
    private String nfc_senior_collection2;
    private double online_collection;
    private SessionManager sessionmanager;


    /**
     * There are three outcomes. On success the form is reset and a sync starts. On paper lack or
     * any other response code, the failure is logged against the next ticket number and the
     * buttons are reset. A null bitmap only shows a toast and writes no log entry.
     */
    public void printNFCBitmap(Bitmap b){
        Log.e("jarey","printBitmap2 aaya");
        if (b != null) {
            Print.StartPrintingImage(b, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            if (printRespCode == PrintRespCode.Print_Success) {
                //SUCCESS
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);


                checkLastTktAvailability();
                // Exactly these eight category codes make up the cash total. A new category must
                // be added here and in the two failure branches, or it will be left out of the
                // displayed total.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                // Each category total is taken as integer text with ".00" appended, so "150"
                // becomes "150.00" and parses to 150.0. A total already holding a decimal point,
                // such as "150.5", becomes "150.5.00" and parseDouble throws
                // NumberFormatException, as it does for null ("null.00").
                total_collection = Double.parseDouble(full_collection)
                        + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection)
                        + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection)
                        + Double.parseDouble(reporter_collection)
                        + Double.parseDouble(nfc_senior_collection);

                // The online totals use the same eight codes as the cash totals, read from
                // OnlineTicketTotal.
                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";
                online_collection = Double.parseDouble(full_collection2)
                        + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2)
                        + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2)
                        + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2)
                        + Double.parseDouble(nfc_senior_collection2);

                // The error log keeps one group of entries per print attempt: the outcome, then
                // both totals, then a " --- " separator.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                // After a good print, every quantity spinner goes back to 0 and is disabled, and
                // the destination is cleared. The next ticket therefore starts empty until a
                // destination is chosen again.
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                // Kept at "0" to match the reset spinners. This is the same value the field starts
                // with.
                selectedSpinnerBtnValue = "0";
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
                // String concatenation with a double drops the ".00", so a 150 total shows as
                // "150.0".
                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                // This branch re-enables printing, senior citizen and UPI, and turns those buttons
                // green. The failure branches leave that to setButtons().
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);


                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);


                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

                btnSeniorCiti.setEnabled(true);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));


                activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));


                // The pending count is shown before SyncDatatoServer() runs, so it reflects the
                // rows waiting before this upload.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");


                SyncDatatoServer();

            }
            else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();

                // The counter is static on SessionManager, so it is shared across activity
                // instances. This method never lowers it after a successful print. It returns to 0
                // only at the safety logout below.
                SessionManager.paperLackCounter = SessionManager.paperLackCounter + 1;

                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection)
                        + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection)
                        + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection)
                        + Double.parseDouble(reporter_collection)
                        + Double.parseDouble(nfc_senior_collection);
                calTotalfare();

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";


                online_collection = Double.parseDouble(full_collection2)
                        + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2)
                        + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2)
                        + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2)
                        + Double.parseDouble(nfc_senior_collection2);


                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);


                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                // The failed-ticket entries are keyed by the next ticket number, the one that did
                // not print. The error log above is keyed by the last ticket number.
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper", " printRespCode:: data " + printRespCode, 0);

                // The second paper-lack result forces a logout. With the counter at 1 the operator
                // only sees the toast and can try again.
                if (SessionManager.paperLackCounter >= 2) {
                    Toast.makeText(this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    // finish() does not leave this method, so the database close, setButtons() and
                    // the paper toast below still run after the logout.
                    finish();
                }

                // The database is closed on both failure paths. The success path leaves it open
                // and goes on to read the unsynced rows.
                etmDatabase.close();

                setButtons();
                Toast.makeText(this, "Paper Lack: \n" + getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();
            }
            else {
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection)
                        + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection)
                        + Double.parseDouble(senior_collection)
                        + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection)
                        + Double.parseDouble(reporter_collection)
                        + Double.parseDouble(nfc_senior_collection);
                calTotalfare();

                full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";
                online_collection = Double.parseDouble(full_collection2)
                        + Double.parseDouble(half_collection2)
                        + Double.parseDouble(lugg_collection2)
                        + Double.parseDouble(senior_collection2)
                        + Double.parseDouble(ladies_collection2)
                        + Double.parseDouble(handicap_collection2)
                        + Double.parseDouble(reporter_collection2)
                        + Double.parseDouble(nfc_senior_collection2);
                activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);




                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                // Records the raw response code, since this branch covers every result other than
                // success and paper lack.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: " + printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed printRespCode", "not_printed done :: " + printRespCode, 0);

                etmDatabase.close();

                setButtons();
                Toast.makeText(this, "Response Error 55", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }
}
