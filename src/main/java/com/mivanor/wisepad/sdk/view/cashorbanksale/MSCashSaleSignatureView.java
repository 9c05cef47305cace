/*
 * Shows a cash sale receipt with a signature pad, sends the signed receipt to the gateway, and can
 * print it. onCreate reads the sale details from the launching Intent and builds the display
 * lines. setupViews wires the submit, clear and print buttons, and the printer or device service
 * is bound when printing is enabled. startPrint picks a printing path by device type: WISEPOS_NEO
 * goes through MSWisepadDeviceController, and other devices go through MSPrinterService. When a
 * print is asked for before the service is ready, the printPending flag holds it, and a later
 * CONNECTED callback calls startPrint again. The submit result is returned to the caller with
 * setResult, and then the screen finishes.
 */
package com.mivanor.wisepad.sdk.view.cashorbanksale;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.mivanor.sdk.network.defaults.ErrorMessages;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.component.CashSaleReceiptView;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CashSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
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
import com.mivanor.wisepad.sdk.view.SdkBaseActivity;

import java.util.ArrayList;
import java.util.Hashtable;

public class MSCashSaleSignatureView extends SdkBaseActivity{

	/**
	 * Created when a signature is submitted, then dismissed and set to null by
	 * CashSaleResponseListener once the gateway answers.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Raw values come from Intent extras; invoiceLine, dateLine and amountLine are built from them
	 * in onCreate and shown together in the receipt details text.
	 */
	String invoiceNo = "", voucherNo="", merchantId ="", terminalId="", amountText = "", dateText = "", invoiceLine = "", dateLine = "", amountLine="", title = "";
	/**
	 * Set by CashSaleResponseListener and read later by the result dialog's OK handler to choose
	 * the extras it returns.
	 */
	boolean responseSuccess = false;
	String responseMessage = "";

	RelativeLayout printButtonLayout;
	ImageView statusImage;
	Animation animation;
	/**
	 * Set true when a paired printer is chosen in the chooser dialog, and cleared on DISCONNECTED
	 * or on a printer connection error.
	 */
	boolean connectingToPrinter;
	
	SdkSettings appTheme = null; 
	MSPrinterService printerService;;
	MSPrinterListner printerListener;
	BroadcastReceiver statusReceiver;
	Dialog dialog;
	
	
	/**
	 * Reset to 0 whenever the printer reports DISCONNECTED.
	 */
	int retryCount;
	ReceiptData receiptData = null;
	/**
	 * Holds the one rendered receipt page; the NEO path passes the whole list to the controller,
	 * and the utility path prints element 0.
	 */
	private ArrayList<byte[]> receiptPages;
	String receiptDetail = null;
	private CashSaleResponseData cashSaleResponse = null;
	/**
	 * Filled from a MULTIPLE_PAIRED_DEVICE connection error; the chooser dialog's row index
	 * selects an entry from this list.
	 */
	ArrayList<BluetoothDevice> pairedDevices = new ArrayList<>();

	/**
	 * printing is true from the start of a print job until a result, error or state callback
	 * clears it, and submit is refused while it is set. printPending records a print asked for
	 * before the service or controller could take it. deviceBound tracks whether bindService was
	 * called, so unbinding happens at most once. dialogsSuppressed gates showMessage.
	 */
	boolean printerOperationDone, dialogsSuppressed,deviceBound,printPending,printing;
	/**
	 * Printer callbacks compare pendingAction against fixed words such as "backbutton" and cancel
	 * pendingTask if it has not finished.
	 */
	String pendingAction = "";
	BackgroundTask pendingTask =  null;

	/**
	 * Time of the last submit tap that had a signature, used for the 2000 ms debounce in the
	 * submit handler.
	 */
	private long lastSubmitTime = 0;
	private CashSaleReceiptView receiptView = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		printerListener = new PrinterListener();
		setContentView(R.layout.ms_cashsale_singnature); 
		appTheme = SdkSettings.getInstance();
		float dennsity =getResources().getDisplayMetrics().density;
		title = getIntent().getStringExtra("title");
		// Falls back to a fixed heading when no "title" extra is passed.
		if(title == null)
			title = "amex card";
		invoiceNo = getIntent().getStringExtra("mInvoiceNo");
		voucherNo = getIntent().getStringExtra("mVoucherNo");
		merchantId = getIntent().getStringExtra("mMID");
		terminalId = getIntent().getStringExtra("mTID");
		// amountText carries a prefix and the currency code, for example "amt: " plus the code
		// plus the raw mAmt extra; this formatted text is also what is returned as mAmt.
		amountText = "amt: "+SdkSettings.currencyCode+" "+getIntent().getStringExtra("mAmt");
		dateText = getIntent().getStringExtra("mDate");
		receiptDetail = getIntent().getStringExtra("receiptDetail");
		receiptData = (ReceiptData) getIntent().getSerializableExtra("receiptData");
		cashSaleResponse = (CashSaleResponseData) getIntent().getSerializableExtra("cashSaleResponseData");
		// toLowerCase is called on each extra here and below, so mInvoiceNo, mVoucherNo, mDate,
		// mMID and mTID must be present in the Intent.
		invoiceLine = "invoice no: "+invoiceNo.toLowerCase()+" voucher no: "+voucherNo.toLowerCase();
		dateLine = "date/time: "+dateText.toLowerCase() ;
		String midLine = "mid: "+merchantId.toLowerCase()+" tid: "+terminalId.toLowerCase();
		amountLine = amountText;
		// Must run after the display lines above are built, because setupViews writes them into
		// the receipt details text.
		setupViews();
		//bind printer service
		if(AppPreferences.isPrinterSupport())
			bindPrinterService();

	}

	/**
	 * Returning true consumes the back key, so the user cannot leave with it; the only exit in
	 * this code is closeScreen, called from the submit result dialog.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * deviceBound is set as soon as bindService is called, before the connection callback arrives,
	 * so printerService or deviceController can still be null while deviceBound is true.
	 */
	void bindPrinterService()
	{
		if(MSWisepadDeviceController.getDeviceType()==MSWisepadDeviceController.DeviceType.WISEPOS_NEO)
			bindService(new Intent(this, MSWisepadDeviceController.class),deviceConnection, BIND_AUTO_CREATE);
		else
			bindService(new Intent(this, MSPrinterService.class),printerConnection, BIND_AUTO_CREATE);
		deviceBound = true;

	}

	void unbindPrinterService()
	{
		// The device type check must give the same answer as in bindPrinterService, so that the
		// connection unbound here is the one that was bound.
		if(deviceBound)
		{
			if(MSWisepadDeviceController.getDeviceType()==MSWisepadDeviceController.DeviceType.WISEPOS_NEO)
				unbindService(deviceConnection);
			else
				unbindService(printerConnection);
			deviceBound = false;
		}
	}


	public void closeScreen(){
		// Runs the onClose hook before finish, so subclasses can act while the activity is still
		// alive.
		onClose();
		finish();
	}

	/**
	 * Connection for non-NEO devices. On connect it takes the service from the local binder and
	 * registers printerListener, so print callbacks reach PrinterListener. A failed cast is
	 * swallowed and leaves printerService null.
	 */
	private ServiceConnection printerConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			try {
				MSPrinterService.LocalBinder binder = (MSPrinterService.LocalBinder) service;
				printerService =  binder.getService();
				printerService.setPrinterListner(printerListener);
			} catch (Exception e) {
			}


		}
		public void onServiceDisconnected(ComponentName className) {
			// Clearing the reference sends later startPrint calls back to the pending-and-bind
			// path.
			printerService = null; 
		}
	};

	/**
	 * Null until deviceConnection connects; printNeo checks it before printing.
	 */
	public MSWisepadDeviceController deviceController = null;
	/**
	 * Connection for WISEPOS_NEO devices; on connect it initialises the controller with a
	 * DeviceResponseListener, which receives print and connection results.
	 */
	private ServiceConnection deviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			try {
				MSWisepadDeviceController.LocalBinder binder = (MSWisepadDeviceController.LocalBinder) service;
				deviceController = binder.getService();
				if(deviceController!=null)
					deviceController.initMswipeWisepadDeviceController(new DeviceResponseListener(),true,false,false,false, null);

			} catch (Exception e) {
			}


		}
		public void onServiceDisconnected(ComponentName className) {
			deviceController = null;
		}
	};

	/**
	 * register status receiver
	 */
	private void registerStatusReceiver()
	{
		// Reads the "state" extra from each broadcast and compares it, ignoring case, with three
		// messages looked up through ErrorMessages. The first match starts the blink animation on
		// the active image, the second stops the animation and keeps the active image, the third
		// stops the animation and shows the inactive image. Any other state is ignored.
		statusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				Bundle bundle = intent.getExtras();
				String state = bundle.getString("state");
				if(state.equalsIgnoreCase(ErrorMessages.getMessage(MSCashSaleSignatureView.this, 10007)))
				{

					statusImage.startAnimation(animation);
					statusImage.setImageResource(R.drawable.ms_topbar_img_host_active);
				}else if(state.equalsIgnoreCase(ErrorMessages.getMessage(MSCashSaleSignatureView.this, 10008)))
				{
					statusImage.setAnimation(null);
					statusImage.setImageResource(R.drawable.ms_topbar_img_host_active);
				}else if(state.equalsIgnoreCase(ErrorMessages.getMessage(MSCashSaleSignatureView.this, 10009)))
				{
					statusImage.setAnimation(null);
					statusImage.setImageResource(R.drawable.ms_topbar_img_host_inactive);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mswipeWisepad.connection.status");
		// Registered in onStart and unregistered in onStop, so the receiver only runs while the
		// activity is started.
		registerReceiver(statusReceiver, intentFilter);

	}

	private void unregisterStatusReceiver()
	{
		unregisterReceiver(statusReceiver);
	}

	public void setupViews(){
		((TextView)findViewById(R.id.topbar_LBL_heading)).setText(title);
		((TextView)findViewById(R.id.topbar_LBL_heading)).setTypeface(appTheme.mediumFont);
		((RelativeLayout)this.findViewById(R.id.top_bar_REL_content)).setBackgroundColor(getResources().getColor(R.color.green));
		((LinearLayout)findViewById(R.id.topbar_LNR_topbar_menu)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.creditsale_TXT_removecard)).setVisibility(View.GONE);

		((TextView)findViewById(R.id.creditsale_TXT_redceiptdetails)).setText(invoiceLine+"\n"+dateLine+"\n"+amountLine);	

		receiptView =(CashSaleReceiptView) findViewById(R.id.cashsalereceiptview_CSRV_receipt);
		// Gives the receipt view the sale response and currency code to draw; the same view also
		// holds the signature used by submit and print.
		receiptView.setCashSaleResponseData(cashSaleResponse,AppPreferences.getCurrencyCode());


		ImageButton btnSubmit = (ImageButton)findViewById(R.id.creditsale_BTN_submitsignature);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit is refused with a toast while a print job is running.
				if(!printing)
				{
					if(receiptView.isSignatureDrawn()){
						// Debounce: a tap counts only if at least 2000 ms have passed since the
						// previous signed tap, and every signed tap resets the timer. Taps at 0,
						// 1500 and 3000 ms submit only once: the one at 1500 is ignored but moves
						// the timer, so the one at 3000 is only 1500 ms later.
						if(System.currentTimeMillis() - lastSubmitTime >= 2000){
							MSWisepadController mswWisepadController  = MSWisepadController.getSharedMSWisepadController(MSCashSaleSignatureView.this, AppPreferences.getGatewayEnvironment(),AppPreferences.getNetworkSource(),null);
							// Sends the signed receipt with the stored session details; the result
							// arrives in CashSaleResponseListener.onReponseData.
							mswWisepadController.processCashSaleReceipt(AppPreferences.getReferenceId(), AppPreferences.getSessionToken(), cashSaleResponse, receiptView,new CashSaleResponseListener());		  			
							// Shown after the request is issued and dismissed by the response
							// listener.
							progressDialog = new ProgressDialog(MSCashSaleSignatureView.this);
							progressDialog.show();
						}
						lastSubmitTime = System.currentTimeMillis();
					}else{
						Constants.showDialog(MSCashSaleSignatureView.this, title, getString(R.string.cashsalesignatureactivity_please_sign_the_receipt_to_proceed));
					}
				} else
				{
					Toast.makeText(MSCashSaleSignatureView.this,getString(R.string.printing_in_process),Toast.LENGTH_SHORT).show();
				}


			}
		});


		ImageButton btnClear = (ImageButton)findViewById(R.id.creditsale_BTN_clear);
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				receiptView.clearSignature();
			}
		});

		printButtonLayout = (RelativeLayout) findViewById(R.id.creditsale_RLT_print);
		printButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With signature printing on, a signature is required before printing; otherwise
				// the receipt prints at once.
				if(AppPreferences.isPrintSignature()){
					if(receiptView.isSignatureDrawn()){


						startPrint();

					}else{
						Constants.showDialog(MSCashSaleSignatureView.this,title, getString(R.string.cashsalesignatureactivity_please_sign_the_receipt_to_proceed));
					}
				}else{
					startPrint();

				}
			}
		});

		// The print button is hidden when signatures are not printed; printer callbacks below set
		// it VISIBLE again.
		if(!AppPreferences.isPrintSignature()){
			printButtonLayout.setVisibility(View.GONE);
		}

		statusImage =(ImageView) this.findViewById(R.id.topbar_IMG_position2);
		// Starts invisible; the status receiver changes only its image and animation, not its
		// visibility.
		statusImage.setVisibility(View.INVISIBLE);
		animation = AnimationUtils.loadAnimation(this,R.anim.ms_alpha_anim);
	}


	private void startPrint()
	{
		// NEO devices print through the device controller. Other devices need the printer service:
		// if it is not connected yet, the request is stored in printPending and the service is
		// bound if needed, and the CONNECTED callback later calls startPrint again. Otherwise the
		// service's bluetoothBluedevice flag picks the Bluetooth path or the byte-array path.
		if(MSWisepadDeviceController.getDeviceType()==MSWisepadDeviceController.DeviceType.WISEPOS_NEO)
			printNeo();
		else
		{
			if(printerService == null) {
				printPending = true;
				if(!deviceBound)
					bindPrinterService();
			}
			else if(printerService.bluetoothBluedevice)
				printBluetooth();
			else
				printWithUtility();
		}
	}

	/**
	 * Renders the cash receipt into one byte array with ReceiptUtility and sends it to the printer
	 * service. printing is set before sending and cleared by the result or error callbacks.
	 * Without a binding it stores printPending and binds instead.
	 */
	private void printWithUtility() {
		if(deviceBound) {
			printing = true;
			ReceiptUtility printUtil = new ReceiptUtility(MSCashSaleSignatureView.this);
			receiptPages = new ArrayList<>();
			receiptPages.add(printUtil.printReceipt(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtility.TYPE.CASH));
			if (receiptPages.size() > 0)
				printerService.printReceipt(receiptPages.get(0));
		}
		else{
			printPending = true;
			bindPrinterService();
		}
	}

	private void printBluetooth(){
		if(deviceBound){
			// Prints only when the service reports CONNECTED; otherwise it asks the service to
			// connect and returns. printPending is not set on that branch, so with signature
			// printing on, the CONNECTED callback reprints only if an earlier step set it.
			if(printerService.printerState == MSPrinterListner.PRINTER_STATE.CONNECTED){
				printing = true;
				ReceiptUtilityBlu printUtil = new ReceiptUtilityBlu(MSCashSaleSignatureView.this,printerService.mBLuPrinter);
				// ReceiptUtilityBlu writes the receipt into the service's printer object, and
				// printReceipt(true) then sends it.
				printUtil.printReceipt(receiptData,receiptView.getSignature(),AppPreferences.isPrintSignature(), ReceiptUtilityBlu.TYPE.CASH);
				printerService.printReceipt(true);
			}else{
				printerService.connectToDevice();
			}
		}
		else{
			printPending = true;
			bindPrinterService();
		}
	}

	/**
	 * Builds the page with ReceiptUtilityNeo and hands the list to the device controller. If the
	 * controller is still null, printPending stays true so the WisePad CONNECTED callback can
	 * retry.
	 */
	public void printNeo(){
		if(deviceBound) {
			ReceiptUtilityNeo printUtil = new ReceiptUtilityNeo(MSCashSaleSignatureView.this);
			printing = true;
			receiptPages = new ArrayList<>();
			receiptPages.add(printUtil.genCashReceipt4(receiptData, receiptView.getSignature(), AppPreferences.isPrintSignature(), ReceiptUtilityNeo.TYPE.CASH, true));
			// printPending stays set only while the device controller has not connected yet.
			printPending = deviceController == null;
			if (deviceController != null && receiptPages.size() > 0)
				deviceController.print(receiptPages);
		}else{
			printPending = true;
			bindPrinterService();
		}
	}


	@Override
	protected void onStart(){
		super.onStart();
		registerStatusReceiver();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		unregisterStatusReceiver();
		try
		{
			unbindPrinterService();
		}catch(Exception exp){exp.printStackTrace();}
	}




	/**
	 * Call back for cash sale
	 *
	 *
	 */
	class CashSaleResponseListener implements MSWisepadControllerResponseListener{


		@Override
		public void onReponseData(MSDataStore gatewayResponse) {

			// The progress dialog is dismissed first, whatever the outcome.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// Assumes the gateway returns a CashSaleReceiptResponseData for this request.
			CashSaleReceiptResponseData response = (CashSaleReceiptResponseData) gatewayResponse;
			// The dialog text is the success message or the failure reason, depending on the
			// response status.
			responseSuccess = response.getResponseStatus();
			if(responseSuccess){
				responseMessage = response.getResponseSuccessMessage();
			}else{
				responseMessage = response.getResponseFailureReason();
			}
			final Dialog resultDialog = Constants.showDialog(MSCashSaleSignatureView.this,title, responseMessage, Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
			RelativeLayout yesBTn = (RelativeLayout) resultDialog.findViewById(R.id.customdlg_sdk_RLT_yes);
			yesBTn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resultDialog.dismiss();
					// The result echoes the input extras back to the caller. "status" is true in
					// both cases, while signatureUpdateStatus carries the gateway outcome, and
					// statusMessage and errMsg both hold the same response message.
					Intent data = new Intent();
					data.putExtra("status",true);
					data.putExtra("mInvoiceNo",invoiceNo);
					data.putExtra("mVoucherNo",voucherNo);
					data.putExtra("mDate",dateText);
					data.putExtra("mMID",merchantId);
					data.putExtra("mTID",terminalId);
					data.putExtra("mAmt",amountText);
					data.putExtra("receiptDetail",receiptDetail);
					if(responseSuccess){
						data.putExtra("signatureUpdateStatus",true);
						data.putExtra("statusMessage",responseMessage);
						data.putExtra("errMsg",responseMessage);
					}else{
						data.putExtra("signatureUpdateStatus",false);
						data.putExtra("statusMessage",responseMessage);
						data.putExtra("errMsg",responseMessage);
					}
					// RESULT_OK is returned on failure as well; callers must read
					// signatureUpdateStatus to tell the two apart.
					setResult(RESULT_OK, data);
					closeScreen();
				}
			});
			resultDialog.show();
		}

	}

	private void showMessage(String msg) {
		// Messages are dropped while dialogsSuppressed is set; any exception from building or
		// showing the dialog is printed and swallowed.
		if (!dialogsSuppressed) {
			try {
				showInfoDialog(msg);
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}

	private void showInfoDialog(String msg) {
		// The dialog is built once and reused. Later calls only replace the title and message text
		// and show it again, so repeated printer messages share one dialog.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.StyleCustomDlg_white);
			dialog.setContentView(R.layout.ms_customdlg);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			SdkSettings setting = SdkSettings.getInstance();
			TextView title = (TextView) dialog.findViewById(R.id.customdlg_TXT_title);
			title.setText(this.title);
			title.setTypeface(setting.regularFont);
			TextView infoText = (TextView) dialog.findViewById(R.id.customdlg_TXT_Info);
			infoText.setText(msg);
			infoText.setTypeface(setting.regularFont);
			RelativeLayout yesBTn = (RelativeLayout) dialog.findViewById(R.id.customdlg_sdk_RLT_yes);
			RelativeLayout noBTn = (RelativeLayout) dialog.findViewById(R.id.customdlg_sdk_RLT_no);
			Button btnyes = (Button) dialog.findViewById(R.id.customdlg_BTN_yes);
			btnyes.setText(getResources().getString(R.string.ok));
			Button btnNo = (Button) dialog.findViewById(R.id.customdlg_BTN_no);
			btnNo.setText(getResources().getString(R.string.cancel));
			// Only the OK button is shown, and it just dismisses the dialog.
			noBTn.setVisibility(View.GONE);
			yesBTn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		} else {
			SdkSettings setting = SdkSettings.getInstance();
			TextView title = (TextView) dialog.findViewById(R.id.customdlg_TXT_title);
			title.setText(this.title);
			title.setTypeface(setting.regularFont);
			TextView infoText = (TextView) dialog.findViewById(R.id.customdlg_TXT_Info);
			infoText.setText(msg);
			infoText.setTypeface(setting.regularFont);
		}
		dialog.show();
	}
	/**
	 * Empty hook run by closeScreen just before finish.
	 */
	public void onClose() {
		
	}

	/**
	 * The background step does nothing; onPostExecute builds, on the UI thread, a chooser dialog
	 * listing the names of the paired devices.
	 */
	private class PairedDevicesTask extends AsyncTask<String,Void,String>{


		@Override
		protected String doInBackground(String... arg0) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			final Dialog dialog = Constants.shwoAppCustionDialog(MSCashSaleSignatureView.this, getResources().getString(R.string.cashsalesignatureactivity_paired_devices), getString(R.string.done), "");

			final ArrayList<String> deviceNames = new ArrayList<String>();
			for(int i=0;i<pairedDevices.size();i++){
				BluetoothDevice bluetoothDevice = pairedDevices.get(i);
				deviceNames.add(bluetoothDevice.getName());
			}
			final ListView applicationList = (ListView)dialog.findViewById(R.id.application_customdlg_LST_applications);
			// Flags run parallel to deviceNames, and the first device starts selected.
			final ArrayList<String> checkedFlags = new ArrayList<String>();
			for (int i=0; i<deviceNames.size(); i++)
			{
				if(i==0){
					checkedFlags.add("yes");	
				}else{
					checkedFlags.add("no");
				}
			}
			// The adapter shares the name and flag lists, so changes to checkedFlags appear after
			// notifyDataSetChanged.
			final DeviceListAdapter adapterAppList = new DeviceListAdapter(MSCashSaleSignatureView.this, deviceNames, checkedFlags);
			applicationList.setAdapter(adapterAppList);
			applicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					for (int i=0; i<deviceNames.size(); i++)
					{
						if(i == position)
							checkedFlags.add(position, "yes");
						else
							checkedFlags.add(i, "no");
					}
					adapterAppList.notifyDataSetChanged();
				}
			});
			final RelativeLayout yesBTn = (RelativeLayout) dialog.findViewById(R.id.application_customdlg_RLT_yes);
			yesBTn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picks the index of the first "yes" flag, defaulting to 0. For example, with
					// flags yes,no,no the first device is used.
					int position = 0;
					for(int i=0;i<checkedFlags.size();i++){
						if(checkedFlags.get(i).equalsIgnoreCase("yes")) {
							position = i;
							break;
						}
					}
					// The print button stays disabled while connecting. A CONNECTED callback or a
					// printer connection error enables it again.
					printButtonLayout.setEnabled(false);
					connectingToPrinter = true;
					// The connection attempt is made only when the printer service is bound; the
					// dialog is dismissed either way.
					if(printerService!=null)
						printerService.connectToWisePad(pairedDevices.get(position));

					dialog.dismiss();
				}
			});
			dialog.show();
		}


	}

	/**
	 * Shows one row per device name with a radio image driven by the shared flag list. getItem and
	 * getItemId return fixed values, so callers work by position only.
	 */
	public class DeviceListAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> titles = null;
		ArrayList<String> checkedFlags = null;
		public DeviceListAdapter(Context context,ArrayList<String> titleList,ArrayList<String> checkedList){
			titles = titleList;
			checkedFlags = checkedList;
			this.context = context;
		}


		@Override
		public int getCount() {
			return titles.size();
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
		public View getView(int position, View view, ViewGroup viewgroup) {
			View rowView = view;
			// Reuses the recycled row when one is given, and inflates a new one only when it is
			// null.
			if (rowView == null) {
				rowView = LayoutInflater.from(context).inflate(R.layout.ms_appcustomlstitem, null);
			}
			TextView txtItemTitle = (TextView) rowView.findViewById(R.id.appcustomlistitem_TXT_title);

			// A null device name leaves whatever text the reused row already had.
			if(titles.get(position)!=null){
				txtItemTitle.setText(titles.get(position));
			}
			ImageView imgRadio = (ImageView) rowView.findViewById(R.id.appcustomlistitem_IMG_radiobutton);
			// Only "no" shows the inactive radio image; any other flag value shows the active one.
			if(checkedFlags.get(position).equalsIgnoreCase("no")){
				imgRadio.setBackgroundResource(R.drawable.ms_radio_button_inactive);
			}else{
				imgRadio.setBackgroundResource(R.drawable.ms_radio_button_active);
			}
			return rowView;
		}
	}

	/**
	 * The type of pendingTask; its background step returns null at once, and here it is only
	 * checked and cancelled by printer callbacks.
	 */
	class BackgroundTask extends AsyncTask<Void,Integer,Void>{


		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}


	/**
	 * Receives MSPrinterService callbacks. Results, errors and state changes clear printing and
	 * show the print button again, so the user can retry.
	 */
	class PrinterListener extends MSPrinterListner{
		@Override
		public void onError(SimplyPrintController.Error error) {
			printing = false;
			// A back or online-submit action waiting on the printer is cancelled once the printer
			// fails.
			if(pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")){
				if(pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED){
					pendingTask.cancel(true);
				}
			}
			// Maps each known printer error to a message; an unlisted error leaves result empty,
			// and showMessage is still called with the empty text.
			String result = "";
			if(error ==  SimplyPrintController.Error.UNKNOWN)
			{
				result = getString(R.string.printer_unknown_error);
			}
			else if(error == SimplyPrintController.Error.CMD_NOT_AVAILABLE)
			{
				result = getString(R.string.printer_command_not_available);
			}
			else if(error == SimplyPrintController.Error.TIMEOUT)
			{
				result = getString(R.string.printer_device_no_response);
			}
			else if(error == SimplyPrintController.Error.DEVICE_BUSY)
			{
				result = getString(R.string.printer_device_busy);
			}
			else if(error == SimplyPrintController.Error.INPUT_OUT_OF_RANGE){
				result = getString(R.string.printer_out_of_range);
			}
			else if(error == SimplyPrintController.Error.INPUT_INVALID){
				result = getString(R.string.printer_input_invalid);
			}
			else if(error == SimplyPrintController.Error.CRC_ERROR){
				result = getString(R.string.printer_crc_error);
			}
			else if(error == SimplyPrintController.Error.FAIL_TO_START_BTV2){
				result = getString(R.string.printer_fail_to_start_bluetooth);
			}
			else if(error == SimplyPrintController.Error.COMM_LINK_UNINITIALIZED){
				result = getString(R.string.printer_comm_link_uninitialized);
			}
			else if(error == SimplyPrintController.Error.BTV2_ALREADY_STARTED){
				result = getString(R.string.printer_bluetooth_already_started);
			}

			SdkSettings settings = appTheme;
			showMessage(result);
			printButtonLayout.setVisibility(View.VISIBLE);
		}

		/**
		 * 
		 * shows Printer result
		 * 
		 * @param result
		 */
		@Override
		public void onReturnPrinterResult(SimplyPrintController.PrinterResult result) {
			printing = false;
			printButtonLayout.setVisibility(View.VISIBLE);
			String msg = "";
			// Unlisted printer results leave msg empty, and showMessage is still called with it.
			if(result == SimplyPrintController.PrinterResult.SUCCESS)
				msg = getString(R.string.printer_command_success);
			else if(result == SimplyPrintController.PrinterResult.NO_PAPER)
				msg = getString(R.string.no_paper);
			else if(result == SimplyPrintController.PrinterResult.WRONG_CMD)
				msg = getString(R.string.wrong_printer_cmd);
			else if(result == SimplyPrintController.PrinterResult.OVERHEAT)
				msg = getString(R.string.printer_overheat);
			showMessage(msg);
		}

		@Override
		public void onPrinterStateChanged(PRINTER_STATE state) {
			super.onPrinterStateChanged(state);
			// The service is waiting for a connection: printing is reset and an info dialog asks
			// the user to wait or restart the printer.
			if(state == PRINTER_STATE.WAITINGFORCONNECTION){
				printing = false;
				printButtonLayout.setVisibility(View.VISIBLE);
				final Dialog dialog = Constants.showDialog(MSCashSaleSignatureView.this,title, getString(R.string.connecting_to_printer_if_its_taking_longer_than_usual_please_restart_the_printer_and_try_reconnecting), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO);
				RelativeLayout yesBtn = (RelativeLayout)dialog.findViewById(R.id.customdlg_sdk_RLT_yes);
				yesBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

					}
				});
				dialog.show();
			}else if(state == PRINTER_STATE.CONNECTED) {
				printing = false;
				printButtonLayout.setVisibility(View.VISIBLE);
				printButtonLayout.setEnabled(true);
				SdkSettings settings = appTheme;
				if(pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")){
					if(pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED){
						pendingTask.cancel(true);
					}
				}
				// Waits 1000 ms on a separate thread and then resumes printing. With signature
				// printing on, it prints only if a print was pending and clears the flag first, so
				// it happens once. With it off, every CONNECTED event starts a print.
				new Thread() {
					public void run() {
						try {
							sleep(1000);
							if(AppPreferences.isPrintSignature()){
								if(printPending){
									printPending = false;
									startPrint();
								}
							}else{
								startPrint();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}else if(state == PRINTER_STATE.DISCONNECTED) {
				printing = false;
				printButtonLayout.setVisibility(View.VISIBLE);
				connectingToPrinter = false;
				retryCount = 0;
				SdkSettings settings = appTheme;

				// On disconnect, a "stopbluetooth" action also cancels the pending task, besides
				// back and online submit.
				if(pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit") || pendingAction.equalsIgnoreCase("stopbluetooth")){
					if(pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED){
						pendingTask.cancel(true);
					}
				}

			}else if(state == PRINTER_STATE.PRINTING){

			}
		}

		/**
		 * handles printer connection errors, listing the paired devices when there are several
		 * @param results
		 */
		@Override
		public void onPrinterConnectionError(PRINTER_CONNECTION_ERROR error,ArrayList<BluetoothDevice> results) {
			super.onPrinterConnectionError(error, results);
			printing = false;
			printButtonLayout.setVisibility(View.VISIBLE);
			printButtonLayout.setEnabled(true);
			connectingToPrinter = false;
			String msg = "";
			if(error == PRINTER_CONNECTION_ERROR.NO_PAIRED_DEVICE_FOUND)
				msg = getString(R.string.no_paired_printer_found_please_pair_the_printer_from_your_phones_bluetooth_settings_and_try_again);
			else if(error == PRINTER_CONNECTION_ERROR.MULTIPLE_PAIRED_DEVICE){
				// With several paired printers, the list is stored and the chooser dialog is
				// opened. The print button stays disabled until a device is picked, and the method
				// returns before any message is shown.
				pairedDevices = results;
				new PairedDevicesTask().execute();
				printButtonLayout.setEnabled(false);
				return;
			}else if(error == PRINTER_CONNECTION_ERROR.BLUETOOTH_OFF){
				// Asks the system to turn Bluetooth on; no message is shown.
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 0);
				msg = "";
			}else if(error == PRINTER_CONNECTION_ERROR.UNKNOWN)
				msg = getString(R.string.unable_to_connect_to_the_bluetooth_printer);
			else if(error == PRINTER_CONNECTION_ERROR.CONNECTING)
				msg = getString(R.string.connecting_to_printer_if_its_taking_longer_than_usual_please_restart_the_printer_and_try_reconnecting);
			else if(error == PRINTER_CONNECTION_ERROR.WISEPAD_SWITCHED_OFF){
				// Offers a dialog whose OK button asks the printer service to reconnect; the
				// method returns so no second message appears.
				final Dialog dialog = Constants.showDialog(MSCashSaleSignatureView.this,title, getString(R.string.printer_not_connected_please_make_sure_that_the_printer_is_switched_on), Constants.CUSTOM_DLG_TYPE.CUSTOM_DLG_TYPE_RETURN_DLG_INFO,
						getResources().getString(R.string.connect),
						getResources().getString(R.string.close));
				RelativeLayout yesBTn = (RelativeLayout) dialog
						.findViewById(R.id.customdlg_sdk_RLT_yes);
				Button btnyes = (Button) dialog
						.findViewById(R.id.customdlg_BTN_yes);
				btnyes.setText(MSCashSaleSignatureView.this.getResources().getString(R.string.ok));
				yesBTn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();		
						printerService.reconnectToDevice();
					}
				});
				dialog.show();
				return;
			} else if(error == PRINTER_CONNECTION_ERROR.PRINTING_IN_PROGRESS){

				// Posted to the main looper so the toast is shown on the UI thread, whatever
				// thread delivers this callback.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MSCashSaleSignatureView.this,getString(R.string.printing_in_process),Toast.LENGTH_SHORT).show();
					}
				});
				msg = "";
			}

			// Only non-empty messages are shown, which skips the Bluetooth-off and
			// printing-in-progress cases.
			if(msg.length() > 0){
				showMessage(msg);		
			}
		}

		@Override
		public void onBatteryLow(SimplyPrintController.BatteryStatus batteryStatus) {
			String msg = "";
			// For any battery status other than LOW or CRITICALLY_LOW, the dialog is shown with an
			// empty message.
			if(batteryStatus == SimplyPrintController.BatteryStatus.LOW)
				msg = getString(R.string.printer_battery_low);
			else if(batteryStatus == SimplyPrintController.BatteryStatus.CRITICALLY_LOW)
				msg = getString(R.string.printer_battery_critically_low);
			try{
				Constants.showDialog(MSCashSaleSignatureView.this,title, msg);
			}catch(Exception exp){exp.printStackTrace();}
		}

		public void onPrinterOperationEnd() {
			printing = false;
			printerOperationDone = true;
		}

		public void onReturnDeviceInfo(Hashtable<String, String> result) {
			// Keys missing from the table concatenate into the text as "null".
			String prodID=result.get("productId");
			String firmwareVersion = result.get("firmwareVersion");
			String bootloaderVersion = result.get("bootloaderVersion");
			String hardwareVersion = result.get("hardwareVersion");
			String isUsbConnected = result.get("isUsbConnected");
			String isCharging = result.get("isCharging");
			String batteryLevel = result.get("batteryLevel");
			String info = "";
			info += getString(R.string.product_id)+prodID+"\n";
			info += getString(R.string.firmware_version)+firmwareVersion+"\n";
			info += getString(R.string.bootloader_version)+bootloaderVersion+"\n";
			info += getString(R.string.hardware_version)+hardwareVersion+"\n";
			info += getString(R.string.usb)+isUsbConnected+"\n";
			info += getString(R.string.charge)+isCharging+"\n";
			info += getString(R.string.battery_level)+batteryLevel+"\n";

		}

		@Override
		public void onRegisterd() {
			super.onRegisterd();
		}

		@Override
		public void onUnRegisterd() {
			super.onUnRegisterd();

		}
	}

	/**
	 * Receives MSWisepadDeviceController callbacks for NEO devices. Only errors, print results and
	 * connection changes are handled; the card, NFC, APDU and display callbacks are empty.
	 */
	class DeviceResponseListener implements MSWisepadDeviceControllerResponseListener {

		@Override
		public void onError(Error error, String errorMessage) {
			printing = false;
			if(pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")){
				if(pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED){
					pendingTask.cancel(true);
				}
			}
		}

		@Override
		public void onRequestWisePadCheckCardProcess(CheckCardProcess process, ArrayList<String> timeOutValues) {

		}


		@Override
		public void onReturnWispadNetwrokSettingInfo(WispadNetwrokSetting infoType, boolean isSuccess, Hashtable<String, Object> drInfo) {

		}

		@Override
		public void onReturnWisePadOfflineCardTransactionResults(CheckCardProcessResults processErrorType, Hashtable<String, Object> decodeData) {

		}

		@Override
		public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> decodeData) {
		}

		@Override
		public void onReturnNfcDetectCardResult(NfcDetectCardResult cardResult, Hashtable<String, Object> decodeData) {

		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {

		}

		@Override
		public void onReturnFunctionKeyResult(FunctionKeyResult result) {

		}

		@Override
		public void onPrintResult(PrintResult result) {
			printing = false;
			if(pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")){
				if(pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED){
					pendingTask.cancel(true);
				}
			}
			String msg = "";
			// Wrong-command and printer-error results share one message; unlisted results show no
			// dialog.
			if(result == PrintResult.PRINT_SUCCESS)
				msg = getString(R.string.printer_command_success);
			else if(result == PrintResult.PRINT_NO_PAPER_OR_COVER_OPENED)
				msg = getString(R.string.no_paper);
			else if(result == PrintResult.PRINT_WRONG_PRINTER_COMMAND)
				msg = getString(R.string.printer_command_not_available);
			else if(result == PrintResult.PRINT_OVERHEAT)
				msg = getString(R.string.printer_overheat);
			else if(result == PrintResult.PRINT_PRINTER_ERROR)
				msg = getString(R.string.printer_command_not_available);

			if(msg.length() > 0)
				Constants.showDialog(MSCashSaleSignatureView.this,title, msg);
		}

		@Override
		public void onReturnAPDUDataExchangeResult(boolean isSuccess,
				byte[] responseAPDU) {
		

		}

		@Override
		public void onReturnAPDUDetectCardResult(APDUCardResult cardResult, Hashtable<String, Object> decodeData) {

		}

		@Override
		public void onRequestDisplayWispadStatusInfo(DisplayText text) {

		}

		@Override
		public void onReturnWisepadConnection(WisePadConnection connection, BluetoothDevice bluthDevice) {
			String msg = "";
			// On connection, the print button is re-enabled and a pending print is resumed on a
			// new thread without a delay. printPending is cleared after startPrint returns, which
			// overrides the value printNeo just assigned.
			if(connection == WisePadConnection.WisePadConnection_CONNECTED) {
				printing = false;
				printButtonLayout.setVisibility(View.VISIBLE);
				printButtonLayout.setEnabled(true);
				SdkSettings settings = appTheme;
				if(pendingAction.equalsIgnoreCase("backbutton") || pendingAction.equalsIgnoreCase("onlinesubmit")){
					if(pendingTask != null && pendingTask.getStatus() != AsyncTask.Status.FINISHED){
						pendingTask.cancel(true);
					}
				}

				new Thread() {
					public void run() {
						try {
							if(AppPreferences.isPrintSignature()){
								if(printPending){
									startPrint();
									printPending = false;
								}
							}else{
								startPrint();
								printPending = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			} else if(connection == WisePadConnection.WisePadConnection_CONNECTING) {} else if(connection == WisePadConnection.WisePadConnection_NOT_CONNECTED) {
				msg = getString(R.string.device_not_connected);
			} else if(connection == WisePadConnection.WisePadConnection_DIS_CONNECTED) {
				msg = getString(R.string.device_disconnected);
			}

			if(msg.length() > 0)
				Constants.showDialog(MSCashSaleSignatureView.this,title, msg);

		}
	}


}
