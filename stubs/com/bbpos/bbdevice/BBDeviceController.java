package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the BBPOS device controller of the WisePOS terminal (card reader, NFC reader,
 * printer and barcode reader: a device, not rebuilt). It keeps the calls the card-payment SDK
 * makes, one controller per process, and the conversations of the device:
 * <ul>
 * <li>the serial link: startSerial/stopSerial report connect and disconnect;</li>
 * <li>a card read: checkCard waits for a card, which a test presents ({@link #presentCard}); the
 * check-card result hands on the card's data. A chip card (inserted or tapped) then goes through
 * EMV: startEmv asks for the amount, setAmount has the card's number reported and the card's
 * online-process data (its TLV with the amount, tag 9F02, added) asked to go online, and the host's
 * answer (sendOnlineProcessResult) ends the transaction as approved;</li>
 * <li>NFC: startNfcDetection waits for a card for its detection timeout (seconds), reporting the
 * card a test presents ({@link #presentNfcCard}) or the timeout; stopNfcDetection reports the card
 * removed; the stand-in's cards hold no data to exchange, so a data exchange fails;</li>
 * <li>the printer: startPrint asks the host for each page in turn, sendPrintData prints it, and
 * after the last page the result and the end of the job are reported; the printed bytes are kept
 * ({@link #printed});</li>
 * <li>the barcode reader, which reports connect and disconnect and hands on each barcode that the
 * reader scans ({@link #scan}) while a read is asked for.</li>
 * </ul>
 * Events reach the listener on the main thread, as the device's do. The listener and its types
 * carry the device's whole event set; types of events the stand-in never raises hold no constants.
 */
public class BBDeviceController {
    private static BBDeviceController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BBDeviceControllerListener listener;
    private boolean barcodeReaderOn;
    private boolean barcodeRequested;
    private boolean serialConnected;
    private boolean waitingForCard;
    private Hashtable<String, String> chipCard;
    private String onlineData;
    private boolean nfcDetecting;
    private Hashtable<String, Object> nfcCard;
    private Runnable nfcTimeout;
    private int pagesToPrint;
    private int pageIndex;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private BBDeviceController(Context context) {
    }

    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceController(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void startSerial() {
        serialConnected = true;
        handler.post(() -> listener.onSerialConnected());
    }

    public void stopSerial() {
        serialConnected = false;
        waitingForCard = false;
        chipCard = null;
        onlineData = null;
        stopNfc();
        handler.post(() -> listener.onSerialDisconnected());
    }

    public void getDeviceInfo() {
        if (!linked()) {
            return;
        }
        Hashtable<String, String> info = new Hashtable<>();
        info.put("serialNumber", Build.SERIAL);
        info.put("modelName", Build.MODEL);
        handler.post(() -> listener.onReturnDeviceInfo(info));
    }

    public void checkCard(Hashtable<String, Object> data) {
        if (!linked()) {
            return;
        }
        chipCard = null;
        onlineData = null;
        waitingForCard = true;
    }

    /**
     * A card is swiped, inserted or tapped on the reader: while a card is waited for, the reader
     * reports it with the card's data (keys such as maskedPAN, expiryDate, cardholderName,
     * encTrack2, and for a chip card its EMV data under tlv).
     */
    public static void presentCard(CheckCardResult result, Hashtable<String, String> card) {
        BBDeviceController reader = instance;
        if (reader == null || !reader.waitingForCard) {
            return;
        }
        reader.waitingForCard = false;
        if (result == CheckCardResult.INSERTED_CARD || result == CheckCardResult.TAP_CARD_DETECTED) {
            reader.chipCard = card;
        }
        reader.handler.post(() -> reader.listener.onReturnCheckCardResult(result, new Hashtable<>(card)));
    }

    public void startEmv(Hashtable<String, Object> data) {
        if (chipCard == null) {
            handler.post(() -> listener.onError(Error.CMD_NOT_AVAILABLE, "No chip card"));
            return;
        }
        handler.post(() -> listener.onRequestSetAmount());
    }

    public void setAmount(Hashtable<String, String> data) {
        if (chipCard == null) {
            handler.post(() -> listener.onError(Error.CMD_NOT_AVAILABLE, "No chip card"));
            return;
        }
        String digits = data.get("amount").replace(".", "");
        onlineData = valueOf(chipCard, "tlv") + "9F0206" + "000000000000".substring(Math.min(12, digits.length())) + digits;
        String pan = valueOf(chipCard, "maskedPAN");
        String tlv = onlineData;
        handler.post(() -> {
            listener.onReturnEmvCardNumber(true, pan);
            listener.onRequestOnlineProcess(tlv);
        });
    }

    /** The host's answer to the card's online request: the card takes it and the sale ends. */
    public void sendOnlineProcessResult(String tlv) {
        if (onlineData == null) {
            return;
        }
        onlineData = null;
        chipCard = null;
        handler.post(() -> listener.onReturnTransactionResult(TransactionResult.APPROVED));
    }

    public void startNfcDetection(Hashtable<String, Object> data) {
        if (!linked()) {
            return;
        }
        stopNfc();
        nfcDetecting = true;
        int seconds = Integer.parseInt(String.valueOf(data.getOrDefault("nfcCardDetectionTimeout", "10")));
        nfcTimeout = () -> {
            nfcDetecting = false;
            listener.onReturnNfcDetectCardResult(NfcDetectCardResult.TIMEOUT, new Hashtable<>());
        };
        handler.postDelayed(nfcTimeout, seconds * 1000L);
        handler.post(() -> listener.onReturnNfcDetectCardResult(NfcDetectCardResult.WAITING_FOR_CARD, new Hashtable<>()));
    }

    /** A card is held to the NFC reader: while a card is looked for, it is reported with its data. */
    public static void presentNfcCard(Hashtable<String, Object> card) {
        BBDeviceController reader = instance;
        if (reader == null || !reader.nfcDetecting) {
            return;
        }
        reader.handler.removeCallbacks(reader.nfcTimeout);
        reader.nfcDetecting = false;
        reader.nfcCard = card;
        reader.handler.post(() -> reader.listener.onReturnNfcDetectCardResult(NfcDetectCardResult.CARD_DETECTED, new Hashtable<>(card)));
    }

    public void stopNfcDetection(Hashtable<String, Object> data) {
        boolean hadCard = nfcCard != null;
        stopNfc();
        if (hadCard) {
            handler.post(() -> listener.onReturnNfcDetectCardResult(NfcDetectCardResult.CARD_REMOVED, new Hashtable<>()));
        }
    }

    public void nfcDataExchange(Hashtable<String, Object> data) {
        handler.post(() -> listener.onReturnNfcDataExchangeResult(false, new Hashtable<>()));
    }

    private void stopNfc() {
        if (nfcTimeout != null) {
            handler.removeCallbacks(nfcTimeout);
        }
        nfcDetecting = false;
        nfcCard = null;
    }

    public void startPrint(int numOfData, int reprintOrPrintNextTimeout) {
        if (!linked()) {
            return;
        }
        if (numOfData < 1) {
            handler.post(() -> listener.onError(Error.INPUT_OUT_OF_RANGE, "No data to print"));
            return;
        }
        pagesToPrint = numOfData;
        pageIndex = 0;
        handler.post(() -> listener.onRequestPrintData(0, false));
    }

    public void sendPrintData(byte[] data) {
        if (pagesToPrint == 0) {
            handler.post(() -> listener.onError(Error.CMD_NOT_AVAILABLE, "No print job"));
            return;
        }
        synchronized (printed) {
            printed.write(data, 0, data.length);
        }
        pageIndex++;
        if (pageIndex < pagesToPrint) {
            int next = pageIndex;
            handler.post(() -> listener.onRequestPrintData(next, false));
        } else {
            pagesToPrint = 0;
            handler.post(() -> {
                listener.onReturnPrintResult(PrintResult.SUCCESS);
                listener.onPrintDataEnd();
            });
        }
    }

    /** What the printer has printed so far. */
    public byte[] printed() {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }

    private boolean linked() {
        if (!serialConnected) {
            handler.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED, "Serial link is not started"));
        }
        return serialConnected;
    }

    private static String valueOf(Hashtable<String, String> data, String key) {
        return data.get(key) == null ? "" : data.get(key);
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
        NO_CARD,
        INSERTED_CARD,
        NOT_ICC,
        BAD_SWIPE,
        MSR,
        MAG_HEAD_FAIL,
        USE_ICC_CARD,
        TAP_CARD_DETECTED,
        MANUAL_PAN_ENTRY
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
        BTV4_NOT_SUPPORTED,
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
        WAITING_FOR_CARD,
        CARD_DETECTED,
        WAITING_CARD_REMOVAL,
        CARD_REMOVED,
        TIMEOUT,
        CARD_NOT_SUPPORTED,
        MULTIPLE_CARD_DETECTED,
        CARD_DISCONNECTED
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
        UNKNOWN,
        SUCCESS,
        NO_PAPER_OR_COVER_OPENED,
        WRONG_PRINTER_COMMAND,
        OVERHEAT,
        PRINTER_ERROR
    }

    public enum SessionError {
    }

    public enum TerminalSettingStatus {
    }

    public enum TransactionResult {
        APPROVED,
        DECLINED
    }

    public enum VASResult {
    }
}
