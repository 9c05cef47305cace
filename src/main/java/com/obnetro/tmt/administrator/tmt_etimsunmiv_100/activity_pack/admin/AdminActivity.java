/*
 * Runs the administrator screen of the ticketing device. The binding receives this activity
 * through setAdmin, and the public handlers are the entry points for its actions. Some handlers
 * work directly on the local ETMDatabase or post error logs through the shared Volley singleton,
 * some open PIN-gated or confirmation dialogs, and others hand work to presenter.minteractor. The
 * presenter side calls back through the AdminInterface overrides to toggle the loading layout,
 * show errors, start an install or refresh the route table. Device-owner lock-down is switched by
 * setDefaultCosuPolicies, which the shown code reaches only from exitActivityWithPinOff, with
 * false.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.CheckRoutesActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.qr.Set_IMEI_QR_Activity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAdminBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.LogFileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminActivity extends AppCompatActivity implements AdminInterface {

    /**
     * Holds the inflated layout; used to set progressOnView text and to toggle loadingLyt.
     */
    private ActivityAdminBinding activityAdminBinding;
    /**
     * Created once in onCreate and handed out through getDialog; this activity never shows it
     * itself.
     */
    private ProgressDialog dialog;
    private DevicePolicyManager mDevicePolicyManager;
    /**
     * Admin identity passed as the first argument to every DevicePolicyManager call here.
     */
    private ComponentName mAdminComponentName;
    /**
     * Valid only between onStart, which builds a fresh queue, and onStop, which cancels and stops
     * it; getRouteRequestQueue returns whatever is current.
     */
    private RequestQueue routeRequestQueue;
    private ETMDatabase etmDatabase;

    /**
     * Package-visible; the activity reaches the interactor directly through presenter.minteractor
     * rather than through presenter methods.
     */
    AdminPresenter presenter;
    /**
     * Source of the machine code checked before a CSV log upload.
     */
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AdminPresenter(this, this);
        dialog = new ProgressDialog(this);
        // DataBindingUtil inflates the layout, sets it as content and returns the generated
        // binding, so the binding must exist before setAdmin.
        activityAdminBinding = DataBindingUtil.setContentView(this, R.layout.activity_admin);
        activityAdminBinding.setAdmin(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mAdminComponentName = DeviceAdminReceiver.getComponentName(this);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Database helper shared by the export, error-log upload and CSV upload handlers.
        etmDatabase = new ETMDatabase(this);
        sessionManager= new SessionManager(this);
    }


    /**
     * Asks for confirmation, then exports to a fixed file in the public Download folder; "No" has
     * a null listener, so it only closes the dialog.
     */
    public void exportButtonClick( View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure you want to export the error log table?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String backupFilePath = "/storage/emulated/0/Download/errorLog.txt"; // Set the backup file path
                etmDatabase.exportETMDB(getApplicationContext(), backupFilePath);
            }
        });

        builder.setNegativeButton("No", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Same confirm-then-export flow as exportButtonClick, but calls exportFailedTicketsDB and
     * writes failedTicketsLog.txt.
     */
    public void exportFailedTicketsBtnClick( View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure you want to export the failed tickets logs?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String backupFilePath = "/storage/emulated/0/Download/failedTicketsLog.txt"; // Set the backup file path
                etmDatabase.exportFailedTicketsDB(getApplicationContext(), backupFilePath);
            }
        });

        builder.setNegativeButton("No", null);

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Counts unsynced log rows to show in the prompt; the upload itself runs in uploadErrorLogs,
     * which queries again.
     */
    public void uploadErrorLogBtnClicked(View view) {
        Cursor unsyncCursor = etmDatabase.getUnsyncedLogWithoutWaybill();

        if (unsyncCursor.getCount() != 0) {
            SweetAlertDialog confirmDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

            confirmDialog.setTitleText("Total Unsynced: " + unsyncCursor.getCount())
                    .setContentText("Are you sure you want to upload the logs?")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            // The count cursor is closed by the time this runs, so uploadErrorLogs
                            // opens its own cursor.
                            uploadErrorLogs();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
            // Back and outside taps do not close the prompt; only Yes or No does.
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            // This branch is reached only when the count is 0, so the appended number is always 0.
            Toast.makeText(AdminActivity.this, getResources().getString(R.string.no_record_to_upload) + unsyncCursor.getCount(), Toast.LENGTH_SHORT).show();
        }


        unsyncCursor.close();
    }

    /**
     * Reads every unsynced row and sends one POST per row; the requests are asynchronous, so the
     * loop ends before any response arrives.
     */
    private void uploadErrorLogs() {
        Cursor syncCursor = etmDatabase.getUnsyncedLogWithoutWaybill();

        int totalLogs = syncCursor.getCount();

        // Empty result: closes the cursor and returns before any progress dialog is created.
        if (totalLogs == 0) {
            syncCursor.close();
            Toast.makeText(this, "No logs to upload", Toast.LENGTH_SHORT).show();
            return;
        }

        // This dialog acts as the shared counter for all of the row callbacks; its max is the row
        // count, for example 3.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading logs...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(totalLogs);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (syncCursor.moveToFirst()) {
            do {
                // Values are copied into locals per row, so the requests queued below do not
                // depend on the cursor once it is closed.
                String waybill = syncCursor.getString(syncCursor.getColumnIndex("error_waybill"));
                String event = syncCursor.getString(syncCursor.getColumnIndex("error_event"));
                String message = syncCursor.getString(syncCursor.getColumnIndex("error_message"));
                String time = syncCursor.getString(syncCursor.getColumnIndex("error_date"));
                // Row key that the success callback passes to updateLogSyncStatus.
                int id = syncCursor.getInt(syncCursor.getColumnIndex("error_log_id"));

                uploadErrorLog(id, waybill, event, message, time, progressDialog, totalLogs);

            } while (syncCursor.moveToNext());
        }

        syncCursor.close();
    }

    /**
     * Sends one error-log row as a JSON body with the keys Waybill, Event, Message and EntryDate.
     */
    private void uploadErrorLog(final int id, String waybill, String event, String message, String time, ProgressDialog progressDialog, int totalLogs) {
        JSONObject params = new JSONObject();
        try {
            params.put("Waybill", waybill);
            params.put("Event", event);
            params.put("Message", message);
            params.put("EntryDate", time);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.transit.example/api/ErrorLogs", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Marks the row synced (status 1) and increments the dialog's
                            // progress. With totalLogs 3, the third success brings progress to 3,
                            // which is at least 3, so the dialog closes and the success toast
                            // shows.
                            if (response != null) {
                                Log.d("ticket_res", response.toString());
                                etmDatabase.updateLogSyncStatus(id, 1);
                                // Progress is read back from the dialog rather than kept in a
                                // field; Volley delivers callbacks on the main thread, so these
                                // increments do not interleave.
                                int uploadedCount = progressDialog.getProgress() + 1;
                                progressDialog.setProgress(uploadedCount);
                                if (uploadedCount >= totalLogs) {
                                    progressDialog.dismiss();
                                    Toast.makeText(AdminActivity.this, "All logs uploaded successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any one failure closes the shared dialog. Requests already queued are not
                    // cancelled and may still mark their own rows synced.
                    Log.d("ticket_res", error.toString());
                    progressDialog.dismiss();
                    Toast.makeText(AdminActivity.this, "Error uploading logs: " + error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                // Every error-log request carries the appId header.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("appId", "APP_ID_PLACEHOLDER");
                    return headers;
                }
            };

            // The second argument allows one retry after the first attempt, with the default
            // backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0, //0 = zero time-out
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued on the VolleySingleton queue, not routeRequestQueue, so onStop does not
            // cancel these uploads.
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity first; without a network it only shows the no-internet dialog.
     */
    public void uploadCSVLogFile (View view){
        Log.e("uploadCSVLogFile ","Btn Clicked");
        if (NetworkUtils.isNetworkAvailable(this)) {
            // String.valueOf turns whatever getMachineCode returns into text, so both blank text
            // and "0" can be rejected below.
            String machineCode = String.valueOf(sessionManager.getMachineCode());
            // A blank code or "0" counts as no machine code, and nothing is uploaded.
            if (!machineCode.trim().isEmpty() && !machineCode.equals("0")) {
                Log.e("uploadCSVLogFile ",machineCode);
                // Records the click in the error-log table before LogFileManager starts the
                // upload.
                etmDatabase.addErrorLog(machineCode,"Btn Clicked","uploadCSVLogFile", 0);
                LogFileManager.uploadLogFile(machineCode);
            }else {
                Log.e("uploadCSVLogFile ","Machine code not available.");
                Toast.makeText(this, "Machine code not available", Toast.LENGTH_SHORT).show();
            }
        } else {
            NetworkUtils.showNoInternetDialog(this);
        }
    }

    /**
     * With true, applies each lock-down step (user restrictions, keyguard, status bar, stay-on,
     * update window, lock-task package and a persistent home activity). With false, reverses each
     * of the same steps.
     */
    private void setDefaultCosuPolicies(boolean active) {
        // set user restrictions
        setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active);
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active);

        // disable keyguard and status bar
        mDevicePolicyManager.setKeyguardDisabled(mAdminComponentName, active);
        mDevicePolicyManager.setStatusBarDisabled(mAdminComponentName, active);

        // enable STAY_ON_WHILE_PLUGGED_IN
        enableStayOnWhilePluggedIn(active);

        // set system update policy
        if (active) {
            // createWindowedInstallPolicy takes minutes after local midnight, so 60 to 120 allows
            // system updates only between 01:00 and 02:00.
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName,
                    SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
        } else {
            // Passing null removes any system update policy this admin set.
            mDevicePolicyManager.setSystemUpdatePolicy(mAdminComponentName, null);
        }

        // set this Activity as a lock task package
        mDevicePolicyManager.setLockTaskPackages(mAdminComponentName,
                active ? new String[]{getPackageName()} : new String[]{});

        // Matches the launcher (home) intent, so that while active this activity is started as
        // home.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        if (active) {
            // set Cosu activity as home intent receiver so that it is started
            // on reboot
            mDevicePolicyManager.addPersistentPreferredActivity(
                    mAdminComponentName, intentFilter, new ComponentName(
                            getPackageName(), AdminActivity.class.getName()));
        } else {
            // Clears every persistent preferred activity this package set, not only the home
            // filter above.
            mDevicePolicyManager.clearPackagePersistentPreferredActivities(
                    mAdminComponentName, getPackageName());
        }
    }

    /**
     * With true, adds the restriction; with false, clears it. This lets setDefaultCosuPolicies
     * apply or undo each restriction with one flag.
     */
    private void setUserRestriction(String restriction, boolean disallow) {
        if (disallow) {
            mDevicePolicyManager.addUserRestriction(mAdminComponentName,
                    restriction);
        } else {
            mDevicePolicyManager.clearUserRestriction(mAdminComponentName,
                    restriction);
        }
    }

    /**
     * The enabled value is a bitmask of charging sources: AC 1, USB 2 and wireless 4 combine to
     * "7", so the screen stays on for any source.
     */
    private void enableStayOnWhilePluggedIn(boolean enabled) {
        if (enabled) {
            mDevicePolicyManager.setGlobalSetting(
                    mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    Integer.toString(BatteryManager.BATTERY_PLUGGED_AC
                            | BatteryManager.BATTERY_PLUGGED_USB
                            | BatteryManager.BATTERY_PLUGGED_WIRELESS));
        } else {
            // "0" means the screen does not stay on for any charging source.
            mDevicePolicyManager.setGlobalSetting(mAdminComponentName,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN, "0");
        }
    }

    /**
     * Shows the presenter's re-upload text; only a confirmed Yes fetches the tickets.
     */
    public void reUploadTickets() {
        Re_Upload_Dialog("Upload Ticket",presenter.getreuploadTicketMessage());
    }

    public void setUniqueCode() {
        Intent startQR = new Intent(this, Set_IMEI_QR_Activity.class);
        startActivity(startQR);
    }

    /**
     * Starts the update check straight away, with no confirmation dialog.
     */
    public void updateApplication() {
        presenter.minteractor.checkForUpdate();
    }

    public void updateBusAndFareData() {
        presenter.minteractor.updateBaseFareData();
    }

    /**
     * Asks for confirmation first, because InsertAllRouteDialog calls GetRouteApi only on Yes.
     */
    public void updateAllRoutes() {
        InsertAllRouteDialog("Insert All Routes", "Do you want to upload\u00a0all tickets? This process will take time to upload all\u00a0routes.");
    }

    /**
     * Unlike updateAllRoutes, this calls the updated-route API with no prompt.
     */
    public void updateRoutes() {
        presenter.minteractor.GetUpdatedRouteApi();
    }

    public void checkRoutes() {
        startActivity(new Intent(this, CheckRoutesActivity.class));
    }

    /**
     * Lets the route update show step text in progressOnView.
     */
    public void updateProgressUi(String message) {
        activityAdminBinding.progressOnView.setText(message);
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    /**
     * PIN gate. The typed text must equal a fixed string; a match closes this dialog and opens a
     * second confirmation, while a mismatch keeps it open with a toast.
     */
    public void clearData() {

        final Dialog way_dg = new Dialog(this);
        way_dg.setContentView(R.layout.admin_dg);
        // Full width, height sized to content; this must be set after setContentView.
        way_dg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView btn_print = way_dg.findViewById(R.id.btn_save);
        final PinView admin_pin = way_dg.findViewById(R.id.firstPinView1);
        admin_pin.setAnimationEnable(true);

        way_dg.show();

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(admin_pin.getText().toString().equals("CLEAR_DATA_PIN")) {
                    way_dg.dismiss();

                    ClearDataDialog("Clear Data", "Are you sure you want to clear data ?");
                }else {
                    Toast.makeText(AdminActivity.this, "Unauthorized access", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same PIN gate as clearData, but a match calls clearDeviceOwnerApp at once, with no second
     * confirmation. This drops this package's device-owner status.
     */
    public void removeAdmin() {

        final Dialog way_dg = new Dialog(this);
        way_dg.setContentView(R.layout.admin_dg);
        way_dg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView btn_print = way_dg.findViewById(R.id.btn_save);
        final PinView admin_pin = way_dg.findViewById(R.id.firstPinView1);
        admin_pin.setAnimationEnable(true);

        way_dg.show();

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(admin_pin.getText().toString().equals("REMOVE_ADMIN_PIN")) {
                    way_dg.dismiss();
                    mDevicePolicyManager.clearDeviceOwnerApp(getApplicationContext().getPackageName());
                }else {
                    Toast.makeText(AdminActivity.this, "Unauthorized access", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Same PIN gate, with its own fixed string; a match leads to ClearSessionDialog.
     */
    public void clearSession() {

        final Dialog way_dg = new Dialog(this);
        way_dg.setContentView(R.layout.admin_dg);
        way_dg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView btn_print = way_dg.findViewById(R.id.btn_save);
        final PinView admin_pin = way_dg.findViewById(R.id.firstPinView1);
        admin_pin.setAnimationEnable(true);

        way_dg.show();

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(admin_pin.getText().toString().equals("CLEAR_SESSION_PIN")) {
                    way_dg.dismiss();
                    ClearSessionDialog("Clear Session", "Are you sure you want to clear session data ?");
                }else {
                    Toast.makeText(AdminActivity.this, "Unauthorized access", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the waybill and employee codes from the presenter's waybill map, the device id from
     * Config and the API base address.
     */
    public void aboutDevice() {
        final Dialog way_dg = new Dialog(this);
        way_dg.setContentView(R.layout.device_info_dg_lyt);
        way_dg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_imei = way_dg.findViewById(R.id.tv_imei_no);
        TextView tv_waybill = way_dg.findViewById(R.id.tv_way_bill_no);
        TextView tv_api = way_dg.findViewById(R.id.tv_api_used);
        TextView tv_cond = way_dg.findViewById(R.id.tv_cond_no);
        Button btn_print = way_dg.findViewById(R.id.btn_save);
        Button btn_cancel = way_dg.findViewById(R.id.btn_cancel);
        // Looks up the map keys "way_bill_code" and "emp_code"; a missing key shows as empty text.
        tv_waybill.setText(presenter.getWaybillData().get("way_bill_code"));
        tv_cond.setText(presenter.getWaybillData().get("emp_code"));
        tv_imei.setText(Config.getDeviceId1(this));
        tv_api.setText("http://api.transit.example/");

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device id is sent only when a waybill code is shown; the dialog closes
                // either way.
                if(!tv_waybill.getText().toString().isEmpty()) {
                    presenter.updateDeviceId(tv_waybill.getText().toString(), tv_imei.getText().toString());
                }
                way_dg.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                way_dg.dismiss();
            }
        });
        way_dg.show();
    }

    /**
     * showProgress and hideProgress only switch loadingLyt between VISIBLE and GONE.
     */
    @Override
    public void showProgress() {
        activityAdminBinding.loadingLyt.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        activityAdminBinding.loadingLyt.setVisibility(View.GONE);
    }

    @Override
    public RequestQueue getRouteRequestQueue() {
        return routeRequestQueue;
    }

    /**
     * Starts the install intent, then unregisters the receiver, which must have been registered on
     * this activity or unregisterReceiver throws. Finishes so the install screen takes over.
     */
    @Override
    public void installApplication(BroadcastReceiver receiver, Intent install) {
        startActivity(install);
        unregisterReceiver(receiver);
        finish();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves lock task only when the state is LOCK_TASK_MODE_LOCKED, then undoes the lock-down
     * policies. The activity finishes only when isExit is true.
     */
    @Override
    public void exitActivityWithPinOff(Boolean isExit) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getLockTaskModeState() ==
                ActivityManager.LOCK_TASK_MODE_LOCKED) {
            stopLockTask();
        }
        setDefaultCosuPolicies(false);
        if(isExit) {
            finish();
        }
    }

    @Override
    public void updateLocalRouteDatabase(JSONArray message, ETMDatabase etmDatabase) {
        // Runs UpdateLocalRouteDatabase with the route array and the caller's database instance.
        new UpdateLocalRouteDatabase(this, message, etmDatabase).execute();

    }

    /**
     * Confirms a ticket re-upload. Yes logs the choice and calls getETMTickets; cancelling logs
     * "No clicked".
     */
    private void Re_Upload_Dialog(String title, String message) {
        SweetAlertDialog tic_upload_dg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        tic_upload_dg.setConfirmText("Yes");
        tic_upload_dg.setTitleText(title)
                .setContentText(message)
                .setCancelable(false);
        tic_upload_dg.setCancelable(false);
        tic_upload_dg.setContentText(message)
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        presenter.minteractor.addErrorLog("Re-upload ticket clicked","Yes clicked");
                        presenter.minteractor.getETMTickets();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                presenter.minteractor.addErrorLog("Re-upload ticket clicked","No clicked");
                dialogInterface.dismiss();
            }

        });
        if (!tic_upload_dg.isShowing()) {
            tic_upload_dg.show();
        } else {
            tic_upload_dg.dismiss();
        }
    }

    /**
     * Confirms a full route import; Yes calls GetRouteApi, and cancelling just dismisses.
     */
    private void InsertAllRouteDialog(String title, String message) {
        SweetAlertDialog tic_upload_dg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        tic_upload_dg.setConfirmText("Yes");
        tic_upload_dg.setTitleText(title)
                .setContentText(message)
                .setCancelable(false);
        tic_upload_dg.setCancelable(false);
        tic_upload_dg.setContentText(message)
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        presenter.minteractor.GetRouteApi();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }

        });
        if (!tic_upload_dg.isShowing()) {
            tic_upload_dg.show();
        } else {
            tic_upload_dg.dismiss();
        }
    }

    /**
     * Second step after the clearData PIN. Yes calls the interactor's clearData; cancelling logs
     * the click.
     */
    private void ClearDataDialog(String title, String message) {
        SweetAlertDialog tic_upload_dg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        tic_upload_dg.setConfirmText("Yes");
        tic_upload_dg.setTitleText(title)
                .setContentText(message)
                .setCancelable(false);
        tic_upload_dg.setCancelable(false);
        tic_upload_dg.setContentText(message)
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        presenter.minteractor.clearData();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                presenter.minteractor.addErrorLog("Clear Data","clicked");
                dialogInterface.dismiss();
            }

        });
        if (!tic_upload_dg.isShowing()) {
            tic_upload_dg.show();
        } else {
            tic_upload_dg.dismiss();
        }
    }

    /**
     * Second step after the clearSession PIN. Yes calls the interactor's clearSession; cancelling
     * logs the click.
     */
    private void ClearSessionDialog(String title, String message) {
        SweetAlertDialog tic_upload_dg = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        tic_upload_dg.setConfirmText("Yes");
        tic_upload_dg.setTitleText(title)
                .setContentText(message)
                .setCancelable(false);
        tic_upload_dg.setCancelable(false);
        tic_upload_dg.setContentText(message)
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        presenter.minteractor.clearSession();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                presenter.minteractor.addErrorLog("Clear Session","clicked");
                dialogInterface.dismiss();
            }

        });
        if (!tic_upload_dg.isShowing()) {
            tic_upload_dg.show();
        } else {
            tic_upload_dg.dismiss();
        }
    }

    @Override
    protected void onStart() {
        // A new queue is built on every start, because onStop stops the previous one.
        super.onStart();
        // Initialize or reinitialize request queues
        routeRequestQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
       // The filter returns true for every request, so all pending route requests are cancelled;
       // stop then halts the queue's dispatch threads.
       routeRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        routeRequestQueue.stop();
    }
}
