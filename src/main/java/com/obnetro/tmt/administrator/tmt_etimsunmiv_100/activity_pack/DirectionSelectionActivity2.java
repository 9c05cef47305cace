/*
 * Lets the user pick a vehicle number and a direction of a route, then stores both in the session
 * and opens TicketGenerationActivityT1 on top of this screen. initComponents reads the waybill
 * from SessionManager, prefills the vehicle field and takes the route number from the intent or
 * the waybill. _GetBusData then loads bus numbers for the autocomplete vehicle field, and
 * _DisplayData loads the route's directions into the list. A tap on a direction is accepted only
 * when the vehicle field holds text.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.BusNumberAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.RouteAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDirectionSelectionBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteListData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TripData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.VehicleRtoData;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectionSelectionActivity2 extends AppCompatActivity {
    private ActivityDirectionSelectionBinding activityTripSelectionBinding;
    private RouteAdapter routeAdapter;
    private BusNumberAdapter busNumberAdapter;
    private ArrayList<RouteListData> routeListDatas = new ArrayList<>();
    private ArrayList<VehicleRtoData> vehicleRtoDatas = new ArrayList<>();
    private String veh_no, route_no, way_bill_no;
    private int trip_index,trip_data_count;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;
    private ArrayList<TripData> trips_log = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direction_selection);
        // The binding returned here is the one whose views initComponents uses.
        activityTripSelectionBinding = DataBindingUtil.setContentView(this, R.layout.activity_direction_selection);
        System.out.println("MR750 Direction Selection Activity2");
        initComponents();
    }

    /* Initialization methods */
    public void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        HashMap<String, String> get_waybill = sessionManager.getWayBillData();
        veh_no = get_waybill.get("vehicle_no");
        way_bill_no = get_waybill.get("way_bill_code");
        // Prefills the field with the waybill's vehicle, which the user may replace; it stays
        // empty when the session has none.
        if (veh_no!=null) {
            activityTripSelectionBinding.edtVehNo.setText(veh_no);
        }
        Intent get_data = getIntent();
        route_no = get_data.getStringExtra("route_no");

        if (route_no == null) {
            route_no = sessionManager.getWayBillData().get("route_id");
        }
        // trip_index is never assigned in this class, so it holds the int default 0 and the count
        // is asked for trip "0".
        trip_data_count = etmDatabase.getTripDetailCount(way_bill_no,String.valueOf(trip_index));

        // Bus numbers are loaded and the adapter attached before the threshold and item listener
        // are set on edtVehNo.
        _GetBusData();
        // Suggestions start after a single typed character.
        activityTripSelectionBinding.edtVehNo.setThreshold(1);
        activityTripSelectionBinding.edtVehNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the adapter's items, so the picked item is found in
                // vehicleRtoDatas with indexOf, which compares with equals; if it is not found,
                // pos is -1 and get throws.
                int pos = vehicleRtoDatas.indexOf(busNumberAdapter.getItem(position));
                activityTripSelectionBinding.edtVehNo.setText(vehicleRtoDatas.get(pos).getVehicle_no());
            }
        });

        _DisplayData();
        activityTripSelectionBinding.routeDireLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileLog.v("RouteDirection", "Route_Direction" + routeListDatas.get(position).getRoute_id() + "  " + routeListDatas.get(position).getDest_name() + "selected");
                // The vehicle field must hold text; otherwise a toast with R.string.Bus_RTO_NUMBER
                // is shown and nothing is saved or started.
                if(activityTripSelectionBinding.edtVehNo.getText().toString().isEmpty()){
                    Toast.makeText(DirectionSelectionActivity2.this, DirectionSelectionActivity2.this.getResources().getString(R.string.Bus_RTO_NUMBER), Toast.LENGTH_SHORT).show();
                } else {
                    // The field's text is saved as typed, whether or not it came from the
                    // suggestion list.
                    sessionManager.saveVehicleNo(activityTripSelectionBinding.edtVehNo.getText().toString());
                    Intent ticket_acty = new Intent(getApplicationContext(), TicketGenerationActivityT1.class);
                    ticket_acty.putExtra("direction", routeListDatas.get(position).getRoute_direction());
                    ticket_acty.putExtra("route_no", routeListDatas.get(position).getRoute_id());
                    ticket_acty.putExtra("route_name", routeListDatas.get(position).getDest_name());
                    ticket_acty.putExtra("bus_type", routeListDatas.get(position).getBus_type());
                    // Unlike DirectionSelectionActivity, this path calls createLoginSession
                    // instead of createDeviceSyncSession, sets no task flags and does not finish,
                    // so this screen stays on the back stack.
                    sessionManager.createLoginSession();
                    sessionManager.createTripSession(routeListDatas.get(position).getRoute_direction(), routeListDatas.get(position).getBus_type(), routeListDatas.get(position).getRoute_id());
                    startActivity(ticket_acty);
                }

            }
        });
    }

    public void TripData() {
        // Appends one TripData per row of getAllTripData to trips_log without clearing it first,
        // so each call adds the rows again.
        Cursor cur = etmDatabase.getAllTripData();
        if (cur.getCount() != 0) {
            if (cur.moveToFirst()) {
                do {
                    TripData trip_data = new TripData();
                    trip_data.setStart_loc(cur.getString(cur.getColumnIndex("start_loc")));
                    trip_data.setEnd_loc(cur.getString(cur.getColumnIndex("end_loc")));
                    trip_data.setStart_time(cur.getString(cur.getColumnIndex("start_time")));
                    trip_data.setEnd_time(cur.getString(cur.getColumnIndex("end_time")));
                    trip_data.setKm(cur.getString(cur.getColumnIndex("km")));
                    trips_log.add(trip_data);
                } while (cur.moveToNext());
            }
        }
    }

    /* display route direction data */
    public void _DisplayData() {
        routeListDatas.clear();
        Cursor route_cur = etmDatabase.getDirectionStopName(route_no);
        // With no rows for route_no the toast is shown and the list stays empty. Otherwise each
        // row becomes a RouteListData, with route_number used as both source name and route id.
        if (route_cur.getCount() == 0) {
            Toast.makeText(this, "Route number " + route_no + " not available. Please Update Database.", Toast.LENGTH_SHORT).show();
        } else if (route_cur.moveToFirst()) {
            do {
                RouteListData routeListData = new RouteListData();
                routeListData.setSource_name(route_cur.getString(route_cur.getColumnIndex("route_number")));
                routeListData.setDest_name(route_cur.getString(route_cur.getColumnIndex("route_name")));
                routeListData.setRoute_id(route_cur.getString(route_cur.getColumnIndex("route_number")));
                routeListData.setRoute_direction(route_cur.getString(route_cur.getColumnIndex("route_direction")));
                routeListData.setBus_type(route_cur.getString(route_cur.getColumnIndex("bus_type")));
                routeListDatas.add(routeListData);
            } while (route_cur.moveToNext());
        }
        if (!route_cur.isClosed()) {
            route_cur.close();
        }
        // The database helper is closed after this last read; _GetBusData, which also uses it,
        // runs earlier in initComponents.
        etmDatabase.close();
        routeAdapter = new RouteAdapter(getApplicationContext(), routeListDatas);
        activityTripSelectionBinding.routeDireLv.setAdapter(routeAdapter);
    }

    /* Getting Bus Number data from db */
    public void _GetBusData() {
        // Clearing first keeps a reload from duplicating entries. Each row's bus_number becomes
        // one VehicleRtoData, and the cursor is closed even when it is empty.
        vehicleRtoDatas.clear();
        Cursor bus_no_cursor = etmDatabase.getAllBusData();
        if (bus_no_cursor.getCount() > 0) {
            if (bus_no_cursor.moveToFirst()) {
                do {
                    VehicleRtoData vehicleRtoData = new VehicleRtoData();
                    vehicleRtoData.setVehicle_no(bus_no_cursor.getString(bus_no_cursor.getColumnIndex("bus_number")));
                    vehicleRtoDatas.add(vehicleRtoData);
                } while (bus_no_cursor.moveToNext());
            }
        }
        bus_no_cursor.close();
        // The adapter wraps vehicleRtoDatas, the same list the vehicle item listener searches with
        // indexOf.
        busNumberAdapter = new BusNumberAdapter(this, vehicleRtoDatas);
        activityTripSelectionBinding.edtVehNo.setAdapter(busNumberAdapter);
    }
}
