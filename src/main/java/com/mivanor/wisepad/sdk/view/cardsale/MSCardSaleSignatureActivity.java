/*
 * Shows the approved result of a card sale, collects the cardholder's signature when the sale
 * needs one, can print the receipt, and submits the receipt before returning the outcome to the
 * caller. onCreate reads a CardSaleResponseData from the launching intent and derives the
 * contactless, chip-card and signature-required flags; setupViews then fills the screen from that
 * response. Printing goes through printByDeviceType, which picks a Neo, Plus, Bluetooth or
 * standard path, and each path needs a bound service. A print asked for before that service is
 * ready is mostly deferred by setting needsPrint and binding, and the connection callbacks call
 * printByDeviceType again later. The submit button sends the receipt through the shared
 * controller, and CardSaleResponseListener shows the reply, sets RESULT_OK with the reply and sale
 * details as extras, and finishes.
 */
package com.mivanor.wisepad.sdk.view.cardsale;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.simplyprint.SimplyPrintController;
import com.mivanor.sdk.network.MSGatewayConnectionListener;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.component.CardSaleReceiptView;
import com.mivanor.wisepad.sdk.customviews.LoadingDialog;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.manager.services.MSPrinterListner;
import com.mivanor.wisepad.sdk.manager.services.MSPrinterService;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ReceiptUtility;
import com.mivanor.wisepad.sdk.util.ReceiptUtilityBlu;
import com.mivanor.wisepad.sdk.util.ReceiptUtilityNeo;
import com.mivanor.wisepad.sdk.util.ReceiptUtilityWPP;
import com.mivanor.wisepad.sdk.view.SdkBaseActivity;
import com.evretec.smartposapi.printer.Printer2;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The screen cannot be left with the back key, and the top bar's menu and cancel areas are hidden,
 * so the OK button of the submit reply dialog is the way this screen finishes and returns a
 * result.
 */
public class MSCardSaleSignatureActivity extends SdkBaseActivity {

    // variables
    private LoadingDialog loadingDialog = null;
    /**
     * Defaults to "Card sale" when the intent has no "Title" extra, and is used as the top bar
     * heading and as the title of every dialog shown here.
     */
    private String title = "";
    /**
     * True when the receipt's trxType equals "CLess" ignoring case, so "cless" also matches. A
     * contactless sale can be submitted without a drawn signature even when signatureRequired is
     * true.
     */
    private boolean contactless = false;
    /**
     * Copied from the response. It decides whether the clear button and print action are shown,
     * whether submit demands a signature, and the starting value of needsPrint.
     */
    private boolean signatureRequired = false;
    /**
     * Set only for chip card results; it switches the status text to the remove-card message and
     * enables the arrow that toggles the TLV panel.
     */
    private boolean iccCard = false;
    private SdkSettings appSettings = null;
    /**
     * Replaced in onCreate by the response's own receipt data; every receipt builder reads it, and
     * a non-empty noOfEmi selects the EMI layout over the card layout.
     */
    private ReceiptData receiptData = new ReceiptData();
    private LinearLayout printActionLayout;
    private MSPrinterService printerService;
    /**
     * Filled from the printer service's list when more than one paired printer is found;
     * PairedDevicesTask lists these devices by name and connects to the one picked.
     */
    private ArrayList<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>();
    /**
     * The single dialog this screen tracks. dismissDialog closes it before another is assigned, so
     * status dialogs replace one another instead of stacking.
     */
    private Dialog currentDialog;
    /**
     * Compared ignoring case with "backbutton", "onlinesubmit" and "stopbluetooth"; when it
     * matches and pendingTask is unfinished, printer and device callbacks cancel that task.
     */
    private String pendingAction = "";
    private BackgroundTask pendingTask = null;
    private boolean printInProgress;
    /**
     * Passed as the last argument to the Plus receipt builder.
     */
    boolean skipPrint = false;
    /**
     * Receipt bytes built by the Neo and standard paths; the Neo path hands the whole list to the
     * device, while the standard path sends only the first entry.
     */
    private ArrayList<byte[]> receiptPrintData;
    /**
     * Receipts built by the Plus path; only the first entry is sent to the printer service.
     */
    ArrayList<Printer2> printerReceipts;
    /**
     * Set by bindDevice as soon as bindService is called, before the connection arrives, so bound
     * being true does not mean printerService or deviceController has been set yet.
     */
    private boolean bound = false;
    /**
     * Marks a print that is still owed. The connection handlers check it when the printer or
     * device connects, and onCreate starts it as true when no signature is needed, so the first
     * connection prints at once.
     */
    private boolean needsPrint = false;
    /**
     * When true, showMessage returns without showing anything.
     */
    private boolean dialogSuppressed = false;
    private ImageButton submitButton = null;
    private ImageView arrowImage;
    private RelativeLayout tlvLayout;
    /**
     * Tracks whether the TLV panel is open; each arrow tap flips it and swaps the panel visibility
     * and arrow image together.
     */
    private boolean arrowExpanded = false;
    private ImageView positionImage;

    // connection variables
    private CardSaleResponseListener receiptListener = null;
    /**
     * Shared controller obtained in onCreate and used by the submit button to send the receipt.
     */
    private MSWisepadController wisepadController = null;

    // receipt variable
    private CardSaleReceiptView receiptView = null;

    /**
     * Read from the "cardSaleResponseData" intent extra; setupViews and the submit result read
     * from it directly.
     */
    private CardSaleResponseData cardSaleResponse = null;

    /**
     * Display strings built in setupViews; the card number shows only the last four digits, and
     * the expiry is masked.
     */
    String cardNumberText = "";
    String expiryText = "";
    String amountText = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, which is why the no-title
        // request comes first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ms_creditsale_singnatureview);


        appSettings = com.mivanor.wisepad.sdk.data.SdkSettings.getInstance();

        // The service is bound before the views are built so its connection can arrive while the
        // user reviews the screen; without printer support nothing is bound until a print is asked
        // for.
        if (AppPreferences.isPrinterSupport()) {
            bindDevice();
        }

        // The listener passed here ignores every gateway connection event.
        wisepadController = MSWisepadController.getSharedMSWisepadController(this, AppPreferences.getGatewayEnvironment(), AppPreferences.getNetworkSource(), new GatewayConnectionListener());


        arrowImage = this.findViewById(R.id.creditsale_approved_IMG_arrow);
        tlvLayout = this.findViewById(R.id.creditsale_approved_REL_tlv_data);



        // Any exception while reading the intent is swallowed, leaving the flags whose assignment
        // was not reached at their defaults, for example contactless, signatureRequired and
        // iccCard all false.
        try {
            title = getIntent().getStringExtra("Title");
            if (title == null) {
                title = "Card sale";
            }
            cardSaleResponse = (CardSaleResponseData) getIntent().getSerializableExtra("cardSaleResponseData");


            if ("CLess".equalsIgnoreCase(cardSaleResponse.getReceiptData().trxType)) {
                contactless = true;
            } else {
                contactless = false;
            }

            signatureRequired = cardSaleResponse.isSignatureRequired();

            boolean responseStatus = cardSaleResponse.getResponseStatus();
            // Only chip card results get the expandable TLV panel; for other results the arrow
            // keeps the visibility set in the layout.
            if (cardSaleResponse.getCardSchemeResults() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD) {
                iccCard = true;
                arrowImage.setVisibility(View.VISIBLE);

                arrowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrowExpanded == true) {
                            arrowExpanded = false;
                            tlvLayout.setVisibility(View.GONE);
                            arrowImage.setImageResource(R.drawable.ms_arrow_down);
                        } else {
                            arrowExpanded = true;
                            tlvLayout.setVisibility(View.VISIBLE);
                            arrowImage.setImageResource(R.drawable.ms_arrow_up);
                        }
                    }
                });
            }

            // The response's receipt object is reused rather than rebuilt, so the certificate set
            // next and the Amex change below appear in every printed receipt.
            receiptData = cardSaleResponse.getReceiptData();
            receiptData.certif = cardSaleResponse.getCertif();

            // For an Amex magstripe result the receipt's isPinVarifed field is set to the string
            // "false".
            if (cardSaleResponse.getCardSchemeResults() == MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.MAG_AMEXCARD) {
                receiptData.isPinVarifed = "false";
            }

        } catch (Exception ex) {

        }

        // A sale without a signature owes its print at once; a signed sale waits until the user
        // asks to print after signing.
        if (!signatureRequired) {
            needsPrint = true;
        } else {
            needsPrint = false;
        }

        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStop() {
        try {
            unbindDevice();
        } catch (Exception ex) {

        }
        super.onStop();
    }

    // un-bind printer or wisepad (depending on the device type)
    void unbindDevice() {
        if (bound) {
            if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPOS_NEO) {
                unbindService(deviceConnection);
            } else {
                unbindService(printerConnection);
            }
            bound = false;
        }
    }

    // bind printer or wisepad (depending on the device type)
    void bindDevice() {
        if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPOS_NEO) {
            bindService(new Intent(this, MSWisepadDeviceController.class), deviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            bindService(new Intent(this, MSPrinterService.class), printerConnection, Context.BIND_AUTO_CREATE);
        }
        bound = true;
    }

    /**
     * The reference is cleared even if dismiss throws, so the next dialog never tries to close a
     * stale one.
     */
    private void dismissDialog() {
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        } catch (Exception ex) {

        }
    }

    /**
     * Neo and Plus are checked first because they do not use printerService. Every other type
     * reads printerService.bluetoothBluedevice, so until printerService is connected the print is
     * only marked as owed and the service is bound.
     */
    private void printByDeviceType() {
        if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPOS_NEO) {
            printNeoReceipt();
        } else if (MSWisepadDeviceController.getDeviceType() == MSWisepadDeviceController.DeviceType.WISEPOS_PLUS) {
            printWppReceipt(receiptView);
        } else if (printerService == null) {
            needsPrint = true;
            if (!bound) {
                bindDevice();
            }
        } else if (printerService.bluetoothBluedevice) {
            printBluetoothReceipt();
        } else {
            printStandardReceipt();
        }
    }

    /**
     * Needs cardSaleResponse to be set. Fills the receipt view, the masked card details, approval
     * codes, date, EMV fields and card scheme image, then wires submit, clear and print.
     */
    public void setupViews() {

        receiptListener = new CardSaleResponseListener();

        receiptView = findViewById(R.id.cardsalereceiptview_CSRV_receipt);
        // The receipt view holds the signature pad; its signature is later read by submit and by
        // every print path.
        receiptView.setCardSaleResponseData(cardSaleResponse, AppPreferences.getCurrencyCode());

        String expdate = cardSaleResponse.getEmvCardExpdate();
        cardSaleResponse.getExpiryDate();
        String last4Digits = cardSaleResponse.getLast4Digits();
        String amount = cardSaleResponse.getTrxAmount();

        // Chip and swiped cards differ only in the status message; both show the same masked card
        // number, masked expiry and formatted amount.
        if (iccCard) {

            TextView removeCardText = (TextView) findViewById(R.id.creditsale_TXT_removecard);
            removeCardText.setText(getResources().getString(R.string.creditsalesignatureactivity_please_remove_the_card));
            expdate = expdate.trim();
            String formattedExpDate;
            // Trace: a five-character value "ab-cd" gives "cd/ab", and a four-character value such
            // as "2512" gives "12/25"; any other length leaves formattedExpDate unassigned.
            if (expdate.length() == 5) {

                formattedExpDate = expdate.substring(3, 5) + "/" + expdate.substring(0, 2);

            } else if (expdate.length() == 4) {
                formattedExpDate = expdate.substring(2, 4) + "/" + expdate.substring(0, 2);

            }
            cardNumberText = "xxxx xxxx xxxx " + last4Digits;
            // The expiry shown on screen is always the masked text, whatever the card's expiry
            // value.
            expiryText = "xx/xx";

            // Uses the static currency code on SdkSettings with the amount formatted by
            // Constants.getAmountWithComma.
            amountText = SdkSettings.currencyCode + " " + Constants.getAmountWithComma(amount);


        } else {
            TextView removeCardText = (TextView) findViewById(R.id.creditsale_TXT_removecard);
            removeCardText.setText(getResources().getString(R.string.creditsalesignatureactivity_card_swiped_successfully));
            cardNumberText = "xxxx xxxx xxxx " + last4Digits;
            expiryText = "xx/xx";

            amountText = SdkSettings.currencyCode + " " + Constants.getAmountWithComma(amount);

        }
        // Hiding both top bar areas removes the on-screen ways to leave; the cancel image also
        // gets a click listener that does nothing.
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.topbar_LNR_topbar_menu);
        leftLayout.setVisibility(View.GONE);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.topbar_LNR_topbar_cancel);
        rightLayout.setVisibility(View.GONE);
        ImageView cancel = (ImageView) findViewById(R.id.topbar_IMG_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView textview = (TextView) findViewById(R.id.topbar_LBL_heading);
        textview.setText(title);

        textview.setTypeface(appSettings.mediumFont);

        RelativeLayout relativeLayout = findViewById(R.id.top_bar_REL_content);
        // The green top bar marks the sale as approved.
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.green));

        TextView apprCodeText = (TextView) findViewById(R.id.creditsale_approved_TXT_apprcode);
        apprCodeText.setText(cardSaleResponse.getAuthCode());

        TextView rrefText = (TextView) findViewById(R.id.creditsale_approved_TXT_rrefcode);
        rrefText.setText(cardSaleResponse.getRRNO());

        TextView cardNumText = (TextView) findViewById(R.id.creditsale_approved_TXT_cardnum);
        cardNumText.setText(cardNumberText);

        TextView expDateText = (TextView) findViewById(R.id.creditsale_approved_TXT_expdate);
        expDateText.setText(expiryText);

        TextView amountTxt = (TextView) findViewById(R.id.creditsale_approved_TXT_amt);
        amountTxt.setText(amountText);

        String date = cardSaleResponse.getDate();

        // Converts the response date between the two patterns given, and the same text is set on
        // the visible date view and on its dummy twin.
        String result = Constants.getDateWithFormate(date, "dd/MM/yy, hh:mm a", "dd-MMM-yyyy hh:mma");

        TextView date1 = (TextView) findViewById(R.id.creditsale_approved_TXT_date);
        date1.setText(result);

        TextView dateDummy = (TextView) findViewById(R.id.creditsale_approved_TXT_date_dummy);
        dateDummy.setText(result);

        TextView appName = (TextView) findViewById(R.id.creditsale_approved_TXT_appname);
        // The application name is lowercased before display.
        appName.setText(cardSaleResponse.getApplicationName().toLowerCase());

        TextView appId = (TextView) findViewById(R.id.creditsale_approved_TXT_appid);
        appId.setText(cardSaleResponse.getAppIdentifier());

        TextView tvrText = (TextView) findViewById(R.id.creditsale_approved_TXT_tvr);
        tvrText.setText(cardSaleResponse.getTVR());

        TextView tsiText = (TextView) findViewById(R.id.creditsale_approved_TXT_tsi);
        tsiText.setText(cardSaleResponse.getTSI());

        ImageView cardImageView = (ImageView) findViewById(R.id.creditsale_IMG_card_type);
        // Scheme names are matched ignoring case, with three RuPay and two Mastercard spellings;
        // an unlisted scheme leaves the image set in the layout.
        String cardScheme = cardSaleResponse.getCardType();
        if (cardScheme.equalsIgnoreCase("RUPAYDMS") || cardScheme.equalsIgnoreCase("RUPAY") || cardScheme.equalsIgnoreCase("RUPAYSMS")) {
            cardImageView.setImageResource(R.drawable.ms_alerts_rupay);

        } else if (cardScheme.equalsIgnoreCase("MASTERCARD") || cardScheme.equalsIgnoreCase("MASTER")) {
            cardImageView.setImageResource(R.drawable.ms_alerts_mastercard);

        } else if (cardScheme.equalsIgnoreCase("VISA")) {
            cardImageView.setImageResource(R.drawable.ms_alerts_visa);
        } else if (cardScheme.equalsIgnoreCase("MAESTRO")) {
            cardImageView.setImageResource(R.drawable.ms_alerts_maestro);
        } else if (cardScheme.equalsIgnoreCase("AMEX")) {
            cardImageView.setImageResource(R.drawable.ms_alerts_amex);
        }


        submitButton = (ImageButton) findViewById(R.id.creditsale_BTN_submitsignature);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submit is blocked only when all three hold: a signature is required, none is
                // drawn, and the sale is not contactless. For example, a contactless sale that
                // requires a signature submits with a blank pad.
                if (signatureRequired && !receiptView.isSignatureDrawn() && !contactless) {
                    Constants.showDialog(MSCardSaleSignatureActivity.this, title, getString(R.string.creditsalesignatureactivity_please_sign_the_receipt_to_proceed));
                } else {
                    isProcessing = true;
                    // The receipt view is passed so the drawn signature goes with the receipt; the
                    // reply arrives in CardSaleResponseListener.onReponseData, which also
                    // dismisses the loading dialog created next.
                    wisepadController.processCardSaleReceipt(AppPreferences.getReferenceId(), AppPreferences.getSessionToken(), cardSaleResponse, receiptView, receiptListener);
                    loadingDialog = new LoadingDialog(MSCardSaleSignatureActivity.this);
                    loadingDialog.show();
                }

            }
        });

        ImageButton clear = (ImageButton) findViewById(R.id.creditsale_BTN_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiptView.clearSignature();
            }
        });

        // Without a required signature there is nothing to clear, so the clear button is hidden.
        if (!signatureRequired) {
            clear.setVisibility(View.GONE);
        }

        printActionLayout = findViewById(R.id.creditsale_LIN_print_action);
        // The print action always prints, except when the print-signature preference is on and a
        // required signature is still blank; in that case it asks for a signature instead.
        printActionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppPreferences.isPrintSignature()) {
                    if (signatureRequired) {
                        if (receiptView.isSignatureDrawn()) {
                            printByDeviceType();
                        } else {
                            dismissDialog();
                            Constants.showDialog(MSCardSaleSignatureActivity.this, title, getString(R.string.creditsalesignatureactivity_please_sign_the_receipt_to_proceed));
                        }
                    } else {
                        printByDeviceType();
                    }
                } else {
                    printByDeviceType();
                }
            }
        });

        // The print action starts hidden unless the print-signature preference is on and a
        // signature is required; printer and device callbacks later show and enable it.
        if (!AppPreferences.isPrintSignature() || !signatureRequired) {
            printActionLayout.setEnabled(false);
            printActionLayout.setVisibility(View.GONE);
        }
        positionImage = findViewById(R.id.topbar_IMG_position2);
        // The second position image in the top bar is kept invisible on this screen.
        positionImage.setVisibility(View.INVISIBLE);
    }


    /**
     * When not yet bound, this only marks needsPrint and binds. Otherwise it builds one Printer2
     * receipt and sends the first entry, using the
     * EMI layout when noOfEmi is non-empty and the card layout otherwise.
     */
    public void printWppReceipt(CardSaleReceiptView cardSaleReceiptView) {


        // When bound, the receipt is built here and sent through printerService, because a Plus
        // device binds the printer service rather than the device controller.
        if (bound) {


            String accountType = "";
            try {
                accountType = receiptData.noOfEmi;
            } catch (Exception ex) {
            }
            ReceiptUtilityWPP receiptUtility = new ReceiptUtilityWPP(this);
            if (accountType.length() > 0) {
                printerReceipts = new ArrayList<>();
                printerReceipts.add(receiptUtility.printReceipt(receiptData, cardSaleReceiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityWPP.TYPE.EMI, skipPrint));
            } else {
                printerReceipts = new ArrayList<>();
                printerReceipts.add(receiptUtility.printReceipt(receiptData, cardSaleReceiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityWPP.TYPE.CARD, skipPrint));
            }

            if (!bound) {
                bindDevice();
            }

            // needsPrint is left true after sending; the connection handlers clear it once their
            // call to printByDeviceType returns.
            needsPrint = true;
            if (printerReceipts.size() > 0) {
                printerService.printReceipt(printerReceipts.get(0));
            }

        } else {
            needsPrint = true;
            bindDevice();
        }
    }


    /**
     * When bound, builds one receipt as bytes, EMI layout when noOfEmi is non-empty and card
     * layout otherwise, and hands the list to the device controller; when not bound it marks the
     * print owed and binds.
     */
    public void printNeoReceipt() {

        // bound can be true before deviceController arrives, which is why the print itself is
        // guarded by the null check below.
        if (bound) {
            String accountType = "";
            try {
                accountType = receiptData.noOfEmi;
            } catch (Exception ex) {

            }
            ReceiptUtilityNeo receiptUtility = new ReceiptUtilityNeo(this);
            if (accountType.length() > 0) {
                receiptPrintData = new ArrayList<>();
                receiptPrintData.add(receiptUtility.genEMIReceipt4(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityNeo.TYPE.EMI, false));
            } else {
                receiptPrintData = new ArrayList<>();
                receiptPrintData.add(receiptUtility.genReceipt4(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityNeo.TYPE.CARD, false));
            }

            // needsPrint stays set only while the device controller has not connected yet.
            needsPrint = deviceController == null;
            if (deviceController != null && receiptPrintData.size() > 0) {
                deviceController.print(receiptPrintData);
            }
        } else {
            needsPrint = true;
            bindDevice();
        }
    }

    /**
     * When bound, builds one receipt as bytes and sends the first entry through the printer
     * service; when not bound it marks the print owed and binds.
     */
    public void printStandardReceipt() {

        if (bound) {
            String accountType = "";
            try {
                accountType = receiptData.noOfEmi;
            } catch (Exception ex) {

            }
            ReceiptUtility receiptUtility = new ReceiptUtility(this);
            if (accountType.length() > 0) {
                receiptPrintData = new ArrayList<>();
                receiptPrintData.add(receiptUtility.printReceipt(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtility.TYPE.EMI));
            } else {
                receiptPrintData = new ArrayList<>();
                receiptPrintData.add(receiptUtility.printReceipt(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtility.TYPE.CARD));
            }
            // Like the Plus path, needsPrint stays true after sending until a connection handler
            // clears it after its call.
            needsPrint = true;
            if (receiptPrintData.size() > 0) {
                printerService.printReceipt(receiptPrintData.get(0));
            }
        } else {
            needsPrint = true;
            bindDevice();
        }
    }


    /**
     * When the service's printer is connected, the receipt is written onto the service's printer
     * object and printReceipt(true) starts the print; otherwise the service is asked to connect.
     */
    public void printBluetoothReceipt() {

        if (bound) {
            if (printerService.printerState == MSPrinterListner.PRINTER_STATE.CONNECTED) {
                String accountType = "";
                try {
                    accountType = receiptData.noOfEmi;
                } catch (Exception ex) {

                }
                // The builder writes into printerService.mBLuPrinter, so nothing prints until
                // printReceipt(true) below runs on the same service.
                ReceiptUtilityBlu receiptUtility = new ReceiptUtilityBlu(this, printerService.mBLuPrinter);
                if (accountType.length() > 0) {
                    receiptUtility.printReceipt(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityBlu.TYPE.EMI);
                } else {
                    receiptUtility.printReceipt(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityBlu.TYPE.CARD);
                }
                needsPrint = false;
                printerService.printReceipt(true);
            } else {
                // needsPrint is not changed here, so once the printer connects, the CONNECTED
                // callback prints again only if the print-signature preference is off or a print
                // was already owed.
                printerService.connectToDevice();
            }
        } else {
            needsPrint = true;
            bindDevice();
        }
    }

    /**
     * doInBackground returns at once; the class serves as the type of pendingTask, which printer
     * and device callbacks cancel while it is unfinished.
     */
    class BackgroundTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }

    }


    public void closeActivity() {
        finish();
    }

    /**
     * Passed to the shared controller in onCreate; all three connection events are ignored.
     */
    class GatewayConnectionListener implements MSGatewayConnectionListener {

        @Override
        public void Connecting(String message) {

        }

        @Override
        public void Connected(String message) {

        }

        @Override
        public void disConnect(String message) {

        }
    }

    @SuppressWarnings("deprecation")
    private class PairedDevicesTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            final Dialog dialog = Constants.shwoAppCustionDialog(MSCardSaleSignatureActivity.this, getResources().getString(R.string.creditsalesignatureactivity_paired_devices), getString(R.string.done), "");

            final ArrayList<String> deviceNamesList = new ArrayList<String>();
            for (int i = 0; i < pairedDevices.size(); i++) {
                deviceNamesList.add(pairedDevices.get(i).getName());
            }

            ListView deviceListView = (ListView) dialog.findViewById(R.id.application_customdlg_LST_applications);

            // One flag per name with the first device preselected; for three paired printers the
            // list starts as yes, no, no.
            final ArrayList<String> flags = new ArrayList<String>();
            for (int k = 0; k < deviceNamesList.size(); k++) {
                if (k == 0) {
                    flags.add("yes");
                } else {
                    flags.add("no");
                }

            }
            // The adapter holds the same flags list, so changes to it show in the rows after
            // notifyDataSetChanged.
            final MSCardSaleSignatureActivity.CardListAdapter adapter = new MSCardSaleSignatureActivity.CardListAdapter(MSCardSaleSignatureActivity.this, deviceNamesList, flags);
            deviceListView.setAdapter(adapter);
            deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    for (int k = 0; k < deviceNamesList.size(); k++) {
                        if (k == position) {
                            flags.add(position, "yes");
                        } else {
                            flags.add(k, "no");
                        }
                    }


                    adapter.notifyDataSetChanged();


                }
            });


            RelativeLayout yes = (RelativeLayout) dialog.findViewById(R.id.application_customdlg_RLT_yes);
            yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // The first index flagged "yes" picks the device; if none is flagged, the
                    // first paired device is used.
                    int selectedNo = 0;
                    for (int j = 0; j < flags.size(); j++) {
                        if (flags.get(j).equalsIgnoreCase("yes")) {
                            selectedNo = j;
                            break;
                        }
                    }


                    // The print action stays disabled until a printer callback enables it again
                    // after the connection attempt.
                    printActionLayout.setEnabled(false);
                    if (printerService != null) {
                        printerService.connectToWisePad(pairedDevices.get(selectedNo));
                    }
                    dialog.dismiss();


                }
            });
            dialog.show();


        }
    }

    /**
     * Shows device names with a radio image; a row is active unless its flag equals "no" ignoring
     * case.
     */
    public class CardListAdapter extends BaseAdapter {

        Context context;
        ArrayList<String> labels = null;
        ArrayList<String> selectedFlags = null;

        public CardListAdapter(Context applicationCustomDlg, ArrayList<String> labels, ArrayList<String> selectedFlags) {
            this.labels = labels;
            this.selectedFlags = selectedFlags;
            this.context = applicationCustomDlg;
        }

        /**
         * selectedFlags needs at least as many entries as labels, because getView reads the flag
         * at each position it is given.
         */
        public int getCount() {
            return labels.size();
        }

        /**
         * Rows are told apart only by position; getItem and getItemId return fixed values.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A recycled row is reused as is, so its text and radio image are set again below
                // for the new position.
                convertView = LayoutInflater.from(context).inflate(R.layout.ms_appcustomlstitem, null);
            }

            TextView appNameTxt = (TextView) convertView.findViewById(R.id.appcustomlistitem_TXT_title);
            if (labels.get(position) != null) {
                appNameTxt.setText(labels.get(position));
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.appcustomlistitem_IMG_radiobutton);

            if (selectedFlags.get(position).equalsIgnoreCase("no")) {
                imageView.setBackgroundResource(R.drawable.ms_radio_button_inactive);
            } else {
                imageView.setBackgroundResource(R.drawable.ms_radio_button_active);
            }

            return convertView;
        }
    }

    /**
     * Registered on the printer service when printerConnection connects; it turns printer events
     * into print action visibility, messages and deferred prints.
     */
    class PrinterListener extends MSPrinterListner {

        @Override
        public void onPrinterStateChanged(PRINTER_STATE printerState) {
            super.onPrinterStateChanged(printerState);
            // Every state shown here re-enables the print action so the user can retry; this one
            // also replaces any current dialog with the connecting notice.
            if (printerState == PRINTER_STATE.WAITINGFORCONNECTION) {
                printInProgress = false;
                printActionLayout.setVisibility(View.VISIBLE);
                printActionLayout.setEnabled(true);

                dismissDialog();
                currentDialog = Constants.showDialog(MSCardSaleSignatureActivity.this, title, getString(R.string.connecting_to_printer_if_its_taking_longer_than_usual_please_restart_the_printer_and_try_reconnecting), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
                RelativeLayout ok = (RelativeLayout) currentDialog.findViewById(R.id.customdlg_sdk_RLT_yes);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentDialog.dismiss();
                    }
                });
                currentDialog.show();
            } else if (printerState == PRINTER_STATE.CONNECTED) {
                printInProgress = false;
                printActionLayout.setVisibility(View.VISIBLE);
                printActionLayout.setEnabled(true);
                if ((pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")) && pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                    pendingTask.cancel(true);
                }
                Thread thread = new Thread() {
                    public void run() {

                        try {
                            if (AppPreferences.isPrintSignature()) {


                                // With the print-signature preference on, only an owed print is
                                // made; with it off, every connection prints. needsPrint is
                                // cleared after the call, which overrides the true value that the
                                // Plus and standard paths leave behind.
                                if (needsPrint) {
                                    printByDeviceType();
                                    needsPrint = false;
                                }


                            } else {

                                printByDeviceType();
                                needsPrint = false;

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                };
                thread.start();

            } else if (printerState == PRINTER_STATE.DISCONNECTED) {
                printInProgress = false;
                printActionLayout.setVisibility(View.VISIBLE);
                printActionLayout.setEnabled(true);
                // On disconnect the "stopbluetooth" action is also cancelled, besides the two
                // actions checked on connect.
                if ((pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit") || pendingAction.equalsIgnoreCase("stopbluetooth")) && pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                    pendingTask.cancel(true);
                }


            }

        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> result) {
            // A key missing from the result is appended as the text null, since Hashtable.get
            // returns null for it.
            String strInfo = "";
            String productId = result.get("productId");
            String firmwareVersion = result.get("firmwareVersion");
            String bootloaderVersion = result.get("bootloaderVersion");
            String hardwareVersion = result.get("hardwareVersion");
            String isUsbConnected = result.get("isUsbConnected");
            String isCharging = result.get("isCharging");
            String batteryLevel = result.get("batteryLevel");
            strInfo += getString(R.string.product_id) + productId + "\n";
            strInfo += getString(R.string.firmware_version) + firmwareVersion + "\n";
            strInfo += getString(R.string.bootloader_version) + bootloaderVersion + "\n";
            strInfo += getString(R.string.hardware_version) + hardwareVersion + "\n";
            strInfo += getString(R.string.usb) + isUsbConnected + "\n";
            strInfo += getString(R.string.charge) + isCharging + "\n";
            strInfo += getString(R.string.battery_level) + batteryLevel + "\n";
        }

        @Override
        public void onRegisterd() {
            super.onRegisterd();
        }

        @Override
        public void onUnRegisterd() {
            super.onUnRegisterd();
        }

        @Override
        public void onReturnPrinterResult(SimplyPrintController.PrinterResult printerResult) {
            printInProgress = false;
            printActionLayout.setVisibility(View.VISIBLE);
            printActionLayout.setEnabled(true);
            String strInfo = "";
            // An unmapped result leaves the message empty, and showMessage is still called with
            // that empty text.
            if (printerResult == SimplyPrintController.PrinterResult.SUCCESS) {
                strInfo = getString(R.string.printer_command_success);
            } else if (printerResult == SimplyPrintController.PrinterResult.NO_PAPER) {
                strInfo = getString(R.string.no_paper);
            } else if (printerResult == SimplyPrintController.PrinterResult.WRONG_CMD) {
                strInfo = getString(R.string.wrong_printer_cmd);
            } else if (printerResult == SimplyPrintController.PrinterResult.OVERHEAT) {
                strInfo = getString(R.string.printer_overheat);
            }
            showMessage(strInfo);
        }

        @Override
        public void onError(SimplyPrintController.Error error) {
            printInProgress = false;
            if ((pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")) && pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                pendingTask.cancel(true);
            }
            String strInfo = "";

            // Each known error maps to its own string; an unmapped one leaves the message empty.
            // The print action is re-enabled after the message even if showing it fails.
            if (error == SimplyPrintController.Error.UNKNOWN) {
                strInfo = getString(R.string.printer_unknown_error);
            } else if (error == SimplyPrintController.Error.CMD_NOT_AVAILABLE) {
                strInfo = getString(R.string.printer_command_not_available);
            } else if (error == SimplyPrintController.Error.TIMEOUT) {
                strInfo = getString(R.string.printer_device_no_response);
            } else if (error == SimplyPrintController.Error.DEVICE_BUSY) {
                strInfo = getString(R.string.device_busy);
            } else if (error == SimplyPrintController.Error.INPUT_OUT_OF_RANGE) {
                strInfo = getString(R.string.printer_out_of_range);
            } else if (error == SimplyPrintController.Error.INPUT_INVALID) {
                strInfo = getString(R.string.printer_input_invalid);
            } else if (error == SimplyPrintController.Error.CRC_ERROR) {
                strInfo = getString(R.string.printer_crc_error);
            } else if (error == SimplyPrintController.Error.FAIL_TO_START_BTV2) {
                strInfo = getString(R.string.printer_fail_to_start_bluetooth);
            } else if (error == SimplyPrintController.Error.COMM_LINK_UNINITIALIZED) {
                strInfo = getString(R.string.printer_comm_link_uninitialized);
            } else if (error == SimplyPrintController.Error.BTV2_ALREADY_STARTED) {
                strInfo = getString(R.string.printer_bluetooth_already_started);
            }
            try {
                showMessage(strInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            printActionLayout.setVisibility(View.VISIBLE);
            printActionLayout.setEnabled(true);
        }

        @Override
        public void onPrinterConnectionError(PRINTER_CONNECTION_ERROR printerError, ArrayList<BluetoothDevice> pairedDeviceList) {
            super.onPrinterConnectionError(printerError, pairedDeviceList);
            printInProgress = false;
            printActionLayout.setVisibility(View.VISIBLE);
            printActionLayout.setEnabled(true);
            String displayMsg = "";
            if (printerError == PRINTER_CONNECTION_ERROR.NO_PAIRED_DEVICE_FOUND) {
                displayMsg = getString(R.string.no_paired_printer_found_please_pair_the_printer_from_your_phones_bluetooth_settings_and_try_again);
            } else if (printerError == PRINTER_CONNECTION_ERROR.MULTIPLE_PAIRED_DEVICE) {
                pairedDevices = pairedDeviceList;
                PairedDevicesTask pairedDevicesTask = new PairedDevicesTask();
                pairedDevicesTask.execute();
                printActionLayout.setEnabled(false);
                return;
            } else if (printerError == PRINTER_CONNECTION_ERROR.BLUETOOTH_OFF) {
                // Bluetooth off opens the system enable request with request code 0 and shows no
                // message.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);
            } else if (printerError == PRINTER_CONNECTION_ERROR.UNKNOWN) {
                displayMsg = getString(R.string.unable_to_connect_to_the_bluetooth_printer);
            } else if (printerError == PRINTER_CONNECTION_ERROR.CONNECTING) {
                displayMsg = getString(R.string.connecting_to_printer_if_its_taking_longer_than_usual_please_restart_the_printer_and_try_reconnecting);
            } else if (printerError == PRINTER_CONNECTION_ERROR.WISEPAD_SWITCHED_OFF) {
                dismissDialog();
                // The dialog is built with connect and close labels, then its positive button is
                // relabelled OK; pressing it closes the dialog and asks the service to reconnect.
                currentDialog = Constants.showDialog(MSCardSaleSignatureActivity.this, title, getString(R.string.printer_not_connected_please_make_sure_that_the_printer_is_switched_on), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO, getResources().getString(R.string.connect), getResources().getString(R.string.close));
                final RelativeLayout ok = (RelativeLayout) currentDialog.findViewById(R.id.customdlg_sdk_RLT_yes);
                Button okText = (Button) currentDialog.findViewById(R.id.customdlg_BTN_yes);
                okText.setText(getResources().getString(R.string.ok));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentDialog.dismiss();

                        printerService.reconnectToDevice();

                    }
                });
                currentDialog.show();
                return;
            } else if (printerError == PRINTER_CONNECTION_ERROR.PRINTING_IN_PROGRESS) {
                // The toast is posted to the main looper so it shows on the UI thread whichever
                // thread reports the error.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MSCardSaleSignatureActivity.this, getString(R.string.printing_in_process), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Errors that set no message, such as the Bluetooth off case, end here without a
            // dialog.
            if (displayMsg.length() > 0) {
                showMessage(displayMsg);
            }
        }

        @Override
        public void onPrinterOperationEnd() {
            printInProgress = false;
        }
    }

    private ServiceConnection printerConnection = new ServiceConnection() {

        // Stores the service and registers a new PrinterListener; printer events reach this screen
        // only from this point. Any exception, such as a binder of another type, is swallowed and
        // leaves printerService null.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                MSPrinterService.LocalBinder binder = (MSPrinterService.LocalBinder) service;
                printerService = binder.getService();
                printerService.setPrinterListner(new MSCardSaleSignatureActivity.PrinterListener());

            } catch (Exception ex) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Once cleared, printByDeviceType only marks the print as owed, and because bound
            // stays true it does not bind again.
            printerService = null;
        }
    };


    /**
     * Set by deviceConnection on Neo devices; the Neo print path prints only while it is set.
     */
    public MSWisepadDeviceController deviceController = null;
    private ServiceConnection deviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                MSWisepadDeviceController.LocalBinder binder = (MSWisepadDeviceController.LocalBinder) service;
                deviceController = binder.getService();
                if (deviceController != null) {
                    // The controller is initialised with this screen's listener, so its print and
                    // connection events arrive in DeviceResponseListener.
                    deviceController.initMswipeWisepadDeviceController(new DeviceResponseListener(), true, false, false, false, null);
                }
            } catch (Exception ex) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            deviceController = null;
        }
    };

    /**
     * Of the callbacks here, only onError, onPrintResult and onReturnWisepadConnection act; the
     * others are empty.
     */
    class DeviceResponseListener implements MSWisepadDeviceControllerResponseListener {

        @Override
        public void onReturnAPDUDataExchangeResult(boolean arg0, byte[] arg1) {

        }

        @Override
        public void onReturnAPDUDetectCardResult(APDUCardResult arg0, Hashtable<String, Object> arg1) {


        }

        @Override
        public void onReturnFunctionKeyResult(FunctionKeyResult arg0) {

        }

        @Override
        public void onReturnNfcDataExchangeResult(boolean arg0, Hashtable<String, String> arg1) {

        }

        @Override
        public void onReturnNfcDetectCardResult(NfcDetectCardResult arg0, Hashtable<String, Object> arg1) {

        }

        @Override
        public void onReturnWispadNetwrokSettingInfo(WispadNetwrokSetting networkType, boolean isAvailable, Hashtable<String, Object> settingInfo) {

        }

        @Override
        public void onError(MSWisepadDeviceControllerResponseListener.Error errorState, String arg1) {
            // A device error clears the print flag and cancels an unfinished pending task for the
            // back or submit actions, without showing a message.
            printInProgress = false;
            if ((pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")) && pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                pendingTask.cancel(true);
            }
        }

        @Override
        public void onPrintResult(PrintResult printerResult) {
            printInProgress = false;
            if ((pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")) && pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                pendingTask.cancel(true);
            }
            String strInfo = "";
            // The wrong command and printer error results share one message, and an unmapped
            // result shows nothing.
            if (printerResult == PrintResult.PRINT_SUCCESS) {
                strInfo = getString(R.string.printer_command_success);
            } else if (printerResult == PrintResult.PRINT_NO_PAPER_OR_COVER_OPENED) {
                strInfo = getString(R.string.no_paper);
            } else if (printerResult == PrintResult.PRINT_WRONG_PRINTER_COMMAND) {
                strInfo = getString(R.string.printer_command_not_available);
            } else if (printerResult == PrintResult.PRINT_OVERHEAT) {
                strInfo = getString(R.string.printer_overheat);
            } else if (printerResult == com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener.PrintResult.PRINT_PRINTER_ERROR) {
                strInfo = getString(R.string.printer_command_not_available);
            }
            if (strInfo.length() > 0) {
                showMessage(strInfo);
            }
        }

        @Override
        public void onReturnWisepadConnection(WisePadConnection arg0, BluetoothDevice arg1) {
            String strInfo = "";
            // Mirrors the printer CONNECTED state: the print action is re-enabled and printing
            // runs on a new thread under the same needsPrint rules.
            if (arg0 == WisePadConnection.WisePadConnection_CONNECTED) {
                printInProgress = false;
                printActionLayout.setVisibility(View.VISIBLE);
                printActionLayout.setEnabled(true);
                if ((pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")) && pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
                    pendingTask.cancel(true);
                }
                Thread thread = new Thread() {
                    public void run() {

                        try {
                            if (AppPreferences.isPrintSignature()) {


                                if (needsPrint) {
                                    printByDeviceType();
                                    needsPrint = false;
                                }


                            } else {

                                printByDeviceType();
                                needsPrint = false;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                };
                thread.start();
                strInfo = "";

            } else if (arg0 == WisePadConnection.WisePadConnection_CONNECTING) {
                strInfo = "";
            } else if (arg0 == WisePadConnection.WisePadConnection_NOT_CONNECTED) {
                strInfo = getString(R.string.device_not_connected);
            } else if (arg0 == WisePadConnection.WisePadConnection_DIS_CONNECTED) {
                strInfo = getString(R.string.device_disconnected);
            }
            if (strInfo.length() > 0) {
                showMessage(strInfo);
            }
        }

        @Override
        public void onReturnWisePadOfflineCardTransactionResults(CheckCardProcessResults results, Hashtable<String, Object> data) {

        }

        @Override
        public void onRequestDisplayWispadStatusInfo(DisplayText displayText) {

        }

        @Override
        public void onRequestWisePadCheckCardProcess(CheckCardProcess arg0, ArrayList<String> arg1) {

        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> result) {

        }

    }


    /**
     * Replaces any tracked dialog with a one-button info dialog sized to the full width; failures
     * while building or showing it are printed, not thrown.
     */
    private void showMessage(final String msg) {
        if (dialogSuppressed) {
            return;
        }
        try {
            dismissDialog();
            currentDialog = new Dialog(this, R.style.StyleCustomDlg_white);
            currentDialog.setContentView(R.layout.ms_customdlg);
            currentDialog.setCanceledOnTouchOutside(false);

            // Tapping outside does not close the dialog, but the back key does, since it stays
            // cancelable.
            currentDialog.setCancelable(true);
            SdkSettings appSettings = com.mivanor.wisepad.sdk.data.SdkSettings.getInstance();

            TextView textview = (TextView) currentDialog.findViewById(R.id.customdlg_TXT_title);
            textview.setText(title);
            TextView infoText = (TextView) currentDialog.findViewById(R.id.customdlg_TXT_Info);
            infoText.setText(msg);
            RelativeLayout ok = (RelativeLayout) currentDialog.findViewById(R.id.customdlg_sdk_RLT_yes);
            RelativeLayout no = (RelativeLayout) currentDialog.findViewById(R.id.customdlg_sdk_RLT_no);
            Button yesText = (Button) currentDialog.findViewById(R.id.customdlg_BTN_yes);
            yesText.setText(getResources().getString(R.string.ok));
            Button noText = (Button) currentDialog.findViewById(R.id.customdlg_BTN_no);
            noText.setText(getResources().getString(R.string.cancel));
            // The cancel button is given text but hidden, so OK is the only button.
            no.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                }
            });
            currentDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            currentDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Receives the reply to processCardSaleReceipt started by the submit button.
     */
    class CardSaleResponseListener implements MSWisepadControllerResponseListener {


        @Override
        public void onReponseData(MSDataStore msDataStore) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // The reply is expected to be a CardSaleReceiptResponseData; the dialog shows the
            // success message when the status is true and the failure reason otherwise.
            final CardSaleReceiptResponseData receiptResponse = (CardSaleReceiptResponseData) msDataStore;
            boolean status = receiptResponse.getResponseStatus();
            String statusMessage = "";
            if (status) {
                statusMessage = receiptResponse.getResponseSuccessMessage();
            } else {
                statusMessage = receiptResponse.getResponseFailureReason();
            }
            final Dialog dialog = Constants.showDialog(MSCardSaleSignatureActivity.this, title, statusMessage, Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
            Button okText = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
            okText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // "status" is always true here, while "signatureUpdateStatus" carries the
                    // reply's real status; both the success message and the failure reason are
                    // included whichever way it went.
                    intent.putExtra("status", true);
                    intent.putExtra("statusMessage", receiptResponse.getResponseSuccessMessage());
                    intent.putExtra("errMsg", receiptResponse.getResponseFailureReason());

                    intent.putExtra("signatureUpdateStatus", status);

                    intent.putExtra("RRNo", cardSaleResponse.getRRNO());
                    intent.putExtra("AuthCode", cardSaleResponse.getAuthCode());
                    intent.putExtra("TVR", cardSaleResponse.getTVR());
                    intent.putExtra("TSI", cardSaleResponse.getTSI());
                    intent.putExtra("receiptDetail", cardSaleResponse.getStrReceiptData());

                    // RESULT_OK is set for both outcomes, so the caller must read
                    // signatureUpdateStatus to tell a failed receipt update apart.
                    setResult(Activity.RESULT_OK, intent);
                    closeActivity();
                }
            });
            dialog.show();


        }
    }


}
