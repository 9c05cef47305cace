package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the text of a printed ticket as keyed lines in a JSONObject and renders those lines into
 * a bitmap by inflating a print layout.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener{

    private String bus_type,duty_no,depot_name,conductor_code,vehicle_no,device_id;
    private double m_adult_fare,m_child_farre,m_senior_fare,m_ladies_fare,m_lugg_fare;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private ETMDatabase etmDatabase;

    /**
     * Fills keys l0 to l10, l12 and l13, plus "nfs" when it applies. These must match the keys
     * read by convertPaymentLayoutToBitmap, because getString throws JSONException on a missing
     * key and the catch below then drops the whole print. bus_type and upiPayerDetails must be
     * non-null, because only JSONException is caught.
     */
    private void printPaymentTicketXMLBitmap(JSONObject paymentResponse, String cardDetails, String upiPayerDetails) {
        JSONObject strTktObj = new JSONObject();
        try {

            String tkt_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "नमुना नगर बस सेवा.");
            // Depot name + Ticket No
            strTktObj.put("l2", depot_name + " क्र.:" + tkt_no);
            String bustype_str = "";
            // Only the exact string "0" selects the first label. Any other value, including an
            // empty string, prints the second label.
            if (bus_type.equals("0")) {
                bustype_str = "सामान्य";
            }else {
                bustype_str = "वातानुकूलन";
            }

            // Conductor code + time
            String cod_str=Config.convertString(conductor_code);
            strTktObj.put("l3", cod_str + "         " + Config.getTime());
            // Route No - Bus Type - Duty No.
            String str_shift_code = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            strTktObj.put("l4",  str_shift_code+ "         " + bustype_str + "         " + duty_no);
            // Source Stage Name
            strTktObj.put("l5", activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t " + "ते   ");

            String STR_WEB_SERVICE = "http://api.transit.example/";
            // The "Not for Sale" line is added only when this address contains "test". The address
            // is a constant, so the check gives the same result on every call.
            if (STR_WEB_SERVICE.contains("test")) {
                strTktObj.put("nfs",  "Not for Sale");
            }

            /// Destination Stage Name
            strTktObj.put("l6", "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString());


            String full_denom_fare = etmDatabase
                    .getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String half_denom_fare = etmDatabase
                    .getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String spl_denom_fare = etmDatabase
                    .getDenomFare(""+0.0, "3");


            // These quantities come straight from the views, so they must be plain numeric text.
            // NumberFormatException is not caught here and leaves the method. Example: a full fare
            // of "10" and a quantity of "2" give 20.0, which String.valueOf turns into "20.0"
            // before conversion.
            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            // The luggage total is the full fare multiplied by the luggage count, and the luggage
            // line prints the full denomination as its unit price.
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String str_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String str_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String str_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            String str_senior_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String str_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());


            String str_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String str_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String str_full_fare = Config.convertString(full_denom_fare);
            String str_half_fare = Config.convertString(half_denom_fare);
            String str_senior_fare = Config.convertString(spl_denom_fare);
            String str_handicap_fare = Config.convertString(spl_denom_fare);
            String str_reporter_fare = Config.convertString(spl_denom_fare);

            String str_full_total = Config.convertString(String.valueOf(full_total));
            String str_haf_total = Config.convertString(String.valueOf(haf_toatal));
            String str_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String str_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder print_str = new StringBuilder("");
            // Full, half, luggage and ladies lines are shown or hidden by the stored per-category
            // fare, not by quantity. A line can therefore print with a quantity of zero.
            if (m_adult_fare != 0) {
                print_str.append("फुल: ")
                        .append(str_full_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_full_fare)
                        .append(")")
                        .append("=")
                        .append(str_full_total)
                        .append("\n");
            }

            if (m_child_farre != 0) {
                print_str.append("हाफ: ")
                        .append(str_half_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_half_fare)
                        .append(")")
                        .append("=")
                        .append(str_haf_total)
                        .append("\n");
            }

            if (m_lugg_fare != 0) {
                print_str.append("सामान: ")
                        .append(str_lugg_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_full_fare)
                        .append(")")
                        .append("=")
                        .append(str_lugg_total)
                        .append("\n");
            }

            // Senior, handicap and reporter lines are shown or hidden by quantity instead. Their
            // total is always printed as a literal zero, and their unit price comes from the 0.0
            // denomination lookup. Integer.parseInt throws on anything that is not a plain integer
            // after conversion.
            int seniorQty = Integer.parseInt(str_senior_qty);
            if (seniorQty != 0) {
                print_str.append("ज्येष्ठ नागरिक: ")
                        .append(str_senior_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_senior_fare)
                        .append(")")
                        .append("=")
                        .append("०.०")
                        .append("\n");
            }


            int HandicapQty = Integer.parseInt(str_handicap_qty);
            if (HandicapQty != 0) {
                print_str.append("अपंग: ")
                        .append(str_handicap_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_handicap_fare)
                        .append(")")
                        .append("=")
                        .append("०.०")
                        .append("\n");
            }


            int ReporterQty = Integer.parseInt(str_reporter_qty);
            if (ReporterQty != 0) {
                print_str.append("पत्रकार: ")
                        .append(str_reporter_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_reporter_fare)
                        .append(")")
                        .append("=")
                        .append("०.०")
                        .append("\n");
            }


            if (m_ladies_fare != 0) {
                print_str.append("महिला हाफ तिकीट: ")
                        .append(str_ladies_qty)
                        .append(" X ")
                        .append("(")
                        .append(str_half_fare)
                        .append(")")
                        .append("=")
                        .append(str_ladies_total)
                        .append("\n");
            }

            strTktObj.put("l7", print_str.toString());

            // Total Fare
            String total_fare = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            strTktObj.put("l8", getResources().getString(R.string.Rs) + "   " + total_fare + "०");

            //Device ID + Vehicle No
            strTktObj.put("l9", device_id + "   " + vehicle_no);

            // An empty string leaves out the RRN line.
            if(!upiPayerDetails.isEmpty()) {
                strTktObj.put("l10", "RRN: " + upiPayerDetails);
            }

            strTktObj.put("l12", "UPI रिफंड साठी या वर मेल करा\nupi.help@transit.example\nअहस्तांतरणीय");
            strTktObj.put("l13", "*************************");
            //convert to bitmap
            Bitmap bitmap = convertPaymentLayoutToBitmap(strTktObj);
            // The printer receives both the rendered image and the same lines as JSON text. Keep
            // the two built from one object so they cannot disagree.
            String printInfo = String.valueOf(strTktObj);

            printPaymentBitmap(bitmap, paymentResponse,printInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads l0 to l11 unconditionally, so the object passed in must carry l11. The payment object
     * built above does not carry l11.
     */
    private Bitmap convertLayoutToBitmap22(JSONObject strTktObj) throws JSONException {

        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root, the layout attributes on the XML root are ignored. Its size comes only
        // from the measure pass below.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.print_ticket_layout, null);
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
        TextView textL11 = layout.findViewById(R.id.text_l11);

        textL0.setText(strTktObj.getString("l0"));
        textL1.setText(strTktObj.getString("l1"));
        textL2.setText(strTktObj.getString("l2"));
        textL3.setText(strTktObj.getString("l3"));
        textL4.setText(strTktObj.getString("l4"));
        textL5.setText(strTktObj.getString("l5"));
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
        textL11.setText(strTktObj.getString("l11"));

        // Bottom margin below the last line
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The margin is in raw pixels, not dp. These new params replace whatever textL11 had in
        // the XML.
        params.setMargins(0, 0, 0, 40);
        textL11.setLayoutParams(params);

        // UNSPECIFIED in both directions sizes the layout to its content, so the bitmap is exactly
        // as wide as the widest line. measure and layout must both run before draw, otherwise the
        // children have zero bounds and nothing is painted. If the content measures to zero width
        // or height, createBitmap throws IllegalArgumentException.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(
                layout.getMeasuredWidth(),
                layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }


    // format date
    public static String formatTxnDateTime(String originalDateTime) {
        // Null or empty input gives an empty string, never null.
        if (originalDateTime == null || originalDateTime.isEmpty()) {
            return "";
        }

        // Formats are tried in order and the first one that parses wins. hh with a marks 12-hour
        // time, which the output rewrites as 24-hour HH. parse(String) accepts a matching prefix
        // and ignores any trailing text.
        String[] possibleInputFormats = {
                "dd-MMMM-yyyy hh:mm a",
                "M/d/yyyy h:mm:ss a"
        };

        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        for (String format : possibleInputFormats) {
            try {
                // Locale.ENGLISH makes month names and AM/PM match English text whatever the
                // device locale is. A new formatter is made on each call because SimpleDateFormat
                // is not thread-safe.
                SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                Date date = inputFormat.parse(originalDateTime);
                return outputFormat.format(date);
            } catch (ParseException ignored) {
                // Try next format
            }
        }

        // Return original if all parsing fails
        return originalDateTime;
    }


    /**
     * Reads l0 to l10, l12 and l13 unconditionally and never reads l11. "nfs" is the only optional
     * key: when it is absent, text_nfs is set to GONE and takes no space.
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

        // The same measure, layout, draw sequence as in convertLayoutToBitmap22: the bitmap takes
        // its size from the content, and draw happens only after layout.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(
                layout.getMeasuredWidth(),
                layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }
}
