package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.mivanor.wisepad.sdk.Print;
import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.PrintRespCode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Ticket generation activity: handles printing results for NFC and repeat-ticket bitmaps,
// updating collection totals and buttons, and checking the availability of the last
// printed ticket number.
// Members used here and declared elsewhere in the class:
//   public void calTotalfare()
//   public void SyncDatatoServer()
//   public void setButtons()
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    RecyclerView recyclerView,recyclerView1;
    private String aticketid;
    private Button btnSeniorCiti;
    AlertDialog.Builder confirmation_dg;
    private ETMDatabase etmDatabase;
    private double total_collection;
    /**
     * These hold the totals as text with ".00" appended, in the form they have before being parsed
     * into total_collection.
     */
    private String full_collection, half_collection, lugg_collection,senior_collection,ladies_collection,handicap_collection,reporter_collection,nfc_senior_collection;
    /**
     * Set back to "0" after each successful print in printNFCBitmap.
     */
    private String selectedSpinnerBtnValue = "0";
    private String way_bill_no;
    private SessionManager sessionmanager;
    private int unsync_data;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    /**
     * Prints one ticket bitmap and then reloads the collection totals from the database, whatever
     * the printer returned. A success re-enables the print controls directly. A paper-out is
     * counted toward a forced logout. Any other code is logged as a failed ticket. A null bitmap
     * only shows a toast: nothing is logged and no counter changes.
     */
    public void printNFCBitmap(Bitmap bitmap) {
        Log.e("jarey", "printBitmap2 aaya");
        if (bitmap != null) {
            // StartPrintingImage is called before StartPrinting, and only StartPrinting's return
            // code decides which branch runs.
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            if (printRespCode == PrintRespCode.Print_Success) {
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);
                checkLastTktAvailability();
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success",0 );

                // CollectionTicketTotal must return whole-number text, because ".00" is appended
                // before parsing: "120" becomes "120.00" and then 120.0. Text that already holds a
                // decimal point, such as "12.5", would become "12.5.00" and parseDouble would
                // throw NumberFormatException.
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                // Sums the eight category totals. With 100, 40 and 10 in three categories and "0"
                // in the rest, total_collection is 150.0.
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);

                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                // Cleared along with the spinners so the next ticket starts with no selection.
                selectedSpinnerBtnValue = "0";
                activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                activityTicketGenerationT1Binding.tvDestStageName.setText("");
                activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

                // After a successful print the fare spinners are left disabled; this method does
                // not enable them again.
                activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);

                aticketid = "";
                calTotalfare();

                // Concatenating a double uses Java's default form, so 150 shows as "150.0", not
                // "150.00".
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);
                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

                btnSeniorCiti.setEnabled(true);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));

                // The unsynced count is read and shown before SyncDatatoServer starts, so the
                // label reflects the rows waiting at print time.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(""+unsync_data);
                SyncDatatoServer();
            } else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();
                // paperLackCounter is static on SessionManager, so paper errors add up across
                // calls and across instances of this activity until the logout below sets it back
                // to 0.
                SessionManager.paperLackCounter++;
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);

                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                // Error log entries are keyed by the last stored ticket, and failed-ticket entries
                // by the next ticket number.
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);

                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode "+printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                // " --- " entries separate one print outcome's group of log rows from the next.
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper"," printRespCode:: data "+printRespCode, 0);

                // Repeated paper errors force a logout
                if(SessionManager.paperLackCounter >= 2){
                    Toast.makeText(this,"Multiple Paper Errors: Safety Logout",Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout "+SessionManager.paperLackCounter,0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    // finish() does not leave this method, so the close, setButtons and toast
                    // below still run after the logout.
                    finish();
                }
                etmDatabase.close();
                setButtons();

                Toast.makeText(this, "Paper Lack: \n"+getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();
            } else {
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);


                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);


                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: "+printRespCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed printRespCode","not_printed done :: "+printRespCode, 0);
                etmDatabase.close();

                setButtons();

                Toast.makeText(this, "Response Error 55", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as printNFCBitmap for a repeated ticket. Every outcome with a non-null
     * bitmap re-enables actionRepeatLastTicket and makes confirmation_dg cancelable again. On
     * success only the full, half, luggage and senior spinners are reset, and none are disabled.
     */
    public void printRepeatTicketBitmap22(Bitmap bitmap) {
        Log.e("jarey", "printBitmap2 aaya");
        if (bitmap != null) {
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));
            Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));

            if (printRespCode == PrintRespCode.Print_Success) {
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket6 ", last_ticket);
                checkLastTktAvailability();
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success",0 );

                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);

                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);

                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                aticketid = "";
                calTotalfare();

                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);

                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

                activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));

                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);

                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();

                activityTicketGenerationT1Binding.tvDataUpload.setText(""+unsync_data);
                SyncDatatoServer();
            } else if (printRespCode == PrintRespCode.Printer_PaperLack) {
                checkLastTktAvailability();
                // This is the same static counter printNFCBitmap increments, so one paper error in
                // each method is enough to trigger the logout.
                SessionManager.paperLackCounter++;
                // Here the ticket numbers are read before the totals are reloaded; both reads come
                // from storage, so the order does not change the logged values.
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket7 ", last_ticket);
                Log.e("next_ticket7 ", next_ticket);
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);


                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper"," errorCode2 :: printRespCode "+printRespCode, 0);
                // Repeated paper errors force a logout
                if(SessionManager.paperLackCounter >= 2){
                    Toast.makeText(this,"Multiple Paper Errors: Safety Logout",Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout "+SessionManager.paperLackCounter,0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                }
                etmDatabase.close();

                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);

                Toast.makeText(this, "Re: " + printRespCode, Toast.LENGTH_SHORT).show();
            } else {
                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1",way_bill_no)+".00";
                half_collection = etmDatabase.CollectionTicketTotal("0",way_bill_no)+".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2",way_bill_no)+".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3",way_bill_no)+".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5",way_bill_no)+".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6",way_bill_no)+".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7",way_bill_no)+".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8",way_bill_no)+".00";
                total_collection = Double.parseDouble(full_collection)+Double.parseDouble(half_collection)+Double.parseDouble(lugg_collection)
                        +Double.parseDouble(senior_collection)+Double.parseDouble(ladies_collection)+Double.parseDouble(handicap_collection)+
                        Double.parseDouble(reporter_collection)+Double.parseDouble(nfc_senior_collection);
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(""+total_collection);


                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket8 ", last_ticket);
                Log.e("next_ticket8 ", next_ticket);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print failed ",0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection,0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ",0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ","new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "reprint_no_response","not_printed2 ::  printRespCode "+printRespCode, 0);
                etmDatabase.close();
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);
                Toast.makeText(this, "Response Error222", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called after every print attempt in both print methods, whatever the printer returned. It
     * looks at the ticket before the last stored one and its only write here is an addErrorLog
     * entry.
     */
    public void checkLastTktAvailability(){
        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
        // Nothing is checked when no ticket is stored yet or the last number ends in "0000".
        // Returning here also means the four digits parsed below are at least 1.
        if (last_ticket == null || last_ticket.endsWith("0000")) {
            return;
        }

        // Regular expression to match the ticket format and extract the numeric part
        Pattern pattern = Pattern.compile("^(.*?)(\\d{4})$");
        Matcher matcher = pattern.matcher(last_ticket);

        if (matcher.find()) {
            // Extract the base ticket (everything except the last 4 digits)
            String baseTicket = matcher.group(1);
            String numericPart = matcher.group(2);

            try {
                // Convert numeric part to integer and subtract 1
                int ticketNumber = Integer.parseInt(numericPart);
                // The ticket just before the last one is checked. The last one itself was just
                // returned from storage by getLastTicketNo.
                int previousTicketNumber = ticketNumber - 1;

                if (previousTicketNumber >= 0) {
                    // Recreate the previous ticket by combining baseTicket with the previous number
                    String previousTicket = baseTicket + String.format("%04d", previousTicketNumber);

                    // Check if the previous ticket exists in the database
                    String query = "SELECT COUNT(*) FROM etm_tickets WHERE passenger_tno = ? AND waybill_no = ?";
                    SQLiteDatabase db = etmDatabase.getReadableDatabase();
                    Cursor cursor = db.rawQuery(query, new String[]{previousTicket, way_bill_no});

                    if (cursor != null && cursor.moveToFirst()) {
                        int count = cursor.getInt(0);
                        cursor.close();

                        // The gap is logged under the missing ticket number itself, not under
                        // last_ticket.
                        if (count == 0) {
                            // Previous ticket is missing: log it as a manual print failure
                            etmDatabase.addErrorLog(way_bill_no, previousTicket, "print_failed_manually", 0);
                        }
                    }
                } else {
                    Log.w("TicketCheck", "Ticket number already at minimum: " + last_ticket);
                }
            } catch (NumberFormatException e) {
                Log.e("TicketError", "Invalid numeric part: " + numericPart);
            }
        } else {
            Log.e("TicketError", "Ticket format not recognized: " + last_ticket);
        }
    }
}
