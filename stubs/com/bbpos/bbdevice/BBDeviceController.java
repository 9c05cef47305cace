package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the BBPOS device controller of the WisePOS terminal (card reader, PIN pad and
 * barcode reader: a device, not rebuilt). It keeps the calls the card-payment SDK makes: one
 * controller per process, and the barcode reader, which reports connect and disconnect and hands
 * on each barcode that the reader scans ({@link #scan}) while a read is asked for. Events reach
 * the listener on the main thread, as the device's do. The listener and its types carry the
 * device's whole event set; the stand-in raises only the barcode reader's events, so the types of
 * the other events hold no constants.
 */
public class BBDeviceController {
    private static BBDeviceController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BBDeviceControllerListener listener;
    private boolean barcodeReaderOn;
    private boolean barcodeRequested;

    private BBDeviceController(Context context) {
    }

    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceController(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void startBarcodeReader() {
        barcodeReaderOn = true;
        handler.post(() -> listener.onBarcodeReaderConnected());
    }

    public void stopBarcodeReader() {
        barcodeReaderOn = false;
        barcodeRequested = false;
        handler.post(() -> listener.onBarcodeReaderDisconnected());
    }

    public void getBarcode() {
        if (!barcodeReaderOn) {
            handler.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED, "Barcode reader is not started"));
            return;
        }
        barcodeRequested = true;
    }

    /** The reader scanned a barcode: it is returned when a read was asked for. */
    public void scan(String barcode) {
        if (barcodeReaderOn && barcodeRequested) {
            barcodeRequested = false;
            handler.post(() -> listener.onReturnBarcode(barcode));
        }
    }

    public interface BBDeviceControllerListener {
        void onAudioAutoConfigProgressUpdate(double v);

        void onAudioAutoConfigCompleted(boolean b, String s);

        void onAudioAutoConfigError(AudioAutoConfigError audioAutoConfigError);

        void onBTConnected(BluetoothDevice bluetoothDevice);

        void onBTDisconnected();

        void onBTReturnScanResults(List<BluetoothDevice> list);

        void onBTRequestPairing();

        void onBTScanTimeout();

        void onBTScanStopped();

        void onUsbConnected();

        void onUsbDisconnected();

        void onSerialConnected();

        void onSerialDisconnected();

        void onBarcodeReaderConnected();

        void onWaitingForCard(CheckCardMode checkCardMode);

        void onRequestOnlineProcess(String s);

        void onRequestTerminalTime();

        void onRequestSelectApplication(ArrayList<String> arrayList);

        void onDeviceHere(boolean b);

        void onSessionInitialized();

        void onRequestDisplayAsterisk(int i);

        void onRequestAmountConfirm(Hashtable<String, String> hashtable);

        void onRequestManualPanEntry(ManualPanEntryType manualPanEntryType);

        void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String s);

        void onReturnAmount(AmountInputResult amountInputResult, Hashtable<String, String> hashtable);

        void onPowerDown();

        void onReturnAmountConfirmResult(boolean b);

        void onRequestPrintData(int i, boolean b);

        void onReturnPrintResult(PrintResult printResult);

        void onRequestSetAmount();

        void onRequestSelectAccountType();

        void onReturnBatchData(String s);

        void onPowerButtonPressed();

        void onReturnReversalData(String s);

        void onRequestFinalConfirm();

        void onRequestOtherAmount(AmountInputType amountInputType);

        void onPrintDataCancelled();

        void onSessionError(SessionError sessionError, String s);

        void onPrintDataEnd();

        void onReturnAccountSelectionResult(AccountSelectionResult accountSelectionResult, int i);

        void onReturnDisplayPromptResult(DisplayPromptResult displayPromptResult);

        void onReturnEnableInputAmountResult(boolean b);

        void onReturnDisableInputAmountResult(boolean b);

        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> hashtable);

        void onReturnTransactionResult(TransactionResult transactionResult);

        void onReturnDeviceInfo(Hashtable<String, String> hashtable);

        void onError(Error error, String s);

        void onReturnBarcode(String string);

        void onDeviceDisplayingPrompt();

        void onRequestDisplayLEDIndicator(ContactlessStatus contactlessStatus);

        void onRequestDisplayText(DisplayText displayText, String s);

        void onReturnEncryptPinResult(boolean b, Hashtable<String, String> hashtable);

        void onReturnFunctionKey(FunctionKey functionKey);

        void onReturnReadGprsSettingsResult(boolean b, Hashtable<String, Object> hashtable);

        void onReturnReadWiFiSettingsResult(boolean b, Hashtable<String, Object> hashtable);

        void onReturnReadTerminalSettingResult(Hashtable<String, Object> hashtable);

        void onRequestClearDisplay();

        void onReturnUpdateGprsSettingsResult(boolean b, Hashtable<String, TerminalSettingStatus> hashtable);

        void onReturnUpdateWiFiSettingsResult(boolean b, Hashtable<String, TerminalSettingStatus> hashtable);

        void onReturnReadAIDResult(Hashtable<String, Object> hashtable);

        void onReturnUpdateAIDResult(Hashtable<String, TerminalSettingStatus> hashtable);

        void onReturnCAPKList(List<CAPK> list);

        void onReturnCAPKDetail(CAPK capk);

        void onReturnUpdateCAPKResult(boolean b);

        void onReturnCAPKLocation(String s);

        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus);

        void onReturnUpdateTerminalSettingsResult(Hashtable<String, TerminalSettingStatus> hashtable);

        void onReturnRemoveCAPKResult(boolean b);

        void onEnterStandbyMode();

        void onReturnEnableAccountSelectionResult(boolean b);

        void onReturnDisableAccountSelectionResult(boolean b);

        void onReturnNfcDetectCardResult(NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> hashtable);

        void onReturnNfcDataExchangeResult(boolean b, Hashtable<String, String> hashtable);

        void onReturnPowerOnIccResult(boolean b, String s, String s1, int i);

        void onReturnPowerOffIccResult(boolean b);

        void onWaitingReprintOrPrintNext();

        void onReturnApduResult(boolean b, Hashtable<String, Object> hashtable);

        void onReturnSetPinPadButtonsResult(boolean b);

        void onReturnUpdateDisplayStringResult(boolean b, String s);

        void onReturnReadDisplayStringResult(boolean b, Hashtable<String, String> hashtable);

        void onReturnUpdateDisplaySettingsProgress(double v);

        void onReturnUpdateDisplaySettingsResult(boolean b, String s);

        void onReturnReadDisplaySettingsResult(boolean b, Hashtable<String, Object> hashtable);

        void onReturnSetPinPadOrientationResult(boolean b);

        void onReturnEncryptDataResult(boolean b, Hashtable<String, String> hashtable);

        void onPowerConnected(PowerSource powerSource, BatteryStatus batteryStatus);

        void onPowerDisconnected(PowerSource powerSource);

        void onReturnEmvCardDataResult(boolean b, String s);

        void onReturnEmvCardNumber(boolean b, String s);

        void onReturnEmvReport(String s);

        void onReturnEmvReportList(Hashtable<String, String> hashtable);

        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> hashtable);

        void onReturnCancelCheckCardResult(boolean b);

        void onRequestStartEmv();

        void onRequestPinEntry(PinEntrySource pinEntrySource);

        void onReturnDebugLog(Hashtable<String, Object> hashtable);

        void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> hashtable);

        void onReturnVasResult(VASResult vasResult, Hashtable<String, Object> hashtable);

        void onReturnControlLEDResult(boolean b, String s);

        void onDeviceResetAlert(int i);

        void onHardwareFunctionalTestResult(int i, int i1, String s);

        void onNoAudioDeviceDetected();

        void onAudioDevicePlugged();

        void onAudioDeviceUnplugged();

        void onBatteryLow(BatteryStatus batteryStatus);

        void onBarcodeReaderDisconnected();

        void onRequestKeypadResponse();

        void onRequestProduceAudioTone(ContactlessStatusTone contactlessStatusTone);

        void onDeviceReset(boolean b, DeviceResetReason deviceResetReason);
    }

    public enum AccountSelectionResult {
    }

    public enum AmountInputResult {
    }

    public enum AmountInputType {
    }

    public enum AudioAutoConfigError {
    }

    public enum BatteryStatus {
    }

    public enum CheckCardMode {
    }

    public enum CheckCardResult {
    }

    public enum ContactlessStatus {
    }

    public enum ContactlessStatusTone {
    }

    public enum CurrencyCharacter {
        RUPEE
    }

    public enum DeviceResetReason {
    }

    public enum DisplayPromptResult {
    }

    public enum DisplayText {
    }

    public enum Error {
        UNKNOWN,
        CMD_NOT_AVAILABLE,
        TIMEOUT,
        DEVICE_BUSY,
        INPUT_OUT_OF_RANGE,
        INPUT_INVALID_FORMAT,
        INPUT_INVALID,
        CASHBACK_NOT_SUPPORTED,
        CRC_ERROR,
        COMM_ERROR,
        FAIL_TO_START_BT,
        VOLUME_WARNING_NOT_ACCEPTED,
        FAIL_TO_START_AUDIO,
        INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
        COMM_LINK_UNINITIALIZED,
        FAIL_TO_START_SERIAL,
        USB_DEVICE_NOT_FOUND,
        USB_DEVICE_PERMISSION_DENIED,
        USB_NOT_SUPPORTED,
        CHANNEL_BUFFER_FULL,
        BLUETOOTH_PERMISSION_DENIED,
        HARDWARE_NOT_SUPPORTED,
        TAMPER,
        PCI_ERROR,
        AUDIO_PERMISSION_DENIED,
        BLUETOOTH_LOCATION_PERMISSION_DENIED,
        SERIAL_PERMISSION_DENIED,
        PAIRING_ERROR,
        PAIRING_ERROR_INCORRECT_PASSKEY,
        PAIRING_ERROR_ALREADY_PAIRED_WITH_ANOTHER_DEVICE,
        BLE_SECURE_CONNECTION_NOT_SUPPORTED,
        NFC_NOT_SUPPORTED,
        NFC_PERMISSION_DENIED,
        NFC_DISABLED,
        CURRENT_APP_IS_NOT_THE_DEFAULT_NFC_SERVICE,
        CONTACTLESS_ERROR,
        NOT_COMPATIBLE_ERROR
    }

    public enum FunctionKey {
    }

    public enum ManualPanEntryType {
    }

    public enum NfcDetectCardResult {
    }

    public enum PhoneEntryResult {
    }

    public enum PinEntryResult {
    }

    public enum PinEntrySource {
    }

    public enum PowerSource {
    }

    public enum PrintResult {
    }

    public enum SessionError {
    }

    public enum TerminalSettingStatus {
    }

    public enum TransactionResult {
    }

    public enum VASResult {
    }
}
