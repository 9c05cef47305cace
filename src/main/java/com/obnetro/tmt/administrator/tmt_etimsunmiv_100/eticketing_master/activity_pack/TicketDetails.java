/*
 * Looks up one scanned ticket on a server and shows it as a single-row list, choosing between two
 * lookups by the first letter of the QR text. onCreate creates the shared request queue and binds
 * ticketItemList to a TicketAdapter. It then calls getTicketDetails for text starting with M and
 * getMOTicketDetails for anything else, shows a no-internet dialog, or returns to LoginActivity
 * when the text is empty. Both lookup methods post the same JSON body and parse the same reply
 * fields into one TicketItem, differing only in the endpoint. A reply without an id or a parse
 * failure shows the not-found layout, and a network error relaunches this activity with the same
 * text.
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package.TicketAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.TicketItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketDetails extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TicketAdapter ticketAdapter;
    /**
     * List instance given to TicketAdapter; each successful reply clears it and adds one item, so
     * it holds at most one.
     */
    private List<TicketItem> ticketItemList = new ArrayList<>();
    private LinearLayout LL_ticketNotAvail;
    /**
     * Raw QR text from the intent; sent as TicketNo in the request body and passed back in when
     * the activity relaunches after an error.
     */
    private String qrCodeDetailsValue;
    /**
     * Created once in onCreate before any request, so both lookup methods add to the same queue
     * and onDestroy stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details);
        // The queue is made before the QR check, so it exists even on the empty-text path that
        // finishes at once.
        requestQueue = Volley.newRequestQueue(this);

        qrCodeDetailsValue  = getIntent().getStringExtra("qrCodeDetails");
        Log.d("QRCodeDetails", "QR Code Details: " + qrCodeDetailsValue);

        recyclerView = findViewById(R.id.recyclerView);
        LL_ticketNotAvail = findViewById(R.id.ll_ticket_not_found);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketAdapter = new TicketAdapter(this, ticketItemList);
        recyclerView.setAdapter(ticketAdapter);

        // Check if qrCodeDetailsValue is available and make API request
        if (qrCodeDetailsValue != null && !qrCodeDetailsValue.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(TicketDetails.this)) {
                // The check is case-sensitive and looks only at the first character: M4501 calls
                // getTicketDetails, while T4501 or m4501 calls getMOTicketDetails; when opened
                // from ScanQRActivity the text never starts with P.
                if (qrCodeDetailsValue.startsWith("M")) {
                    getTicketDetails(qrCodeDetailsValue);
                    System.out.println("The QR code starts with M");
                } else {
                    getMOTicketDetails(qrCodeDetailsValue);
                    System.out.println("The QR code start with T");
                }
            } else {
                // No request is sent, so the list and the not-found layout keep their layout
                // defaults.
                NetworkUtils.showNoInternetDialog(TicketDetails.this);
            }
        }else {
            Toast.makeText(this, getString(R.string.empty_ticket_no), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void getTicketDetails(String qrCodeDetailsValue) {
        // Not cancelable, so the spinner stays until one of the two listeners dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.11:7081/conductor/GetTicketDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("TicketDetails", "Response received: " + response);

                        try {
                            // Text that is not a JSON object throws JSONException, which the catch
                            // below handles.
                            JSONObject jsonResponse = new JSONObject(response);
                            // Check if the response contains a valid "id" field
                            if (jsonResponse.has("id")) {
                                int id = jsonResponse.getInt("id");
                                String ticketNo = jsonResponse.getString("ticketNo");
                                String ticketCount = jsonResponse.getString("ticketCount");
                                String ticketAmount = jsonResponse.getString("ticketAmount");
                                String description = jsonResponse.getString("description");
                                String name = jsonResponse.getString("name");
                                String transactionId = jsonResponse.getString("transactionId");
                                String purchasedOn = jsonResponse.getString("purchasedOn");
                                // Flags are read as strings and then parsed, so both 1 and "1"
                                // give 1; a non-numeric value throws NumberFormatException, which
                                // ends in the same not-found view as bad JSON or a missing key.
                                int isVerified = Integer.parseInt(jsonResponse.getString("isVerified"));
                                int isExpired = Integer.parseInt(jsonResponse.getString("isExpired"));
                                int status = Integer.parseInt(jsonResponse.getString("status"));
                                int isDel = Integer.parseInt(jsonResponse.getString("isDel"));

                                // Create TicketItem object
                                TicketItem ticketItem = new TicketItem(id, ticketNo, ticketCount,
                                        ticketAmount, description, name, transactionId,
                                        purchasedOn, isVerified, isExpired, status, isDel);

                                // Update RecyclerView
                                ticketItemList.clear(); // Clear previous data
                                ticketItemList.add(ticketItem); // Add the new ticket item
                                recyclerView.setVisibility(View.VISIBLE);
                                LL_ticketNotAvail.setVisibility(View.GONE);
                                // Rebinds the RecyclerView after the list contents were replaced.
                                ticketAdapter.notifyDataSetChanged();
                            } else {
                                Log.d("TicketDetails", "No valid ID found in response");
                                // If ID is missing, show a message
                                showTicketNotFoundMessage();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(TicketDetails.this, getString(R.string.error_parsing_json), Toast.LENGTH_SHORT).show();
                            Log.d("TicketDetails", "JSON parsing error: " + e.getMessage());
                            // If there is an error in JSON parsing, show a message
                            showTicketNotFoundMessage();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(TicketDetails.this, getString(R.string.error_in_the_network_request), Toast.LENGTH_SHORT).show();
                        Log.e("TicketDetails", "Volley error: " + error.getMessage());
                        // Relaunching itself reruns onCreate with the same text, repeating the
                        // network check and the prefix choice; finish drops the failed instance
                        // from the back stack.
                        Intent i = new Intent(TicketDetails.this, TicketDetails.class);
                        i.putExtra("qrCodeDetails", qrCodeDetailsValue);
                        startActivity(i);
                        finish();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The key is TicketNo for both lookups; JSONObject.quote escapes the text, so
                // M45"01 is sent as {"TicketNo":"M45\"01"}.
                String jsonBody = "{\"TicketNo\":" + JSONObject.quote(qrCodeDetailsValue) + "}";
                // Android's default charset is UTF-8, which matches the content type declared
                // below.
                return jsonBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Starts with a 10000 ms timeout; Volley's default retry count and backoff multiplier
        // decide any further attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, // Set timeout to 10 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // Default retry count
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adds to the queue made in onCreate rather than creating one per call.
        requestQueue.add(stringRequest);
    }

    /**
     * Same request body, reply parsing and error handling as getTicketDetails, differing only in
     * the endpoint, so a change to the reply format has to be made in both methods.
     */
    private void getMOTicketDetails(String qrCodeDetailsValue) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.11:7081/conductor/GetTicketDetailsMOne",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.d("TicketDetails", "Response received: " + response);

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Check if the response contains a valid "id" field
                            if (jsonResponse.has("id")) {
                                int id = jsonResponse.getInt("id");
                                String ticketNo = jsonResponse.getString("ticketNo");
                                String ticketCount = jsonResponse.getString("ticketCount");
                                String ticketAmount = jsonResponse.getString("ticketAmount");
                                String description = jsonResponse.getString("description");
                                String name = jsonResponse.getString("name");
                                String transactionId = jsonResponse.getString("transactionId");
                                String purchasedOn = jsonResponse.getString("purchasedOn");
                                int isVerified = Integer.parseInt(jsonResponse.getString("isVerified"));
                                int isExpired = Integer.parseInt(jsonResponse.getString("isExpired"));
                                int status = Integer.parseInt(jsonResponse.getString("status"));
                                int isDel = Integer.parseInt(jsonResponse.getString("isDel"));

                                // Create TicketItem object
                                TicketItem ticketItem = new TicketItem(id, ticketNo, ticketCount,
                                        ticketAmount, description, name, transactionId,
                                        purchasedOn, isVerified, isExpired, status, isDel);

                                // Update RecyclerView
                                ticketItemList.clear(); // Clear previous data
                                ticketItemList.add(ticketItem); // Add the new ticket item
                                recyclerView.setVisibility(View.VISIBLE);
                                LL_ticketNotAvail.setVisibility(View.GONE);
                                ticketAdapter.notifyDataSetChanged();
                            } else {
                                Log.d("TicketDetails", "No valid ID found in response");
                                // If ID is missing, show a message
                                showTicketNotFoundMessage();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(TicketDetails.this, getString(R.string.error_parsing_json), Toast.LENGTH_SHORT).show();
                            Log.d("TicketDetails", "JSON parsing error: " + e.getMessage());
                            // If there is an error in JSON parsing, show a message
                            showTicketNotFoundMessage();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(TicketDetails.this, getString(R.string.error_in_the_network_request), Toast.LENGTH_SHORT).show();
                        Log.e("TicketDetails", "Volley error: " + error.getMessage());
                        // The restarted activity gets the same text, which still does not start
                        // with M, so its onCreate calls this method again.
                        Intent i = new Intent(TicketDetails.this, TicketDetails.class);
                        i.putExtra("qrCodeDetails", qrCodeDetailsValue);
                        startActivity(i);
                        finish();
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                String jsonBody = "{\"TicketNo\":" + JSONObject.quote(qrCodeDetailsValue) + "}";
                return jsonBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, // Set timeout to 10 seconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // Default retry count
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Shares the onCreate queue with getTicketDetails.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers, so nothing more is processed after the
            // activity is destroyed.
            requestQueue.stop();
        }
    }

    /**
     * Shared by both lookups for a reply without an id and for parse failures; it hides the list
     * and shows the not-found layout.
     */
    private void showTicketNotFoundMessage() {
        Log.d("TicketDetails", "Showing ticket not found message");
        recyclerView.setVisibility(View.GONE);
        LL_ticketNotAvail.setVisibility(View.VISIBLE);
    }
}
