/*
 * Gives callers one barcode-scanning entry point that picks a hardware backend from the device
 * model string and relays that backend's events to a single MswipeWiseposBarcodeListener.
 * getSharedWiseposBarcodeController must be called first: it records the device type, stores the
 * listener and obtains either a BBDeviceController or a ZebraBarcodeController, each handed an
 * adapter that translates its callbacks. startBarcodeReader, getBarcode and stopBarcodeReader then
 * dispatch on that recorded type, and do nothing on DEVICE_WISEPAD or while the matching
 * controller is null. Controller, listener and type are static, so every returned wrapper drives
 * the same readers and reports to the most recently registered listener.
 */
package com.mivanor.wisepad.sdk.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MswipeWiseposBarcodeController {

    /**
     * Defaults to DEVICE_WISEPAD, so the dispatch methods do nothing until
     * getSharedWiseposBarcodeController overwrites it from the model check.
     */
    private static DeviceType deviceType = DeviceType.DEVICE_WISEPAD;
    private static MswipeWiseposBarcodeController instance;
    /**
     * Assigned only on DEVICE_WISEPOS; its null-ness also decides whether
     * getSharedWiseposBarcodeController builds a new wrapper.
     */
    private static BBDeviceController barcodeReader;
    /**
     * Assigned only on DEVICE_WISEPOS40.
     */
    private static ZebraBarcodeController zebraController;
    /**
     * Both adapters read this at callback time, so replacing it redirects events from readers that
     * are already running; callbacks that arrive while it is null are dropped.
     */
    private static MswipeWiseposBarcodeListener listener;
    /**
     * Per wrapper, unlike the rest of the state; overwritten on every
     * getSharedWiseposBarcodeController call and read only by getContext.
     */
    Context context;

    /**
     * Private so that wrappers come only from getSharedWiseposBarcodeController.
     */
    private MswipeWiseposBarcodeController() {
    }

    /**
     * Classifies the running device by Build.MODEL. The exact test must come first because that
     * model string also starts with "BBPOS_WSC" and would otherwise fall into DEVICE_WISEPOS. For
     * example "BBPOS_WSC4.0" (any case) gives DEVICE_WISEPOS40, "MSZZ_WSC" followed by anything
     * gives DEVICE_WISEPOS, and any other model gives DEVICE_WISEPAD. Only the exact match ignores
     * case; the prefix tests are case-sensitive.
     */
    public static DeviceType getDeviceType() {
        DeviceType option;

        if (android.os.Build.MODEL.equalsIgnoreCase("BBPOS_WSC4.0")) {
            option = DeviceType.DEVICE_WISEPOS40;
        } else if (android.os.Build.MODEL.startsWith("BBPOS_WSC") || Build.MODEL.startsWith("MSZZ_WSC")) {
            option = DeviceType.DEVICE_WISEPOS;
        } else {
            option = DeviceType.DEVICE_WISEPAD;
        }

        return option;
    }

    /**
     * Records the device type, sets up the backend controller for it and returns a wrapper bound
     * to context. A null barcodeListener skips controller setup and keeps any earlier listener, so
     * the listener must be non-null on the first call for any hardware to be used. On
     * DEVICE_WISEPAD neither controller is touched.
     */
    public static MswipeWiseposBarcodeController getSharedWiseposBarcodeController(Context context, MswipeWiseposBarcodeListener barcodeListener) {
        deviceType = MswipeWiseposBarcodeController.getDeviceType();

        // barcodeReader is set only on DEVICE_WISEPOS, so on the other types each call makes a new
        // wrapper; since the state is static they differ only in context. Once barcodeReader is
        // set, instance still holds the wrapper from the earlier call, so the setContext call
        // below always has an object to work on.
        if (barcodeReader == null) {
            instance = new MswipeWiseposBarcodeController();
        }

        if (barcodeListener != null) {
            if (deviceType == DeviceType.DEVICE_WISEPOS) {
                listener = barcodeListener;
                // Each call passes a fresh adapter; the adapter holds no state of its own because
                // it reads the static listener.
                barcodeReader = BBDeviceController.getInstance(context, new BBDeviceListenerAdapter());
            } else if (deviceType == DeviceType.DEVICE_WISEPOS40) {
                listener = barcodeListener;
                // ZebraBarcodeController.getInstance keeps one shared controller and replaces its
                // context and listener with these on every call.
                zebraController = ZebraBarcodeController.getInstance(context, new ZebraListenerAdapter());
            }
        }
        instance.setContext(context);

        return instance;
    }

    /**
     * Requests one scan from the active backend. The decoded text arrives later through the
     * listener's onReturnBarcode, not as a return value. On DEVICE_WISEPOS40 a call made while a
     * decode is still running stops that decode instead of starting another.
     */
    public void getBarcode() {
        if (deviceType == DeviceType.DEVICE_WISEPOS) {
            if (barcodeReader != null) {
                barcodeReader.getBarcode();
            }
        } else if (deviceType == DeviceType.DEVICE_WISEPOS40) {
            if (zebraController != null) {
                zebraController.getBarcode();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Opens the reader for the recorded device type; readiness is reported later through
     * onBarcodeReaderConnected. On DEVICE_WISEPOS40, getBarcode does nothing until this call has
     * opened the reader.
     */
    public void startBarcodeReader() {
        if (deviceType == DeviceType.DEVICE_WISEPOS) {
            if (barcodeReader != null) {
                barcodeReader.startBarcodeReader();
            }
        } else if (deviceType == DeviceType.DEVICE_WISEPOS40) {
            if (zebraController != null) {
                zebraController.startBarcodeReader();
            }
        }
    }

    /**
     * Closes the reader for the recorded device type. On DEVICE_WISEPOS40 the reader is released,
     * so startBarcodeReader is needed again before the next getBarcode. The listener first
     * receives onError(COMM_ERROR, "scan stopped") and then onBarcodeReaderDisconnected.
     */
    public void stopBarcodeReader() {
        if (deviceType == DeviceType.DEVICE_WISEPOS) {
            if (barcodeReader != null) {
                barcodeReader.stopBarcodeReader();
            }
        } else if (deviceType == DeviceType.DEVICE_WISEPOS40) {
            if (zebraController != null) {
                zebraController.stopBarcodeReader();
            }
        }
    }

    /**
     * Result of getDeviceType; DEVICE_WISEPAD has no barcode backend in this class.
     */
    public enum DeviceType {
        DEVICE_WISEPAD,
        DEVICE_WISEPOS,
        DEVICE_WISEPOS40
    }

    /**
     * Receives every BBDeviceController callback but forwards only four of them: reader connected,
     * reader disconnected, returned barcode and error. All other callbacks are empty, so card,
     * printing, display and power events are discarded here.
     */
    static class BBDeviceListenerAdapter implements BBDeviceController.BBDeviceControllerListener {

        @Override
        public void onAudioAutoConfigProgressUpdate(double v) {

        }

        @Override
        public void onAudioAutoConfigCompleted(boolean b, String s) {

        }

        @Override
        public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError audioAutoConfigError) {

        }

        @Override
        public void onBTConnected(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onBTDisconnected() {

        }

        @Override
        public void onBTReturnScanResults(List<BluetoothDevice> list) {

        }

        @Override
        public void onBTRequestPairing() {

        }

        @Override
        public void onBTScanTimeout() {

        }

        @Override
        public void onBTScanStopped() {

        }

        @Override
        public void onUsbConnected() {

        }

        @Override
        public void onUsbDisconnected() {

        }

        @Override
        public void onSerialConnected() {

        }

        @Override
        public void onSerialDisconnected() {

        }

        @Override
        public void onBarcodeReaderConnected() {
            if (listener != null) {
                listener.onBarcodeReaderConnected();
            }
        }


        @Override
        public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {

        }

        @Override
        public void onRequestOnlineProcess(String s) {

        }

        @Override
        public void onRequestTerminalTime() {

        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> arrayList) {

        }

        @Override
        public void onDeviceHere(boolean b) {

        }

        @Override
        public void onSessionInitialized() {

        }

        @Override
        public void onRequestDisplayAsterisk(int i) {

        }

        @Override
        public void onRequestAmountConfirm(Hashtable<String, String> hashtable) {

        }

        @Override
        public void onRequestManualPanEntry(BBDeviceController.ManualPanEntryType manualPanEntryType) {

        }

        @Override
        public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult phoneEntryResult, String s) {

        }

        @Override
        public void onReturnAmount(BBDeviceController.AmountInputResult amountInputResult, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onPowerDown() {

        }

        @Override
        public void onReturnAmountConfirmResult(boolean b) {

        }

        @Override
        public void onRequestPrintData(int i, boolean b) {

        }

        @Override
        public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {

        }

        @Override
        public void onRequestSetAmount() {

        }

        @Override
        public void onRequestSelectAccountType() {

        }

        @Override
        public void onReturnBatchData(String s) {

        }

        @Override
        public void onPowerButtonPressed() {

        }

        @Override
        public void onReturnReversalData(String s) {

        }

        @Override
        public void onRequestFinalConfirm() {

        }

        @Override
        public void onRequestOtherAmount(BBDeviceController.AmountInputType amountInputType) {

        }

        @Override
        public void onPrintDataCancelled() {

        }

        @Override
        public void onSessionError(BBDeviceController.SessionError sessionError, String s) {

        }

        @Override
        public void onPrintDataEnd() {

        }

        @Override
        public void onReturnAccountSelectionResult(BBDeviceController.AccountSelectionResult accountSelectionResult, int i) {

        }

        @Override
        public void onReturnDisplayPromptResult(BBDeviceController.DisplayPromptResult displayPromptResult) {

        }

        @Override
        public void onReturnEnableInputAmountResult(boolean b) {

        }

        @Override
        public void onReturnDisableInputAmountResult(boolean b) {

        }

        @Override
        public void onReturnPinEntryResult(BBDeviceController.PinEntryResult pinEntryResult, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnTransactionResult(BBDeviceController.TransactionResult transactionResult) {

        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> hashtable) {

        }

        /**
         * Converts the error by ordinal position. This relies on
         * MswipeWiseposBarcodeListener.Error declaring its constants in the same order as
         * BBDeviceController.Error and having at least as many. An ordinal beyond its length makes
         * values()[...] throw ArrayIndexOutOfBoundsException.
         */
        @Override
        public void onError(BBDeviceController.Error error, String s) {
            if (listener != null) {
                listener.onError(MswipeWiseposBarcodeListener.Error.values()[error.ordinal()], s);
            }
        }

        /**
         * Passes the decoded text through unchanged.
         */
        @Override
        public void onReturnBarcode(String string) {
            if (listener != null) {
                listener.onReturnBarcode(string);
            }
        }

        @Override
        public void onDeviceDisplayingPrompt() {

        }

        @Override
        public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {

        }

        @Override
        public void onRequestDisplayText(BBDeviceController.DisplayText displayText, String s) {

        }

        @Override
        public void onReturnEncryptPinResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnFunctionKey(BBDeviceController.FunctionKey functionKey) {

        }

        @Override
        public void onReturnReadGprsSettingsResult(boolean b, Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnReadWiFiSettingsResult(boolean b, Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onReturnUpdateGprsSettingsResult(boolean b, Hashtable<String, BBDeviceController.TerminalSettingStatus> hashtable) {

        }

        @Override
        public void onReturnUpdateWiFiSettingsResult(boolean b, Hashtable<String, BBDeviceController.TerminalSettingStatus> hashtable) {

        }

        @Override
        public void onReturnReadAIDResult(Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> hashtable) {

        }

        @Override
        public void onReturnCAPKList(List<CAPK> list) {

        }

        @Override
        public void onReturnCAPKDetail(CAPK capk) {

        }

        @Override
        public void onReturnUpdateCAPKResult(boolean b) {

        }

        @Override
        public void onReturnCAPKLocation(String s) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus terminalSettingStatus) {

        }

        @Override
        public void onReturnUpdateTerminalSettingsResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> hashtable) {

        }

        @Override
        public void onReturnRemoveCAPKResult(boolean b) {

        }

        @Override
        public void onEnterStandbyMode() {

        }

        @Override
        public void onReturnEnableAccountSelectionResult(boolean b) {

        }

        @Override
        public void onReturnDisableAccountSelectionResult(boolean b) {

        }

        @Override
        public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnNfcDataExchangeResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean b, String s, String s1, int i) {

        }

        @Override
        public void onReturnPowerOffIccResult(boolean b) {

        }

        @Override
        public void onWaitingReprintOrPrintNext() {

        }

        @Override
        public void onReturnApduResult(boolean b, Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnSetPinPadButtonsResult(boolean b) {

        }

        @Override
        public void onReturnUpdateDisplayStringResult(boolean b, String s) {

        }

        @Override
        public void onReturnReadDisplayStringResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnUpdateDisplaySettingsProgress(double v) {

        }

        @Override
        public void onReturnUpdateDisplaySettingsResult(boolean b, String s) {

        }

        @Override
        public void onReturnReadDisplaySettingsResult(boolean b, Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnSetPinPadOrientationResult(boolean b) {

        }

        @Override
        public void onReturnEncryptDataResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onPowerConnected(BBDeviceController.PowerSource powerSource, BBDeviceController.BatteryStatus batteryStatus) {

        }

        @Override
        public void onPowerDisconnected(BBDeviceController.PowerSource powerSource) {

        }

        @Override
        public void onReturnEmvCardDataResult(boolean b, String s) {

        }

        @Override
        public void onReturnEmvCardNumber(boolean b, String s) {

        }

        @Override
        public void onReturnEmvReport(String s) {

        }

        @Override
        public void onReturnEmvReportList(Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnCheckCardResult(BBDeviceController.CheckCardResult checkCardResult, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean b) {

        }

        @Override
        public void onRequestStartEmv() {

        }

        @Override
        public void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource) {

        }

        @Override
        public void onReturnDebugLog(Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> hashtable) {

        }

        @Override
        public void onReturnVasResult(BBDeviceController.VASResult vasResult, Hashtable<String, Object> hashtable) {

        }

        @Override
        public void onReturnControlLEDResult(boolean b, String s) {

        }

        @Override
        public void onDeviceResetAlert(int i) {

        }

        @Override
        public void onHardwareFunctionalTestResult(int i, int i1, String s) {

        }

        @Override
        public void onNoAudioDeviceDetected() {

        }

        @Override
        public void onAudioDevicePlugged() {

        }

        @Override
        public void onAudioDeviceUnplugged() {

        }

        @Override
        public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {

        }

        @Override
        public void onBarcodeReaderDisconnected() {
            if (listener != null) {
                listener.onBarcodeReaderDisconnected();
            }
        }

        @Override
        public void onRequestKeypadResponse() {

        }

        @Override
        public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone contactlessStatusTone) {

        }

        @Override
        public void onDeviceReset(boolean b, BBDeviceController.DeviceResetReason deviceResetReason) {

        }
    }

    /**
     * Maps the four ZebraBarcodeController events onto the same listener methods the other adapter
     * uses, so callers see one event set for both backends.
     */
    static class ZebraListenerAdapter implements ZebraBarcodeController.ZebraBarcodeListener {

        @Override
        public void onReaderConnected() {
            if (listener != null) {
                listener.onBarcodeReaderConnected();
            }
        }

        @Override
        public void onReaderDisconnected() {
            if (listener != null) {
                listener.onBarcodeReaderDisconnected();
            }
        }

        @Override
        public void onBarcodeReceived(String s) {
            if (listener != null) {
                listener.onReturnBarcode(s);
            }
        }

        /**
         * Every scan message becomes COMM_ERROR with the controller's text. That includes "decode
         * stopped" and "scan stopped", which are sent when a decode or the reader is stopped on
         * request.
         */
        @Override
        public void onScanError(String s) {
            if (listener != null) {
                listener.onError(MswipeWiseposBarcodeListener.Error.COMM_ERROR, s);
            }
        }
    }
}
