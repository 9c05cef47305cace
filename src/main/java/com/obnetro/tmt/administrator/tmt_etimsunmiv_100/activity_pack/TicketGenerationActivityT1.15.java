package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.mivanor.wisepad.sdk.Print;
import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.PrintRespCode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket-issuing screen built on MSWisepadView. It prints payment receipts and records each print
 * outcome both in the local database and on the server.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {

    RecyclerView recyclerView, recyclerView1;

    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    private String aticketid, way_bill_no, device_sno,
            full_collection, half_collection, lugg_collection, senior_collection, nfc_senior_collection,
            reporter_collection, handicap_collection;

    private String full_collection2, half_collection2, lugg_collection2, senior_collection2, nfc_senior_collection2,
            reporter_collection2, handicap_collection2;
    private double total_collection, online_collection;
    private String ladies_collection, ladies_collection2;


    private ETMDatabase etmDatabase;

    private SessionManager sessionmanager;
    private int unsync_data;
    private ProgressDialog progressDialog;
    private String referenceId = "";

    /**
     * Used by updatePaymentDataOnServer. In both branches, either outcome dismisses the progress
     * dialog and clears referenceId.
     */
    interface ServerResponseCallback {
        void onSuccess(JSONObject response);

        void onFailure(String errorMessage);
    }

    /**
     * Prints the receipt bitmap for a completed payment, then records the print result against
     * referenceId. printDetails is stored with the payment and sent to the server as
     * print_details.
     */
    public void printPaymentBitmap(Bitmap bitmap, JSONObject paymentResponse, String printDetails) {
        try {
            // Check if the response contains "BQRresponseData" and extract relevant info
            JSONObject receiptData = null;

            // getJSONObject throws JSONException when receiptData is missing or is not an object;
            // the catch at the end of the method handles that.
            if (paymentResponse.has("BQRresponseData")) {
                JSONObject bqrResponse = paymentResponse.getJSONObject("BQRresponseData");
                receiptData = bqrResponse.getJSONObject("receiptData");
            }

            // Extract the required fields from the response and receiptData
            String status = paymentResponse.optString("status");
            String statusMessage = paymentResponse.optString("statusMessage");

            // These values are copied into locals before the print result is known, so both
            // branches send identical transaction fields. aggrTxnId, serviceFee and chargeAmount
            // are fixed values, not read from the response. A key missing from receiptData yields
            // "" through optString.
            String aggrTxnId = "",
                    txnAmount = receiptData.optString("totalAmount"),
                    saleType = receiptData.optString("saleType"),
                    device_serialNo = device_sno,
                    terminalId = receiptData.optString("tId"),
                    rrNumber = receiptData.optString("rrNo"),
                    serviceFee = "0.0",
                    chargeAmount = "0.0",
                    cardNo = receiptData.optString("cardNo"),
                    cardType = receiptData.optString("cardType"),
                    cardHolderName = receiptData.optString("cardHolderName"),
                    referenceId = this.referenceId,
                    epoch_txn_time = receiptData.optString("dateTime"),
                    txnTime = formatTxnDateTime(epoch_txn_time);

            Log.e("paymentMode2222", saleType);
            // Format the response_time using SimpleDateFormat
            String responseTime;
            // This is the device's local time when the print result is recorded in the device's
            // default locale. txnTime instead comes from the receipt's dateTime.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            responseTime = sdf.format(new Date());
            if (bitmap != null) {
                Print.StartPrintingImage(bitmap, Align.CENTER);

                // The result code decides between the success and failure branches; both update
                // the local record, the server and the on-screen totals.
                PrintRespCode printRespCode = Print.StartPrinting();
                Log.e("PrintRespCode", String.valueOf(printRespCode));
                Log.e("PaperLackCounter", String.valueOf(SessionManager.paperLackCounter));
                if (printRespCode == PrintRespCode.Print_Success) {

                    // The dialog cannot be cancelled, so it stays up until one of the server
                    // callbacks dismisses it.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.payment_status_updating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Handle print success
                    etmDatabase.updatePaymentPrintData(referenceId, printDetails, "print_success", "", "0");
                    // The ticket numbers are read after checkLastTktAvailability(). They are held
                    // in locals so the anonymous callback below can capture them, which Java
                    // allows only for effectively final locals.
                    checkLastTktAvailability();
                    String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                    String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                    Log.e("last_ticket73 ", String.valueOf(last_ticket));
                    Log.e("next_ticket73 ", String.valueOf(next_ticket));

                    // Update the payment response with print success status
                    JSONObject updatedResponse = new JSONObject();

                    try {
                        // Both branches send the same keys; only print_status and print_error
                        // differ. response_full carries the whole raw payment response as text.
                        updatedResponse.put("reference_id", referenceId);
                        updatedResponse.put("device_serialNo", device_serialNo);
                        updatedResponse.put("terminal_id", terminalId);
                        updatedResponse.put("txn_id", aggrTxnId);
                        updatedResponse.put("txn_amount", txnAmount);
                        updatedResponse.put("txn_rrNumber", rrNumber);
                        updatedResponse.put("txn_time", txnTime);
                        updatedResponse.put("upi", cardHolderName);
                        updatedResponse.put("card", cardNo);
                        updatedResponse.put("print_details", printDetails);
                        updatedResponse.put("txn_type_description", cardType);
                        updatedResponse.put("status", status);
                        updatedResponse.put("error", statusMessage);
                        updatedResponse.put("response_full", String.valueOf(paymentResponse));
                        updatedResponse.put("response_time", responseTime);

                        updatedResponse.put("transaction_flag", "1");
                        updatedResponse.put("print_status", "print_success");
                        updatedResponse.put("print_error", "");
                        updatedResponse.put("service_fee", serviceFee);
                        updatedResponse.put("charges", chargeAmount);
                        updatedResponse.put("comment", "");
                    } catch (JSONException e) {
                        // put throws only for a null key or a non-finite number, and every value
                        // here is a string, so this catch does not fire in practice. The object is
                        // sent either way.
                        e.printStackTrace();
                    }


                    updatePaymentDataOnServer(updatedResponse, new ServerResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject responseData) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle successful response update
                            Log.e("Payment Success Server Response", "Print Response Update successful on server.");

                            etmDatabase.updateSyncPaymentDataStatus(referenceId, 1);
                            // The outer-class qualifier is required because the local referenceId
                            // declared above hides the field. Clearing the field lets the next
                            // payment start with an empty reference. The local copy captured by
                            // this callback keeps its value, so the sync status update above still
                            // targets this payment.
                            TicketGenerationActivityT1.this.referenceId = "";
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle failure to update the response
                            Log.e("Payment Success Server Error", "Print Response Update failed on server: " + errorMessage);
                            // A failed server update is logged against the last ticket in the
                            // error log. The failed-ticket log gets two rows against the next
                            // ticket: a separator row, then the reason.
                            etmDatabase.addErrorLog(way_bill_no, last_ticket, "Print Response update failed on server:" + errorMessage, 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_response_update_failed", " error:: " + errorMessage, 0);

                            TicketGenerationActivityT1.this.referenceId = "";
                        }
                    });


                    //************** CALCULATE TOTAL CASH COLLECTED ***************//

                    full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                    half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                    senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                    // Each total is returned as a whole-number string and gets ".00" appended
                    // before parsing; for example, "120" becomes "120.00" and then 120.0. Codes 1,
                    // 0, 2, 3, 5, 6, 7 and 8 are summed, and the online total below sums the same
                    // codes.
                    total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                            + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                            + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);

                    //************** RENEW TICKET FIELDS **************//

                    activityTicketGenerationT1Binding.spinnerHalf.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerLuggage.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerSenior.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerLadies.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerHandicap.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerReporter.setSelection(0);
                    activityTicketGenerationT1Binding.spinnerFull.setSelection(0);

                    activityTicketGenerationT1Binding.tvDestStageName.setText("");
                    activityTicketGenerationT1Binding.tvDestStageNameNo.setText("");

                    // The spinners are reset to their first entry and disabled, and aticketid is
                    // cleared, before calTotalfare() recomputes the fare from the emptied fields.
                    activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);
                    activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
                    aticketid = "";
                    calTotalfare();

                    //************** CALCULATE ONLINE COLLECTED ***************//

                    full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                    half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                    senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                    online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)
                            + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2) + Double.parseDouble(ladies_collection2)
                            + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);

                    // "" + double shows Java's default double text, e.g. 120.0 rather than 120.00.
                    activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);
                    activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);

                    // After a successful print, the error log also records the running cash and
                    // online totals against the last ticket.
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "print_success", 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);

                    // All three payment buttons are disabled, but only the print and UPI buttons
                    // are recoloured below.
                    activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                    activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                    activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);


                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);

                    activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                    activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                    // The unsynced count for this waybill is displayed before SyncDatatoServer()
                    // starts.
                    Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
                    unsync_data = sync_curs.getCount();

                    activityTicketGenerationT1Binding.tvDataUpload.setText("" + unsync_data);

                    //Insert data into Server
                    SyncDatatoServer();


                    System.out.println("errorCode print successs 732" + printRespCode);
                } else {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.payment_status_updating));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The local payment row is updated with the failure before the server call, so
                    // the record exists even when the server update fails.
                    etmDatabase.updatePaymentPrintData(referenceId, printDetails, "print_failed", " printRespCode :: " + printRespCode, "0");
                    checkLastTktAvailability();

                    // Only Printer_PaperLack increments the counter; other failure codes leave it
                    // unchanged.
                    if (printRespCode == PrintRespCode.Printer_PaperLack) {
                        SessionManager.paperLackCounter++;
                    }

                    String last_ticket = etmDatabase.getLastTicketNo(way_bill_no);
                    String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                    Log.e("last_ticket731 ", String.valueOf(last_ticket));
                    Log.e("next_ticket731 ", String.valueOf(next_ticket));

                    // Update the payment response with print failure status
                    JSONObject updatedResponse = new JSONObject();
                    // Add error with print response code
                    try {
                        updatedResponse.put("reference_id", referenceId);
                        updatedResponse.put("device_serialNo", device_serialNo);
                        updatedResponse.put("terminal_id", terminalId);
                        updatedResponse.put("txn_id", aggrTxnId);
                        updatedResponse.put("txn_amount", txnAmount);
                        updatedResponse.put("txn_rrNumber", rrNumber);
                        updatedResponse.put("txn_time", txnTime);
                        updatedResponse.put("upi", cardHolderName);
                        updatedResponse.put("card", cardNo);
                        updatedResponse.put("print_details", printDetails);
                        updatedResponse.put("txn_type_description", cardType);
                        updatedResponse.put("status", status);
                        updatedResponse.put("error", statusMessage);
                        updatedResponse.put("response_full", String.valueOf(paymentResponse));
                        updatedResponse.put("response_time", responseTime);

                        updatedResponse.put("transaction_flag", "1");
                        updatedResponse.put("print_status", "print_failed");
                        updatedResponse.put("print_error", " printRespCode :: " + printRespCode);
                        updatedResponse.put("service_fee", serviceFee);
                        updatedResponse.put("charges", chargeAmount);
                        updatedResponse.put("comment", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    updatePaymentDataOnServer(updatedResponse, new ServerResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject responseData) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle successful response update
                            Log.e("Payment Print Failed Server Response", "Failed Response Update successful on server.");

                            etmDatabase.updateSyncPaymentDataStatus(referenceId, 1);
                            TicketGenerationActivityT1.this.referenceId = "";

                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Handle failure to update the response
                            Log.e("Payment Print Failed Server Error", "Print Failed Response Update failed on server: " + errorMessage);
                            etmDatabase.addErrorLog(way_bill_no, last_ticket, "Print Response update failed on server:" + errorMessage, 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, " --- ", "new", 0);
                            etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "failed_print_response_update_failed", " error:: " + errorMessage, 0);
                            TicketGenerationActivityT1.this.referenceId = "";

                        }
                    });


                    //************** CALCULATE TOTAL CASH COLLECTED ***************//

                    full_collection = etmDatabase.CollectionTicketTotal("1", way_bill_no) + ".00";
                    half_collection = etmDatabase.CollectionTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection = etmDatabase.CollectionTicketTotal("2", way_bill_no) + ".00";
                    senior_collection = etmDatabase.CollectionTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection = etmDatabase.CollectionTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection = etmDatabase.CollectionTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection = etmDatabase.CollectionTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection = etmDatabase.CollectionTicketTotal("8", way_bill_no) + ".00";

                    total_collection = Double.parseDouble(full_collection) + Double.parseDouble(half_collection)
                            + Double.parseDouble(lugg_collection) + Double.parseDouble(senior_collection) + Double.parseDouble(ladies_collection)
                            + Double.parseDouble(handicap_collection) + Double.parseDouble(reporter_collection) + Double.parseDouble(nfc_senior_collection);


                    //************** CALCULATE ONLINE COLLECTED ***************//

                    full_collection2 = etmDatabase.OnlineTicketTotal("1", way_bill_no) + ".00";
                    half_collection2 = etmDatabase.OnlineTicketTotal("0", way_bill_no) + ".00";
                    lugg_collection2 = etmDatabase.OnlineTicketTotal("2", way_bill_no) + ".00";
                    senior_collection2 = etmDatabase.OnlineTicketTotal("3", way_bill_no) + ".00";
                    ladies_collection2 = etmDatabase.OnlineTicketTotal("5", way_bill_no) + ".00";
                    handicap_collection2 = etmDatabase.OnlineTicketTotal("6", way_bill_no) + ".00";
                    reporter_collection2 = etmDatabase.OnlineTicketTotal("7", way_bill_no) + ".00";
                    nfc_senior_collection2 = etmDatabase.OnlineTicketTotal("8", way_bill_no) + ".00";

                    online_collection = Double.parseDouble(full_collection2) + Double.parseDouble(half_collection2)
                            + Double.parseDouble(lugg_collection2) + Double.parseDouble(senior_collection2) + Double.parseDouble(ladies_collection2)
                            + Double.parseDouble(handicap_collection2) + Double.parseDouble(reporter_collection2) + Double.parseDouble(nfc_senior_collection2);


                    activityTicketGenerationT1Binding.tvOnlineAmount.setText("" + online_collection);
                    activityTicketGenerationT1Binding.tvCollectedAmount.setText("" + total_collection);

                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "no_response", 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " printRespCode :: " + printRespCode, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "cash_collection " + total_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, "online_collection " + online_collection, 0);
                    etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                    // The print response code appears twice in this failed-ticket message, once as
                    // data and once as event.
                    etmDatabase.addFailedTicketLog(way_bill_no, next_ticket, "print_no_response", "not_printed done ::  data " + printRespCode + " event " + printRespCode, 0);

                    // Logout fires once the shared paper-lack counter reaches 2; for example, a
                    // counter of 1 before this print becomes 2 in the check above. It is reset
                    // before logging out so the next session starts at zero. finish() does not
                    // return early, so the close, setButtons() and toast below still run.
                    if (printRespCode == PrintRespCode.Printer_PaperLack && SessionManager.paperLackCounter >= 2) {
                        Toast.makeText(this, "Multiple Paper Errors: Safety Logout", Toast.LENGTH_LONG).show();
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, "safety_logout " + SessionManager.paperLackCounter, 0);
                        etmDatabase.addErrorLog(way_bill_no, last_ticket, " --- ", 0);
                        SessionManager.paperLackCounter = 0;
                        sessionmanager.createLoginSessionFalse();
                        sessionmanager.logoutUser2();
                        finish();
                    }

                    etmDatabase.close();

                    // Unlike the success branch, the ticket fields are left as they were and
                    // setButtons() sets the buttons instead of disabling them.
                    setButtons();
                    // Handle print failure
                    Toast.makeText(this, "Response Error", Toast.LENGTH_SHORT).show();
                    System.out.println("errorCode print elseeee 4" + printRespCode);
                }
                System.out.println("Output of print 732" + printRespCode);
            } else {
                // With no bitmap, nothing is printed, no local or server update is made, and
                // referenceId keeps its value.
                Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Payment", "Error parsing payment response: " + e.getMessage());
        }
    }

}
