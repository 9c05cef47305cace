/*
 * Runs an EMI card sale as a series of panels inside one layout: pick a tenure and a bank plan,
 * pick a card BIN, request an EMI token, read the card on the device, run the online sale, then
 * confirm on a terms panel before returning the result. LoadIntentExtrasTask copies the intent
 * extras into fields, then starts the device and the tenure request. Each request's listener
 * reveals the next panel, so the selections held in tenure, bankEmiCode, binNumber and tokenNumber
 * flow forward into the token request and processEMITokenSaleOnline. When the reader does not
 * count as connected at the BIN step, the flow instead shows the plan terms and then a token
 * screen that issues a token without a card read. Cancelling, both token-screen Next buttons and
 * the end of an online sale leave through startTask, which sets pendingAction and runs
 * WaitForDeviceTask once; that task finishes the activity after a short wait, or sooner when a
 * device state change cancels it.
 */
package com.mivanor.wisepad.sdk.view.cardsale;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.requests.emi.EmiBankListRequest;
import com.mivanor.wisepad.sdk.requests.emi.EmiTenureListRequest;
import com.mivanor.wisepad.sdk.requests.emi.EmiTokenRequest;
import com.mivanor.wisepad.sdk.customviews.CustomProgressSDKAnimView;
import com.mivanor.wisepad.sdk.customviews.LoadingDialog;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BrandEMIDataModel;
import com.mivanor.wisepad.sdk.data.BrandEmiDao;
import com.mivanor.wisepad.sdk.data.BrandListStore;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.ValueStore;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import com.mivanor.wisepad.sdk.device.WisePadTransactionState;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;
import com.mivanor.wisepad.sdk.view.CardType2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Takes the device controller, card data and connection and transaction state from
 * BaseSaleActivity, and overrides its callbacks (processOnlineSale, setTransactionAmount,
 * onDeviceReady, resumeTransaction, onConnectionStateChanged, onStatusMessage,
 * onTransactionStatus) to drive the panels here. The panels are sibling layouts switched with
 * setVisibility. The view fields of the swipe, token and card-details panels stay null until that
 * panel's show method has run.
 */
public class MSEMICardSaleActivity extends BaseSaleActivity {

    ImageView pinCircle1;
    ImageView pinCircle2;
    ImageView pinCircle3;
    ImageView pinCircle4;
    LinearLayout tokenNumberContent;
    LinearLayout tokenNextLayout;
    Button generateTokenButton;
    RelativeLayout finalLayout;
    RelativeLayout tokenLayout;
    public Animation alphaAnimation;
    /**
     * Filled from intent extras by LoadIntentExtrasTask, and a missing extra becomes an empty
     * string. saleAmount and amountText both take the "amount" extra. amountText feeds the tenure
     * request, the shown base amounts and the card-path token amount. saleAmount goes to the
     * online sale with its commas stripped. receipt is later overwritten with the token value when
     * a card-path token is issued.
     */
    public String saleAmount = "", amountText = "", mobileNumber = "", receipt = "", mailId = "", notes = "",
            extra1 = "", extra2 = "", extra3 = "", extra4 = "", extra5 = "", extra6 = "", extra7 = "", extra8 = "",
            extra9 = "", extra10 = "", latitude = "", longitude = "", title = "";
    public TextView headingText = null;
    ImageButton swipeButton = null;
    public String remarks = "";

    LinearLayout pinLayout = null;
    LinearLayout swipeOrInsertLayout = null;
    TextView pinPromptText = null;
    TextView swipeProgressLayout = null;
    ImageView enterPinImage = null;
    /**
     * Holds the loading dialog shown while a tenure, BIN-list or token request is in flight. Each
     * request method creates it after issuing the call, and the matching listener dismisses it and
     * sets it back to null.
     */
    private LoadingDialog progressDialog = null;
    TextView cardHolderText = null;
    TextView cardNoText = null;
    TextView expiryText = null;
    TextView swipeAmountMsgText = null;

    /**
     * Counts PIN digit events since the last reset. onTransactionStatus adds one for each non-zero
     * asterisk update. It is set back to zero on a zero update, on PIN results and in
     * onStatusMessage.
     */
    int pinEntryCount = 0;

    /**
     * Found in showCardDetails and started in processOnlineSale, so processOnlineSale relies on
     * showCardDetails having run first.
     */
    private CustomProgressSDKAnimView progressAnimView = null;
    /**
     * The WaitForDeviceTask that finishes the activity. Connection state changes may cancel it so
     * that the exit happens without waiting out its sleeps.
     */
    public WaitForDeviceTask waitTask = null;
    /**
     * At the BIN Next button this chooses between the card path (token request, then card read)
     * and the terms-and-token path. It becomes true on a CONNECTED state or for the two WISEPOS
     * device types. It becomes false on NO_PAIRED_DEVICES_FOUND, or when the Bluetooth adapter
     * exists but is disabled.
     */
    private boolean bluetoothConnected = false;
    /**
     * The exit chosen for WaitForDeviceTask. doInBackground reads it to pick the wait length, and
     * onPostExecute or onCancelled read it to pick which result, if any, to set before finishing.
     * The task sets it back to NO_TASK when it ends.
     */
    public PendingAction pendingAction = PendingAction.NO_TASK;
    /**
     * Set to true on the first startTask call and never cleared. Only the first requested exit
     * takes effect, and onStop does not start a second task.
     */
    public boolean taskStarted = false;

    /**
     * Time of the last back press that showed the warning toast. While processing, a second press
     * within 2000 ms of it stops the sale.
     */
    private long lastBackPressTime = 0;

    TextView amountTopText = null;
    TextView statusText = null;
    LinearLayout cancelLayout = null;
    /**
     * Set by CardSaleResponseListener from the sale reply. showEmiDetails(true) and the terms Next
     * button read it, so it must be non-null before the approved terms panel is shown.
     */
    public CardSaleResponseData responseData = null;

    // region Initialize
    private RelativeLayout tenureLayout, binLayout, swipeLayout, cardDetailsLayout, termsLayout;
    private LinearLayout amexPinLayout, tokenResultLayout;
    public boolean production;

    public ImageView bluetoothIcon = null;
    public ImageView hostIcon = null;

    /* Tenure Layout*/
    private GridView tenureGrid = null;
    /**
     * Created by TenureListResponseListener. The tenure grid click calls notifyDataSetChanged on
     * it to move the blue border.
     */
    private TenureAdapter tenureAdapter = null;
    private LinearLayout tenureListLayout = null;
    private LinearLayout bankImagesLayout = null, bankRatesLayout = null;
    /**
     * The currently highlighted row in the rates column and in the logos column.
     * TenureListResponseListener sets both to null before the first rates build; the bank click
     * listener restyles whatever they hold and then replaces them.
     */
    private View previousRateRow = null, selectedBankRow = null;
    private TextView baseAmountTenureText = null;
    private ImageButton tenureNextButton = null;
    /**
     * The grid position that TenureAdapter draws with the blue border. It starts at 0 to match the
     * first tenure that TenureListResponseListener preselects.
     */
    private int selectedTenureIndex = 0;
    /**
     * tenureList holds one entry per distinct tenure. bankRateList holds the plans for the tenure
     * currently selected, and its index i maps to child i + 1 of both rate columns.
     */
    private ArrayList<BrandEMIDataModel> tenureList = null, bankRateList = null;

    public String bankName;
    /**
     * Values of the chosen tenure, BIN and plan. Both token requests send bankEmiCode, binNumber
     * and tenure. processEMITokenSaleOnline sends tenure and bankEmiCode. showEmiDetails prints
     * interestRate and parses emiAmount and payableAmount as doubles.
     */
    public String tenure = "", binNumber = "", bankEmiCode = "", interestRate = "",
            emiAmount = "", payableAmount = "", bankImageFile = "";

    /* Bin Layout*/
    private GridView binGrid = null;
    private BinListAdapter binAdapter = null;
    private TextView baseAmountText = null;
    private ImageView selectedBankImage = null;
    private ImageButton binNextButton = null;
    private EditText binSearchEdit = null;
    /**
     * The grid position that shows the active radio. It indexes filteredBins, not allBins.
     * filterBins sets it to -1, so no row is active after the search text changes.
     */
    private int selectedBinIndex = 0;
    /**
     * allBins is the full list from the BIN-list reply, and filteredBins is the subset the grid
     * shows. The grid click reads filteredBins by position, so the chosen BIN matches the row on
     * screen.
     */
    private ArrayList<BrandEMIDataModel> allBins = new ArrayList<>();
    public ArrayList<BrandEMIDataModel> filteredBins = new ArrayList<>();

    /* Token Layout*/

    public String tokenNumber = "";
    TextView emiAmountText = null;
    TextView noteText = null;
    TextView tokenNumberText = null, finalTokenText = null;

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews wires the views before LoadIntentExtrasTask runs, because that task's
        // onPostExecute writes to the heading and base amount views. The task does no background
        // work, so its onPostExecute runs on the main thread after onCreate has returned.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ms_emi_creditsale_view);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
        pendingAction = PendingAction.NO_TASK;
        new LoadIntentExtrasTask().execute();
    }

    /**
     * Handles back itself and always consumes it. While processing, the first press only shows a
     * warning, and a second press within 2000 ms starts the STOP_BLUETOOTH exit. When not
     * processing, one press is enough. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isProcessing()) {
                // Example: a press at 10000 ms stores that time. A press at 11500 ms passes, since
                // 12000 > 11500, and stops the sale. A press at 12500 ms only shows the toast
                // again and restarts the window.
                if (lastBackPressTime + (2000) > System.currentTimeMillis()) {
                    startTask(PendingAction.STOP_BLUETOOTH);
                } else {
                    String message = this.getResources().getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                startTask(PendingAction.STOP_BLUETOOTH);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the screen ends the sale. If no exit task has started yet, STOP_BLUETOOTH is
     * started, and its task sets a cancelled result and finishes. When an exit is already under
     * way, the existing task is left alone.
     */
    @Override
    protected void onStop() {
        if (!taskStarted) {
            startTask(PendingAction.STOP_BLUETOOTH);
            super.onStop();
        } else {
            super.onStop();
        }
    }


    // region Initialize

    private void initViews() {
        ((TextView) this.findViewById(R.id.topbar_LBL_heading)).setText("emi sale");
        // initViews wires the top bar, cancel bar, swipe button and the panel containers, then
        // opens the tenure panel. It reads the amount straight from the intent because the extras
        // task has not run yet.
        String amount = (getIntent().getStringExtra("amount") == null) ? "" : getIntent().getStringExtra("amount");
        getIntent().getBooleanExtra("isSignatureRequired", false);
        formattedAmount = "" + amount;
        // Formats the amount to two decimals for display. A value that Double.parseDouble rejects
        // keeps its raw text. Example: "1500" becomes "1500.00", while "1,500" throws on the comma
        // and is shown as "1,500".
        try {
            formattedAmount = String.format("%.2f", Double.parseDouble(formattedAmount));
        } catch (Exception e) {
            formattedAmount = "" + amount;
        }
        ((RelativeLayout) MSEMICardSaleActivity.this.findViewById(R.id.top_bar_REL_content)).setBackgroundColor(getResources().getColor(R.color.topbar_sdk_background));

        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.ms_alpha_anim);
        amountTopText = (TextView) this.findViewById(R.id.creditsale_totalamountview_LBL_totalamount);
        // Longer amounts get a smaller font. "1500.00" has 7 characters and gets 40sp; "999.00"
        // has 6 and gets 60sp. showCardDetails applies the same rule.
        if (formattedAmount.length() >= 7) {
            amountTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        } else {
            amountTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        }
        amountTopText.setText(formattedAmount);

        this.bluetoothIcon = (ImageView) this.findViewById(R.id.topbar_IMG_position1);
        this.hostIcon = (ImageView) this.findViewById(R.id.topbar_IMG_position2);
        // The Bluetooth icon starts hidden. onConnectionStateChanged shows it only for the WISEPAD
        // device type.
        bluetoothIcon.setVisibility(View.GONE);
        hostIcon.setVisibility(View.VISIBLE);

        cancelLayout = ((LinearLayout) findViewById(R.id.topbar_LNR_topbar_cancel));
        cancelLayout.setVisibility(View.VISIBLE);
        // The top bar cancel button goes through handleBackPress and follows the same double-press
        // rule as the hardware back key.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });


        statusText = (TextView) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_swiperview_EDT_swipe_progmsg);

        swipeButton = (ImageButton) this.findViewById(R.id.creditsale_swiperview_BTN_swipe);
        // Starts a card check on the device. showSwipeView looks this button up again and installs
        // the same listener.
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(getString(R.string.connecting));
                startCardCheck();
            }
        });

        // The panel containers are looked up once, here. The show methods only switch their
        // visibility and never replace these references.
        this.tenureLayout = (RelativeLayout) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_RLT_tenurelayout);
        this.binLayout = (RelativeLayout) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_RLT_binlayout);
        this.swipeLayout = (RelativeLayout) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_RLT_swipelayout);
        this.cardDetailsLayout = (RelativeLayout) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_RLT_carddetails);
        this.amexPinLayout = (LinearLayout) findViewById(R.id.creditsale_RLT_amexpinentry);
        this.tokenResultLayout = (LinearLayout) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_RLT_token);
        this.termsLayout = (RelativeLayout) MSEMICardSaleActivity.this.findViewById(R.id.creditsale_RLT_emitermsconditions);

        setStatusText(getString(R.string.connecting));

        // The tenure panel is shown before the extras task runs. Its base amount text is built
        // from the still empty amountText here and rewritten once the extras load.
        showTenureView();
    }

    // endregion

    // region Tenure

    private void fetchTenureList() {
        // Asks for the tenure list for the sale amount with commas removed, so "1,500.00" is sent
        // as "1500.00". It then shows the loading dialog that TenureListResponseListener
        // dismisses. If the request call throws, an error dialog with message 20004 is shown and
        // the loading dialog is never created.
        try {
            new EmiTenureListRequest(this, new TenureListResponseListener()).requestTenureList(Constants.removeChar(amountText, ','));

            this.progressDialog = null;
            this.progressDialog = new LoadingDialog(this, "emi");
            this.progressDialog.show();

        } catch (Exception e) {
            Constants.showDialog(this, "", Constants.getString(this, 20004));
            e.printStackTrace();
        }
    }

    /**
     * Handles the tenure reply. On success the tenures and plans are read from BrandEmiDao rather
     * than from the reply object, the first tenure is preselected, and its bank plans are drawn
     * with Next disabled until a bank is picked. On failure the activity finishes at once, without
     * startTask, with RESULT_CANCELED and the failure reason in statusMessage and errMsg.
     */
    class TenureListResponseListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore bean) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            BrandListStore responseData = (BrandListStore) bean;
            if (responseData.getResponseStatus()) {
                tenureListLayout.setVisibility(View.VISIBLE);

                BrandEmiDao dao = new BrandEmiDao(MSEMICardSaleActivity.this);
                tenureList = dao.getDistinctTenures();
                // With no tenures the details layout is shown, but the grid gets no adapter and no
                // rates are drawn, so Next stays disabled.
                if (tenureList.size() > 0) {
                    tenureAdapter = new TenureAdapter(MSEMICardSaleActivity.this, tenureList);
                    tenureGrid.setAdapter(tenureAdapter);

                    bankRateList = dao.getEmiPlansByTenure(tenureList.get(0).getTenure());
                    // Clears any earlier bank choice. Next is enabled again only from a bank logo
                    // click.
                    bankEmiCode = "";
                    tenureNextButton.setEnabled(false);
                    previousRateRow = null;
                    selectedBankRow = null;
                    tenure = tenureList.get(0).getTenure();
                    showBankRates();
                }
            } else {
                Intent returnData = new Intent();
                returnData.putExtra("status", false);
                returnData.putExtra("statusMessage", responseData.getResponseFailureReason());
                returnData.putExtra("errMsg", responseData.getResponseFailureReason());
                setResult(Activity.RESULT_CANCELED, returnData);
                finish();
            }
        }
    }

    /**
     * Draws one row per tenure as "<n> months", with the row at selectedTenureIndex bordered in
     * blue. getItem and getItemId return placeholders, so the grid listener resolves clicks
     * through tenureList by position.
     */
    public class TenureAdapter extends BaseAdapter {
        ArrayList<BrandEMIDataModel> tenures;
        Context context;

        public TenureAdapter(Context context, ArrayList<BrandEMIDataModel> tenures) {
            super();
            this.tenures = tenures;
            this.context = context;
        }

        @Override
        public int getCount() {
            return tenures.size();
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
            // A recycled row keeps its old background, so the background is set on every bind, for
            // both the selected and the unselected case.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ms_brandemi_tenure_details_row, null);
            }

            BrandEMIDataModel model = tenures.get(position);
            RelativeLayout label = (RelativeLayout) convertView.findViewById(R.id.barndemi_row_LIN_label);
            if (selectedTenureIndex == position) {
                label.setBackground(getResources().getDrawable(R.drawable.ms_round_rect_layout_bg_white_border_blue));
            } else {
                label.setBackground(getResources().getDrawable(R.drawable.ms_round_rect_layout_bg_grey));
            }
            ((TextView) convertView.findViewById(R.id.barndemi_row_TXT_name)).setText(model.getTenure() + " months");

            return convertView;
        }
    }


    /**
     * Rebuilds two parallel columns from bankRateList. bankImagesLayout gets one clickable logo
     * row per bank. bankRatesLayout gets that bank's EMI amount, interest rate, cashback rate,
     * cashback amount and payable amount. Both columns keep a title row at index 0 and bank i at
     * index i + 1, so one child index picks the same bank in both. Clicking a logo applies the
     * minimum-amount check, stores the plan values and moves the highlight.
     */
    public void showBankRates() {
        bankImagesLayout.removeAllViews();
        bankRatesLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout bankImageTitleRowLayout = (LinearLayout) inflater.inflate(R.layout.ms_brandemi_banks_image_title_row, null);

        bankImagesLayout.addView(bankImageTitleRowLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bankRateTitleRow = (LinearLayout) inflater.inflate(R.layout.ms_brandemi_banks_rates_title_row, null);
        bankRatesLayout.addView(bankRateTitleRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Universal Image Loader shows the ms_ic_empty placeholder while loading, for empty URIs
        // and on failure. It caches logos in memory and on disk.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_ic_empty).showImageForEmptyUri(R.drawable.ms_ic_empty).showImageOnFail(R.drawable.ms_ic_empty).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        for (int i = 0; i < bankRateList.size(); i++) {
            BrandEMIDataModel bankData = bankRateList.get(i);
            LinearLayout bankImageRowLayout = (LinearLayout) inflater.inflate(R.layout.ms_brandemi_banks_image_row, null);
            // row ids are offset by 400; position 0 of each container holds the title row
            bankImageRowLayout.setId(i + 1 + 400);

            TextView titleLbl = null;
            ImageView imageView = null;
            imageView = (ImageView) bankImageRowLayout.findViewById(R.id.brand_emi_TXT_title_imag);
            // Only non-empty file names are sent to the loader. A bank without one keeps the image
            // view as it was inflated.
            if (bankData.getItem_file_name() != null && bankData.getItem_file_name().length() > 0) {
                if (imageLoader != null) {
                    imageLoader.displayImage(bankData.getItem_file_name(), imageView, options);
                }
            }
            bankImagesLayout.addView(bankImageRowLayout, i + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout bankRateRowLayout = (LinearLayout) inflater.inflate(R.layout.ms_brandemi_banks_rates_row, null);

            titleLbl = (TextView) bankRateRowLayout.findViewById(R.id.brand_emi_TXT_title_emi_amt);
            TextView rateTitle = (TextView) bankRateRowLayout.findViewById(R.id.brand_emi_TXT_title_bank_interest_rate);
            TextView cashbackRateTitle = (TextView) bankRateRowLayout.findViewById(R.id.brand_emi_TXT_title_cashback_rate);
            TextView cashbackAmountTitle = (TextView) bankRateRowLayout.findViewById(R.id.brand_emi_TXT_title_cashback_amt);
            TextView payableAmountTitle = (TextView) bankRateRowLayout.findViewById(R.id.brand_emi_TXT_title_payable_amount);

            // Amounts go through Constants.getAmountWithCommaWithDecimal, and the two rates get a
            // trailing "%".
            titleLbl.setText(Constants.getAmountWithCommaWithDecimal(bankData.getEmI_Amt()));
            rateTitle.setText(Constants.getAmountWithCommaWithDecimal(bankData.getEmI_Rate()) + "%");
            cashbackRateTitle.setText(Constants.getAmountWithCommaWithDecimal(bankData.getCash_Back_Rate()) + "%");
            cashbackAmountTitle.setText(Constants.getAmountWithCommaWithDecimal(bankData.getCash_Back_Amt()));
            payableAmountTitle.setText(Constants.getAmountWithCommaWithDecimal(bankData.getPayable_amt()));

            // Only the logo row is clickable. The rate row in the other column is styled through
            // the same index.
            bankImageRowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the row id back into positions. Id 403 gives 3, which is bankRateList
                    // index 2 and child 3 of both columns.
                    int id = bankImageRowLayout.getId() - 400;

                    BrandEMIDataModel selectedBankData = bankRateList.get(id - 1);

                    // A plan whose minimum is above the sale amount finishes the whole activity
                    // with RESULT_CANCELED and a message naming the minimum. Example: a sale of
                    // "4,999" parses to 4999 after comma removal, so a plan with minimum 5000 ends
                    // the sale. The highlighting below still runs in both branches.
                    double minAmt = Double.parseDouble(selectedBankData.getMinAmount());

                    double saleAmountValue = Double.parseDouble(Constants.removeChar(amountText, ','));


                    if (saleAmountValue < minAmt) {
                        String message = "emi amount should not less than " + Constants.getAmountWithCommaWithDecimal("" + selectedBankData.getMinAmount());
                        Intent returnData = new Intent();
                        returnData.putExtra("status", false);
                        returnData.putExtra("statusMessage", message);
                        returnData.putExtra("errMsg", message);
                        setResult(Activity.RESULT_CANCELED, returnData);
                        finish();
                    } else {
                        // Stores the chosen plan. These values feed the BIN panel logo, both token
                        // requests and the terms panel.
                        bankImageFile = selectedBankData.getItem_file_name();
                        bankEmiCode = selectedBankData.getBank_EMI_Code();
                        emiAmount = selectedBankData.getEmI_Amt();
                        payableAmount = selectedBankData.getPayable_amt();

                        bankImageFile = selectedBankData.getItem_file_name();
                        bankEmiCode = selectedBankData.getBank_EMI_Code();
                        bankName = selectedBankData.getBank_Name();
                        interestRate = selectedBankData.getEmI_Rate();
                        emiAmount = selectedBankData.getEmI_Amt();
                        payableAmount = selectedBankData.getPayable_amt();
                        // Next is enabled only for a plan with a non-empty bank EMI code.
                        if (bankEmiCode.length() > 0) {
                            tenureNextButton.setEnabled(true);
                        } else {
                            tenureNextButton.setEnabled(false);
                        }
                    }

                    // Moves the blue border. The previous logo row goes back to the plain white
                    // background, and the clicked row, fetched by the same index, gets the border
                    // and becomes selectedBankRow.
                    if (selectedBankRow != null) {
                        selectedBankRow.findViewById(R.id.brand_emi_REL_image).setBackground(getResources().getDrawable(R.drawable.ms_round_rect_layout_bg_white));
                    }

                    View bankRowDeSelectedLayout = bankImagesLayout.getChildAt(id);
                    bankRowDeSelectedLayout.findViewById(R.id.brand_emi_REL_image).setBackground(getResources().getDrawable(R.drawable.ms_round_rect_layout_bg_white_border_blue));
                    selectedBankRow = bankRowDeSelectedLayout;

                    // The five figures of the previously selected rate row go light grey. Those of
                    // the clicked bank's row go dark grey, and that row becomes previousRateRow.
                    if (previousRateRow != null) {
                        ((TextView) previousRateRow.findViewById(R.id.brand_emi_TXT_title_emi_amt)).setTextColor(getResources().getColor(R.color.light_grey));
                        ((TextView) previousRateRow.findViewById(R.id.brand_emi_TXT_title_bank_interest_rate)).setTextColor(getResources().getColor(R.color.light_grey));
                        ((TextView) previousRateRow.findViewById(R.id.brand_emi_TXT_title_cashback_rate)).setTextColor(getResources().getColor(R.color.light_grey));
                        ((TextView) previousRateRow.findViewById(R.id.brand_emi_TXT_title_cashback_amt)).setTextColor(getResources().getColor(R.color.light_grey));
                        ((TextView) previousRateRow.findViewById(R.id.brand_emi_TXT_title_payable_amount)).setTextColor(getResources().getColor(R.color.light_grey));
                    }
                    View bankRowLayout = bankRatesLayout.getChildAt(id);

                    ((TextView) bankRowLayout.findViewById(R.id.brand_emi_TXT_title_emi_amt)).setTextColor(getResources().getColor(R.color.dark_grey));
                    ((TextView) bankRowLayout.findViewById(R.id.brand_emi_TXT_title_bank_interest_rate)).setTextColor(getResources().getColor(R.color.dark_grey));
                    ((TextView) bankRowLayout.findViewById(R.id.brand_emi_TXT_title_cashback_rate)).setTextColor(getResources().getColor(R.color.dark_grey));
                    ((TextView) bankRowLayout.findViewById(R.id.brand_emi_TXT_title_cashback_amt)).setTextColor(getResources().getColor(R.color.dark_grey));
                    ((TextView) bankRowLayout.findViewById(R.id.brand_emi_TXT_title_payable_amount)).setTextColor(getResources().getColor(R.color.dark_grey));
                    previousRateRow = bankRowLayout;
                }
            });

            // Added at the same index i + 1 as its logo row, which keeps both columns aligned.
            bankRatesLayout.addView(bankRateRowLayout, i + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the tenure panel, looks up its views, and installs the tenure click and Next
     * listeners. Next starts disabled, so after a return here from a failed BIN-list request a
     * bank must be picked again before moving on.
     */
    private void showTenureView() {
        tenureLayout.setVisibility(View.VISIBLE);
        binLayout.setVisibility(View.GONE);
        cardDetailsLayout.setVisibility(View.GONE);
        amexPinLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);

        swipeLayout.setVisibility(View.GONE);

        this.tenureGrid = (GridView) findViewById(R.id.brand_emi_GV_tenure);

        this.tenureListLayout = (LinearLayout) findViewById(R.id.brand_emi_LIN_tenure_details);
        this.bankImagesLayout = (LinearLayout) this.findViewById(R.id.brandemi_LNR_bank_images);
        this.bankRatesLayout = (LinearLayout) this.findViewById(R.id.brandemi_LNR_bank_rates);

        this.baseAmountTenureText = (TextView) this.findViewById(R.id.brandemi_TXT_base_amount);
        this.baseAmountTenureText.setText("base amount inr " + Constants.getAmountWithComma(amountText));

        tenureNextButton = (ImageButton) this.findViewById(R.id.brand_BTN_next);
        tenureNextButton.setEnabled(false);

        // Switching tenure loads that tenure's plans first, and changes the selection only when at
        // least one plan exists. Otherwise a "no data found" dialog appears and the grid, the
        // rates and the Next state stay as they were. A successful switch disables Next, so a bank
        // must be picked again.
        tenureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                BrandEmiDao dao = new BrandEmiDao(MSEMICardSaleActivity.this);
                BrandEMIDataModel tenureData = tenureList.get(position);
                ArrayList<BrandEMIDataModel> data = dao.getEmiPlansByTenure(tenureData.getTenure());
                if (data.size() > 0) {
                    selectedTenureIndex = position;
                    bankRateList = data;
                    tenureNextButton.setEnabled(false);
                    tenure = tenureList.get(position).getTenure();
                    tenureAdapter.notifyDataSetChanged();
                    showBankRates();
                } else {
                    Constants.showDialog(MSEMICardSaleActivity.this, "", "no data found");
                }
            }
        });

        // Moves on to the BIN panel, which requests the BIN list for the chosen bankEmiCode.
        tenureNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBinView();
            }
        });
    }

    // endregion

    // region Bins

    private void showBinView() {
        // Shows the BIN panel with the chosen bank's logo and the base amount, wires the search
        // box, the grid and Next, then requests the BIN list. Next starts disabled and is enabled
        // by a grid click.
        tenureLayout.setVisibility(View.GONE);
        binLayout.setVisibility(View.VISIBLE);
        cardDetailsLayout.setVisibility(View.GONE);
        amexPinLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);


        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_ic_empty).showImageForEmptyUri(R.drawable.ms_ic_empty).showImageOnFail(R.drawable.ms_ic_empty).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();


        binGrid = (GridView) findViewById(R.id.brand_emi_GV_binlist);
        baseAmountText = (TextView) this.findViewById(R.id.brand_emi_TXT_base_amt);
        baseAmountText.setText("base amount inr " + Constants.getAmountWithComma(amountText));
        selectedBankImage = (ImageView) this.findViewById(R.id.brand_emi_IMG_selected_bank);
        imageLoader.displayImage(bankImageFile, selectedBankImage, options);
        binNextButton = (ImageButton) this.findViewById(R.id.brand_emi_BTN_NXt);
        binNextButton.setEnabled(false);
        binSearchEdit = ((EditText) this.findViewById(R.id.brand_emi_ET_Search));
        // Every edit refilters the grid from allBins. Before the BIN list arrives binAdapter is
        // null, so typing has no effect.
        binSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = binSearchEdit.getText().toString();
                if (binAdapter != null) {
                    binAdapter.filterBins(true, text);
                }
            }
        });
        // Reads the BIN from filteredBins at the clicked position and enables Next.
        binGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binNumber = filteredBins.get(position).getBinNo();
                selectedBinIndex = position;
                binNextButton.setEnabled(true);
                binAdapter.notifyDataSetChanged();
            }
        });

        // Next does nothing until a BIN is chosen. The two WISEPOS device types count as
        // connected. Other types keep the last connection flag, which checkBluetoothEnabled clears
        // when the adapter is off. When connected, the flow goes to the token request and then the
        // card read. Otherwise the keyboard is hidden and the terms panel opens in its unapproved
        // form, which leads to the token screen.
        binNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binNumber.length() != 0) {
                    if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPOS_NEO) {
                        bluetoothConnected = true;
                    } else if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPOS_PLUS) {
                        bluetoothConnected = true;
                    } else {
                        checkBluetoothEnabled();
                    }
                    if (bluetoothConnected) {
                        generateEmiToken();
                    } else {
                        try {
                            Context context = MSEMICardSaleActivity.this;
                            InputMethodManager inputmethodmanager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputmethodmanager != null) {
                                // When nothing has focus, getCurrentFocus returns null, this call
                                // throws, and the empty catch skips hiding the keyboard.
                                inputmethodmanager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                        }
                        showEmiDetails(false);
                    }
                }
            }
        });


        // Issued after the grid and Next are wired, so the reply listener can attach its adapter
        // to binGrid.
        fetchBrandList();
    }

    /**
     * Draws the activity's filteredBins, one row per BIN, with an active radio image at
     * selectedBinIndex. As in TenureAdapter, getItem and getItemId return placeholders, so clicks
     * read filteredBins directly.
     */
    public class BinListAdapter extends BaseAdapter {
        private String filterText;
        Context context;

        public BinListAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return filteredBins.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ms_brandemi_bin_details_row, null);
            }

            BrandEMIDataModel model = filteredBins.get(position);
            ((TextView) convertView.findViewById(R.id.brandbin_row_TXT_name)).setText(model.getBinNo());
            ImageView radioImage = (ImageView) convertView.findViewById(R.id.brandbin_row_IMG_radio);
            if (selectedBinIndex == position) {
                radioImage.setBackgroundResource(R.drawable.ms_radio_button_active);
            } else {
                radioImage.setBackgroundResource(R.drawable.ms_radio_button_inactive);
            }

            return convertView;
        }

        /**
         * Lowercases the search text so matching ignores case, rebuilds the list, then clears the
         * radio selection. binNumber and the Next button keep their earlier state.
         */
        public void filterBins(boolean productsAvailable, String text) {

            this.filterText = text.toLowerCase();
            applyFilter();
            selectedBinIndex = -1;
        }

        /**
         * Rebuilds filteredBins in place from allBins. Empty text copies every BIN; otherwise each
         * BIN containing the text is kept. Example: "4321" keeps "543210" and "432100" but drops
         * "412345".
         */
        private void applyFilter() {
            filteredBins.clear();
            if (filterText.length() == 0) {
                filteredBins.addAll(allBins);
            } else {
                for (int i = 0; i < allBins.size(); i++){
                    BrandEMIDataModel model = allBins.get(i);
                    if (model.getBinNo().toLowerCase().contains(filterText)) {
                        filteredBins.add(model);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Requests the BIN list for the selected bankEmiCode and shows the loading dialog that
     * BrandListResponseListener dismisses. If the request call throws, an error dialog with
     * message 20004 is shown instead.
     */
    private void fetchBrandList() {
        try {
            new EmiBankListRequest(this, new BrandListResponseListener()).requestBankList(this.bankEmiCode);

            this.progressDialog = null;
            this.progressDialog = new LoadingDialog(this, "brand emi");
            this.progressDialog.show();

        } catch (Exception e) {
            Constants.showDialog(this, "", Constants.getString(this, 20004));
            e.printStackTrace();
        }
    }

    /**
     * On success the reply's list becomes allBins, is appended to filteredBins, and the grid
     * adapter is created. An empty list leaves the grid without an adapter. On failure a dialog
     * shows the reason, and its OK button returns to the tenure panel.
     */
    class BrandListResponseListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore bean) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            BrandListStore responseData = (BrandListStore) bean;
            if (responseData.getResponseStatus()) {
                allBins = responseData.getmBrandList();
                if (allBins.size() > 0) {
                    filteredBins.addAll(allBins);
                    binAdapter = new BinListAdapter(MSEMICardSaleActivity.this);
                    binGrid.setAdapter(binAdapter);
                }
            } else {
                Dialog customDlg = Constants.showDialog(MSEMICardSaleActivity.this, "", responseData.getResponseFailureReason(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
                RelativeLayout rlt_yes = (RelativeLayout) customDlg.findViewById(R.id.customdlg_sdk_RLT_yes);
                rlt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDlg.dismiss();
                        showTenureView();
                    }
                });
                customDlg.show();
            }
        }
    }
    // endregion

    // region Swipe

    /* Amex PIN Circles*/
    private void resetPinCircles() {
        // Puts the PIN indicator back to its prompt with four inactive circles. It uses views
        // looked up in showSwipeView, so it must run only after that panel has been shown.
        enterPinImage.setPressed(false);
        pinPromptText.setText(getString(R.string.creditsale_swiperview_lable_enter_pin));
        pinCircle1.setImageResource(R.drawable.ms_imagecircle_inactive);
        pinCircle2.setImageResource(R.drawable.ms_imagecircle_inactive);
        pinCircle3.setImageResource(R.drawable.ms_imagecircle_inactive);
        pinCircle4.setImageResource(R.drawable.ms_imagecircle_inactive);
    }

    /**
     * Shows the card-read panel and looks up its prompt, PIN and status views. The start state
     * comes from the device. When not connected, onConnectionChanged shows that state. When
     * connected but not in an online-process state, the swipe button is greyed out. In an ICC or
     * MAG online-process state the BIN check runs at once, as in resumeTransaction.
     */
    private void showSwipeView() {
        tenureLayout.setVisibility(View.GONE);
        binLayout.setVisibility(View.GONE);
        cardDetailsLayout.setVisibility(View.GONE);
        amexPinLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);

        pinLayout = (LinearLayout) findViewById(R.id.creditsale_swiperview_layout_pin);
        swipeOrInsertLayout = (LinearLayout) findViewById(R.id.creditsale_swiperview_layout_swipeorinsert);
        pinPromptText = (TextView) findViewById(R.id.creditsale_swiperview_TXT_enterpin);
        swipeProgressLayout = (TextView) findViewById(R.id.creditsale_swiperview_EDT_swipe_progmsg);
        enterPinImage = (ImageView) findViewById(R.id.creditsale_swiperview_IMG_enterpin);
        pinCircle1 = (ImageView) findViewById(R.id.creditsale_swiperview_IMG_amex_pin1);
        pinCircle2 = (ImageView) findViewById(R.id.creditsale_swiperview_IMG_amex_pin2);
        pinCircle3 = (ImageView) findViewById(R.id.creditsale_swiperview_IMG_amex_pin3);
        pinCircle4 = (ImageView) findViewById(R.id.creditsale_swiperview_IMG_amex_pin4);

        // Looks up again the same status view that initViews found.
        statusText = (TextView) findViewById(R.id.creditsale_swiperview_EDT_swipe_progmsg);

        LinearLayout amountlayout = (LinearLayout) this.findViewById(R.id.creditsale_amountview_LNR_saledetails);

        swipeButton = (ImageButton) findViewById(R.id.creditsale_swiperview_BTN_swipe);
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(getString(R.string.connecting));
                startCardCheck();
            }
        });

        if (getConnectionState() != WisePadConnection.WisePadConnection_CONNECTED) {
            onConnectionChanged(getConnectionState());
        } else if (getTransactionState() != WisePadTransactionState.WisePadTransactionState_ICC_Online_Process && getTransactionState() != WisePadTransactionState.WisePadTransactionState_MAG_Online_Process) {
            swipeButton.setEnabled(false);
            swipeButton.setBackgroundResource(R.drawable.ms_button_next_inactive);
        } else {
            verifyCardBin();
        }

        // LoadIntentExtrasTask sets initialized. Once it is set, the status line is reset to
        // connecting, replacing whatever onConnectionChanged wrote just before.
        if (initialized) {
            setStatusText(getString(R.string.connecting));
        }

        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusText(getString(R.string.connecting));
                startCardCheck();
            }
        });
    }
    // endregion

    // region Token

    public void showTokenScreen() {
        // Shows the token panel, reached from the unapproved terms panel. It shows the amount,
        // wires Generate Token to generateBankToken, and wires both Next buttons to return the
        // token to the caller. It reassigns the tenureNextButton field to this panel's Next
        // button, so later uses of that field act on this button.
        termsLayout.setVisibility(View.GONE);
        cardDetailsLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        amexPinLayout.setVisibility(View.GONE);
        tokenResultLayout.setVisibility(View.VISIBLE);
        emiAmountText = (TextView) this.findViewById(R.id.bank_emi_TXT_amount);
        // Example: "1,500" loses its comma, parses to 1500, and becomes "1500.00" before
        // Constants.getAmountWithComma formats it for display.
        emiAmountText.setText(Constants.getAmountWithComma(String.format("%.2f", Double.parseDouble(Constants.removeChar(amountText, ',')))));
        tokenNumberContent = (LinearLayout) this.findViewById(R.id.bank_emi_LNR_tokennumbercontent);
        tokenNextLayout = (LinearLayout) this.findViewById(R.id.bank_emi_LNR_next);
        tenureNextButton = (ImageButton) this.findViewById(R.id.bank_emi_BTN_next);
        noteText = (TextView) this.findViewById(R.id.bank_emi_TXT_note);
        tokenNumberText = (TextView) this.findViewById(R.id.bank_emi_LBL_tokennumber);
        finalTokenText = (TextView) this.findViewById(R.id.bank_emi_LBL_finalscreen_tokennumber);

        tokenLayout = (RelativeLayout) this.findViewById(R.id.bank_emi_LNR);
        finalLayout = (RelativeLayout) this.findViewById(R.id.bank_emi_final_layout);

        tokenLayout.setVisibility(View.VISIBLE);
        finalLayout.setVisibility(View.GONE);

        this.generateTokenButton = (Button) this.findViewById(R.id.bank_emi_BTN_generatetoken);

        generateTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateBankToken();
            }
        });

        // Resizes the amount text on later changes. Seven or more characters use the smaller RLH15
        // dimension; shorter text uses RLH20. The watcher is added after the first setText, so the
        // first amount keeps the layout's size.
        emiAmountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (emiAmountText.getText().toString().length() > 0) {
                    if (emiAmountText.getText().toString().length() >= 7) {
                        float px = getResources().getDimension(R.dimen.font_size_RLH15);
                        emiAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    } else {
                        float px = getResources().getDimension(R.dimen.font_size_RLH20);
                        emiAmountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    }
                }
            }

        });

        // Returns the token to the caller as a cancelled result carrying tokenNumber and a
        // message, then exits through STOP_BLUETOOTH_TOKEN, whose task finishes without replacing
        // this result.
        tenureNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "enter the token number " + tokenNumber + " in your wisepad G2/G2+ to complete the emi sale transaction";
                Intent data = new Intent();
                data.putExtra("status", false);
                data.putExtra("statusMessage", message);
                data.putExtra("tokenNumber", tokenNumber);
                setResult(Activity.RESULT_CANCELED, data);

                startTask(PendingAction.STOP_BLUETOOTH_TOKEN);
            }
        });

        ImageButton nextButton = (ImageButton) this.findViewById(R.id.bank_emi_BTN_final_next);
        // Gives the final layout's Next button the same result and exit as the Next button above.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "enter the token number " + tokenNumber + " in your wisepad G2/G2+ to complete the emi sale transaction";
                Intent data = new Intent();
                data.putExtra("status", false);
                data.putExtra("statusMessage", message);
                data.putExtra("tokenNumber", tokenNumber);
                setResult(Activity.RESULT_CANCELED, data);

                startTask(PendingAction.STOP_BLUETOOTH_TOKEN);
            }
        });
    }

    /**
     * Handles the online sale reply; only CardSaleResponseData replies are acted on. On approval
     * the reply is marked as no PIN and signature required, and the approved terms panel opens. On
     * decline the failure reason and the getFO39Tag value as errNo are set as a cancelled result.
     * The activity then exits through ONLINE_SUBMIT, which keeps that result.
     */
    class CardSaleResponseListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore bean) {
            if (bean instanceof CardSaleResponseData) {
                responseData = (CardSaleResponseData) bean;
                if (responseData.getResponseStatus()) {
                    responseData.setPin(false);
                    responseData.setSignatureRequired(true);
                    responseData.getReceiptData().isPinVarifed = "false";
                    showEmiDetails(true);
                } else {
                    Intent returnData = new Intent();
                    returnData.putExtra("status", false);
                    returnData.putExtra("statusMessage", responseData.getResponseFailureReason());
                    returnData.putExtra("errMsg", responseData.getResponseFailureReason());
                    returnData.putExtra("errNo", responseData.getFO39Tag());
                    setResult(Activity.RESULT_CANCELED, returnData);

                    startTask(PendingAction.ONLINE_SUBMIT);
                }
            }
        }
    }

    /**
     * Requests an EMI token on the card path. The amount is amountText as a 12-digit count of
     * hundredths, sent with the chosen bank code, BIN and tenure, and EmiTokenResponseListener
     * then moves on to the card read. Any exception, including an amount that does not parse,
     * shows an error dialog whose OK button only closes it, which leaves the BIN panel up.
     */
    private void generateEmiToken() {
        try {

            String amount = amountText;
            amount = Constants.removeChar(amount, ',');
            amount = String.format(Locale.US, "%.2f", Double.parseDouble(amount));
            // The amount is reformatted to two decimals before the point is removed, so both
            // "1,500.00" and "1500" give "150000".
            amount = Constants.removeChar(amount, '.');

            // the amount is sent left-padded with zeros to 12 digits
            int requiredAmountLength = 12;
            // Example: "150000" has 6 digits, so six zeros are added, giving "000000150000". An
            // amount with 12 or more digits is sent unchanged.
            int remainingLength = requiredAmountLength - amount.length();
            for (int i = 0; i < remainingLength; i++) {
                amount = "0" + amount;
            }
            new EmiTokenRequest(this, new EmiTokenResponseListener()).requestToken(amount, "00", bankEmiCode, binNumber, tenure);

            progressDialog = null;
            progressDialog = new LoadingDialog(this, "");
            progressDialog.show();

        } catch (Exception e) {
            Dialog customDlg = Constants.showDialog(this, "", Constants.getString(this, 20004), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
            RelativeLayout rlt_yes = (RelativeLayout) customDlg.findViewById(R.id.customdlg_sdk_RLT_yes);
            rlt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDlg.dismiss();
                }
            });
            customDlg.show();
        }
    }

    /**
     * On success the token becomes both tokenNumber and receipt and a toast shows it. After a 1000
     * ms delay the swipe panel opens and a card check starts. On failure the dialog only closes,
     * which leaves the BIN panel up so Next can request again.
     */
    class EmiTokenResponseListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore bean) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ValueStore responseData = (ValueStore) bean;
            if (responseData.getResponseStatus()) {
                Toast.makeText(MSEMICardSaleActivity.this, "token generated successfully" + "\n" + responseData.getValue(), Toast.LENGTH_LONG).show();
                tokenNumber = responseData.getValue();
                receipt = responseData.getValue();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSwipeView();
                        startCardCheck();
                    }
                }, 1000);
            } else {
                Dialog customDlg = Constants.showDialog(MSEMICardSaleActivity.this, "", responseData.getResponseFailureReason(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
                RelativeLayout rlt_yes = (RelativeLayout) customDlg.findViewById(R.id.customdlg_sdk_RLT_yes);
                rlt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDlg.dismiss();
                    }
                });
                customDlg.show();
            }
        }
    }

    /**
     * Requests a token on the terms-and-token path from the amount shown in emiAmountText. Commas
     * and the decimal point are both removed without reformatting, so the value is in hundredths
     * only while the shown text keeps its two decimals. Example: "1,500.00" becomes "150000" and
     * is padded to "000000150000", the same value generateEmiToken sends for that amount.
     */
    private void generateBankToken() {
        try {

            String amount = emiAmountText.getText().toString().trim();
            amount = Constants.removeChar(amount, ',');
            amount = Constants.removeChar(amount, '.');

            // the amount is sent left-padded with zeros to 12 digits
            int requiredAmountLength = 12;
            int remainingLength = requiredAmountLength - amount.length();
            for (int i = 0; i < remainingLength; i++) {
                amount = "0" + amount;
            }
            new EmiTokenRequest(this, new BankTokenResponseListener()).requestToken(amount, "00", bankEmiCode, binNumber, tenure);

            progressDialog = null;
            progressDialog = new LoadingDialog(this, "");
            progressDialog.show();

        } catch (Exception e) {
            Constants.showDialog(this, "", Constants.getString(this, 20004));
            e.printStackTrace();
        }
    }

    /**
     * On success the token is shown in both token labels, and Generate Token is greyed out and
     * disabled so this button issues no further token. The token content, the Next layout and the
     * note are revealed. On failure the dialog only closes, and Generate Token stays usable.
     */
    class BankTokenResponseListener implements MSWisepadControllerResponseListener {

        @Override
        public void onReponseData(MSDataStore bean) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ValueStore responseData = (ValueStore) bean;
            if (responseData.getResponseStatus()) {
                tokenNumber = responseData.getValue();
                tokenNumberText.setText(responseData.getValue());
                finalTokenText.setText(responseData.getValue());
                tokenNumberContent.setVisibility(View.VISIBLE);
                generateTokenButton.setBackgroundResource(R.drawable.ms_round_rect_layout_bg_grey);
                generateTokenButton.setEnabled(false);
                tokenNextLayout.setVisibility(View.VISIBLE);
                noteText.setVisibility(View.VISIBLE);
            } else {
                Dialog customDlg = Constants.showDialog(MSEMICardSaleActivity.this, "", responseData.getResponseFailureReason(), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
                RelativeLayout rlt_yes = (RelativeLayout) customDlg.findViewById(R.id.customdlg_sdk_RLT_yes);
                rlt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDlg.dismiss();
                    }
                });
                customDlg.show();
            }
        }
    }
    // endregion

    public void showPinPad() {
        // Asks the device controller for a portrait PIN pad. It does nothing before the controller
        // exists.
        if (deviceController != null) {
            deviceController.showPinPad(MSWisepadDeviceController.Orientation.POTRAIT, this);
        }
    }

    /**
     * Shows all four circles in red with the given message. onTransactionStatus uses it for the
     * bypass text on PIN results.
     */
    private void showPinProgress(String msg) {
        enterPinImage.setPressed(true);
        pinPromptText.setText(msg);
        pinCircle1.setImageResource(R.drawable.ms_imagecircle_active_red);
        pinCircle2.setImageResource(R.drawable.ms_imagecircle_active_red);
        pinCircle3.setImageResource(R.drawable.ms_imagecircle_active_red);
        pinCircle4.setImageResource(R.drawable.ms_imagecircle_active_red);
    }

    /**
     * With showPin, the four circles turn active and the message replaces the prompt. Without it,
     * the PIN layout is hidden and the progress text is shown instead.
     */
    private void showPinMessage(boolean showPin, String msg) {
        if (showPin) {
            enterPinImage.setPressed(true);
            pinPromptText.setText(msg);
            pinCircle1.setImageResource(R.drawable.ms_imagecircle_active);
            pinCircle2.setImageResource(R.drawable.ms_imagecircle_active);
            pinCircle3.setImageResource(R.drawable.ms_imagecircle_active);
            pinCircle4.setImageResource(R.drawable.ms_imagecircle_active);
        } else {
            pinLayout.setVisibility(View.GONE);
            swipeProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys out the swipe button and leaves only the status line showing. The null checks matter
     * because swipeOrInsertLayout and pinLayout stay null until showSwipeView runs.
     */
    private void disableNextButton() {
        if (swipeButton != null) {
            swipeButton.setEnabled(false);
            swipeButton.setBackgroundResource(R.drawable.ms_button_next_inactive);
        }
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
        if (swipeOrInsertLayout != null) {
            swipeOrInsertLayout.setVisibility(View.GONE);
        }
        if (pinLayout != null) {
            pinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the same views showing as disableNextButton, but enables the swipe button with its
     * active drawable so another card check can be started.
     */
    private void enableNextButton() {
        if (swipeButton != null) {
            swipeButton.setEnabled(true);
            swipeButton.setBackgroundResource(R.drawable.ms_button_next_active);
        }
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
        if (swipeOrInsertLayout != null) {
            swipeOrInsertLayout.setVisibility(View.GONE);
        }
        if (pinLayout != null) {
            pinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same double-press rule as onKeyDown, for the top bar cancel button.
     */
    public void handleBackPress() {
        if (isProcessing()) {
            if (lastBackPressTime + (2000) > System.currentTimeMillis()) {
                startTask(PendingAction.STOP_BLUETOOTH);
            } else {
                String message = this.getResources().getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            startTask(PendingAction.STOP_BLUETOOTH);
        }
    }

    /**
     * This only ever clears bluetoothConnected. A present but disabled adapter sets it to false.
     * An enabled adapter, or a device with no Bluetooth adapter, leaves it as it was. Exceptions
     * are logged and swallowed.
     */
    public void checkBluetoothEnabled() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                boolean bluetoothSDKStatus = !bluetoothAdapter.isEnabled();
                if (bluetoothSDKStatus) {
                    bluetoothConnected = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
        }
    }

    /**
     * Asks the base class for a CHECKCARD action. The swipe button and a successful card-path
     * token both use it.
     */
    public void startCardCheck() {
        performAction(ActionType.CHECKCARD);
    }

    /**
     * Returns s with every occurrence of c removed. Example: stripChar("1,50,000", ',') gives
     * "150000". A string without c comes back with the same content.
     */
    public String stripChar(String s, char c) {
        String result = "";
        for (int i = 0; i < s.length(); i++) {
            char d = s.charAt(i);
            if (d != c) {
                result += d;
            }
        }
        return result;
    }

    /**
     * The back and cancel handling read this to require a double press. onDeviceReady sets
     * processing to true, and each connection state handled in onConnectionStateChanged sets it to
     * false.
     */
    public boolean isProcessing() {
        return processing;
    }

    public boolean processing = false;

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /* Starts the wait task that finishes the activity for the given action; runs only once. */
    public void startTask(PendingAction action) {
        // Once taskStarted is true, every later call is ignored, whatever action it asks for.
        if (!taskStarted) {
            if (waitTask != null && waitTask.getStatus() != AsyncTask.Status.FINISHED) {
                waitTask.cancel(true);
            }
            // pendingAction is set before execute because doInBackground reads it to choose the
            // wait, and the completion handlers read it to choose the result.
            pendingAction = action;
            waitTask = new WaitForDeviceTask();
            waitTask.execute(new Void[0]);
            taskStarted = true;
        }
    }


    /**
     * Decides how WaitForDeviceTask ends the activity. BACK_BUTTON and STOP_BLUETOOTH set a
     * cancelled result with "transaction cancelled" and errNo 0. ONLINE_SUBMIT and
     * STOP_BLUETOOTH_TOKEN finish and keep whatever result was set before startTask. The task has
     * no case for NO_TASK or SHOW_SIGNATURE, so for those it ends without finishing the activity.
     */
    public enum PendingAction {
        NO_TASK,
        STOP_BLUETOOTH,
        BACK_BUTTON,
        ONLINE_SUBMIT,
        SHOW_SIGNATURE,
        STOP_BLUETOOTH_TOKEN
    }

    /**
     * The amount as shown on the top bar and on the card details panel, formatted in initViews.
     */
    String formattedAmount = "";

    /**
     * Copies the intent extras into fields on the main thread; doInBackground does nothing. After
     * the fields are set, it updates the heading, passes the amount to the device controller,
     * marks the screen initialized, refreshes the tenure base amount, starts the device and
     * requests the tenure list, in that order.
     */
    class LoadIntentExtrasTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            extra3 = (getIntent().getStringExtra("extra3") == null) ? "" : getIntent().getStringExtra("extra3");
            saleAmount = (getIntent().getStringExtra("amount") == null) ? "" : getIntent().getStringExtra("amount");
            amountText = (getIntent().getStringExtra("amount") == null) ? "" : getIntent().getStringExtra("amount");
            mobileNumber = (getIntent().getStringExtra("mobileNumber") == null) ? "" : getIntent().getStringExtra("mobileNumber");
            receipt = (getIntent().getStringExtra("reciept") == null) ? "" : getIntent().getStringExtra("reciept");
            mailId = (getIntent().getStringExtra("mailId") == null) ? "" : getIntent().getStringExtra("mailId");
            notes = (getIntent().getStringExtra("notes") == null) ? "" : getIntent().getStringExtra("notes");
            extra1 = (getIntent().getStringExtra("extra1") == null) ? "" : getIntent().getStringExtra("extra1");
            extra2 = (getIntent().getStringExtra("extra2") == null) ? "" : getIntent().getStringExtra("extra2");
            extra3 = (getIntent().getStringExtra("extra3") == null) ? "" : getIntent().getStringExtra("extra3");
            extra4 = (getIntent().getStringExtra("extra4") == null) ? "" : getIntent().getStringExtra("extra4");
            extra5 = (getIntent().getStringExtra("extra5") == null) ? "" : getIntent().getStringExtra("extra5");
            extra6 = (getIntent().getStringExtra("extra6") == null) ? "" : getIntent().getStringExtra("extra6");
            extra7 = (getIntent().getStringExtra("extra7") == null) ? "" : getIntent().getStringExtra("extra7");
            extra8 = (getIntent().getStringExtra("extra8") == null) ? "" : getIntent().getStringExtra("extra8");
            extra9 = (getIntent().getStringExtra("extra9") == null) ? "" : getIntent().getStringExtra("extra9");
            extra10 = (getIntent().getStringExtra("extra10") == null) ? "" : getIntent().getStringExtra("extra10");
            latitude = (getIntent().getStringExtra("latitude") == null) ? "" : getIntent().getStringExtra("latitude");
            longitude = (getIntent().getStringExtra("longitude") == null) ? "" : getIntent().getStringExtra("longitude");
            // The heading defaults to "emi sale" when no title is given.
            title = (getIntent().getStringExtra("title") == null) ? "emi sale" : getIntent().getStringExtra("title");
            production = getIntent().getBooleanExtra("production", false);
            headingText = (TextView) findViewById(R.id.topbar_LBL_heading);
            headingText.setText(title);
            // setTransactionAmount acts only when deviceController is non-null, and here it runs
            // before initDevice.
            setTransactionAmount();
            initialized = true;
            loadingData = false;
            // The tenure panel was drawn in initViews with an empty amount. This rewrites its base
            // amount now that amountText is known.
            if (baseAmountTenureText != null) {
                baseAmountTenureText.setText("base amount inr " + Constants.getAmountWithComma(amountText));
            }
            initDevice();
            // Requested last, after amountText is set, because the request sends that amount.
            fetchTenureList();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }
    }

    /**
     * Sends the EMI token sale with the sale amount with commas stripped and "+91" in front of the
     * mobile number, so an empty number sends just "+91". It also sends the receipt field, which
     * holds the token value after a card-path token, plus the tenure, the bank code, the ten
     * extras, tokenNumber and the location. The reply goes to CardSaleResponseListener.
     * progressAnimView is found in showCardDetails, which schedules this call.
     */
    @Override
    public void processOnlineSale() {
        progressAnimView.start();
        MSWisepadController.getSharedMSWisepadController(this, AppPreferences.getGatewayEnvironment(),
                AppPreferences.getNetworkSource(),
                null)
                .processEMITokenSaleOnline(AppPreferences.getReferenceId(),
                        AppPreferences.getSessionToken(),
                        stripChar(saleAmount, ','),
                        "0.00",
                        "+91" + mobileNumber,
                        receipt,
                        mailId,
                        notes,
                        false,
                        false,
                        remarks,

                        tenure,
                        bankEmiCode,

                        extra1,
                        extra2,
                        extra3,
                        extra4,
                        extra5,
                        extra6,
                        extra7,
                        extra8,
                        extra9,
                        extra10,
                        tokenNumber,
                        latitude,
                        longitude,
                        new CardSaleResponseListener());
    }

    /**
     * Passes amountText as given, commas included, to the device as a GOODS amount. Nothing
     * happens while there is no controller.
     */
    @Override
    public void setTransactionAmount() {
        if (deviceController != null && amountText != null) {
            deviceController.setAmount(amountText, MSWisepadDeviceControllerResponseListener.TransactionType.GOODS);
        }
    }

    /**
     * Marks the sale as processing, so back now needs a double press.
     */
    @Override
    public void onDeviceReady() {
        setProcessing(true);
    }

    /**
     * Runs the BIN check only when the device reports an ICC or MAG online-process state and the
     * swipe panel is on screen. A card read before the swipe panel opens therefore does not start
     * the sale here; showSwipeView makes the same check when it opens.
     */
    @Override
    public void resumeTransaction() {
        if ((getTransactionState() == WisePadTransactionState.WisePadTransactionState_ICC_Online_Process || getTransactionState() == WisePadTransactionState.WisePadTransactionState_MAG_Online_Process) && this.swipeLayout.getVisibility() == View.VISIBLE) {
            verifyCardBin();
        }
    }

    /**
     * Checks that the read card belongs to the chosen BIN by comparing the first six characters of
     * its number with binNumber, ignoring case. A match opens the card details panel, which starts
     * the online sale. The device class name is stored in default shared preferences first.
     */
    public void verifyCardBin() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("mswipeLastConnectedDeviceClassName", deviceClassName).commit();
        if (cardData.getCreditCardNo().length() >= 6) {
            // Example: a card number starting "411111" matches binNumber "411111" and goes on.
            // Against binNumber "522222" the "invalid card" dialog is shown.
            String cardNoBin = cardData.getCreditCardNo().substring(0, 6);
            if (!binNumber.equalsIgnoreCase(cardNoBin)) {
                Dialog customDlg = Constants.showDialog(this, "", "invalid card", Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
                RelativeLayout rlt_yes = (RelativeLayout) customDlg.findViewById(R.id.customdlg_sdk_RLT_yes);
                // After the mismatch dialog is dismissed, the base class's card detail method for
                // the card scheme runs. The panels then switch back to the BIN list so another BIN
                // can be chosen.
                rlt_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDlg.dismiss();
                        if (cardData.getCardSchemeResults() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                            showCardDetailsIcc();
                        } else {
                            showCardDetailsMag();
                        }
                        cardDetailsLayout.setVisibility(View.GONE);
                        amexPinLayout.setVisibility(View.GONE);
                        termsLayout.setVisibility(View.GONE);
                        swipeLayout.setVisibility(View.GONE);
                        binLayout.setVisibility(View.VISIBLE);
                    }
                });
                customDlg.show();
            } else {
                showCardDetails();
            }
        } else {
            // A card number shorter than six characters skips the BIN comparison and calls only
            // the card detail method for the card's scheme.
            if (cardData.getCardSchemeResults() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                showCardDetailsIcc();
            } else {
                showCardDetailsMag();
            }
        }
    }

    /**
     * Shows the card details panel with the brand icon from Constants.checkCardType, the formatted
     * amount, the lowercased holder name, a fixed "xx/xx" expiry, and "**** " followed by the last
     * four digits. It then starts the online sale after 100 ms.
     */
    private void showCardDetails() {

        cardDetailsLayout.setVisibility(View.VISIBLE);
        amexPinLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);

        swipeLayout.setVisibility(View.GONE);

        progressAnimView = (CustomProgressSDKAnimView) this.findViewById(R.id.creditsale_details_LNL_progress);

        swipeAmountMsgText = (TextView) findViewById(R.id.creditsale_details_LBL_swipe_amtmsg);
        cardHolderText = (TextView) findViewById(R.id.creditsale_details_LBL_CardHolderName);
        cardNoText = (TextView) findViewById(R.id.creditsale_details_LBL_CardNo);
        expiryText = (TextView) findViewById(R.id.creditsale_details_LBL_ExpiryDate);

        CardType2 cardType = Constants.checkCardType(cardData.getCreditCardNo(), cardData.getFirst4Digits());
        if (cardType == CardType2.EXPRESS) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_amex);
        } else if (cardType == CardType2.VISA) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_visa);
        } else if (cardType == CardType2.MASTER) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_mastercard);
        } else if (cardType == CardType2.DINERS) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_diners_club);
        } else if (cardType == CardType2.DISCOVER) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_discover);
        } else if (cardType == CardType2.JCB) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_jcb);
        } else if (cardType == CardType2.MAESTRO) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_maestro);
        } else if (cardType == CardType2.RUPAY) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_rupay);
        } else if (cardType == CardType2.UNKNOWN) {
            ((ImageView) this.findViewById(R.id.creditsale_details_IMG_card)).setImageResource(R.drawable.ms_unknown_card);
        }

        if (formattedAmount.length() >= 7) {
            swipeAmountMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        } else {
            swipeAmountMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        }

        swipeAmountMsgText.setText(formattedAmount);

        if (cardData.getCardSchemeResults() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.MAG_CARD) {
            cardData.getExpiryDate();
            cardHolderText.setText(cardData.getCardHolderName().toLowerCase());
            expiryText.setText("xx/xx");
            cardNoText.setText("**** " + cardData.getLast4Digits());
        } else {
            cardHolderText.setText(cardData.getCardHolderName().toLowerCase());
            expiryText.setText("xx/xx");
            cardNoText.setText("**** " + cardData.getLast4Digits());
        }

        // The call is posted rather than made directly, so this method returns and the panel is
        // shown before processOnlineSale starts the progress animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                processOnlineSale();
            }
        }, 100);
    }

    /**
     * Maps a connection state to a status line for the swipe panel. CONNECTED greys out the swipe
     * button, and DIS_CONNECTED enables it so the user can retry. Multiple paired devices start
     * BaseSaleActivity.MultipleDevicesTask, and no paired devices shows a dialog that ends the
     * sale. The other states only change the text.
     */
    public void onConnectionChanged(WisePadConnection connectionState) {
        if (connectionState == WisePadConnection.WisePadConnection_CONNECTED) {
            disableNextButton();
            setStatusText(getString(R.string.device_connected));
        } else if (connectionState == WisePadConnection.WisePadConnection_CONNECTING) {
            setStatusText(getString(R.string.connecting_device));
        } else if (connectionState == WisePadConnection.WisePadConnection_DEVICE_DETECTED) {
            setStatusText(getString(R.string.device_detected));
        } else if (connectionState == WisePadConnection.WisePadConnection_DEVICE_NOTFOUND) {
            setStatusText(getString(R.string.device_not_found));
        } else if (connectionState == WisePadConnection.WisePadConnection_DIS_CONNECTED) {
            enableNextButton();
            setStatusText(getString(R.string.device_disconnected));
        } else if (connectionState == WisePadConnection.WisePadConnection_FAIL_TO_START_BT) {
            setStatusText(getString(R.string.fail_to_start_bluetooth_v2));
        } else if (connectionState == WisePadConnection.WisePadConnection_BLUETOOTH_DISABLED) {
            setStatusText(getString(R.string.creditsaleswiperfragment_enable_bluetooth));
        } else if (connectionState == WisePadConnection.WisePadConnection_MULTIPLE_PAIRED_DEVCIES_FOUND) {
            showMultipleDevicesDialog();
        } else if (connectionState == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
            showNoPairedDevicesDialog();
        }
    }

    public void showMultipleDevicesDialog() {
        new BaseSaleActivity.MultipleDevicesTask().execute(new String[0]);
    }

    /**
     * The dialog's OK button starts the STOP_BLUETOOTH exit, which sets a cancelled result and
     * finishes.
     */
    public void showNoPairedDevicesDialog() {
        Dialog dialog = Constants.showDialog(this, dialogTitle, getResources().getString(R.string.no_paired_wisePad_found_please_pair_the_wisePad_from_your_phones_bluetooth_settings_and_try_again), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO, getString(R.string.ok), "");
        Button btn_yes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTask(MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH);
            }
        });
        dialog.show();
    }

    /**
     * Updates the top bar icons and clears processing for each handled state. When the device
     * stops or is lost while an exit is waiting, the wait task is cancelled so its onCancelled
     * finishes at once. NOT_CONNECTED and DEVICE_NOTFOUND do this for BACK_BUTTON and
     * ONLINE_SUBMIT; DIS_CONNECTED and NO_PAIRED_DEVICES_FOUND also do it for STOP_BLUETOOTH. A
     * STOP_BLUETOOTH_TOKEN wait is not cut short here.
     */
    @Override
    public void onConnectionStateChanged(WisePadConnection newState) {
        // The Bluetooth icon is shown only for the WISEPAD device type.
        if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPAD) {
            bluetoothIcon.setVisibility(View.VISIBLE);
        } else {
            bluetoothIcon.setVisibility(View.GONE);
        }
        if (newState == WisePadConnection.WisePadConnection_CONNECTING) {
            // While connecting, the Bluetooth icon pulses with the alpha animation and both icons
            // show as inactive.
            bluetoothIcon.startAnimation(alphaAnimation);
            bluetoothIcon.setImageResource(R.drawable.ms_topbar_img_bluetooth_inactive);

            hostIcon.setAnimation(null);
            hostIcon.setImageResource(R.drawable.ms_topbar_img_host_inactive);

            setProcessing(false);
        } else if (newState == WisePadConnection.WisePadConnection_NOT_CONNECTED) {
            if (pendingAction == MSEMICardSaleActivity.PendingAction.BACK_BUTTON || pendingAction == MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT) {
                if (waitTask != null && waitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    waitTask.cancel(true);
                }
            }
            setProcessing(false);
        } else if (newState == WisePadConnection.WisePadConnection_CONNECTED) {
            // Besides the two WISEPOS device types, this is the only place that marks the reader
            // connected for the BIN Next decision.
            bluetoothConnected = true;
            bluetoothIcon.setAnimation(null);
            bluetoothIcon.setImageResource(R.drawable.ms_topbar_img_bluetooth_active);
            hostIcon.setAnimation(null);
            hostIcon.setImageResource(R.drawable.ms_topbar_img_host_active);
            setProcessing(false);
        } else if (newState == WisePadConnection.WisePadConnection_DEVICE_NOTFOUND) {
            if (pendingAction == MSEMICardSaleActivity.PendingAction.BACK_BUTTON || pendingAction == MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT) {
                if (waitTask != null && waitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    waitTask.cancel(true);
                }
            }
            bluetoothIcon.setAnimation(null);
            bluetoothIcon.setImageResource(R.drawable.ms_topbar_img_bluetooth_inactive);
            setProcessing(false);
        } else if (newState == WisePadConnection.WisePadConnection_DIS_CONNECTED) {
            if (pendingAction == MSEMICardSaleActivity.PendingAction.BACK_BUTTON || pendingAction == MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT || pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH) {
                if (waitTask != null && waitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    waitTask.cancel(true);
                }
            }
            bluetoothIcon.setAnimation(null);
            bluetoothIcon.setImageResource(R.drawable.ms_topbar_img_bluetooth_inactive);
            setProcessing(false);
        } else if (newState == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
            bluetoothConnected = false;
            if (pendingAction == MSEMICardSaleActivity.PendingAction.BACK_BUTTON || pendingAction == MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT || pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH) {
                if (waitTask != null && waitTask.getStatus() != AsyncTask.Status.FINISHED) {
                    waitTask.cancel(true);
                }
            }
            bluetoothIcon.setAnimation(null);
            bluetoothIcon.setImageResource(R.drawable.ms_topbar_img_bluetooth_inactive);
            setProcessing(false);
        }
    }

    /**
     * Sleeps in the background for a short time, then finishes the activity as pendingAction says
     * and sets pendingAction back to NO_TASK. onCancelled performs the same exits as
     * onPostExecute, so cancelling only shortens the wait.
     */
    class WaitForDeviceTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Runs when a connection state change cancels the wait, and finishes the activity the same
         * way onPostExecute would.
         */
        @Override
        protected void onCancelled() {
            if (pendingAction == MSEMICardSaleActivity.PendingAction.BACK_BUTTON) {
                Intent returnData = new Intent();
                returnData.putExtra("status", false);
                returnData.putExtra("statusMessage", "transaction cancelled");
                returnData.putExtra("errNo", 0);
                setResult(Activity.RESULT_CANCELED, returnData);
                finish();
            } else if (pendingAction == MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT) {
                MSEMICardSaleActivity.this.finish();
            } else if (pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH_TOKEN) {
                MSEMICardSaleActivity.this.finish();
            } else if (pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH) {
                Intent returnData = new Intent();
                returnData.putExtra("status", false);
                returnData.putExtra("statusMessage", "transaction cancelled");
                returnData.putExtra("errNo", 0);
                setResult(Activity.RESULT_CANCELED, returnData);
                finish();
            }
            pendingAction = MSEMICardSaleActivity.PendingAction.NO_TASK;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pendingAction == MSEMICardSaleActivity.PendingAction.BACK_BUTTON) {
                Intent returnData = new Intent();
                returnData.putExtra("status", false);
                returnData.putExtra("statusMessage", "transaction cancelled");
                returnData.putExtra("errNo", 0);
                setResult(Activity.RESULT_CANCELED, returnData);
                finish();
            } else if (pendingAction == MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT) {
                MSEMICardSaleActivity.this.finish();
            } else if (pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH_TOKEN) {
                MSEMICardSaleActivity.this.finish();
            } else if (pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH) {
                Intent returnData = new Intent();
                returnData.putExtra("status", false);
                returnData.putExtra("statusMessage", "transaction cancelled");
                returnData.putExtra("errNo", 0);
                setResult(Activity.RESULT_CANCELED, returnData);
                finish();
            }
            pendingAction = MSEMICardSaleActivity.PendingAction.NO_TASK;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // number of 500 ms waits before finishing
            int waitSeconds = 4;
            // Example: the default 4 waits last about 2 s; STOP_BLUETOOTH uses 2 waits, about 1 s.
            if (pendingAction == MSEMICardSaleActivity.PendingAction.STOP_BLUETOOTH) {
                waitSeconds = 2;
            }
            // With no paired devices there is nothing to wait for, so the exit happens at once.
            if (getConnectionState() == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
                waitSeconds = 0;
            }
            // isCancelled is checked before each wait. cancel(true) interrupts the sleep, the
            // exception is swallowed, and the loop then stops.
            for (int i = 0; !isCancelled() & i < waitSeconds; i++) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
            return null;
        }
    }

    /**
     * statusText is looked up in initViews, so this works from initViews onward.
     */
    public void setStatusText(String status) {
        statusText.setText(status);
    }

    /**
     * Any status message resets the PIN count and enables the swipe button. In the Ready state a
     * device_busy message gets the status label as a prefix; every other message is shown as it
     * is.
     */
    @Override
    public void onStatusMessage(String msg) {
        pinEntryCount = 0;
        enableNextButton();
        if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_Pin_Entry_Results) {
            setStatusText(msg);
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_Ready) {
            if (msg.equalsIgnoreCase(getString(R.string.device_busy))) {
                setStatusText(getString(R.string.creditsaleswiperfragment_status) + ": " + msg);
            } else {
                setStatusText(msg);
            }
        } else {
            setStatusText(msg);
        }
    }

    /**
     * Updates the swipe panel for each device transaction state. These branches use pinLayout and
     * swipeOrInsertLayout without null checks, so they rely on showSwipeView having run.
     */
    @Override
    public void onTransactionStatus(String status) {
        if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_WaitingForCard) {

            // While waiting for a card, the wait and processing texts show as a plain status line,
            // the enter_pin text is ignored, and any other text is treated as a card prompt.
            if (!status.equalsIgnoreCase(getString(R.string.wait)) && !status.equalsIgnoreCase(getString(R.string.processing))) {

                if (!status.equalsIgnoreCase(getString(R.string.enter_pin))) {
                    setStatusText(status);
                    statusText.setVisibility(View.GONE);
                    swipeOrInsertLayout.setVisibility(View.VISIBLE);

                    // The tap row is shown only when the device is waiting for a swipe, insert or
                    // tap; for other check-card processes it is hidden.
                    if (deviceController.getCheckCardProcess() == MSWisepadDeviceControllerResponseListener.CheckCardProcess.CheckCardProcess_WAITING_FOR_SWIPE_OR_INSERT_OR_TAP) {
                        ((LinearLayout) findViewById(R.id.creditsale_swiperview_LIN_tap)).setVisibility(View.VISIBLE);
                        findViewById(R.id.creditsale_swiperview_VI_tap).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) findViewById(R.id.creditsale_swiperview_LIN_tap)).setVisibility(View.GONE);
                        findViewById(R.id.creditsale_swiperview_VI_tap).setVisibility(View.GONE);
                    }
                    // The swipe button stays disabled while a card is awaited.
                    swipeButton.setEnabled(false);
                    swipeButton.setBackgroundResource(R.drawable.ms_button_next_inactive);

                }
            } else {
                statusText.setVisibility(View.VISIBLE);
                swipeOrInsertLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);

                setStatusText(status);
            }
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_Pin_Entry_Request) {
            // A PIN request shows the PIN layout, then shows either the bypass text or four reset
            // circles, and asks the device for its PIN pad.
            pinLayout.setVisibility(View.VISIBLE);
            swipeOrInsertLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            if (status.equalsIgnoreCase(getString(R.string.bypass))) {
                setStatusText(status);
            } else {
                resetPinCircles();
            }

            showPinPad();
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_Pin_Entry_Results) {
            // For PIN results, the bypass text turns the circles red and any other text turns them
            // active.
            swipeOrInsertLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            pinEntryCount = 0;
            if (status.equalsIgnoreCase(getString(R.string.bypass))) {
                showPinProgress(status);
            } else {
                showPinMessage(true, status);
            }
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_ICC_SetAmount) {
            statusText.setVisibility(View.VISIBLE);
            swipeOrInsertLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            setStatusText(status);
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_CheckCard) {
            statusText.setVisibility(View.VISIBLE);
            swipeOrInsertLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            setStatusText(status);
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_CancelCheckCard) {
            enableNextButton();
            setStatusText(status);
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_Ready) {
            enableNextButton();
            setStatusText(status);
        } else if (getTransactionState() == WisePadTransactionState.WisePadTransactionState_Pin_Entry_Asterisk) {

            // The status text is parsed only to tell zero from non-zero, and text that does not
            // parse counts as zero. Each non-zero event adds one to pinEntryCount. Example: events
            // "1", "2", "3" show "* * *", and a "0" event goes back to the enter PIN prompt.
            statusText.setVisibility(View.VISIBLE);
            int count = 0;
            try {
                count = Integer.parseInt(status);
            } catch (Exception e) {

            }
            if (count == 0) {
                pinEntryCount = 0;
            } else {
                pinEntryCount++;
            }
            if (pinEntryCount == 0) {
                setStatusText(getString(R.string.creditsale_swiperview_lable_enter_pin));
            } else {
                // at most six asterisks are shown
                String stars = "";
                // The separator is empty before the first star, giving "*", then "* *", and so on.
                String space = "";
                for (int i = 1; i <= pinEntryCount; i++) {
                    if (i <= 6) {
                        stars += space + "*";
                        space = " ";
                    }
                }
                setStatusText(stars);
            }
        } else {
            // Any other state shows only the status line with the given text.
            statusText.setVisibility(View.VISIBLE);
            swipeOrInsertLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);

            setStatusText(status);
        }
    }

    /**
     * Shows the EMI terms panel. With an approved reply it fills in the merchant, transaction and
     * card details from responseData. Without one, on the path where the reader did not count as
     * connected, it hides the sale details and lists only the base amount and the plan figures.
     * Next stays disabled until the agree box is ticked, and then either returns the approved
     * result or opens the token screen.
     */
    public void showEmiDetails(boolean isApprovedResponse) {
        termsLayout.setVisibility(View.VISIBLE);
        binLayout.setVisibility(View.GONE);

        cardDetailsLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        amexPinLayout.setVisibility(View.GONE);

        // Both paths share these three lines. emiAmount and payableAmount are parsed and shown
        // with two decimals, so "5250" becomes "5250.00".
        String interestRateLine = "INTEREST RATE(P.A): " + interestRate + "%";
        String payableAmountLine = "TOTAL PAYABLE AMT(Incl. Interest): " + SdkSettings.currencyCode + " " + String.format("%.2f", Double.parseDouble(payableAmount));
        String emiAmountLine = "EMI AMT: " + SdkSettings.currencyCode + " " + String.format("%.2f", Double.parseDouble(emiAmount));

        // cardEntryType is 1 for an ICC reply and 0 otherwise, and chooses the chip or swipe
        // formatting below.
        int CHIP_CARD = 1;
        int cardEntryType = 0;

        TextView otherInfoLbl = (TextView) findViewById(R.id.emi_details);
        if (isApprovedResponse) {
            if (responseData.getCardSchemeResults() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                cardEntryType = CHIP_CARD;
            } else {
                cardEntryType = 0;
            }

            ReceiptData content = new ReceiptData();
            // Falls back to an empty ReceiptData when the reply has none.
            if (responseData.getReceiptData() != null) {
                content = responseData.getReceiptData();
            }

            String trxAmount = responseData.getTrxAmount();
            String authCode = responseData.getAuthCode();
            String rrno = responseData.getRRNO();
            String date = responseData.getDate();
            String expiryDate = responseData.getExpiryDate();
            String emvCardExpdate = responseData.getEmvCardExpdate();

            String applicationIdentifier = responseData.getAppIdentifier();
            String applicationName = responseData.getApplicationName();

            String cardType = content.cardType;

            String tvr = responseData.getTVR();
            if (tvr == null) {
                tvr = "";
            }
            String tsi = responseData.getTSI();
            if (tsi == null) {
                tsi = "";
            }


            if (emvCardExpdate == null) {
                emvCardExpdate = "";
            }

            String transactionId = "TXN ID: " + responseData.getStandId();

            StringBuilder cardNoSB = new StringBuilder();
            String contentValue;
            String merchantOtherInfo;
            String emiTransactionId;
            String cardIssuer;
            String bankName;

            if (content != null) {
                contentValue = content.merchantName + "\n" + Html.fromHtml(content.merchantAdd);
                cardIssuer = "CARD ISSUER: " + content.cardIssuer;
                bankName = content.bankName;
                emiTransactionId = "EMI TXN ID: " + content.billNo;
                // The reply date is expected to hold a date part and a time part separated by a
                // comma; the time part is trimmed.
                String[] dateTimeArray = date.split(",");
                merchantOtherInfo = "Date: " + dateTimeArray[0] + "\n" + "Time: " + dateTimeArray[1].trim() + "\n" + "MID: " + content.mId + "\n" + "TID: " + content.tId + "\n" + "Batch No.: " + content.batchNo + "\n" + "Invoice No.: " + content.refNo + "\n" + "Bill No.:" + content.billNo;
                // The card number is built from the first six digits of firstDigitsOfCard, split
                // as four and two, followed by cardNo from its ninth character on; the space is
                // removed later. Example: "411111" and a 16-character cardNo give "4111 11"
                // followed by the last eight characters of cardNo.
                if (content.firstDigitsOfCard.length() >= 6) {
                    cardNoSB.append(content.firstDigitsOfCard.substring(0, 4) + " " + content.firstDigitsOfCard.substring(4, 6));
                }

                if (content.cardNo.length() >= 8) {
                    cardNoSB.append(content.cardNo.substring(8, content.cardNo.length()));
                }
            } else {
                contentValue = "";
                merchantOtherInfo = "";
                emiTransactionId = "";
                cardIssuer = "";
                bankName = "";
            }

            String authCodeLine;
            String cardNumberLine;
            String expiryLine;
            String baseAmountLine;
            String cardTypeLine;
            String tvrLine;
            // Chip replies reformat the EMV expiry and add the TVR and TSI line. Swipe replies
            // reformat the track expiry and leave the TVR line empty.
            if (cardEntryType == CHIP_CARD) {
                String str = emvCardExpdate;
                str = str.trim();
                // Swaps the two halves of the EMV expiry. Four characters "abcd" become "cd/ab",
                // and five characters "ab?cd" also become "cd/ab". Other lengths are shown
                // unchanged.
                if (str.length() == 5) {
                    str = str.substring(3, 5) + "/" + str.substring(0, 2);
                } else if (str.length() == 4) {
                    str = str.substring(2, 4) + "/" + str.substring(0, 2);
                }
                authCodeLine = "APPR CD: " + authCode;
                String dateTimeLine = "DATE/TIME: " + date;
                cardNumberLine = "CARD NUM: " + cardNoSB.toString().replaceAll("\\s", "");
                expiryLine = "EXP DT: " + str;
                baseAmountLine = "BASE AMT: " + SdkSettings.currencyCode + " " + trxAmount;
                cardTypeLine = cardType + "-Chip";
                String applicationLine = "APP ID: " + applicationIdentifier + " APP NAME: " + applicationName;
                tvrLine = "TVR: " + tvr + " TSI: " + tsi;
            } else {
                authCodeLine = "APPR CD: " + authCode;
                String dateLine = "DATE: " + date;
                cardNumberLine = "CARD NUM: " + cardNoSB.toString().replaceAll("\\s", "");
                // Puts a slash after the first two characters, so "abcd" becomes "ab/cd". A value
                // shorter than three characters is left as it is.
                if (expiryDate.length() >= 3) {
                    expiryDate = expiryDate.substring(0, 2) + "/" + expiryDate.substring(2);
                }
                expiryLine = "EXP DT: " + expiryDate;
                baseAmountLine = "BASE AMT: " + SdkSettings.currencyCode + " " + trxAmount;
                cardTypeLine = cardType + "-Swipe";
                tvrLine = "";
            }

            TextView tv = (TextView) findViewById(R.id.sponsorbankname);
            tv.setText(bankName);

            ((TextView) this.findViewById(R.id.mearchant_details)).setText(contentValue.trim());
            ((TextView) this.findViewById(R.id.mearchant_other_details)).setText(merchantOtherInfo);
            ((TextView) this.findViewById(R.id.transaction_details)).setText(cardNumberLine + " " + (cardEntryType == CHIP_CARD ? "Chip" : "Swipe") + "\n"
                    + expiryLine + "\n"
                    + "CARD TYPE: " + cardTypeLine + "\n"
                    + transactionId + "\n"
                    + authCodeLine + "\n"
                    + "RRNO: " + rrno + "\n"
                    + tvrLine
            );

            // The EMI block lists the EMI transaction id, tenure, card issuer, base amount,
            // interest rate, EMI amount and total payable.
            String tenureLine = "TENURE: " + tenure + " Months";
            otherInfoLbl.setText(emiTransactionId + "\n" + tenureLine + "\n" +
                    cardIssuer + "\n" +
                    baseAmountLine + "\n" + interestRateLine + "\n" +
                    emiAmountLine + "\n" + payableAmountLine);

            ((TextView) this.findViewById(R.id.final_transction_details)).setText("BASE AMT. :" + SdkSettings.currencyCode + " " + trxAmount + "\n" +
                    payableAmountLine);

        } else {
            ((LinearLayout) this.findViewById(R.id.emi_sale_details)).setVisibility(View.GONE);
            // Without a reply, the base amount comes from amountText as shown through
            // Constants.getAmountWithComma.
            String baseAmountLine = "BASE AMT: " + SdkSettings.currencyCode + " " + Constants.getAmountWithComma(amountText);
            otherInfoLbl.setText(baseAmountLine + "\n" +
                    interestRateLine + "\n" +
                    emiAmountLine + "\n" +
                    payableAmountLine);
        }

        ImageButton nextImageButton = (ImageButton) findViewById(R.id.emi_BTN_next);
        // Next stays locked until the agree checkbox is ticked; the checkbox listener below
        // switches it on and off.
        nextImageButton.setEnabled(false);

        // Copied into a final local for the click listener.
        final boolean _isApprovedResponse = isApprovedResponse;
        nextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An approved sale returns RESULT_OK with the RRN, auth code, TVR, TSI, receipt
                // text and the full reply, then exits through ONLINE_SUBMIT, which keeps this
                // result. Otherwise the token screen opens.
                if (_isApprovedResponse) {
                    Intent returnData = new Intent();
                    returnData.putExtra("status", true);
                    returnData.putExtra("statusMessage", "transaction approved");
                    returnData.putExtra("RRNo", responseData.getRRNO());
                    returnData.putExtra("AuthCode", responseData.getAuthCode());
                    returnData.putExtra("TVR", responseData.getTVR());
                    returnData.putExtra("TSI", responseData.getTSI());
                    returnData.putExtra("receiptDetail", responseData.getStrReceiptData());
                    returnData.putExtra("cardSaleResponseData", responseData);
                    setResult(Activity.RESULT_OK, returnData);
                    startTask(MSEMICardSaleActivity.PendingAction.ONLINE_SUBMIT);
                } else {
                    showTokenScreen();
                }
            }
        });

        final CheckBox emi_voucher = (CheckBox) findViewById(R.id.emi_CHK_i_agree);
        emi_voucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // setOnCheckedChangeListener keeps a single listener, so this one replaces the empty
        // listener set just above and is the one in effect.
        emi_voucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextImageButton.setEnabled(true);
                } else {
                    nextImageButton.setEnabled(false);
                }

            }
        });
    }

}
