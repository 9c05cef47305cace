package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.device.WisePadConnection;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base screen for the card reader. It binds the reader service, keeps its connection state and
 * hands the reader's answers to the screen through the set* methods, which the screens override:
 * the connection state, the device information, and every NFC result as status text: the result
 * in words ("NFC WAITING FOR CARD", "NFC TIMEOUT") followed by one "key : value" line per item the
 * reader returned, such as "nfc_card_uid : 04A1B2C3".
 */
public class MSWisepadView extends AppCompatActivity {

    /** The bound reader service; null until it is connected. */
    public MSWisepadDeviceController mMSWisepadDeviceController = null;
    /** Whether the reader is connected as soon as the service is bound. */
    public boolean mAutoConnect = true;
    /** Whether the reader starts waiting for a card once it is connected. */
    public boolean mCallCheckCardAfterConnection = true;

    private WisePadConnection mWisePadConnection = WisePadConnection.WisePadConnection_NOT_CONNECTED;
    private boolean mBound = false;

    private final ServiceConnection mDeviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof MSWisepadDeviceController.LocalBinder)) {
                return;
            }
            mMSWisepadDeviceController = ((MSWisepadDeviceController.LocalBinder) service).getService();
            mMSWisepadDeviceController.initMswipeWisepadDeviceController(new DeviceResponseListener(),
                    mAutoConnect, mCallCheckCardAfterConnection, false, false, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMSWisepadDeviceController = null;
            mWisePadConnection = WisePadConnection.WisePadConnection_NOT_CONNECTED;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBound = bindService(new Intent(this, MSWisepadDeviceController.class), mDeviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (mBound) {
            unbindService(mDeviceConnection);
            mBound = false;
        }
        super.onDestroy();
    }

    public WisePadConnection getWisePadConnectionState() {
        return mWisePadConnection;
    }

    public void startNfcDetection(Hashtable<String, Object> data) {
        if (mMSWisepadDeviceController != null) {
            mMSWisepadDeviceController.startNfcDetection(data);
        }
    }

    public void stopNfcDetection(Hashtable<String, Object> data) {
        if (mMSWisepadDeviceController != null) {
            mMSWisepadDeviceController.stopNfcDetection(data);
        }
    }

    public void nfcDataExchange(Hashtable<String, Object> data) {
        if (mMSWisepadDeviceController != null) {
            mMSWisepadDeviceController.nfcDataExchange(data);
        }
    }

    public void requestDeviceInfo() {
        if (mMSWisepadDeviceController != null) {
            mMSWisepadDeviceController.getDeviceInfo();
        }
    }

    /** The reader's connection changed. */
    public void setWisePadConnectionStateResult(WisePadConnection value) {
    }

    /** The reader's information (KSNs, battery, firmware) arrived. */
    public void setWisepadDeviceInfo(Hashtable<String, String> value) {
    }

    /** A line of NFC status from the reader. */
    public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {
    }

    private static String statusText(String title, Hashtable<String, ?> data) {
        StringBuilder text = new StringBuilder(title);
        if (data != null) {
            for (String key : data.keySet()) {
                text.append('\n').append(key).append(" : ").append(data.get(key));
            }
        }
        return text.toString();
    }

    class DeviceResponseListener implements MSWisepadDeviceControllerResponseListener {

        @Override
        public void onReturnWisepadConnection(WisePadConnection connection, BluetoothDevice bluetoothDevice) {
            mWisePadConnection = connection;
            setWisePadConnectionStateResult(connection);
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
            setWisepadDeviceInfo(deviceInfo);
        }

        @Override
        public void onReturnNfcDetectCardResult(NfcDetectCardResult result, Hashtable<String, Object> cardInfo) {
            setNFCDeviceStatusInfo(statusText(result.name().replace('_', ' '), cardInfo));
        }

        @Override
        public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> resultData) {
            setNFCDeviceStatusInfo(statusText("NFC data exchange result : " + (success ? "success" : "failed"), resultData));
        }

        @Override
        public void onError(Error error, String message) {
            setNFCDeviceStatusInfo("Error : " + error + " " + message);
        }

        @Override
        public void onRequestWisePadCheckCardProcess(CheckCardProcess checkCardProcess, ArrayList<String> options) {
        }

        @Override
        public void onReturnWisePadOfflineCardTransactionResults(CheckCardProcessResults results, Hashtable<String, Object> resultData) {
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
        public void onReturnAPDUDetectCardResult(APDUCardResult result, Hashtable<String, Object> cardInfo) {
        }

        @Override
        public void onReturnAPDUDataExchangeResult(boolean success, byte[] data) {
        }
    }
}
