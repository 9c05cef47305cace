package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.MasterPayment;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String way_bill_no;
    private ETMDatabase etmDatabase;
    private SessionManager sessionmanager;
    private int unsync_data;
    private String aticketid;
    private String referenceId = "";

    /**
     * Each server call reports its outcome through these methods. Volley delivers them on the main
     * thread, so they may touch dialogs and views.
     */
    interface ServerResponseCallback {
        void onSuccess(JSONObject response);

        void onFailure(String error);
    }
    /**
     * Every string argument is trimmed, so a null one throws. That exception, like any other here,
     * is only printed by the outer catch.
     */
    private void payTicket(String mode, String amount, String tkt_no, String way_bill_no, String source , String destination ,String tkt_info) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.payment_processing_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        System.out.println("MR750:: Mode: " + mode + " amount: " + amount + " tkt_no: " + tkt_no);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String currentTime = sdf.format(new Date());
        // The reference is the ticket number followed by the clock time, e.g. ticket "1042" at
        // 14:05:09 gives "1042140509". The date is not part of it; it is sent separately as
        // "date".
        String ticketWithTime = tkt_no + currentTime;
        Log.e("ticketWithTime", ticketWithTime);

        referenceId = ticketWithTime;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
        Log.e("currentDate", currentDate);


        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateTime = dateTimeFormat.format(new Date());
        Log.e("currentDateTime", currentDateTime);


        try {
            final JSONObject jsonRequest = new JSONObject();

            jsonRequest.put("amount", amount.trim());
            jsonRequest.put("Reciept", referenceId.trim());
            jsonRequest.put("tktNo", tkt_no.trim());
            jsonRequest.put("source", source.trim());
            jsonRequest.put("destination", destination.trim());
            jsonRequest.put("tkt_info", tkt_info.trim());

            // Only UPI is handled. For any other mode nothing is saved locally or sent to the
            // server.
            if ("UPI".equals(mode)) {
                jsonRequest.put("mode", mode);
                Log.e("jsonRequest.toString()", jsonRequest.toString());

                // The local row is written before the server call, so a record exists whatever the
                // server answers. Its sync status is set to 1 only in onSuccess.
                etmDatabase.savePaymentData(this, ticketWithTime, way_bill_no, tkt_no, amount, source, destination, mode, "", "", currentDate, "", "", "", "", "", "", "", "", "", "", "", "", "", jsonRequest.toString(), currentDateTime, "1", "0", "0", "", "", "", "", "0", "0");

                // Unlike jsonRequest, these fields are put untrimmed. The server copy and
                // "request_full" can therefore differ in surrounding spaces.
                JSONObject serverPayload = new JSONObject();
                try {
                    serverPayload.put("reference_id", ticketWithTime);
                    serverPayload.put("waybill", way_bill_no);
                    serverPayload.put("tkt_no", tkt_no);
                    serverPayload.put("tkt_amount", amount);
                    serverPayload.put("source", source);
                    serverPayload.put("destination", destination);
                    serverPayload.put("pay_mode", mode);
                    serverPayload.put("transaction_flag", "0");
                    serverPayload.put("date", currentDate);
                    serverPayload.put("request_full", jsonRequest.toString());
                    serverPayload.put("request_time", currentDateTime);
                    serverPayload.put("request_flag", "1");
                    serverPayload.put("mdr", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                savePaymentDataOnServer(serverPayload, new ServerResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The row is marked synced before the payment screen opens, so the sync
                        // status reflects the insert request only, not the payment outcome.
                        etmDatabase.updateSyncPaymentDataStatus(ticketWithTime, 1);
                        try {
                            // doUPIPay reads only keys that were put into jsonRequest above.
                            doUPIPay(jsonRequest);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e("Server UPI Payment Request Error", error);

                        // A failed server insert ends the attempt: no payment screen is opened,
                        // and the ticket is written to the error and failed-ticket logs.
                        checkLastTktAvailability();
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                        Log.e("last_ticket81 ", String.valueOf(last_ticket));
                        Log.e("next_ticket82 ", String.valueOf(next_ticket));
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "upi_server_request_failed", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "error " + error, 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "upi_server_request_failed", " done error :: " + error, 0);
                        etmDatabase.close();
                        setButtons();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intent extra names must match what the receiving screen reads, including the spelling
     * "Reciept". Request code 750 identifies this launch when the activity result comes back.
     */
    private void doUPIPay(JSONObject jsonRequest) throws JSONException {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, MasterPayment.class);
            intent.putExtra("amount", jsonRequest.getString("amount"));
            intent.putExtra("tktNo", jsonRequest.getString("tktNo"));
            intent.putExtra("Reciept", jsonRequest.getString("Reciept"));
            intent.putExtra("tktInfo", jsonRequest.getString("tkt_info"));

            startActivityForResult(intent, 750);
        }
        else
        {
            NetworkUtils.showNoInternetDialog(this);
        }
    }


    private void savePaymentDataOnServer(JSONObject jsonRequest, ServerResponseCallback callback) {
        Log.e("savePaymentDataOnServer", jsonRequest.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.fares.example/InsertPaymentMaster",
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An exception thrown inside callback.onSuccess, including the
                        // RuntimeException from doUPIPay, is caught here and then also reported to
                        // onFailure. So one response can reach both callbacks.
                        try {
                            // Only an explicit status of 0 counts as success. A missing status
                            // defaults to -1 and is treated as failure.
                            int status = response.optInt("status", -1);
                            String result = response.optString("result", "");

                            if (status == 0) {
                                Log.e("Server Response", "Success: " + result);
                                callback.onSuccess(response);
                            } else {
                                // An empty "result" is replaced with a fixed text so the failure
                                // logs always carry a message. The update call below passes an
                                // empty result through unchanged.
                                String errorMsg = result.isEmpty() ? "Unknown error" : result;
                                Log.e("Server Response", "Failure: " + errorMsg);
                                callback.onFailure(errorMsg);
                            }
                        } catch (Exception e) {
                            Log.e("Server Response Error", "Error while parsing response: " + e.getMessage());
                            callback.onFailure("Error while parsing response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errMsg;
                        // The message source is chosen in this order: HTTP status code when a
                        // response arrived, then the exception message, then a fixed text.
                        if (error.networkResponse != null) {
                            errMsg = "HTTP " + error.networkResponse.statusCode;
                        } else if (error.getMessage() != null) {
                            errMsg = error.getMessage();
                        } else {
                            errMsg = "Unknown error occurred during payment request";
                        }
                        Log.e("Server Error444", errMsg);
                        callback.onFailure(errMsg);
                    }
                });
        // Timeout is 30 seconds with zero retries, so Volley never resends this POST. One call
        // makes at most one request. A timeout is still reported as failure even if the server
        // stored the row.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Each call creates its own request queue.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    private void updatePaymentDataOnServer(JSONObject jsonRequest, ServerResponseCallback callback) {
        Log.e("updatePaymentDataOnServer", jsonRequest.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.fares.example/UpdatePaymentMaster",
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int status = response.optInt("status", -1);
                            String result = response.optString("result", "");
                            if (status == 0) {
                                Log.e("Server Response", "Success: " + result);
                                callback.onSuccess(response);
                            } else {
                                Log.e("Server Response", "Failure: " + result);
                                callback.onFailure(result);
                            }

                        } catch (Exception e) {
                            Log.e("Error", "Error while parsing response: " + e.getMessage());
                            callback.onFailure("Error while parsing response");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyError.getMessage() can be null, so onFailure may receive null.
                        // Callers concatenate it, which yields the text "null" in logs and error
                        // rows.
                        callback.onFailure(error.getMessage());
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }


    /**
     * The dialog cannot be cancelled, so every failed payment goes through the OK handler. That
     * handler logs the failure, updates the row locally and on the server, and resets the buttons.
     */
    private void MswipeshowPaymentFailedDialog(String errorMessage, String errorCode, String response, String status, String referenceID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment Failed")
                .setMessage("Error: " + errorMessage + "\nPlease try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        progressDialog = new ProgressDialog(TicketGenerationActivityT1.this);
                        progressDialog.setMessage(getString(R.string.payment_status_updating));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Here the last and next ticket numbers are read before
                        // checkLastTktAvailability runs. The UPI server-failure path runs it
                        // first.
                        String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);

                        Log.e("last_ticket71 ", String.valueOf(last_ticket));
                        Log.e("next_ticket71 ", String.valueOf(next_ticket));

                        checkLastTktAvailability();
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "payment_failed", 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, errorCode + " :: " + errorMessage, 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                        etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "payment_failed", " errorCode:: " + errorCode + " event " + errorMessage, 0);

                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        String currentDateTime = dateTimeFormat.format(new Date());

                        // The local row is updated before the server call, so the failure details
                        // persist even if the server update fails.
                        etmDatabase.updatePaymentData(referenceID, "", "", "", "", "", "", "", "", "", "", status, "", errorCode + " :: " + errorMessage, response, currentDateTime, "1", "0", "", "", "", "", "0");

                        JSONObject serverPayload = new JSONObject();
                        try {
                            serverPayload.put("reference_id", referenceID);
                            serverPayload.put("device_serialNo", "");
                            serverPayload.put("terminal_id", "");
                            serverPayload.put("txn_id", "");
                            serverPayload.put("txn_amount", "");
                            serverPayload.put("txn_rrNumber", "");
                            serverPayload.put("txn_time", "");
                            serverPayload.put("upi", "");
                            serverPayload.put("card", "");
                            serverPayload.put("print_details", "");
                            serverPayload.put("txn_type_description", "");
                            serverPayload.put("status", status);
                            serverPayload.put("error", errorCode + " :: " + errorMessage);
                            serverPayload.put("response_full", response);
                            serverPayload.put("response_time", currentDateTime);
                            serverPayload.put("transaction_flag", "1");
                            serverPayload.put("print_status", "failed");
                            serverPayload.put("print_error", "");
                            serverPayload.put("service_fee", "");
                            serverPayload.put("charges", "");
                            serverPayload.put("comment", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        updatePaymentDataOnServer(serverPayload, new ServerResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.e("Payment Failed Server Response", "Payment Response Update successful on server.");
                                // The row is marked synced only after the server accepts the
                                // update. On failure it stays unsynced and extra error rows are
                                // written.
                                etmDatabase.updateSyncPaymentDataStatus(referenceID, 1);
                                // referenceId is cleared on both outcomes, so it never outlives
                                // the failure handling.
                                referenceId = "";
                            }

                            @Override
                            public void onFailure(String error) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.e("Payment Failed Server Error", "Payment Response Update failed on server: " + error);
                                etmDatabase.addErrorLog(way_bill_no, last_ticket, "Response update failed on server:" + error, 0);
                                etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                                etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "response_update_failed", " error:: " + error, 0);
                                referenceId = "";

                            }
                        });

                        // These steps run as soon as the update request is queued, not after it
                        // answers. The unsynced count read here can still include this reference,
                        // because updateSyncPaymentDataStatus only runs later, in the success
                        // callback.
                        aticketid = "";
                        setButtons();
                        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                        unsync_data = sync_curs.getCount();
                        activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);
                        SyncDatatoServer();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);

        builder.create().show();
    }

    private void checkAndRecoverSessionTicket() {
        if (!sessionmanager.hasPendingTicket()) return;

        String sessionTkt = sessionmanager.getPendingTicketNo();
        String sessionWaybill = sessionmanager.getPendingWaybill();
        String sessionPassengerCount = sessionmanager.getPendingPassengerCount();

        Log.e("checkAndRecoverSessionTicket", "Checking status for Tkt: " + sessionTkt + " Waybill: " + sessionWaybill + " Count: " + sessionPassengerCount);

        // The session entry is cleared only after the DB confirms the ticket. Otherwise it stays
        // for the next attempt.
        if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
            Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Flushing session.");
            // The log row is keyed by the current way_bill_no, which may differ from the waybill
            // stored in the session.
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Flushing session.", 0);
            sessionmanager.clearPendingTicket();
        } else {
            Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " MISSING from DB! Re-inserting now...");
            etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " MISSING from DB! Re-inserting now...", 0);

            boolean isRecovered = recovered_print_details(sessionTkt, sessionWaybill, sessionPassengerCount);

            if (isRecovered) {
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " recovered.", 0);
                Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " recovered.");
                Toast.makeText(this, "Data Recovered Successfully", Toast.LENGTH_LONG).show();

                // A true return from recovered_print_details is not taken as proof. The DB is
                // checked again before the session is cleared.
                if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
                    etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Session cleared.", 0);
                    Log.e("RECOVERY", "Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " found in DB. Session cleared.");
                    sessionmanager.clearPendingTicket();
                } else {
                    etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Failed: Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " not found in DB. Session not cleared.", 0);
                    Log.e("RECOVERY", "Failed: Ticket " + sessionTkt + " / Waybill " + sessionWaybill + " / Count " + sessionPassengerCount + " not found in DB. Session not cleared.");
                }
            } else {
                etmDatabase.addErrorLog(way_bill_no, "RECOVERY", "Recovery failed. Data kept in session for next attempt.", 0);
                Log.e("RECOVERY", "Recovery failed. Data kept in session for next attempt.");
            }
        }
    }

    /**
     * This method does not check hasPendingTicket itself. It returns true only when the DB holds
     * the ticket and the session was cleared. On false the session is kept. Nothing is logged
     * here.
     */
    private boolean checkAndRecoverSessionTicketSynchronous() {

        String sessionTkt = sessionmanager.getPendingTicketNo();
        String sessionWaybill = sessionmanager.getPendingWaybill();
        String sessionPassengerCount = sessionmanager.getPendingPassengerCount();

// If data exists in DB, flush it immediately
        if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
            sessionmanager.clearPendingTicket();
            return true;
        }

        boolean isRecovered = recovered_print_details(sessionTkt, sessionWaybill, sessionPassengerCount);
        if (isRecovered) {
            if (etmDatabase.isTicketActuallyInETMTktDB(sessionTkt, sessionWaybill, sessionPassengerCount)) {
                sessionmanager.clearPendingTicket();
                return true;
            }
        }

        return false;
    }
}
