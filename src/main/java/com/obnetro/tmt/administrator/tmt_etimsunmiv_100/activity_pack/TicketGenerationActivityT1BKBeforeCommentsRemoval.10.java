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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {
    private ETMDatabase etmDatabase;
    private int trip_index = 0;
    private SessionManager sessionmanager;
    private String denom_id, tkt_denom, tkt_no, way_detail_id, tkt_start_no, tkt_end_sr, tkt_end_no;
    private String tic_type, order_by, way_tic_issue_detail, way_tic_issue_id, tic_den_des;
    private double m_adult_fare, m_child_farre, m_lugg_fare, m_ladies_fare, m_senior_fare;
    private String conductor_code, emp_code, way_bill_no, route_no, route_direction, device_id, bus_type, depot_name, duty_no, vehicle_no, tic_den_no, tray;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    public void _GetTrayTicket() {
        String url = "http://api.ticketing.example/GetAllTicketsByTrayCode?searchText=" + tray;
        new VolleyClass(TicketGenerationActivityT1BKBeforeCommentsRemoval.this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    FileLog.d("Tray_Ticket_API_response", response.toString());
                    int status_code;
                    Log.d("Tray_ticket", response.toString());
                    try {
                        status_code = response.getInt("status");
                        if (status_code == 0) {
                            JSONArray result_array = response.getJSONArray("result");
                            for (int i = 0; i < result_array.length(); i++) {
                                JSONObject result_obj = result_array.getJSONObject(i);
                                tkt_denom = result_obj.getInt("tic_amt") + "";
                                tkt_no = result_obj.getString("tic_pk");
                                way_detail_id = result_obj.getString("way_detail_id");
                                tkt_start_no = result_obj.getString("tic_last_no");
                                denom_id = result_obj.getString("tic_den_no");
                                tkt_end_sr = result_obj.getString("end_sr_no");
                                tkt_end_no = result_obj.getString("tic_last_no");
                                tic_den_no = result_obj.getString("tic_den_no");
                                tic_den_des = result_obj.getString("tic_den_des");
                                way_tic_issue_id = result_obj.getString("way_tic_issue_id");
                                way_tic_issue_detail = result_obj.getString("way_tic_issue_detail");
                                order_by = result_obj.getString("order_by");
                                tic_type = result_obj.getString("tic_type");
                                if (!tkt_no.equals("0") && !way_detail_id.equals("0")) {
                                    etmDatabase.addTrayTicket
                                            (tkt_no, tkt_start_no, tkt_end_no, tkt_end_sr,
                                                    "0", "0", tkt_denom,
                                                    denom_id, way_detail_id, way_bill_no,
                                                    tray, emp_code, "",
                                                    "0", tic_den_des, tic_type, way_tic_issue_id,
                                                    way_tic_issue_detail,
                                                    false);
                                }

                            }
                            // Seed a zero-count entry for each currency denomination
                            String[] denom = {"2000", "500", "200", "100", "50", "20", "10", "5", "1"};
                            for (int j = 0; j < denom.length; j++) {
                                etmDatabase.addCurrencyData(denom[j], way_bill_no, 0, 0);
                            }
                        } else if (status_code == 1) {
                            String result = response.getString("result");
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, result, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                FileLog.d("Tray_Ticket_API_err_response", title + " " + message);
            }
        });
    }

    public void getETMTickets() {
        String url = "http://api.ticketing.example//api/EtmTickets/" + way_bill_no;
        new VolleyClass(TicketGenerationActivityT1BKBeforeCommentsRemoval.this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                    JSONArray jsonArray = response.getJSONArray("message");
                    int status_code = response.getInt("status");
                    if (status_code == 0) {
                        // Server holds fewer tickets than the device: mark them unsynced and upload again
                        if (jsonArray.length() < ticket_cur.getCount()) {
                            etmDatabase.ReupdateSyncStatus(way_bill_no, 0);
                            Toast.makeText
                                    (TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getResources().
                                            getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                            SyncDatatoServer();
                        } else {

                            String[] route_name = etmDatabase.
                                    getStageName(route_no, route_direction).split("-");

                            String start_time = etmDatabase.getLastStartTime(way_bill_no, trip_index + "", "0");

                            etmDatabase.addTripDetail(duty_no, trip_index + "",
                                    route_name[0].trim(), route_name[1].trim(), start_time,
                                    Config.getCurrentTime(),
                                    Config.getDeviceId(TicketGenerationActivityT1BKBeforeCommentsRemoval.this),
                                    etmDatabase.TripTotal(way_bill_no, trip_index + ""),
                                    etmDatabase.TripTicketCount(way_bill_no, trip_index + ""),
                                    way_bill_no, route_no, route_direction,
                                    etmDatabase.getFirstTicketNo(way_bill_no, trip_index + ""),
                                    etmDatabase.getLastTicketNo(way_bill_no, trip_index + ""),
                                    etmDatabase.getFirsttTicketTime(way_bill_no, trip_index + ""),
                                    etmDatabase.getLastTicketTime(way_bill_no, trip_index + ""), 0, 1
                            );
                            Intent report = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                                    DutyClosingActivity.class);
                            startActivity(report);
                            sessionmanager.createTripClosed();
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                Log.e("onError", message + "    " + title);
            }
        });
    }

    private void printTicketXMLBitmap22() {
        JSONObject strTktObj = new JSONObject();
        try {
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

            String m_route_no = Config.convertString(activityTicketGenerationT1Binding.tvRouteNoMarathi.getText().toString());
            String l4 = m_route_no + "         " + bus + "         " + duty_no;
            strTktObj.put("l4", l4);

            String l5 = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + "\t ते   ";

            strTktObj.put("l5", l5);

            if ("http://api.ticketing.example/".contains("test")) {

                String nfs = "Not for Sale";
                strTktObj.put("nfs", nfs);
            }

            String l6 = "\t" + activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
            strTktObj.put("l6", l6);
            String denom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1");
            String hdenom_fare = etmDatabase.getDenomFare(activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), "0");
            String sdenom_fare = etmDatabase.getDenomFare("0.0", "3");

            double full_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            double haf_toatal = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            double lugg_total = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            double ladies_total = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString()) * Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_full_qty = Config.convertString(activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString());
            String m_half_qty = Config.convertString(activityTicketGenerationT1Binding.tvHalfQtyMarathi.getText().toString());
            String m_lugg_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            String m_senior_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            String m_ladies_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

            String m_handicap_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String m_reporter_qty = Config.convertString(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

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
                fare.append("महिला हाफ तिकीट: ").append(m_ladies_qty).append(" X ").append("(").append(m_half_fare).append(")").append("=").append(m_ladies_total).append("\n");
            }
            String l7 = fare.toString();
            strTktObj.put("l7", l7);
            String m_g_total = Config.convertString(activityTicketGenerationT1Binding.tvTotalFareMarathi.getText().toString());

            String l8 = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
            strTktObj.put("l8", l8);

            String l9 = device_id + "   " + vehicle_no;
            strTktObj.put("l9", l9);

            String l10 = "अहस्तांतरणीय";
            strTktObj.put("l10", l10);

            String l11 = "*************************";
            strTktObj.put("l11", l11);

            Bitmap styledTicketBitmap = convertLayoutToBitmap22(strTktObj); // This generates a single bitmap with all data
            printBitmap22(styledTicketBitmap); // Pass the generated bitmap to print
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
