package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper.BQRResponseDataJsonHelper;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper.CardSaleResponseHelper;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.SourceStageAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.SourceStages;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket issuing screen built on MSWisepadView. It lists source and destination stages for the
 * current route and direction, runs card, UPI and NFC payments through the reader, and recovers a
 * ticket left pending in the session.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener{
    private Button btnSeniorCiti;
    private ETMDatabase etmDatabase;
    private SessionManager sessionmanager;
    private String device_sno;
    private String route_direction;
    private String route_no;
    private String way_bill_no;
    private ArrayList<SourceStages> stages = new ArrayList<>();
    private ArrayList<SourceStages> dest = new ArrayList<>();
    RecyclerView recyclerView;
    private SourceStageAdapter sourceStageAdapter;
    RecyclerView recyclerView1;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    AlertDialog.Builder nfc_confirmation_dg;
    /**
     * The pending ticket is cleared from the session only after the database confirms the row. If
     * the row is still missing, it stays so the next call can retry. Log entries are filed under
     * the current way_bill_no, not the waybill stored in the session.
     */
    private void checkAndRecoverSessionTicket() {
            if (!sessionmanager.hasPendingTicket()) return;

            String  sessTkt ,sessWaybill ,sessPassCount;
            sessTkt = sessionmanager.getPendingTicketNo();
            sessWaybill = sessionmanager.getPendingWaybill();
            sessPassCount = sessionmanager.getPendingPassengerCount();

            Log.e("checkAndRecoverSessionTicket","Checking status for Tkt: " + sessTkt + " Waybill: " + sessWaybill + " Count: " + sessPassCount);

            // Check if it's in ETMTktDB
            boolean isActuallyInDB = etmDatabase.isTicketActuallyInETMTktDB(sessTkt, sessWaybill, sessPassCount);

            if (isActuallyInDB) {
                Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Flushing session.");
                etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Flushing session.",0);
                sessionmanager.clearPendingTicket();
            } else {
                Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " MISSING from DB! Re-inserting now...");
                etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " MISSING from DB! Re-inserting now...",0);
                boolean isRecovered = recovered_print_details(sessTkt, sessWaybill, sessPassCount);
                if (isRecovered){
                    etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " recovered.",0);
                    Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " recovered.");
                    Toast.makeText(this, "Data Recovered Successfully", Toast.LENGTH_LONG).show();
                    // A true result from recovered_print_details is not trusted alone. The row is
                    // looked up again before the session is cleared.
                    if(etmDatabase.isTicketActuallyInETMTktDB(sessTkt,sessWaybill,sessPassCount)){
                        etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Session cleared.",0);
                        Log.e( "RECOVERY","Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " found in DB. Session cleared.");
                        sessionmanager.clearPendingTicket();
                    } else {
                        etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Failed: Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " not found in DB. Session not cleared.",0);
                        Log.e( "RECOVERY","Failed: Ticket " + sessTkt + " / Waybill " + sessWaybill + " / Count " + sessPassCount + " not found in DB. Session not cleared.");
                    }
                }else {
                    etmDatabase.addErrorLog(way_bill_no,"RECOVERY","Recovery failed. Data kept in session for next attempt.",0);
                    Log.e( "RECOVERY","Recovery failed. Data kept in session for next attempt.");
                }
            }
        }

        /**
         * Unlike checkAndRecoverSessionTicket, this has no hasPendingTicket guard, so the caller
         * must check first. It returns true only when the ticket is confirmed in ETMTktDB and the
         * session has been cleared. On false the pending data stays in the session for a retry.
         */
        private boolean checkAndRecoverSessionTicketSynchronous() {


            String sessTkt , sessWaybill , sessPassCount;
            sessTkt      = sessionmanager.getPendingTicketNo();
            sessWaybill  = sessionmanager.getPendingWaybill();
            sessPassCount = sessionmanager.getPendingPassengerCount();

            // ── Step 1: Check if already in DB ──
            boolean isActuallyInDB = etmDatabase.isTicketActuallyInETMTktDB(sessTkt,sessWaybill,sessPassCount);

            if (isActuallyInDB) {
                sessionmanager.clearPendingTicket();
                return true;
            }

            // ── Step 2: Try recovery insert ──
            boolean isRecovered = recovered_print_details(sessTkt,sessWaybill,sessPassCount);

            if (isRecovered) {
                // ── Step 3: Verify recovery actually worked ──
                boolean verifiedInDB = etmDatabase.isTicketActuallyInETMTktDB(sessTkt,sessWaybill,sessPassCount);
                if (verifiedInDB) {
                    sessionmanager.clearPendingTicket();
                    return true;
                } else {

                    return false;
                }
            } else {
                return false;
            }
        }

        private void showNfcConfirmationDialog() {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_nfc_confirmation, null);
            // The same builder field is reused on every call, so it must be created before this
            // runs. Each call replaces the view and both buttons. setCancelable(false) leaves only
            // the two buttons as a way out.
            nfc_confirmation_dg.setView(dialogView).setCancelable(false)
                    .setPositiveButton(getString(R.string.nfc_confirmation_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss(); // Close dialog first
                            // Detection starts only when a controller exists and the reader
                            // reports CONNECTED. Otherwise the buttons stay as they are and only a
                            // toast is shown.
                            if (mMSWisepadDeviceController != null &&
                                    getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTED) {

                                // Payment buttons, the senior-citizen button and both stage lists
                                // are locked while the card is being read, so no second sale can
                                // start. They are restored elsewhere, not here.
                                activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                                activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                                activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                                activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
                                recyclerView1.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                                btnSeniorCiti.setEnabled(false);
                                btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                                btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));

                                Hashtable<String,Object> data = new Hashtable<String, Object>();
                                // The SDK reads both options as strings.
                                data.put("nfcCardDetectionTimeout", "10");
                                data.put("nfcOperationMode", "1");
                                startNfcDetection(data);
                            } else {
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Device not ready. Please connect first.", Toast.LENGTH_SHORT).show();

                            }

                        }

                    }).setNegativeButton(getString(R.string.cancel1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                            // A null next ticket number means this waybill has no ticket yet, so
                            // an NFC sale is refused until a cash ticket is printed. In that case
                            // the error log entry carries a null ticket number.
                            if (next_ticket == null) {
                                etmDatabase.addErrorLog(way_bill_no,next_ticket,"Print Cash Ticket First",0);
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                                setButtons();
                            } else {
                                Log.e("next_ticket200 ",next_ticket);
                                etmDatabase.addErrorLog(way_bill_no,next_ticket,"NFC Operation Cancelled",0);
                                etmDatabase.addFailedMFCardTicketLog(way_bill_no,next_ticket,"Cancelled","Operation Cancelled",0);
                                // Both cancel paths call setButtons so the screen is usable again.
                                setButtons();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, R.string.operation_cancelled, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

            // Show dialog using builder
            AlertDialog cardDialog = nfc_confirmation_dg.create();
            cardDialog.setTitle(getString(R.string.nfc_confirmation_title));
            cardDialog.show();


        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Convert values to JSON for logging
            Log.d("SampleAppLogs222", "requestCode = " + requestCode + " resultCode = " + resultCode);

            JSONObject jsonResult = new JSONObject();
            try {

                jsonResult.put("requestCode", requestCode);
                jsonResult.put("resultCode", resultCode);

                if (data != null) {
                    JSONObject extrasJson = new JSONObject();
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Object value = extras.get(key);
                            // These two keys are turned into nested JSONObjects so that cases 1003
                            // and 750 can read them with getJSONObject. This test must stay ahead
                            // of the Serializable/Parcelable branch. Otherwise the response would
                            // be stored as a plain string and getJSONObject would throw.
                            if ("cardSaleResponseData".equals(key) && value instanceof CardSaleResponseData) {
                                // Use CardSaleResponseHelper to convert CardSaleResponseData to JSONObject
                                CardSaleResponseData cardSaleResponseData = (CardSaleResponseData) value;
                                JSONObject cardSaleResponseJson = CardSaleResponseHelper.getCardSaleResponseDataJson(cardSaleResponseData);
                                extrasJson.put(key, cardSaleResponseJson);
                            } else if ("BQRresponseData".equals(key) && value instanceof BQRResponseData) {
                                // Use BQRResponseHelper to convert BQRResponseData to JSONObject
                                BQRResponseData bqrResponseData = (BQRResponseData) value;
                                JSONObject bqrResponseJson = BQRResponseDataJsonHelper.getBQRResponseDataJson(bqrResponseData);
                                extrasJson.put(key, bqrResponseJson);
                            } else {
                                if (value instanceof Bundle) {
                                    extrasJson.put(key, bundleToJson((Bundle) value));
                                } else if (value instanceof Serializable || value instanceof Parcelable) {
                                    // Handle custom objects
                                    extrasJson.put(key, String.valueOf(value)); // Convert to string
                                } else {
                                    extrasJson.put(key, value);  // Handle other types appropriately

                                }
                            }
                        }
                    }

                    jsonResult.put("extras", extrasJson);
                    Log.d("MRUltra-TktGen1" , String.valueOf(extrasJson));
                }

                // Cases fall through on purpose: a 1003 result also runs the 750 handling and then
                // the 101 block, and a 750 result also runs the 101 block. Anything added to one
                // case must also hold up when reached from the case above it.
                switch (requestCode) {
                    case 1003:
                        if (resultCode == RESULT_OK) {
                            // Success scenario
                            JSONObject payextras = jsonResult.getJSONObject("extras");
                            JSONObject cardSaleResponseJson = payextras.getJSONObject("cardSaleResponseData");
                            JSONObject receiptDataJson = cardSaleResponseJson.getJSONObject("receiptData");
                            String statusMessage = payextras.getString("statusMessage");
                            String cardNo = receiptDataJson.getString("cardNo");
                            String cardNo4Digits;
                            if (cardNo != null && !cardNo.isEmpty()) {
                                String digitsOnly = cardNo.replaceAll("[^0-9]", "");
                                if (digitsOnly.length() >= 4) {
                                    // Keeps the last four digits after removing every non-digit.
                                    // For example, "XXXX XXXX XXXX 1234" becomes "1234". With
                                    // fewer than four digits, cardNo4Digits is left unassigned.
                                    cardNo4Digits = digitsOnly.substring(digitsOnly.length() - 4);
                                }
                            }

                            Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                        } else {
                            JSONObject extrasJson = jsonResult.getJSONObject("extras");
                            String logString = String.valueOf(extrasJson);
                            String status = extrasJson.optString("status");
                            String errMsg = extrasJson.optString("errMsg");
                            String statusMessage = extrasJson.optString("statusMessage");
                            String errorNo = extrasJson.optString("errNo");
                        }
                        // falls through
                    case 750:
                        if (resultCode == RESULT_OK) {
                            // Success scenario
                            JSONObject extrasJson = jsonResult.getJSONObject("extras");


                            // The status extra was stored as text, so it is compared with the
                            // string "true".
                            if (extrasJson.optString("status").equals("true")) {
                                JSONObject bqrResponseJson = extrasJson.getJSONObject("BQRresponseData");
                                JSONObject receiptDataJson = bqrResponseJson.getJSONObject("receiptData");
                                String  StrCardHolderNo = receiptDataJson.getString("cardHolderName");

                                Toast.makeText(this, "Returned with status 1!", Toast.LENGTH_SHORT).show();
                            } else {
                                // Failure scenario
                                Toast.makeText(this, "Returned with status 2!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (resultCode == RESULT_CANCELED) {
                            // Cancelled scenario
                            if (data != null) {
                                // The cancelled branch reads straight from the Intent rather than
                                // from jsonResult. getBooleanExtra gives false when "status" is
                                // absent.
                                String logString = String.valueOf(jsonResult);
                                boolean status = data.getBooleanExtra("status", false);
                                String bqrPaymentTransactionStatus = String.valueOf(status);

                                String errMsg = data.getStringExtra("errMsg");
                                String statusMessage = data.getStringExtra("statusMessage");
                                String errorNo = data.getStringExtra("errorNo");

                            }


                        } else {

                            JSONObject extrasJson = jsonResult.getJSONObject("extras");
                            String logString = String.valueOf(extrasJson);
                            String status = extrasJson.optString("status");
                            String errMsg = extrasJson.optString("errMsg");
                            String statusMessage = extrasJson.optString("statusMessage");
                            String errorNo = extrasJson.optString("errNo");



                        }
                        // falls through
                    case 101:
                        AppSharedPreferences oAppSharedPreferences = AppSharedPreferences.getAppSharedPreferencesInstance(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                        device_sno = oAppSharedPreferences.getDeviceTrackKsn();
                        String virtual_payment_id = oAppSharedPreferences.getVirtualPaymentId();
                        break;
                }

                    // Log the full JSON data
                    Log.d("SampleAppLogs222", "Intent JSON = " + jsonResult.toString(4));




            } catch (JSONException e) {
                // Any missing key in the JSON reads above ends the whole handler here. The result
                // is only logged.
                Log.e("SampleAppLogs222", "JSON Exception: " + e.getMessage());
            }
        }

        /**
         * Recurses into nested Bundles. Every other value, including numbers, booleans and null,
         * is stored as its String.valueOf text, so a null becomes the string "null".
         */
        private JSONObject bundleToJson(Bundle bundle) throws JSONException {
            JSONObject json = new JSONObject();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    json.put(key, bundleToJson((Bundle) value));
                } else {
                    json.put(key, String.valueOf(value));
                }
            }
            return json;
        }

        public void getData() {
            stages.clear();
            Cursor r = etmDatabase.getSourceStages(route_no, route_direction);
            if (r.getCount() != 0) {
                while (r.moveToNext()) {
                    SourceStages pojoclass = new SourceStages();

                    String stage = r.getString(r.getColumnIndex("fare_stage_number"));
                    // Rows with an empty fare_stage_number are skipped. The list is cleared first,
                    // so a repeat call never duplicates entries.
                    if (!stage.isEmpty()) {
                        pojoclass.setStage_number(r.getString(r.getColumnIndex("fare_stage_number")));
                        // The stage id comes from the route_id column. getData1 compares
                        // destinations against this value.
                        pojoclass.setStage_id(r.getInt(r.getColumnIndex("route_id")));
                        pojoclass.setStage_name(r.getString(r.getColumnIndex("stop_name_mar")));
                        stages.add(pojoclass);
                    }
                }
            }
            // The adapter is rebuilt on every call rather than notified of changes.
            sourceStageAdapter = new SourceStageAdapter(this, stages, "source");
            recyclerView.setAdapter(sourceStageAdapter);

        }

        public void getData1(int route_id) {
            dest.clear();
            Cursor r = etmDatabase.getDestinationStages(route_no, route_direction, route_id);
            if (r.getCount() != 0) {

                while (r.moveToNext()) {
                    SourceStages pojoclass = new SourceStages();

                    String stage = r.getString(r.getColumnIndex("fare_stage_number"));
                    if (!stage.isEmpty()) {
                        int stg = r.getInt(r.getColumnIndex("route_id"));
                        // Only stages whose route_id is greater than the chosen source's are kept,
                        // so every destination lies after the source. For example, source 5 yields
                        // 6, 7 and so on, never 5 or lower.
                        if (stg > route_id) {
                            pojoclass.setStage_number(r.getString(r.getColumnIndex("fare_stage_number")));
                            pojoclass.setStage_id(r.getInt(r.getColumnIndex("route_id")));
                            pojoclass.setStage_name(r.getString(r.getColumnIndex("stop_name_mar")));
                            dest.add(pojoclass);
                        }
                    }
                }
            } else {
                // An empty cursor leaves dest empty, and the destination list is still given an
                // empty adapter.
                Log.d("stage_count", "" + r.getCount());
            }
            // This reuses the sourceStageAdapter field, so after this call the field refers to the
            // destination adapter, not the source one.
            sourceStageAdapter = new SourceStageAdapter(this, dest, "destination");
            recyclerView1.setAdapter(sourceStageAdapter);
        }

}
