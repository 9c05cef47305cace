/*
 * Shows the directions of one route, read from the local database, and when one is tapped records
 * it in the session and opens TicketGenerationActivityT1 as a fresh task. initComponents reads the
 * waybill from SessionManager and takes the route number from the intent or, failing that, from
 * the waybill. It also picks the trip index and asks the database for that trip's detail count.
 * TripData then loads every trip row into trips_log, and _DisplayData fills the direction list.
 * The tap handler branches on the duty number: an "sb" duty also passes the route details as
 * intent extras and stores the vehicle as "SB".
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDirectionSelectionBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteListData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TripData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.VehicleRtoData;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectionSelectionActivity extends AppCompatActivity {
    private ActivityDirectionSelectionBinding activityTripSelectionBinding;
    private RouteAdapter routeAdapter;
    private BusNumberAdapter busNumberAdapter;
    private ArrayList<RouteListData> routeListDatas = new ArrayList<>();
    private ArrayList<VehicleRtoData> vehicleRtoDatas = new ArrayList<>();
    private String veh_no,duty, route_no, way_bill_no,driver_no,conductor_no;
    private int trip_index,trip_data_count;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;
    /**
     * Defaults to "first"; initComponents overwrites it from the "selection_type" extra and
     * restores "first" when that extra is absent.
     */
    private String trip_status ="first";
    /**
     * Filled by TripData with one entry per row of getAllTripData; entries are appended and the
     * list is never cleared.
     */
    private ArrayList<TripData> trips_log = new ArrayList<>();
    private ArrayList<String> bus_stop_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil sets the layout and returns the binding whose views (edtVehNo,
        // routeDireLv) initComponents uses, so it must run before initComponents.
        activityTripSelectionBinding = DataBindingUtil.setContentView(this, R.layout.activity_direction_selection);
        System.out.println("MR750: Calling from DirectionSelectionActivity");
        initComponents();
    }

    /* Initialization methods */
    public void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        // Waybill values read from the session; each is null if the session lacks that key, since
        // HashMap.get returns null for a missing key.
        HashMap<String, String> get_waybill = sessionManager.getWayBillData();
        veh_no = get_waybill.get("vehicle_no");
        driver_no = "678";
        conductor_no = get_waybill.get("emp_code");
        way_bill_no = get_waybill.get("way_bill_code");
        Intent get_data = getIntent();
        // Intent extras take precedence, and route_no falls back to the waybill's route_id only
        // when the starter passed none.
        route_no = get_data.getStringExtra("route_no");
        trip_status = get_data.getStringExtra("selection_type");
        if (trip_status==null){
            trip_status ="first";
        }
        if (route_no == null) {
            route_no = sessionManager.getWayBillData().get("route_id");
        }
        // Uses the extra-trip counter while an extra trip is active, else the regular one; e.g.
        // with isExtraTrip() true and extra_trip_count 2, trip_index is 2 and the detail count is
        // asked for trip "2". The chosen key must be present, because the Integer is unboxed into
        // an int.
        HashMap<String, Integer> trip_details=sessionManager.getTicketIndex();
        if(sessionManager.isExtraTrip()){
            trip_index = trip_details.get("extra_trip_count");
        } else {
            trip_index = trip_details.get("trip_count");
        }
        trip_data_count = etmDatabase.getTripDetailCount(way_bill_no, String.valueOf(trip_index));

        // duty must be non-null here because equalsIgnoreCase is called on it directly; both
        // branches hide the vehicle-number field.
        duty = sessionManager.getWayBillData().get("duty_no");
        if (duty.equalsIgnoreCase("sb")) {
            activityTripSelectionBinding.edtVehNo.setVisibility(View.GONE);
        } else {
            activityTripSelectionBinding.edtVehNo.setVisibility(View.GONE);
        }
        // TripData runs before _DisplayData, which closes etmDatabase once the route list has been
        // read.
        TripData();
        _DisplayData();

        /* Activity components actions */
        activityTripSelectionBinding.routeDireLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("MR750 Run check Flow Flag from DirectionSelectionActivity ");
                // Dumps the session flags to the console only; none of them decides which branch
                // runs.
                String Flags  = "isCollectionPrinted: "+sessionManager.isCollectionPrinted()+"\nisTripCollectionPrinted: "+sessionManager.isTripCollectionPrinted()+
                        "\nisStageCollectionPrinted: "+sessionManager.isStageCollectionPrinted()+"\nisStageTripCollectionPrinted: "+sessionManager.isStageTripCollectionPrinted()+
                        "\nisDenomCollectionPrinted: "+sessionManager.isDenomCollectionPrinted()+"\nisMobileTktVerificationCollectPrint: "+sessionManager.isMobileTktVerificationCollectionPrinted()+
                        "\nisTripStarted: "+sessionManager.isTripStarted()+"\nisCheckTripLoginStatus: "+sessionManager.isCheckTripLoginStatus()+
                        "\nisLoggedIn: "+sessionManager.isLoggedIn() + "\nisPersonalCash: "+sessionManager.isPersonalCash()+"\nisDeviceSync: "+sessionManager.isDeviceSync()+"\nisAtiLogin: "+sessionManager.isAtiLoggedIn()+
                        "\nisFirstRun: "+sessionManager.isFirstRun()+"\nisTripClosed: "+sessionManager.isTripClosed() + "\nisMoneySubmitted: "+sessionManager.isMoneySubmit()+"\nisLangChanged: "+sessionManager.isLangChanged()+
                        "\nisRouteChange: "+sessionManager.isRouteChange()+ "\nisExtraTrip: "+sessionManager.isExtraTrip()+"\nisTraySubmitted: "+sessionManager.isTraySubmitted()+"\nisCashSubmitted: "+sessionManager.isCashSubmitted();
                System.out.println(Flags);
                // For an "sb" duty the chosen direction, route number, name and bus type go into
                // intent extras as well as the trip session, and the vehicle is stored as "SB".
                // Other duties pass no extras and keep the stored vehicle number, relying on the
                // trip session alone.
                if (duty != null && duty.equalsIgnoreCase("sb")) {
                    Intent ticket_acty = new Intent(DirectionSelectionActivity.this, TicketGenerationActivityT1.class);
                    ticket_acty.putExtra("direction", routeListDatas.get(position).getRoute_direction());
                    ticket_acty.putExtra("route_no", routeListDatas.get(position).getRoute_id());
                    ticket_acty.putExtra("route_name", routeListDatas.get(position).getDest_name());
                    ticket_acty.putExtra("bus_type", routeListDatas.get(position).getBus_type());
                    sessionManager.createDeviceSyncSession();
                    sessionManager.saveVehicleNo("SB");
                    sessionManager.createTripSession(routeListDatas.get(position).getRoute_direction(), routeListDatas.get(position).getBus_type(), routeListDatas.get(position).getRoute_id());
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                    // TicketGenerationActivityT1 starts, so Back does not return to this or
                    // earlier screens.
                    ticket_acty.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ticket_acty);
                    finish();

                } else {
                    Intent ticket_acty = new Intent(DirectionSelectionActivity.this, TicketGenerationActivityT1.class);
                    sessionManager.createDeviceSyncSession();
                    sessionManager.createTripSession(routeListDatas.get(position).getRoute_direction(), routeListDatas.get(position).getBus_type(), routeListDatas.get(position).getRoute_id());
                    ticket_acty.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ticket_acty);
                    finish();
                }
            }
        });
    }

    public void TripData() {
        // Copies start and end location, start and end time and km from each trip row into
        // trips_log. An empty cursor adds nothing, and the cursor is closed in either case.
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
        if (!cur.isClosed()) {
            cur.close();
        }
    }

    /* display route direction data */
    public void _DisplayData() {
        // Clearing first makes a repeated call rebuild the list rather than append to it.
        routeListDatas.clear();
        Cursor route_cur = etmDatabase.getDirectionStopName(route_no);
        if (route_cur.getCount() != 0) {
            if (route_cur.moveToFirst()) {
                do {
                    RouteListData routeListData = new RouteListData();
                    // route_number feeds both the source name and the route id, while route_name
                    // becomes the destination name passed on as "route_name".
                    routeListData.setSource_name(route_cur.getString(route_cur.getColumnIndex("route_number")));
                    routeListData.setDest_name(route_cur.getString(route_cur.getColumnIndex("route_name")));
                    routeListData.setRoute_id(route_cur.getString(route_cur.getColumnIndex("route_number")));
                    routeListData.setRoute_direction(route_cur.getString(route_cur.getColumnIndex("route_direction")));
                    routeListData.setBus_type(route_cur.getString(route_cur.getColumnIndex("bus_type")));
                    routeListDatas.add(routeListData);
                } while (route_cur.moveToNext());
            }
        } else {
            // With no rows the toast asks for a database update, and the adapter is still set, on
            // an empty list.
            Toast.makeText(this, "Route number " + route_no + " not available. Please Update Database.", Toast.LENGTH_SHORT).show();
        }
        if (!route_cur.isClosed()) {
            route_cur.close();
        }
        // Closes the database helper after the last query that initComponents makes.
        etmDatabase.close();
        routeAdapter = new RouteAdapter(getApplicationContext(), routeListDatas);
        activityTripSelectionBinding.routeDireLv.setAdapter(routeAdapter);
    }
}
