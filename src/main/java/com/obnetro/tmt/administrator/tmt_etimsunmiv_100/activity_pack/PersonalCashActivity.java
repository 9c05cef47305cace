/*
 * Collects a conductor's cash amount, a driver's cash amount and a role count (0 to 3) for the
 * current waybill, and shows the two amounts' sum as they are typed. onCreate reads the waybill,
 * duty and employee codes from SessionManager and wires two text watchers, four role badges and
 * the proceed button. Proceed either goes straight to DirectionSelectionActivity when the session
 * reports personal cash as done, or disables the button and starts a chain of three requests:
 * conductor amount, then driver amount, then role count. Each request starts only after the
 * previous one returns status 0, and a failure at any step re-enables the button and shows a
 * toast. After the last success, the session stores a text summary and DirectionSelectionActivity
 * opens.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPersonalCashBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

public class PersonalCashActivity extends AppCompatActivity implements View.OnClickListener {
    private SessionManager sessionManager;
    /**
     * Filled from the session's waybill map in initComponents; they go into the request bodies,
     * the role URL and the printed summary.
     */
    private String emp_id , way_bill_no,duty_no;
    private ActivityPersonalCashBinding activityPersonalCashBinding;

    /**
     * Role quantity as "0" to "3", set only by the badge taps; it stays null until one is tapped
     * and is sent as the role query parameter.
     */
    private String role_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_cash);
        // Every later view access goes through this binding, so it must be assigned before
        // initComponents reads the money fields.
        activityPersonalCashBinding = DataBindingUtil.setContentView(this, R.layout.activity_personal_cash);
        System.out.println("MR750: Calling from Personal Cash Activity");
        // Must run before the next line, because initComponents is what creates sessionManager.
        initComponents();
        sessionManager.checkPersonalCashSubmitted();

        activityPersonalCashBinding.edtConductorMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The total is recomputed only when both fields have text; clearing either field
                // leaves the last total on screen. For example, driver "200" and conductor "150"
                // give 350.0, shown as "350.0". onTextChanged sees the new text, so reading both
                // fields here reflects the current edit.
                if (charSequence.length()>0 && activityPersonalCashBinding.edtDriverMoney.getText().toString().length()>0)  {
                    try {
                        double driver_money = Double.parseDouble(activityPersonalCashBinding.edtDriverMoney.getText().toString());
                        double conductor_money = Double.parseDouble(activityPersonalCashBinding.edtConductorMoney.getText().toString());
                        double total = driver_money+conductor_money;
                        activityPersonalCashBinding.tvTotalMoney.setText(""+total);
                    } catch (NumberFormatException e) {
                        // A lone "." or "-" is not a number yet, so the total waits for more input.
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirrors the conductor watcher, so an edit to either field refreshes the same total
        // label.
        activityPersonalCashBinding.edtDriverMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length()>0 && activityPersonalCashBinding.edtConductorMoney.getText().toString().length()>0) {
                    try {
                        double driver_money = Double.parseDouble(activityPersonalCashBinding.edtDriverMoney.getText().toString());
                        double conductor_money = Double.parseDouble(activityPersonalCashBinding.edtConductorMoney.getText().toString());
                        double total = driver_money+conductor_money;
                        activityPersonalCashBinding.tvTotalMoney.setText(""+total);
                    } catch (NumberFormatException e) {
                        // A lone "." or "-" is not a number yet, so the total waits for more input.
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The four badges act as a single choice. The tapped badge gets badge_bg2 and white count
        // text, the other three go back to badge_bg and black, and its number is stored in
        // role_count and echoed in tvTotalRoles.
        activityPersonalCashBinding.lyt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityPersonalCashBinding.lyt1.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt2.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt3.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt0.setBackgroundDrawable(getDrawable(R.drawable.badge_bg2));
                activityPersonalCashBinding.tvCount1.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount2.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount3.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount0.setTextColor(getResources().getColor(R.color.white));
                role_count="0";
                activityPersonalCashBinding.tvTotalRoles.setText(role_count);
            }
        });

        activityPersonalCashBinding.lyt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityPersonalCashBinding.lyt1.setBackgroundDrawable(getDrawable(R.drawable.badge_bg2));
                activityPersonalCashBinding.lyt2.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt3.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt0.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.tvCount0.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount2.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount3.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount1.setTextColor(getResources().getColor(R.color.white));
                role_count="1";
                activityPersonalCashBinding.tvTotalRoles.setText(role_count);
            }
        });

        activityPersonalCashBinding.lyt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityPersonalCashBinding.lyt1.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt2.setBackgroundDrawable(getDrawable(R.drawable.badge_bg2));
                activityPersonalCashBinding.lyt3.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt0.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.tvCount0.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount1.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount3.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount2.setTextColor(getResources().getColor(R.color.white));
                role_count="2";
                activityPersonalCashBinding.tvTotalRoles.setText(role_count);
            }
        });

        activityPersonalCashBinding.lyt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityPersonalCashBinding.lyt1.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt2.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.lyt3.setBackgroundDrawable(getDrawable(R.drawable.badge_bg2));
                activityPersonalCashBinding.lyt0.setBackgroundDrawable(getDrawable(R.drawable.badge_bg));
                activityPersonalCashBinding.tvCount0.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount2.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount1.setTextColor(getResources().getColor(R.color.black));
                activityPersonalCashBinding.tvCount3.setTextColor(getResources().getColor(R.color.white));
                role_count="3";
                activityPersonalCashBinding.tvTotalRoles.setText(role_count);
            }
        });
        // No badge has been tapped yet, so role_count is null and TextView shows empty text;
        // onClick relies on that empty text to refuse proceeding.
        activityPersonalCashBinding.tvTotalRoles.setText(role_count);
        activityPersonalCashBinding.btnProceed.setOnClickListener(this);
    }

    /**
     * Creates the session, runs its login check, and copies way_bill_code, duty_no and emp_code
     * from the waybill map into fields. It fills the total only when both money fields already
     * hold text.
     */
    private void initComponents() {
        sessionManager = new SessionManager(this);
        sessionManager.checkLogin();
        HashMap<String, String> getWaybillData = sessionManager.getWayBillData();
        sessionManager.getConductorData();
        way_bill_no = getWaybillData.get("way_bill_code");
        duty_no = getWaybillData.get("duty_no");
        emp_id = getWaybillData.get("emp_code");


        if (activityPersonalCashBinding.edtDriverMoney.getText().toString().length()>0 && activityPersonalCashBinding.edtConductorMoney.getText().toString().length()>0)  {
            double driver_money = Double.parseDouble(activityPersonalCashBinding.edtDriverMoney.getText().toString());
            double conductor_money = Double.parseDouble(activityPersonalCashBinding.edtConductorMoney.getText().toString());
            double total = driver_money+conductor_money;
            activityPersonalCashBinding.tvTotalMoney.setText(""+total);
        }
    }

    // Posts the conductor's cash first; on success the driver's cash and then the role count follow.
    private void _InsertConductorMoney() throws JSONException {
        // Amount is sent as the raw field text. Type "1" is the value used for the conductor
        // amount, and the driver request uses "2".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Emp_id", emp_id);
        jsonObject.put("Amount", activityPersonalCashBinding.edtConductorMoney.getText().toString());
        jsonObject.put("Type", "1");
        jsonObject.put("WaybillNo", way_bill_no);
        new VolleyClass(this).volleyJsonObjectPostData("https://api.transit-ops.example/InsertCashDetails", jsonObject, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Log.d("money_coll", response.toString());
                    // Status 0 counts as success here; any other status, or an onError callback,
                    // goes to submissionFailed.
                    int status = response.getInt("status");
                    if (status == 0) {

                        // The driver request starts only from inside this success callback, so the
                        // server receives the three submissions strictly in order.
                        _InsertDriverMoney();
                    } else {
                        submissionFailed();
                    }


                }
            }

            @Override
            public void onError(String message, String title) {
                Log.d("money_coll_err", message.toString());
                submissionFailed();
            }
        });

    }
    /**
     * Same request shape as the conductor step but with the driver field and Type "2". Success
     * moves on to the role count.
     */
    private void _InsertDriverMoney() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Emp_id", emp_id);
        jsonObject.put("Amount", activityPersonalCashBinding.edtDriverMoney.getText().toString());
        jsonObject.put("Type", "2");
        jsonObject.put("WaybillNo", way_bill_no);
        new VolleyClass(this).volleyJsonObjectPostData("https://api.transit-ops.example/InsertCashDetails", jsonObject, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Log.d("money_coll", response.toString());
                    int status = response.getInt("status");
                    if (status == 0) {
                       _InsertRoleCount();

                    } else {
                        submissionFailed();
                    }


                }
            }

            @Override
            public void onError(String message, String title) {
                Log.d("money_coll_err", message.toString());
                submissionFailed();
            }
        });

    }
    private void _InsertRoleCount() throws JSONException {


        // Waybill and role travel as query parameters on a GET with no body, for example waybill
        // W12 and role "2" give ...PostRolesDetails?waybill=W12&role=2.
        String url = "https://api.transit-ops.example/PostRolesDetails?waybill="+ way_bill_no + "&role="+role_count;

        new VolleyClass(this).volleyJsonObjectGetData(url, null, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    int status = response.getInt("status");
                    if (status == 0) {
                       // The session is marked as submitted before the summary is built, and this
                       // happens only after all three requests have succeeded.
                       sessionManager.submitPersonalCash();
                        // In this summary, each amount is shown with two decimals, so
                        // "150" prints as "150.00". The total is the label text, for example
                        // "350.0". The three trailing newlines follow the total.
                        String content = "Waybill :- "+way_bill_no
                                +"\nDuty No:- "+duty_no
                                +"\nTime:- "+ Config.getTimeStamp()
                                +"\nConductor No:-"+emp_id
                                +"\nConductor Money:-"+getResources().getString(R.string.Rs)+" "+formatAmount(activityPersonalCashBinding.edtConductorMoney.getText().toString())
                                +"\nDriver Money:-"+getResources().getString(R.string.Rs)+" "+formatAmount(activityPersonalCashBinding.edtDriverMoney.getText().toString())
                                +"\nRoles:-  "+role_count
                                +"\nTotal :-"+getResources().getString(R.string.Rs)+" "+activityPersonalCashBinding.tvTotalMoney.getText().toString()+"\n\n\n";
                        // The session stores the summary text built above, amounts and total
                        // included.
                        sessionManager.createPersonalCash(content);
                        Intent prcd = new Intent(PersonalCashActivity.this,DirectionSelectionActivity.class);
                        startActivity(prcd);
                        // Re-enabled so the button works again if the user comes back to this
                        // screen.
                        activityPersonalCashBinding.btnProceed.setEnabled(true);

                    } else {
                        submissionFailed();
                    }


                }
            }

            @Override
            public void onError(String message, String title) {
                Log.d("role_count_err", message);
                submissionFailed();
            }
        });
        }

    /**
     * Shared by all three steps on a non-zero status or an error. Because onClick restarts from
     * the conductor request, a retry resubmits all three parts, not only the failed one.
     */
    private void submissionFailed() {
        activityPersonalCashBinding.btnProceed.setEnabled(true);
        Toast.makeText(PersonalCashActivity.this, "Could not submit cash details, please try again", Toast.LENGTH_SHORT).show();
    }

    private String formatAmount(String amount) {
        try {
            // Locale.US keeps "." as the decimal separator whatever the device locale, so "7.5"
            // becomes "7.50". Text that does not parse, such as an empty field, is returned
            // unchanged.
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_proceed:
                // Empty role text means no badge has been tapped since the screen was created.
                if (activityPersonalCashBinding.tvTotalRoles.getText().toString().isEmpty())
                 {
                    Toast.makeText(PersonalCashActivity.this, "Please select role quantity", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {

                        // When the session already reports personal cash as submitted, no request
                        // is sent and the screen just moves on.
                        if (sessionManager.isPersonalCash() ) {
                            Intent prcd = new Intent(PersonalCashActivity.this,DirectionSelectionActivity.class);
                            startActivity(prcd);
                        } else {
                            // Disabled before the first request so a second tap cannot start a
                            // parallel chain; every failure path turns it back on.
                            activityPersonalCashBinding.btnProceed.setEnabled(false);
                            _InsertConductorMoney();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        activityPersonalCashBinding.btnProceed.setEnabled(true);
                    }
                }
                break;
            case R.id.btn_proceed1:
                // This button skips the role check and the submission and opens the next screen
                // directly.
                Intent prcd = new Intent(PersonalCashActivity.this,DirectionSelectionActivity.class);
                startActivity(prcd);
                break;

        }
    }

    /**
     * Printer-service callback; only onPrintResult acts. On result 0 it records the conductor
     * money count and opens DirectionSelectionActivity with selection_type "trip_change"; on any
     * other result it records the same flag and stays on this screen.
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
        public void onPrintResult(final int res, String msg) throws RemoteException {
            // AIDL callbacks arrive on a binder thread, so the session update and navigation are
            // posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (res == 0) {
                        sessionManager.createConductorMoneyCount(true);

                        Intent prcd = new Intent(PersonalCashActivity.this, DirectionSelectionActivity.class);
                        prcd.putExtra("selection_type","trip_change");
                        startActivity(prcd);
                    }
                    else {
                                sessionManager.createConductorMoneyCount(true);

                    }

                }
            });

        }
    };

}
