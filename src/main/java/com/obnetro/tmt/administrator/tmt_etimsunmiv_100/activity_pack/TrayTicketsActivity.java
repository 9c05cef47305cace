/*
 * Shows the tray tickets for the current waybill and submits them to the server. On start it reads
 * tray_code, way_bill and emp_code from the session and draws the tray rows from the local
 * database. It then asks the server whether manual tickets were assigned; both known status values
 * refetch the tray by code, replace the local tray and money rows, and redraw the list. Pressing
 * save writes a zero row for each currency denomination and posts every local tray row as one JSON
 * array. On a key of 0 it marks the tray submitted in the session and opens money submission.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.TrayTicketAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTrayTicketsBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TrayTicketData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyArrayResponseListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class TrayTicketsActivity extends AppCompatActivity {

    private ActivityTrayTicketsBinding activityTrayTicketsBinding;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;
    private String tray_code;
    private String emp_code;
    private String cond_name;
    /**
     * Rows shown in the list view; _TrayTicketdata clears and refills this list, then hands it to
     * a new adapter.
     */
    ArrayList<TrayTicketData> ticket_list = new ArrayList<>();
    TrayTicketAdapter trayTicketAdapter;
    private String way_bill;
    /**
     * End number sent as TicLastNo for the row being serialised in _SavetrayTicket; it is reset
     * for every row from that row's flag.
     */
    String e_no;
    /**
     * These scratch fields are overwritten for each server row in _GetTrayTicket just before that
     * row is inserted, so afterwards they hold only the last row's values.
     */
    private String tkt_no;
    private String tkt_start_no;
    private String tkt_end_no;
    private String tkt_end_sr;
    private String way_detail_id;
    private String tkt_denom;
    private String denom_id, tic_den_des, way_tic_issue_id, way_tic_issue_detail, order_by, tic_type, tic_den_no;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTrayTicketsBinding = DataBindingUtil.setContentView(this, R.layout.activity_tray_tickets);
        System.out.println("MR750: Calling from TrayTicketActivity");
        initComponents();
    }

    /**
     * Session values are read first because the database queries and both server calls are keyed
     * on tray_code and way_bill.
     */
    private void initComponents() {
        etmDatabase = new ETMDatabase(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);
        sessionManager = new SessionManager(this);
        HashMap<String, String> getData = sessionManager.getWayBillData();
        HashMap<String, String> getCondData = sessionManager.getConductorData();
        tray_code = getData.get("tray_code");
        way_bill = getData.get("way_bill_code");
        // cond_name comes from the conductor map while emp_code comes from the waybill map;
        // cond_name is used only in the printed slip header.
        cond_name = getCondData.get("emp_code");
        emp_code = getData.get("emp_code");
        // Local rows appear at once; the server refresh started on the next line may later replace
        // them.
        _TrayTicketdata();
        // The tray is fetched again from the server; the list is redrawn once it has arrived.
        _CheckTicketAssigned();

        // The starting total is the database sum for this waybill and tray; the adapter listener
        // later overwrites it with its own running total. If TicketTotal gives 350, the text reads
        // as the rupee sign, two spaces and 350.00.
        activityTrayTicketsBinding.tvTrayCollection.setText(getResources().getString(R.string.Rs) + "  " + etmDatabase.TicketTotal(way_bill, tray_code) + ".00");

        activityTrayTicketsBinding.btnSave.setOnClickListener(view -> {

            /*Duplicating 0 values in cashout form*/
            String denom[] = {"2000", "500", "200", "100", "50", "20", "10", "5", "1"};

            // Nine calls, one for each entry of denom, each passing the waybill and two zero
            // values.
            for (int j = 0; j < denom.length; j++) {
                etmDatabase.addCurrencyData(denom[j], way_bill, Integer.parseInt("0"), 0);
            }
            /*Duplicating 0 values ends*/

            // The tray is marked submitted and money submission opens once the server has saved it.
            _SavetrayTicket();
        });
    }


    /**
     * Rebuilds the list from the local tray rows and installs a new adapter each time, so it can
     * be called again after the server refresh without leaving old rows behind.
     */
    public void _TrayTicketdata() {
        ticket_list.clear();

        Cursor cursor = etmDatabase.getTrayTicket(tray_code, way_bill);
        // An empty cursor only logs and shows a toast; the adapter is still created, with an empty
        // list.
        if (cursor.getCount() == 0) {

            FileLog.v("TrayticketActivity", "No Tray ticket");
            Toast.makeText(TrayTicketsActivity.this, "No Tray ticket", Toast.LENGTH_SHORT).show();
        } else if (cursor.moveToFirst()) {
            do {
                TrayTicketData trayTicketData = new TrayTicketData();
                trayTicketData.setTicket_from(cursor.getString(cursor.getColumnIndex("ticket_start_no")));
                trayTicketData.setTicket_to(cursor.getString(cursor.getColumnIndex("ticket_end_no")));
                trayTicketData.setTicket_count(cursor.getString(cursor.getColumnIndex("ticket_count")));
                trayTicketData.setTicket_amount(cursor.getString(cursor.getColumnIndex("ticket_amount")));
                trayTicketData.setTicket_end_sr_no(cursor.getString(cursor.getColumnIndex("ticket_end_serial_no")));
                // The denomination is read as an int while the other columns stay strings, to
                // match the TrayTicketData setters.
                trayTicketData.setDenom_no(cursor.getInt(cursor.getColumnIndex("ticket_denom")));
                trayTicketData.setTicket_id(cursor.getString(cursor.getColumnIndex("ticket_id")));
                ticket_list.add(trayTicketData);
            } while (cursor.moveToNext());
        }

        // The cursor is closed on both paths before the adapter is built, because the list already
        // holds the values read from it.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        trayTicketAdapter = new TrayTicketAdapter(getApplicationContext(), ticket_list);
        activityTrayTicketsBinding.ticketLv.setAdapter(trayTicketAdapter);
        // The adapter reports a recomputed total whenever a row's amount changes, and that value
        // replaces the database sum. This on-screen text is also what the printed slip uses as its
        // total.
        trayTicketAdapter.setOnDataChangeListener(new TrayTicketAdapter.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(int amount) {
                // Update the total amount TextView with the new total amount
                activityTrayTicketsBinding.tvTrayCollection.setText("  " + getResources().getString(R.string.Rs) + "  " + amount + ".00");
            }
        });

    }


    /**
     * Builds one JSON object per local tray row and posts the whole array in a single request; the
     * reply is handled later in the listener.
     */
    public void _SavetrayTicket() {

        JSONObject ticket_obj = null;

        JSONArray ticket_array = new JSONArray();
        Cursor ticket_cursor = etmDatabase.getTrayTicket(tray_code, way_bill);

        try {
            if (ticket_cursor.getCount() != 0) {
                // A fresh cursor starts before the first row, so moveToNext visits every row in
                // turn.
                while (ticket_cursor.moveToNext()) {
                    ticket_obj = new JSONObject();

                    // With flag 1 the end serial number is sent as TicLastNo; with any other flag
                    // the end number is sent instead. TicEndNo always carries the end serial
                    // number. For example, flag 1 with end serial 150 and end number 120 sends
                    // TicLastNo 150.
                    if (ticket_cursor.getInt(ticket_cursor.getColumnIndex("flag")) == 1) {
                        e_no = ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_end_serial_no"));

                    } else {
                        e_no = ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_end_no"));

                    }

                    ticket_obj.put("Waybillno", ticket_cursor.getString(ticket_cursor.getColumnIndex("waybill_no")));
                    ticket_obj.put("Ticpk", ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_id")));
                    ticket_obj.put("TicDenid", ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_denom_id")));
                    ticket_obj.put("TicStartNo", ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_start_no")));
                    ticket_obj.put("TicLastNo", e_no);
                    ticket_obj.put("TicEndNo", ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_end_serial_no")));
                    ticket_obj.put("TicCount", ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_count")));
                    ticket_obj.put("TicTotal", ticket_cursor.getString(ticket_cursor.getColumnIndex("ticket_amount")));
                    ticket_obj.put("wayticissueid", ticket_cursor.getString(ticket_cursor.getColumnIndex("way_tic_issue_id")));
                    ticket_obj.put("waydetailid", ticket_cursor.getString(ticket_cursor.getColumnIndex("way_detail_id")));
                    ticket_obj.put("Flag", ticket_cursor.getInt(ticket_cursor.getColumnIndex("flag")));
                    // SubDate is stamped separately for each row at the moment the array is built.
                    ticket_obj.put("SubDate", Config.getTimeStamp1());
                    ticket_array.put(ticket_obj);

                }
            }

        } catch (JSONException e) {
            // A JSON error stops filling the array, but the rows added so far are still posted
            // below.
            e.printStackTrace();
        }
        ticket_cursor.close();

        VolleyClass ticket_val = new VolleyClass(TrayTicketsActivity.this);

        ticket_val.volleyPostArrayData("http://api.ticketing.example/api/EtmTrayTicDetails/InsertTrayTicketDetails", ticket_array, new VolleyArrayResponseListener() {
            @Override
            public void onResponse(JSONArray response) throws JSONException {

                if (response != null) {

                    FileLog.d("Save_Tray_Ticket_API_response", response.toString());
                    Log.d("tray_res", response.toString());
                    Log.d("tray_data", ticket_array.toString());

                    // Each element of the response is checked on its own. A key of 0 shows a
                    // toast, sets tray-submit in the session and starts MoneySubmissionActivity;
                    // any other key shows that element's value text.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            if ((response.getJSONObject(i).getInt("key")) == 0) {

                                Toast.makeText(TrayTicketsActivity.this, "Saved to database", Toast.LENGTH_SHORT).show();

                                sessionManager.createTraySubmit();
                                Intent intent = new Intent(TrayTicketsActivity.this, MoneySubmissionActivity.class);
                                startActivity(intent);

                            } else {
                                String msg = response.getJSONObject(i).getString("value");
                                Toast.makeText(TrayTicketsActivity.this, msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onError(String message, String title) {

                // Errors are only logged, so the tray is not marked submitted and the user stays
                // on this screen.
                FileLog.d("Save_tray_ticket_API_err_response", title + " " + message);
            }
        });
    }

    /**
     * Prints a tray report through AidlUtil: a header with the waybill, timestamp and conductor
     * code, then one line per tray row, then the on-screen total. mICallback is attached only to
     * that last print.
     */
    private void printslip() {
        Cursor cursor = etmDatabase.getTrayTicket(tray_code, way_bill);
        if (cursor.getCount() == 0) {

            FileLog.v("TrayticketActivity", "No Tray ticket");
            Toast.makeText(TrayTicketsActivity.this, "Nothing Found", Toast.LENGTH_SHORT).show();
        } else {
            AidlUtil.getInstance().printText("-TRAY TICKET REPORT -" + "\n" + "Waybill NO:-" + way_bill + "\n" + "Date:- " + Config.getTimeStamp() + "\n" +
                    "C/Code :-" + cond_name + "\nDen       Sr.no             Qty     Total\n--------------------------------", 22, false, false, 0, null);

            if (cursor.moveToFirst()) {
                do {
                    // The denomination is zero-padded to three digits, so 20 prints as 020.
                    String deno = String.format("%03d", Integer.parseInt(String.valueOf(cursor.getInt(cursor.getColumnIndex("ticket_denom")))));
                    String end_no = cursor.getString(cursor.getColumnIndex("ticket_end_no"));
                    // Only the last three characters of the end number are printed, so end number
                    // 1234567 gives a serial column of the start number, a dash, then 567.
                    String end_sr = end_no.substring(end_no.length() - 3);

                    String sr_no = cursor.getString(cursor.getColumnIndex("ticket_start_no")) + " - " + end_sr;
                    // The count is parsed and zero-padded, so "7" prints as 007.
                    String count = String.format("%03d", Integer.parseInt(cursor.getString(cursor.getColumnIndex("ticket_count"))));
                    String amount = cursor.getString(cursor.getColumnIndex("ticket_amount"));

                    String tkt_data = deno + "  " + sr_no + "    " + count + "    " + amount;

                    AidlUtil.getInstance().printText(tkt_data, 22, false, false, 0, null);
                } while (cursor.moveToNext());
            }
        }
        // The total is the text currently shown in tvTrayCollection, rupee sign included, so it
        // reflects adapter edits rather than a fresh database sum.
        AidlUtil.getInstance().printText("--------------------------------" + "\n" +
                "TOTAL AMOUNT :" + activityTrayTicketsBinding.tvTrayCollection.getText().toString(), 22, false, false, 0, mICallback);

        AidlUtil.getInstance().print3Line();
    }

    /**
     * Printer service callback in which only onPrintResult acts; the other three methods are
     * empty.
     */
    ICallback mICallback = new ICallback.Stub() {
        @Override
        public void onRunResult(final boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(final String result) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, final String msg) throws RemoteException {

        }

        @Override
        public void onPrintResult(final int code, final String msg) throws RemoteException {

            // The print service calls back through a binder, which may not be the main thread, so
            // the toast and navigation are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code 0 counts as success and opens money submission; any other code only
                    // shows an error toast.
                    if (code == 0) {
                        Toast.makeText(TrayTicketsActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                        Intent prcd = new Intent(TrayTicketsActivity.this, MoneySubmissionActivity.class);
                        startActivity(prcd);


                    } else {
                        Toast.makeText(TrayTicketsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Asks the server about manual tickets for this waybill. Status 0 and 1 differ only in their
     * toast and both continue to _GetTrayTicket, while any other status or a null response does
     * nothing further.
     */
    public void _CheckTicketAssigned() {
        String api_url = "http://api.ticketing.example/IsManualTicketAssigned?waybillno=" + way_bill;
        VolleyClass volleyClass = new VolleyClass(TrayTicketsActivity.this);
        volleyClass.volleyJsonObjectGetData(api_url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

                if (response != null) {

                    Log.d("api_response", response.toString());
                    int status = response.getInt("status");
                    if (status == 0) {
                        Toast.makeText(TrayTicketsActivity.this, "Updated tray tickets", Toast.LENGTH_SHORT).show();
                        _GetTrayTicket();
                    } else if (status == 1) {
                        Toast.makeText(TrayTicketsActivity.this, "Local Tray tickets", Toast.LENGTH_SHORT).show();
                        _GetTrayTicket();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // On failure the local rows drawn at start stay on screen.
                Toast.makeText(TrayTicketsActivity.this, "Error while loading new ticket, please refresh tray", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Fetches all tickets for tray_code. On status 0 it replaces the local tray and money rows
     * with the server result, writes the zero currency rows again and redraws the list.
     */
    public void _GetTrayTicket() {

        String api_url = "http://api.ticketing.example/GetAllTicketsByTrayCode?searchText=" + (tray_code);

        VolleyClass volleyClass = new VolleyClass(TrayTicketsActivity.this);
        volleyClass.volleyJsonObjectGetData(api_url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

                if (response != null) {
                    FileLog.d("Tray_Ticket_API_response", response.toString());
                    Log.d("Tray_ticket", response.toString());
                    int status;
                    try {
                        status = response.getInt("status");
                        if (status == 0) {

                            JSONArray result_array = response.getJSONArray("result");
                            // Both delete calls run before any insert, even when result_array is
                            // empty.
                            etmDatabase.DeleteTray();
                            etmDatabase.DeleteMoney();

                            for (int i = 0; i < result_array.length(); i++) {
                                JSONObject result_obj = result_array.getJSONObject(i);

                                tkt_denom = result_obj.getInt("tic_amt") + "";
                                tkt_no = result_obj.getString("tic_pk");

                                way_detail_id = result_obj.getString("way_detail_id");
                                // Start and end numbers are both taken from tic_last_no, so each
                                // stored row gets equal start and end values.
                                tkt_start_no = result_obj.getString("tic_last_no");
                                // denom_id and tic_den_no are read from the same tic_den_no field.
                                denom_id = result_obj.getString("tic_den_no");
                                tkt_end_sr = result_obj.getString("end_sr_no");
                                tkt_end_no = result_obj.getString("tic_last_no");
                                tic_den_no = result_obj.getString("tic_den_no");
                                tic_den_des = result_obj.getString("tic_den_des");
                                way_tic_issue_id = result_obj.getString("way_tic_issue_id");
                                way_tic_issue_detail = result_obj.getString("way_tic_issue_detail");
                                order_by = result_obj.getString("order_by");
                                tic_type = result_obj.getString("tic_type");

                                // A row whose tic_pk or way_detail_id is the string "0" is skipped
                                // and not stored.
                                if (!tkt_no.equals("0") && !way_detail_id.equals("0")) {

                                    /*Inserting autofetch value to database*/

                                    etmDatabase.addTrayTicket(tkt_no, tkt_start_no, tkt_end_no, tkt_end_sr, "0", "0", tkt_denom, denom_id, way_detail_id, way_bill, tray_code, emp_code, "", "0", tic_den_des, tic_type, way_tic_issue_id
                                                        , way_tic_issue_detail, false);


                                }
                            }

                            // The money rows were deleted above, so the nine zero currency rows
                            // are written again before the list is rebuilt.
                            String denom[] = {"2000", "500", "200", "100", "50", "20", "10", "5", "1"};
                            for (int j = 0; j < denom.length; j++) {
                                etmDatabase.addCurrencyData(denom[j], way_bill, Integer.parseInt("0"), 0);
                            }
                            // Redraws from the rows just written; a JSON error earlier in this
                            // block skips the redraw and leaves the list as it was.
                            _TrayTicketdata();
                        } else if (status == 1) {
                            // Status 1 carries a message string in result, which is shown as a
                            // toast.
                            String result = response.getString("result");

                            Toast.makeText(TrayTicketsActivity.this, result, Toast.LENGTH_SHORT).show();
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

}
