/*
 * Looks up one scanned pass on a server and shows it as a single-row list. onCreate reads the QR
 * text from the launching intent and binds passItemList to a PassAdapter. It then calls
 * getPassDetails, shows a no-internet dialog, or returns to the conductor dashboard when the text
 * is empty. getPassDetails posts the QR text as JSON through Volley, and the success listener
 * parses the reply into one PassItem and swaps it into the shared list. A reply without an id or a
 * parse failure switches to the not-found layout through showPassNotFoundMessage, while a network
 * error relaunches this activity with the same QR text so the lookup starts over from onCreate.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package.PassAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.PassItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassDetails extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PassAdapter passAdapter;
    /**
     * List instance handed to PassAdapter in onCreate; it holds at most one item because each
     * successful reply clears it before adding.
     */
    private List<PassItem> passItemList = new ArrayList<>();
    private LinearLayout LL_passNotAvail;
    /**
     * Raw QR text from the intent extra; also read by the error listener to relaunch with the same
     * value and by getBody for the request.
     */
    private String qrCodeDetails;
    /**
     * Only created inside getPassDetails, so it stays null when no request was sent (empty QR text
     * or no network), which is why onDestroy checks it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_details);

         // Get the QR code details from the intent
        qrCodeDetails = getIntent().getStringExtra("qrCodeDetails");

        // Initialize RecyclerView and layouts
        recyclerView = findViewById(R.id.pass_recyclerView);
        LL_passNotAvail  = findViewById(R.id.ll_pass_not_found);

        // Set up RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound before any request, so the list shows nothing until a reply
        // arrives; later updates change this same list instance in place rather than replacing it.
        passAdapter = new PassAdapter(this, passItemList);
        recyclerView.setAdapter(passAdapter);

        // Check if qrCodeDetails is available and make API request
        if (qrCodeDetails != null && !qrCodeDetails.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(PassDetails.this)) {
                getPassDetails(qrCodeDetails);
            } else {
                // Without a network no request is made, and neither the list nor the not-found
                // layout is toggled, so both keep their layout defaults.
                NetworkUtils.showNoInternetDialog(PassDetails.this);
            }
        } else {
            Toast.makeText(this, getString(R.string.empty_pass_no), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), ConductorDashActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void getPassDetails(String qrCodeDetails) {
        // Not cancelable, so the spinner stays up until one of the two listeners dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:9096/UserPass/GetPassDetailsforMachine",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("PassDetails", "Response received: " + response);

                        try {
                            // A body that is not a JSON object throws JSONException here and ends
                            // in the not-found view through the catch block.
                            JSONObject jsonResponse = new JSONObject(response);
                            // Check if the response contains a valid "id" field
                            if (jsonResponse.has("id")) {
                                int id = jsonResponse.getInt("id");
                                String passId = jsonResponse.getString("passId");
                                String todayTripCount = jsonResponse.getString("todayTripCount");
                                String passAmount = jsonResponse.getString("transactionAmount");
                                String description = jsonResponse.getString("passDesc");
                                String passOwner = jsonResponse.getString("fName");
                                String transactionID = jsonResponse.getString("transactionId");
                                String purchasedOn = jsonResponse.getString("effectiveDtWithSec");
                                String expiredOn = jsonResponse.getString("expiryDtSec");
                                // Flags are read with getString and then Integer.parseInt, so the
                                // server may send 1 or "1" and both give 1; a value such as "true"
                                // throws NumberFormatException, and a missing key throws
                                // JSONException, both ending in the not-found view.
                                int istripRestrict = Integer.parseInt(jsonResponse.getString("isCatRestict"));
                                int isVerified = Integer.parseInt(jsonResponse.getString("verifyStatus"));
                                int isExpired = Integer.parseInt(jsonResponse.getString("isPassExpired"));
                                int status = Integer.parseInt(jsonResponse.getString("passStatus"));
                                int isDel = Integer.parseInt(jsonResponse.getString("isDel"));

                                Log.e("PassDetails", "Parsed PassItem -> id=" + id +
                                        ", passId=" + passId +
                                        ", todayTripCount=" + todayTripCount +
                                        ", passAmount=" + passAmount +
                                        ", description=" + description +
                                        ", passOwner=" + passOwner +
                                        ", transactionID=" + transactionID +
                                        ", purchasedOn=" + purchasedOn +
                                        ", expiredOn=" + expiredOn +
                                        ", tripRestrict=" + istripRestrict +
                                        ", isVerified=" + isVerified +
                                        ", isExpired=" + isExpired +
                                        ", status=" + status +
                                        ", isDel=" + isDel);

                                // Create PassItem object
                                PassItem passItem = new PassItem(id, passId, todayTripCount, passAmount, description,
                                        passOwner, transactionID, purchasedOn, expiredOn,
                                        istripRestrict, isVerified, isExpired, status, isDel);

                                // Update RecyclerView
                                passItemList.clear(); // Clear previous data
                                passItemList.add(passItem); // Add the new pass item
                                recyclerView.setVisibility(View.VISIBLE);
                                LL_passNotAvail.setVisibility(View.GONE);
                                // Rebinds the rows after the list contents were replaced.
                                passAdapter.notifyDataSetChanged();
                            } else {
                                Log.d("PassDetails", "No valid ID found in response");
                                // If ID is missing, show a message
                                showPassNotFoundMessage();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(PassDetails.this, getString(R.string.error_parsing_json), Toast.LENGTH_SHORT).show();
                            Log.d("PassDetails", "JSON parsing error: " + e.getMessage());
                            // If there is an error in JSON parsing, show a message
                            showPassNotFoundMessage();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(PassDetails.this, getString(R.string.error_in_the_network_request), Toast.LENGTH_SHORT).show();
                        Log.e("PassDetails", "Volley error: " + error.getMessage());
                        // Relaunching itself reruns onCreate with the same extra, repeating the
                        // empty-text and network checks; finish removes the failed instance from
                        // the back stack.
                        Intent i = new Intent(PassDetails.this, PassDetails.class);
                        i.putExtra("qrCodeDetails", qrCodeDetails);
                        startActivity(i);
                        finish();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // JSONObject.quote escapes and wraps the text, so P12"3 is sent as
                // {"passId":"P12\"3"} and the body stays valid JSON.
                String jsonBody = "{\"passId\":" + JSONObject.quote(qrCodeDetails) + "}";
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the declared content type.
                return jsonBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Starts with a 10000 ms timeout; Volley's default retry count and backoff multiplier
        // decide how many extra attempts follow and how the timeout grows between them.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, // Set timeout to 10 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // Default retry count
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is made on each call and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers, so queued work is not processed after the
            // activity is destroyed.
            requestQueue.stop();
        }
    }

    /**
     * Used both for a reply without an id and for a parse failure; it hides the list and shows the
     * not-found layout.
     */
    private void showPassNotFoundMessage() {
        recyclerView.setVisibility(View.GONE);
        LL_passNotAvail.setVisibility(View.VISIBLE);
    }
}
