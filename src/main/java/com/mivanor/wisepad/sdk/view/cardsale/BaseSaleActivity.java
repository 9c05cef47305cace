package com.mivanor.wisepad.sdk.view.cardsale;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.data.CardData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import com.mivanor.wisepad.sdk.device.WisePadTransactionState;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the SDK's card sale screens. It binds the card reader service (initDevice), keeps the
 * reader's connection and the step of the card transaction, and hands the reader's answers to the
 * screen: the connection (onConnectionStateChanged), the reader waiting for a card (onDeviceReady,
 * onTransactionStatus), the amount it asks for (setTransactionAmount), the card read and waiting
 * to go online (cardData, resumeTransaction) and its errors (onStatusMessage). The screen sends
 * the sale itself (processOnlineSale).
 */
public abstract class BaseSaleActivity extends Activity {

    public enum ActionType {
        CHECKCARD
    }

    /** The bound reader service; null until it is connected. */
    public MSWisepadDeviceController deviceController = null;
    /** The card the reader read, for the sale. */
    public CardData cardData = new CardData();
    /** The class of the reader service in use. */
    public String deviceClassName = "";
    public String dialogTitle = "";
    /** The screen sets these once it has read its intent's extras. */
    public boolean initialized = false;
    public boolean loadingData = true;

    private WisePadConnection connectionState = WisePadConnection.WisePadConnection_NOT_CONNECTED;
    private WisePadTransactionState transactionState = WisePadTransactionState.WisePadTransactionState_Ready;
    private boolean bound = false;

    private final ServiceConnection deviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceController = ((MSWisepadDeviceController.LocalBinder) service).getService();
            deviceClassName = deviceController.getClass().getName();
            deviceController.initMswipeWisepadDeviceController(new DeviceResponseListener(), true, false, false, false, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deviceController = null;
        }
    };

    /** Binds the reader service; the reader is connected once the service is bound. */
    public void initDevice() {
        bound = bindService(new Intent(this, MSWisepadDeviceController.class), deviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(deviceConnection);
            bound = false;
        }
        super.onDestroy();
    }

    /**
     * CHECKCARD: the connected reader waits for a card. A card already read and waiting to go
     * online is not read again.
     */
    public void performAction(ActionType action) {
        if (action == ActionType.CHECKCARD && deviceController != null
                && connectionState == WisePadConnection.WisePadConnection_CONNECTED
                && transactionState != WisePadTransactionState.WisePadTransactionState_ICC_Online_Process
                && transactionState != WisePadTransactionState.WisePadTransactionState_MAG_Online_Process) {
            transactionState = WisePadTransactionState.WisePadTransactionState_CheckCard;
            deviceController.checkCard();
        }
    }

    public WisePadConnection getConnectionState() {
        return connectionState;
    }

    public WisePadTransactionState getTransactionState() {
        return transactionState;
    }

    /** Sends the sale of the card read to the gateway. */
    public abstract void processOnlineSale();

    /** The reader asks for the sale's amount; the screen gives it to deviceController. */
    public abstract void setTransactionAmount();

    /** The reader waits for a card. */
    public abstract void onDeviceReady();

    /** A card was read (cardData) and waits to go online. */
    public abstract void resumeTransaction();

    public abstract void onConnectionStateChanged(WisePadConnection newState);

    /** A message from the reader that ends the card's step, such as an error. */
    public abstract void onStatusMessage(String msg);

    /** The step of the card transaction in words. */
    public abstract void onTransactionStatus(String status);

    /** Shows the chip card read, its holder and last four digits, as the status. */
    public void showCardDetailsIcc() {
        onTransactionStatus("chip card " + cardData.getCardHolderName() + " **** " + cardData.getLast4Digits());
    }

    /** Shows the swiped card read, its holder and last four digits, as the status. */
    public void showCardDetailsMag() {
        onTransactionStatus("swiped card " + cardData.getCardHolderName() + " **** " + cardData.getLast4Digits());
    }

    /** Several readers are paired: the user picks the one to connect. */
    public class MultipleDevicesTask extends AsyncTask<String, Void, ArrayList<BluetoothDevice>> {
        @Override
        protected ArrayList<BluetoothDevice> doInBackground(String... args) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? new ArrayList<BluetoothDevice>() : new ArrayList<>(adapter.getBondedDevices());
        }

        @Override
        protected void onPostExecute(ArrayList<BluetoothDevice> devices) {
            String[] names = new String[devices.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = devices.get(i).getName();
            }
            new AlertDialog.Builder(BaseSaleActivity.this).setTitle(dialogTitle).setItems(names, (dialog, which) -> {
                if (deviceController != null) {
                    deviceController.initMswipeWisepadDeviceController(new DeviceResponseListener(), true, false, false, false, devices.get(which));
                }
            }).show();
        }
    }

    /** The card the reader read, as the reader service kept it for the sale. */
    private void keepCard(MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS scheme) {
        String number = SdkSettings.cardNumber;
        cardData = new CardData();
        cardData.setCardSchemeResults(scheme);
        cardData.setCreditCardNo(number);
        cardData.setFirst4Digits(number.length() >= 4 ? number.substring(0, 4) : number);
        cardData.setLast4Digits(number.length() >= 4 ? number.substring(number.length() - 4) : number);
        cardData.setExpiryDate(SdkSettings.expiryDate);
        cardData.setCardHolderName(SdkSettings.cardHolder);
    }

    class DeviceResponseListener implements MSWisepadDeviceControllerResponseListener {

        @Override
        public void onReturnWisepadConnection(WisePadConnection connection, BluetoothDevice bluetoothDevice) {
            connectionState = connection;
            onConnectionStateChanged(connection);
        }

        @Override
        public void onRequestWisePadCheckCardProcess(CheckCardProcess checkCardProcess, ArrayList<String> options) {
            if (checkCardProcess == CheckCardProcess.CheckCardProcess_SET_AMOUNT) {
                transactionState = WisePadTransactionState.WisePadTransactionState_ICC_SetAmount;
                onTransactionStatus(getString(R.string.processing));
                setTransactionAmount();
            } else {
                transactionState = WisePadTransactionState.WisePadTransactionState_WaitingForCard;
                onDeviceReady();
                onTransactionStatus(getString(R.string.insert_swipe_or_tap_card));
            }
        }

        @Override
        public void onReturnWisePadOfflineCardTransactionResults(CheckCardProcessResults results, Hashtable<String, Object> data) {
            if (results == CheckCardProcessResults.ON_REQUEST_ONLINEPROCESS) {
                keepCard(CARDSCHEMERRESULTS.ICC_CARD);
                transactionState = WisePadTransactionState.WisePadTransactionState_ICC_Online_Process;
                resumeTransaction();
            } else if (results == CheckCardProcessResults.MSR) {
                keepCard(CARDSCHEMERRESULTS.MAG_CARD);
                transactionState = WisePadTransactionState.WisePadTransactionState_MAG_Online_Process;
                resumeTransaction();
            } else if (results == CheckCardProcessResults.INSERTED_CARD || results == CheckCardProcessResults.TAP_CARD_DETECTED) {
                onTransactionStatus(getString(R.string.processing));
            } else {
                transactionState = WisePadTransactionState.WisePadTransactionState_Ready;
                onStatusMessage(results.name().replace('_', ' ').toLowerCase());
            }
        }

        @Override
        public void onError(Error error, String message) {
            transactionState = WisePadTransactionState.WisePadTransactionState_Ready;
            onStatusMessage(message == null || message.isEmpty() ? error.name() : message);
        }

        // The reader's other events play no part in a card sale.

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        }

        @Override
        public void onRequestDisplayWispadStatusInfo(DisplayText displayText) {
        }

        @Override
        public void onReturnFunctionKeyResult(FunctionKeyResult keyevent) {
        }

        @Override
        public void onReturnWispadNetwrokSettingInfo(WispadNetwrokSetting wispadNetwrokSetting, boolean val, Hashtable<String, Object> resultData) {
        }

        @Override
        public void onPrintResult(PrintResult result) {
        }

        @Override
        public void onReturnNfcDetectCardResult(NfcDetectCardResult result, Hashtable<String, Object> cardInfo) {
        }

        @Override
        public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> resultData) {
        }

        @Override
        public void onReturnAPDUDetectCardResult(APDUCardResult result, Hashtable<String, Object> cardInfo) {
        }

        @Override
        public void onReturnAPDUDataExchangeResult(boolean success, byte[] data) {
        }
    }
}
