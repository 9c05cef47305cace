/*
 * Opens a connection to the card reader and asks it for device information once the connection is
 * up. It stores the two key serial numbers, the battery level and the firmware version in shared
 * preferences, then returns RESULT_OK and closes. If the connection fails or drops, it cancels any
 * pending delay task and closes without setting a result, so the caller gets Android's default
 * RESULT_CANCELED. The back key starts a single three-second background delay, and the activity
 * finishes after it.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.mivanor.wisepad.sdk.device.WisePadConnection;

import java.util.Hashtable;

public class DeviceInfoActivity extends MSWisepadView {

    private enum EMVPPROCESSTASTTYPE {
        NO_TASK,
        STOP_BLUETOOTH,
        BACK_BUTTON,
        ONLINE_SUBMIT
    }

    private boolean onDoneWithCreditSaleCalled = false;
    private EMVProcessTask mEMVProcessTask = null;
    private EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAutoConnect = true;
        mCallCheckCardAfterConnection = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the superclass handler does not run. The
        // activity then closes only after the delay task completes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doneWithCreditSale(EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setWisePadConnectionStateResult(WisePadConnection value) {
        switch (value) {
            case WisePadConnection_CONNECTED:
                requestDeviceInfo();
                break;
            case WisePadConnection_NOT_CONNECTED:
            case WisePadConnection_DEVICE_NOTFOUND:
            case WisePadConnection_DIS_CONNECTED:
                // Cancelling a task that has not finished stops its onPostExecute from running.
                // Without this, that later call could reach finish on an activity that is already
                // closing.
                if (mEMVProcessTask != null) {
                    if(mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED)
                        mEMVProcessTask.cancel(true);
                }
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setWisepadDeviceInfo(Hashtable<String, String> value) {

        // A missing key becomes an empty string. The battery value gets a percent sign added, so
        // "85" becomes "85%".
        String strEmvKsn = !value.containsKey("emvKsn") ? "" : value.get("emvKsn");
        String strTrackKsn = !value.containsKey("trackKsn") ? "" : value.get("trackKsn");
        String strBatteryPercentage = !value.containsKey("batteryPercentage") ? "" : (String) (value
                .get("batteryPercentage") + "%");
        String strFirmwareVersion = !value.containsKey("firmwareVersion") ? "" : value
                .get("firmwareVersion");

        // A Hashtable cannot hold null values, so a key that is present gives a non-null string
        // and length() is safe. The serial numbers keep at most their first 14 characters: a
        // 20-character value is cut to 14, and a 10-character value is kept whole.
        if (value.containsKey("emvKsn")) {
            strEmvKsn = value.get("emvKsn");
            strEmvKsn = (strEmvKsn.length() < 14) ? strEmvKsn : strEmvKsn
                    .substring(0, 14);
        }

        if (value.containsKey("trackKsn")) {
            strTrackKsn = value.get("trackKsn");
            strTrackKsn = (strTrackKsn.length() < 14) ? strTrackKsn
                    : strTrackKsn
                    .substring(0, 14);
        }

        AppSharedPreferences appSharedPreferences = AppSharedPreferences.getAppSharedPreferencesInstance(this);
        appSharedPreferences.setDeviceInfo(strEmvKsn, strTrackKsn,
                strBatteryPercentage, strFirmwareVersion);

        // This is the only path that sets RESULT_OK, so the caller can treat any other result as a
        // failure to read the device.
        setResult(RESULT_OK);
        DeviceInfoActivity.this.finish();
    }

    public void doneWithCreditSale(EMVPPROCESSTASTTYPE type) {
        // The flag is set once and never cleared in this class, so only the first call starts a
        // task and later calls do nothing.
        if (!onDoneWithCreditSaleCalled) {
            mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
            if (mEMVProcessTask != null) {
                if (mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED)
                    mEMVProcessTask.cancel(true);
            }
            mEMVPPROCESSTASTTYPE = type;
            mEMVProcessTask = new EMVProcessTask();
            mEMVProcessTask.execute();
            onDoneWithCreditSaleCalled = true;
        }
    }

    /**
     * Sleeps for three seconds on a background thread, then closes the activity on the UI thread.
     * If cancel(true) interrupts it, the sleep ends early and onPostExecute does not run.
     */
    class EMVProcessTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Pause
            int time = 3000;

            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            DeviceInfoActivity.this.finish();
        }
    }
}
