package com.mivanor.wisepad.sdk.device;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is a listener that is called when {@link
 * MSWisepadDeviceController} receives devices responses.
 *
 * <p>
 * The response includes any of the following:
 *
 * <ul>
 * <li>Card swipe result</li>
 * <li>Card detection result from APDU slot</li>
 * </ul>
 *
 */
public interface MSWisepadDeviceControllerResponseListener {
    /**
     * APDU CARD RESULT
     */
    public enum APDUCardResult {
        /**
         * Holds the same eight states, in the same order, as NfcDetectCardResult, with an APDU_
         * prefix instead of NFC_.
         */
        APDU_WAITING_FOR_CARD,
        APDU_CARD_DETECTED,
        APDU_WAITING_CARD_REMOVAL,
        APDU_CARD_REMOVED,
        APDU_TIMEOUT,
        APDU_CARD_NOT_SUPPORTED,
        APDU_MULTIPLE_CARD_DETECTED,
        APDU_CARD_DISCONNECTED

        ;

        /**
         * Enum constructors are always private in Java. This one takes no arguments and does
         * nothing.
         */
        private APDUCardResult() {
        }
    }
    /**
     * NFC CARD RESULT
     */
    public enum NfcDetectCardResult {
        NFC_WAITING_FOR_CARD,
        NFC_CARD_DETECTED,
        NFC_WAITING_CARD_REMOVAL,
        NFC_CARD_REMOVED,
        NFC_TIMEOUT,
        NFC_CARD_NOT_SUPPORTED,
        NFC_MULTIPLE_CARD_DETECTED,
        NFC_CARD_DISCONNECTED

        ;

        private NfcDetectCardResult() {
        }
    }

    /**
     * NFC NDEF Result
     */
    public enum ReadNdefRecord {
        /**
         * Distinguishes the first read of NDEF records from each following read.
         */
        READ_1ST,
        READ_NEXT
    }

    /**
     * Error related events are reported to the listeners using this data type.
     */
    public enum Error {

        /**
         * This type of error has no detailed information associated to it.
         */
        UNKNOWN,

        /**
         * Command not supported
         */
        CMD_NOT_AVAILABLE,

        /**
         * The operation timed out.
         */
        TIMEOUT,

        /**
         * Device is busy. This would occur if a command is made while another command was being processed.
         */
        DEVICE_BUSY,

        /**
         * The input value is out of range.
         */
        INPUT_OUT_OF_RANGE,

        /**
         * The input value is in an invalid format.
         */
        INPUT_INVALID_FORMAT,

        /**
         * The input value is invalid.
         */
        INPUT_INVALID,

        /**
         * Cashback not supported by application
         */
        CASHBACK_NOT_SUPPORTED,

        /**
         * The CRC is wrong.
         */
        CRC_ERROR,

        /**
         * This error is returned by the reader. The command failed to execute but no other error information is available.
         */
        COMM_ERROR,

        /**
         * Cannot start Bluetooth functionality. Possibly the phone does not have Bluetooth or it is disabled.
         */
        FAIL_TO_START_BT,

        /**
         * The volume warning was not accepted.
         */
        VOLUME_WARNING_NOT_ACCEPTED,

        /**
         * Cannot start audio functionality
         */
        FAIL_TO_START_AUDIO,

        /**
         * An operation was requested that is not supported by the reader's current connection mode.
         */
        INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,

        /**
         * Communication link could not be initiated.
         */
        COMM_LINK_UNINITIALIZED,
        /**
         * Operation not supported in BTv4 mode
         */
        @Deprecated
        BTV4_NOT_SUPPORTED,

        /**
         * Cannot start serial functionality
         */
        FAIL_TO_START_SERIAL,

        /**
         * USB devices not found
         * trying again
         */
        USB_DEVICE_NOT_FOUND,

        /***
         * USB device permission denied
         * please grant
         */
        USB_DEVICE_PERMISSION_DENIED,

        /**
         * USB devices not supported
         */
        USB_NOT_SUPPORTED,

        /**
         * Channel Buffer is full.
         */
        CHANNEL_BUFFER_FULL,

        /**
         * Bluetooth permission denied
         */
        BLUETOOTH_PERMISSION_DENIED,

        /**
         * Hardware not supported
         */
        HARDWARE_NOT_SUPPORTED,

        /**
         * device tampered
         * check the device status
         */
        TAMPER,

        /**
         * PCI ERROR
         */
        PCI_ERROR,

        /**
         * audio permission denied
         * please grant
         */
        AUDIO_PERMISSION_DENIED,

        /**
         * please get bluetooth and location permission
         * please grant
         */
        BLUETOOTH_LOCATION_PERMISSION_DENIED,

        /**
         * Serial permission denied
         */
        SERIAL_PERMISSION_DENIED,

        /**
         * Pairing failed
         * Unpair and try again
         */
        PAIRING_ERROR,

        /**
         * Incorrect passkey entered during a previous pairing attempt.Try again.
         */
        PAIRING_ERROR_INCORRECT_PASSKEY,

        /**
         * The device is already paired and connected with another device.
         * Disconnect with the other app and try again.
         */
        PAIRING_ERROR_ALREADY_PAIRED_WITH_ANOTHER_DEVICE,

        /**
         * Secure Bluetooth connection is not supported on this device.
         */
        BLE_SECURE_CONNECTION_NOT_SUPPORTED,

        /**
         * NFC is not supported.
         */
        NFC_NOT_SUPPORTED,

        /**
         * Please get permission to access the NFC service.
         */
        NFC_PERMISSION_DENIED,

        /**
         * Turn on the NFC and scan again
         */
        NFC_DISABLED,

        /**
         * The current app is not the default NFC service for NFC transaction
         */
        CURRENT_APP_IS_NOT_THE_DEFAULT_NFC_SERVICE,

        /**
         * Contactless error
         */
        CONTACTLESS_ERROR,

        /**
         * Not compatible
         */
        NOT_COMPATIBLE_ERROR

    }

    /**
     * The result of a card check request.
     * <p/>
     */
    public enum CheckCardProcess {

        /**
         * Reader is waiting for a card.
         */
        CheckCardProcess_WAITING_FOR_CARD,

        /**
         * The amount is to be set.
         */
        CheckCardProcess_SET_AMOUNT,

        /**
         * Allow the user to input a PIN for an ICC card.
         */
        CheckCardProcess_PIN_ENTRY_ICC_CARD,

        /**
         * Allow the user to input a PIN for a magnetic card.
         */
        CheckCardProcess_PIN_ENTRY_MAG_CARD,

        /**
         * The reader asks for an application to be chosen. Any choices arrive in the options list
         * of onRequestWisePadCheckCardProcess.
         */
        CheckCardProcess_SELECT_APPLICATION,

        /**
         * Reader is waiting for a magnetic card to be swiped, or an ICC card to be inserted
         */
        CheckCardProcess_WAITING_FOR_SWIPE_OR_INSERT,

        /**
         * Reader is waiting for a magnetic card to be swiped
         */
        CheckCardProcess_WAITING_FOR_SWIPE,

        /**
         * Reader is waiting for an ICC card to be inserted
         */
        CheckCardProcess_WAITING_FOR_INSERT,

        /**
         * Reader is waiting for an contactless card to be tapped
         */
        CheckCardProcess_WAITING_FOR_TAP,

        /**
         * Reader is waiting for a magnetic card to be swiped, or an contactless card to be tapped.
         */
        CheckCardProcess_WAITING_FOR_SWIPE_OR_TAP,

        /**
         * Reader is waiting for an ICC card to be inserted, or a contactless card to be tapped
         */
        CheckCardProcess_WAITING_FOR_INSERT_OR_TAP,

        /**
         * Reader is waiting for a magnetic card to be swiped, or an ICC card to be inserted, or a contactless card to be tapped
         */
        CheckCardProcess_WAITING_FOR_SWIPE_OR_INSERT_OR_TAP,

        /**
         * Reader is waiting for a QRcode to be scanned
         */
        CheckCardProcess_WAITING_FOR_QRCODE,
    }

    /**
     * Requested Transaction Result Types
     */
    public enum CheckCardProcessResults {

        /**
         * Most TransactionResult outcomes recur below with a TRANSACTION_ prefix. There is no
         * approved or auto-reversal counterpart. Cancel and timeout appear both as one combined
         * entry and as separate entries.
         */
        NO_CARD,
        /**
         * Indicates an ICC card was inserted.
         */
        INSERTED_CARD,

        /**
         * Indicates an ICC card was connected but not recognized.
         */
        NOT_ICC,

        /**
         * Indicates a bad swipe.
         */
        BAD_SWIPE,

        /**
         * Indicates magnetic card data was received.
         */
        MSR,

        /**
         * Indicates a magnetic head failure
         */
        MAG_HEAD_FAIL,

        /**
         * The card should be used as an ICC card
         */
        USE_ICC_CARD,

        /**
         * TAP CARD
         */
        TAP_CARD_DETECTED,
        /**
         * MANUAL_PAN_ENTRY
         */
        MANUAL_PAN_ENTRY,
        /**
         * Indicates the check card transaction was canceled by the user.
         */
        CANCEL_CHECK_CARD,
        /**
         * The PIN was entered
         */
        PIN_ENTERED,
        /**
         * User skip the PIN entry Option for bypass payment
         */
        PIN_BYPASS,
        /**
         * User skip the PIN entry Option for cancel the transaction
         */
        PIN_CANCEL,
        /**
         * When no key pressed within timeout
         */
        PIN_TIMEOUT,
        /**
         * The entered PIN has a wrong length
         */
        PIN_WRONG_PIN_LENGTH,
        /**
         * Reported pin & Verified PIN is not match.
         */
        PIN_INCORRECT_PIN,
        /**
         * Unknown PIN entry error
         */
        PIN_UNKNOWN_ERROR,
        /**
         * PIN entry progress
         */
        PIN_Asterisk,
        /**
         * ON_REQUEST_ONLINEPROCESS
         */
        ON_REQUEST_ONLINEPROCESS,
        /**
         * Indicates the transaction was terminated.
         */
        TRANSACTION_TERMINATED,

        /**
         * Indicates the transaction was declined.
         */
        TRANSACTION_DECLINED,

        /**
         * Indicates the transaction was canceled or there was a timeout.
         */
        TRANSACTION_CANCELED_OR_TIMEOUT,

        /**
         * Indicates CAPK fail
         */
        TRANSACTION_CAPK_FAIL,

        /**
         * Indicates card is not ICC
         */
        TRANSACTION_NOT_ICC,

        /**
         * Indicates Select Application Fail return result
         */
        TRANSACTION_SELECT_APP_FAIL,

        /**
         * Indicates Device Error return result
         */
        TRANSACTION_DEVICE_ERROR,

        /**
         * Indicates Application Blocked return result
         */
        TRANSACTION_APPLICATION_BLOCKED,

        /**
         * Indicates ICC card removed return result
         */
        TRANSACTION_ICC_CARD_REMOVED,

        /**
         * Indicates Card Blocked return result
         */
        TRANSACTION_CARD_BLOCKED,

        /**
         * Indicates Card Not Supported
         */
        TRANSACTION_CARD_NOT_SUPPORTED,

        /**
         * Indicates Condition Not Satisfied
         */
        TRANSACTION_CONDITION_NOT_SATISFIED,

        /**
         * Indicates INVALID ICC DATA
         */
        TRANSACTION_INVALID_ICC_DATA,

        /**
         * Indicates MISSING MANDATORY DATA
         */
        TRANSACTION_MISSING_MANDATORY_DATA,

        /**
         * Indicates NO EMV APPS
         */
        TRANSACTION_NO_EMV_APPS,

        /**
         * Indicates the card scheme did not match
         */
        TRANSACTION_CARD_SCHEME_NOT_MATCHED,

        /**
         * Transaction canceled
         */
        TRANSACTION_CANCELED,

        /**
         * Transaction timeout
         */
        TRANSACTION_TIMEOUT,

        /**
         * Transaction failed
         */
        TRANSACTION_FAILED,

        /**
         * unknown error
         */
        UNKNOWN_ERROR,

        /***
         * CARD_DETAILS
         */
        CARD_DETAILS

        ;

    }

    /**
     * Transaction Results Types
     */
    public enum TransactionResult {
        /**
         * When approved
         */
        APPROVED,

        /**
         * When terminated
         */
        TERMINATED,

        /**
         * When declined
         */
        DECLINED,

        /**
         * When transaction is cancelled
         */
        CANCEL,

        /**
         * When CAPK is fail
         */
        CAPK_FAIL,

        /**
         * When the card is not ICC
         */
        NOT_ICC,

        /**
         * When Select Application Fail return result
         */
        SELECT_APP_FAIL,

        /**
         * When Device Error return result
         */
        DEVICE_ERROR,

        /**
         * When Application Blocked return result
         */
        APPLICATION_BLOCKED,

        /**
         * When ICC card removed return result
         */
        ICC_CARD_REMOVED,

        /**
         * When Card Blocked return result
         */
        CARD_BLOCKED,

        /**
         * When Card Not Supported
         */
        CARD_NOT_SUPPORTED,

        /**
         * When Condition Not Satisfied
         */
        CONDITION_NOT_SATISFIED,

        /**
         * When INVALID ICC DATA
         */
        INVALID_ICC_DATA,

        /**
         * When MISSING MANDATORY DATA
         */
        MISSING_MANDATORY_DATA,

        /**
         * When NO EMV APPS
         */
        NO_EMV_APPS,

        /**
         * When the EMV Condition is AUTO_REVERSAL_TRX
         */

        AUTO_REVERSAL_TRX

        ;
    }

    /**
     * EMV transaction type
     */
    public enum TransactionType {
        /**
         * Goods.
         */
        GOODS,

        /**
         * Services.
         */
        SERVICES,

        /**
         * Cashback.
         */
        CASHBACK,

        /**
         * Balance inquiry.
         */
        INQUIRY,

        /**
         * Transfer.
         */
        TRANSFER,

        /**
         * Payment.
         */
        PAYMENT,

        /**
         * Refund.
         */
        REFUND,

        /**
         * Void.
         */
        VOID,

        /**
         * Reversal.
         */
        REVERSAL,

        /**
         * Cash.
         */
        CASH,

        /**
         * Add money.
         */
        ADD_MONEY,

        UPDATE_BALANCE

        ;

        private TransactionType() {
        }
    }

    /**
     * Card scheme results
     */
    public enum CARDSCHEMERRESULTS {
        /**
         * ICC CARD.
         */
        ICC_CARD,

        /**
         * MAG CARD.
         */
        MAG_CARD,

        /**
         * Mag AmexCard.
         */
        MAG_AMEXCARD;

        private CARDSCHEMERRESULTS() {
        }
    }

    /**
     * CARDSOURCE
     */
    public enum CardSource {
        /**
         * Where the card data came from: a physical card, one of several named wallet or issuer
         * apps, or UNKNOWN when none of these applies.
         */
        PHYSICAL_CARD,

        GOOGLE_PAY,

        SAMSUNG_WALLET,

        SBI_CARDS,

        CRED,

        PAYTM,

        HDFC_PAYZAPP,

        ICICI_IMOBILE,

        UNKNOWN;

        private CardSource() {
        }
    }

    /**
     * Display Text
     */
    public enum DisplayText {
        /**
         * Unknown message. This can be device reported message that is not included in above list of messages.
         */
        UNKNOWN,

        /**
         * Desired operation is approved.
         */
        APPROVED,

        /**
         * Notifies user to call his bank.
         */
        CALL_YOUR_BANK,

        /**
         * Desired operation is declined.
         */
        DECLINED,

        /**
         * Enter payment amount on payment device.
         */
        ENTER_AMOUNT,

        /**
         * Enter PIN on payment device.
         */
        ENTER_PIN,

        /**
         * Indicates PIN entry failure.
         */
        INCORRECT_PIN,

        /**
         * Notify cardholder to insert the card in payment device.
         */
        INSERT_CARD,

        /**
         * Desired operation is not accepted.
         */
        NOT_ACCEPTED,

        /**
         * PIN verification successful.
         */
        PIN_OK,

        /**
         * Processing transaction indicative.
         */
        PLEASE_WAIT,

        /**
         * Notifes cardholder to reomve card from payment device.
         */
        REMOVE_CARD,

        /**
         * Use MSR or try another card.
         */
        USE_MAG_STRIPE,

        /**
         * Try again.
         */
        TRY_AGAIN,

        /**
         * Notifes cardholder to refer to the payment device.
         */
        REFER_TO_YOUR_PAYMENT_DEVICE,

        /**
         * Transaction terminated.
         */
        TRANSACTION_TERMINATED,

        /**
         * Processing transaction indicative.
         */
        PROCESSING,

        /**
         * Indicates last PIN entry try.
         */
        LAST_PIN_TRY,

        /**
         * Notifies cardholder to present their card to card reader.
         */
        PRESENT_CARD,

        /**
         * Indicates user to select an account.
         */
        SELECT_ACCOUNT,

        /**
         * Notifes cardholders for requiring a signature.
         */
        APPROVED_PLEASE_SIGN,

        /**
         * Present card again.
         */
        PRESENT_CARD_AGAIN,

        /**
         * Dislays authorising message during transaction.
         */
        AUTHORISING,

        /**
         * Insert, swipe or try another card.
         */
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD,

        /**
         * Indicates that user can either insert or swipe the card.
         */
        INSERT_OR_SWIPE_CARD,

        /**
         * Multiple cards detected.
         */
        MULTIPLE_CARDS_DETECTED,

        /**
         * Timeout
         */
        TIMEOUT,

        /**
         * Expired application
         */
        APPLICATION_EXPIRED,

        /**
         * Notifies to take a confirmation
         */
        FINAL_CONFIRM,

        /**
         * Display thank You message
         */
        SHOW_THANK_YOU,

        /**
         * PIN Try limit exceeded
         */
        PIN_TRY_LIMIT_EXCEEDED,

        /**
         * Indicates an ICC card was connected but not recognized.
         */
        NOT_ICC_CARD,

        /**
         * Notifies user when card is inserted.
         */
        CARD_INSERTED,

        /**
         * Notifies user when card is removed.
         */
        CARD_REMOVED,

        /**
         * Notifies user to enter PIN or bypass it
         */
        ENTER_PIN_BYPASS,

        /**
         * Notifies user when battery low.
         */
        LOW,

        /**
         * Notifies user when battery critically low.
         */
        CRITICALLY_LOW,

        /**
         * Indicates NO EMV Apps
         */

        NO_EMV_APPS,

        /**
         * Indicates CTL NO EMV Apps
         */

        CTL_NO_EMV_APPS,

        /**
         * Indicates CTL APP NOT SUPPORTED
         */

        CTL_APP_NOT_SUPPORTED,

        /**
         * Indicates CTL TRANSACTION LIMIT EXCEEDED
         */

        CTL_TRANSACTION_LIMIT_EXCEEDED,

        /**
         * Invalid input
         */

        INVALID_INPUT,
        /**
         * Card Error
         */

        CARD_ERROR,
        /**
         * Too many taps
         */

        TOO_MANY_TAPS,
        /**
         * Incorrect data found in the card.
         */

        INCORRECT_CARD_DATA,

        /**
         * Error status word.
         */

        ERROR_STATUS_WORD
        ;

        private DisplayText() {
        }
    }

    /**
     * Wispad network Setting from the device
     */
    public enum WispadNetwrokSetting {

        /**
         * WiFi Setting
         */
        WISEPAD_ReadWiFiSettingsResult,

        /**
         * WiFi Setting
         */
        WISEPAD_UpdateWiFiSettingsResult,

        /**
         * Carrier Setting
         */
        WISEPAD_ReadGprsSettingsResult,

        /**
         * Carrier Setting
         */
        WISEPAD_UpdateGprsSettingsResult
        ;
    }

    /**
     * From Device
     */
    public enum FunctionKeyResult {
        /**
         * Only the F1, F2 and F3 keys are reported.
         */
        KEY_F1,
        KEY_F2,
        KEY_F3
        ;

        private FunctionKeyResult() {
        }
    }

    /**
     * From Device
     */
    public enum PrintResult {
        PRINT_UNKNOWN,
        PRINT_SUCCESS,
        PRINT_NO_PAPER_OR_COVER_OPENED,
        PRINT_WRONG_PRINTER_COMMAND,
        PRINT_OVERHEAT,
        PRINT_PRINTER_ERROR,
        PRINT_DATA_END
        ;

        private PrintResult() {
        }
    }

    /**
     * Reports the current CheckCardProcess step together with a list of string options for that
     * step.
     */
    public void onRequestWisePadCheckCardProcess(CheckCardProcess checkCardProcess, ArrayList<String> options);

    /**
     * Reports a failure as an Error value plus a message string.
     */
    public void onError(Error error, String message);

    /**
     * The listener will be notified of a connection event for a bluetooth device.
     */
    public void onReturnWisepadConnection(WisePadConnection connection, BluetoothDevice bluetoothDevice);

    /**
     * Delivers device information as string key/value pairs.
     */
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);

    /**
     * Delivers the outcome of a card transaction. resultData maps string keys to untyped values,
     * so a listener must cast each value to the type it expects.
     */
    public void onReturnWisePadOfflineCardTransactionResults(
            CheckCardProcessResults results, Hashtable<String, Object> resultData);

    /**
     * requestDisplayWispadStatusInfo (DISPLAY FROM Device) Request to display message from the device.
     */
    public void onRequestDisplayWispadStatusInfo(DisplayText displayText);

    /**
     * DEVICEKEYEVENT onReturnFunctionKeyResult
     */
    public void onReturnFunctionKeyResult(FunctionKeyResult keyevent);

    /**
     * Callback method invoked when network settings have been read or updated.
     * ReadWiFiSettingsResult
     * UpdateWiFiSettingsResult
     * ReadGprsSettingsResult
     * UpdateGprsSettingsResult
     */
    public void onReturnWispadNetwrokSettingInfo(WispadNetwrokSetting wispadNetwrokSetting, boolean val, Hashtable<String, Object> resultData);

    /**
     * Callback method invoked when a printer job completes.
     */
    public void onPrintResult(PrintResult result);

    /**
     * NFC
     * NFC Detect Card Result
     */
    public void onReturnNfcDetectCardResult(NfcDetectCardResult result, Hashtable<String, Object> cardInfo);

    /**
     * NFC
     * NFC Data Exchange Result
     */
    public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> resultData);

    /**
     * APDU Mode function -> return the result of card detection.
     */
    void onReturnAPDUDetectCardResult(APDUCardResult result,  Hashtable<String, Object> cardInfo);

    /**
     * Callback method invoked when a data exchange has terminated.
     *
     * @param success true if successful.
     */
    void onReturnAPDUDataExchangeResult(boolean success, byte[] data);
}
