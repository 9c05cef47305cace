/*
 * Runs as a bound Android service that picks a paired Bluetooth receipt printer, connects to it
 * and prints receipts through one of three paths. A client binds, gets the service from
 * LocalBinder and calls setPrinterListner, which also starts a connection attempt. Byte arrays are
 * printed through SimplyPrintController, which pulls the bytes back through onRequestPrinterData;
 * a Printer2 prints on a background AsyncTask; and printers named btprinter connect through
 * BluetoothConnectivity instead of BTv2. The fields printerState, wisePadDeviceConnecting and
 * bluetoothConnectionState are shared by these paths and the controller callbacks, and they block
 * a second print or connection while one is running. Results reach the client through
 * MSPrinterListner, and each such call is skipped while no listener is set.
 */
package com.mivanor.wisepad.sdk.manager.services;

import BriraVel.mylibrary.BluetoothConnectivity;
import BriraVel.mylibrary.BriraVelPrinter;
import BriraVel.mylibrary.CardReader;
import BriraVel.mylibrary.CardScanner;
import BriraVel.mylibrary.Scrybe;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.bbpos.simplyprint.SimplyPrintController;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.manager.services.MSPrinterListner.PRINTER_CONNECTION_ERROR;
import com.mivanor.wisepad.sdk.manager.services.MSPrinterListner.PRINTER_STATE;
import com.evretec.smartposapi.printer.PrintRespCode;
import com.evretec.smartposapi.printer.Printer2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class MSPrinterService extends Service {

	private String log_tab = "MswipePrinterService=>";
	private SimplyPrintController mSimplyPrintController;
	private LocalBinder localBinder = new LocalBinder();
	/**
	 * Set true when a print starts and cleared when it ends, fails or the BTv2 link drops.
	 */
	private boolean isPrintStarted = false;
	private SdkSettings applicationData;
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_GET_DEVICE_INFO_CLIENT = 3;
	public static final int MSG_PRINT_RECEIPT = 4;
	/**
	 * Receipt bytes for the BTv2 path; they must be stored before startPrinting, because the
	 * controller asks for them later in onRequestPrinterData.
	 */
	byte []data;
	/**
	 * Printers matched by the latest scan; cleared at the start of each scan and passed with every
	 * connection error so the client can show the candidates.
	 */
	ArrayList< BluetoothDevice > pairedDevicesFound = new ArrayList<>();

	/**
	 * Values held in bluetoothConnectionState; after a scan returns false, callers turn 2 and 3
	 * into NO_PAIRED_DEVICE_FOUND and MULTIPLE_PAIRED_DEVICE errors.
	 */
	public static final int DEVCIE_NO_PAIRED_DEVICES = 2;
	public static final int DEVCIE_MULTIPLE_FRIENDLY_DEVICES_FOUND = 3;

	public static final int DEVICE_PAIREDDEVICE_MATCHING = 7;
	public static final int DEVICE_PAIREDDEVICE_MATCHING_MAC = 8;
	public static final int DEVICE_NO_PAIRED_DEVICES_CONNECTED = 9;
	public static final int DEVICE_BLUETOOTH_OFF = 10;

	/**
	 * PRINTING makes the Printer2 and byte-array printReceipt overloads report
	 * PRINTING_IN_PROGRESS; a finished or failed print sets it back to UNKNOWN or CONNECTED.
	 */
	public MSPrinterListner.PRINTER_STATE printerState = MSPrinterListner.PRINTER_STATE.UNKNOWN;
	private MSPrinterListner mPrinterListner;
	private int bluetoothConnectionState;

	PrintRespCode mPrintRespCode;
	Printer2 print;
	/**
	 * True from startBTv2 until onBTv2Connected, onBTv2Disconnected or a start or link error;
	 * while true, byte-array prints report CONNECTING and connectToWisePad starts no new attempt.
	 */
	private boolean wisePadDeviceConnecting;


	/**
	 * True when the single matched printer's name starts with btprinter in any case, which sends
	 * the connection through BluetoothConnectivity rather than BTv2.
	 */
	public boolean bluetoothBluedevice;
	public BriraVelPrinter mBLuPrinter = null;
	private BluetoothConnectivity m_AemScrybeDevice;

	/**
	 * Gives clients in the same process the service instance itself, so they call its public
	 * methods directly.
	 */
	public class LocalBinder extends Binder {
		public MSPrinterService getService() {
			return MSPrinterService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		applicationData = SdkSettings.getInstance();
		// The controller is made once per service, and all of its callbacks land in
		// MySimplyPrintControllerListener.
		mSimplyPrintController = new SimplyPrintController(getApplicationContext(), new MySimplyPrintControllerListener());

		Log.d(getPackageName(), "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// With the listener cleared, callbacks that arrive after destruction are dropped by the
		// null checks.
		mPrinterListner=null;

		Log.d(getPackageName(), "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return localBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// The BTv2 link and the Bluetooth printer's link are stopped when clients unbind so the
		// printer connection does not outlive them.
		if(mSimplyPrintController!=null)mSimplyPrintController.stopBTv2();
		// A failure to close the printer link is only logged, so unbinding still completes.
		try {
			if (mBLuPrinter != null) mBLuPrinter.Disconnect_printer();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return super.onUnbind(intent);
	}

	public void getDeviceInfo() {
		// The answer arrives later in onReturnDeviceInfo and is forwarded to the listener.
		mSimplyPrintController.getDeviceInfo();
	}

	public void setPrinterListner(MSPrinterListner printerListner) {
		// The listener is stored before the connection attempt, so errors from that first scan
		// reach it.
		mPrinterListner = printerListner;

		connectToWisePad();
	}

	public void printReceipt(boolean status) {
		// Ends a print from outside the controller: the listener is told, and the state is reset
		// so a new print can start.
		if (mPrinterListner!=null) mPrinterListner.onPrinterOperationEnd();
		printerState = PRINTER_STATE.UNKNOWN;
		isPrintStarted = false;
	}

	public void printReceipt(Printer2 data) {
		// Unlike the byte-array overload, this path checks neither the device type nor the
		// connection; AsyncTaskRunner calls startPrint on a worker thread.
		print=data;
		if (printerState!=PRINTER_STATE.PRINTING) {
			printerState=PRINTER_STATE.PRINTING;
			isPrintStarted=true;
			new AsyncTaskRunner().execute("");
		} else {
			setPrinterConnectionError(PRINTER_CONNECTION_ERROR.PRINTING_IN_PROGRESS);
		}
	}

	public void printReceipt(byte[] data) {

		// the WISEPOS_PLUS device prints through its own printer, not through this path
		if (MSWisepadDeviceController.getDeviceType() != MSWisepadDeviceController.DeviceType.WISEPOS_PLUS) {
			// Checks run in order: an attempt still connecting gives CONNECTING, no controller
			// device gives WISEPAD_SWITCHED_OFF, and a running print gives PRINTING_IN_PROGRESS.
			if (!wisePadDeviceConnecting) {

				if (!mSimplyPrintController.isDevicePresent()) {
					setPrinterConnectionError(PRINTER_CONNECTION_ERROR.WISEPAD_SWITCHED_OFF);
				} else {
					if (printerState != PRINTER_STATE.PRINTING) {
						// Stored before printing starts, because the controller fetches these
						// bytes in onRequestPrinterData.
						this.data=data;
						printReceipt();
					} else {
						setPrinterConnectionError(PRINTER_CONNECTION_ERROR.PRINTING_IN_PROGRESS);
					}
				}

			} else {
				setPrinterConnectionError(PRINTER_CONNECTION_ERROR.CONNECTING);
			}
		}
	}

	public void connectToDevice() {
		// BLUETOOTH_OFF is already reported inside the scan, and a device with no Bluetooth
		// adapter returns false with state 0, so it reports nothing here.
		if (!checkConnections()) {
			if (bluetoothConnectionState == DEVCIE_MULTIPLE_FRIENDLY_DEVICES_FOUND) {
				setPrinterConnectionError(PRINTER_CONNECTION_ERROR.MULTIPLE_PAIRED_DEVICE);
			} else if (bluetoothConnectionState == DEVCIE_NO_PAIRED_DEVICES) {
				setPrinterConnectionError(PRINTER_CONNECTION_ERROR.NO_PAIRED_DEVICE_FOUND);
			}
		}
	}

	public void connectToWisePad(BluetoothDevice aBluetoothDevice) {
		// Skips the name matching and connects over BTv2 straight to the given device.
		checkConnections(aBluetoothDevice);
	}

	private void setPrinterConnectionError(PRINTER_CONNECTION_ERROR error) {
		if (mPrinterListner!=null) {
			mPrinterListner.onPrinterConnectionError(error,pairedDevicesFound);
		}
	}

	private void setPriterState(PRINTER_STATE state) {
		// Only tells the listener; callers that need printerState changed set that field
		// themselves.
		if (mPrinterListner!=null) {
			mPrinterListner.onPrinterStateChanged(state);
		}
	}

	public void reconnectToDevice() {
		// The codes are checked whatever the scan returns, but 2 and 3 are set only on a false
		// return, so the outcome matches connectToDevice.
		checkConnections();
		if (bluetoothConnectionState == DEVCIE_MULTIPLE_FRIENDLY_DEVICES_FOUND) {
			setPrinterConnectionError(PRINTER_CONNECTION_ERROR.MULTIPLE_PAIRED_DEVICE);
		} else if (bluetoothConnectionState == DEVCIE_NO_PAIRED_DEVICES) {
			setPrinterConnectionError(PRINTER_CONNECTION_ERROR.NO_PAIRED_DEVICE_FOUND);
		}
	}

	private void connectToWisePad() {

		// doInBackground in ConnectDeviceTask does nothing, so the scan itself runs in
		// onPostExecute on the main thread.
		if (!mSimplyPrintController.isDevicePresent() && !wisePadDeviceConnecting) {
			new ConnectDeviceTask().execute();
		}
	}

	private void printReceipt() {
		if (printerState!=PRINTER_STATE.PRINTING) {
			printerState=PRINTER_STATE.PRINTING;
			isPrintStarted=true;
			// After this call the controller requests the stored bytes through
			// onRequestPrinterData.
			mSimplyPrintController.startPrinting(1, 120, 120);
		} else {
			setPrinterConnectionError(PRINTER_CONNECTION_ERROR.PRINTING_IN_PROGRESS);
		}
	}

	private boolean checkConnections() {

		// Reset so a code from an earlier scan is not turned into an error for this one.
		bluetoothConnectionState = 0;

		pairedDevicesFound.clear();

		if (BluetoothAdapter.getDefaultAdapter() == null) return false;

		 // A WISEPOS_PLUS counts as connected without any scan, but only after the adapter check
		 // above has passed.
		 if (MSWisepadDeviceController.getDeviceType()==MSWisepadDeviceController.DeviceType.WISEPOS_PLUS){
			setPriterState(PRINTER_STATE.CONNECTED);
			wisePadDeviceConnecting = false;
			return true;
		}
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			bluetoothConnectionState = DEVICE_BLUETOOTH_OFF;
			setPrinterConnectionError(PRINTER_CONNECTION_ERROR.BLUETOOTH_OFF);
			return false;
		}

		// This key holds the address saved by onBTv2Connected after the last BTv2 connection.
		String savedfriendlyName = PreferenceManager.getDefaultSharedPreferences(this).getString("bluetoothprinteraddress", "");

		Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {

				if (device.getName() == null) continue;
				// A paired device counts as a printer when its name starts with btptr, sim, spr or
				// btprinter in any letter case; nameless devices were skipped above.
				if (device.getName().toLowerCase().startsWith("btptr")
						|| device.getName().startsWith("BTPTR")
						|| device.getName().toLowerCase().startsWith("sim")
						|| device.getName().startsWith("SIM")
						|| device.getName().toLowerCase().startsWith("spr")
						|| device.getName().startsWith("SPR")
						|| device.getName().toLowerCase().startsWith("btprinter")
						|| device.getName().startsWith("BTprinter")) {

					// the previously connected printer wins over any other paired printer
					if (savedfriendlyName.equals(device.getAddress())) {
						// Example: paired printers A then B, with B saved: A is added, then B
						// clears the list, is added alone and ends the loop, leaving one match. If
						// neither is saved, both stay and the scan reports multiple printers.
						pairedDevicesFound.clear();
						pairedDevicesFound.add(device);
						break;
					} else {
						pairedDevicesFound.add(device);
					}
				}
			}
		}
		// The Toast is shown here, and the caller turns code 3 into a MULTIPLE_PAIRED_DEVICE
		// error.
		if (pairedDevicesFound.size() > 1) {
			Toast.makeText(this, "More than one printer devices found", Toast.LENGTH_SHORT).show();

			bluetoothConnectionState = DEVCIE_MULTIPLE_FRIENDLY_DEVICES_FOUND;
			return false;

		} else if (pairedDevicesFound.size() == 1) {

			if (pairedDevicesFound.get(0).getName().toLowerCase().startsWith("btprinter")||pairedDevicesFound.get(0).getName().startsWith("BTprinter")) {
				bluetoothBluedevice=true;
			} else {
				bluetoothBluedevice=false;
			}
			if(bluetoothBluedevice) {
				String name = pairedDevicesFound.get(0).getName();
				try {
					// the link of an earlier connection is closed before a new one is opened
					if (mBLuPrinter != null) mBLuPrinter.Disconnect_printer();
					// A new BluetoothConnectivity connects by device name. No callback reports
					// success, so the CONNECTED state is set here directly.
					m_AemScrybeDevice = new BluetoothConnectivity(new BluePrintControllerListener());
					m_AemScrybeDevice.connectToPrinter(name);
					mBLuPrinter = m_AemScrybeDevice.getAemPrinter();
					printerState = PRINTER_STATE.CONNECTED;
					setPriterState(PRINTER_STATE.CONNECTED);

				} catch (IOException e) {
					// Both message checks lead to the same handling below: the state becomes
					// DISCONNECTED and an UNKNOWN error is reported.
					if (e.getMessage().contains("Service discovery failed")) {

					} else if (e.getMessage().contains("Device or resource busy")) {

					}
					printerState = PRINTER_STATE.DISCONNECTED;
					setPrinterConnectionError(PRINTER_CONNECTION_ERROR.UNKNOWN);
				}
			}else{
				// The result of the BTv2 attempt arrives later in onBTv2Connected or onError.
				wisePadDeviceConnecting = true;
				bluetoothConnectionState = DEVICE_PAIREDDEVICE_MATCHING;
				mSimplyPrintController.startBTv2(pairedDevicesFound.get(0));
			}
			// True means a connection was made or a BTv2 attempt started, not that the BTv2 link
			// is already up.
			return true;
		} else {
			Toast.makeText(this, "No paried device found", Toast.LENGTH_SHORT).show();
			bluetoothConnectionState = DEVCIE_NO_PAIRED_DEVICES;
			return false;
		}
	}

	private boolean checkConnections(BluetoothDevice aBluetoothDevice) {

		// Unlike the scan, this path has no WISEPOS_PLUS shortcut and no name filter, and it
		// leaves pairedDevicesFound empty, so any error carries an empty list.
		bluetoothConnectionState = 0;

		pairedDevicesFound.clear();

		if (BluetoothAdapter.getDefaultAdapter() == null) return false;

		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			bluetoothConnectionState = DEVICE_BLUETOOTH_OFF;
			setPrinterConnectionError(PRINTER_CONNECTION_ERROR.BLUETOOTH_OFF);
			return false;
		}

		String savedfriendlyName = PreferenceManager.getDefaultSharedPreferences(this).getString("bluetoothprinteraddress", "");

		wisePadDeviceConnecting = true;
		bluetoothConnectionState = DEVICE_PAIREDDEVICE_MATCHING;
		mSimplyPrintController.startBTv2(aBluetoothDevice);


		return true;
	}

	/**
	 * Runs the scan through AsyncTask so that it happens in onPostExecute, after the task is
	 * queued, and not inside the caller.
	 */
	private class ConnectDeviceTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return "";

		}

		@Override
		protected void onPostExecute(String result) {

			if (!checkConnections()) {
				if (bluetoothConnectionState == DEVCIE_MULTIPLE_FRIENDLY_DEVICES_FOUND) {
					setPrinterConnectionError(PRINTER_CONNECTION_ERROR.MULTIPLE_PAIRED_DEVICE);
				} else if (bluetoothConnectionState == DEVCIE_NO_PAIRED_DEVICES) {
					setPrinterConnectionError(PRINTER_CONNECTION_ERROR.NO_PAIRED_DEVICE_FOUND);
				}
			}
		}


	}



	class MySimplyPrintControllerListener implements SimplyPrintController.SimplyPrintControllerListener {

		/**
		 * Address of the last connected BTv2 device, saved to preferences so the next scan prefers
		 * it.
		 */
		private String mBlueToothMcId;
		private boolean isonPrinterOperationEnd;

		@Override
		public void onBTv2Connected(BluetoothDevice bluetoothDevice) {

			setPriterState(PRINTER_STATE.CONNECTED);

			// If getAddress throws, the previous value of mBlueToothMcId is saved instead.
			try {
				mBlueToothMcId = bluetoothDevice.getAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MSPrinterService.this);
			// commit writes at once, so a scan that follows straight away already sees the new
			// address.
			preferences.edit().putString("bluetoothprinteraddress", mBlueToothMcId).commit();

			wisePadDeviceConnecting = false;
		}

		@Override
		public void onBTv2Disconnected() {

			// Every flag is reset so the next print or connection attempt is not blocked by a link
			// that no longer exists.
			setPriterState(PRINTER_STATE.DISCONNECTED);
			printerState = PRINTER_STATE.DISCONNECTED;

			wisePadDeviceConnecting = false;
			isPrintStarted = false;
			bluetoothConnectionState = 0;
		}

		@Override
		public void onError(SimplyPrintController.Error errorState) {
			// Any error frees the print state; only start and link errors also clear
			// wisePadDeviceConnecting, which lets connectToWisePad try again.
			isPrintStarted = false;
			printerState = PRINTER_STATE.UNKNOWN;
			if (mPrinterListner != null) mPrinterListner.onError(errorState);

			String returnString = "";
			if (errorState == SimplyPrintController.Error.UNKNOWN) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.unknown_error);
			} else if (errorState == SimplyPrintController.Error.CMD_NOT_AVAILABLE) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.command_not_available);
			} else if (errorState == SimplyPrintController.Error.TIMEOUT) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.device_no_response);
			} else if (errorState == SimplyPrintController.Error.DEVICE_BUSY) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.device_busy);
			} else if (errorState == SimplyPrintController.Error.INPUT_OUT_OF_RANGE) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.out_of_range);
			} else if (errorState == SimplyPrintController.Error.INPUT_INVALID) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.input_invalid);
			} else if (errorState == SimplyPrintController.Error.CRC_ERROR) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.crc_error);
			} else if (errorState == SimplyPrintController.Error.FAIL_TO_START_BTV2) {
				wisePadDeviceConnecting = false;
				isPrintStarted = false;
				returnString = getString(com.mivanor.wisepad.sdk.R.string.fail_to_start_bluetooth);
			} else if (errorState == SimplyPrintController.Error.COMM_LINK_UNINITIALIZED) {
				wisePadDeviceConnecting = false;
				isPrintStarted = false;
				returnString = getString(com.mivanor.wisepad.sdk.R.string.comm_link_uninitialized);
			} else if (errorState == SimplyPrintController.Error.BTV2_ALREADY_STARTED) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.bluetooth_already_started);
			}


		}

		@Override
		public void onPrinterOperationEnd() {
			// The listener is told before the state resets, so it runs while printerState still
			// shows the finished print.
			if (mPrinterListner!=null) mPrinterListner.onPrinterOperationEnd();
			printerState = PRINTER_STATE.UNKNOWN;
			isonPrinterOperationEnd=true;
			isPrintStarted = false;

		}

		@Override
		public void onRequestPrinterData(int index, boolean isReprint) {

			// The same bytes are sent for every index and for reprints; when data is null, nothing
			// is sent.
			if (data!=null) {
				setPriterState(PRINTER_STATE.PRINTING);

				mSimplyPrintController.sendPrinterData(data);
				String returnString = "";
				if (isReprint) {
					returnString = getString(com.mivanor.wisepad.sdk.R.string.request_reprint_data) + index;
				} else {
					returnString = getString(com.mivanor.wisepad.sdk.R.string.request_printer_data) + index;
				}
			}

		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoTable) {

			if (mPrinterListner != null) mPrinterListner.onReturnDeviceInfo(deviceInfoTable);
		}

		@Override
		public void onReturnPrinterResult(SimplyPrintController.PrinterResult printerResult) {

			// The result is forwarded first, then printerState is set to UNKNOWN so another print
			// can start.
			if (mPrinterListner!=null) mPrinterListner.onReturnPrinterResult(printerResult);

			printerState = PRINTER_STATE.UNKNOWN;

			String result = "";
			if (printerResult == SimplyPrintController.PrinterResult.SUCCESS) {
				result = getString(com.mivanor.wisepad.sdk.R.string.printer_command_success);
			} else if (printerResult == SimplyPrintController.PrinterResult.NO_PAPER) {
				result = getString(com.mivanor.wisepad.sdk.R.string.no_paper);
			} else if (printerResult == SimplyPrintController.PrinterResult.WRONG_CMD) {
				result = getString(com.mivanor.wisepad.sdk.R.string.wrong_printer_cmd);
			} else if (printerResult == SimplyPrintController.PrinterResult.OVERHEAT) {
				result = getString(com.mivanor.wisepad.sdk.R.string.printer_overheat);
			}

		}

		/**
		 * This service connects with startBTv2 on a known device and starts no scan, so the scan
		 * and BTv4 events are left empty.
		 */
		@Override
		public void onBTv2DeviceListRefresh(List<BluetoothDevice> bluetoothDevices) {}

		@Override
		public void onBTv2DeviceNotFound() {}

		@Override
		public void onBTv2Detected() {}

		@Override
		public void onBTv2ScanStopped() {}

		@Override
		public void onBTv2ScanTimeout() {}

		@Override
		public void onBTv4Connected() {
		}

		@Override
		public void onBTv4Disconnected() {
		}

		@Override
		public void onBTv4DeviceListRefresh(List<BluetoothDevice> bluetoothDevices) {}

		@Override
		public void onBTv4ScanStopped() {}

		@Override
		public void onBTv4ScanTimeout() {}

		@Override
		public void onReturnGetDarknessResult(int darkness) {
		}

		@Override
		public void onReturnSetDarknessResult(boolean result) {
		}

		@Override
		public void onBatteryLow(SimplyPrintController.BatteryStatus batteryStatus) {
			String returnString = "";

			// Battery warnings are forwarded as they are; the text chosen below stays inside this
			// method.
			if (mPrinterListner!=null) mPrinterListner.onBatteryLow(batteryStatus);

			if (batteryStatus == SimplyPrintController.BatteryStatus.LOW) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.battery_low);
			} else if (batteryStatus == SimplyPrintController.BatteryStatus.CRITICALLY_LOW) {
				returnString = getString(com.mivanor.wisepad.sdk.R.string.battery_critically_low);
			}
		}
	}



	/**
	 * Printer2 printing runs on a worker thread, and its result is handled in onPostExecute on the
	 * main thread.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			isPrintStarted = true;
				mPrintRespCode = print.startPrint();
			return "";
		}


		@Override
		protected void onPostExecute(String unused) {
			isPrintStarted = false;
			// Codes are compared by name: paper lack gives NO_PAPER, success gives SUCCESS
			// followed by onPrinterOperationEnd, and any other code gives an UNKNOWN error. Each
			// branch sets the state to CONNECTED so another print can start.
			if (mPrintRespCode.name().equals(PrintRespCode.Printer_PaperLack.name())) {
				printerState = PRINTER_STATE.CONNECTED;
				if (mPrinterListner != null) mPrinterListner.onReturnPrinterResult(SimplyPrintController.PrinterResult.NO_PAPER);

			} else if (mPrintRespCode.name().equals(PrintRespCode.Print_Success.name())) {
				printerState = PRINTER_STATE.CONNECTED;
				if (mPrinterListner != null) mPrinterListner.onReturnPrinterResult(SimplyPrintController.PrinterResult.SUCCESS);
				if (mPrinterListner!=null) mPrinterListner.onPrinterOperationEnd();
			} else {
				printerState = PRINTER_STATE.CONNECTED;
				if (mPrinterListner!=null) mPrinterListner.onError(SimplyPrintController.Error.UNKNOWN);
			}

		}

		@Override
		protected void onProgressUpdate(String... text) {

		}
	}


	/**
	 * Passed to the BluetoothConnectivity constructor; every callback is empty, so status from
	 * that link is not acted on.
	 */
	class BluePrintControllerListener implements CardScanner,Scrybe {

		@Override
		public void onScanPacket(String s) {

		}

		@Override
		public void onScanMSR(String s, CardReader.CARD_TRACK card_track) {

		}

		@Override
		public void onScanFwUpdateRespPacket(byte[] bytes) {

		}

		@Override
		public void onScanRFD(String s) {

		}

		@Override
		public void onScanDLCard(String s) {

		}

		@Override
		public void onScanRCCard(String s) {

		}

		@Override
		public void onDiscoveryComplete(ArrayList<String> arrayList) {

		}

		@Override
		public void onconnectprinterstatus(String s) {

		}

		@Override
		public void onstartprintstatus(String s) {

		}

		@Override
		public void onendprintstatus(String s) {

		}

		@Override
		public void onprinterstatus(String s) {

		}
	}

}
