/*
 * Runs a QR-code payment for one ticket and returns the outcome to the activity that started it.
 * It reads the receipt, ticket number, amount and ticket info from the launching intent. If no
 * reference id is stored it first logs in, then asks the gateway for a QR code through
 * MSWisepadController and shows it. A payment notification or a tap on the check-status label then
 * queries the sale status. The approval path finishes with RESULT_OK, and the failure dialog,
 * cancel and back paths finish with RESULT_CANCELED. State is shared through appSharedPreferences,
 * which holds the reference id and session token sent with every request, through mBQRTrxId, which
 * links generation to status checks, and through the isResponseHandled and isActionInProgress
 * flags, which keep the activity from finishing twice.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.CustomViews.CustomProgressDialog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.mivanor.wisepad.sdk.util.Constants;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.mivanor.sdk.network.MSGatewayConnectionListener;
import com.mivanor.wisepad.sdk.MSNotifyController;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.BQRIdsListData;
import com.mivanor.wisepad.sdk.data.BQRIdsResponseData;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.LoginSessionStore;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.listeners.MSNotifyListener;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;

import java.util.ArrayList;

/**
 * Each of this activity's finish calls is preceded by setResult with a result code and extras, so
 * it is meant for a caller that reads its result.
 */
public class MasterPayment extends AppCompatActivity {
    public ImageView imgHostConnectionStatus;
    public Animation alphaAnim;
    public TextView mTXTCheckStatus;
    AppSharedPreferences appSharedPreferences;
    private ListView mLSTMswipeIds;
    /**
     * -1 means no row is chosen. SelectMVisaIdAdapter reads this field directly to decide which
     * row gets the active radio image.
     */
    private int mSeletedPosition = -1;
    /**
     * Set when OK is pressed in the id dialog. It is written to preferences as the virtual payment
     * id only after BQRMapMvisaListener gets a successful mapping response.
     */
    private String mSelectedBQRId = "";
    /**
     * One progress dialog is shared by all requests. Most request methods replace it with a new
     * one, checkBQRSaleStatus reuses it when non-null, and each response listener dismisses
     * whichever one is current.
     */
    private CustomProgressDialog mProgressActivity = null;
    private MSGatewayConncetionObserver mMSGatewayConncetionObserver = null;
    private MSWisepadControllerResponseListenerObserver mMSWisepadControllerResponseListenerObserver = null;
    private MSWisepadController mMSWisepadController = null;


    private long lastRequestTime = 0; // To track the last API request time
    /**
     * Set on the way to finishing and while the cancel or back confirmation is open. It is cleared
     * again only by a No answer or by onDestroy, and while it is set, back presses and cancel taps
     * do nothing.
     */
    private boolean isActionInProgress = false; // Prevent multiple actions like exit, cancel, etc.


    /**
     * BQRMEListener replaces this list with the one from the gateway, and showmBQRIdsDialog builds
     * a new adapter on it each time it opens.
     */
    private ArrayList<BQRIdsListData> mArrBQRIdsData = new ArrayList<BQRIdsListData>();
    public Bitmap mBQRBitmap = null;
    public String mBQRAmount = "";
    public String mBQRTktInfo = "";
    public String mBQRTktNo = "";
    public String mBQRTicketSequence = "";
    public String mBQRReceipt = "";
    public String mBQRMobileNo = "";
    /**
     * Transaction id taken from a successful QR generation response. It is used to register for
     * notifications and is sent with every status query, and it stays empty until a QR code has
     * been generated.
     */
    public String mBQRTrxId = "";
    public String mTrnxDate = "";
    public String mAuthcode = "";
    public String mRRNo = "";
    public String mVocherNo = "";
    public String mTrnxType = "";
    public String mExtraNote1 = "";
    public String mExtraNote2 = "";
    public String mExtraNote3 = "";
    /**
     * Failure reason from the last failed status response. It is shown both in a toast and in the
     * failure dialog.
     */
    public String mErrorMsg = null;
    /**
     * Overwritten by each successful status response and by each payment notification, whichever
     * arrives last.
     */
    public ReceiptData mReceiptDataModel = new ReceiptData();
    SelectMVisaIdAdapter mSelectMVisaIdAdapter = null;
    /**
     * Set once, in handleApproveAction. After that, checkBQRSaleStatus returns false and
     * notifications are ignored, so an approval sets the result and finishes only once.
     */
    private boolean isResponseHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_payment);

        // Reset the flag to allow new actions
        isResponseHandled = false;
        isActionInProgress = false; // Reset the action in progress flag

        // Get data passed to the activity
        mBQRReceipt = getIntent().getStringExtra("Reciept");
        mBQRTktNo = getIntent().getStringExtra("tktNo");
        mBQRAmount = getIntent().getStringExtra("amount");
        mBQRTktInfo = getIntent().getStringExtra("tktInfo");

        // A missing extra leaves its field null rather than the empty default. All four values are
        // passed to generateBQRCode as they are, with the receipt used in two argument positions.
        Log.d("MasterPayment", "mBQRReceipt: " + mBQRReceipt);
        Log.d("MasterPayment", "mBQRTktNo: " + mBQRTktNo);
        Log.d("MasterPayment", "mBQRAmount: " + mBQRAmount);
        Log.d("MasterPayment", "mBQRTktInfo: " + mBQRTktInfo);

        // This single preferences object supplies the environment, network source, reference id,
        // session token and customer code read by every gateway call in this class.
        appSharedPreferences = AppSharedPreferences.getAppSharedPreferencesInstance(getApplicationContext());
        // The environment is set to PRODUCTION on every launch before it is read back, so the
        // controller and gateway source configured below always receive that value.
        appSharedPreferences.setGatewayEnvironment(MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION);

        // The first fetch passes no connection listener, and its return value is not kept.
        MSWisepadController.getSharedMSWisepadController(this, appSharedPreferences.getGatewayEnvironment(), appSharedPreferences.getNetworkSource(), null);
        MSWisepadController.setGatewaySource(appSharedPreferences.getGatewayEnvironment());
        mMSGatewayConncetionObserver = new MSGatewayConncetionObserver();
        mMSWisepadControllerResponseListenerObserver = new MSWisepadControllerResponseListenerObserver();
        // The instance kept in the field is fetched with the connection observer, which drives the
        // host status icon. onStop stops the connection through this instance, while the request
        // methods fetch the shared controller again into a local variable.
        mMSWisepadController = MSWisepadController.getSharedMSWisepadController(getApplicationContext(), appSharedPreferences.getGatewayEnvironment(), appSharedPreferences.getNetworkSource(), mMSGatewayConncetionObserver);
        MSWisepadController.setNetworkSource(appSharedPreferences.getNetworkSource());

        // Login if the user is not already logged in
        if (appSharedPreferences.getReferenceId() == null || appSharedPreferences.getReferenceId().isEmpty()) {
            Toast.makeText(this, "Please wait while login...", Toast.LENGTH_LONG).show();
            // On a successful login, MSWisepadControllerResponseListenerObserver stores the
            // reference id and session token, and after the user taps OK it calls
            // CheckRefID_SessionToken. Both branches therefore end in a QR request.
            validateUserCredentials("9000000000", "PASSWORD", "");
        } else {
            Toast.makeText(this, "Already logged in",
                    Toast.LENGTH_SHORT).show();
            // With a reference id already stored, login is skipped and QR generation starts at
            // once with the saved session token.
            CheckRefID_SessionToken();
        }

        // Initialize views
        initViews();
    }


    /**
     * Checks the credentials, then logs in on a background thread and shows a progress dialog. The
     * response arrives in MSWisepadControllerResponseListenerObserver, which dismisses and clears
     * that dialog. A call made less than 3000 ms after the previous call does nothing.
     */
    public void validateUserCredentials(String merchantId, String merchantPassword, String timeOut) {
        if (System.currentTimeMillis() - lastRequestTime >= 3000) { // Check if 3 seconds have passed since the last request
            // The rules are checked in order: empty id, empty password, fewer than 6 characters,
            // more than 10 characters. The first rule that fails shows a dialog and no request is
            // sent, so only a password of 6 to 10 characters reaches the gateway.
            if (merchantId.equals(""))
                Constants.showDialog(MasterPayment.this, "Login", "Please enter a valid User Id and Password.");
            else if (merchantPassword.equals(""))
                Constants.showDialog(MasterPayment.this, "Login", "Please enter a valid User Id and Password.");
            else if (merchantPassword.length() < 6)
                Constants.showDialog(MasterPayment.this, "Login", "Minimum length of the password should be 6 characters.");
            else if (merchantPassword.length() > 10)
                Constants.showDialog(MasterPayment.this, "Login", "Length of the password should be between 6 and 10 characters.");
            else {

                // authenticateMerchant is a network call, so it runs on this thread instead of the
                // main thread.
                Thread LoginThread = new Thread() {
                    public void run() {
                        try {

                            // An empty timeout keeps the controller's current request timeout. A
                            // non-numeric timeout throws NumberFormatException, which the catch
                            // prints; authenticateMerchant is then never called, but the progress
                            // dialog below is still shown.
                            if (timeOut.length() > 0) {

                                int timOut = Integer.parseInt(timeOut);
                                Logs.v("MR750", "timOut " + timOut, true, true);
                                MSWisepadController.setRequestTimeOut(timOut);
                            }

                            mMSWisepadController.authenticateMerchant(merchantId, merchantPassword,
                                    mMSWisepadControllerResponseListenerObserver);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                LoginThread.start();
                // The dialog is created after the thread starts. Only the login response listener
                // dismisses it.
                mProgressActivity = new CustomProgressDialog(MasterPayment.this, "Logging in...");
                mProgressActivity.show();
            }
        }

        // This runs on every call, including one rejected by the 3000 ms check, so quick repeated
        // calls keep pushing the window forward. For calls at 0, 2000, 4000 and 7000 ms: the first
        // runs, the second and third are skipped because 2000 - 0 and 4000 - 2000 are under 3000,
        // and the fourth runs because 7000 - 4000 is not.
        lastRequestTime = System.currentTimeMillis(); // Update the last request time
    }


    /**
     * Logs the stored login values and starts QR generation. Both branches of the condition call
     * getBQRData, so the stored values affect only the log output.
     */
    public void CheckRefID_SessionToken() {

        Log.e("CheckRefID_SessionToken", "ReferenceId: " + appSharedPreferences.getReferenceId());
        Log.e("CheckRefID_SessionToken", "SessionToken: " + appSharedPreferences.getSessionToken());
        Log.e("CheckRefID_SessionToken", "VirtualPaymentId: " + appSharedPreferences.getVirtualPaymentId());

        if (!appSharedPreferences.getReferenceId().isEmpty() && !appSharedPreferences.getSessionToken().isEmpty() && appSharedPreferences.getVirtualPaymentId().trim().length() != 0) {
            getBQRData();
        } else {
            getBQRData();
        }

    }

    /**
     * Requests the list of QR ids for the stored session; BQRMEListener receives it and opens the
     * selection dialog. It always returns true, also when the call throws and an error dialog is
     * shown instead.
     */
    public boolean getBQRIdsList() {
        try {
            MSWisepadController
                    mMSWisepadController = MSWisepadController.getSharedMSWisepadController(this, appSharedPreferences.getGatewayEnvironment(), appSharedPreferences.getNetworkSource(), null);
            // The progress dialog is created only after getBQRIds returns, so if the call throws,
            // no dialog is left showing.
            mMSWisepadController.getBQRIds(appSharedPreferences.getReferenceId(), appSharedPreferences.getSessionToken(),
                    new BQRMEListener());
            mProgressActivity = null;
            mProgressActivity = new CustomProgressDialog(this, getString(R.string.processing));
            mProgressActivity.show();
        } catch (Exception e) {
            Constants.showDialog(this, getString(R.string.mvisagetmvisaidfragment_mvisa), getString(R.string.settings_the_get_me_mvisaid_was_not_processed_successfully_please_try_again));
        }
        return true;
    }

    /**
     * Builds a single-choice list from mArrBQRIdsData. Tapping a row only marks it; OK sends the
     * marked id to mapSelectedBQRId.
     */
    private void showmBQRIdsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.mswipe_dialog_select_bqr_ids, null);
        ListView listView = dialogView.findViewById(R.id.dialog_listview);

        // A one-element array lets the lambdas below change the value. It starts from the
        // activity's current selection, so pressing OK without tapping reuses an earlier choice,
        // and does nothing when that choice is -1.
        final int[] selectedPos = {mSeletedPosition}; // Track selection within dialog

        // Set Adapter
        mSelectMVisaIdAdapter = new SelectMVisaIdAdapter(this, mArrBQRIdsData);
        listView.setAdapter(mSelectMVisaIdAdapter);

        // Create AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select BQR ID");
        builder.setView(dialogView);

        // Item click listener to select
        listView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPos[0] = position;

            // Mark the selected ID
            mSeletedPosition = position;
            // Redraws the rows so that the adapter's getView, which compares each row with
            // mSeletedPosition, moves the active radio image to the tapped row.
            mSelectMVisaIdAdapter.notifyDataSetChanged(); // Refresh UI
        });

        // Set up buttons
        builder.setPositiveButton("OK", (dialog, which) -> {
            if (selectedPos[0] != -1) {
                // The soft-pos id of the chosen entry is what goes to the gateway, while the list
                // rows display its VPA.
                mSelectedBQRId = mArrBQRIdsData.get(selectedPos[0]).getSoftposId();
                mapSelectedBQRId(mSelectedBQRId);

            }
            dialog.dismiss();
        });

        // Cancel does not undo a tapped row, because taps write mSeletedPosition directly. The
        // next time the dialog opens, that row starts out marked.
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        // Show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the gateway to link the chosen id to the current session, and BQRMapMvisaListener
     * handles the answer. It returns true whether or not the call throws.
     */
    public boolean mapSelectedBQRId(String mBQRId) {
        try {
            MSWisepadController
                    mMSWisepadController = MSWisepadController.getSharedMSWisepadController(this, appSharedPreferences.getGatewayEnvironment(), appSharedPreferences.getNetworkSource(), null);
            mMSWisepadController.mapBQRId(appSharedPreferences.getReferenceId(), appSharedPreferences.getSessionToken(), mBQRId,
                    new BQRMapMvisaListener());
            mProgressActivity = null;
            mProgressActivity = new CustomProgressDialog(this, getString(R.string.processing));
            mProgressActivity.show();
        } catch (Exception e) {
            Constants.showDialog(this, getString(R.string.mvisagetmvisaidfragment_mvisa), getString(R.string.settings_the_get_me_mvisaid_was_not_processed_successfully_please_try_again));
        }
        return true;
    }

    /**
     * Requests a QR code for mBQRAmount using the stored reference id, session token and customer
     * code. BQRListener receives the result and, on success, shows the code and registers for a
     * payment notification. It is called at start, from the QR button and after a successful id
     * mapping, and each call sends a new request.
     */
    public boolean getBQRData() {
        try {
            MSWisepadController mMSWisepadController = MSWisepadController.getSharedMSWisepadController(this, appSharedPreferences.getGatewayEnvironment(), appSharedPreferences.getNetworkSource(), null);
            // The receipt fills two positions and the ticket number and ticket info one each. All
            // the remaining string arguments are empty.
            mMSWisepadController.generateBQRCode(appSharedPreferences.getReferenceId(), appSharedPreferences.getSessionToken(), appSharedPreferences.getCustCode(), mBQRAmount, mBQRReceipt, "", mBQRTktNo, mBQRReceipt, mBQRTktInfo, "", "", "", "", "", "", "", 500, 500, new BQRListener());
            mProgressActivity = null;
            mProgressActivity = new CustomProgressDialog(this, getString(R.string.processing));
            mProgressActivity.show();
        } catch (Exception e) {
            // When the request throws, no progress dialog is created and only this error dialog is
            // shown.
            Constants.showDialog(this, "bqr sale", "the bqr sale transaction was not processed successfully. please try again");
        }

        return true;
    }

    /**
     * Binds the top bar and the buttons. MSGatewayConncetionObserver later updates the icon and
     * animation set here, and BQRStatusListener hides mTXTCheckStatus once a status response
     * arrives.
     */
    private void initViews() {
        imgHostConnectionStatus = (ImageView) findViewById(R.id.topbar_IMG_position2);
        imgHostConnectionStatus.setVisibility(View.VISIBLE);
        alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        TextView headingLabel = (TextView) findViewById(R.id.topbar_LBL_heading);
        headingLabel.setText("Login");

        Button signInButton = (Button) findViewById(R.id.login_BTN_signin);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same login request as onCreate and goes through the same 3000 ms
                // check, so a tap soon after an earlier login attempt is ignored.
                validateUserCredentials("9000000000", "PASSWORD", "");
            }
        });

        Button clearPrefsButton = (Button) findViewById(R.id.clear_prefs_btn);
        clearPrefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored preferences are cleared. Fields of this activity, such as
                // mBQRTrxId and the QR bitmap, keep their values.
                appSharedPreferences.clearAllPreferences();
                Toast.makeText(getApplicationContext(), "Preferences cleared successfully", Toast.LENGTH_SHORT).show();
            }
        });

        Button btnBQR = (Button) findViewById(R.id.bqr);
        btnBQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new QR generation request with the same amount and ticket data.
                getBQRData();

            }
        });



        // Initialize the CheckStatus TextView and set an OnClickListener
        mTXTCheckStatus = findViewById(R.id.bqr_LBL_check_status);

        // The Handler is created on the main thread inside the click, so the status check runs
        // there 100 ms later, where checkBQRSaleStatus can show its progress dialog.
        mTXTCheckStatus.setOnClickListener(view -> {
            Handler handler = new Handler();

            // Run the method after a short delay, e.g., 100ms
            handler.postDelayed(() -> {
                // Call the checkBQRSaleStatus method to check the status
                checkBQRSaleStatus();
            }, 100); // 100ms delay before executing the task
        });

        TextView mTXTCancelTrxn = findViewById(R.id.cancel_trxn);

        // cancelTrxn also runs on the main thread after the delay, and it ignores the tap if
        // another action is already in progress.
        mTXTCancelTrxn.setOnClickListener(view -> {
            Handler handler = new Handler();

            // Run the method after a short delay, e.g., 100ms
            handler.postDelayed(() -> {
                // Call the cancelTrxn method
                cancelTrxn();
            }, 100); // 100ms delay before executing the task
        });

    }

    /**
     * Schedules the same status check as the check-status label, 100 ms later. new Handler() binds
     * to the calling thread's Looper, so this must be called from a thread that has one.
     */
    public void automatic() {
        Handler handler = new Handler();

        handler.postDelayed(() -> {
            checkBQRSaleStatus();


        }, 100); // 100ms delay before executing the task

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the gateway connection of the controller kept in onCreate every time the activity
        // leaves the foreground.
        mMSWisepadController.stopMSGatewayConnection();

    }

    /**
     * Status check that reports through BQRSChecktatusListener2, whose dialogs only close and
     * never set a result or finish. It always replaces the shared progress dialog.
     */
    public boolean checkBQRSaleStatus2() {
        try {
            MSWisepadController mMSWisepadController = MSWisepadController.getSharedMSWisepadController(this, appSharedPreferences.getGatewayEnvironment(), appSharedPreferences.getNetworkSource(), null);

            mMSWisepadController.getBQRSaleStatus(appSharedPreferences.getReferenceId(), appSharedPreferences.getSessionToken(), mBQRTrxId, new BQRSChecktatusListener2());
            mProgressActivity = null;
            mProgressActivity = new CustomProgressDialog(this, getString(R.string.processing));
            mProgressActivity.show();
        } catch (Exception e) {
            Constants.showDialog(this, getString(R.string.mcard_sale), getString(R.string.voidsaleactivity_the_otp_was_not_processed_successfully_please_try_again));
        }

        return true;
    }

    /**
     * Shows the approval details with an OK button that only closes the dialog. Unlike
     * showapproveDialog, nothing is returned to the caller.
     */
    public void showapproveDialog2(String status, String authcode, String rrno, String reason) {
        final Dialog dialog = new Dialog(this, R.style.styleCustDlg);
        dialog.setContentView(R.layout.mswipe_cardsale_status_customdlg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView txtstatusmsg = (TextView) dialog.findViewById(R.id.customdlg_Txt_status);
        txtstatusmsg.setText(status);

        TextView txtauthcode = (TextView) dialog.findViewById(R.id.customdlg_Txt_authcode);
        txtauthcode.setText(authcode);

        TextView txtrrno = (TextView) dialog.findViewById(R.id.customdlg_Txt_rrno);
        txtrrno.setText(rrno);

        TextView txtreason = (TextView) dialog.findViewById(R.id.customdlg_Txt_reason);
        txtreason.setText(reason);

        Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Failure version of showapproveDialog2. It hides the auth code and RRN rows, and its OK
     * button also only closes the dialog.
     */
    public void showfailedDialog2(String status, String reason) {
        final Dialog dialog = new Dialog(this, R.style.styleCustDlg);
        dialog.setContentView(R.layout.mswipe_cardsale_status_customdlg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView txtstatusmsg = (TextView) dialog.findViewById(R.id.customdlg_Txt_status);
        txtstatusmsg.setText(status);

        LinearLayout layauthcode = (LinearLayout) dialog.findViewById(R.id.customdlg_LNR_authcode);
        layauthcode.setVisibility(View.GONE);

        LinearLayout layrrno = (LinearLayout) dialog.findViewById(R.id.customdlg_LNR_rrn);
        layrrno.setVisibility(View.GONE);

        TextView txtreason = (TextView) dialog.findViewById(R.id.customdlg_Txt_reason);
        txtreason.setText(reason);

        Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Asks the gateway for the sale status of mBQRTrxId, and BQRStatusListener picks the approval
     * or failure path. It returns false only when an approval has already been handled, and true
     * otherwise, including after an exception.
     */
    public boolean checkBQRSaleStatus() {

        try {

            // Check if response is already handled
            if (isResponseHandled) {
                return false; // Prevent further processing
            }

            // Ensure the progress dialog is initialized before showing it
            if (mProgressActivity == null) {
                // An existing dialog is reused instead of replaced, so repeated checks share one
                // progress dialog.
                mProgressActivity = new CustomProgressDialog(this, getString(R.string.processing));
            }

            // Show the progress dialog if the activity is not finishing or destroyed
            if (!isFinishing() && !isDestroyed()) {
                // A dialog cannot be attached to a finishing or destroyed activity, so showing is
                // skipped in that case, while the status request below is still sent.
                mProgressActivity.show();
            }

            // Perform the network call
            MSWisepadController mMSWisepadController = MSWisepadController.getSharedMSWisepadController(this,
                    appSharedPreferences.getGatewayEnvironment(),
                    appSharedPreferences.getNetworkSource(),
                    null);

            // Fetch the BQR sale status
            mMSWisepadController.getBQRSaleStatus(appSharedPreferences.getReferenceId(),
                    appSharedPreferences.getSessionToken(),
                    mBQRTrxId,
                    new BQRStatusListener());

        } catch (Exception e) {
            // Ensure the dialog is dismissed if an error occurs
            dismissProgress();
            // The progress dialog is dismissed first, so the error dialog is not left sitting
            // behind a spinner.
            Constants.showDialog(this, getString(R.string.mcard_sale),
                    getString(R.string.voidsaleactivity_the_otp_was_not_processed_successfully_please_try_again));
        }

        return true;
    }

    /**
     * Does nothing when there is no dialog or it is not showing, so it can be called from
     * callbacks, error paths and onDestroy in any order.
     */
    private void dismissProgress() {
        if (mProgressActivity != null && mProgressActivity.isShowing()) {
            mProgressActivity.dismiss();
        }
    }

    /**
     * Shows the approved amount, time, auth code and RRN with the OK button hidden, then after
     * 2000 ms passes the response to handleApproveAction, which finishes with RESULT_OK. Back
     * closes the dialog, but the delayed call still runs.
     */
    public void showapproveDialog(String status, String amount, String authcode, String rrno,
                                  String time, String reason, BQRResponseData bqrResponseData) {
        final Dialog dialog = new Dialog(this, R.style.styleCustDlg);
        dialog.setContentView(R.layout.mswipe_cardsale_status_customdlg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        TextView lblTxAmt = dialog.findViewById(R.id.upisaletxtdetails_LBL_AmtRs);
        lblTxAmt.setText(amount);

        TextView lblTxTime = dialog.findViewById(R.id.voidsaletxtdetails_txnTime);
        lblTxTime.setText(time);

        TextView txtstatusmsg = dialog.findViewById(R.id.customdlg_Txt_status);
        txtstatusmsg.setText(status);

        TextView txtauthcode = dialog.findViewById(R.id.customdlg_Txt_authcode);
        txtauthcode.setText(authcode);

        TextView txtrrno = dialog.findViewById(R.id.customdlg_Txt_rrno);
        txtrrno.setText(rrno);

        TextView txtreason = dialog.findViewById(R.id.customdlg_Txt_reason);
        txtreason.setText(reason);

        Button yes = dialog.findViewById(R.id.customdlg_BTN_yes);
        yes.setVisibility(View.GONE);

        dialog.show();

        // Use a Handler with Main Looper to ensure it works on the UI thread
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The delayed call runs on the main looper no matter which thread called. If the
            // activity is already finishing by then, no result is set here.
            if (!isFinishing() && !isDestroyed()) {
                handleApproveAction(dialog, bqrResponseData); // Move common logic to a helper method
            }
        }, 2000);
    }

    /**
     * Returns the approved response and finishes. The isResponseHandled check makes any later call
     * return without doing anything.
     */
    private void handleApproveAction(Dialog dialog, BQRResponseData bqrResponseData) {

        if (isResponseHandled) {
            return;
        }

        isResponseHandled = true;
        // Setting this flag makes back presses and cancel taps ignored during the short time
        // before finish takes effect.
        isActionInProgress = true;

        // Dismiss the dialog if it's still showing
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }


        Log.d("BQRResponse", "status: " + String.valueOf(bqrResponseData.getResponseStatus()));
        Log.d("BQRResponse", "errMsg: " + String.valueOf(bqrResponseData.getResponseFailureReason()));
        Log.d("BQRResponse", "statusMessage: " + String.valueOf(bqrResponseData.getResponseSuccessMessage()));
        Log.d("BQRResponse", "responseCode: " + String.valueOf(bqrResponseData.getResponseCode()));
        Log.d("BQRResponse", "exceptionStack: " + String.valueOf(bqrResponseData.getExceptoinStackTrace()));
        Log.d("BQRResponse", "errorNo: " + String.valueOf(bqrResponseData.getErrorNo()));
        Log.d("BQRResponse", "errorCode: " + String.valueOf(bqrResponseData.getErrorCode()));
        // Prepare the intent with necessary data
        Intent returnIntent = new Intent();

        // status carries the response status as text, for example "true". The whole response
        // object is sent under BQRresponseData for the caller to read.
        returnIntent.putExtra("status", bqrResponseData.getResponseStatus().toString());
        returnIntent.putExtra("BQRresponseData", bqrResponseData);
        // Log to verify before finishing
        Log.d("CheckFlow", "Setting result and finishing. Status: " + bqrResponseData.getResponseStatus());
        setResult(RESULT_OK, returnIntent);

        finish(); // Close the activity
    }


    /**
     * Shows the failure reason with an OK button. OK returns the failure details with
     * RESULT_CANCELED and finishes. When the activity is already finishing or destroyed nothing is
     * shown, and this path sets no result.
     */
    public void showfailedDialog(String status, String reason, BQRResponseData bqrResponseData) {

        Log.d("Meee750", bqrResponseData.toString());

        if (!isFinishing() && !isDestroyed()) {

            final Dialog dialog = new Dialog(this, R.style.styleCustDlg);
            dialog.setContentView(R.layout.mswipe_cardsale_status_customdlg);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);

            // Hides the approved-only section, leaving just the status and the reason.
            LinearLayout approveData = (LinearLayout) dialog.findViewById(R.id.lin_approved);
            approveData.setVisibility(View.GONE);

            TextView txtstatusmsg = (TextView) dialog.findViewById(R.id.customdlg_Txt_status);
            txtstatusmsg.setText(status);

            LinearLayout layAuthCode = (LinearLayout) dialog.findViewById(R.id.customdlg_LNR_authcode);
            layAuthCode.setVisibility(View.GONE);

            LinearLayout layrrno = (LinearLayout) dialog.findViewById(R.id.customdlg_LNR_rrn);
            layrrno.setVisibility(View.GONE);

            TextView txtreason = (TextView) dialog.findViewById(R.id.customdlg_Txt_reason);
            txtreason.setText(reason);

            Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
            yes.setOnClickListener(v -> {

                // Check if there's an ongoing action, and ignore further calls if so
                if (isActionInProgress) {
                    return; // Prevent further processing if an action is already in progress
                }

                isActionInProgress = true; // Set flag as true to prevent multiple calls for the same action
                v.setEnabled(false); // Disable the button to prevent further clicks during processing

                dialog.dismiss();

                // Dismiss the progress dialog before handling the intent
                dismissProgress();  // Ensure the dialog is dismissed before proceeding


                Log.d("BQRResponse", "status: " + String.valueOf(bqrResponseData.getResponseStatus()));
                Log.d("BQRResponse", "errMsg: " + String.valueOf(bqrResponseData.getResponseFailureReason()));
                Log.d("BQRResponse", "statusMessage: " + String.valueOf(bqrResponseData.getResponseSuccessMessage()));
                Log.d("BQRResponse", "responseCode: " + String.valueOf(bqrResponseData.getResponseCode()));
                Log.d("BQRResponse", "exceptionStack: " + String.valueOf(bqrResponseData.getExceptoinStackTrace()));
                Log.d("BQRResponse", "errorNo: " + String.valueOf(bqrResponseData.getErrorNo()));
                Log.d("BQRResponse", "errorCode: " + String.valueOf(bqrResponseData.getErrorCode()));

                Intent returnIntent = new Intent();

                // status carries the response status as text, for example "false". errorNo and
                // errorCode go through String.valueOf, so a null object arrives as the text
                // "null", while the other extras carry the raw values.
                returnIntent.putExtra("status", bqrResponseData.getResponseStatus().toString());
                returnIntent.putExtra("errMsg", bqrResponseData.getResponseFailureReason());
                returnIntent.putExtra("statusMessage", bqrResponseData.getResponseSuccessMessage());
                returnIntent.putExtra("responseCode", bqrResponseData.getResponseCode());
                returnIntent.putExtra("exceptionStack", bqrResponseData.getExceptoinStackTrace());
                returnIntent.putExtra("errorNo", String.valueOf(bqrResponseData.getErrorNo()));
                returnIntent.putExtra("errorCode", String.valueOf(bqrResponseData.getErrorCode()));

                // Gateway failures and user exits both return RESULT_CANCELED. The user exit paths
                // differ by putting status as a boolean and statusMessage as the fixed cancel
                // text.
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            });

            dialog.show();
        }
    }

    /**
     * Asks for confirmation before ending the payment without a gateway result. The flag is set
     * first so that back presses and further cancel taps are ignored while the question is open.
     */
    private void cancelTrxn() {
        if (isActionInProgress) {
            return; // Prevent further processing if an action is already in progress
        }

        isActionInProgress = true; // Set flag to true to prevent multiple calls

        // Because the dialog is not cancelable, only Yes or No can close it. The flag is therefore
        // always either cleared by No or followed by finish.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_cancel_transaction))
                .setMessage(getString(R.string.dialog_message_cancel_transaction))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, which) -> {
                    dialog.dismiss();

                    // Send the cancellation result back to the caller
                    Intent returnIntent = new Intent();
                    // status is a boolean false here, while the response paths put the status as a
                    // String. The remaining extras are empty strings.
                    returnIntent.putExtra("status", false);
                    returnIntent.putExtra("errMsg", "");
                    returnIntent.putExtra("statusMessage", "transaction cancelled");
                    returnIntent.putExtra("responseCode", "");
                    returnIntent.putExtra("exceptionStack", "");
                    returnIntent.putExtra("errorNo", "");
                    returnIntent.putExtra("errorCode", "");

                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                })
                .setNegativeButton(getString(R.string.No), (dialog, which) -> {
                    isActionInProgress = false; // Reset flag if "No" is selected
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Replaces the default back action with the same confirmation and result as cancelTrxn. Back
     * never finishes the activity without a Yes, and it is ignored while another action is in
     * progress.
     */
    @Override
    public void onBackPressed() {
        if (isActionInProgress) {
            return;
        }

        isActionInProgress = true;

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_exit_confirmation))
                .setMessage(getString(R.string.dialog_message_exit_transaction))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, which) -> {
                    dialog.dismiss();

                    // Send the cancellation result back to the caller
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("status", false);
                    returnIntent.putExtra("errMsg", "");
                    returnIntent.putExtra("statusMessage", "transaction cancelled");
                    returnIntent.putExtra("responseCode", "");
                    returnIntent.putExtra("exceptionStack", "");
                    returnIntent.putExtra("errorNo", "");
                    returnIntent.putExtra("errorCode", "");

                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                })
                .setNegativeButton(getString(R.string.No), (dialog, which) -> {
                    isActionInProgress = false; // Reset flag if "No" is selected
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still showing when the activity is destroyed would leak its window, so
        // it is dismissed here.
        dismissProgress();  // Ensure dialog is dismissed
        isActionInProgress = false;
    }

    /**
     * Handles the status response on the main thread because it changes views and shows dialogs.
     * Both outcomes hide the check-status label. Success finishes the activity after 2 s, and
     * failure finishes it when the user taps OK.
     */
    class BQRStatusListener implements MSWisepadControllerResponseListener {
        @Override
        public void onReponseData(final MSDataStore aMSDataStore) {
            runOnUiThread(() -> {
                // Dismiss the progress dialog
                dismissProgress();

                // The cast assumes getBQRSaleStatus delivers a BQRResponseData; any other type
                // throws ClassCastException inside the UI runnable.
                BQRResponseData bqrResponseData = (BQRResponseData) aMSDataStore;

                if (bqrResponseData.getResponseStatus()) {
                    // Handle successful response
                    mTrnxDate = bqrResponseData.getTrnx_date();
                    mAuthcode = bqrResponseData.getAuthcode();
                    mRRNo = bqrResponseData.getRrno();
                    mVocherNo = bqrResponseData.getVocherno();
                    mTrnxType = bqrResponseData.getTrnx_type();
                    // The receipt model and transaction fields are kept on the activity, but only
                    // the response object itself is returned to the caller.
                    mReceiptDataModel = bqrResponseData.getmReceiptDataModel();

                    Toast.makeText(getApplicationContext(), "Success1", Toast.LENGTH_LONG).show();

                    // The toast above still shows while the activity is finishing, but the dialog
                    // is skipped then, since it cannot be attached.
                    if (!isFinishing() && !isDestroyed()) {
                        mTXTCheckStatus.setVisibility(View.GONE);
                        showapproveDialog("Success", mBQRAmount, mAuthcode, mRRNo, mTrnxDate, bqrResponseData.getResponseSuccessMessage(), bqrResponseData);
                    }


                } else {
                    // Handle failure response
                    mErrorMsg = bqrResponseData.getResponseFailureReason();
                    // The reason goes into both a toast and the failure dialog, and if the reason
                    // is null, the toast has no text.
                    Toast.makeText(getApplicationContext(), mErrorMsg, Toast.LENGTH_LONG).show();

                    if (!isFinishing() && !isDestroyed()) {
                        mTXTCheckStatus.setVisibility(View.GONE);
                        showfailedDialog("failed", mErrorMsg, bqrResponseData);
                    }
                }
            });
        }
    }

    /**
     * Status handler used by checkBQRSaleStatus2. Unlike BQRStatusListener it does not switch to
     * the main thread, and its dialogs end nothing.
     */
    class BQRSChecktatusListener2 implements MSWisepadControllerResponseListener {
        @Override
        public void onReponseData(final MSDataStore aMSDataStore) {

            if (mProgressActivity != null) {
                mProgressActivity.dismiss();
            }

            BQRResponseData bqrResponseData = (BQRResponseData) aMSDataStore;

            if (bqrResponseData.getResponseStatus() == true) {
                mTrnxDate = bqrResponseData.getTrnx_date();
                mAuthcode = bqrResponseData.getAuthcode();
                mRRNo = bqrResponseData.getRrno();
                mVocherNo = bqrResponseData.getVocherno();
                mTrnxType = bqrResponseData.getTrnx_type();
                mReceiptDataModel = bqrResponseData.getmReceiptDataModel();

                showapproveDialog2("approved", mAuthcode, mRRNo, "");
            } else {
                mErrorMsg = bqrResponseData.getResponseFailureReason();
                showfailedDialog2("failed", mErrorMsg);
            }

        }

    }

    /**
     * Receives the payment notification registered in BQRListener. It copies the receipt fields
     * and then asks the gateway for the sale status, instead of acting on the notification itself.
     */
    class NotifyListener implements MSNotifyListener {
        @Override
        public void onDataReceived(ReceiptData receiptData) {
            Logs.v("MRUltraQRListener", "receiptData: " + receiptData, true, true);
            mTrnxDate = receiptData.trxDate;
            mAuthcode = receiptData.authCode;
            mRRNo = receiptData.rrNo;
            mVocherNo = receiptData.voucherNo;
            mTrnxType = receiptData.trxType;
            mExtraNote1 = receiptData.ExtraNoteOne;
            mExtraNote2 = receiptData.ExtraNoteTwo;
            mExtraNote3 = receiptData.ExtraNoteThree;

            mReceiptDataModel = receiptData;

            Logs.v("MSwipe_Log", "mTrnxDate: " + mTrnxDate, true, true);
            Logs.v("MSwipe_Log", "mAuthcode: " + mAuthcode, true, true);
            Logs.v("MSwipe_Log", "mRRNo: " + mRRNo, true, true);
            Logs.v("MSwipe_Log", "mVocherNo: " + mVocherNo, true, true);
            Logs.v("MSwipe_Log", "mTrnxType: " + mTrnxType, true, true);
            Logs.v("MSwipe_Log", "mExtraNote1: " + mExtraNote1, true, true);
            Logs.v("MSwipe_Log", "mExtraNote2: " + mExtraNote2, true, true);
            Logs.v("MSwipe_Log", "mExtraNote3: " + mExtraNote3, true, true);
            Logs.v("MSwipe_Log", "mInvoiceNo: " + receiptData.invoiceNo, true, true);

            // The status check is posted to the main thread because it shows a dialog. Once an
            // approval has been handled, later notifications do nothing.
            runOnUiThread(() -> {
                if (isResponseHandled) {
                    return; // Prevent further processing if response is handled
                }

                checkBQRSaleStatus();
            });
        }
    }

    /**
     * Fills the QR screen after generation. doInBackground does nothing, so the work happens in
     * onPreExecute, which shows a progress dialog, and in onPostExecute, which runs on the main
     * thread and sets the amount, QR bitmap and merchant name.
     */
    class TLVData extends AsyncTask<Void, Void, Void> {
        private CustomProgressDialog mProgress = null;
        Context context;

        TLVData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mProgress is always null for a newly created task, so each execution shows one
            // dialog of its own and dismisses it at the end.
            if (mProgress == null) {
                mProgress = new CustomProgressDialog(MasterPayment.this, getString(R.string.processing));
                mProgress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            TextView lblAmount = (TextView) findViewById(R.id.bqr_TXT_amount);
            // The amount is shown as sent by the caller, for example "150" becomes "INR 150". A
            // null amount is shown as "INR null".
            lblAmount.setText("INR " + mBQRAmount);

            ImageView mqrimage = (ImageView) findViewById(R.id.bqr_IMG_qrcode);

            TextView view = (TextView) findViewById(R.id.scantext);


            // The bitmap comes from the successful generation response stored by BQRListener just
            // before this task starts.
            mqrimage.setImageBitmap(mBQRBitmap);

            TextView lblMerchantName = (TextView) findViewById(R.id.bqr_TXT_merchant_name);
            lblMerchantName.setText("Metro Coach Lines");

            if (mProgress != null) {
                mProgress.dismiss();
            }
        }

    }

    /**
     * Handles the QR generation response. On success it keeps the bitmap and transaction id, draws
     * the code through TLVData and registers NotifyListener for that transaction. On failure it
     * shows the reason in an info dialog.
     */
    class BQRListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore aMSDataStore) {

            if (mProgressActivity != null) {
                mProgressActivity.dismiss();
            }

            BQRResponseData bqrResponseData = (BQRResponseData) aMSDataStore;

            if (bqrResponseData.getResponseStatus() == true) {
                mBQRBitmap = bqrResponseData.getmQrBitmap();
                // mUPIId becomes the id sent with every later status check, and the id under which
                // notifications are registered.
                mBQRTrxId = bqrResponseData.mUPIId;

                new TLVData(MasterPayment.this).execute();

                MSNotifyController notifyController = MSNotifyController.getSharedInstance();

                // Without a shared notification instance, no notification listener is registered
                // here, and a status check starts only when the user taps the check-status label.
                if(notifyController!=null){
                    notifyController.init(MasterPayment.this,mBQRTrxId,new NotifyListener());
                }else{
                    Log.e("MSNotifyController","Instance not initialized yet!");
                }

            } else {
                // The OK button only closes the dialog; generating the code again needs a tap on
                // the QR button.
                Dialog dialog = Constants.showDialog(MasterPayment.this, getString(R.string.mcard_sale), bqrResponseData.getResponseFailureReason(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);

                Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * Handles the id-mapping response. On success it saves the chosen id, and OK then requests a
     * QR code. On failure, OK reopens the id list so the user can choose again.
     */
    class BQRMapMvisaListener implements MSWisepadControllerResponseListener {
        @Override
        public void onReponseData(MSDataStore aMSDataStore) {

            if (mProgressActivity != null) {
                mProgressActivity.dismiss();
            }

            BQRIdsResponseData bqrResponseData = (BQRIdsResponseData) aMSDataStore;

            if (bqrResponseData.getResponseStatus() == true) {
                // The preference is written only after the gateway confirms the mapping, so a
                // failed mapping leaves the previous virtual payment id stored.
                appSharedPreferences.setVirtualPaymentId(mSelectedBQRId);

                Dialog dialog = Constants.showDialog(MasterPayment.this, getString(R.string.mcard_sale), bqrResponseData.getResponseSuccessMessage(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);

                Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        getBQRData();
                    }
                });

                dialog.show();
            } else {
                Dialog dialog = Constants.showDialog(MasterPayment.this, getString(R.string.mcard_sale), bqrResponseData.getResponseFailureReason(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);

                Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        // Reopens the dialog on the current list, with the row chosen last time
                        // still marked.
                        showmBQRIdsDialog();
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * List adapter for the id dialog. It reads the activity's mSeletedPosition directly, so
     * notifyDataSetChanged is enough to move the mark.
     */
    public class SelectMVisaIdAdapter extends BaseAdapter {
        ArrayList<BQRIdsListData> listData = null;
        Context context;

        public SelectMVisaIdAdapter(Context context, ArrayList<BQRIdsListData> listData) {
            this.listData = listData;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows the list passed in, so an empty list opens a dialog with no rows.
            return listData.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is, and a new row is inflated only when none is
            // supplied.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.mswipe_bqr_getmvisaid_listitem, null);
            }

            TextView txtItem = (TextView) convertView.findViewById(R.id.selectmswipeid_TXT_id);
            if (listData.get(position) != null) {
                // The row shows the VPA, while OK sends getSoftposId of the same entry.
                txtItem.setText(listData.get(position).getVPA());
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.selectmswipeid_IMG_radiobutton);
            // Each row's radio image is set on every bind, so recycled rows never keep a stale
            // mark.
            if (mSeletedPosition == position)
                img.setBackgroundResource(R.drawable.radio_button_active);
            else
                img.setBackgroundResource(R.drawable.radio_button_inactive);
            return convertView;
        }

    }

    /**
     * Handles the id-list response. On success it replaces mArrBQRIdsData and opens the selection
     * dialog. On failure, an info dialog with an OK button that only closes it is shown.
     */
    class BQRMEListener implements MSWisepadControllerResponseListener {
        @Override
        public void onReponseData(MSDataStore aMSDataStore) {

            if (mProgressActivity != null) {
                mProgressActivity.dismiss();
            }

            BQRIdsResponseData bqrResponseData = (BQRIdsResponseData) aMSDataStore;

            if (bqrResponseData.getResponseStatus() == true) {
                mArrBQRIdsData = bqrResponseData.getmBQRIdsList();
                showmBQRIdsDialog();
            } else {
                Dialog dialog = Constants.showDialog(MasterPayment.this, getString(R.string.mcard_sale), bqrResponseData.getResponseFailureReason(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);

                Button yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * Connection observer that drives the host icon. Connecting pulses the icon with the alpha
     * animation, and Connected and disConnect stop the pulsing and set the active or inactive
     * image.
     */
    class MSGatewayConncetionObserver implements MSGatewayConnectionListener {

        @Override
        public void Connected(String message) {
            // Passing null to setAnimation clears the pulsing started by Connecting.
            imgHostConnectionStatus.setAnimation(null);
            imgHostConnectionStatus.setImageResource(R.drawable.topbar_img_host_active);
        }

        @Override
        public void Connecting(String message) {
            imgHostConnectionStatus.startAnimation(alphaAnim);
            imgHostConnectionStatus.setImageResource(R.drawable.topbar_img_host_inactive);
        }

        @Override
        public void disConnect(String message) {
            imgHostConnectionStatus.setAnimation(null);
            imgHostConnectionStatus.setImageResource(R.drawable.topbar_img_host_inactive);

        }

    }

    /**
     * Handles the login response. On success it stores the session values, and the OK button then
     * leads to QR generation.
     */
    class MSWisepadControllerResponseListenerObserver implements MSWisepadControllerResponseListener {
        @Override
        public void onReponseData(final MSDataStore aMSDataStore) {

            if (mProgressActivity != null) {
                mProgressActivity.dismiss();
                // Cleared after dismissal, so checkBQRSaleStatus, which reuses a non-null dialog,
                // builds a new one later.
                mProgressActivity = null;
            }

            LoginResponseData loginResponseData = (LoginResponseData) aMSDataStore;
            if (loginResponseData.getResponseStatus() == false) {
                // On failure nothing is stored, so the next launch tries to log in again, and the
                // sign-in button can retry in the meantime.
                Constants.showDialog(MasterPayment.this, "MasterPayment", loginResponseData.getResponseFailureReason());
            } else {

                String firstName = loginResponseData.getFirstName();


                // Every later gateway request reads these values, and with a reference id stored,
                // onCreate skips login on later launches.
                appSharedPreferences.setReferenceId(loginResponseData.getReferenceId());
                appSharedPreferences.setSessionToken(loginResponseData.getSessionTokeniser());
                // The stored user id is the same fixed id that both login calls in this class pass
                // to authenticateMerchant.
                appSharedPreferences.setUserId("9000000000");
                appSharedPreferences.setMID(loginResponseData.getMID());
                // The SDK's own screens (card sale) read the session from the SDK's settings.
                try {
                    new LoginSessionStore(MasterPayment.this).saveLoginResponse(loginResponseData);
                } catch (Exception e) {
                    // A failed save is only printed; the app preferences above are already set,
                    // and the flow continues to the confirmation dialog.
                    e.printStackTrace();
                }


                final Dialog dlg = Constants.showDialog(MasterPayment.this, "MasterPayment", firstName + " User authenticated.", Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
                Button btnOk = (Button) dlg.findViewById(R.id.customdlg_BTN_yes);
                btnOk.setOnClickListener(v -> {
                    dlg.dismiss();
                    // OK on the confirmation is the only step that moves from a successful login
                    // on to QR generation.
                    CheckRefID_SessionToken();
                });
                dlg.show();
            }
        }

    }
}
