/*
 * Registers a handheld against a depot on first run. On creation it chains four GET downloads
 * (buses, trip master, ATI PINs, depots) into ETMDatabase, each started only from the previous
 * one's callback, so anything that stops the chain leaves the depot picker empty. Picking a depot
 * sends its id and the device id to the save endpoint at once. If the server accepts the mapping,
 * or reports an existing one, LoginActivity opens and SessionManager records the first run. The
 * register button goes to login once the field is non-empty, and the setup button overwrites the
 * database from assets.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.DepotLocationAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDeviceRegisterBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.LocationListData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.DatabaseUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyArrayResponseListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Adapter over loc_data. It is built only once the depot list arrives, so it stays null until
     * then.
     */
    private DepotLocationAdapter locAdapter;
    private ProgressDialog progressDialog;
    /**
     * loc_id is set by the item click handler and read by _SaveLocation; device_id is filled
     * inside _SaveLocation.
     */
    private String loc_id, device_id;
    /**
     * Full depot list from the locations endpoint. Entries are appended and never cleared, and
     * adapter positions are mapped back into this list.
     */
    private ArrayList<LocationListData> loc_data = new ArrayList<>();

    private ActivityDeviceRegisterBinding activityDeviceRegisterBinding;
    private SessionManager sessionmanager;
    /**
     * Shared by every download callback, by _SaveLocation and by the button handler.
     */
    private ETMDatabase etmDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDeviceRegisterBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_register);
        initComponents();
        System.out.println("MR750: Calling from Device Register Activity");
        // Buses, trip master and ATI PINs load in turn, then the depot list this screen offers.
        _GetBusData();

        activityDeviceRegisterBinding.btnRegDevice.setOnClickListener(this);
        activityDeviceRegisterBinding.btnSetupDb.setOnClickListener(this);
        // Suggestions appear after one typed character.
        activityDeviceRegisterBinding.autoDepoLoc.setThreshold(1);
        activityDeviceRegisterBinding.autoDepoLoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem gives the entry at the adapter's position, and indexOf finds that entry
                // in loc_data. The id and name are then read from the full list rather than by
                // adapter index.
                int pos = loc_data.indexOf(locAdapter.getItem(position));
                loc_id = loc_data.get(pos).getLoc_id();
                activityDeviceRegisterBinding.autoDepoLoc.setText(loc_data.get(pos).getLoc_name());

                // Choosing a suggestion sends the save request straight away; there is no separate
                // confirm step.
                _SaveLocation();
            }
        });
    }

    private void initComponents() {
        etmDatabase = new ETMDatabase(this);
        sessionmanager = new SessionManager(this);
        // Write-ahead logging is switched on before any download callback writes rows.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        // The session app id is set each time this screen is created.
        sessionmanager.createAppId("NzI1");
        progressDialog = new ProgressDialog(this);
    }


    /**
     * Last link of the download chain, called only from _GetAtiDetails. Each result entry goes
     * into loc_data for the picker and into the local depot table. _SaveLocation later queries
     * that table to name an already-mapped depot.
     */
    public void _GetLocData() {

        VolleyClass volleyClass = new VolleyClass(DeviceRegisterActivity.this);
        String action_url = "http://api.transit-api.example/GetLocations";

        volleyClass.volleyJsonObjectGetData(action_url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject body) throws JSONException {
                if (body != null) {
                    FileLog.d("FirstRunActivity Get Location API Response", body.toString());
                    try {
                        JSONArray loc_array = body.getJSONArray("result");
                        for (int i = 0; i < loc_array.length(); i++) {
                            JSONObject loc_obj = loc_array.getJSONObject(i);
                            LocationListData locationListData = new LocationListData();
                            locationListData.setLoc_id(loc_obj.getString("Loc_ID"));
                            locationListData.setLoc_name(loc_obj.getString("Loc_Name"));
                            locationListData.setLoc_desc(loc_obj.getString("Loc_Desc"));
                            loc_data.add(locationListData);
                            etmDatabase.addDepot(
                                    loc_obj.getString("Loc_ID"),
                                    loc_obj.getString("Loc_Name"),
                                    loc_obj.getString("Loc_Desc")
                            );
                        }

                        // The adapter is attached only after the whole array is read; an empty
                        // result leaves the picker with no suggestions.
                        locAdapter = new DepotLocationAdapter(DeviceRegisterActivity.this, loc_data);
                        activityDeviceRegisterBinding.autoDepoLoc.setAdapter(locAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a malformed entry the rows parsed before it are still offered, since
                        // the adapter is built from whatever loc_data holds.
                        locAdapter = new DepotLocationAdapter(DeviceRegisterActivity.this, loc_data);
                        activityDeviceRegisterBinding.autoDepoLoc.setAdapter(locAdapter);
                    }
                }
            }

            @Override
            public void onError(String message, String statusCode) {
                // An error is only logged, so the picker never gets an adapter.
                FileLog.d("GetLocation_API_err_response", statusCode + " " + message);
            }
        });

    }

    /**
     * First link of the download chain. Each array element stores its Id and RTONo in the bus
     * table.
     */
    private void _GetBusData() {
        VolleyClass volleyClass = new VolleyClass(DeviceRegisterActivity.this);
        String action_url = "http://api.transit-api.example/GetAllBusdetails";
        volleyClass.volleyGetData(action_url, new VolleyArrayResponseListener() {
            @Override
            public void onResponse(JSONArray array) throws JSONException {
                if (array != null) {
                    FileLog.d("WayBillActivityBus_api_response", array.toString());
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            etmDatabase.addBusData(object.getString("Id"), object.getString("RTONo"));
                        }
                        FileLog.d("WayBillActivityBus Data Insertion", "Success");
                        // The next step runs after success, after a parse error and after a
                        // network error alike, so bad bus data never blocks the later downloads;
                        // only a null array stops the chain here.
                        _GetTripMaster();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(DeviceRegisterActivity.this, "Bus data incomplete", Toast.LENGTH_SHORT).show();
                        _GetTripMaster();
                    }
                }
            }

            @Override
            public void onError(String message, String statusCode) {
                FileLog.d("GetBus_API_err_response", statusCode + " " + message);
                Toast.makeText(DeviceRegisterActivity.this, "Unable to load bus data", Toast.LENGTH_SHORT).show();
                _GetTripMaster();
            }
        });
    }

    /**
     * Status 0 means the mapping was accepted. Any other status is treated as the device being
     * mapped already, and the depot is then named from the loc_id the server returns. loc_id and
     * device_id go into the query string unencoded.
     */
    public void _SaveLocation() {
        device_id = Config.getDeviceId(this);
        String action_url = "http://api.transit-api.example/SaveLocations?loc_id="
                + loc_id + "&deviceid=" + device_id;
        // The warning dialog is built up front but shown only on the already-mapped branch.
        SweetAlertDialog loc_dg_warn = new SweetAlertDialog(DeviceRegisterActivity.this, SweetAlertDialog.WARNING_TYPE);
        loc_dg_warn.setTitleText("Saving Location Please Wait...");
        VolleyClass volleyClass = new VolleyClass(DeviceRegisterActivity.this);
        volleyClass.volleyJsonObjectGetData(action_url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject body) throws JSONException {
                if (body != null) {
                    FileLog.d("FirstRunActivity Save Location API Response", body.toString());
                    try {
                        String result = body.getString("result");
                        int status = body.getInt("status");
                        // The server's loc_id, which can differ from the one just picked, is what
                        // the local depot lookup below uses.
                        String location = body.getString("loc_id");
                        if (status == 0) {
                            Intent way_bill = new Intent(DeviceRegisterActivity.this, LoginActivity.class);
                            // This activity is not finished here; the first-run flag is recorded
                            // after the login screen is started.
                            startActivity(way_bill);
                            sessionmanager.createFirstRun();

                        } else {
                            loc_dg_warn.show();
                            loc_dg_warn.setTitleText("Already Mapped");
                            Cursor c1 = etmDatabase.getSelectedDepot(location);
                            // If the depot is not in the local table, the dialog stays up with
                            // only its title and no confirm listener, so the user is not forwarded
                            // to login.
                            if (c1.getCount() == 0) {
                                Log.d("Error", "Nothing found");
                                c1.close();
                                return;
                            }
                            // Each matching row overwrites the content text and listener, so with
                            // several rows the last one wins.
                            while (c1.moveToNext()) {
                                loc_dg_warn.setContentText("Device is already mapped at" + c1.getString(c1.getColumnIndex("loc_name"))+" "+location);
                                loc_dg_warn.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Confirming follows the same path as an accepted mapping:
                                        // login opens and the first run is recorded.
                                        loc_dg_warn.dismiss();
                                        Intent way_bill = new Intent(DeviceRegisterActivity.this, LoginActivity.class);
                                        startActivity(way_bill);
                                        sessionmanager.createFirstRun();
                                    }
                                });

                            }
                            if (!c1.isClosed()) {
                                c1.close();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing result, status or loc_id key lands here and keeps the user on
                        // this screen.
                        Toast.makeText(DeviceRegisterActivity.this, "Unable to save location", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String message, String statusCode) {
                // Save errors are only logged; the picked text stays in the field and no dialog
                // appears.
                FileLog.d("Save_Location_API_err_response", statusCode + " " + message);
            }
        });

    }

    /**
     * Second link. Route numbers are trimmed before storing; the other fields are stored as given.
     * A null body or a network error ends the chain, so the ATI and depot downloads never run.
     */
    private void _GetTripMaster() {
        VolleyClass volleyClass = new VolleyClass(DeviceRegisterActivity.this);
        String action_url = "http://api.transit-api.example/GetTripsForAllRoutes";
        volleyClass.volleyJsonObjectGetData(action_url, null,
                new VolleyObjectResponseListener() {
                    @Override
                    public void onResponse(JSONObject body) throws JSONException {
                        if (body != null) {
                            JSONArray array = body.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                etmDatabase.addTripMasterData(
                                        jsonObject.getString("Route_no").trim(),
                                        jsonObject.getString("Start_Loc"),
                                        jsonObject.getString("End_Loc"),
                                        jsonObject.getString("Km"));
                            }
                            etmDatabase.close();
                            _GetAtiDetails();
                        }
                    }

                    @Override
                    public void onError(String message, String statusCode) {

                    }
                });
    }

    /**
     * Third link. Only status 0 stores each EMP_CODE and Pin pair and continues to the depot list.
     * Any other status, or a null body, shows a toast and the depot request is never made.
     */
    private void _GetAtiDetails() {
        VolleyClass volleyClass = new VolleyClass(DeviceRegisterActivity.this);
        String action_url = "http://api.transit-api.example/getAtiDetails";
        volleyClass.volleyJsonObjectGetData(action_url, null,
                new VolleyObjectResponseListener() {
                    @Override
                    public void onResponse(JSONObject result) throws JSONException {
                        if (result != null) {
                            int status = result.getInt("status");
                            Log.d("ATI_RESponse", result.toString());
                            if (status == 0) {
                                JSONArray array = result.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    etmDatabase.addATiData(jsonObject.getString("EMP_CODE"), jsonObject.getString("Pin"));
                                }
                                _GetLocData();

                            } else {
                                Toast.makeText(DeviceRegisterActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DeviceRegisterActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network error is ignored and the chain stops here, leaving the picker
                    // empty.
                    @Override
                    public void onError(String message, String statusCode) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg_device:
                // Only checks that the field has text. It does not need a depot to have been
                // picked or saved, so text that matches no depot still proceeds to login.
                String s_loc = activityDeviceRegisterBinding.autoDepoLoc.getText().toString().trim();
                if (s_loc.isEmpty()) {
                    activityDeviceRegisterBinding.autoDepoLoc.setError("Please enter location");
                    activityDeviceRegisterBinding.autoDepoLoc.requestFocus();
                    break;
                } else {
                    Intent way_bill = new Intent(DeviceRegisterActivity.this, LoginActivity.class);
                    startActivity(way_bill);
                    sessionmanager.createFirstRun();
                    // The fare denomination row count is shown as a toast, and the cursor is
                    // closed straight after.
                    Cursor f2 = etmDatabase.getFareDenomAllData();
                    Toast.makeText(DeviceRegisterActivity.this, f2.getCount()+"", Toast.LENGTH_SHORT).show();
                    f2.close();
                    break;
                }

            case R.id.btn_setup_db:
                Log.e("setup db btn","clicked");
                /**force-setup db from assets folder*/
                DatabaseUtils.forceReplaceDatabaseFromAssets(this);
                break;
        }
    }

}
