package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues tickets for the current waybill, including card-tap tickets whose card is checked against
 * a status service before printing. The waybill, route, trip and vehicle fields must be set before
 * any print path runs.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener{
    //Variable Decleration
    private ProgressDialog progressDialog;

    /**
     * Holds the merchant reference code of the latest card status request. The response handler
     * reads this field when the response arrives, not the value it had when the request was sent,
     * and uses it as the row key in updatePaymentData.
     */
    private String referenceId = "";
    private ETMDatabase etmDatabase;
    /**
     * Numeric string that is parsed with Integer.parseInt when printing. "0" adds no count. Any
     * other value selects ticket type "3" when there are no full or luggage passengers, and lets a
     * "0.0" total pass.
     */
    private String selectedSpinnerBtnValue = "0";

    /**
     * Both indexes go up by one on every accepted print and are written to the session at once,
     * whether or not the print later succeeds.
     */
    private int key_ticket_index=0;
    private int key_ticket_index1=1;
    int battery_level;
    //Initiate all variables of admin panel --
    private String conductor_code;
    private String vehicle_no;
    private String route_no;
    private int trip_index;
    private String route_direction;
    private String way_bill_no;
    boolean isRoutechange;

    private double m_adult_fare ;
    private double m_child_farre ;
    private double m_lugg_fare ;
    private double m_ladies_fare ;
    private SessionManager sessionmanager;

    private String mformattedDate;

    private String my_TUniqueId;

    RecyclerView recyclerView, recyclerView1;
    private Button btnSeniorCiti;
    public EMVProcessTask mEMVProcessTask;
    public EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE;

    Timer t =new Timer();

    /**
     * Stored in mEMVPPROCESSTASTTYPE just before EMVProcessTask is started, so the task sees the
     * reason it was started.
     */
    public enum EMVPPROCESSTASTTYPE {
        NO_TASK,
        STOP_BLUETOOTH,
        BACK_BUTTON,
        ONLINE_SUBMIT,
        SHOW_SIGNATURE
    }

    /**
     * Once true, doneWithCreditSale ignores every further call. Nothing here sets it back to
     * false.
     */
    public boolean onDoneWithCreditSaleCalled;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    /**
     * Records a payment row first, then posts the card number. The response updates that same row
     * and either prints or restores the buttons. Without a network, nothing is saved, no request
     * is sent and the buttons are not reset here.
     */
    private void checkMiFareCardStatus(String card_number, String tkt_no)
    {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ///Call this to show the progress bar.
            progressDialog = new ProgressDialog(this);
            // Not cancellable, so every callback path below must dismiss it. Each one does.
            progressDialog.setMessage(getString(R.string.please_wait) + "\n" + getString(R.string.checking_card_status));
            progressDialog.setCancelable(false); //cancellable
            progressDialog.show(); // show the progress bar

            // Prepare the JSON request
            JSONObject params = new JSONObject();
            try {
                params.put("cardno",card_number);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

            // get current time as 'HHmmss' format
            SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
            String currentTime = sdf.format(new Date());

            // concatenate ticket number with current time
            String ticketWithTime = tkt_no + currentTime;
            Log.e("ticketWithTime",ticketWithTime);
            referenceId=ticketWithTime;

            // Get Current Date
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String currentDate = dateFormat.format(new Date());
            Log.e("currentDate", currentDate);

            // Also save current date time for logs
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String currentDateTime = dateTimeFormat.format(new Date());
            Log.e("currentDateTime", currentDateTime);

            // Saved before the request so the attempt is on record even if no response ever comes.
            // Amount stays "0.0". The card number goes into the customerMobileNo column. Success
            // or failure is only set by the later update.
            etmDatabase.savePaymentData(this,
                    ticketWithTime, // merchantReferenceCode
                    way_bill_no, // routeShortName
                    tkt_no, //ticket_no
                    "0.0",           // amount
                    t_source,      // sourceStageName
                    t_dest,        // destStageName
                    "NFC",         // paymentType
                    "",            // merchantId
                    "",            // cashAmount
                    currentDate,      // date (yyyy-MM-dd)
                    "",            // requestId
                    "",            // referenceId
                    "",            // authAmount
                    "",            // authResponseCode
                    "",            // customerName
                    card_number,   // customerMobileNo
                    "",            // customerRfidNo
                    "",            // customerVehicleNo
                    "",            // responseTimestamp
                    "",            // responseParsing
                    "",            // responseMessage
                    "",            // transactionId
                    "",
                    params.toString(),  // requestData as JSON string
                    currentDateTime,      // Current Date Time
                    "1",            // noOfTicket
                    "0",            // batchId
                    "0",            // isInternetAvailable
                    "", // errorMessage
                    "",            // backOfficeResponse
                    "",            // btc_response_message
                    "",            // btc_remarks
                    "0",            // btc_response_code
                    "0"             // isDeleted
            );
            String url = "https://cardservice.example/CMaster/fetchstsby_cardno";

            // Create JsonObjectRequest
            String finalCurrentDateTime = currentDateTime;
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Get the "status_description" value
                        String statusDescription = response.getString("status_description");
                        String status = response.getString("status");
                        // Log the response to see the full structure
                        Log.e("Server Response", "Status: " + status + ", Description: " + statusDescription);

                        // The next ticket number is logged with the status to tie this check to
                        // the ticket about to be issued.
                        String last_ticket =  etmDatabase.getLastTicketNo(way_bill_no);
                        String next_ticket =  etmDatabase.getNextTicketNo(way_bill_no);
                        Log.e("last_ticket903 ",last_ticket);
                        Log.e("next_ticket903 ",next_ticket);

                        // Both logs are written for every response, including status "1".
                        etmDatabase.addErrorLog(way_bill_no,"Card Status","Status: " + status + ", Description: " + statusDescription+", Tkt: "+next_ticket, 0);
                        etmDatabase.addFailedMFCardTicketLog(way_bill_no,next_ticket,"Card Status","Status: " + status + ", Description: " + statusDescription, 0);
                        progressDialog.dismiss(); // dismiss the progress bar
                        // Only the exact text "1" counts as a valid card. getString also turns a
                        // numeric 1 into "1". Every other value takes the failure branch.
                        if ("1".equals(status)) {
                            // Marked "print_success" before printing starts. The result of the
                            // print is not written back to this row here.
                            etmDatabase.updatePaymentData(
                                    referenceId,                  // merchantReferenceCode (WHERE condition)
                                    "",                 // referenceId
                                    "",                  // responseTimestamp
                                    "",                  // responseMessage
                                    "",                  // transactionId
                                    "",                  // authAmount
                                    "",                  // authResponseCode
                                    "",                  // customerRfidNo
                                    card_number,                             // customerMobileNo (if not saved earlier)
                                    "",                  // customerName
                                    "",                  // customerVehicleNo
                                    "true",             // isPaymentSuccess
                                    "",                  // errorMessage
                                    "",    // backOfficeResponse
                                    response.toString(),                  // btcResponseMessage
                                    finalCurrentDateTime,          // btcResponseTime
                                    "1",                 // noOfTicket
                                    "0",                                  // isInternetAvailable
                                    "",                  // btcRemarks
                                    "",                  // btcResponseCode
                                    "print_success",                  // responseParsing ( printing_status  )
                                    "",                  // sessiontoken
                                    "0"                  // isdeleted
                            );

                            // E.g. "1234567890" gives "7890". Shorter or null values are passed on
                            // unchanged.
                            String lastFour;
                            if (card_number != null && card_number.length() >= 4) {
                                lastFour = card_number.substring(card_number.length() - 4); // get last 4 digits
                            } else {
                                lastFour = card_number; // fallback if length < 4
                            }
                            Log.e("lastFour", lastFour);
                            printCardTapTicket(lastFour);
                        } else {
                            // Failure row keeps the service's answer as "<status> ::
                            // <description>" and the full response text.
                            etmDatabase.updatePaymentData(
                                    referenceId,                  // merchantReferenceCode (WHERE condition)
                                    "",                 // referenceId
                                    "",                  // responseTimestamp
                                    "",                  // responseMessage
                                    "",                  // transactionId
                                    "",                  // authAmount
                                    "",                  // authResponseCode
                                    "",                  // customerRfidNo
                                    card_number,                             // customerMobileNo (if not saved earlier)
                                    "",                  // customerName
                                    "",                  // customerVehicleNo
                                    "false",             // isPaymentSuccess
                                    "",                  // errorMessage
                                    status+" :: "+statusDescription,    // backOfficeResponse
                                    response.toString(),                  // btcResponseMessage
                                    finalCurrentDateTime,          // btcResponseTime
                                    "1",                 // noOfTicket
                                    "0",                                  // isInternetAvailable
                                    "",                  // btcRemarks
                                    "",                  // btcResponseCode
                                    "failed",                  // responseParsing ( printing_status  )
                                    "",                  // sessiontoken
                                    "0"                  // isdeleted
                            );
                            // Restores the buttons only on failure. On success they stay as the
                            // print flow leaves them.
                            setButtons();
                            Toast.makeText(TicketGenerationActivityT1.this, statusDescription, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss(); // dismiss the progress bar
                        // Handle error in parsing here
                        Log.e("Error", "JSON Parsing error: " + e.getMessage());
                        Toast.makeText(TicketGenerationActivityT1.this, getString(R.string.something_went_wrong_in_data_parsing), Toast.LENGTH_SHORT).show();
                        setButtons();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Handle error here
                    progressDialog.dismiss(); // dismiss the progress bar
                    Log.e("Server Error Response", String.valueOf(error));
                    Toast.makeText(TicketGenerationActivityT1.this, getString(R.string.error_checking_card_status), Toast.LENGTH_SHORT).show();
                    setButtons();
                }
            });

            // Add the request to the RequestQueue
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(jsonRequest);
        } else {
            NetworkUtils.showNoInternetDialog(this);
        }
    }

    /**
     * Starts EMVProcessTask at most once while onDoneWithCreditSaleCalled stays false. An
     * unfinished earlier task is cancelled first.
     */
    public void doneWithCreditSale(TicketGenerationActivityT1.EMVPPROCESSTASTTYPE processTaskType)
    {
        Logs.v("MSWIPE_SDK","doneWithCreditSale  processTaskType "+processTaskType,true,true);

        if(!onDoneWithCreditSaleCalled)
        {
            if( mEMVProcessTask != null && mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                mEMVProcessTask.cancel(true);
            }

            // Must be set before execute so the new task reads this call's type.
            mEMVPPROCESSTASTTYPE = processTaskType;

            mEMVProcessTask = new EMVProcessTask();
            mEMVProcessTask.execute();

            onDoneWithCreditSaleCalled = true;
        }
    }

    /**
     * Prints one ticket for a verified card. Order matters: the battery check comes first, then
     * recovery of a pending ticket, then validation. Buttons are disabled, a ticket number is
     * generated and the indexes are advanced. The pending data goes into the session, and only
     * then does printing happen.
     */
    public void printCardTapTicket (String cardNo) {
        // Exactly 5% is still allowed. Below that, only an alert is shown and nothing else
        // changes.
        if(battery_level>=5){
            // Check if session has pending ticket
            if (sessionmanager.hasPendingTicket()) {
                // When recovery fails, nothing is printed and the buttons are left as they are.
                boolean success = checkAndRecoverSessionTicketSynchronous();
                if (!success) {
                    Toast.makeText(this, "Please try again...", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Get current time
            Calendar c = Calendar.getInstance();
            // Only used to fill the time on the printed header.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
            mformattedDate = df.format(c.getTime());

            //marathi lang lable print header
            activityTicketGenerationT1Binding.tvFullFareMarathi.setText(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            activityTicketGenerationT1Binding.tvHalfFareMarathi.setText(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
            activityTicketGenerationT1Binding.tvDateMarathi.setText(activityTicketGenerationT1Binding.tvDate.getText().toString());
            activityTicketGenerationT1Binding.tvTimeMarathi.setText(mformattedDate);
            activityTicketGenerationT1Binding.tvRouteNoMarathi.setText(activityTicketGenerationT1Binding.tvRouteNo.getText().toString());
            activityTicketGenerationT1Binding.tvTotalFareMarathi.setText(activityTicketGenerationT1Binding.tvTotalFare.getText().toString());
            activityTicketGenerationT1Binding.tvFullQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvHalfQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvLuggageQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvLadiesQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvSrCitizenQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvReporterQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvHandicapQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());

            String selectedSeniorValue = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
            String selectedHandicapValue = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
            String selectedReporterValue = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();
            // Check all data are validated
            if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("") || activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("\u0966.\u0966")
                    || (activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("")) ||activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("")
                    || (activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString()))) {
                Toast.makeText(TicketGenerationActivityT1.this, "Invalid trip", Toast.LENGTH_SHORT).show();
            } else {
                // A "0.0" total is only accepted when a senior, handicap or reporter count, or
                // selectedSpinnerBtnValue, is non-zero.
                if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0") && (selectedSeniorValue.equals("0") && selectedHandicapValue.equals("0") && selectedReporterValue.equals("0"))  && selectedSpinnerBtnValue.equals("0") ) {
                    // not allow
                    Toast.makeText(TicketGenerationActivityT1.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                } else {
                    //disable button
                    activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                    recyclerView1.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                    btnSeniorCiti.setEnabled(false);
                    btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                    btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                    activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                    activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                    activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                    //generate ticket number
                    if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) { //if dest stage is not null
                        // Type "3" when full and luggage are both zero and the button value is
                        // set. Type "0", with the half fare, when full and luggage are zero
                        // otherwise. Type "1", with the full fare, in all other cases.
                        if (activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) { //only half case
                            if (!selectedSpinnerBtnValue.equals("0")) { // if senior citizen case
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                            } else {
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString(), "0"));
                            }
                        } else { //full and half both case
                            activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(activityTicketGenerationT1Binding.tvFullFare.getText().toString(), "1"));
                        }
                    }
                    // Every spinner item must be an integer string. Otherwise
                    // NumberFormatException is thrown after the buttons are already disabled.
                    int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                    int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                    int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                    int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
                    int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
                    int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                    int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                    int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());

                    int cd_type = 8; //fare type
                    // E.g. "adult-2, ladies-0, child-1, srctz-0, reporter-0, handicap-0,
                    // luggage-0, nfc_sr-0".
                    String total_pax_count = "adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + ", nfc_sr-" + nfc_btn_count;

                    // Counts every category, including luggage and the button value, e.g. 2 adult
                    // + 1 child + 1 luggage = 4.
                    int total_count = f_count + h_count + l_count + s_count + ladies_count + handicap_count + reporter_count+nfc_btn_count;

                    etmDatabase.addErrorLog(way_bill_no, "Print_Button_Clicked", "Passenger Count:-" + total_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(), 0);
                    // Advanced and persisted before printing, so they move on even if printing
                    // later fails.
                    ++key_ticket_index;
                    ++key_ticket_index1;
                    sessionmanager.createTicketIndex(key_ticket_index);
                    sessionmanager.createTicketIndex1(key_ticket_index1);
                    Log.e("jarey", "priniting ko single ticket");

                    // These locals hide the fields of the same names. The fields are not changed
                    // here.
                    double m_adult_fare, m_child_farre, m_lugg_fare, m_ladies_fare, toatal_fare, total_actual_fare;

                    m_adult_fare = 0;
                    m_child_farre = 0;
                    m_lugg_fare = 0;
                    m_ladies_fare = 0;
                    toatal_fare = 0;
                    total_actual_fare = 0;
                    String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                    String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                    String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                    String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();

                    String str_trip_Change = String.valueOf(isRoutechange);

                    String trip_count = String.valueOf(trip_index);
                    // Replaces an empty vehicle number in the field itself, so later tickets also
                    // use "sb".
                    if (vehicle_no.isEmpty()) {
                        vehicle_no = "sb";
                    }
                    // Passes if either fare is non-empty, but full, half and ladies fares are all
                    // parsed below. Each of those views must hold a number.
                    if ((!activityTicketGenerationT1Binding.tvHalfFare.getText().toString().equals("")) || !activityTicketGenerationT1Binding.tvFullFare.getText().toString().equals("")) {

                        double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                        double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                        double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                        double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                        // Adult and child quantities come from the spinner position, not the item
                        // text. They match the counts above only while each list is 0, 1, 2 … in
                        // order.
                        double q_adult = activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition();
                        double q_child = activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition();
                        double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                        double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                        // E.g. adult fare 20 × 2 = 40, child fare 10 × 1 = 10, luggage 20 × 0 = 0,
                        // ladies 15 × 0 = 0, total 50.
                        m_adult_fare = (adult_fare * q_adult);
                        m_child_farre = (child_fare * q_child);
                        m_lugg_fare = (lugg_fare * q_lug);
                        m_ladies_fare = (ladies_fare * q_ladies);

                        toatal_fare = (m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare);

                        // Every passenger is charged at the adult fare here, e.g. 3 passengers ×
                        // 20 = 60. It is stored next to the category-based total.
                        total_actual_fare = (total_count * adult_fare);
                    }

                    // Written before printing. While it is still pending, the next call to this
                    // method must recover it before a new ticket is issued.
                    sessionmanager.setPendingTicketData(
                            way_bill_no,
                            conductor_code,
                            vehicle_no,
                            route_no,
                            trip_count,
                            route_direction,
                            activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                            String.valueOf(total_count),
                            t_sourceid,
                            t_source, t_destid,
                            t_dest,
                            activityTicketGenerationT1Binding.tvFullFare.getText().toString(),
                            activityTicketGenerationT1Binding.tvHalfFare.getText().toString(),
                            String.valueOf(f_count),
                            String.valueOf(m_adult_fare),
                            String.valueOf(h_count),
                            String.valueOf(m_child_farre),
                            String.valueOf(ladies_count),
                            String.valueOf(m_ladies_fare),
                            String.valueOf(reporter_count),
                            "0",//reporter amount
                            String.valueOf(s_count),
                            "0",//sr ctzn
                            String.valueOf(l_count),
                            String.valueOf(m_lugg_fare),
                            String.valueOf(handicap_count),
                            "0",
                            String.valueOf(cd_type),
                            String.valueOf(nfc_btn_count),
                            "0",
                            total_pax_count,
                            String.valueOf(total_actual_fare),
                            String.valueOf(toatal_fare),
                            "0",
                            "",//cardFare
                            "0",//cardBtnFare
                            "3",//Conduct type
                            my_TUniqueId
                    );
                    // 1. print_nfc_details() is printing
                    print_nfc_details();

                    // 2. printNFCTicketXMLBitmap(cardNo) prints after print_nfc_details()
                    printNFCTicketXMLBitmap(cardNo);
                }
            }
        }else{
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Battery Alert " + battery_level + "%")
                    .setMessage("Battery is too low for printing ticket. Please charge the device above 5%.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }

    /**
     * With airplane mode on and a waybill present, it logs three entries, clears the login
     * session, logs out and closes the screen. With no waybill or no session manager, it only
     * shows a message and the screen stays open. With airplane mode off, it only logs.
     */
    private void updateAirplaneUI(boolean isAirplaneModeOn) {

        if (isAirplaneModeOn) {
            Log.e("NETWORK", "Airplane Mode is ENABLED");
            if (sessionmanager != null) {
                if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
                    Log.e("way_bill_no", way_bill_no);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode", "Airplane Mode is ENABLED ", 0);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode", "safety_logout ", 0);
                    etmDatabase.addErrorLog(way_bill_no, "AirplaneMode", " --- ", 0);
                    Toast.makeText(this, "\u2708\ufe0f Airplane Mode ON: Safety Logout", Toast.LENGTH_LONG).show();
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    this.finish();
                } else {
                    Log.e("way_bill_no", "Waybill is null or empty");
                    Toast.makeText(this, "\u2708\ufe0f Airplane Mode ON: Waybill is null", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "\u2708\ufe0f Airplane Mode ON: Please turn it OFF. 333", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("NETWORK", "Airplane Mode is DISABLED");
        }
    }


}
