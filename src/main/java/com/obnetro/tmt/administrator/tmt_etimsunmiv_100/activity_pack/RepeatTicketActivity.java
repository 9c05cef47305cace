/*
 * Lets a conductor reissue copies of a group ticket. The screen shows the route, the stops and the
 * quantity times the fare, taken from intent extras and the local database, and each button prints
 * that many copies on the built-in printer. Every copy gets a number built from the way bill, a
 * fare denomination id and a running index kept in the session. When the printer reports success
 * for the total line, the group's tickets are written to the local ticket table and every unsynced
 * row for the way bill is posted to the server, which marks rows synced on a good status. The
 * fields are shared scratch state: the fare, number and date fields must be set before a row is
 * stored.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityRepeatTicketBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class RepeatTicketActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityRepeatTicketBinding activityRepeatTicketBinding;
    private SessionManager sessionManager;
    private String way_bill, trip_name, duty_no;
    private String conductor_code;
    private ETMDatabase etmDatabase;
    private String source_id, dest_id;
    /**
     * Per-ticket fare parsed from the "fare" extra; its string form with a "0" appended is also
     * the key for the fare table lookups.
     */
    private double fare;
    /**
     * Number of tickets in the original group, from getGroupTickets for the "tkt_no" extra; it
     * drives both the printed quantity and how many rows print_details stores.
     */
    private int tkt_qty;
    /**
     * Holds the group total for display after setup, then the per-row amount while rows are being
     * stored.
     */
    private double total_fare;
    private int fare_value;
    private String fare_id;
    private String formattedDate;
    /**
     * ticket_index comes from the last matching fare row; key_ticket_index mirrors the session's
     * running ticket index and is re-read from the session before each printed number is built.
     */
    private int ticket_index, key_ticket_index;
    private String aticketid;
    private String mdate;
    /**
     * Unconverted number of the latest printed copy, saved with each stored row.
     */
    private String tv_tkt_no;
    private int print_count;
    private String ticket_no, route_direction, vehicle_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRepeatTicketBinding = DataBindingUtil.setContentView(this, R.layout.activity_repeat_ticket);
        System.out.println("MR750: Calling from Repeat Ticket Activity");

        // Must run after the binding is set, since it writes into the bound views.
        initComponenets();
        activityRepeatTicketBinding.btnRepeat1.setOnClickListener(this);
        activityRepeatTicketBinding.btnRepeat2.setOnClickListener(this);
        activityRepeatTicketBinding.btnRepeat5.setOnClickListener(this);
        activityRepeatTicketBinding.btnRepeat10.setOnClickListener(this);
        activityRepeatTicketBinding.btnRepeat15.setOnClickListener(this);
    }
    private void initComponenets() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);

        HashMap<String, String> get_data = sessionManager.getWayBillData();
        way_bill = get_data.get("way_bill_code");
        conductor_code = get_data.get("emp_code");
        duty_no = get_data.get("duty_no");
        vehicle_no = get_data.get("vehicle_no");
        Intent intent = getIntent();
        activityRepeatTicketBinding.tktRouteNo.setText(intent.getStringExtra("route_no"));
        activityRepeatTicketBinding.tktSourceName.setText(intent.getStringExtra("source"));
        activityRepeatTicketBinding.tktDestName.setText(intent.getStringExtra("dest"));
        source_id = intent.getStringExtra("source_id");
        dest_id = intent.getStringExtra("dest_id");
        // Double.parseDouble throws if the extra is absent or not numeric, so this screen needs a
        // numeric "fare" extra.
        fare = Double.parseDouble(intent.getStringExtra("fare"));
        tkt_qty = etmDatabase.getGroupTickets(intent.getStringExtra("tkt_no"), way_bill);
        activityRepeatTicketBinding.tvTktQty.setText(tkt_qty + "  X  " + fare);
        // Example: 3 tickets at 10.0 give 30.0, shown as "30.0".
        total_fare = tkt_qty * fare;
        activityRepeatTicketBinding.tvTktFare.setText(""+total_fare);
    }
    /**
     * Stores one local row per ticket in the group after a successful print, each with its own
     * number from the fare table and the single-ticket fare as its amount, then advances the
     * session ticket index by one.
     */
    public void print_details() {
        int a_count = tkt_qty;
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());
        // Overwrites the yyyy-MM-dd value just computed, so rows stored here carry
        // Config.getTimeStamp() as their date.
        mdate = Config.getTimeStamp();
        route_direction = sessionManager.getTripDirection().get("trip_direction");
        // A stored direction of "false" maps to trip "D"; any other value maps to "U".
        if (route_direction.equals("false"))
            trip_name = "D";
        else
            trip_name = "U";

        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
            // String.valueOf(10.0) is "10.0", which becomes the lookup key "10.00" in
            // generateAdultTicketNo; fare type "1" is fixed here.
            ticket_no = generateAdultTicketNo(String.valueOf(fare), "1");
            if (tkt_qty == 0) {
                total_fare = 0.0;
            } else {
                // Inside the loop tkt_qty is at least 1, so each row gets the per-ticket fare
                // rather than the group total.
                total_fare = fare;
            }
            _StoreValueToLocal();
        }
        // Pre-increments the field and saves it, so the next generateTicketNo call, which re-reads
        // the session, starts from the higher index.
        int key_index = ++key_ticket_index;
        sessionManager.createTicketIndex(key_index);
    }
    /**
     * Rebuilds the last issued ticket for the way bill as new rows: it counts that ticket's rows
     * of types "1", "0" and "2", then stores that many rows per type, each with a fresh number and
     * the stored total_fare of that type.
     */
    public void get_repeat_ticket_details() {
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill);
        int a_count = etmDatabase.getLastTicketCount(way_bill, last_tkt_no, "1");
        int c_count = etmDatabase.getLastTicketCount(way_bill, last_tkt_no, "0");
        int l_count = etmDatabase.getLastTicketCount(way_bill, last_tkt_no, "2");

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        // Unlike print_details, mdate keeps the yyyy-MM-dd date here.
        mdate = date.format(c.getTime());
        route_direction = sessionManager.getTripDirection().get("trip_direction");
        if (route_direction.equals("false"))
            trip_name = "D";
        else
            trip_name = "U";

        for (int i = a_count; i >= 1; i--) {
            fare_value = 1;
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill, last_tkt_no, "1");
            if (cursor.getCount() != 0) {
                // Every row is walked, but only the number built from the last one is kept.
                while (cursor.moveToNext()) {
                    ticket_no = generateAdultTicketNo(cursor.getString(cursor.getColumnIndex("total_fare")), "1");
                }
            }
            // Moves to the last row so the amount read below matches the row whose fare made the
            // ticket number; an empty total_fare string stores 0.0.
            cursor.moveToLast();
            if (cursor.getString(cursor.getColumnIndex("total_fare")).isEmpty()) {
                total_fare = 0.0;
            } else {
                total_fare = Double.parseDouble(cursor.getString(cursor.getColumnIndex("total_fare")));
            }
            _StoreValueToLocal();
            cursor.close();
        }
        for (int j = c_count; j >= 1; j--) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill, last_tkt_no, "0");
            // Only the first matching row is read, so every copy of this type repeats its amount.
            cursor.moveToFirst();
            ticket_no = generateAdultTicketNo(cursor.getString(cursor.getColumnIndex("total_fare")), "0");
            fare_value = 0;
            total_fare = Double.parseDouble(cursor.getString(cursor.getColumnIndex("total_fare")));
            _StoreValueToLocal();
            cursor.close();
        }
        for (int k = l_count; k >= 1; k--) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill, last_tkt_no, "2");
            cursor.moveToFirst();
            // Numbers for this type are looked up with fare type "1", while the row is stored with
            // fare_value 2.
            ticket_no = generateAdultTicketNo(cursor.getString(cursor.getColumnIndex("total_fare")), "1");
            fare_value = 2;
            total_fare = Double.parseDouble(cursor.getString(cursor.getColumnIndex("total_fare")));
            _StoreValueToLocal();
            cursor.close();
        }
        int key_index = ++key_ticket_index;
        sessionManager.createTicketIndex(key_index);
    }
    /**
     * Prints repeat_no copies that share the header, route, stop, fare and total lines; only the
     * ticket number line changes per copy.
     */
    private void printTicket(int repeat_no) {
        String title = "शहर बस सेवा.";
        String m_cond_code = Config.convertString(conductor_code);
        String conductorLine = m_cond_code + "      " + Config.getTime();
        String m_route_no = Config.convertString(activityRepeatTicketBinding.tktRouteNo.getText().toString());
        String routeLine = m_route_no + "     वातानुकूलन        " + duty_no;
        String sourceLine =  activityRepeatTicketBinding.tktSourceName.getText().toString() + "    ते   ";
        String destLine = activityRepeatTicketBinding.tktDestName.getText().toString() ;
        // Denomination text for the fare line, looked up with the same fare-plus-"0" key and type
        // "1" as the fare table queries.
        String denom_fare = etmDatabase.getDenomFare(fare + "0", "1");
        // Example: quantity 3 and fare 10.0 print as 3 X (denomination) = 30.0 before conversion.
        double full_total = tkt_qty * fare;
        String m_full_qty = String.valueOf(tkt_qty);
        String m_full_fare = Config.convertString(denom_fare);
        String m_full_total = Config.convertString(String.valueOf(full_total));
        String fareLine = " फुल: " + m_full_qty + " X  (" + m_full_fare + ")=" + m_full_total;
        String m_g_total = Config.convertString(activityRepeatTicketBinding.tvTktFare.getText().toString());
        String totalLine = getResources().getString(R.string.Rs) + "   " + m_g_total + "०";
        String deviceLine = Config.getDeviceId(RepeatTicketActivity.this) + "  " + vehicle_no;
        String footer = "अहस्तांतरणीय";
        String marthi_no;

        for (int i = 0; i < repeat_no; i++) {
            // The converted number goes on paper, and the unconverted one built from the same
            // session index is kept in tv_tkt_no for the stored row.
            marthi_no = Config.convertString(generateTicketNo(String.valueOf(fare), "1"));
            Toast.makeText(RepeatTicketActivity.this,"tkt:-"+key_ticket_index,Toast.LENGTH_SHORT).show();
            tv_tkt_no = generateTicketNo(String.valueOf(fare), "1");
            String ticketNoLine = "मुलाबाग क्र.:" + marthi_no;
            AidlUtil.getInstance().printText(title, 20, true, false, 1, null);
            AidlUtil.getInstance().printText(ticketNoLine + "\n" + conductorLine + "\n" + routeLine + "\n" +sourceLine, 22, true, false, 0, null);
            AidlUtil.getInstance().printText( destLine, 22, true, false, 2, null);
            AidlUtil.getInstance().printText(fareLine, 22, true, false, 0, null);
            // Only this call passes mICallback, so the store-and-sync step in onPrintResult runs
            // once per copy, when the printer answers for the total line.
            AidlUtil.getInstance().printText(totalLine, 36, true, false, 1, mICallback);
            AidlUtil.getInstance().printText(deviceLine + "\n" + footer, 22, false, false, 1, null);
            AidlUtil.getInstance().printText("\n \n \n", 22, false, false, 0, null);
            // Waits 2000 ms per copy on the click thread before advancing the index, so 15 copies
            // take at least 30 seconds.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Saving the incremented index moves the next copy's number forward; for example,
            // index 7 prints as 00007 and the next copy as 00008.
            int key_index = ++key_ticket_index;
            sessionManager.createTicketIndex(key_index);
        }
    }
    /**
     * Joins column 1 of the fare row with its column 10 index, using the last row that matches the
     * fare key and type; "A" and 12 give "A12". Returns null when no row matches. It also leaves
     * fare_id, aticketid and ticket_index set from that row, and column 10 must parse as an
     * integer.
     */
    public String generateAdultTicketNo(String fare, String type) {
        String ticket_id = null;
        Cursor cursor = etmDatabase.getSelectedFare(fare + "0", type);
        cursor.getCount();
        StringBuffer buffer = new StringBuffer();
        while (cursor.moveToNext()) {
            buffer.append("Id :" + cursor.getString(1) + "" + "\n");
            buffer.append("Fare :" + cursor.getString(2) + "\n");
            buffer.append("FareType :" + cursor.getString(6) + "\n");
            aticketid = cursor.getString(1);
            int a_ticket_index = Integer.parseInt(cursor.getString(10));
            fare_id = cursor.getString(1);
            ticket_index = Integer.parseInt(cursor.getString(10));
            ticket_id = aticketid + ticket_index;
        }
        cursor.close();
        return ticket_id;
    }
    /**
     * Writes one row from the current field values with status "complete", transaction type "0"
     * and fixed values for the other columns. Callers must set ticket_no, total_fare, fare_value
     * and both dates first; the row's printed number is whatever tv_tkt_no last held.
     */
    public void _StoreValueToLocal() {
        String t_sourceid = source_id;
        String t_destid = dest_id;
        String t_source = activityRepeatTicketBinding.tktSourceName.getText().toString();
        String t_dest = activityRepeatTicketBinding.tktDestName.getText().toString();
        String trans_type = "0";
        etmDatabase.saveData(RepeatTicketActivity.this, way_bill, conductor_code, activityRepeatTicketBinding.tktRouteNo.getText().toString(), ticket_no, t_sourceid, t_source, t_destid, t_dest, "1", String.valueOf(total_fare), "0", "0", String.valueOf(fare_value), "0", "complete", "0", formattedDate, mdate, vehicle_no, "", "", tv_tkt_no, String.valueOf(1), route_direction, trip_name, trans_type, String.valueOf(0), null, "1", "0");
    }
    /**
     * Builds the printed number as way bill + fare_base_id + the session index padded to five
     * digits: way bill "1203", denomination "4" and index 27 give "1203400027". The denomination
     * falls back to "0" when no fare row matches, and when several match the last one wins.
     */
    public String generateTicketNo(String fare, String type) {
        String deno_id;
        key_ticket_index = sessionManager.getTicketIndex().get("ticket_index");
        Toast.makeText(RepeatTicketActivity.this,""+key_ticket_index,Toast.LENGTH_SHORT).show();
        Cursor denom_cur = etmDatabase.getSelectedFare(fare + "0", type);
        deno_id = "0";
        if (denom_cur.getCount() != 0) {
            while (denom_cur.moveToNext()) {
                deno_id = denom_cur.getString(denom_cur.getColumnIndex("fare_base_id"));
            }
        }
        if (!denom_cur.isClosed()) {
            denom_cur.close();
        }
        // %05d sets only a minimum width, so indexes above 99999 keep all their digits and the
        // number gets longer.
        String t_no = String.format("%05d", key_ticket_index);
        return way_bill + deno_id + t_no;
    }
    /**
     * Posts every row that getUnsyncedData returns for this way bill, one request per row. Rows
     * stay unsynced until a response marks them, so a failed post is sent again on the next call.
     */
    public void SyncDatatoServer() {
        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill);
        if (sync_curs.getCount() != 0) {
            if (sync_curs.moveToFirst()) {
                do {
                    int waybill = sync_curs.getInt(sync_curs.getColumnIndex("waybill_no"));
                    int route = sync_curs.getInt(sync_curs.getColumnIndex("route_no"));
                    String c_code = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    int s_id = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    int d_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    int f_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    // The total is read with getInt and sent as an integer.
                    int fare = sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    int p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    String t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    int s_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    int id = sync_curs.getInt(sync_curs.getColumnIndex("id"));

                    String s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    String d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    String date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // The transaction details are the way bill number followed by the row id; way
                    // bill 1203 and id 45 give "120345".
                    String det = waybill + sync_curs.getString(sync_curs.getColumnIndex("id"));
                    int trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    String lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    String lang = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    int trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    String trip_dir = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    String is_route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    _PostData(waybill, route, c_code, s_nmae, s_id, d_nmae,d_id, f_value, fare, p_type, date_t, t_no,
                            id, trans_type, det, lat, lang, s_flag,trip,trip_dir,is_route_change);
                }
                while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()){
            sync_curs.close();
        }
    }
    /**
     * Sends one ticket row as JSON in a POST through the shared Volley queue. The handlers run
     * later, so the sync loop moves to the next row without waiting.
     */
    public void _PostData(final int m_way_bill_no, final int m_route_no, final String m_conductor_code, final String source_name, final int m_sourceid,
                          final String dest_name, final int destn_id, final int mfare_value, final int mtotal_fare , final int passngr_type,
                          final String formattedDate, final String ticet_no, final int id, final int trans_type, final String details,
                          final String lat, final String lang, final int sync_flag, final int trip, final String trip_dir,
                          final String is_routechange) {
        JSONObject params = new JSONObject();
        try {
            params.put("WayBillNumber",m_way_bill_no);
            params.put("RouteNumber",m_route_no);
            params.put("ConductorCode",m_conductor_code);
            params.put("SourceName", source_name);
            params.put("SourceId",m_sourceid);
            params.put("DestinationName", dest_name);
            params.put("DestinationId",destn_id);
            params.put("FareValue",mfare_value);
            params.put("TotalFare",mtotal_fare);
            params.put("PassengerType", passngr_type);
            params.put("IssueDate", formattedDate);
            params.put("KeyId",ticet_no);
            params.put("TransactionType",  trans_type);
            params.put("TransactionDetails", details);
            params.put("TransactionStatus", 1);
            params.put("Latitude", lat);
            params.put("Longitude", lang);
            params.put("SyncFlag",sync_flag);
            params.put("Trip",trip);
            params.put("TripDirection",trip_dir);
            params.put("IsrouteChange",is_routechange);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.transit.example//api/EtmTickets/", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(response!=null){
                        Log.d("ticket_res", response.toString());
                        // A missing status counts as 2, so only an explicit status of 1 or lower
                        // marks the row synced.
                        if (response.optInt("status", 2) <= 1) {
                            etmDatabase.updateSyncStatus(id,1);
                        }
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the row keeps its unsynced flag.
                    Log.d("ticket_res", error.toString());

                }
            });
            // Initial timeout 0 ms, one retry, default backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Callback attached to the total line of each printed copy.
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
        public void onPrintResult(int code, String msg) throws RemoteException {
            // Printer results arrive off the main thread, so the database work and the Toast are
            // moved onto it.
            RepeatTicketActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code 0 means the copy printed: the group's rows are stored first and all
                    // unsynced rows are posted after, so the new rows go out in the same sync.
                    if (code == 0) {
                        print_details();
                        FileLog.v("TicketActivity","Ticket Printing Success"+code);
                        SyncDatatoServer();
                    } else {
                        FileLog.v("TicketActivity","Ticket printing failed"+code);
                        Toast.makeText(RepeatTicketActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Same shape as mICallback, but on success it only pauses 2000 ms on the main thread and
     * stores nothing.
     */
    ICallback mICallback1 = new ICallback.Stub() {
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
        public void onPrintResult(int code, String msg) throws RemoteException {
            RepeatTicketActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        FileLog.v("TicketActivity","Ticket printing failed"+code);
                        Toast.makeText(RepeatTicketActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        // Each button maps to a copy count of 1, 2, 5, 10 or 15.
        switch (v.getId()) {
            case R.id.btn_repeat1:
                printTicket(1);
                break;
            case R.id.btn_repeat2:
                printTicket(2);
                break;
            case R.id.btn_repeat5:
                printTicket(5);
                break;
            case R.id.btn_repeat10:
                printTicket(10);
                break;
            case R.id.btn_repeat15:
                printTicket(15);
                break;

            default:
                break;
        }
    }
}
