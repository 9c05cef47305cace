package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.ToastUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds each ticket as a JSONObject of numbered text lines, renders it through a layout into a
 * bitmap, and sends that bitmap to a print method.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String bus_type;
    private String conductor_code;
    AlertDialog.Builder confirmation_dg;
    private String depot_name;
    private String device_id;
    private String duty_no;
    private double m_adult_fare;
    private double m_child_farre;
    private double m_lugg_fare;
    private double m_senior_fare;
    private double m_ladies_fare;

    private String selectedSpinnerBtnValue = "0";

    private ETMDatabase etmDatabase;
    private String vehicle_no;
    private String way_bill_no;

    private void printNFCTicketXMLBitmap(String cardNo) {
        JSONObject strTktObj= new JSONObject();
        String l0,l1,l2,l3,l4,nfs,l5,l6,l7,l8,l9,l10, l12,l13;
        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            l0 = "*************************";
            strTktObj.put("l0", l0); // ⭐ Header line
            l1 = "शहर बस सेवा.";
            strTktObj.put("l1", l1);
            l2 = depot_name + " क्र.:" + marthi_no;
            strTktObj.put("l2", l2);

            String bus="";
            // Any bus_type other than "0" prints the second label. A null bus_type throws
            // NullPointerException.
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            l3 = m_cond_code + "         " + Config.getTime();
            strTktObj.put("l3", l3);

            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());

            l4 = m_route_no + "         " + bus + "         " + duty_no;
            strTktObj.put("l4", l4);
            l5 = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t \u0924\u0947   ";
            strTktObj.put("l5", l5);
            if ("http://api.transit.example/".contains("test")) {
                nfs = "Not for Sale";
                strTktObj.put("nfs", nfs);
            }
            l6 = "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
            strTktObj.put("l6", l6);
            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            // The senior, handicap and reporter lines all reuse this category "3" denomination for
            // a 0.0 fare. Their totals are always printed as a fixed zero.
            String sdenom_fare = etmDatabase.getDenomFare(Double.toString(0.0), "3");

            // Each total is the fare shown on screen times the quantity shown. Only JSONException
            // is caught, so empty or non-numeric text makes parseDouble throw
            // NumberFormatException out of this method.
            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            // Luggage is priced at the full fare times the luggage spinner count. Its line also
            // shows the full-fare denomination.
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) *
                    Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            String m_senior_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            // This starts as "0", so the NFC senior line is skipped until a value is selected.
            String m_nfc_senior_qty = Config.convertString(selectedSpinnerBtnValue);

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            String m_senior_fare = Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));
            StringBuilder fare = new StringBuilder("");

            if (m_adult_fare != 0.0) {
                fare.append("फुल: ").append(m_full_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_full_total).append("\n");
            }
            if (m_child_farre != 0.0) {
                fare.append("हाफ: ").append(m_half_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_half_total).append("\n");
            }
            if (m_lugg_fare != 0.0) {
                fare.append("सामान: ").append(m_lugg_qty).append(" X ").append("(").append(m_full_fare).append(")").append("=").append(m_lugg_total).append("\n");
            }
            // Integer.parseInt accepts any Unicode decimal digits, so converted digit text still
            // parses. Any other text throws NumberFormatException, which is not caught here.
            int seniorQty = Integer.parseInt(m_senior_qty);
            if (seniorQty != 0) {
                fare.append("ज्येष्ठ नागरिक: ").append(m_senior_qty).append(" X ").append("(").append(m_senior_fare).append(")").append("=").append("०.०").append("\n");
            }
            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: ").append(m_handicap_qty).append(" X ").append("(").append(m_handicap_fare).append(")").append("=").append("०.०").append("\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: ").append(m_reporter_qty).append(" X ").append("(").append(m_reporter_fare).append(")").append("=").append("०.०").append("\n");
            }
            if (m_ladies_fare != 0.0) {
                // The ladies line shows the half-fare denomination, but its total comes from
                // tvLadiesFare times the ladies count.
                fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_ladies_total).append("\n");
            }

            int nfc_seniorQty = Integer.parseInt(m_nfc_senior_qty);
            if (nfc_seniorQty != 0) {
                fare.append("ज्येष्ठ नागरिक: ").append(nfc_seniorQty).append(" X ").append("(").append(m_senior_fare).append(")").append("=").append("०.०").append("\n");
            }
            l7 = fare.toString();
            strTktObj.put("l7", l7);

            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            // String.valueOf on a double always carries a fractional part, such as 12.0, and the
            // appended ० extends it by one more digit.
            l8 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
            strTktObj.put("l8", l8);
            l9 = device_id + "   " + vehicle_no;
            strTktObj.put("l9", l9);

            // cardNo must not be null. When it is empty, key l10 is never set and the PCARD line
            // is left out.
            if (!cardNo.isEmpty()) {
                l10 = "PCARD: XX " + cardNo;
                strTktObj.put("l10", l10);
            }
            l12 = "अहस्तांतरणीय";
            strTktObj.put("l12", l12);

            l13 = "*************************";
            strTktObj.put("l13", l13); // ⭐ Footer line

            Bitmap styledTicketBitmap = convertPaymentLayoutToBitmap(strTktObj);
            printNFCBitmap(styledTicketBitmap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void printRepeatTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            // Cursors
            String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
            Cursor tkt_full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
            Cursor tkt_half_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
            Cursor tkt_luggage_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
            Cursor tkt_senior_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "3");
            Cursor tkt_ladies_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "5");
            Cursor tkt_handicap_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "6");
            Cursor tkt_reporter_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "7");
            Cursor tkt_nfc_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "8");

            // A repeat is printed only when the last ticket has exactly one full-fare row and no
            // row in any other category code. Mixed tickets fall through to the else branch.
            if (tkt_full_cursor.getCount() == 1 && tkt_half_cursor.getCount() == 0 &&
                    tkt_luggage_cursor.getCount() == 0 && tkt_senior_cursor.getCount() == 0 &&
                    tkt_ladies_cursor.getCount() == 0 && tkt_handicap_cursor.getCount() == 0 &&
                    tkt_reporter_cursor.getCount() == 0 && tkt_nfc_cursor.getCount() == 0) {

                // Only full ticket print repeat
                while (tkt_full_cursor.moveToNext()) {
                    // With exactly one row, the loop runs once, so l5 and l6 come from that stored
                    // row.
                    String l5 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stop")) + "\t \u0924\u0947   ";
                    strTktObj.put("l5", l5);
                    String l6 = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_name"));
                    strTktObj.put("l6", l6);
                }

                // The ticket number, route and time come from the current screen and clock, not
                // from the stored ticket.
                String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
                String l0 = "*************************";
                strTktObj.put("l0", l0);
                String l1 = "शहर बस सेवा.";
                strTktObj.put("l1", l1);
                String l2 = depot_name + " क्र.:" + marthi_no;
                strTktObj.put("l2", l2);

                String bus;
                if (bus_type.equals("0")) {
                    bus = "सामान्य";
                } else {
                    bus = "वातानुकूलन";
                }

                String m_cond_code = Config.convertString(conductor_code);
                String l3 = m_cond_code + "         " + Config.getTime();
                strTktObj.put("l3", l3);

                String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNo.getText().toString());
                String l4 = m_route_no + "         " + bus + "         " + duty_no;
                strTktObj.put("l4", l4);

                if ("http://api.transit.example/".contains("test")) {
                    String nfs = "Not for Sale";
                    strTktObj.put("nfs", nfs);
                }

                Cursor full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

                String denom_fare = null;
                // The half and luggage totals are never set in this path, so the grand total below
                // always equals full_total.
                double full_total = 0, haf_toatal = 0, lugg_total = 0;

                while (full_cursor.moveToNext()) {
                    denom_fare = etmDatabase.getDenomFare(full_cursor.getString(full_cursor.getColumnIndex("total_fare")), "1");
                    full_total = Double.parseDouble(full_cursor.getString(full_cursor.getColumnIndex("total_fare"))) *
                            Double.parseDouble(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                }

                double m_ticket_fare = etmDatabase.getLastTicketFareAmt(way_bill_no, last_tkt_no);

                String m_full_qty = Config.convertString(String.valueOf(etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1")));
                String m_full_fare = Config.convertString(denom_fare);
                String m_full_total = Config.convertString(String.valueOf(full_total));

                StringBuilder fare = new StringBuilder("");
                // The full line prints if either the current adult fare or the stored fare amount
                // is nonzero. When both are zero, l7 is an empty string.
                if (m_adult_fare != 0.0) {
                    fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")")
                            .append("=").append(m_full_total).append("\n");
                } else if (m_ticket_fare != 0.0) {
                    fare.append(" फुल: ").append(m_full_qty).append(" X ").append(" ").append("(").append(m_full_fare).append(")")
                            .append("=").append(m_full_total).append("\n");
                }

                String l7 = fare.toString();
                strTktObj.put("l7", l7);

                double f_total = full_total + haf_toatal + lugg_total;
                String m_g_total = Config.convertString(String.valueOf(f_total));
                String l8 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
                strTktObj.put("l8", l8);

                String l9 = device_id + "   " + vehicle_no + "";
                strTktObj.put("l9", l9);

                // The repeat layout numbers its keys differently from the NFC ticket: l10 holds
                // the non-transferable text and l11 the footer. convertLayoutToBitmap22 reads
                // exactly these keys.
                String l10 = "अहस्तांतरणीय";
                strTktObj.put("l10", l10);

                String l11 = "*************************";
                strTktObj.put("l11", l11);

                Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj);
                printRepeatTicketBitmap22(styledTicketBitmap);

            } else {
                // Nothing is printed here, so the repeat action is enabled again and the
                // confirmation dialog can be dismissed.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                confirmation_dg.setCancelable(true);
                ToastUtils.showToastInNewThread(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Repeat ticket not available for this ticket number,", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the ticket lines into print_ticket_layout and draws it into a bitmap sized to its
     * content. Every key from l0 to l11 must be present, or getString throws JSONException. Only
     * "nfs" is optional.
     */
    private Bitmap convertLayoutToBitmap22(JSONObject strTktObj) throws JSONException {
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root, the root's XML layout params are not applied. The size comes only from
        // the measure call below.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_ticket_layout, null);
        System.out.println("MR750 tktobj " + strTktObj);

        // Bind views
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
        TextView textL11 = layout.findViewById(R.id.text_l11);

        // Set dynamic values
        textL0.setText(strTktObj.getString("l0"));
        textL1.setText(strTktObj.getString("l1"));
        textL2.setText(strTktObj.getString("l2"));
        textL3.setText(strTktObj.getString("l3"));
        textL4.setText(strTktObj.getString("l4"));
        textL5.setText(strTktObj.getString("l5"));

        // Set NFS only if present
        if (strTktObj.has("nfs")) {
            textnfs.setText(strTktObj.getString("nfs"));
            textnfs.setVisibility(View.VISIBLE);
        } else {
            textnfs.setVisibility(View.GONE);
        }

        // Continue other lines
        textL6.setText(strTktObj.getString("l6"));
        textL7.setText(strTktObj.getString("l7"));
        textL8.setText(strTktObj.getString("l8"));
        textL9.setText(strTktObj.getString("l9"));
        textL10.setText(strTktObj.getString("l10"));
        textL11.setText(strTktObj.getString("l11"));

        // Add bottom margin to last line
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The 40 px bottom margin becomes blank paper below the footer, because the bitmap height
        // includes it.
        params.setMargins(0, 0, 0, 40); // space below the last line
        textL11.setLayoutParams(params);

        // Measure & layout the full view
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // Create bitmap from layout
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }
    /**
     * Normalises a transaction timestamp to "yyyy-MM-dd HH:mm:ss". Null or empty input gives "",
     * and input that matches no pattern is returned unchanged.
     */
    public static String formatTxnDateTime(String inputDateTime) {
        if (inputDateTime == null || inputDateTime.isEmpty()) {
            return "";
        }

        // The patterns are tried in order and the first successful parse wins. The first pattern
        // has no seconds, so its output always ends in ":00". For example, 02:30 PM becomes
        // 14:30:00.
        String[] inputPatterns = {
                "dd-MMMM-yyyy hh:mm a",
                "M/d/yyyy h:mm:ss a"
        };
        String outputPattern = "yyyy-MM-dd HH:mm:ss";

        // Locale.ENGLISH keeps month names and AM/PM markers parsing the same whatever the device
        // locale is.
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        for (String pattern : inputPatterns) {
            try {
                // A new SimpleDateFormat is made on each call because instances are not
                // thread-safe and this method is static. parse(String) reads from the start of the
                // input and may ignore trailing text.
                SimpleDateFormat inputFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                Date date = inputFormat.parse(inputDateTime);
                return outputFormat.format(date);
            } catch (ParseException ignored) {}
        }

        // Return original string if no pattern matches
        return inputDateTime;
    }
}
