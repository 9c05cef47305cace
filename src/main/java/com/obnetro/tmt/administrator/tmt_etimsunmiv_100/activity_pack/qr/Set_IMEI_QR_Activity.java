/*
 * Activity that registers this device with a server and stores the machine number it returns. When
 * SessionManager holds no machine code (0) and the phone-state permission is already granted,
 * getId reads a device id from Config and setIMEI sends it in a GET request through Volley. A
 * status 1 reply stores the first result's Device_Number as the machine code; a status 0 reply
 * shows the server's message; a JSON or request error shows an error text. When a code is already
 * stored, only the already-set panel is shown. The request queue is created on the first request
 * and stopped in onDestroy.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.qr;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Set_IMEI_QR_Activity extends AppCompatActivity {

    private TextView textViewIMEI;
    private SessionManager sessionManager;
    private EditText edt_ucode;
    private Button btn_submit;
    private ProgressBar progressBar;
    /**
     * Request code passed with the READ_PHONE_STATE permission request.
     */
    private static final int PERMISSION_REQUEST_READ_PHONE_STATE = 1;
    private String original_imei;
    private LinearLayout ll_showAlreadySet,ll_setCode,ll_progressBar;
    private TextView serverTextResponse;
    private ProgressBar dataLoadpgBar;
    /**
     * Created lazily in setIMEI on the first request and reused after, so it stays null if no
     * request was ever sent.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_imei_qr);

        System.out.println("Calling from Settttt IMEI QR Activity");

        sessionManager = new SessionManager(this);
        ll_showAlreadySet = findViewById(R.id.ll_showAlreadySet);
        ll_setCode = findViewById(R.id.ll_setCode);
        ll_progressBar = findViewById(R.id.ll_progressBar);
        textViewIMEI = findViewById(R.id.textViewIMEI);
        edt_ucode =findViewById(R.id.edt_code);
        btn_submit = findViewById(R.id.btn_submit);
        progressBar = findViewById(R.id.pg);
        dataLoadpgBar = findViewById(R.id.pgBar);
        serverTextResponse = findViewById(R.id.tv_setupCompleted);

        // A stored machine code of 0 means setup has not been done yet.
        if (sessionManager.getMachineCode() == 0){
            // Check for READ_PHONE_STATE permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // If the permission is missing, only the permission request is made here, so no id
                // is read and nothing is sent to the server on this path.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_REQUEST_READ_PHONE_STATE);
            } else {
                dataLoadpgBar.setVisibility(View.VISIBLE);
                getId();
            }
            // The progress container is made visible in both permission branches.
            ll_progressBar.setVisibility(View.VISIBLE);
            Log.e("onCreate: ","ithey aahe");
        }else {
            // Machine code is already set
            ll_showAlreadySet.setVisibility(View.VISIBLE);
            Log.e("onCreate: ","huuyauaaa aahe");
        }



    }
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue when the screen is destroyed keeps a pending reply from updating
            // views of a closed activity.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // Method to retrieve and display Android ID
    private void getAndroidID() {
        // Reads ANDROID_ID straight from system settings and then shows and submits it the same
        // way getId does.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            textViewIMEI.setText("Android ID: " + androidId);
            textViewIMEI.setVisibility(View.VISIBLE);
            Log.e("AndroidID", androidId);
            setIMEI(androidId);
        } else {
            textViewIMEI.setText("Android ID not available.");
        }
    }

    private void getId() {
        // The id comes from Config.getDeviceId1; if it is null, a message is shown and no request
        // is made.
        String androidId = Config.getDeviceId1(this);
        if (androidId != null) {
            textViewIMEI.setText("Android ID: " + androidId);
            textViewIMEI.setVisibility(View.VISIBLE);
            Log.e("AndroidID", androidId);
            setIMEI(androidId);
        } else {
            textViewIMEI.setText("Android ID not available.");
        }
    }

    private void setIMEI(String androidId) {

        // With no network no request is built; NetworkUtils shows its no-internet dialog instead.
        if (NetworkUtils.isNetworkAvailable(Set_IMEI_QR_Activity.this)) {
            // The id is added as the IMEINO query parameter.
            String apiUrl = "http://testapi.device-setup.example/GetUniqueCode?IMEINO=" + androidId;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, apiUrl, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.e("API Response", response.toString());
                                    try {
                                        // Get the status value from JSON response
                                        int status = response.getInt("status");
                                        // Only statuses 1 and 0 change the screen; any other
                                        // status leaves the progress bar showing and no message.
                                        if (status == 1) {
                                            // Parse Device_Number from the result array
                                            JSONArray resultArray = response.getJSONArray("result");
                                            // Only the first result object is used; for example
                                            // {"status":1,"result":[{"Device_Number":"12"}]}
                                            // stores 12. A missing array or key throws
                                            // JSONException, handled below, while a non-numeric
                                            // Device_Number makes Integer.parseInt throw
                                            // NumberFormatException, which that catch does not
                                            // cover.
                                            JSONObject resultObj = resultArray.getJSONObject(0);
                                            String deviceNumber = resultObj.getString("Device_Number");

                                            // Store the deviceNumber as an integer
                                            sessionManager.storeMachineCode(Integer.parseInt(deviceNumber));
                                            dataLoadpgBar.setVisibility(View.GONE);
                                            serverTextResponse.setVisibility(View.VISIBLE);
                                            serverTextResponse.setText("Setup completed successfully");
                                            Log.e("Device Number", deviceNumber);

                                        } else if (status == 0) {
                                            // If status is 0, show the message returned by the server
                                            String result = response.getString("result");
                                            dataLoadpgBar.setVisibility(View.GONE);
                                            serverTextResponse.setVisibility(View.VISIBLE);
                                            serverTextResponse.setText(result + "\n" +"\n " +
                                                    "Update details in database" );
                                            Log.e("API Response", result);
                                        }
                                    } catch (JSONException e) {
                                        // Handle JSON parsing errors
                                        Log.e("setIMEI", "JSON parsing error", e);
                                        // Any missing or mistyped JSON field ends here: the
                                        // progress bar is hidden and a generic message is shown.
                                        dataLoadpgBar.setVisibility(View.GONE);
                                        serverTextResponse.setVisibility(View.VISIBLE);
                                        serverTextResponse.setText("Something Went Wrong");

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Handle error, log it
                            Log.e("setIMEI", "Error in request", error);
                            // Network failures and error HTTP responses from Volley end here, with
                            // the progress bar hidden and an error text shown.
                            dataLoadpgBar.setVisibility(View.GONE);
                            serverTextResponse.setVisibility(View.VISIBLE);
                            serverTextResponse.setText("Error in request");
                        }
                    });

            // Add request to the Volley RequestQueue
            if (requestQueue == null) {
                // The queue is built once and kept in the field so onDestroy can stop it.
                requestQueue = Volley.newRequestQueue(Set_IMEI_QR_Activity.this);
            }
            requestQueue.add(jsonObjectRequest);
        }else {
            // Call the method from NetworkUtils when there's no internet
            NetworkUtils.showNoInternetDialog(Set_IMEI_QR_Activity.this);
        }

    }


}
