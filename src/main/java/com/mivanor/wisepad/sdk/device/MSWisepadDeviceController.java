package com.mivanor.wisepad.sdk.device;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;
import com.mivanor.wisepad.sdk.data.SdkSettings;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The SDK's card reader service. Screens bind it and hand it their listener with
 * initMswipeWisepadDeviceController; it talks to the reader through BBDeviceController and passes
 * the reader's answers on as MSWisepadDeviceControllerResponseListener calls. A card read keeps
 * what the reader gave in SdkSettings for the online sale request; a chip card's transaction is
 * finished with the gateway's answer: the online-process result that the sale broadcasts goes to
 * the reader, and the reader's verdict is broadcast back to the sale.
 */
public class MSWisepadDeviceController extends Service {

    public enum DeviceType {
        WISEPAD,
        WISEPOS_NEO,
        WISEPOS_PLUS
    }

    public enum Orientation {
        POTRAIT
    }

    public class LocalBinder extends Binder {
        public MSWisepadDeviceController getService() {
            return MSWisepadDeviceController.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BBDeviceController reader;
    private MSWisepadDeviceControllerResponseListener listener;
    private boolean checkCardAfterConnection;
    private MSWisepadDeviceControllerResponseListener.CheckCardProcess checkCardProcess =
            MSWisepadDeviceControllerResponseListener.CheckCardProcess.CheckCardProcess_WAITING_FOR_CARD;
    private ArrayList<byte[]> printPages = new ArrayList<>();

    /**
     * WisePOS terminals carry the reader (and a printer) in the terminal, told apart by model;
     * anything else uses a WisePad reader.
     */
    public static DeviceType getDeviceType() {
        if (Build.MODEL.equalsIgnoreCase("BBPOS_WSC4.0")) {
            return DeviceType.WISEPOS_PLUS;
        } else if (Build.MODEL.startsWith("BBPOS_WSC") || Build.MODEL.startsWith("MSZZ_WSC")) {
            return DeviceType.WISEPOS_NEO;
        }
        return DeviceType.WISEPAD;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        reader = BBDeviceController.getInstance(this, new ReaderListener());
        IntentFilter filter = new IntentFilter("NOTIFICAION_sendOnlineProcessResultNotification");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(onlineResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onlineResultReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(onlineResultReceiver);
        reader.stopSerial();
        super.onDestroy();
    }

    /**
     * Takes the screen's listener. With autoConnect the reader is connected at once, over the
     * terminal's serial line; with checkCardAfterConnection it waits for a card as soon as it is
     * connected. The two flags after those and the device, which every caller passes as false and
     * null, choose nothing for that reader.
     */
    public void initMswipeWisepadDeviceController(MSWisepadDeviceControllerResponseListener listener, boolean autoConnect,
                                                  boolean checkCardAfterConnection, boolean usbMode, boolean pinBypass,
                                                  BluetoothDevice device) {
        this.listener = listener;
        this.checkCardAfterConnection = checkCardAfterConnection;
        if (autoConnect) {
            listener.onReturnWisepadConnection(WisePadConnection.WisePadConnection_CONNECTING, device);
            reader.startSerial();
        }
    }

    public MSWisepadDeviceControllerResponseListener.CheckCardProcess getCheckCardProcess() {
        return checkCardProcess;
    }

    public void getDeviceInfo() {
        reader.getDeviceInfo();
    }

    public void startNfcDetection(Hashtable<String, Object> data) {
        reader.startNfcDetection(data);
    }

    public void stopNfcDetection(Hashtable<String, Object> data) {
        reader.stopNfcDetection(data);
    }

    public void nfcDataExchange(Hashtable<String, Object> data) {
        reader.nfcDataExchange(data);
    }

    /** Waits for a card to be swiped, inserted or tapped. */
    public void checkCard() {
        SdkSettings.reset();
        checkCardProcess = MSWisepadDeviceControllerResponseListener.CheckCardProcess.CheckCardProcess_WAITING_FOR_SWIPE_OR_INSERT_OR_TAP;
        listener.onRequestWisePadCheckCardProcess(checkCardProcess, null);
        reader.checkCard(new Hashtable<String, Object>());
    }

    /** The sale amount for the chip card the reader asked it for. */
    public void setAmount(String amount, MSWisepadDeviceControllerResponseListener.TransactionType transactionType) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("amount", amount);
        data.put("transactionType", transactionType.name());
        data.put("currencyCode", SdkSettings.currencyCode);
        SdkSettings.amount = amount;
        reader.setAmount(data);
    }

    /** The PIN is keyed on the reader's own keypad, so the phone shows no PIN pad. */
    public void showPinPad(Orientation orientation, Context context) {
    }

    /** Prints the receipt pages on the terminal's printer, one page per entry. */
    public void print(ArrayList<byte[]> pages) {
        printPages = pages;
        reader.startPrint(pages.size(), 60);
    }

    /** The gateway's answer to a chip card sale, broadcast by the sale: it goes to the reader. */
    private final BroadcastReceiver onlineResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String issuerScript = intent.getStringExtra("issuerScript");
            reader.sendOnlineProcessResult(issuerScript == null ? "" : issuerScript);
        }
    };

    /**
     * Keeps a card read in the fields the sale requests send: the encrypted card data, the last
     * four and first six digits of the number, the expiry, the holder and the masked number.
     */
    private void keepCard(Hashtable<String, String> data, MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS scheme) {
        String pan = valueOf(data, "maskedPAN");
        SdkSettings.setCardSchemeResult(scheme);
        SdkSettings.setCardData(valueOf(data, "encTrack2").isEmpty() ? valueOf(data, "tlv") : valueOf(data, "encTrack2"));
        SdkSettings.setCardNumber(pan);
        SdkSettings.setApprovalCode(pan.length() >= 4 ? pan.substring(pan.length() - 4) : pan);
        SdkSettings.setCardBrand(pan.length() >= 6 ? pan.substring(0, 6) : pan);
        SdkSettings.setExpiryDate(valueOf(data, "expiryDate"));
        SdkSettings.setCardHolder(valueOf(data, "cardholderName"));
    }

    private static String valueOf(Hashtable<String, String> data, String key) {
        return data != null && data.get(key) != null ? data.get(key) : "";
    }

    private class ReaderListener implements BBDeviceController.BBDeviceControllerListener {
        @Override
        public void onSerialConnected() {
            listener.onReturnWisepadConnection(WisePadConnection.WisePadConnection_CONNECTED, null);
            if (checkCardAfterConnection) {
                checkCard();
            }
        }

        @Override
        public void onSerialDisconnected() {
            listener.onReturnWisepadConnection(WisePadConnection.WisePadConnection_DIS_CONNECTED, null);
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
            listener.onReturnDeviceInfo(deviceInfo);
        }

        @Override
        public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult result, Hashtable<String, Object> cardInfo) {
            listener.onReturnNfcDetectCardResult(MSWisepadDeviceControllerResponseListener.NfcDetectCardResult.values()[result.ordinal()], cardInfo);
        }

        @Override
        public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> data) {
            listener.onReturnNfcDataExchangeResult(success, data);
        }

        @Override
        public void onReturnCheckCardResult(BBDeviceController.CheckCardResult result, Hashtable<String, String> data) {
            MSWisepadDeviceControllerResponseListener.CheckCardProcessResults cardResult =
                    MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.valueOf(result.name());
            if (cardResult == MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.MSR) {
                keepCard(data, MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.MAG_CARD);
            } else if (cardResult == MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.INSERTED_CARD
                    || cardResult == MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.TAP_CARD_DETECTED) {
                SdkSettings.setContactless(cardResult == MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.TAP_CARD_DETECTED);
                reader.startEmv(new Hashtable<String, Object>());
            }
            listener.onReturnWisePadOfflineCardTransactionResults(cardResult, new Hashtable<String, Object>(data == null ? new Hashtable<String, String>() : data));
        }

        @Override
        public void onRequestSetAmount() {
            checkCardProcess = MSWisepadDeviceControllerResponseListener.CheckCardProcess.CheckCardProcess_SET_AMOUNT;
            listener.onRequestWisePadCheckCardProcess(checkCardProcess, null);
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            Hashtable<String, String> data = new Hashtable<>();
            data.put("tlv", tlv);
            data.put("maskedPAN", SdkSettings.cardNumber);
            keepCard(data, MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD);
            listener.onReturnWisePadOfflineCardTransactionResults(
                    MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.ON_REQUEST_ONLINEPROCESS, new Hashtable<String, Object>(data));
        }

        @Override
        public void onReturnEmvCardNumber(boolean success, String cardNumber) {
            if (success) {
                SdkSettings.setCardNumber(cardNumber);
            }
        }

        /**
         * The reader's verdict on a chip sale the gateway answered: approved ends the sale as
         * answered; a card that declines after an approval has the sale reversed.
         */
        @Override
        public void onReturnTransactionResult(BBDeviceController.TransactionResult result) {
            SdkSettings.setApproved(result.name().equals("APPROVED"));
            if (result.name().equals("DECLINED")) {
                Intent reversal = new Intent("NOTIFICAION_processAutoReversalCardSaleNotification");
                reversal.putExtra("aOfflineDeclineTag", result.name());
                sendBroadcast(reversal);
            } else {
                sendBroadcast(new Intent("NOTIFICATION_sendMSResponseListener"));
            }
        }

        @Override
        public void onRequestPrintData(int index, boolean isReprint) {
            reader.sendPrintData(printPages.get(index));
        }

        @Override
        public void onReturnPrintResult(BBDeviceController.PrintResult result) {
            listener.onPrintResult(MSWisepadDeviceControllerResponseListener.PrintResult.values()[result.ordinal()]);
        }

        @Override
        public void onError(BBDeviceController.Error error, String message) {
            listener.onError(MSWisepadDeviceControllerResponseListener.Error.values()[error.ordinal()], message);
        }

        @Override
        public void onRequestDisplayText(BBDeviceController.DisplayText displayText, String s) {
            listener.onRequestDisplayWispadStatusInfo(MSWisepadDeviceControllerResponseListener.DisplayText.values()[displayText.ordinal()]);
        }

        @Override
        public void onReturnFunctionKey(BBDeviceController.FunctionKey functionKey) {
        }

        // The reader's other events play no part in the SDK's flows.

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
        public void onBarcodeReaderConnected() {
        }

        @Override
        public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {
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
        public void onReturnBarcode(String string) {
        }

        @Override
        public void onDeviceDisplayingPrompt() {
        }

        @Override
        public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {
        }

        @Override
        public void onReturnEncryptPinResult(boolean b, Hashtable<String, String> hashtable) {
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
        public void onReturnEmvReport(String s) {
        }

        @Override
        public void onReturnEmvReportList(Hashtable<String, String> hashtable) {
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
}
