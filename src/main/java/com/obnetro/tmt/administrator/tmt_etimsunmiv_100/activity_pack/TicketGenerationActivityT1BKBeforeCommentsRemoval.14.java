package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyResponseListener;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity handling ticket generation, bus dispatch syncing and NFC/MiFare card payment flows.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private Button btnSeniorCiti;
    private BroadcastReceiver broadcastreceiver;
    private ETMDatabase etmDatabase;
    private String way_bill_no;
    private String referenceId = "";
    private String selectedSpinnerBtnValue = "0";
    final Handler handler = new Handler();
    TimerTask mTimerTask;
    Timer t = new Timer();
    private SessionManager sessionmanager;
    private String duty_no;
    private ProgressDialog progressDialog;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;

    // triggers when every Interval
    public void startTiggerTask() {

        // initialize the TimerTask's job
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (!TicketGenerationActivityT1BKBeforeCommentsRemoval.this.isFinishing()) {


                            SyncDispatchDatatoServer();

                        }


                    }
                });
            }
        };

        // schedule the timer, to wake up every 30 seconds
        t.schedule(mTimerTask, 0L, 30000L);

    }

    public void stopTask() {
        if (mTimerTask != null) {
            sessionmanager.createDispatchCheckFlag(true);
            mTimerTask.cancel();

        }
    }

    public void SyncDispatchDatatoServer() {

        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);
        if (sync_curs.getCount() > 0) {
            if (sync_curs.moveToFirst()) {
                do {
                    String waybill = sync_curs.getString(sync_curs.getColumnIndex("waybill_no"));
                    String veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    String duty_no = sync_curs.getString(sync_curs.getColumnIndex("TRIP_DUTY_NO"));
                    String DRIVER_NO = sync_curs.getString(sync_curs.getColumnIndex("driver_no"));
                    String CONDUCTOR_NO = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    String ROUTE_NO = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    String TRIP_START_TIME = sync_curs.getString(sync_curs.getColumnIndex("start_time"));
                    String START_LOC = sync_curs.getString(sync_curs.getColumnIndex("start_loc"));
                    String END_LOC = sync_curs.getString(sync_curs.getColumnIndex("end_loc"));
                    String TRIP_NO = sync_curs.getString(sync_curs.getColumnIndex("trip_count"));
                    String TRIP_DIR = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("bus_dispatch_id"));
                    int SELECTION_MODE = sync_curs.getInt(sync_curs.getColumnIndex("selection_mode"));

                        _DispatchApp(waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, id, TRIP_DIR, SELECTION_MODE);
                } while (sync_curs.moveToNext());
            }
        } else {
            stopTask();
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }


    }

    public void _DispatchApp(String waybill, String vehnumber, String dutyNo, String driverNo, String conductorNo, String routeNo, String directionFrom, String directionTo,
                             String tripStartTime, String tripNo, int table_id, String tripDirection, Integer selectionMode) {
        String base_url = "http://api.transit.example/";
        String serviceMethod = "DispatchBus?";
        String url = base_url + serviceMethod + "waybill=" + waybill + "&vehnumber=" + vehnumber + "&dutyNo=" + dutyNo + "&driverNo=" + driverNo + "&conductorNo=" + conductorNo + "&routeNo=" + routeNo + "&directionFrom=" + directionFrom +
                "&directionTo=" + directionTo + "&tripStartTime=" + tripStartTime + "&tripNo=" + tripNo + "&routeDirection=" + tripDirection + "&tripMode=" + selectionMode;

        String _url1 = url.replaceAll(" ", "%20");
        Log.d("urls", _url1);
        new VolleyClass(this).volleyJsonStringGetData(_url1, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {

                Log.d("dispatch_res", response);

                if (response.equals("true")) {
                    etmDatabase.SyncBusData(table_id, 1);


                } else {
                    etmDatabase.SyncBusData(table_id, 0);
                }
            }

            @Override
            public void onError(String e, String statusCode) {
                FileLog.d("Dispatch_Bus_API_err_response", statusCode+" "+e);
                Log.d("dispatch_res", e);
                etmDatabase.SyncBusData(table_id, 0);

            }
        });
    }



    public int getUnsyncedDispatchData() {
        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);

        int cnt = sync_curs.getCount();
        return cnt;
    }

    private void changeLanguage(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        if (languageCode.equals("ta"))
            Log.e("lang", "marathi");
        else
            Log.e("lang", "english");
    }

    public void setButtons() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue = "0";
        btnSeniorCiti.setEnabled(true);
        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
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

        activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
        activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
        activityTicketGenerationT1Binding.btnCardpay.setEnabled(true);

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);

        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));
        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));
    }

    public void setButtons2() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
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

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView1.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastreceiver != null)
            unregisterReceiver(broadcastreceiver);
    }


    public enum EMVPPROCESSTASTTYPE {
        NO_TASK, STOP_BLUETOOTH, BACK_BUTTON, ONLINE_SUBMIT, SHOW_SIGNATURE;
    }


    private long mBackPressed;
    public boolean mIsIgnoreBackDevicekeyOnCardProcess;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Logs.v("MSWIPE_SDK", "onKeyDown  keyCode " + keyCode, true, true);

            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTING) {

                Toast.makeText(this, "please wait connection in process", 1).show();
                return true;
            }

            // while a card is being processed, back must be pressed twice within 2 seconds
            if (isIgnoreBackDevicekeyOnCardProcess() == true) {
                if (mBackPressed + 2000 > System.currentTimeMillis()) {
                    doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction), Toast.LENGTH_SHORT).show();
                    mBackPressed = System.currentTimeMillis();
                }
            } else {
                doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean isIgnoreBackDevicekeyOnCardProcess() {
        return mIsIgnoreBackDevicekeyOnCardProcess;
    }


    @Override
    public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {
        Log.e("aTxtStatusMsg", aTxtStatusMsg);

        String msgLower = aTxtStatusMsg.toLowerCase();

        if (msgLower.contains("timeout")) {
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
            etmDatabase.addErrorLog(way_bill_no, next_ticket, "NFC Timed Out", 0);
            progressDialog.dismiss();
            setButtons();
            Toast.makeText(this, getString(R.string.nfc_detection_timed_out), Toast.LENGTH_SHORT).show();
        } else if (msgLower.contains("waiting for card")) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.waiting_for_nfc_card2));
            progressDialog.setCancelable(false);
            progressDialog.show();
            Toast.makeText(this, getString(R.string.waiting_for_nfc_card), Toast.LENGTH_SHORT).show();
        }


        if (aTxtStatusMsg.contains("nfc_card_uid")) {
            Pattern pattern = Pattern.compile("nfc_card_uid\\s*:?\\s*(\\w+)");
            Matcher matcher = pattern.matcher(aTxtStatusMsg);

            String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

            if (next_ticket != null && last_ticket != null) {
                Log.e("last_ticket902 ", last_ticket);
                Log.e("next_ticket902 ", next_ticket);
                if (matcher.find()) {
                    String nfcUID = matcher.group(1); // Group 1 contains the UID
                    Log.e("ParsedUID", "UID Detected: " + nfcUID);

                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, " new ", nfcUID, 0);

                    if (nfcUID == null || nfcUID.trim().isEmpty()) {
                        etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found: ", aTxtStatusMsg, 0);
                        Toast.makeText(this, getString(R.string.card_no_not_found), Toast.LENGTH_SHORT).show();
                        setButtons();
                    } else {
                        Hashtable<String, Object> configuration = new Hashtable<String, Object>();

                        configuration.put("nfcCardRemovalTimeout", "5");
                        stopNfcDetection(configuration);
                        progressDialog.dismiss();
                        checkMiFareCardStatus(nfcUID, last_ticket);

                    }

                } else {
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found222: ", aTxtStatusMsg, 0);
                    Toast.makeText(this, getString(R.string.card_no_not_found) + "2", Toast.LENGTH_SHORT).show();
                    setButtons();
                }
            } else {
                etmDatabase.addErrorLog(way_bill_no, next_ticket, "Print Cash Ticket First, Status", 0);

                Toast.makeText(this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                setButtons();
            }
        }

    }


    private void checkMiFareCardStatus(String card_number, String tkt_no) {

        if (NetworkUtils.isNetworkAvailable(this)) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait) + "\n" + getString(R.string.checking_card_status));
            progressDialog.setCancelable(false);
            progressDialog.show();

            JSONObject params = new JSONObject();
            try {
                params.put("cardno", card_number);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
            String currentTime = sdf.format(new Date());
            String ticketWithTime = tkt_no + currentTime;

            Log.e("ticketWithTime", ticketWithTime);

            referenceId = ticketWithTime;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = dateFormat.format(new Date());
            Log.e("currentDate", currentDate);

            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateTimeFormat.format(new Date());
            Log.e("currentDateTime", currentDateTime);

            etmDatabase.savePaymentData(this, ticketWithTime, way_bill_no, tkt_no, "0.0", t_source, t_dest,
                    "NFC", "", "", currentDate, "", "", "", "", "", card_number, "", "", "", "", "", "", "", params.toString(), currentDateTime, "1", "0", "0", "", "", "", "", "0", "0");


            String currentDateTime1 = currentDateTime;

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://cards.transit.example/CMaster/fetchstsby_cardno", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String statusDescription = response.getString("status_description");
                                String status = response.getString("status");

                                Log.e("Server Response", "Status: " + status + ", Description: " + statusDescription);

                                String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                                String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

                                Log.e("last_ticket903 ", last_ticket);
                                Log.e("next_ticket903 ", next_ticket);

                                etmDatabase.addErrorLog(way_bill_no, "Card Status", "Status: " + status + ", Description: " + statusDescription + ", Tkt: " + next_ticket, 0);
                                etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card Status", "Status: " + status + ", Description: " + statusDescription, 0);

                                progressDialog.dismiss();

                                if ("1".equals(status)) {
                                    etmDatabase.updatePaymentData(referenceId, "", "", "", "", "", "", "", card_number, "", "", "true", "", "", response.toString(),
                                            currentDateTime1, "1", "0", "", "", "print_success", "", "0");

                                    String maskedCard = card_number;
                                    if (card_number != null && card_number.length() >= 4) {
                                        maskedCard = maskedCard.substring(card_number.length() - 4);
                                    }
                                    Log.e("lastFour", maskedCard);
                                    printCardTapTicket(maskedCard);

                                } else {
                                    etmDatabase.updatePaymentData(referenceId, "", "", "", "", "", "", "", card_number, "", "", "false", "", status + " :: " + statusDescription, response.toString(),
                                            currentDateTime1, "1", "0", "", "", "failed", "", "0");

                                    setButtons();

                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, statusDescription, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                Log.e("Error", "JSON Parsing error: " + e.getMessage());
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getString(R.string.something_went_wrong_in_data_parsing), Toast.LENGTH_SHORT).show();
                                setButtons();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Log.e("Server Error Response", String.valueOf(error));
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getString(R.string.error_checking_card_status), Toast.LENGTH_SHORT).show();
                            setButtons();
                        }
                    });

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonRequest);
        } else {
            NetworkUtils.showNoInternetDialog(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
        }
    }

}
