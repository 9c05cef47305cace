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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTripStartBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.VehicleRtoData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts a trip on the route and direction picked before: the bus is the one scanned from its QR
 * code or typed from the stored bus list. Starting records the bus dispatch for the server sync,
 * marks the trip started and opens the ticket screen.
 */
public class TripStartActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityTripStartBinding activityTripStartBinding;
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;
    private ArrayList<VehicleRtoData> vehicleRtoDatas = new ArrayList<>();
    private BusNumberAdapter busNumberAdapter;
    private String route_no, trip_direction, route_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTripStartBinding = DataBindingUtil.setContentView(this, R.layout.activity_trip_start);
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);

        HashMap<String, String> getTrip = sessionManager.getTripDirection();
        route_no = getTrip.get("route_number");
        trip_direction = getTrip.get("trip_direction");
        route_name = etmDatabase.getStageName(route_no, trip_direction);
        activityTripStartBinding.tvTripName.setText(route_no + "  " + (route_name == null ? "" : route_name));

        // The number read from the bus's QR code, if one was scanned.
        String scanned_no = sessionManager.getVehicleNo();
        activityTripStartBinding.tripBusNo.setText(scanned_no);
        activityTripStartBinding.edtTripBusNo.setText(scanned_no);

        _GetBusData();
        activityTripStartBinding.edtTripBusNo.setThreshold(1);
        activityTripStartBinding.edtTripBusNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activityTripStartBinding.edtTripBusNo.setText(busNumberAdapter.getItem(position).getVehicle_no());
            }
        });
        activityTripStartBinding.btnRescan.setOnClickListener(this);
        activityTripStartBinding.btnTripStart.setOnClickListener(this);
    }

    /* Bus numbers from the stored bus list, for the suggestions */
    private void _GetBusData() {
        vehicleRtoDatas.clear();
        Cursor bus_no_cursor = etmDatabase.getAllBusData();
        if (bus_no_cursor.moveToFirst()) {
            do {
                VehicleRtoData vehicleRtoData = new VehicleRtoData();
                vehicleRtoData.setVehicle_no(bus_no_cursor.getString(bus_no_cursor.getColumnIndex("bus_number")));
                vehicleRtoDatas.add(vehicleRtoData);
            } while (bus_no_cursor.moveToNext());
        }
        bus_no_cursor.close();
        busNumberAdapter = new BusNumberAdapter(this, vehicleRtoDatas);
        activityTripStartBinding.edtTripBusNo.setAdapter(busNumberAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rescan) {
            startActivity(new Intent(this, QRScanActivity.class));
            finish();
        } else if (v.getId() == R.id.btn_trip_start) {
            String bus_no = activityTripStartBinding.edtTripBusNo.getText().toString().trim();
            if (bus_no.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.Bus_RTO_NUMBER), Toast.LENGTH_SHORT).show();
                return;
            }
            _StartTrip(bus_no);
            Intent ticket_acty = new Intent(this, TicketGenerationActivityT1.class);
            ticket_acty.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(ticket_acty);
            finish();
        }
    }

    /**
     * Saves the bus and the started trip in the session and adds the unsynced dispatch row that the
     * ticket screen sends to the server. Selection mode 1 is a bus taken from its QR code, 0 one
     * typed in.
     */
    private void _StartTrip(String bus_no) {
        HashMap<String, String> getWaybill = sessionManager.getWayBillData();
        String[] stages = route_name == null ? new String[0] : route_name.split("-");
        String start_loc = stages.length > 0 ? stages[0].trim() : "";
        String end_loc = stages.length > 1 ? stages[1].trim() : "";
        int trip_no = sessionManager.getTicketIndex().get("trip_count");
        int selection_mode = bus_no.equalsIgnoreCase(sessionManager.getVehicleNo()) ? 1 : 0;

        sessionManager.saveBusNo(bus_no);
        etmDatabase.addBusDispatchData(getWaybill.get("way_bill_code"), getWaybill.get("duty_no"), "", getWaybill.get("emp_code"),
                bus_no, route_no, start_loc, end_loc, Config.getCurrentTime(), String.valueOf(trip_no), trip_direction, selection_mode, 0);
        // A new unsynced dispatch row: let the ticket screen's sync task run again.
        sessionManager.createDispatchCheckFlag(false);
        sessionManager.createTripStart(true);
        sessionManager.createTripLoginStatus(true);
    }
}
