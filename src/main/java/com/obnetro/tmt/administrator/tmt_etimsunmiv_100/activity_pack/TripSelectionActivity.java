/*
 * Lists trips for the conductor to choose from and hands the choice to
 * DirectionSelectionActivity2. initComponents fills the shared list from all stored trips and
 * binds it to a TripAdapter with the route number from the intent. It then refills the same list:
 * with trip-log rows for that route, numbered from 101, when the session marks an extra trip, or
 * otherwise with the stored trips again. A duty number containing "sb" opens direction selection
 * for trip 1 straight away. Only the extra-trip path sets a click listener in this class; it logs
 * the chosen trip and saves its number in the session.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.TripAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTripsheetSelectionBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TripData;

import java.util.ArrayList;
import java.util.HashMap;

public class TripSelectionActivity extends AppCompatActivity {

    private ActivityTripsheetSelectionBinding activityTripSelectionBinding;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;
    private String route_no;
    private String duty;
    private TripAdapter tripAdapter;
    /**
     * Shared with tripAdapter by reference; both loaders clear and refill it in place rather than
     * replacing it.
     */
    private ArrayList<TripData> tripDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTripSelectionBinding = DataBindingUtil.setContentView(this, R.layout.activity_tripsheet_selection);
        System.out.println("MR750: Calling from Trip Selection Activity");

        initComponents();
    }

    private void initComponents() {
        etmDatabase = new ETMDatabase(this);
        sessionManager = new SessionManager(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);
        // This first fill runs before route_no is read from the intent, so it does not depend on
        // it.
        getTripData();

        route_no = getIntent().getStringExtra("route_no");
        tripAdapter = new TripAdapter(this, tripDataArrayList, route_no);
        activityTripSelectionBinding.tripListview.setAdapter(tripAdapter);

        // Runs after the adapter is set and reuses the same list object; getExtraTripData relies
        // on route_no having been read above.
        if(sessionManager.isExtraTrip())
        {
            getExtraTripData();
        } else{
            getTripData();
        }

        HashMap<String, String> wayBillMap = sessionManager.getWayBillData();
        duty = wayBillMap.get("duty_no");

        // A duty number containing "sb" skips trip selection and opens trip 1 directly

        if (duty.contains("sb")) {
            Intent dir = new Intent(TripSelectionActivity.this, DirectionSelectionActivity2.class);
            dir.putExtra("trip_no", "1");
            // Trip count 1 is saved in the session to match the trip_no extra passed on.
            sessionManager.createTripCount(Integer.parseInt("1"));
            startActivity(dir);
        }
    }

    /**
     * Reads every stored trip row into the list; trip numbers and completion flags come straight
     * from the table.
     */
    public void getTripData() {
        tripDataArrayList.clear();

        Cursor trip_cursor = etmDatabase.getAllTripData();
        if (trip_cursor.getCount() > 0) {
            while (trip_cursor.moveToNext()) {
                TripData tripData = new TripData();
                tripData.setStart_loc(trip_cursor.getString(trip_cursor.getColumnIndex("start_loc")));
                tripData.setEnd_loc(trip_cursor.getString(trip_cursor.getColumnIndex("end_loc")));
                tripData.setRoute(trip_cursor.getString(trip_cursor.getColumnIndex("route_no")));
                tripData.setId(trip_cursor.getInt(trip_cursor.getColumnIndex("trip_table_id")));
                tripData.setIsTripComplete(trip_cursor.getInt(trip_cursor.getColumnIndex("is_trip_completed")));
                tripData.setTrip_no(trip_cursor.getString(trip_cursor.getColumnIndex("trip_no")));
                tripDataArrayList.add(tripData);
            }
        }
        trip_cursor.close();
    }
    public void getExtraTripData() {

        tripDataArrayList.clear();
        Cursor trip_cursor = etmDatabase.getTripLogData(route_no);
        // Extra trips are numbered from 101 in cursor order, so the third row gets trip number
        // 103.
        int  count = 101;
        Toast.makeText(TripSelectionActivity.this, ""+route_no, Toast.LENGTH_SHORT).show();
        if (trip_cursor.getCount() > 0) {
            while (trip_cursor.moveToNext()) {
                TripData tripData = new TripData();
                tripData.setStart_loc(trip_cursor.getString(trip_cursor.getColumnIndex("start_loc")));
                tripData.setEnd_loc(trip_cursor.getString(trip_cursor.getColumnIndex("end_loc")));
                tripData.setRoute(trip_cursor.getString(trip_cursor.getColumnIndex("trip_detail_route_no")));
                tripData.setId(trip_cursor.getInt(trip_cursor.getColumnIndex("trip_master_id")));
                tripData.setKm(trip_cursor.getString(trip_cursor.getColumnIndex("km")));
                tripData.setTrip_no(""+count);
                tripDataArrayList.add(tripData);
                count++;
            }
        }
        trip_cursor.close();
        // On tap, the chosen trip is logged with both times set to the current time and its
        // numbered trip_no, and then route and trip number are passed on to direction selection.
        activityTripSelectionBinding.tripListview.setOnItemClickListener((adapterView, view, pos, l) -> {

            String start_loc = tripDataArrayList.get(pos).getStart_loc();
            String end_loc = tripDataArrayList.get(pos).getEnd_loc();
            String km = tripDataArrayList.get(pos).getKm();
            String route = tripDataArrayList.get(pos).getRoute();
            String trip_no = tripDataArrayList.get(pos).getTrip_no();

            etmDatabase.addTripLog(start_loc,end_loc, Config.getCurrentTime(),Config.getCurrentTime(),km,"","",route,2,trip_no);

            Intent dir = new Intent(TripSelectionActivity.this, DirectionSelectionActivity2.class);
            dir.putExtra("route_no", tripDataArrayList.get(pos).getRoute().toString().trim());
            dir.putExtra("trip_no", tripDataArrayList.get(pos).getTrip_no());
            // trip_no here is always the string built from count, so "101" is stored as trip count
            // 101.
            sessionManager.createTripCount(Integer.parseInt(tripDataArrayList.get(pos).getTrip_no()));
            startActivity(dir);
        });
    }
}
