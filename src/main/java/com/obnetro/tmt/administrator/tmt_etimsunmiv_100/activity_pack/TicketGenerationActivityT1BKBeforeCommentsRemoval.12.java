package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket issuing screen. printBitmap22 sends a rendered ticket to the printer, and its outcome
 * decides the on-screen totals, logs and button state.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String aticketid;
    private Button btnSeniorCiti;
    private ETMDatabase etmDatabase;
    private String full_collection;
    private String half_collection;
    private String handicap_collection;
    private String ladies_collection;
    private String lugg_collection;
    private String nfc_senior_collection;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    private String reporter_collection;
    private String senior_collection;
    private SessionManager sessionmanager;
    private double total_collection;
    private int unsync_data;
    private String way_bill_no;
    private String selectedSpinnerBtnValue = "0";

    /**
     * Renders the payment ticket layout off-screen into a bitmap for the printer. Keys l0 to l10,
     * l12 and l13 are required, and a missing one makes getString throw JSONException. "nfs" is
     * optional.
     */
    private Bitmap convertPaymentLayoutToBitmap(JSONObject strTktObj) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_payment_ticket_layout, null);


        System.out.println("MR750 tktobj " + strTktObj);

        TextView textL0 = layout.findViewById(R.id.text_l0);
        TextView textL1 = layout.findViewById(R.id.text_l1);
        TextView textL2 = layout.findViewById(R.id.text_l2);
        TextView textL3 = layout.findViewById(R.id.text_l3);
        TextView textL4 = layout.findViewById(R.id.text_l4);
        TextView textL5 = layout.findViewById(R.id.text_l5);

        TextView textnfs = layout.findViewById(R.id.text_nfs);

        TextView textL6 = layout.findViewById(R.id.text_l6);
        TextView textL7 = layout.findViewById(R.id.text_l7);
        TextView textL8 = layout.findViewById(R.id.text_l8);
        TextView textL9 = layout.findViewById(R.id.text_l9);
        TextView textL10 = layout.findViewById(R.id.text_l10);

        TextView textL12 = layout.findViewById(R.id.text_l12);
        TextView textL13 = layout.findViewById(R.id.text_l13);

        textL0.setText(strTktObj.getString("l0"));
        textL1.setText(strTktObj.getString("l1"));
        textL2.setText(strTktObj.getString("l2"));
        textL3.setText(strTktObj.getString("l3"));
        textL4.setText(strTktObj.getString("l4"));
        textL5.setText(strTktObj.getString("l5"));

        // Without "nfs" the line is GONE rather than blank, so it adds no height to the printed
        // image.
        if (strTktObj.has("nfs")) {
            textnfs.setText(strTktObj.getString("nfs"));
            textnfs.setVisibility(View.VISIBLE);
        } else {
            textnfs.setVisibility(View.GONE);
        }

        textL6.setText(strTktObj.getString("l6"));
        textL7.setText(strTktObj.getString("l7"));
        textL8.setText(strTktObj.getString("l8"));
        textL9.setText(strTktObj.getString("l9"));
        textL10.setText(strTktObj.getString("l10"));

        textL12.setText(strTktObj.getString("l12"));
        textL13.setText(strTktObj.getString("l13"));

        // The inflated layout is never attached to a window, so it has to be measured and laid out
        // by hand before drawing. UNSPECIFIED lets it take its natural size. If either dimension
        // comes out zero, Bitmap.createBitmap throws IllegalArgumentException.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // ARGB_8888 takes four bytes per pixel, so a 384 by 600 image needs about 900 KB.
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Prints the bitmap and handles three outcomes: success, paper lack, or any other response
     * code. All three recompute the collection totals and write error-log rows keyed by the last
     * ticket number. A null bitmap only shows a toast; nothing is printed or logged.
     */
    public void printBitmap22(Bitmap bitmap) {
        Log.e("tobin", "printBitmap2 aaya");
        if (bitmap != null) {
            // The image is queued first. StartPrinting runs the job, and its response code picks
            // the branch below.
            Print.StartPrintingImage(bitmap, Align.CENTER);
            PrintRespCode respCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(respCode));
            Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));
            if (respCode == PrintRespCode.Print_Success) {
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                Log.e("last_ticket ", last_ticket);
                checkLastTktAvailability();
                // CollectionTicketTotal is expected to return a whole number as text. ".00" is
                // appended so it parses as a double, e.g. "150" becomes "150.00" and then 150.0. A
                // value that already holds a decimal point would make parseDouble throw
                // NumberFormatException.
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                // Sum of the eight type codes read above; code "4" is not part of it. With full
                // 100.00, half 50.00 and the rest 0.00 the total is 150.0. It is shown as "150.0"
                // because it goes through Double.toString.
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection) + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection) + Double.parseDouble(handicap_collection) + Double.parseDouble((reporter_collection)) + Double.parseDouble((nfc_senior_collection));
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                //setting spinner values 0
                activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                selectedSpinnerBtnValue = "0";
                activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                activityTicketGenerationT1Binding.spinnerFull.setSelection(0);
                activityTicketGenerationT1Binding.tvDestStageName.setText("");
                activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");
                // After a successful print the fare spinners are disabled and the destination is
                // cleared. The failure branches keep the selection and call setButtons instead.
                activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
                aticketid = "";

                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.VISIBLE);

                // Print, senior-citizen and UPI buttons are disabled and turned red only on the
                // success path.
                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setEnabled(false);
                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                // The unsynced row count is shown before SyncDatatoServer runs, so it reflects the
                // state before this sync attempt.
                Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                unsync_data = sync_curs.getCount();
                activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");

                SyncDatatoServer();

            } else if (respCode == PrintRespCode.Printer_PaperLack) {

                checkLastTktAvailability();
                // paperLackCounter is static on SessionManager, so the count outlives this
                // activity. In this method it is reset only by the logout below, not by a
                // successful print.
                SessionManager.paperLackCounter += 1;
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection) + Double.parseDouble((reporter_collection)) + Double.parseDouble((nfc_senior_collection));
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                // Error-log rows use the last ticket number, while the failed-ticket log rows are
                // keyed by the next ticket number.
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket2 ", last_ticket);
                Log.e("next_ticket2 ", next_ticket);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "out_of_paper", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "> printRespCode " + respCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "out_of_paper", " printRespCode:: data "+respCode, 0);
                // Safety logout once two paper-lack results have been counted. finish() does not
                // return, so the close, setButtons and toast below still run after logout.
                if (SessionManager.paperLackCounter >= 2) {
                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                    SessionManager.paperLackCounter = 0;
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                }
                // Only the two failure branches close etmDatabase; the success branch leaves it
                // open.
                etmDatabase.close();
                setButtons();
                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Paper Lack: \n" + getResources().getString(R.string.no_roll), Toast.LENGTH_SHORT).show();


            } else {

                checkLastTktAvailability();
                full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";
                total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                        + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                        + Double.parseDouble(handicap_collection) + Double.parseDouble((reporter_collection)) + Double.parseDouble((nfc_senior_collection));
                calTotalfare();
                activityTicketGenerationT1Binding.tvCollectedAmount.setText(total_collection + "");
                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                Log.e("last_ticket5 ", last_ticket);
                Log.e("next_ticket5 ", next_ticket);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed", 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_failed printRespCode: " + respCode, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, "total_collection "+total_collection, 0);
                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_failed" + " printRespCode", "not_printed done :: " + respCode, 0);
                etmDatabase.close();
                setButtons();


                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Response Error 55", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }
}
