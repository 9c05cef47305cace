package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
 * Ticket screen that lists source and destination stages for the current route and direction, and
 * takes card, UPI and NFC payments through the card reader inherited from MSWisepadView.
 */
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener{

    private SourceStageAdapter sourceStageAdapter;
    private ETMDatabase etmDatabase;
    /**
     * Both lists are cleared and refilled on every load, so the adapters always show only the
     * latest query.
     */
    private ArrayList<SourceStages> stages=new ArrayList<>();
    private ArrayList<SourceStages> dest=new ArrayList<>();
    RecyclerView recyclerView,recyclerView1;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String way_bill_no,route_no,route_direction,device_sno;
    private Button btnSeniorCiti;
    /**
     * Starts empty and is passed as-is to every payment failure dialog in onActivityResult.
     */
    private String referenceId="";
    AlertDialog.Builder nfc_confirmation_dg;







    /**
     * nfc_confirmation_dg must be set before this is called, because every call reuses the same
     * builder.
     */
    private void showNfcConfirmationDialog(){
        final View customLayout1 = getLayoutInflater().inflate(R.layout.dialog_nfc_confirmation, null);
        nfc_confirmation_dg.setView(customLayout1).setCancelable(false).setPositiveButton(getString(R.string.nfc_confirmation_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Detection starts only when a controller exists and reports CONNECTED;
                        // otherwise only a toast is shown and the buttons stay as they were.
                        if (mMSWisepadDeviceController != null && getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTED) {
                            // Disables the pay buttons and hides both stage lists, so no second
                            // payment or stage change can start while the card is being read.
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

                            Hashtable<String, Object> data = new Hashtable<>();
                            // Hashtable rejects null keys and values, so every entry here must be
                            // non-null; both values are passed as strings.
                            data.put("nfcCardDetectionTimeout", "10");
                            data.put("nfcOperationMode", "1");
                            startNfcDetection(data);


                        } else {
                            Toast.makeText(TicketGenerationActivityT1.this, "Device not ready. Please connect first.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel1),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A null ticket number is treated as no cash ticket printed yet, and is
                        // still written to the error log as null.
                        String next_ticket = etmDatabase.getNextTicketNo(way_bill_no);
                        if (next_ticket == null) {
                            etmDatabase.addErrorLog(way_bill_no, next_ticket, "Print Cash Ticket First", 0);
                            Toast.makeText(TicketGenerationActivityT1.this, R.string.print_cash_ticket_first, Toast.LENGTH_SHORT).show();
                            setButtons();
                        } else {
                            Log.e("next_ticket200 ", next_ticket);
                            etmDatabase.addErrorLog(way_bill_no, next_ticket, "NFC Operation Cancelled", 0);
                            etmDatabase.addFailedMFCardTicketLog(way_bill_no, next_ticket, "Cancelled", "Operation Cancelled", 0);
                            setButtons();
                            Toast.makeText(TicketGenerationActivityT1.this, R.string.operation_cancelled, Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }

                });
        // Create and show dialog
        AlertDialog cardDialog = nfc_confirmation_dg.create();
        cardDialog.setTitle(getString(R.string.nfc_confirmation_title));
        cardDialog.show();
    }

    /**
     * Copies every extra into one JSON object first, then branches on requestCode: 1003 card sale,
     * 750 BQR/UPI, 101 device details.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.d("SampleAppLogs222", "onActivityResult called");
        Log.d("SampleAppLogs222", "requestCode = " + requestCode + " resultCode = " + resultCode);

        // A null intent is only logged. Any later getJSONObject("extras") then throws, and the
        // outer catch ends handling with just a log line.
        if (intent == null) {
            Log.d("SampleAppLogs222", "Intent is null!");
        }

        JSONObject intentJson = new JSONObject();

        try {
            intentJson.put("requestCode", requestCode);
            intentJson.put("resultCode", resultCode);

            if (intent != null) {
                JSONObject extrasJson = new JSONObject();
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);

                        Log.d("onActivityResult", "Processing key: " + key + " | Value: " + value + " | Type: " + (value != null ? value.getClass().getSimpleName() : "null"));

                        // A per-key catch, so one bad value drops only that key and not the whole
                        // extras object.
                        try {
                            // Keys must match by both name and type; the helpers turn the SDK
                            // objects into nested JSON, which the switch below reads with
                            // getJSONObject.
                            if ("cardSaleResponseData".equals(key) && value instanceof CardSaleResponseData) {
                                CardSaleResponseData cardSaleResponseData = (CardSaleResponseData) value;
                                JSONObject cardSaleResponseDataJson = CardSaleResponseHelper.getCardSaleResponseDataJson(cardSaleResponseData);
                                extrasJson.put(key, cardSaleResponseDataJson);
                            } else if ("BQRresponseData".equals(key) && value instanceof BQRResponseData) {
                                BQRResponseData bqrResponseData = (BQRResponseData) value;
                                JSONObject bqrResponseDataJson = BQRResponseDataJsonHelper.getBQRResponseDataJson(bqrResponseData);
                                extrasJson.put(key, bqrResponseDataJson);
                            } else {
                                if (value instanceof Bundle) {
                                    extrasJson.put(key, bundleToJson((Bundle) value));
                                } else if (value instanceof Serializable || value instanceof Parcelable) {
                                    // Other serializable or parcelable values are stored as their string form
                                    extrasJson.put(key, String.valueOf(value));
                                } else {
                                    // Strings, primitives and nulls go in directly; org.json's put
                                    // removes the key when the value is null.
                                    extrasJson.put(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("onActivityResult", "Error processing key: " + key + " | Exception: " + e.getMessage());
                        }
                    }

                } else {
                    Log.d("onActivityResult", "Extras bundle is null");
                }

                // Added whenever the intent is non-null, even as an empty object when the bundle
                // has no extras.
                intentJson.put("extras",  extrasJson);
                Log.d("MRUltra-TktGen1", String.valueOf(extrasJson));
            }else {
                Log.d("onActivityResult", "Extras bundle is null");
            }


            switch(requestCode) {
                case 1003:
                        // CARD SALE SUCCEEDED
                    if (resultCode==Activity.RESULT_OK) {
                        JSONObject payextras = intentJson.getJSONObject("extras");

                        JSONObject cardSaleResponseData = payextras.getJSONObject("cardSaleResponseData");
                        JSONObject receiptDataObj = cardSaleResponseData.getJSONObject("receiptData");

                        // getString throws when the key is missing, which ends handling at the
                        // outer catch before the toast.
                        String statusStatus = payextras.getString("statusMessage");

                        String cardNo = receiptDataObj.getString("cardNo");
                        String last4Digits = "N/A";

                        if (cardNo != null && !cardNo.isEmpty()) {
                            // Non-digits are stripped before taking the tail. For example, "4111
                            // 11XX XXXX 1234" becomes "4111111234" (10 digits), giving "1234";
                            // fewer than 4 digits leaves "N/A".
                            String digitsOnly = cardNo.replaceAll("[^0-9]", "");
                            int len = digitsOnly.length();

                            if (len >= 4) {
                                last4Digits = digitsOnly.substring(len - 4);
                            }
                        }
                        Toast.makeText(getApplicationContext(), statusStatus, Toast.LENGTH_LONG).show();
                    } else {
                        // CARD SALE FAILED
                        JSONObject extras = intentJson.getJSONObject("extras");
                        String response = String.valueOf(extras);


                        String status = extras.optString("status");
                        String errMsg = extras.optString("errMsg");
                        String statusMessage = extras.optString("statusMessage");
                        String errorNo = extras.optString("errNo");
                    }
                    break;
                case 750:
                    if (resultCode == Activity.RESULT_OK) {
                        JSONObject extras1 = intentJson.getJSONObject("extras");
                        String statusMessage = extras1.optString("status");
                        // optString returns "" when "status" is missing, so that case takes the
                        // failure branch, just like an explicit false.
                        if(statusMessage.equals("true")){
                            JSONObject bqrRData1 = extras1.getJSONObject("BQRresponseData");
                            JSONObject receiptDataObj1 = bqrRData1.getJSONObject("receiptData");
                            // The receipt's rrNo is handed to paymentResponseHandler as its third
                            // argument.
                            String UpiDetails=receiptDataObj1.getString("rrNo");
                            Toast.makeText(this, "Returned with status 1!", Toast.LENGTH_SHORT).show();
                            paymentResponseHandler(extras1,"",UpiDetails);
                        }else {
                            Toast.makeText(this, "Returned with status 2!", Toast.LENGTH_SHORT).show();
                        }
                    } else if(resultCode==Activity.RESULT_CANCELED){
                        if (intent != null) {
                            String response = String.valueOf(intentJson);
                            boolean statusBool = intent.getBooleanExtra("status", false);
                            String status = String.valueOf(statusBool);
                            String errMsg = intent.getStringExtra("errMsg");
                            String statusMessage = intent.getStringExtra("statusMessage");
                            String errorNo = intent.getStringExtra("errorNo");
                            // Passing intentJson as the response also includes requestCode and
                            // resultCode, not only the extras.
                            MswipeshowPaymentFailedDialog(statusMessage, errorNo, response, status,referenceId);
                        } else {
                            MswipeshowPaymentFailedDialog("transaction cancelled", "", "", "false",referenceId);
                        }
                    }
                    else {
                        JSONObject extras2 = intentJson.getJSONObject("extras");
                        String response = String.valueOf(extras2);

                        String status = extras2.optString("status");
                        String errMsg = extras2.optString("errMsg");
                        String statusMessage = extras2.optString("statusMessage");
                        String errorNo = extras2.optString("errNo");
                        MswipeshowPaymentFailedDialog(statusMessage, errorNo, response, status,referenceId);
                    }
                    break;

                case 101:
                    AppSharedPreferences appSharedPreferences=AppSharedPreferences.getAppSharedPreferencesInstance(this);

                    // Overwrites device_sno with the value held in shared preferences.
                    device_sno = appSharedPreferences.getDeviceTrackKsn();
                    String device_ksh = appSharedPreferences.getVirtualPaymentId();
                    break;
            }


            // toString(4) indents by four spaces and can itself throw JSONException, which the
            // catch below handles.
            Log.d("SampleAppLogs222", "Intent JSON = " + intentJson.toString(4));
        } catch (JSONException e) {
            Log.e("SampleAppLogs222", "JSON Exception: " + e.getMessage());
        }
    }

    /**
     * Recurses into nested Bundles; every other value becomes its string form, so numbers and
     * booleans come back as strings and null as "null".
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

    /**
     * Reloads source stages for route_no and route_direction. Rows with an empty fare_stage_number
     * are skipped, and route_id is used as the stage id.
     */
    public void getData()
    {
        stages.clear();
        Cursor stage_cursor=etmDatabase.getSourceStages(route_no,route_direction);
        if(stage_cursor.getCount()!=0){
            while (stage_cursor.moveToNext())
            {
                SourceStages sourceStages=new SourceStages();
                if(!stage_cursor.getString(stage_cursor.getColumnIndex("fare_stage_number")).isEmpty()) {
                    sourceStages.setStage_number(stage_cursor.getString(stage_cursor.getColumnIndex("fare_stage_number")));
                    sourceStages.setStage_id(stage_cursor.getInt(stage_cursor.getColumnIndex("route_id")));
                    sourceStages.setStage_name(stage_cursor.getString(stage_cursor.getColumnIndex("stop_name_mar")));
                    stages.add(sourceStages);
                }

            }

        }


        // A new adapter is built on each call, not updated in place.
        sourceStageAdapter = new SourceStageAdapter(TicketGenerationActivityT1.this,stages,"source");

        recyclerView.setAdapter(sourceStageAdapter);


    }

    /**
     * Destination list for the chosen source. Only rows whose route_id is greater than
     * source_stage are kept: with source 3, ids 4 and up stay, and 3 and below are dropped.
     */
    public void getData1(int source_stage)
    {
        dest.clear();
        Cursor stage_cursor1=etmDatabase.getDestinationStages(route_no,route_direction,source_stage);
        if(stage_cursor1.getCount()!=0){
            while (stage_cursor1.moveToNext())
            {
                SourceStages sourageStages=new SourceStages();
                if(!stage_cursor1.getString(stage_cursor1.getColumnIndex("fare_stage_number")).isEmpty())
                {
                    if (stage_cursor1.getInt(stage_cursor1.getColumnIndex("route_id"))>source_stage) {
                        sourageStages.setStage_number(stage_cursor1.getString(stage_cursor1.getColumnIndex("fare_stage_number")));
                        sourageStages.setStage_id(stage_cursor1.getInt(stage_cursor1.getColumnIndex("route_id")));
                        sourageStages.setStage_name(stage_cursor1.getString(stage_cursor1.getColumnIndex("stop_name_mar")));
                        dest.add(sourageStages);
                    }
                }



            }

        }
        else {
            // An empty result is only logged, and the adapter below is still replaced, so an empty
            // destination list is shown.
            Log.d("stage_count",""+stage_cursor1.getCount());
        }

        sourceStageAdapter = new SourceStageAdapter(TicketGenerationActivityT1.this,dest,"destination");

        recyclerView1.setAdapter(sourceStageAdapter);


    }


}
