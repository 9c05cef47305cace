package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket issuing screen for one duty. It prints tickets and, on trip close, checks server sync
 * before handing over to duty closing.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    /**
     * Per-category fares. A zero value hides that category's row on the printed ticket.
     */
    private double m_adult_fare;
    private double m_child_farre;
    private double m_ladies_fare;
    private double m_lugg_fare;

    private int trip_index;
    private SessionManager sessionmanager;
    private String way_bill_no, conductor_code, route_no, route_direction, vehicle_no, device_id, depot_name, duty_no;
    private ETMDatabase etmDatabase;
    private String bus_type;
    Timer t = new Timer();

    /**
     * Fetches the server's tickets for this way bill and compares their count with the local
     * ticket count. If the server holds fewer, the local tickets are marked for upload again and
     * sent. Otherwise the current trip is recorded and the duty closing screen opens.
     */
    public void getETMTickets() {
        String Ticket_Url = "http://api.transit-service.example//api/EtmTickets/" + way_bill_no;
        new VolleyClass(TicketGenerationActivityT1.this).volleyJsonObjectGetData(Ticket_Url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    // getJSONArray and getInt throw JSONException when "message" or "status" is
                    // missing, and onResponse passes that exception on.
                    JSONArray jsonArray = response.getJSONArray("message");
                    int status = response.getInt("status");
                    // Only status 0 is acted on. Any other status, or a null response, leaves the
                    // screen as it is and shows nothing.
                    if (status == 0) {
                        // Server holds fewer tickets than the device: resend the unsynced ones
                        if (jsonArray.length() < ticket_cur.getCount()) {
                            // The sync status is reset before SyncDatatoServer starts, so the
                            // reset is already in place when the upload begins.
                            etmDatabase.ReupdateSyncStatus(way_bill_no, 0);
                            Toast.makeText(TicketGenerationActivityT1.this, (getResources().getString(R.string.data_uploading_msg)), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        } else {
                            // The stage name must contain a "-", because both halves are read. For
                            // example, "A - B" yields "A" and "B" after trimming. A name without
                            // "-" throws ArrayIndexOutOfBoundsException here.
                            String[] stage = etmDatabase.getStageName(route_no, route_direction).split("-");
                            etmDatabase.addTripDetail(duty_no, "" + trip_index,
                                    stage[0].trim(), stage[1].trim(),
                                    etmDatabase.getLastStartTime(way_bill_no, "" + trip_index, "0"),
                                    Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivityT1.this),
                                    etmDatabase.TripTotal(way_bill_no, "" + trip_index),
                                    etmDatabase.TripTicketCount(way_bill_no, "" + trip_index),
                                    way_bill_no, route_no, route_direction,
                                    etmDatabase.getFirstTicketNo(way_bill_no, "" + trip_index),
                                    etmDatabase.getLastTicketNo(way_bill_no, "" + trip_index),
                                    etmDatabase.getFirsttTicketTime(way_bill_no, "" + trip_index),
                                    etmDatabase.getLastTicketTime(way_bill_no, "" + trip_index),
                                    0, 1);

                            // The closing screen is started first, then the session is marked
                            // trip-closed, then this activity finishes so Back cannot return to
                            // ticketing.
                            Intent report = new Intent(TicketGenerationActivityT1.this, DutyClosingActivity.class);
                            startActivity(report);
                            sessionmanager.createTripClosed();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // A failed request is only logged. The trip stays open and no retry happens here.
                Log.e("onError", message + "    " + title);
            }
        });
    }

    /**
     * Builds the same ticket layout as printTicketXMLBitmap22, with these differences: no stage
     * lines l5/l6, no "nfs" key, a fixed heading in l7 instead of the itemised rows, and an RRN
     * line added at the top of l10.
     */
    private void printSampleRefundTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "नगर बस सेवा.");
            strTktObj.put("l2", depot_name + " क्र.:" + marthi_no);
            String bus = "";
            // bus_type "0" selects the first label and any other value selects the second. A null
            // bus_type throws NullPointerException, which the JSONException catch does not handle.
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            strTktObj.put("l3", m_cond_code + "         " + Config.getTime());
            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            strTktObj.put("l4", m_route_no + "         " + bus + "         " + duty_no);

            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");
            // Each total is fare times quantity parsed from the screen, for example 12.0 × 3 =
            // 36.0. Empty or non-numeric text throws NumberFormatException, which is not caught.
            double full_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString())));
            double haf_toatal = (Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString())));
            // Luggage is priced at the full fare per item, for example 2 × 12.0 = 24.0.
            double lugg_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString())));
            double ladies_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString())));

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());

            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            // String.valueOf(double) always keeps a decimal part, for example "36.0", before
            // conversion.
            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder fare = new StringBuilder();
            fare.append("");
            // The full, half, luggage and ladies rows are shown or hidden by these fare fields,
            // not by the quantities on screen.
            if (m_adult_fare != 0) {
                fare.append("फुल: " + m_full_qty + " X " + "(" + m_full_fare + ")" + "=" + m_full_total + "\n");
            }
            if (m_child_farre != 0) {
                fare.append("हाफ: " + m_half_qty + " X " + "(" + m_half_fare + ")" + "=" + m_half_total + "\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान: " + m_lugg_qty + " X " + "(" + m_full_fare + ")" + "=" + m_lugg_total + "\n");
            }

            // The converted quantity must parse as a plain integer, otherwise
            // NumberFormatException escapes. Handicap and reporter rows appear only for a non-zero
            // quantity, and their printed total is always the fixed zero text.
            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: " + m_handicap_qty + " X " + "(" + m_handicap_fare + ")" + "=" + ("०.०") + "\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: " + m_reporter_qty + " X " + "(" + m_reporter_fare + ")" + "=" + ("०.०") + "\n");
            }
            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट: " + m_ladies_qty + " X " + "(" + m_half_fare + ")" + "=" + m_ladies_total + "\n");
            }

            strTktObj.put("l7", "एकेरी प्रवासाचे तिकीट");
            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            strTktObj.put("l8", "" + getResources().getString(R.string.Rs) + "   " + m_g_total + "०");
            strTktObj.put("l9", device_id + "   " + vehicle_no + "" + "");
            strTktObj.put("l10", "RRN: 7902253915591\nUPI रिफंड साठी या वर मेल करा\nrefund@transit-service.example\nअहस्तांतरणीय");
            strTktObj.put("l11", "*************************");

            // The keyed lines set above are the only input to the bitmap, so the print shows
            // exactly these keys.
            Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj);
            printBitmap22(styledTicketBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints a sale ticket. Lines l0–l11, plus "nfs" on the test check, are collected as keyed
     * strings, rendered to a bitmap and sent to the printer in one pass.
     */
    private void printTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "नगर बस सेवा.");
            strTktObj.put("l2", depot_name + " क्र.:" + marthi_no);
            String bus = "";
            if (bus_type.equals("0")) {
                bus = "सामान्य";
            } else {
                bus = "वातानुकूलन";
            }
            String m_cond_code = Config.convertString(conductor_code);
            strTktObj.put("l3", m_cond_code + "         " + Config.getTime());
            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            strTktObj.put("l4", m_route_no + "         " + bus + "         " + duty_no);
            // l5 holds the source stage followed by a fixed connecting word, and l6 holds the
            // destination. Both are taken as shown on screen.
            strTktObj.put("l5", activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t \u0924\u0947   ");
            // Tickets printed against a test server are marked as not for sale
            if ("http://api.transit-service.example/".contains("test")) {
                strTktObj.put("nfs", "Not for Sale");
            }
            strTktObj.put("l6", "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString());

            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");
            double full_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString())));
            double haf_toatal = (Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString())));
            double lugg_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString())));
            double ladies_total = (Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString())) * ((Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString())));

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());

            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

            String m_full_fare = Config.convertString(denom_fare);
            String m_half_fare = Config.convertString(hdenom_fare);
            Config.convertString(sdenom_fare);
            String m_handicap_fare = Config.convertString(sdenom_fare);
            String m_reporter_fare = Config.convertString(sdenom_fare);

            String m_full_total = Config.convertString(String.valueOf(full_total));
            String m_half_total = Config.convertString(String.valueOf(haf_toatal));
            String m_lugg_total = Config.convertString(String.valueOf(lugg_total));
            String m_ladies_total = Config.convertString(String.valueOf(ladies_total));

            StringBuilder fare = new StringBuilder();
            fare.append("");
            if (m_adult_fare != 0) {
                fare.append("फुल: " + m_full_qty + " X " + "(" + m_full_fare + ")" + "=" + m_full_total + "\n");
            }
            if (m_child_farre != 0) {
                fare.append("हाफ: " + m_half_qty + " X " + "(" + m_half_fare + ")" + "=" + m_half_total + "\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान: " + m_lugg_qty + " X " + "(" + m_full_fare + ")" + "=" + m_lugg_total + "\n");
            }

            int HandicapQty = Integer.parseInt(m_handicap_qty);
            if (HandicapQty != 0) {
                fare.append("अपंग: " + m_handicap_qty + " X " + "(" + m_handicap_fare + ")" + "=" + ("०.०") + "\n");
            }
            int ReporterQty = Integer.parseInt(m_reporter_qty);
            if (ReporterQty != 0) {
                fare.append("पत्रकार: " + m_reporter_qty + " X " + "(" + m_reporter_fare + ")" + "=" + ("०.०") + "\n");
            }
            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट: " + m_ladies_qty + " X " + "(" + m_half_fare + ")" + "=" + m_ladies_total + "\n");
            }

            // l7 holds every itemised row. It is an empty string when every category is skipped.
            strTktObj.put("l7", "" + fare);
            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            // The grand total comes from the screen text, not from the row totals computed above.
            strTktObj.put("l8", "" + getResources().getString(R.string.Rs) + "   " + m_g_total + "०");
            strTktObj.put("l9", device_id + "   " + vehicle_no + "" + "");
            // Same refund text as the sample ticket, minus the RRN line.
            strTktObj.put("l10", "UPI रिफंड साठी या वर मेल करा\nrefund@transit-service.example\nअहस्तांतरणीय");
            strTktObj.put("l11", "*************************");

            Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj);
            printBitmap22(styledTicketBitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
