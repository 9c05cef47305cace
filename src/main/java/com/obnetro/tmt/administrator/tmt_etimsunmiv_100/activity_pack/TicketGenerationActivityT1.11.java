package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketGenerationActivityT1  extends MSWisepadView implements View.OnClickListener {
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private SessionManager sessionmanager;
    private ETMDatabase etmDatabase;

    private String my_TUniqueId;
    private String way_bill_no, depot_name, conductor_code, route_no, route_direction, device_id, bus_type;
    private String referenceId = "";
    private String selectedSpinnerBtnValue="0";
    private String duty_no, vehicle_no,device_sno;
    private double m_adult_fare, m_child_farre, m_lugg_fare, m_ladies_fare, m_senior_fare;
    private int trip_index;
    boolean isRoutechange;

    private int key_ticket_index=0;
    private int key_ticket_index1=1;

    /**
     * Builds the printed ticket as JSON lines keyed l0 to l13, then renders it to a bitmap and
     * prints it. l11 is never set.
     */
    private void printNFCTicketXMLBitmap(String cardNo) {

        JSONObject strTktObj = new JSONObject();

        try {
            String marthi_no = Config.convertString(activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString());
            strTktObj.put("l0", "*************************");
            strTktObj.put("l1", "शहर बस सेवा.");
            strTktObj.put("l2", depot_name + " क्र.:"+marthi_no);


            String bus="";
            // "0" selects the first label and any other value selects the second. A null bus_type
            // throws before anything is printed.
            if (bus_type.equals("0"))
            {
                bus="सामान्य";
            }
            else
            {
                bus="वातानुकूलन";
            }

            String m_cond_code = Config.convertString(conductor_code);
            strTktObj.put("l3", m_cond_code + "         " + Config.getTime());

            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());

            strTktObj.put("l4", m_route_no + "         " + bus + "         " + duty_no);
            strTktObj.put("l5", activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t \u0924\u0947   ");
            // test builds print a "Not for Sale" mark
            if ("http://api.transit.example/".contains("test"))
            {
                strTktObj.put("nfs","Not for Sale");
            }

            strTktObj.put("l6", "\t"+activityTicketGenerationT1Binding.tvDestStageName.getText().toString());



            final String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"); // 1=adult  0- half 3 = other fare
            final String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0"); // 1=adult  0- half 3 = other fare
            final String sdenom_fare = etmDatabase.getDenomFare("0.0", "3"); // 1=adult  0- half 3 = other fare

            // Each total is fare text times quantity text, e.g. 12.0 x 3 = 36.0. String.valueOf
            // then gives "36.0" for conversion. Empty text throws NumberFormatException, which is
            // not caught here.
            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());

            // Luggage is charged at the full fare, e.g. 10.0 x 2 bags = 20.0. The printed line
            // below also shows the full denomination.
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
            String m_nfc_senior_qty =Config.convertString(selectedSpinnerBtnValue);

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

            // Each line is gated by the instance fare fields, not by the quantities read in this
            // method.
            if (m_adult_fare != 0) {
                fare.append("फुल: ").append(m_full_qty).append(" X ").append("(" + m_full_fare + ")").append("=").append(m_full_total).append("\n");
            }
            if (m_child_farre != 0) {

                fare.append("हाफ: ").append(m_half_qty).append(" X ").append("(" + m_half_fare + ")").append("=").append(m_half_total).append("\n");
            }
            if (m_lugg_fare != 0) {
                fare.append("सामान: ").append(m_lugg_qty).append(" X ").append("(" + m_full_fare + ")").append("=").append(m_lugg_total).append("\n");
            }

            int HandicapQty =Integer.parseInt(m_handicap_qty);
            if (HandicapQty !=0) {
                // Handicap, reporter and senior lines always print a fixed zero total, whatever
                // the quantity.
                fare.append("अपंग: ").append(m_handicap_qty).append(" X ").append("(" + m_handicap_fare + ")").append("=").append("०.०").append("\n");
            }
          int ReporterQty =Integer.parseInt(m_reporter_qty);
            if (ReporterQty !=0) {
                fare.append("पत्रकार: ").append(m_reporter_qty).append(" X ").append("(" + m_reporter_fare + ")").append("=").append("०.०").append("\n");
            }


            if (m_ladies_fare != 0) {
                fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(" + m_half_fare + ")").append("=").append(m_ladies_total).append("\n");
            }

           // selectedSpinnerBtnValue defaults to "0", so this line appears only after that value
           // is set elsewhere.
           int nfc_seniorQty=Integer.parseInt(m_nfc_senior_qty);
            if (nfc_seniorQty!=0)
            {
                fare.append("ज्येष्ठ नागरिक: ").append(nfc_seniorQty).append(" X ").append("(" + m_senior_fare + ")").append("=").append("०.०").append("\n");
            }

            strTktObj.put("l7", fare.toString());


            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());
            strTktObj.put("l8", getResources().getString(R.string.Rs) + "   " + m_g_total + "०");
            strTktObj.put("l9", device_id + "   "+vehicle_no);

            // cardNo must not be null. An empty value drops the card line.
            if(!cardNo.isEmpty())
            {
                strTktObj.put("l10", "PCARD: XX " + cardNo);
            }
            strTktObj.put("l12","UPI रिफंड साठी या वर मेल करा\n" +
                    "refunds@transit.example\n" +
                    "अहस्तांतरणीय");
            strTktObj.put("l13", "*************************");

            // Rendering happens only after every key is put, so a JSONException prints nothing
            // rather than a partial ticket.
            Bitmap styledTicketBitmap = convertPaymentLayoutToBitmap(strTktObj);
            printNFCBitmap(styledTicketBitmap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the stored payment record, saves the pending ticket, then prints only if the ticket
     * insert reports success.
     */
    private void paymentResponseHandler(JSONObject paymentResponse, String cardDetails,String upiPayerDetails) {
        Log.e("jarey","priniting ko single ticket");
        JSONObject receiptData = null;
        try {
            // receiptData is only set when BQRresponseData is present. Without it, the optString
            // calls below throw NullPointerException, which the JSONException handler does not
            // catch.
            if (paymentResponse.has("BQRresponseData")) {
                JSONObject ResponseData = paymentResponse.getJSONObject("BQRresponseData");
                receiptData = ResponseData.getJSONObject("receiptData");
            }
            String status = paymentResponse.optString("status");
            String error =   paymentResponse.optString("statusMessage");
            // txnId is always stored empty; the RR number goes in its own argument.
            String txnId = "";

            String amount = receiptData.optString("totalAmount");
            String paymentMode = receiptData.optString("saleType");

            String deviceSerial = device_sno;
            String tid = receiptData.optString("tId");
            String rrNumber = receiptData.optString("rrNo");
            String serviceFeeAmount = "0.0";
            String cardLastFourDigit = receiptData.optString("cardNo");
            String cardTxnTypeDesc =  receiptData.optString("cardType");
            String upiPayerVPA = receiptData.optString("cardHolderName");
            String referenceID = referenceId;
            String txn_time = formatTxnDateTime(receiptData.optString("dateTime"));
            Log.e("paymentMode2222", paymentMode);

            // Uses device-local time, in the same pattern as the stored transaction times.
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateTimeFormat.format(new Date());
            // The whole raw response is stored as a string next to the extracted fields.
            etmDatabase.updatePaymentData(referenceID, deviceSerial, tid, txnId, amount, rrNumber, txn_time, upiPayerVPA, cardLastFourDigit, "", cardTxnTypeDesc, status, "", error, String.valueOf(paymentResponse), currentDateTime, "1", "0", serviceFeeAmount, "0.0", "", "", "0");


            int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
            int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
            int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
            int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);


            // Luggage and the NFC senior count are included, e.g. 2 full + 1 half + 1 luggage = 4.
            int t_count = f_count + h_count + l_count + s_count+ladies_count+handicap_count+reporter_count+nfc_btn_count;


            String description2 = "adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count+ ", handicap-" + handicap_count+", luggage-" + l_count+"nfc_sr-"+nfc_btn_count;
            // Both indices are incremented and saved before the ticket is stored, so a failed
            // insert still uses up an index. key_ticket_index1 starts one higher and stays one
            // ahead.
            ++key_ticket_index;
            ++key_ticket_index1;

            sessionmanager.createTicketIndex(key_ticket_index);
            sessionmanager.createTicketIndex1(key_ticket_index1);


            // These locals shadow the instance fare fields. The instance fields that gate the
            // lines in printNFCTicketXMLBitmap are never changed here.
            double m_adult_fare = 0, m_child_farre = 0, m_lugg_fare = 0, m_ladies_fare = 0;
            double toatal_fare = 0;
            double total_actual_fare = 0;
            String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

            String route_change = String.valueOf(isRoutechange);
            String trip_count = String.valueOf(trip_index);

            // The "sb" replacement is written to the field, so it persists for later tickets. A
            // null vehicle_no throws here.
            if (vehicle_no.isEmpty()) {
                vehicle_no = "sb";
            }


            String halfFareText = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
            String fullFareText = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
            // Only the case where both fare texts are empty is skipped, which leaves every fare at
            // 0. If just one is empty, parseDouble throws NumberFormatException, and the
            // JSONException handler does not catch it.
            if(halfFareText.equals("") && fullFareText.equals("")){
            }else{
                double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());
                // Adult and child counts use the spinner position, not the parsed item as f_count
                // and h_count do. They agree only while the item at position n reads n.
                double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
                double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
                double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                m_adult_fare = adult_fare * q_adult;
                m_child_farre = child_fare * q_child;
                m_lugg_fare = lugg_fare * q_lug;
                m_ladies_fare = ladies_fare * q_ladies;

                toatal_fare = m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare;
                // Every counted passenger is priced at the adult fare, e.g. 4 x 15.0 = 60.0.
                // toatal_fare instead sums the per-category amounts.
                total_actual_fare = t_count * adult_fare;
            }

            // All arguments are positional Strings. A value moved by one slot still compiles and
            // is stored under another field.
            sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction, activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count), t_sourceid, t_source, t_destid, t_dest,activityTicketGenerationT1Binding.tvFullFare.getText().toString(), activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),String.valueOf(f_count), String.valueOf(m_adult_fare), String.valueOf(h_count), String.valueOf(m_child_farre), String.valueOf(ladies_count), String.valueOf(m_ladies_fare), String.valueOf(reporter_count), "0", String.valueOf(s_count), "0", String.valueOf(l_count), String.valueOf(m_lugg_fare),String.valueOf(handicap_count),"0", "", "0", "", description2, String.valueOf(total_actual_fare), String.valueOf(toatal_fare), "0", "", "0", "1",my_TUniqueId);

            // The payment row is already updated at this point. A false return only logs the error
            // and shows a toast, with no rollback of that row.
            boolean success = print_details_payment("MQR");

            Log.e("Payment_ticket", "boolean: " +  success);
            if (success) {
                // No card details are passed for this receipt.
                printPaymentTicketXMLBitmap(paymentResponse,"",upiPayerDetails);
            }else {
                etmDatabase.addErrorLog(way_bill_no,"Payment_ticket","Ticket insert failed, printing skipped.",0);
                Log.e("Payment_ticket", "Ticket insert failed, printing skipped");
                Toast.makeText(TicketGenerationActivityT1.this, "ERROR: Printing cancelled.\n Please try again!.", Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Payment", "Error parsing payment response: " + e.getMessage());
        }
    }

}
