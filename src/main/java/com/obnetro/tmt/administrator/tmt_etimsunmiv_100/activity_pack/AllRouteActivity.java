/*
 * Lists every route stored in the local database, lets the user narrow the list by typing, and on
 * a tap asks whether the trip is an extra trip before opening DirectionSelectionActivity for the
 * chosen route. Setup runs once in onCreate. initComponents copies the waybill fields from
 * SessionManager, reads the incoming selection type, checks login and then calls _DisplayData.
 * _DisplayData fills routeListDatas from a cursor and installs a fresh RouteAdapter. The search
 * box and the tap handler both act through routeAdapter, so they work only after _DisplayData has
 * run.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.RouteAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAllRouteBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteListData;

import java.util.ArrayList;
import java.util.HashMap;

public class AllRouteActivity extends AppCompatActivity {
    private ActivityAllRouteBinding activityAllRouteBinding;
    /**
     * Backing list for routeAdapter; _DisplayData clears it before refilling, so repeated calls do
     * not stack duplicate rows.
     */
    private ArrayList<RouteListData> routeListDatas = new ArrayList<>();
    private RouteAdapter routeAdapter;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;
    /**
     * Copied from the session's waybill map in initComponents; RouteId is later set to the tapped
     * route's number.
     */
    public String Way_Bill_Code, Way_Bill_Id, Emp_Code, Duty_No, Trans_Date, Sys_Date, Tray_code, Userid, Flag, Loc_id, Ac, DutyId,
            RouteId, Wl_Sub_Date, device_id, route_update, STOP_name_English1,
            dest_STOP_name_English;
    /**
     * Replaced in initComponents by the launching intent's "selection_type" extra and forwarded
     * unchanged; it becomes null if that extra was not sent, because getStringExtra returns null
     * for a missing key.
     */
    private String trip_status = "";
    /**
     * One builder is reused for every tap: each click sets the message and both buttons again
     * before create, so the buttons capture the newest position.
     */
    AlertDialog.Builder confirmation_dg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_route);
        activityAllRouteBinding = DataBindingUtil.setContentView(this, R.layout.activity_all_route);
        System.out.println("MR750: Calling from All Route Activity");
        // Must run before the listeners are attached, because it creates routeAdapter, which both
        // listeners use.
        initComponents();
        activityAllRouteBinding.routeEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change hands the full current text to the adapter's filter; the matching
                // itself is done inside RouteAdapter.
                routeAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        activityAllRouteBinding.routeLv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            confirmation_dg.setMessage("Is current Trip is Extra Trip ?");
                            confirmation_dg
                                    .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            sessionManager.createExtraTrip(true);
                                            Intent ticket_acty = new Intent(getApplicationContext(), DirectionSelectionActivity.class);
                                            // This extra carries the route number, because
                                            // _DisplayData fills route_id from the route_number
                                            // column.
                                            ticket_acty.putExtra("route_no",routeAdapter.getItem(position).getRoute_id());
                                            RouteId = routeAdapter.getItem(position).getRoute_id();
                                            ticket_acty.putExtra("selection_type", trip_status);
                                            startActivity(ticket_acty);
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both answers start the same screen with the same
                                            // extras; only Yes records an extra trip.
                                            dialog.dismiss();
                                            sessionManager.createExtraTrip(false);
                                            Intent ticket_acty = new Intent(getApplicationContext(), DirectionSelectionActivity.class);
                                            ticket_acty.putExtra("route_no", routeAdapter.getItem(position).getRoute_id());
                                            ticket_acty.putExtra("selection_type", trip_status);
                                            RouteId = routeAdapter.getItem(position).getRoute_id();
                                            startActivity(ticket_acty);
                                        }
                                    });
                            // A new dialog is created from the shared builder on every tap, and
                            // the title is set on that dialog rather than on the builder.
                            AlertDialog alert = confirmation_dg.create();
                            alert.setTitle(getResources().getString(R.string.Change_route));
                            alert.show();
                        }
                });
    }

    private void initComponents() {
        etmDatabase = new ETMDatabase(this);
        sessionManager = new SessionManager(this);
        confirmation_dg = new AlertDialog.Builder(this);
        // Every waybill field comes from this one map; a key absent from it leaves the matching
        // field null.
        HashMap<String, String> getWaybillData = sessionManager.getWayBillData();
        Way_Bill_Id = getWaybillData.get("way_bill_id");
        Way_Bill_Code = getWaybillData.get("way_bill_code");
        Emp_Code = getWaybillData.get("emp_code");
        Duty_No = getWaybillData.get("duty_no");
        Trans_Date = getWaybillData.get("trans_date");
        Sys_Date = getWaybillData.get("sys_date");
        Tray_code = getWaybillData.get("tray_code");
        Userid = getWaybillData.get("user_id");
        Flag = getWaybillData.get("flag");
        Loc_id = getWaybillData.get("loc_id");
        Ac = getWaybillData.get("ac");
        DutyId = getWaybillData.get("duty_id");
        device_id = getWaybillData.get("device_id");
        route_update = getWaybillData.get("route_update");
        STOP_name_English1 = getWaybillData.get("start_stop_name");
        dest_STOP_name_English = getWaybillData.get("dest_stop_name");
        trip_status = getIntent().getStringExtra("selection_type");
        if(!sessionManager.isLoggedIn()){
            finish();
        }
        sessionManager.checkLogin();
        _DisplayData();
    }

    public void _DisplayData() {
        routeListDatas.clear();
        // Each row becomes one RouteListData: route_number fills both the shown source name and
        // the route id, route_name the destination name, route_direction the direction. A row with
        // route_number 21 and route_name Central gives an item whose id and source name are both
        // 21.
        Cursor cursor = etmDatabase.getStopName();
        // An empty result only logs; the adapter below is still created over the empty list, so
        // search and taps never meet a null adapter.
        if (cursor.getCount() == 0) {
            FileLog.v("RouteActivity", "Route Db has no data");
        } else {
            if (cursor.moveToFirst()) {
                do {
                    RouteListData routeListData = new RouteListData();
                    routeListData.setSource_name(cursor.getString(cursor.getColumnIndex("route_number")));
                    routeListData.setDest_name(cursor.getString(cursor.getColumnIndex("route_name")));
                    routeListData.setRoute_id(cursor.getString(cursor.getColumnIndex("route_number")));
                    routeListData.setRoute_direction(cursor.getString(cursor.getColumnIndex("route_direction")));
                    routeListDatas.add(routeListData);
                } while (cursor.moveToNext());
            }
        }
        // Closed on both paths once the rows have been copied into plain objects.
        if (!cursor.isClosed()){
            cursor.close();
        }

        // Each call replaces any earlier adapter with one wrapping the refreshed list.
        routeAdapter = new RouteAdapter(getApplicationContext(), routeListDatas);
        activityAllRouteBinding.routeLv.setAdapter(routeAdapter);
    }
}
