/*
 * Runs the conductor's end-of-duty screen. It reads the waybill, tray and employee codes from the
 * session, then routes taps to money submission, tray tickets, reports, a tray refresh or duty
 * closing. Closing needs the cash-submitted flag and a confirmation; SyncDatatoServer then reads
 * unsynced trip, eTicket and payment rows from ETMDatabase. When all three sets are empty it calls
 * the final sync endpoint, which on success clears the trip login and opens the report screen.
 * Otherwise it starts one upload request per row, and each upload that succeeds marks its row
 * synced; a later close press reaches final sync.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDutyClosingBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onCreate registers this instance on five views, and onClick
 * tells them apart by view id.
 */
public class DutyClosingActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Apart from device_id and duty, these are scratch fields that the tray-ticket loop in
     * _GetTrayTicket overwrites on every row, so after a refresh they hold the last row's values.
     * device_id is set once in initComponents and sent by _FinalSyncV2; duty holds the session's
     * duty_no and is read only while the trip is not closed.
     */
    private String device_id, order_by, way_tic_issue_id, way_tic_issue_detail, tic_type, duty;
    /**
     * Confirmation dialog built once in initComponents and reused on every close press, so each
     * press re-applies its texts and listeners to the same instance.
     */
    private SweetAlertDialog finalsync_dg;
    /**
     * way_bill_no, tray and emp_code come from the session's waybill map in initComponents, and
     * they key the database writes and requests made further down this class.
     */
    private String way_bill_no, way_detail_id, tkt_no, tic_den_no;
    private String tkt_denom, denom_id, tray, emp_code;
    private String tkt_end_no, tkt_start_no, tkt_end_sr, tic_den_des;
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;
    private ActivityDutyClosingBinding activityDutyClosingBinding;
    /**
     * Submission flags are copied from the session once, when the activity is created; of the two,
     * only money_sumit is checked, and it gates the close action.
     */
    private boolean money_sumit, tray_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty_closing);
        // The binding call sets the same layout again and returns the binding through which every
        // later view lookup goes, so initComponents, which writes tvConductorCode, must run after
        // this line.
        activityDutyClosingBinding = DataBindingUtil.setContentView(this, R.layout.activity_duty_closing);

        initComponents();

        System.out.println("MR750: Calling from Duty Closing Activity");
        // Each of the five actions is registered on this activity; onClick dispatches on their
        // ids.
        activityDutyClosingBinding.moneyCountView.setOnClickListener(this);
        activityDutyClosingBinding.trayTicketView.setOnClickListener(this);
        activityDutyClosingBinding.collectionReportView.setOnClickListener(this);
        activityDutyClosingBinding.closeDutyView.setOnClickListener(this);
        activityDutyClosingBinding.refreshTrayTicketView.setOnClickListener(this);
    }

    private void initComponents() {
        // Both helpers are created before anything else reads them, because onClick and every
        // network callback below use these two fields.
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        sessionManager.checkTripClosed();
        // While the session reports the trip open and a duty number exists, both branches start
        // TicketGenerationActivityT1 whatever duty_no holds. This method does not return there; it
        // carries on and finishes setting up this screen underneath.
        if (!sessionManager.isTripClosed()) {
            duty = sessionManager.getWayBillData().get("duty_no");
            if (duty != null) {
                if (duty.equalsIgnoreCase("sb")) {
                    Intent conductor_login = new Intent(this, TicketGenerationActivityT1.class);
                    startActivity(conductor_login);
                } else {
                    Intent conductor_login = new Intent(this, TicketGenerationActivityT1.class);
                    startActivity(conductor_login);
                }
            }
        }
        money_sumit = sessionManager.isCashSubmitted();
        tray_submit = sessionManager.isTraySubmitted();

        // A warning-type dialog; its title, texts and listeners are only set when close is
        // pressed.
        finalsync_dg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        HashMap<String, String> getDetail = sessionManager.getWayBillData();
        way_bill_no = getDetail.get("way_bill_code");
        tray = getDetail.get("tray_code");
        emp_code = getDetail.get("emp_code");
        // The Config device id is kept separate from the session machine code, and _FinalSyncV2
        // sends both, as deviceid and deviceno.
        device_id = Config.getDeviceId1(this);
        // A missing emp_code key concatenates as the text null after the prefix.
        activityDutyClosingBinding.tvConductorCode.setText("Conductor :-" + getDetail.get("emp_code"));
    }

    @Override
    public void onClick(View view) {
        // The first three cases only open another activity and pass no extras; the last two stay
        // on this screen.
        switch (view.getId()) {
            case R.id.money_count_view:
                Intent money = new Intent(this, MoneySubmissionActivity.class);
                startActivity(money);
                break;
            case R.id.tray_ticket_view:
                Intent tray_ticket = new Intent(this, TrayTicketsActivity.class);
                startActivity(tray_ticket);
                break;
            case R.id.collection_report_view:
                Intent view_report = new Intent(this, AllReport.class);
                startActivity(view_report);
                break;
            case R.id.close_duty_view:
                // Closing proceeds only when money_sumit was true at creation; otherwise the
                // Duty_Close_error string is toasted and nothing is sent.
                if (money_sumit) {
                    finalsync_dg.setTitleText("Close Duty");
                    finalsync_dg.show();
                    finalsync_dg.setCancelable(false);
                    // The dialog cannot be cancelled from outside; the cancel listener only
                    // dismisses it, so no sync runs on that path.
                    finalsync_dg.setContentText("Are you sure you want to close ?").setCancelText("No").setConfirmText("Yes")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    finalsync_dg.dismiss();
                                }
                            });
                    // Confirming dismisses the dialog first, then SyncDatatoServer chooses between
                    // uploading pending rows and the final sync.
                    finalsync_dg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            finalsync_dg.dismiss();
                            SyncDatatoServer();
                        }
                    });
                } else {
                    Toast.makeText(this, getResources().getString(R.string.Duty_Close_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.refresh_tray_ticket_view:
                // Refetches the tray's tickets from the server and rebuilds the local tray and
                // currency tables.
                _GetTrayTicket();
                break;
        }
    }

    /**
     * Fetches every ticket for the session's tray code with a GET and, on status 0, replaces the
     * local tray and money tables with the result. Status 1 carries a message in result that is
     * toasted; any other status is ignored, and network errors only go to FileLog.
     */
    public void _GetTrayTicket() {
        String url = "http://api.transit.example/GetAllTicketsByTrayCode?searchText=" + tray;
        new VolleyClass(this)
                .volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        // A null reply is ignored without any message to the user.
                        if (response != null) {
                            FileLog.d("Tray_Ticket_API_response", response.toString());
                            Log.d("Tray_ticket", response.toString());
                            try {
                                int status = response.getInt("status");
                                if (status == 0) {
                                    JSONArray result_array = response.getJSONArray("result");
                                    // Both tables are emptied before any row is inserted, so each
                                    // refresh starts from nothing. A status of 0 with an empty
                                    // result array leaves the tray table empty but still seeds the
                                    // currency rows below.
                                    etmDatabase.DeleteTray();
                                    etmDatabase.DeleteMoney();
                                    for (int i = 0; i < result_array.length(); i++) {
                                        JSONObject result_obj = result_array.getJSONObject(i);
                                        // tic_amt is read as an int and turned into text by
                                        // concatenation, so 50 becomes "50".
                                        tkt_denom = "" + result_obj.getInt("tic_amt");
                                        tkt_no = result_obj.getString("tic_pk");
                                        way_detail_id = result_obj.getString("way_detail_id");
                                        // Start and end numbers are both taken from tic_last_no,
                                        // so every inserted row starts with equal start and end
                                        // values.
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
                                        // Only rows with a non-zero tic_pk and a way_detail_id of
                                        // exactly "0" are stored. For example, tic_pk "15" with
                                        // way_detail_id "0" is added, while "15" with "7", or "0"
                                        // with "0", is skipped. These are exact string matches, so
                                        // "00" does not count as zero.
                                        if (!tkt_no.equals("0") && way_detail_id.equals("0")) {
                                            etmDatabase.addTrayTicket(tkt_no, tkt_start_no, tkt_end_no, tkt_end_sr, "0", "0",
                                                    tkt_denom, denom_id, way_detail_id, way_bill_no, tray, emp_code, "", "0", tic_den_des, tic_type, way_tic_issue_id, way_tic_issue_detail, false);
                                        }
                                    }
                                    // Seeds one currency row per listed value, nine in all, for
                                    // this waybill, with both trailing arguments 0.
                                    String[] denom = {"2000", "500", "200", "100", "50", "20", "10", "5", "1"};
                                    for (int j = 0; j < denom.length; j++) {
                                        etmDatabase.addCurrencyData(denom[j], way_bill_no, 0, 0);
                                    }
                                } else if (status == 1) {
                                    // On status 1, result is read as a string rather than an array
                                    // and shown as the message.
                                    String result = response.getString("result");
                                    Toast.makeText(DutyClosingActivity.this, result, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(DutyClosingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(String message, String title) {
                        FileLog.d("Tray_Ticket_API_err_response", title + " " + message);
                    }
                });
    }

    /**
     * Asks the server to finalise the waybill, passing the waybill, the Config device id and the
     * session machine code. Status 0 is success. Every other status, a parse failure or a network
     * error is written through addErrorLog and toasted, and the session is left untouched, so
     * close can be pressed again.
     */
    private void _FinalSyncV2() {
        String device = String.valueOf(sessionManager.getMachineCode());
        FileLog.d("Duty_Closing_Activity", "Final_Sync_API_Called");
        String url = "http://api.transit.example/FinalSyncV2?waybill=" + way_bill_no + "&deviceid=" + device_id + "&deviceno=" + device;
        Log.e("device_no", device);
        new VolleyClass(this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.d("final_syn", response.toString() + " " + device_id);
                            FileLog.d("Final_Sync_API_response", response.toString());
                            FileLog.d("TicketActivityfinalsync_api_response", response.toString());
                            try {
                                int status = response.getInt("status");
                                String res = response.getString("message");
                                if (status == 0) {
                                    // On success the trip login is cleared and the login flag
                                    // reset, then each of the three log tables gets a Final Sync
                                    // entry. Only after that does the report screen open; this
                                    // activity is not finished and stays on the back stack.
                                    sessionManager.createTripLoginStatus(false);
                                    sessionManager.resetLoginFlag();
                                    etmDatabase.addErrorLog(way_bill_no, "Final Sync", res + " " + status, 0);
                                    etmDatabase.addETicketErrorLog(way_bill_no, "Final Sync","eTicket uploaded" , 0);
                                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, "", "Final Sync", "NFC uploaded", 0);
                                    // createMoneySubmit is called only on this success path, after
                                    // the logs are written.
                                    sessionManager.createMoneySubmit();
                                    Intent report = new Intent(DutyClosingActivity.this, AllReportActivity.class);
                                    startActivity(report);
                                } else if (status == 1) {
                                    etmDatabase.addErrorLog(way_bill_no, "Final Sync", res + " " + status, 0);
                                    Toast.makeText(DutyClosingActivity.this, res, Toast.LENGTH_LONG).show();
                                } else if (status == 2) {
                                    etmDatabase.addErrorLog(way_bill_no, "Final Sync", res + " " + status, 0);
                                    Toast.makeText(DutyClosingActivity.this, res, Toast.LENGTH_LONG).show();
                                } else {
                                    etmDatabase.addErrorLog(way_bill_no, "Final Sync", res + " " + status, 0);
                                    Toast.makeText(DutyClosingActivity.this, res, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without an int status or a string message lands here and
                                // is logged with an Error prefix.
                                etmDatabase.addErrorLog(way_bill_no, "Final Sync", "Error " + e.getMessage(), 0);
                                Toast.makeText(DutyClosingActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onError(String message, String title) {
                        Log.d("final_syn", title + " " + message);
                        FileLog.d("Final_Sync_API_err_response", title + " " + message);
                        // Network failures are kept in the database error log as well as FileLog,
                        // so they can be seen after the screen is gone.
                        etmDatabase.addErrorLog(way_bill_no, "Final Sync", "Final_Sync_API_err_response: " + title + " " + message, 0);
                        Toast.makeText(DutyClosingActivity.this, title + " " + message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Snapshots this waybill's unsynced rows from three queries. It then either runs the final
     * sync, when all three are empty, or sends every pending row through its own upload request.
     * The toast shows the three counts separated by spaces, for example "2 0 1" for two trips, no
     * eTickets and one payment row. Requests are queued asynchronously, so this method returns
     * before any reply arrives, and rows are marked synced only as their replies come in.
     */
    public void SyncDatatoServer() {
        // This device_id is a local that shadows the field, so each trip row sends its own stored
        // trip_device_id rather than the Config value.
        String sr_no, waybill, duty_no, start_loc, end_loc, tripno, route_no, start_time, end_time, device_id, direction, start_tkt_id, end_tkt_id, start_tkt_time, end_tkt_time;
        int p_count, cash;
        // Each query is given the session's way_bill_no.
        Cursor sync_curs = etmDatabase.getTripUnsyncedLog(way_bill_no);
        Cursor eTicketSyncCursor = etmDatabase.getUnsyncedETicketData(way_bill_no);
        Cursor nfcSyncCursor = etmDatabase.getUnsyncedPaymentTicketData(way_bill_no);
        Toast.makeText(this, sync_curs.getCount() + " "
                + eTicketSyncCursor.getCount() + " "
                + nfcSyncCursor.getCount(), Toast.LENGTH_SHORT).show();
        // Final sync runs only when all three counts are zero. If any query has rows, this call
        // only queues uploads and does not check again after they finish.
        if (sync_curs.getCount() == 0 && eTicketSyncCursor.getCount() == 0 && nfcSyncCursor.getCount() == 0) {
            _FinalSyncV2();
        } else {
            if (sync_curs.moveToFirst()) {
                do {
                    sr_no = sync_curs.getString(sync_curs.getColumnIndex("TRIP_DETAIL_ID"));
                    waybill = sync_curs.getString(sync_curs.getColumnIndex("waybill_no"));
                    duty_no = sync_curs.getString(sync_curs.getColumnIndex("TRIP_DUTY_NO"));
                    start_loc = sync_curs.getString(sync_curs.getColumnIndex("trip_start_location"));
                    end_loc = sync_curs.getString(sync_curs.getColumnIndex("trip_end_location"));
                    tripno = sync_curs.getString(sync_curs.getColumnIndex("trip_detail_no"));
                    route_no = sync_curs.getString(sync_curs.getColumnIndex("trip_detail_route_no"));
                    start_time = sync_curs.getString(sync_curs.getColumnIndex("trip_start_time"));
                    end_time = sync_curs.getString(sync_curs.getColumnIndex("trip_end_time"));
                    device_id = sync_curs.getString(sync_curs.getColumnIndex("trip_device_id"));
                    direction = sync_curs.getString(sync_curs.getColumnIndex("trip_detail_direction"));
                    start_tkt_id = sync_curs.getString(sync_curs.getColumnIndex("trip_start_ticket_id"));
                    end_tkt_id = sync_curs.getString(sync_curs.getColumnIndex("trip_end_ticket_id"));
                    start_tkt_time = sync_curs.getString(sync_curs.getColumnIndex("trip_start_ticket_time"));
                    end_tkt_time = sync_curs.getString(sync_curs.getColumnIndex("trip_end_ticket_time"));
                    // p_count takes trip_money and cash takes trip_passenger_count. The call
                    // passes each into the parameter of the same name, and _UploadTripLog writes
                    // p_count to TotalCash, so the stored money ends up as TotalCash and the
                    // passenger count as TotalPassengers.
                    p_count = sync_curs.getInt(sync_curs.getColumnIndex("trip_money"));
                    cash = sync_curs.getInt(sync_curs.getColumnIndex("trip_passenger_count"));
                    _UploadTripLog(sr_no, waybill, duty_no, start_loc, end_loc, tripno, route_no, start_time, end_time, cash, p_count,
                            device_id, direction, start_tkt_id, end_tkt_id, start_tkt_time, end_tkt_time);
                } while (sync_curs.moveToNext());
            }
            if (eTicketSyncCursor.moveToFirst()) {
                do {
                    // The row's id becomes sr_no, which the eTicket reply handler uses to mark
                    // that exact row synced.
                    sr_no = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("id"));
                    waybill = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("waybill_no"));
                    String ticketNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("ticket_no"));
                    String passDirection = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("pass_direction"));
                    String conductorNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("conductor_no"));
                    String routeNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("route_no"));
                    String totalFare = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("total_fare"));
                    String ticketCount = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("ticket_count"));
                    String adultTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("adult_count"));
                    String childTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("child_count"));
                    String seniorTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("senior_count"));
                    String ladiesTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("ladies_count"));
                    String luggageTkt = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("luggage_count"));
                    String transDetail = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trans_details"));
                    String dateTime = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("date_time"));
                    String vehNo = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("veh_no"));
                    String date = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("date"));
                    String tripCount = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trip_count"));
                    String tripDirection = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trip_direction"));
                    String tripName = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("trip_name"));
                    String isRouteChanged = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("is_route_changed"));
                    String verifiedFlag = eTicketSyncCursor.getString(eTicketSyncCursor.getColumnIndex("verified_flag"));
                    // All arguments are Strings passed by position, so a reordering here would
                    // compile and silently move values into the wrong JSON keys.
                    _UploadETicketingLog(sr_no, waybill, ticketNo, passDirection, conductorNo, routeNo, totalFare, ticketCount,
                                    adultTkt, childTkt, seniorTkt, ladiesTkt, luggageTkt, transDetail, dateTime, vehNo, date,
                                    tripCount, tripDirection, tripName, isRouteChanged, verifiedFlag
                            );
                } while (eTicketSyncCursor.moveToNext());
            }
            if (nfcSyncCursor.moveToFirst()) {
                do {
                    // Payment rows are marked by reference_id in the upload's reply handler, not
                    // by this id.
                    String id = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("id"));
                    String reference_id = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("reference_id"));
                    String waybill_no = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("waybill"));
                    String tkt_no = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("tkt_no"));
                    String tkt_amount = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("tkt_amount"));
                    String pay_mode = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("pay_mode"));
                    String serial_no = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("device_serialno"));
                    String terminal_id = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("terminal_id"));

                    String date = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("date"));
                    String txn_id = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("txn_id"));
                    String txn_amount = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("txn_amount"));
                    String txn_rrNumber = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("txn_rrNumber"));
                    String txn_time = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("txn_time"));
                    String upi = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("upi"));
                    String card_no = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("card"));
                    String print_details = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("print_details"));

                    String txn_type_description = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("txn_type_description"));
                    String status = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("status"));
                    String comment = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("comment"));
                    String error = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("error"));
                    String response_full = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("response_full"));
                    String response_time = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("response_time"));
                    String request_full = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("request_full"));
                    String request_time = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("request_time"));

                    String request_flg = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("request_flag"));
                    String order_flag = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("order_flag"));
                    String transaction_flag = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("transaction_flag"));
                    String mdr = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("mdr"));

                    String service_fee = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("service_fee"));
                    String charges = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("charges"));
                    String print_status = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("print_status"));
                    String print_error = nfcSyncCursor.getString(nfcSyncCursor.getColumnIndex("print_error"));
                    // The 31 arguments follow the parameter order of _UploadPaymentTicketLog
                    // exactly. Because every one is a String, a swapped pair would still compile.
                    _UploadPaymentTicketLog(reference_id, waybill_no, tkt_no, tkt_amount, pay_mode, date, serial_no, terminal_id,
                            txn_id, txn_amount, txn_rrNumber, txn_time, upi, card_no, txn_type_description, status,
                            comment, error, print_details, response_full, response_time, request_full, request_time,
                            request_flg, order_flag, transaction_flag, mdr, service_fee, charges, print_status, print_error);
                } while (nfcSyncCursor.moveToNext());
            }
        }
        // Cursors are closed only after every row has been copied into strings, so the queued
        // requests hold their own values. The isClosed checks skip a cursor that is already
        // closed.
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
        if (!eTicketSyncCursor.isClosed()) {
            eTicketSyncCursor.close();
        }
        if (!nfcSyncCursor.isClosed()) {
            nfcSyncCursor.close();
        }
    }

    /**
     * Posts one trip row as a JSON body and marks it synced by sr_no only when the reply's status
     * is 0. Any other status, an unparsable reply or a network error leaves the row pending for
     * the next close press. Each call opens its own progress dialog, which stays up until this
     * request's reply or error.
     */
    public void _UploadTripLog(final String sr_no, final String waybill, final String duty_no, final String start_loc,
                               final String end_loc, final String trip_no, final String rout_no,
                               final String start_time, final String end_time, int cash, int p_count, String device_id,
                               final String direction, String start_tkt_id, String end_tkt_id, String start_tkt_time, String end_tkt_time) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DutyClosingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("Uploading  Trip Log");
        sweetAlertDialog.setContentText("Please wait...").show();

        // A failed put only prints the trace, so the request still goes out with whatever keys
        // were already set.
        JSONObject params = new JSONObject();
        try {
            params.put("SrNo", sr_no);
            params.put("WayBillNo", waybill);
            params.put("DutyNumber", duty_no);
            params.put("StartLocation", start_loc);
            params.put("EndLocation", end_loc);
            params.put("TripNumber", trip_no);
            params.put("RouteNumber", rout_no);
            params.put("RouteDirection", direction);
            params.put("TripStartTime", start_time);
            params.put("TripEndTime", end_time);
            // TotalCash carries the p_count parameter and TotalPassengers the cash parameter; with
            // SyncDatatoServer's arguments, that maps trip_money to TotalCash.
            params.put("TotalCash", p_count);
            params.put("TotalPassengers", cash);
            params.put("DeviceId", device_id);
            params.put("StartTicketID", start_tkt_id);
            params.put("EndTicketID", end_tkt_id);
            params.put("StartTicketTime", start_tkt_time);
            params.put("EndTicketTime", end_tkt_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // JsonObjectRequest sends params as the body and expects a JSON object back. Volley
        // delivers the listeners on the main thread, so they can dismiss the dialog and touch the
        // database helper directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.transit.example/PostTRipChangeTime", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed before the reply is checked, so it closes even
                        // when the reply is null or unparsable.
                        sweetAlertDialog.dismiss();
                        if (response != null) {
                            Log.d("trp_response", response.toString());
                            Log.d("trp_obj_response", params.toString());
                            try {
                                int status = response.getInt("status");

                                if (status == 0) {
                                    // Sets this trip row's sync status to 1 and then records a
                                    // Trip uploaded entry under the session waybill.
                                    etmDatabase.updateTripSyncStatus(sr_no, 1);
                                    etmDatabase.addErrorLog(way_bill_no, "Final Sync", "Trip uploaded", 0);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only closes the dialog and logs; nothing is written to the database, so
                // the row is sent again on a later close.
                sweetAlertDialog.dismiss();
                Log.d("ticket_res", error.toString());
            }
        })
        {
            // Every upload in this class sends the appId header; this override replaces Volley's
            // default empty header map.
            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("appId", "YOUR_APP_ID");
                return headers;
            }
        };

        // Volley reads these as the initial timeout in milliseconds, the maximum retries and the
        // backoff multiplier: a 0 timeout, one retry, and no growth between tries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1f
        ));
        // Goes through the shared VolleySingleton queue, so uploads started by one close press run
        // concurrently and may finish in any order.
        VolleySingleton.getInstance(DutyClosingActivity.this).addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Posts one eTicket row as JSON and reads the plain-text reply as a boolean. A body of true in
     * any letter case marks the row synced by sr_no. Any other body, including false, an empty
     * body or a JSON-quoted "true", leaves the row pending for a later close press.
     */
    public void _UploadETicketingLog(final String sr_no,
                                     final String waybill_no,
                                     final String ticket_no,
                                     final String pass_direction,
                                     final String conductor_no,
                                     final String route_no,
                                     final String fare,
                                     final String ticket_count,
                                     final String adult_count,
                                     final String child_count,
                                     final String senior_count,
                                     final String ladies_count,
                                     final String luggage_count,
                                     final String trans_details,
                                     final String date_time,
                                     final String veh_no,
                                     final String date,
                                     final String trip_count,
                                     final String trip_direc,
                                     final String trip_name,
                                     final String is_routechange,
                                     final String verified_flag
    ) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DutyClosingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("Uploading eTicketing Log");
        sweetAlertDialog.setContentText("Please wait...").show();

        JSONObject params = new JSONObject();
        try {
            params.put("SrNo", sr_no);
            params.put("WayBillNo", waybill_no);
            params.put("TicketNo", ticket_no);
            params.put("PassDirection", pass_direction);
            params.put("ConductorNo", conductor_no);
            params.put("RouteNo", route_no);
            params.put("Fare", fare);
            params.put("TicketCount", ticket_count);
            params.put("AdultCount", adult_count);
            params.put("ChildCount", child_count);
            params.put("SeniorCount", senior_count);
            params.put("LadiesCount", ladies_count);
            params.put("LuggageCount", luggage_count);
            params.put("TransDetails", trans_details);
            params.put("DateTime", date_time);
            params.put("VehNo", veh_no);
            params.put("Date", date);
            params.put("TripCount", trip_count);
            params.put("TripDirection", trip_direc);
            params.put("TripName", trip_name);
            params.put("IsRouteChanged", is_routechange);
            params.put("VerifiedFlag", verified_flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("eTicket_request_params", params.toString());
        // A StringRequest is used so that the reply can be read as raw text; the getBody override
        // below supplies the JSON body in place of StringRequest's form parameters.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:7081/conductor/UploadTicket", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sweetAlertDialog.dismiss();
                Log.d("eTicket_response", response);
                boolean isSuccess = Boolean.parseBoolean(response);
                if (isSuccess) {
                    etmDatabase.updateETicketSyncStatus(sr_no, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sweetAlertDialog.dismiss();
                Log.d("eTicket_error", error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Serialises params at send time as UTF-8 bytes, so any change to params before
                // dispatch would still be sent.
                return params.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> headers = new HashMap<>();
                // The Content-Type header repeats the value from getBodyContentType.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("appId", "YOUR_APP_ID");
                Log.d("eTicket_request_headers", headers.toString());
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1f
        ));
        VolleySingleton.getInstance(DutyClosingActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts an 18-field payment row to the NFC insert endpoint and marks it by reference_id. Both
     * status branches set sync status 1, so a non-zero status also takes the row out of the
     * pending set; only an unparsable reply or a network error leaves it pending.
     */
    public void _UploadNFCTicketLog(final String reference_id, String waybill_no,
                                    final String ticket_no, String tkt_amount, String pay_mode, String date, String card_no,
                                    String status, String error, String response_full, String response_time, String request_full,
                                    String request_time, String request_flg, String order_flag, String transaction_flag, String mdr, String print_status) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DutyClosingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("Uploading NFC Ticket Log");
        sweetAlertDialog.setContentText("Please wait...").show();

        JSONObject params = new JSONObject();
        try {
            params.put("reference_id", reference_id);
            params.put("waybill", waybill_no);
            params.put("tkt_no", ticket_no);
            params.put("tkt_amount", tkt_amount);
            params.put("pay_mode", pay_mode);
            params.put("date", date);
            params.put("card", card_no);
            params.put("status", status);
            params.put("error", error);
            params.put("response_full", response_full);
            params.put("response_time", response_time);
            params.put("request_full", request_full);
            params.put("request_time", request_time);
            params.put("request_flag", request_flg);
            params.put("order_flag", order_flag);
            params.put("transaction_flag", transaction_flag);
            params.put("mdr", mdr);
            params.put("print_status", print_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("nfc_request_params", params.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.transit.example/InsertPaymentMasterNFC", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sweetAlertDialog.dismiss();
                Log.d("nfc_response", response);
                try {
                    // The reply must be a JSON object with an int status and a string result. If
                    // either is missing, the catch only logs it and the row's sync status is not
                    // changed.
                    JSONObject jsonResponse = new JSONObject(response);
                    int status = jsonResponse.getInt("status");
                    String resultMessage = jsonResponse.getString("result");
                    if (status == 0) {
                        Log.d("nfc_sync_updated", "Sync Done: " + response);
                        etmDatabase.updateNFCSyncStatus(reference_id, 1);

                    } else {
                        // The non-zero branch writes the same status 1 as the success branch and
                        // differs only in what it logs.
                        etmDatabase.updateNFCSyncStatus(reference_id, 1);

                        Log.d("nfc_sync_skipped", "Sync skipped: " + resultMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("nfc_json_error", "Invalid JSON response: " + response);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sweetAlertDialog.dismiss();
                // A network error only closes the dialog and logs; the row keeps its current sync
                // status.
                Log.d("nfc_error", error.toString());
            }
        }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return params.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("appId", "YOUR_APP_ID");
                Log.d("nfc_request_headers", headers.toString());
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1f
        ));
        VolleySingleton.getInstance(DutyClosingActivity.this).addToRequestQueue(stringRequest);
    }


    /**
     * Sends the full 31-field payment record read from the payment cursor to the V2 insert
     * endpoint. JSON keys match the cursor column names except card and request_flag, which take
     * card_no and request_flg. Reply handling matches _UploadNFCTicketLog: any parsed status marks
     * the row by reference_id, and only a parse failure or a network error leaves it pending.
     */
    public void _UploadPaymentTicketLog(final String reference_id, String waybill_no,
                                        final String ticket_no, String tkt_amount, String pay_mode, String date, String serial_no, String terminal_id,
                                        String txn_id, String txn_amount, String txn_rrNumber, String txn_time, String upi,
                                        String card_no, String txn_type_description, String status, String comment, String error, String print_details, String response_full, String response_time, String request_full,
                                        String request_time, String request_flg, String order_flag, String transaction_flag, String mdr,
                                        String service_fee, String charges, String print_status, String print_error) {

        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DutyClosingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("Uploading NFC Ticket Log");
        sweetAlertDialog.setContentText("Please wait...").show();

        JSONObject params = new JSONObject();
        try {
            params.put("reference_id", reference_id);
            params.put("waybill", waybill_no);
            params.put("tkt_no", ticket_no);
            params.put("tkt_amount", tkt_amount);

            params.put("pay_mode", pay_mode);
            params.put("date", date);
            params.put("card", card_no);
            params.put("serial_no", serial_no);
            params.put("terminal_id", terminal_id);
            params.put("txn_id", txn_id);
            params.put("txn_amount", txn_amount);
            params.put("txn_rrNumber", txn_rrNumber);
            params.put("txn_time", txn_time);
            params.put("upi", upi);
            params.put("txn_type_description", txn_type_description);
            params.put("comment", comment);

            params.put("print_details", print_details);

            params.put("status", status);
            params.put("error", error);
            params.put("response_full", response_full);
            params.put("response_time", response_time);
            params.put("request_full", request_full);
            params.put("request_time", request_time);
            params.put("request_flag", request_flg);
            params.put("order_flag", order_flag);
            params.put("transaction_flag", transaction_flag);
            params.put("mdr", mdr);

            params.put("service_fee", service_fee);
            params.put("charges", charges);
            params.put("print_status", print_status);
            params.put("print_error", print_error);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only reference_id is logged here, not the whole body.
        Log.d("nfc_request_params", "reference_id: " + reference_id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.transit.example/InsertPaymentMasterNFCV2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                sweetAlertDialog.dismiss();
                Log.d("nfc_response", response);
                try {
                    // A reply missing status or result falls to the catch, and updateNFCSyncStatus
                    // is not called for this row.
                    JSONObject jsonResponse = new JSONObject(response);
                    int status = jsonResponse.getInt("status");
                    String resultMessage = jsonResponse.getString("result");
                    if (status == 0) {
                        Log.d("nfc_sync_updated", "Sync Done: " + response);
                        etmDatabase.updateNFCSyncStatus(reference_id, 1);

                    } else {
                        // As in _UploadNFCTicketLog, a non-zero status also sets sync status 1;
                        // only the log line differs from the success branch.
                        etmDatabase.updateNFCSyncStatus(reference_id, 1);

                        Log.d("nfc_sync_skipped", "Sync skipped: " + resultMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("nfc_json_error", "Invalid JSON response: " + response);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors leave the payment row's sync status as it was, so it is picked up on a
                // later close press.
                sweetAlertDialog.dismiss();
                Log.d("nfc_error", error.toString());
            }
        }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return params.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders()
            {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("appId", "YOUR_APP_ID");
                Log.d("nfc_request_headers", headers.toString());
                return headers;
            }
        };
        // Same retry settings as the other uploads: a 0 timeout, one retry, multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1f
        ));
        VolleySingleton.getInstance(DutyClosingActivity.this).addToRequestQueue(stringRequest);
    }
}
