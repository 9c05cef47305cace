/*
 * Issues and prints penalty tickets, records each one in the local database, and uploads unsynced
 * records to a server. onCreate wires three handlers: a print button that validates the form, a
 * focus listener that fills the total, and a logout button that closes duty only once nothing is
 * left to upload. A print goes through the printer service; its callback saves the row, advances
 * the session's penalty ticket index, refreshes the form and starts a sync. SyncDatatoServer posts
 * one request per unsynced row, and pendingUploads keeps a row from being posted twice while its
 * earlier request is still open.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPenaltyTicketBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class PenaltyTicketActivity extends AppCompatActivity {

    private ActivityPenaltyTicketBinding activityPenaltyTicketBinding;
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;
    /**
     * Next penalty ticket index, loaded from the session by setData and appended to the ticket
     * number shown in tvTktNo.
     */
    private int ati_tkt_index;
    private String route_no, cond_no, current_stage, bus_no, ati_no;
    /**
     * Ids of rows whose upload request has been queued but has not yet answered; it is added to in
     * SyncDatatoServer and cleared in both Volley listeners.
     */
    private final Set<Integer> pendingUploads = new HashSet<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalty_ticket);
        // Every later view lookup goes through this binding, so it must be set before
        // initComponents fills the fields.
        activityPenaltyTicketBinding = DataBindingUtil.setContentView(this, R.layout.activity_penalty_ticket);
        System.out.println("MR750: Calling from Penalty Ticket Activity");

        initComponents();

        activityPenaltyTicketBinding.btnPrintTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four inputs must be non-empty before printing; the total is normally filled
                // by the passenger-name focus listener, so a user who skips that field gets this
                // toast.
                if(activityPenaltyTicketBinding.edtPenaltyAmnt.getText().toString().isEmpty() || activityPenaltyTicketBinding.edtTktFare.getText().toString().isEmpty()
                || activityPenaltyTicketBinding.edtTotalPenalty.getText().toString().isEmpty() || activityPenaltyTicketBinding.edtPassengerName.getText().toString().isEmpty()) {
                    Toast.makeText(PenaltyTicketActivity.this, "Invalid penalty amount", Toast.LENGTH_SHORT).show();
                } else {
                    prinit_ticket();
                }
            }
        });

        activityPenaltyTicketBinding.edtPassengerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when the passenger name gains focus and both fare and penalty have
                // text; both must hold integer text for parseInt.
                if(b && !activityPenaltyTicketBinding.edtTktFare.getText().toString().isEmpty()
                        && !activityPenaltyTicketBinding.edtPenaltyAmnt.getText().toString().isEmpty()) {
                    int tkt_amount = Integer.parseInt(activityPenaltyTicketBinding.edtTktFare.getText().toString());
                    int penalty_amount = Integer.parseInt(activityPenaltyTicketBinding.edtPenaltyAmnt.getText().toString());
                    // For example, a fare of 20 and a penalty of 50 put 70 in the total field.
                    int total_amnt = tkt_amount + penalty_amount;
                    activityPenaltyTicketBinding.edtTotalPenalty.setText(""+total_amnt);
                }
            }
        });

        activityPenaltyTicketBinding.logoutAti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is used only for its row count and is closed at once so it is not
                // left open while the dialog is up.
                Cursor unsync_cursor = etmDatabase.getAtiUnsyncedData(ati_no);
                int unsync_count = unsync_cursor.getCount();
                unsync_cursor.close();

                // Duty can be closed only when this ATI has no unsynced penalty rows; otherwise a
                // sync is started and the user must tap again once the uploads have been marked
                // done.
                if (unsync_count == 0) {

                    SweetAlertDialog close_duty_dg = new SweetAlertDialog(PenaltyTicketActivity.this, SweetAlertDialog.WARNING_TYPE);
                    close_duty_dg.setTitleText("Close Duty");
                    close_duty_dg.show();
                    close_duty_dg.setCancelable(false);
                    close_duty_dg.setContentText("Are you sure you want to close ?")
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    close_duty_dg.dismiss();
                                }
                            });

                    close_duty_dg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            close_duty_dg.dismiss();
                            // Clears the ATI session before finishing, so the previous screen no
                            // longer sees an ATI login.
                            sessionManager.logoutAti();
                            finish();
                        }
                    });

                } else {
                    Toast.makeText(PenaltyTicketActivity.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                    SyncDatatoServer();
                }

            }
        });
    }

    private void initComponents() {
        sessionManager = new SessionManager(this);
        // Runs before setData, which reads way bill, conductor, ticket index and trip values from
        // this session.
        sessionManager.checkAtiLogin();
        etmDatabase = new ETMDatabase(this);
        // Turns on write-ahead logging for this database helper before the first reads and writes
        // in this screen.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        setData();
    }

    /**
     * Refills the header fields and rebuilds the ticket number from the session; saveData calls it
     * again so the next ticket shows the new index, date and time.
     */
    private void setData() {
        HashMap<String, String>getData = sessionManager.getWayBillData();
        HashMap<String, String> getCondData = sessionManager.getConductorData();
        HashMap<String, Integer> getticket = sessionManager.getTicketIndex();
        HashMap<String, String> getTrip = sessionManager.getTripDirection();
        // The value is unboxed into an int, so the session must already hold a
        // penalty_ticket_index entry.
        ati_tkt_index = getticket.get("penalty_ticket_index");
        route_no = getTrip.get("route_number");
        cond_no = getData.get("emp_code");
        current_stage = getCondData.get("current_stage");
        bus_no = getData.get("vehicle_no");
        ati_no = getData.get("ati_code");
        activityPenaltyTicketBinding.tvDate.setText(Config.getDate());
        activityPenaltyTicketBinding.tvTime.setText(Config.getCurrentTime());
        activityPenaltyTicketBinding.tvDate.setText(Config.getDate());
        activityPenaltyTicketBinding.tvBusNo.setText(bus_no);
        activityPenaltyTicketBinding.tvCurrentStage.setText(current_stage);
        activityPenaltyTicketBinding.tvRouteNo.setText(route_no);
        activityPenaltyTicketBinding.tvCondNo.setText(cond_no);

        // The ticket number is the date with its dashes removed, then the ATI code, then the
        // index; saveData later parses the index back out of this string.
        String tkt_no = Config.getDate().replace("-","")+ati_no+ati_tkt_index;
        activityPenaltyTicketBinding.tvTktNo.setText(tkt_no);

        // The selected gender label becomes the prefix of the passenger-name line on the printed
        // ticket.
        ArrayAdapter luggage_fare_array = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_selection));
        luggage_fare_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activityPenaltyTicketBinding.spinnerSelection.setAdapter(luggage_fare_array);
    }

    /**
     * Printer callback; only onPrintResult acts, and it is attached solely to the last text line
     * in prinit_ticket.
     */
    ICallback mICallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

        }

        @Override
        public void onPrintResult(final int res, String msg) throws RemoteException {

            // The printer service calls back on a binder thread, so the database and UI work is
            // moved to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A result of 0 means the print succeeded: only then is the ticket stored and
                    // an upload tried, so a failed print leaves the ticket index unchanged.
                    if (res == 0) {
                        saveData();
                        SyncDatatoServer();
                    } else {
                        // On a print failure the database helper is closed and nothing is saved.
                        etmDatabase.close();
                        Toast.makeText(PenaltyTicketActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };


    /**
     * Sends the ticket as several text blocks, with fare, penalty and total each followed by
     * ".00"; the last block carries mICallback, so saving waits for the printer's result on that
     * line.
     */
    private void prinit_ticket() {
        AidlUtil.getInstance().printText("जादा भाडे वसुली पावती", 20, true, false, 1, null);

        AidlUtil.getInstance().printText("क्र.:"+activityPenaltyTicketBinding.tvTktNo.getText().toString()+"\nदिनांक :"+Config.getDate()+"  वेळ :"+Config.getCurrentTime()+
                "\nबस क्र:"+activityPenaltyTicketBinding.tvBusNo.getText().toString()+" स्थळ :"+activityPenaltyTicketBinding.tvCurrentStage.getText().toString()+
                "\nवाहक क्र:"+activityPenaltyTicketBinding.tvCondNo.getText().toString()+" मार्ग क्र:"+activityPenaltyTicketBinding.tvRouteNo.getText().toString(), 22, true, false, 0, null);

        AidlUtil.getInstance().printText("तिकीट भाडे :- "+getResources().getString(R.string.Rs)
                +activityPenaltyTicketBinding.edtTktFare.getText().toString()+".00"+"\nजादा आकार :- "+getResources().getString(R.string.Rs)
                +activityPenaltyTicketBinding.edtPenaltyAmnt.getText().toString()+".00", 22, true, false, 0, null);

        AidlUtil.getInstance().printText("एकूण आकार :-"+getResources().getString(R.string.Rs)
                +activityPenaltyTicketBinding.edtTotalPenalty.getText().toString()+".00", 24, true, false, 1, null);

        // The spinner label and passenger name form the final block; its print result triggers
        // saveData and SyncDatatoServer.
        AidlUtil.getInstance().printText(activityPenaltyTicketBinding.spinnerSelection.getSelectedItem().toString()+" :- "+activityPenaltyTicketBinding.edtPassengerName.getText().toString(), 24, true, false, 0, mICallback);
        AidlUtil.getInstance().print3Line();

    }

    /**
     * Stores the printed ticket with the current date and time, stores the next index in the
     * session, clears the inputs and refreshes the form through setData.
     */
    private void saveData() {
        etmDatabase.addPenaltyTicket(activityPenaltyTicketBinding.tvTktNo.getText().toString(),"",ati_no,route_no,bus_no,cond_no,activityPenaltyTicketBinding.edtTktFare.getText().toString(),
                activityPenaltyTicketBinding.edtPenaltyAmnt.getText().toString(),activityPenaltyTicketBinding.edtTotalPenalty.getText().toString(),
                Config.getDate(),Config.getCurrentTime(),
                activityPenaltyTicketBinding.edtPassengerName.getText().toString(),activityPenaltyTicketBinding.tvCurrentStage.getText().toString(),0);

        // Drops the first ten characters and parses the rest as the index, which works only when
        // the date digits and ATI code together take exactly ten characters; for example, an index
        // of 7 at the end gives "7", and 8 is stored.
        String last_no = activityPenaltyTicketBinding.tvTktNo.getText().toString().substring(10);
        int tkt_no = Integer.parseInt(last_no);
        tkt_no = tkt_no+1;

        sessionManager.createPenaltyTicketIndex(tkt_no);
        Toast.makeText(this, ""+tkt_no, Toast.LENGTH_SHORT).show();
        // Reads the index back from the session right after writing it and shows it next to the
        // computed value.
        int tkt_now = sessionManager.getTicketIndex().get("penalty_ticket_index");
        Toast.makeText(this, ""+tkt_now, Toast.LENGTH_SHORT).show();

        // The inputs are cleared so the next ticket starts empty and the print-button check fails
        // until they are filled again.
        activityPenaltyTicketBinding.edtPassengerName.setText("");
        activityPenaltyTicketBinding.edtTotalPenalty.setText("");
        activityPenaltyTicketBinding.edtPenaltyAmnt.setText("");
        activityPenaltyTicketBinding.edtTktFare.setText("");

        setData();
    }

    /**
     * Walks every unsynced row for the current ATI and queues one upload per row not already
     * pending; the column values read here shadow the fields of the same names.
     */
    public void SyncDatatoServer() {
        final Cursor sync_curs = etmDatabase.getAtiUnsyncedData(ati_no);

        if(sync_curs.getCount() != 0) {
            if(sync_curs.moveToFirst()) {
                do {
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("penalty_ticket_id"));
                    String recepipt_no = sync_curs.getString(sync_curs.getColumnIndex("receipt_no"));
                    String challan_no = sync_curs.getString(sync_curs.getColumnIndex("challan_no"));
                    String penalty_date = sync_curs.getString(sync_curs.getColumnIndex("penalty_date"));
                    String penalty_time = sync_curs.getString(sync_curs.getColumnIndex("penalty_time"));
                    String tkt_amt = sync_curs.getString(sync_curs.getColumnIndex("penalty_ticket_amount"));
                    String tkt_penalty = sync_curs.getString(sync_curs.getColumnIndex("penalty_amount"));
                    String total_penalty = sync_curs.getString(sync_curs.getColumnIndex("penalty_total_amount"));
                    String passenger_name = sync_curs.getString(sync_curs.getColumnIndex("penalty_passenger_name"));
                    String cond_no = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    String bus_number = sync_curs.getString(sync_curs.getColumnIndex("penalty_bus_number"));
                    String route_no = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    String ati_no = sync_curs.getString(sync_curs.getColumnIndex("ati_number"));
                    String loc_id = sync_curs.getString(sync_curs.getColumnIndex("penalty_stage"));
                    // Set.add returns false for an id already in flight, so a second call to this
                    // method before the answer arrives does not post the same row again.
                    if (pendingUploads.add(id)) {
                        upload_data(id,recepipt_no,challan_no,penalty_date,penalty_time,tkt_amt,tkt_penalty,total_penalty,passenger_name,cond_no,bus_number,route_no,ati_no,loc_id);
                    }
                } while (sync_curs.moveToNext());
            }
        }

        // The cursor is closed whether or not it had rows.
        if(!sync_curs.isClosed())
            sync_curs.close();

    }

    /**
     * Builds the JSON body from one database row and queues a POST; the row is marked synced only
     * on a non-null response.
     */
    public void upload_data(final int id,String receipt,String challan,String p_date,String p_time, String tkt_amnt,String pen_amnt,String t_amnt,String pass_name,String cond_no,String bus_number,String route_no,String ati_no,String loc_id) {
        final JSONObject params = new JSONObject();
        try {
            params.put("Receipt_no", receipt);
            params.put("Challan_no", challan);
            params.put("penalty_time", p_time);
            params.put("penalty_date", p_date);
            params.put("route_no", route_no);
            params.put("tc_code", ati_no);
            params.put("tic_amt", tkt_amnt);
            params.put("penalty_amt", pen_amnt);
            params.put("total_penalty", t_amnt);
            params.put("person_name", pass_name);
            params.put("con_no", cond_no);
            params.put("loc_id", loc_id);
            params.put("bus_no", bus_number);

            // Volley delivers these listeners on the main thread by default, so the listeners and
            // SyncDatatoServer share pendingUploads without extra locking.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.transit-operator.example/api/Penalty_master", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        Log.d("ticket_res", response.toString());
                        Log.d("ticket_data", params.toString());
                        // Marks the row uploaded, so getAtiUnsyncedData no longer returns it and
                        // logout becomes possible once every row is marked.
                        etmDatabase.UpdatePenaltyFlag(id, 1);
                    }
                    // Removed even when the response is null, so such a row stays unsynced and is
                    // posted again on the next sync.
                    pendingUploads.remove(id);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Releasing the id on error lets the next SyncDatatoServer call retry this
                    // row.
                    pendingUploads.remove(id);
                    Log.d("ticket_res", error.toString());
                    Log.d("ticket_data", params.toString());

                }
            });

            // Sets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0 for this
            // request.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

            // The request goes through the shared queue built from this activity.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
