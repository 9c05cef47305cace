/*
 * Initializes a card-payment SDK when the screen is created and sends a fixed sale when the button
 * is tapped. Each SDK call is started with a request code, and the SDK answers through
 * onActivityResult. That callback shows and logs every response, then sorts it by request code. A
 * successful initialization triggers device preparation, while preparation and sale responses are
 * parsed for their result or error objects.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.eze.api.EzeAPI;
import com.obronex.sdk.EzeConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    /**
     * The result callback tells flows apart by these codes, so each must stay distinct.
     * A successful initialization sends the prepare-device request.
     */
    private final int REQUEST_CODE_INITIALIZE = 10001;
    private final int REQUEST_CODE_PREPARE = 10002;
    private final int REQUEST_CODE_SALE_TXN = 10005;

    Button btnPay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // This runs on every creation of the activity, including recreation after a configuration
        // change, so the SDK is initialized again each time.
        loadPaymentConfig();

        btnPay=findViewById(R.id.button2);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount goes into the request as the string "700", not as a number.
                payTicket("700");
            }
        });

    }

    private void loadPaymentConfig() {



        EzeConstants.AppMode appMode = EzeConstants.AppMode.OBRONEX_DEMO;
        doInitializeObroNex();
    }

    private void doInitializeObroNex() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("demoAppKey", "YOUR_OBRONEX_APP_KEY");
            jsonRequest.put("prodAppKey", "YOUR_OBRONEX_APP_KEY");
            jsonRequest.put("merchantName", "DEMO_MERCHANT");
            jsonRequest.put("userName", "0000000000");
            jsonRequest.put("currencyCode", "INR");
            jsonRequest.put("appMode", "DEMO");
            jsonRequest.put("captureSignature", "true");
            // The SDK is asked not to prepare the device during initialization; preparation is
            // requested separately once initialization returns RESULT_OK.
            jsonRequest.put("prepareDevice", "false");
            jsonRequest.put("captureReceipt", "false");
        } catch (JSONException e) {
            // A failed put is only printed, and the partly filled request is still passed to
            // initialize.
            e.printStackTrace();
        }

        //Starts SDK initialization. Response will be handled in onActivityResult callback
        EzeAPI.initialize(this, REQUEST_CODE_INITIALIZE, jsonRequest);
    }

    private void payTicket(String price){
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("amount", price);
            jsonRequest.put("mode", "SALE");

            doPay(jsonRequest);
        } catch (Exception e) {
            // Any failure while building or sending the sale is printed and swallowed, so the
            // click never crashes the activity.
            e.printStackTrace();
        }
    }


    private void doPay(final JSONObject jsonRequest) {

        EzeAPI.cardTransaction(this, REQUEST_CODE_SALE_TXN,jsonRequest);

    }

    private void displayToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every callback is logged, including request codes this class did not start.
        Log.d("SampleAppLogs", "requestCode = " + requestCode + "resultCode = " + resultCode);
        try {
            // The toast comes before the switch, so every response text is shown whatever its code
            // or result.
            if(null!=data && data.hasExtra("response")){
                displayToast(data.getStringExtra("response"));
                Log.d("SampleAppLogs", data.getStringExtra("response"));
            }

            switch(requestCode){
                case REQUEST_CODE_INITIALIZE:
                    // Preparation only follows a successful initialization. On any other result,
                    // only the toast reports the failure.
                    if (resultCode == Activity.RESULT_OK) EzeAPI.prepareDevice(this, REQUEST_CODE_PREPARE);
                    break;

                case REQUEST_CODE_PREPARE:
                    if (resultCode == Activity.RESULT_OK) {
                        // If data or its response extra is missing, the exception thrown here is
                        // caught and printed by the outer catch.
                        JSONObject jsonResult = new JSONObject(data.getStringExtra("response"));
                        jsonResult = jsonResult.getJSONObject("result");
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        JSONObject jsonError = new JSONObject(data.getStringExtra("response"));
                        jsonError = jsonError.getJSONObject("error");
                        String errorCode = jsonError.getString("code");
                        String errorMsg = jsonError.getString("message");
                    }
                    break;

                case REQUEST_CODE_SALE_TXN:
                    if (resultCode == Activity.RESULT_OK) {
                        JSONObject jsonResult = new JSONObject(data.getStringExtra("response"));
                        jsonResult = jsonResult.getJSONObject("result");
                        // A successful sale nests the transaction details under result, then txn.
                        JSONObject jsonTxn = jsonResult.getJSONObject("txn");
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // Cancelled responses carry an error object with a code and a message.
                        JSONObject jsonError = new JSONObject(data.getStringExtra("response"));
                        jsonError = jsonError.getJSONObject("error");
                        String errorCode = jsonError.getString("code");
                        String errorMsg = jsonError.getString("message");
                    }
                    break;
            }

        } catch (Exception e) {
            // Parse errors from any branch end here; the activity stays open and shows no further
            // message.
            e.printStackTrace();
        }
    }
}
