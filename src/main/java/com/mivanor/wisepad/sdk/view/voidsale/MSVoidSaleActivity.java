/*
 * Runs the first step of a void sale with no user input. It shows a progress dialog, builds a
 * CardSaleRequest from the "amount" and "last4digits" intent extras plus today's date, and asks
 * the shared MSWisepadController to look up the matching card sale. TransactionResponseListener
 * ends the activity with RESULT_OK and the found transaction's details, or with RESULT_CANCELED
 * and the failure reason. Every exit sets a result Intent with a "status" flag before finishing,
 * and the failure exits also carry "statusMessage" and "errorMsg".
 */
package com.mivanor.wisepad.sdk.view.voidsale;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.response.VoidTransactionRequest;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.TransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleRequest;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;

import java.util.Calendar;

@SuppressWarnings({"deprecation", "SameParameterValue"})
public class MSVoidSaleActivity extends Activity
{
    // Shown while the lookup runs, and dismissed either by TransactionResponseListener or by the
    // catch in requestCardSaleDetails.
    private ProgressDialog progressDialog=null;
    private VoidTransactionRequest pendingTask=null;
    // Kept as a field rather than a local because the listener reads formattedDate from it when it
    // builds the success result.
    public CardSaleRequest cardSaleRequest;

    // Shared exit for the Back and failure paths. Callers set their result first, because the
    // result must be in place before finish() runs.
    public void cleanupAndFinish()
    {
        releaseTask();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back reports status false with the cancel string as both messages. Returning true
		// consumes the key, so the default Back handling does not run as well.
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

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.ms_layout_apkkit_dummy );

        startVoidFlow();
    }

    @SuppressWarnings("NullableProblems")
    class TransactionResponseListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore dataStore) {

            if(progressDialog!=null)
            {
                progressDialog.dismiss();
            }

            TransactionDetailsResponseData transactionDetailsResponseData=(TransactionDetailsResponseData)dataStore;

            if(transactionDetailsResponseData.getResponseStatus())
            {

                // These extra keys, including the spellings "formatedDate" and "trxAmnt", are the
                // ones MSVoidSaleTxtDetailsActivity.showDetails reads, so renaming a key on one
                // side breaks the other.
                Intent intent=new Intent();
                intent.putExtra("status",true);
                intent.putExtra("trxDate", transactionDetailsResponseData.getTrxDate());
                // The date here is the one computed in startVoidFlow, not a value taken from the
                // response.
                intent.putExtra("formatedDate",cardSaleRequest.formattedDate);
                intent.putExtra("stanId", transactionDetailsResponseData.getStanNo());
                intent.putExtra("voucherNo", transactionDetailsResponseData.getVoucherNo());
                intent.putExtra("cardNo", transactionDetailsResponseData.getCardLastFourDigits());
                intent.putExtra("trxAmnt", transactionDetailsResponseData.getTrxAmount());
                intent.putExtra("authCode", transactionDetailsResponseData.getAuthNo());
                intent.putExtra("rrNo", transactionDetailsResponseData.getRRNo());
                setResult(Activity.RESULT_OK, intent);
                finish();

            }else
            {
                Intent intent=new Intent();
                intent.putExtra("status",false);
                intent.putExtra("statusMessage",transactionDetailsResponseData.getResponseFailureReason());
                intent.putExtra("errorMsg",transactionDetailsResponseData.getResponseFailureReason());
                setResult(Activity.RESULT_CANCELED, intent);
                cleanupAndFinish();
            }



        }
    }
    private void startVoidFlow() {

        progressDialog=null;
        progressDialog=new ProgressDialog(this);
        // The dialog is dismissed in TransactionResponseListener or when the request fails to start.
        progressDialog.show();

        cardSaleRequest=new CardSaleRequest();

        // A missing extra becomes an empty string, and amount and totalAmount are both filled from
        // the same "amount" extra.
        cardSaleRequest.amount = getIntent().getStringExtra("amount") == null ? "" : getIntent().getStringExtra("amount");
        cardSaleRequest.totalAmount = getIntent().getStringExtra("amount") == null ? "" : getIntent().getStringExtra("amount");
        cardSaleRequest.lastFourDigits = getIntent().getStringExtra("last4digits") == null ? "" : getIntent().getStringExtra("last4digits");

        Calendar now=Calendar.getInstance();
        int year=now.get(Calendar.YEAR);
        int month=now.get(Calendar.MONTH);
        int day=now.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero based, hence the +1. There is no zero padding, so MONTH 2 and
        // DAY_OF_MONTH 5 give a string ending in "-3-5".
        cardSaleRequest.formattedDate=year+"-"+(month+1)+"-"+day;



        requestCardSaleDetails();
    }

    private void requestCardSaleDetails() {

        try {
            // An exception from getting the controller or starting the lookup goes to the catch
            // below. The catch dismisses the dialog and ends the activity with the generic
            // void-failure message.
            MSWisepadController msWisepadController = MSWisepadController.getSharedMSWisepadController(this, AppPreferences.getGatewayEnvironment(), AppPreferences.getNetworkSource(), null);
            msWisepadController.getCardSaleTrxDetails(AppPreferences.getReferenceId(), AppPreferences.getSessionToken(),cardSaleRequest.formattedDate, cardSaleRequest.amount, cardSaleRequest.lastFourDigits, new TransactionResponseListener());
        }catch (Exception exception)
        {
            if(progressDialog!=null)
            {
                progressDialog.dismiss();
            }
            Intent intent=new Intent();
            intent.putExtra("status",false);
            intent.putExtra("statusMessage",getString(R.string.voidsaleactivity_the_void_sale_transaction_was_not_processed_successfully_please_try_again));
            intent.putExtra("errorMsg",getString(R.string.voidsaleactivity_the_void_sale_transaction_was_not_processed_successfully_please_try_again));
            setResult(Activity.RESULT_CANCELED, intent);
            cleanupAndFinish();

        }
    }
}
