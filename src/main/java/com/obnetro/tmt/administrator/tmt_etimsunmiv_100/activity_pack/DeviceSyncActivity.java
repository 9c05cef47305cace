/*
 * Finishes a waybill's device sync before cash entry. A tap on the sync button, or the back key,
 * reports the device to the inventory endpoint, then updates the device status. If the server
 * refuses, the waybill status is updated once and the device status is retried. On success a log
 * row is written, login and sync sessions are created and PersonalCashActivity opens. The syncing
 * flag blocks overlapping runs, and waybillRetried allows one retry per run; both are reset at the
 * start of each run.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDeviceSyncBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityDeviceSyncBinding activityDeviceSyncBinding;
    private ETMDatabase etmDatabase;

    String
            Adult_fare, Child_fare,
            Fare_stepnumber, Fare_type,
            Faremaster_Id, Is_active,
            Tic_Den_Des, Tic_type,
            Tic_amt, Un_used,
            adul_fare_ltd, bus_type,
            Tic_den_no, Tic_order,
            ac_fare, Order_by,
            child_fare_ltd, depot_name;

    /**
     * Device identifier from Config.getDeviceId1, used in every request URL.
     */
    private String device_id="";
    String v_no="";
    private SessionManager sessionManager;
    /**
     * True from the start of _AddingDeviceData until success or syncFailed; while set, further
     * taps and back presses do nothing.
     */
    private boolean syncing = false;
    /**
     * Limits the waybill-status fallback to one attempt per sync run.
     */
    private boolean waybillRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDeviceSyncBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_sync);
        initComponent();
        System.out.println("MR750: Calling from DeviceSync Activity");
        activityDeviceSyncBinding.btnSyncDevice.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The database helper is opened in initComponent and closed only here, so it lives as long
        // as the activity.
        etmDatabase.close();
        super.onDestroy();
    }

    /**
     * Error paths end here, which clears the flag so the next tap can start a new run.
     */
    private void syncFailed(String message) {
        syncing = false;
        Toast.makeText(DeviceSyncActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void initComponent() {
        etmDatabase = new ETMDatabase(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);
        sessionManager = new SessionManager(this);
        device_id = Config.getDeviceId1(this);
        // The text views filled here from the session are read back later. They supply the waybill
        // number, duty number and conductor code used in the request URLs and intent extras.
        HashMap<String, String> waybill_data = sessionManager.getWayBillData();
        HashMap<String, String> conductor_data = sessionManager.getConductorData();
        activityDeviceSyncBinding.tvWayBillNumber.setText(waybill_data.get("way_bill_code"));
        activityDeviceSyncBinding.tvConductorName.setText(conductor_data.get("emp_name"));
        activityDeviceSyncBinding.tvDutyNumber.setText(waybill_data.get("duty_no"));
        activityDeviceSyncBinding.tvConductorCode.setText(waybill_data.get("emp_code"));
        activityDeviceSyncBinding.tvRouteName.setText(waybill_data.get("start_stop_name") + " - " + waybill_data.get("dest_stop_name"));
    }

    /**
     * Status 0 completes the sync. Any other status first calls _UpdateWaybillStatus, which calls
     * this method again if it succeeds. A second refusal shows the server message. Example:
     * refuse, waybill update accepted, refuse again gives two calls here and one toast.
     */
    private void _UpdateDeviceStatus() {
        String action_url = "http://api.transit-api.example/UpdateDevice?waybill="
                + activityDeviceSyncBinding.tvWayBillNumber.getText().toString() + "&deviceid=" + device_id + "&status=0";
        VolleyClass volleyClass = new VolleyClass(DeviceSyncActivity.this);
        volleyClass.volleyJsonObjectGetData(action_url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject body) throws JSONException {
                // A null body reaches neither branch, so syncing stays true and later taps are
                // ignored.
                if (body != null) {
                    FileLog.d("WayBillActivitysuccess_response", body.toString());
                    try {
                        int status = body.getInt("status");
                        String mesage = body.getString("message");

                        if (status == 0) {
                            etmDatabase.addErrorLog(activityDeviceSyncBinding.tvWayBillNumber.getText().toString(),
                                    "Device id ", device_id, 0);
                            // Both sessions are created before PersonalCashActivity starts; this
                            // activity is not finished.
                            sessionManager.createLoginSession();
                            sessionManager.createDeviceSyncActivitySession();
                            Intent prcd = new Intent(DeviceSyncActivity.this, PersonalCashActivity.class);
                            prcd.putExtra("way_bill", activityDeviceSyncBinding.tvWayBillNumber.getText().toString());
                            prcd.putExtra("duty_no", activityDeviceSyncBinding.tvDutyNumber.getText().toString());
                            prcd.putExtra("emp_id", activityDeviceSyncBinding.tvConductorCode.getText().toString());
                            startActivity(prcd);
                            syncing = false;
                        } else if (!waybillRetried) {
                            waybillRetried = true;
                            _UpdateWaybillStatus();

                        } else {
                            syncFailed(mesage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        syncFailed(e.getMessage());
                    }
                }
            }


            @Override
            public void onError(String message, String statusCode) {
                syncFailed(message);
            }
        });
    }

    /**
     * Sets the waybill to status 3; VehNumber is sent as the literal cc followed by the conductor
     * code. Only reached once per run, from _UpdateDeviceStatus.
     */
    private void _UpdateWaybillStatus() {
        String action_url = "http://api.transit-api.example/UpdateStatus?waybill=" + activityDeviceSyncBinding.tvWayBillNumber.getText().toString()
                + "&deviceid=" + device_id + "&status=3&VehNumber=cc" + activityDeviceSyncBinding.tvConductorCode.getText().toString();
        VolleyClass volleyClass = new VolleyClass(DeviceSyncActivity.this);
        volleyClass.volleyJsonObjectGetData(action_url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject body) throws JSONException {
                if (body != null) {
                    FileLog.d("WayBillActivity close_waybill_api_response", body.toString());
                    try {
                        int status = body.getInt("status");
                        String mesage = body.getString("message");

                        if (status == 0) {
                            etmDatabase.addErrorLog(activityDeviceSyncBinding.tvWayBillNumber.getText().toString(),
                                    "Device id", device_id,
                                    0);
                            _UpdateDeviceStatus();
                        } else {
                            syncFailed(mesage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        syncFailed(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String message, String statusCode) {
                syncFailed(message);
            }
        });
    }

    /**
     * Entry point for a sync run. The inventory report's outcome does not matter: both the
     * response and the error callback go on to _UpdateDeviceStatus.
     */
    private void _AddingDeviceData() {
        if (syncing) {
            return;
        }
        syncing = true;
        waybillRetried = false;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // No sim is used only when the telephony service is missing; with a service but no
        // network, the operator name can be empty instead.
        String carrierName = "No sim";
        if (telephonyManager != null) {
            carrierName = telephonyManager.getNetworkOperatorName();
        }
        String depot = sessionManager.getDepotName();
        String url = "http://api.transit-api.example/DeviceInventory?deviceId=" + device_id + "&depot="
                + Uri.encode(depot) + "&simProvider="
                + Uri.encode(carrierName) + "" + "&appVersion=5.4-zeta";
        // Uri.encode already escapes spaces in depot and carrier, so this replacement only affects
        // spaces in device_id.
        String url1 = url.replaceAll(" ", "%20");
        VolleyClass volleyClass = new VolleyClass(DeviceSyncActivity.this);
        Log.d("device_url", url1);
        volleyClass.volleyJsonObjectGetData(url1, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject body) throws JSONException {
                // The status update starts before the body check, so even a null body moves on.
                _UpdateDeviceStatus();
                if (body != null) {
                    FileLog.d("WayBillActivity close_waybill_api_response", body.toString());

                }
                }

            @Override
            public void onError(String message, String statusCode) {
                _UpdateDeviceStatus();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sync_device:
                _AddingDeviceData();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen, because super is not called. It starts a sync instead
        // and shows a toast naming the sync button's label.
        _AddingDeviceData();
        Toast.makeText(this, "उपलब्ध असलेल्या " + getString(R.string.Syn_Device) + " बटणावर क्लिक करा..", Toast.LENGTH_SHORT).show();

    }

}
