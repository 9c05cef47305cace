/*
 * Shows a card sale chosen for voiding and submits the void when the user taps the next button.
 * onCreate gets the shared MSWisepadController and calls showDetails, which copies the transaction
 * fields from the launching Intent into fields and on-screen labels. submitVoid sends those same
 * fields to processVoidTransaction. VoidResponseListener then finishes with RESULT_OK and the
 * echoed details, or with RESULT_CANCELED and the gateway's reason; Back and a request that throws
 * also finish with RESULT_CANCELED.
 */
package com.mivanor.wisepad.sdk.view.voidsale;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.response.VoidTransactionRequest;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.VoidTransactionResponseData;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.view.login.MSLoginActivity;

@SuppressWarnings({"deprecation", "SameParameterValue"})
public class MSVoidSaleTxtDetailsActivity extends Activity {

    SdkSettings context=null;
    private VoidTransactionRequest pendingTask=null;
    private ProgressDialog progressDialog=null;
    private MSWisepadController controller=null;
    // These fields are filled by showDetails from the Intent extras. They are reused both as the
    // void request arguments and as the success result extras, so they must be set before
    // submitVoid runs.
    String formattedDate;
    String trxDate;
    String stanId;
    String voucherNo;
    String cardNo;
    String trxAmount;
    String authCode;
    String rrNo;

    public void cleanupAndFinish() {
        releaseTask();
        finish();
    }

    public void showDetails()
    {

             ((TextView)findViewById(R.id.topbar_LBL_heading)).setText(getResources().getString(R.string.void_sale));

             // The extra names match the success result of MSVoidSaleActivity, including its
             // spellings "formatedDate" and "trxAmnt".
             formattedDate=getIntent().getStringExtra("formatedDate");
             trxDate=getIntent().getStringExtra("trxDate");
             stanId=getIntent().getStringExtra("stanId");
             voucherNo=getIntent().getStringExtra("voucherNo");
             cardNo=getIntent().getStringExtra("cardNo");
             trxAmount=getIntent().getStringExtra("trxAmnt");
             authCode=getIntent().getStringExtra("authCode");
             rrNo=getIntent().getStringExtra("rrNo");

            ((TextView)findViewById(R.id.voidsaletxtdetails_LBL_TxDateTime)).setText(trxDate.toLowerCase());
            ((TextView)findViewById(R.id.voidsaletxtdetails_LBL_last4digits)).setText(cardNo);
            ((TextView)findViewById(R.id.creditsale_LBL_Amtprefix)).setText(SdkSettings.currencyCode);
            ((TextView)findViewById(R.id.voidsaletxtdetails_LBL_AmtRs)).setText(trxAmount);

            ((TextView)findViewById(R.id.voidsaletxtdetails_LBL_AuthNo)).setText(authCode);
            ((TextView)findViewById(R.id.voidsaletxtdetails_LBL_RRNo)).setText(rrNo);


            ((ImageButton)findViewById(R.id.voidsaletxtdetails_BTN_next)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ignore repeated taps within two seconds
                    if((System.currentTimeMillis()-MSLoginActivity.lastClickTime)>=2000) {
                        submitVoid();
                    }
                    // lastClickTime is a static field on MSLoginActivity. It is updated on every
                    // tap, accepted or not, so steady tapping keeps being ignored. With taps at 0
                    // ms (accepted), 1500 ms and 3000 ms, each later tap comes under 2000 ms after
                    // the previous one and does nothing.
                    MSLoginActivity.lastClickTime=System.currentTimeMillis();

                }
            });

    }

    // Always returns true. The real outcome arrives asynchronously through VoidResponseListener,
    // or through the catch below if the call itself throws.
    public boolean submitVoid()
    {

        try {


            // The arguments are the values read in showDetails, so the void targets exactly the
            // transaction shown on screen. An empty string fills the parameter before the
            // listener.
            controller.processVoidTransaction(AppPreferences.getReferenceId(), AppPreferences.getSessionToken(), formattedDate, trxAmount, cardNo, stanId, voucherNo, "", new VoidResponseListener());
        }catch (Exception ex)
        {
            Intent intent=new Intent();
            intent.putExtra("status",false);
            intent.putExtra("statusMessage",getString(R.string.voidsaleactivity_the_void_sale_transaction_was_not_processed_successfully_please_try_again));
            intent.putExtra("errorMsg",getString(R.string.voidsaleactivity_the_void_sale_transaction_was_not_processed_successfully_please_try_again));
            setResult(Activity.RESULT_CANCELED, intent);
            cleanupAndFinish();

        }


        return true;
    }

    class VoidResponseListener implements MSWisepadControllerResponseListener
    {

        @Override
        public void onReponseData(MSDataStore controllerData) {

            if(progressDialog!=null)
            {
                progressDialog.dismiss();
                progressDialog=null;
            }
            // Data of any other type falls through, and the activity stays open.
            if (controllerData instanceof VoidTransactionResponseData) {
                VoidTransactionResponseData voidTransactionResponseData = (VoidTransactionResponseData) controllerData;

                if(voidTransactionResponseData.getResponseStatus()) {

                    Intent intent=new Intent();
                    intent.putExtra("status",true);
                    // On success, the server's success message fills both message keys. The
                    // original transaction fields are echoed back, so the caller has them without
                    // another lookup.
                    intent.putExtra("statusMessage",voidTransactionResponseData.getResponseSuccessMessage());
                    intent.putExtra("errorMsg",voidTransactionResponseData.getResponseSuccessMessage());
                    intent.putExtra("trxDate", trxDate);
                    intent.putExtra("stanId", stanId);
                    intent.putExtra("voucherNo", voucherNo);
                    intent.putExtra("cardNo", cardNo);
                    intent.putExtra("trxAmnt", trxAmount);
                    intent.putExtra("authCode", authCode);
                    intent.putExtra("rrNo", rrNo);
                    setResult(Activity.RESULT_OK, intent);
                    cleanupAndFinish();

                } else  {

                    try {

                        Intent intent=new Intent();
                        intent.putExtra("status",false);
                        // The gateway's failure reason goes into both message keys, so a caller
                        // reading either key gets the same text.
                        intent.putExtra("statusMessage",voidTransactionResponseData.getResponseFailureReason());
                        intent.putExtra("errorMsg",voidTransactionResponseData.getResponseFailureReason());
                        setResult(Activity.RESULT_CANCELED, intent);
                        cleanupAndFinish();

                    }catch (Exception ex)
                    {

                    }

                }
            }
        }

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.ms_voidsale_trx_detailsview );
        // The controller is fetched here, before showDetails wires up the next button, so it is
        // ready by the time submitVoid can run.
        controller=MSWisepadController.getSharedMSWisepadController(this, AppPreferences.getGatewayEnvironment(), AppPreferences.getNetworkSource(), null);
        showDetails();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back reports status false with the cancel string, as in MSVoidSaleActivity, and consumes
        // the key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent=new Intent();
            intent.putExtra("status",false);
            intent.putExtra("statusMessage",getString(R.string.cancel));
            intent.putExtra("errorMsg",getString(R.string.cancel));
            setResult(Activity.RESULT_CANCELED, intent);
            cleanupAndFinish();
            return true;
        }
        // Process other keys using the default implementation
        return super.onKeyDown(keyCode, event);
    }
    public void releaseTask()
    {
        if(pendingTask != null)
        {
            pendingTask=null;
        }
    }
}
