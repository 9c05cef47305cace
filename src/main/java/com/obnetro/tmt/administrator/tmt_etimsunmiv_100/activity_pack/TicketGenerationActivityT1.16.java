package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyResponseListener;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;

public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    private String selectedSpinnerBtnValue = "0";

    private String way_bill_no;
    private String duty_no;

    private ProgressDialog progressDialog;


    private ETMDatabase etmDatabase;

    private SessionManager sessionmanager;


    private Button btnSeniorCiti;


    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;


    RecyclerView recyclerView;
    RecyclerView recyclerView1;

    private BroadcastReceiver broadcastreceiver;

    public boolean mIsIgnoreBackDevicekeyOnCardProcess;
    /**
     * Time in milliseconds of the last back press during card processing. It is compared against a
     * 2000 ms window.
     */
    private long mBackPressed;
    /**
     * A single Timer runs every scheduled sync task.
     */
    Timer t = new Timer();

    /**
     * Created with the activity, so posted work runs on the thread that constructed it.
     */
    final Handler handler = new Handler();

    public enum EMVPPROCESSTASTTYPE {
        NO_TASK,
        STOP_BLUETOOTH,
        BACK_BUTTON,
        ONLINE_SUBMIT,
        SHOW_SIGNATURE
    }


    /**
     * Looks at the ticket before the last one printed on this waybill. If that number is absent
     * from etm_tickets, it is logged as "print_failed_manually".
     */
    public void checkLastTktAvailability()
    {
        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);

        // A last ticket ending in "0000" has no earlier number in the same prefix, so it is not
        // checked.
        if (last_ticket != null && !last_ticket.endsWith("0000"))
        {

            // The lazy prefix leaves exactly the last four digits for group 2. For example,
            // "AB10123" gives prefix "AB1" and number "0123".
            Pattern pattern = Pattern.compile("^(.*?)(\\d{4})$"); // matches ending 4-digit numeric part
            Matcher matcher = pattern.matcher(last_ticket);

            if (matcher.find()) {
                String prefix = matcher.group(1);
                String numericPart = matcher.group(2);

                try {
                    int lastTicketInt = Integer.parseInt(numericPart);
                    int prevTicketInt = lastTicketInt - 1;

                    if (prevTicketInt >= 0) {
                        // Restores the four-digit width. For example, 122 becomes "0122", and
                        // "AB1" + "0122" is "AB10122".
                        String prevTicketStr = String.format("%04d", prevTicketInt);
                        String previousTicket = prefix + prevTicketStr;

                        // SQL to check existence
                        String query = "SELECT COUNT(*) FROM etm_tickets WHERE passenger_tno = ? AND waybill_no = ?";
                        SQLiteDatabase sqLiteDatabase = etmDatabase.getReadableDatabase();
                        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{previousTicket, way_bill_no});
                        if (cursor != null && cursor.moveToFirst()) {
                            int count = cursor.getInt(0);
                            cursor.close();
                            // A count of 0 means the previous ticket number was never stored for
                            // this waybill.
                            if(count == 0)
                            {
                                etmDatabase.addErrorLog(way_bill_no,previousTicket,"print_failed_manually",0);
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



    /**
     * Counts the dispatch rows for the current waybill that the database reports as unsynced.
     */
    public int getUnsyncedDispatchData() {


        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);

        return sync_curs.getCount();
    }


    /**
     * The task starts at once and repeats every 30000 ms on the Timer thread. The sync is posted
     * to the handler so that it runs on the thread that built this activity, and it is skipped
     * once the activity is finishing.
     */
    public void startTiggerTask() {
        mTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (!isFinishing()) {
                            SyncDispatchDatatoServer();
                        }
                    }
                });
            }
        };

        t.schedule(mTimerTask, 0, 30000);
    }


    /**
     * Holds only the most recently scheduled task, so stopTask cancels that one alone.
     */
    TimerTask mTimerTask;

    /**
     * Sets the dispatch check flag before cancelling. Cancelling the task leaves the Timer t
     * alive.
     */
    public void stopTask() {
        if (mTimerTask != null) {
            sessionmanager.createDispatchCheckFlag(true);
            mTimerTask.cancel();
        }
    }


    /**
     * Sends one dispatch request per unsynced row for the current waybill. A row is marked only
     * later, in the response callback, so a row whose reply has not arrived before the next
     * 30-second tick is sent again. When no rows remain, the periodic task is stopped.
     */
    public void SyncDispatchDatatoServer() {

        String waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, TRIP_DIR;
        int id, SELECTION_MODE;

        Cursor sync_curs = etmDatabase.getAllUnsyncedBusData(way_bill_no);

        if (sync_curs.getCount() > 0) {

            if (sync_curs.moveToFirst()) {
                do {
                    waybill = sync_curs.getString(sync_curs.getColumnIndex("waybill_no"));
                    veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    duty_no = sync_curs.getString(sync_curs.getColumnIndex("TRIP_DUTY_NO"));
                    DRIVER_NO = sync_curs.getString(sync_curs.getColumnIndex("driver_no"));
                    CONDUCTOR_NO = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    ROUTE_NO = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    TRIP_START_TIME = sync_curs.getString(sync_curs.getColumnIndex("start_time"));
                    START_LOC = sync_curs.getString(sync_curs.getColumnIndex("start_loc"));
                    END_LOC = sync_curs.getString(sync_curs.getColumnIndex("end_loc"));
                    TRIP_NO = sync_curs.getString(sync_curs.getColumnIndex("trip_count"));
                    TRIP_DIR = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    id = sync_curs.getInt(sync_curs.getColumnIndex("bus_dispatch_id"));
                    SELECTION_MODE = sync_curs.getInt(sync_curs.getColumnIndex("selection_mode"));

                    _DispatchApp(waybill, veh_no, duty_no, DRIVER_NO, CONDUCTOR_NO, ROUTE_NO, START_LOC, END_LOC, TRIP_START_TIME, TRIP_NO, id, TRIP_DIR, SELECTION_MODE);
                } while (sync_curs.moveToNext());
            }
        } else {

            stopTask();

        }


        // Reached on both branches, so the cursor is closed whether or not rows were sent.
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }


    }


    /**
     * Builds a GET query from the dispatch values. Null strings, and a null selectionMode, are
     * written into the query as the text "null".
     */
    public void _DispatchApp(String waybill, String vehnumber, String dutyNo, String driverNo, String conductorNo, String routeNo,
                             String directionFrom, String directionTo, String tripStartTime, String tripNo, int table_id, String tripDirection, Integer selectionMode) {


        final String url = "http://api.transit.example/DispatchBus?" + "waybill=" + waybill
                + "&vehnumber=" + vehnumber
                + "&dutyNo=" + dutyNo
                + "&driverNo=" + driverNo
                + "&conductorNo=" + conductorNo
                + "&routeNo=" + routeNo
                + "&directionFrom=" + directionFrom
                + "&directionTo=" + directionTo
                + "&tripStartTime=" + tripStartTime
                + "&tripNo=" + tripNo
                + "&routeDirection=" + tripDirection
                + "&tripMode=" + selectionMode;


        // Only spaces are escaped. Every other character in a value goes into the query as it is.
        String urls = url.replaceAll(" ", "%20");
        Log.d("urls", urls);


        VolleyClass volleyJsonStringT_Gate = new VolleyClass(this);

        volleyJsonStringT_Gate.volleyJsonStringGetData(urls, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) throws JSONException {

                Log.d("dispatch_res", response);


                // Only the exact body "true" records 1 for the row. Any other body, and every
                // error, records 0.
                if (response.equals("true")) {

                    etmDatabase.SyncBusData(table_id, 1);

                } else {
                    etmDatabase.SyncBusData(table_id, 0);

                }

            }

            @Override
            public void onError(String message, String title) {

                FileLog.d("Dispatch_Bus_API_err_response", title + " " + message);
                Log.d("dispatch_res", message);

                etmDatabase.SyncBusData(table_id, 0);


            }
        });

    }



    /**
     * Changes the default locale and the resource configuration. Only text loaded after this call
     * uses the new language.
     */
    private void changeLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        if(language.equals("ta")){
            Log.e("lang","marathi");
        }else{
            Log.e("lang","english");
        }


    }

    /**
     * Returns the screen to its pre-selection state. Every fare spinner goes back to index 0 and
     * is disabled, the destination is cleared, and the senior citizen, print, UPI and card buttons
     * are re-enabled.
     */
    public void setButtons() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue ="0";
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

    /**
     * Performs the same spinner and destination reset as setButtons, but leaves the senior citizen
     * button and the payment buttons as they are.
     */
    public void setButtons2() {
        activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
        activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
        activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
        selectedSpinnerBtnValue ="0";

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
        Log.e("onDestroy", "getCalled");
        if (broadcastreceiver != null) {
            Log.e("onDestroy", "getCalled222");
            unregisterReceiver(broadcastreceiver);
        }
    }

    /**
     * The back key never reaches the default handling because true is returned. It is refused
     * while the reader is connecting. During card processing it needs two presses. Otherwise it
     * stops the card session and returns to login.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logs.v("MSWIPE_SDK", "onKeyDown  keyCode " + keyCode, true, true);
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTING) {
                Toast.makeText(this, "please wait connection in process", Toast.LENGTH_LONG).show();
            } else if (isIgnoreBackDevicekeyOnCardProcess()) {
                // a second back press within two seconds terminates the card transaction
                if (mBackPressed + 2000L > System.currentTimeMillis()) {
                    doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                    redirectToLogin();
                } else {
                    Toast.makeText(this,
                            getResources()
                            .getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction),
                            Toast.LENGTH_SHORT).show();
                    mBackPressed = System.currentTimeMillis();
                }
            } else {
                doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                redirectToLogin();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity, and finish closes this
     * screen.
     */
    private void redirectToLogin() {
        Log.e("onBackPressed", "Moving to LoginActivity");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public boolean isIgnoreBackDevicekeyOnCardProcess() {
        return mIsIgnoreBackDevicekeyOnCardProcess;
    }

    @Override
    public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {

        Log.e("aTxtStatusMsg", aTxtStatusMsg);

        // Timeout and waiting messages are matched without regard to case. The UID check below is
        // case-sensitive and separate from them, so it runs even when one of them matched.
        String msgLower = aTxtStatusMsg.toLowerCase();

        if (msgLower.contains("timeout")) {
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

            etmDatabase.addErrorLog(way_bill_no, next_ticket, "NFC Timed Out",0);
            progressDialog.dismiss(); // Hide progress
            setButtons(); // Re-enable buttons
            Toast.makeText(this, getString(R.string.nfc_detection_timed_out), Toast.LENGTH_SHORT).show(); // Inform user
        }


        else if (msgLower.contains("waiting for card")) {
            // A new, non-cancelable dialog is built for each "waiting for card" message. It stays
            // up until a timeout or a UID dismisses it.
            progressDialog = new ProgressDialog(TicketGenerationActivityT1.this);

            progressDialog.setMessage(getString(R.string.waiting_for_nfc_card2));
            progressDialog.setCancelable(false);
            progressDialog.show();

            Toast.makeText(this, getString(R.string.waiting_for_nfc_card), Toast.LENGTH_SHORT).show();
        }

        if (aTxtStatusMsg.contains("nfc_card_uid")) {

            // Captures the card UID that follows the nfc_card_uid label
            Pattern pattern = Pattern.compile("nfc_card_uid\\s*:?\\s*(\\w+)");
            Matcher matcher = pattern.matcher(aTxtStatusMsg);
            String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

            // A card ticket needs both a last and a next ticket number for this waybill. Without
            // them, a cash ticket must be printed first.
            if (next_ticket!=null && last_ticket!=null) {

                Log.e("last_ticket902 ", last_ticket);
                Log.e("next_ticket902 ", next_ticket);


                if (matcher.find()) {
                    String nfcUID = matcher.group(1);
                    Log.e("ParsedUID", "UID Detected: " + nfcUID);

                    // Log detected UID
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, " new ", nfcUID,0);

                    // Stop detection + dismiss loader
                    if(nfcUID!=null && !nfcUID.trim().isEmpty()){
                        // Detection is stopped and the dialog dismissed before the card status
                        // check begins.
                        Hashtable<String, Object> data = new Hashtable<>();
                        data.put("nfcCardRemovalTimeout", "5");
                        stopNfcDetection(data);
                        progressDialog.dismiss();
                        checkMiFareCardStatus(nfcUID, last_ticket);
                    }else{

                        etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found: ", aTxtStatusMsg,0);
                        Toast.makeText(this, getString(R.string.card_no_not_found), Toast.LENGTH_SHORT).show();
                        setButtons();
                    }


                } else {
                    etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Card No not found222: ", aTxtStatusMsg,0);
                    Toast.makeText(this, getString(R.string.card_no_not_found) + "2", Toast.LENGTH_SHORT).show();
                    setButtons();
                }

            } else {
                etmDatabase.addErrorLog(way_bill_no, next_ticket, "Print Cash Ticket First, Status",0);
                Toast.makeText(this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                setButtons();
            }
        }


    }



}
