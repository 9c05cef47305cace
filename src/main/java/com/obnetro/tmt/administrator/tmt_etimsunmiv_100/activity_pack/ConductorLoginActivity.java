/*
 * Conductor login screen. Pressing proceed checks that the employee number and PIN fields are
 * filled and a network is available, disables the button, then picks a path from the session's
 * re-login flag. A fresh login validates the user, compares the server's Android version with the
 * built-in version string, stores the returned app id and unique id, then chains to the waybill
 * fetch. That fetch saves waybill, conductor and login data in the session, clears the tray and
 * money tables and opens the device sync screen. A re-login sends the stored unique id and waybill
 * number, saves a new unique id, creates a login session and opens the login screen.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityConductorLoginBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks. Each network callback re-enables the proceed button first, so any failed
 * outcome leaves the user able to retry.
 */
public class ConductorLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityConductorLoginBinding activityConductorLoginBinding;
    String app_version;
    /**
     * Waybill fields are filled from the "waybill" object in _GetWayBill3 and passed together, in
     * this order, into createWaybillData.
     */
    public String Way_Bill_Id, Way_Bill_Code, Emp_Code, Duty_No, Trans_Date,
            Sys_Date, Wl_Sub_Date, Tray_code, Userid, Flag,
            Ac, RouteId, DutyId, STOP_name_English, dest_STOP_name_English;
    /**
     * Set in _GetWayBill3 from Loc_id and stored in the session as part of the waybill data.
     */
    public String depot_name;
    private String tkt_no, way_detail_id, tkt_start_no, tkt_end_no, tkt_denom, order_by, denom_id, tkt_end_sr, way_tic_issue_id, way_tic_issue_detail, tic_den_no, tic_den_des, tic_type;
    /**
     * Numeric depot location from the waybill. It selects depot_name and is also stored in the
     * session as a string.
     */
    private int Loc_id;
    /**
     * Starts empty so it is non-null before initComponents assigns it from Config.getDeviceId1.
     */
    private String device_id = "";
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;
    /**
     * enteredEmpNo is the trimmed employee number captured when a request starts. The asynchronous
     * callbacks use it as the key for their log entries. The other three hold the "conductor"
     * object's values until they are written to the session.
     */
    private String enteredEmpNo,emp_id,emp_name,emp_join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding sets the layout and gives typed access to the views. It must exist before
        // the listeners below are attached.
        activityConductorLoginBinding = DataBindingUtil.setContentView(this, R.layout.activity_conductor_login);
        initComponents();
        System.out.println("MR750: Calling from Conductor Login Activity");

        // Both views send clicks to onClick, which acts only on the btn_proceed id.
        activityConductorLoginBinding.btnProceed.setOnClickListener(this);
        activityConductorLoginBinding.tvChngPswd.setOnClickListener(this);

    }

    /**
     * Creates the session and database helpers that every other method uses, and enables
     * write-ahead logging on the database. app_version is the exact string that _ValidateUserV2
     * compares against the server's androidVersion.
     */
    private void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);

        sessionManager.checkFirstRun();
        app_version = "5.4-zeta";
        device_id = Config.getDeviceId1(ConductorLoginActivity.this);
    }

    /**
     * Second step of a fresh login, called from _ValidateUserV2 with the app id and unique id it
     * received. It checks the network again. When offline, it re-enables the button and shows the
     * no-internet dialog instead of sending a request.
     */
    public void _GetWayBill3(String app_id, String unique_code) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            activityConductorLoginBinding.btnProceed.setEnabled(false);
            activityConductorLoginBinding.btnProceed.setAlpha(.5f);
            FileLog.d("Login_Button", "GWB Disabled");

            // The trimmed number is used only for logging. The URL below uses the untrimmed text,
            // percent-encoded by Uri.encode, so "E 12" becomes "E%2012" in the path.
            enteredEmpNo = activityConductorLoginBinding.edtEmpNo.getText().toString().trim();
            etmDatabase.addErrorLog(enteredEmpNo, "Login", "Unique Code: " + unique_code, 0);

            String url = "http://api.busfare-service.example/api/Way_bill_master/" + Uri.encode(activityConductorLoginBinding.edtEmpNo.getText().toString());

            // Asynchronous GET with the 90-second variant. Everything inside the listener runs
            // later, after this method has returned.
            new VolleyClass(ConductorLoginActivity.this).volleyJsonObjectGetData90Sec(url, null, new VolleyObjectResponseListener() {
                @Override
                public void onResponse(JSONObject response) throws JSONException {

                    // Re-enabled first so that every non-success outcome leaves the button usable.
                    // The success path disables it again before leaving the screen.
                    activityConductorLoginBinding.btnProceed.setEnabled(true);
                    activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                    FileLog.d("Login_Button", "GWB Enable");

                    if (response != null) {
                        FileLog.d("MainActivity waybill_api", response.toString());

                        try {

                            // Only status 0 is treated as success. Any other value produces a
                            // toast and log entry that include the code. A missing key throws
                            // JSONException, which the catch below handles.
                            int status = response.getInt("status");
                            etmDatabase.addErrorLog(enteredEmpNo, "Login", "Checking User, Waybill status: " + status, 0);
                            Log.e("checkReLoginFlagStatus", String.valueOf(sessionManager.checkReLoginFlagStatus()));

                            if (status == 0) {
                                // All waybill and conductor values are read before any session
                                // write. If either object or one of its keys is missing, the
                                // parse-error branch runs and the session is left unchanged.
                                JSONObject WaybillObject = response.getJSONObject("waybill");
                                JSONObject ConductorObj = response.getJSONObject("conductor");

                                Way_Bill_Id = WaybillObject.getString("Way_Bill_Id");
                                Way_Bill_Code = WaybillObject.getString("Way_Bill_Code");
                                Emp_Code = WaybillObject.getString("Emp_Code");
                                Duty_No = WaybillObject.getString("Duty_No");
                                Trans_Date = WaybillObject.getString("Trans_Date");
                                Sys_Date = WaybillObject.getString("Sys_Date");
                                Wl_Sub_Date = WaybillObject.getString("Wl_Sub_Date");
                                Tray_code = WaybillObject.getString("Tray_code");
                                Userid = WaybillObject.getString("Userid");
                                Flag = WaybillObject.getString("Flag");
                                Loc_id = WaybillObject.getInt("Loc_id");
                                Ac = WaybillObject.getString("AC");
                                RouteId = WaybillObject.getString("RouteId");
                                DutyId = WaybillObject.getString("DutyId");

                                emp_id=ConductorObj.getString("Emp_ID");
                                emp_name=ConductorObj.getString("EMP_NAME");
                                emp_join=ConductorObj.getString("EMP_JOIN");

                                // Fixed mapping from location id to depot name: 40, 30, 20 and 50
                                // each have their own string. Any other id, including 0, falls to
                                // the last branch. For example, Loc_id 30 selects the second
                                // string.
                                if(Loc_id==40){
                                    depot_name = "आनंदनगर";
                                }else if(Loc_id==30){
                                    depot_name = "मुलाबाग";
                                }else if(Loc_id==20){
                                    depot_name = "कळवा";
                                }else if(Loc_id==50){
                                    depot_name = "कोपरी ";
                                }else{
                                    depot_name = "वागळे";
                                }

                                // The depot setter receives the numeric id as text, for example
                                // "40", not the name. The name travels inside createWaybillData.
                                sessionManager.setDepotName(String.valueOf(Loc_id));
                                // "routeupdate" is read from the top-level response, not from the
                                // waybill object. If it is missing, the JSONException fires after
                                // setDepotName has already been written.
                                sessionManager.createWaybillData(Way_Bill_Id, Way_Bill_Code, Emp_Code, Duty_No, Trans_Date, Sys_Date, Wl_Sub_Date,Tray_code,Userid,Flag,String.valueOf(Loc_id),Ac,RouteId,DutyId,response.getString("routeupdate"),STOP_name_English,dest_STOP_name_English,depot_name,app_id );
                                FileLog.d("MainActivity", "Waybill Value Stored in session");

                                sessionManager.createConductorData(emp_id,emp_name,emp_join);
                                FileLog.d("MainActivity", "Conductor Value Stored in session");

                                // Marks the session logged in and saves the employee code and
                                // waybill code with the value "1". It then resets the session's
                                // ticket indexes.
                                sessionManager.setLoginFlag();
                                sessionManager.saveLoginData(Emp_Code, Way_Bill_Code, "1");
                                FileLog.d("MainActivity", "LoginData Stored & Flag set in session" + Emp_Code + " / " + Way_Bill_Code);
                                sessionManager.resetTicketIndexes();

                                // The cursor is queried before the tray table is deleted, and it
                                // is closed only after navigation has been started.
                                Cursor tray_data = etmDatabase.getTrayTicket(Tray_code, Way_Bill_Code);

                                // Clears the tray and money tables before the next screen opens.
                                etmDatabase.DeleteTray();
                                etmDatabase.DeleteMoney();

                                // Disabled again so a second tap cannot start another request
                                // while this activity is finishing.
                                activityConductorLoginBinding.btnProceed.setEnabled(false);
                                activityConductorLoginBinding.btnProceed.setAlpha(.5f);
                                FileLog.d("Login_Button", "GWB Disable Navigating to Next Activity");

                                // finish() removes the login screen from the back stack, so back
                                // does not return here.
                                Intent prcd = new Intent(ConductorLoginActivity.this, DeviceSyncActivity.class);
                                startActivity(prcd);
                                finish();

                                // Closes the cursor only if it is still open.
                                if (!tray_data.isClosed()) {
                                    tray_data.close();
                                }

                            } else {
                                Toast.makeText(ConductorLoginActivity.this, "Error loading waybill " + status, Toast.LENGTH_SHORT).show();
                                etmDatabase.addErrorLog(enteredEmpNo, "Login", "Error loading waybill: " + status, 0);
                            }

                        } catch (JSONException e) {
                            // A parse failure logs the exception message and keeps the button
                            // enabled for a retry.
                            e.printStackTrace();
                            activityConductorLoginBinding.btnProceed.setEnabled(true);
                            activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                            Toast.makeText(ConductorLoginActivity.this, "Data parse error!", Toast.LENGTH_SHORT).show();
                            etmDatabase.addErrorLog(enteredEmpNo, "Login", "Data parse error! " + e.getMessage(), 0);
                            FileLog.d("Login_Button", "GWB Parsing Fail Enable");
                        }
                    } else {
                        // A null response is treated as its own failure case, with its own log
                        // entry and toast.
                        activityConductorLoginBinding.btnProceed.setEnabled(true);
                        activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                        FileLog.d("Login_Button", "GWB Empty Response Enable");
                        etmDatabase.addErrorLog(enteredEmpNo, "Login", "Empty server response!", 0);
                        Toast.makeText(ConductorLoginActivity.this, "Empty server response!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String message, String title) {
                    // Transport or server errors log both the title and the message, then
                    // re-enable the button.
                    activityConductorLoginBinding.btnProceed.setEnabled(true);
                    activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                    FileLog.d("Login_Button", "GWB Error Enable");
                    etmDatabase.addErrorLog(enteredEmpNo, "Login", "Way_bill_API_err_response: " + title + " " + message, 0);
                    Toast.makeText(ConductorLoginActivity.this, "Network error! Please try again222.", Toast.LENGTH_SHORT).show();
                    FileLog.d("Way_bill_API_err_response", title + " " + message);
                }
            });
        } else {
            activityConductorLoginBinding.btnProceed.setEnabled(true);
            activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
            NetworkUtils.showNoInternetDialog(ConductorLoginActivity.this);
        }
    }

    /**
     * First step of a fresh login. It sends the entered ID, the PIN and the stored machine code,
     * and calls _GetWayBill3 only on status 0 with a matching app version. The URL is built before
     * the device check, but it is sent only if the check passes.
     */
    public void _ValidateUserV2() {
        String device = String.valueOf(sessionManager.getMachineCode());
        String url = "http://api.busfare-service.example/UserLoginV9?ID=" + Uri.encode(activityConductorLoginBinding.edtEmpNo.getText().toString()) + "&pin=" + Uri.encode(activityConductorLoginBinding.edtPassword.getText().toString()) + "&deviceno=" + device;
        Log.e("device_no", device);

        // An empty value or "0" means no machine code has been set. No request is made, and the
        // button is re-enabled because onClick disabled it before calling here.
        if (device == null || device.trim().isEmpty() || device.equals("0")) {
            etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login", "Set device code first.", 0);
            Toast.makeText(ConductorLoginActivity.this, "Set device code first.", Toast.LENGTH_SHORT).show();
            activityConductorLoginBinding.btnProceed.setEnabled(true);
            activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
            return;
        }

        new VolleyClass(ConductorLoginActivity.this).volleyJsonObjectGetData90Sec(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

                activityConductorLoginBinding.btnProceed.setEnabled(true);
                activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                FileLog.d("Login_Button", "VUv2 Enabled");

                if (response != null) {
                    FileLog.d("ConductorLoginAPi_response", response.toString());

                    // Status 0 means the credentials were accepted. Status 1 and 2 carry a server
                    // message in "result". Any other value is reported as an incorrect username or
                    // password.
                    int status = response.getInt("status");
                    if (status == 0) {
                        String serverAppVersion = response.getString("androidVersion");
                        // Strict string equality. A server value of "5.4-zeta" passes, while "5.4"
                        // or an empty string blocks the login with a long toast.
                        if (serverAppVersion.isEmpty() || app_version.isEmpty() || !serverAppVersion.equals(app_version)) {
                            etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login", "App version mismatch " + serverAppVersion + ", Update Required", 0);
                            Toast.makeText(ConductorLoginActivity.this, "App version mismatch " + serverAppVersion + ", Update Required", Toast.LENGTH_LONG).show();
                        } else {
                            // The app id and unique id are saved in the session before the waybill
                            // fetch. The app id is also passed on to be stored with the waybill
                            // data.
                            String app_id = response.getString("appId");
                            String unique_code = response.getString("uniqueid");
                            sessionManager.saveTUniqueId(unique_code);
                            sessionManager.createAppId(app_id);

                            // Keeps the button disabled for the chained request. _GetWayBill3
                            // re-enables it in each of its own failure outcomes.
                            activityConductorLoginBinding.btnProceed.setEnabled(false);
                            activityConductorLoginBinding.btnProceed.setAlpha(.5f);
                            FileLog.d("Login_Button", "Next GWB + Disabled");
                            _GetWayBill3(app_id, unique_code);
                        }
                    } else if (status == 1) {
                        // Status 1: the server's own message is logged and shown as it is.
                        String incorrect_password = response.getString("result");
                        etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login", "Error: " + incorrect_password + " / " + status, 0);
                        Toast.makeText(ConductorLoginActivity.this, incorrect_password, Toast.LENGTH_LONG).show();
                    } else if (status == 2) {
                        // Status 2: handled the same way as status 1, with the server's message
                        // logged and shown.
                        String device_waybill_diff = response.getString("result");
                        etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login", "Error: " + device_waybill_diff + " / " + status, 0);
                        Toast.makeText(ConductorLoginActivity.this, device_waybill_diff, Toast.LENGTH_LONG).show();
                    } else {
                        // Covers any status other than 0, 1 or 2.
                        etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login", "Incorrect", 0);
                        Toast.makeText(ConductorLoginActivity.this, "Incorrect username or password", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // The network failure is logged under the entered employee number and the button
                // is re-enabled.
                activityConductorLoginBinding.btnProceed.setEnabled(true);
                activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                FileLog.d("Login_Button", "VUv2 Error Enabled");
                FileLog.d("ConductorLoginAPi_error_response", message + title);
                etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login", "ConductorLoginAPi_error_response: " + message + title, 0);
                Toast.makeText(ConductorLoginActivity.this, "Network error! Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Re-login path. It sends the entered ID and PIN together with the unique id and waybill
     * number already stored in the session. The machine code is checked but not sent. The employee
     * id is used only in the status-2 message.
     */
    public void _ReloginUser() {
        String device = String.valueOf(sessionManager.getMachineCode());
        String uniqueCode = String.valueOf(sessionManager.getTUniqueId());
        String waybill = String.valueOf(sessionManager.getLoggedInWaybillNumber());
        String empId = String.valueOf(sessionManager.getLoggedInEmpId());
        String url2 = "http://api.busfare-service.example/UserLoginV3?id=" + Uri.encode(activityConductorLoginBinding.edtEmpNo.getText().toString()) + "&pin=" + Uri.encode(activityConductorLoginBinding.edtPassword.getText().toString()) + "&unqcode=" + uniqueCode + "&waybillNo=" + waybill;
        enteredEmpNo = activityConductorLoginBinding.edtEmpNo.getText().toString().trim();
        Log.e("device_no", device);
        Log.e("uniqueCode", uniqueCode);
        Log.e("waybill", waybill);

        // Any missing stored value stops the request before it is sent. The toast shows all three
        // values so the empty one can be seen, and the log entry uses "NA" as its key.
        if (device == null || device.trim().isEmpty() || device.equals("0") || uniqueCode.trim().isEmpty() || waybill.trim().isEmpty()) {
            etmDatabase.addErrorLog("NA", "Re-login", "empty data: " + device + " / " + uniqueCode + " / " + waybill, 0);
            Toast.makeText(ConductorLoginActivity.this, "Re-login: empty data " + device + " / " + uniqueCode + " / " + waybill, Toast.LENGTH_SHORT).show();
            activityConductorLoginBinding.btnProceed.setEnabled(true);
            activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
            return;
        }

        new VolleyClass(ConductorLoginActivity.this).volleyJsonObjectGetData90Sec(url2, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {

                activityConductorLoginBinding.btnProceed.setEnabled(true);
                activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                FileLog.d("Login_Button", "VUv2 Enabled");

                if (response != null) {
                    FileLog.d("ReloginAPi_response", response.toString());

                    int status = response.getInt("status");
                    if (status == 0) {
                        // On success the server's new unique id replaces the stored one, and log
                        // entries from this path are keyed by the waybill number.
                        String unique_code = response.getString("uniqueid");
                        sessionManager.saveTUniqueId(unique_code);
                        etmDatabase.addErrorLog(waybill, "Re-login", "Unique Code: " + unique_code, 0);

                        // Stays disabled while the activity hands over to the login screen.
                        activityConductorLoginBinding.btnProceed.setEnabled(false);
                        activityConductorLoginBinding.btnProceed.setAlpha(.5f);

                        // Creates the login session before starting LoginActivity. finish() then
                        // removes this screen from the back stack.
                        sessionManager.createLoginSession();
                        Toast.makeText(ConductorLoginActivity.this, "Re-login User", Toast.LENGTH_LONG).show();

                        Intent prcd2 = new Intent(ConductorLoginActivity.this, LoginActivity.class);
                        startActivity(prcd2);
                        finish();
                    } else if (status == 1) {
                        // Status 1: the server's message is logged and shown as it is.
                        String incorrect_password = response.getString("result");
                        etmDatabase.addErrorLog(waybill, "Re-login", "Error: " + incorrect_password + " / " + status, 0);
                        Toast.makeText(ConductorLoginActivity.this, incorrect_password, Toast.LENGTH_LONG).show();
                    } else if (status == 2) {
                        // Status 2 appends the stored employee id to both the log entry and the
                        // toast.
                        String device_waybill_diff = response.getString("result");
                        etmDatabase.addErrorLog(waybill, "Re-login", "Error: " + device_waybill_diff + " / " + status + " / " + empId, 0);
                        Toast.makeText(ConductorLoginActivity.this, device_waybill_diff + " / " + empId, Toast.LENGTH_LONG).show();
                    } else {
                        // Unknown status codes are logged with their value and shown as "Incorrect
                        // info".
                        etmDatabase.addErrorLog(waybill, "Re-login", "Incorrect, " + status, 0);
                        Toast.makeText(ConductorLoginActivity.this, "Incorrect info", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                // Re-enables the button and logs the network error under the waybill number.
                activityConductorLoginBinding.btnProceed.setEnabled(true);
                activityConductorLoginBinding.btnProceed.setAlpha(1.0f);
                etmDatabase.addErrorLog(waybill, "Re-login", "Network error! Please try again." + message + " / " + title, 0);
                FileLog.d("ReloginAPi_response", message + title);
                Toast.makeText(ConductorLoginActivity.this, "Network error! Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry point for the proceed button. It runs the field check, then the network check, then
     * the session flag, and only then sends a request.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_proceed) {
            // The emptiness check does not trim, so a field containing only spaces passes and is
            // sent.
            if (!activityConductorLoginBinding.edtEmpNo.getText().toString().isEmpty() && !activityConductorLoginBinding.edtPassword.getText().toString().isEmpty()) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    activityConductorLoginBinding.btnProceed.setEnabled(false);
                    activityConductorLoginBinding.btnProceed.setAlpha(.5f);
                    FileLog.d("Login_Button", "Clicked + Disabled");

                    // The session's re-login flag chooses between the stored-credentials path and
                    // a full validation followed by the waybill fetch.
                    boolean ReLogin = sessionManager.checkReLoginFlagStatus();
                    if (ReLogin) {
                        etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login_Button", "Re-Login : " + ReLogin, 0);
                        Log.e("Login_Button", "_ReloginUser /" + ReLogin);
                        _ReloginUser();
                    } else {
                        etmDatabase.addErrorLog(activityConductorLoginBinding.edtEmpNo.getText().toString().trim(), "Login_Button", "New Login : " + ReLogin, 0);
                        Log.e("Login_Button", "_ValidateUserV2 /" + ReLogin);
                        _ValidateUserV2();
                    }
                } else {
                    // The button was not disabled in this branch, so it stays usable after the
                    // dialog.
                    NetworkUtils.showNoInternetDialog(this);
                }
            } else {
                // Shown when either field is empty, and no request is sent.
                Toast.makeText(this, "Enter details", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
