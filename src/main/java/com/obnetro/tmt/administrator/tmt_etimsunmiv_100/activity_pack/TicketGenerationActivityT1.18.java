package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class TicketGenerationActivityT1 extends MSWisepadView implements View.OnClickListener {
    private BroadcastReceiver airplaneReceiver;
    private SessionManager sessionmanager;
    public EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE;
    @Override
    protected void onResume() {

        super.onResume();
        Log.e("onResume","getCalled");
        try {
            if (airplaneReceiver == null) {
                initAirplaneReceiver();
            }
            registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

            // The receiver only reports later changes, so the current state is read here. A
            // missing setting reads as 0, which means off.
            boolean isAirplaneOn = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            updateAirplaneUI(isAirplaneOn);
        } catch (Exception e) {
            Log.e("onResume", "Airplane Mode Init Error: " + e.getMessage());
        }
        // This sits outside the try, so recovery still runs if airplane setup fails.
        // sessionmanager must be set before the first onResume.
        if(sessionmanager.hasPendingTicket()) checkAndRecoverSessionTicket();

    }
    @Override
    protected void onPause() {
        super.onPause();

        if (airplaneReceiver != null) {
            try {
                // This is guarded because unregistering a receiver that never got registered
                // throws.
                unregisterReceiver(airplaneReceiver);
                Log.e("onPause","unregisterReceiver: Airplane TGAT1");
            } catch (Exception e) {
                Log.e("onPause", "Unregister error TGAT1: " + e.getMessage());
            }
        }
    }
    public enum EMVPPROCESSTASTTYPE {
        NO_TASK,//<--No task
        STOP_BLUETOOTH,//<-- Stop BT
        BACK_BUTTON,//<-- Cancel
        ONLINE_SUBMIT, SHOW_SIGNATURE// <-- online data submit
    }
    class EMVProcessTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onCancelled() {
            Logs.v("MSWIPE_SDK", "onCancelled mEMVPPROCESSTASTTYPE " + mEMVPPROCESSTASTTYPE, true, true);
            // This uses the same mapping as onPostExecute. Only ONLINE_SUBMIT and NO_TASK leave
            // the activity open, whether the task was cancelled or ran out its delay.
            if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {//<-- need to add online code when required
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                finish();//<-- finish activity
            }

            // Resetting to NO_TASK means a later callback from this task finds nothing to act on
            // and does not finish the activity again.
            mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
        }

        @Override
        protected Void doInBackground(Void... params) {
            int cnt = 4;//<-- 2seconds.
            if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                cnt = 2; //<-- 1seconds.
            }
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
                cnt = 0;//<-- if no paired device found no need to wait delay here
            }
            int dummyCount = 0;
            // Each pass sleeps 500 ms, so cnt 4 waits about 2 s, 2 about 1 s, and 0 skips the
            // wait. Cancellation is checked only between sleeps, so a cancel takes effect within
            // about 500 ms.
            while (!isCancelled() & dummyCount < cnt) {
                try {
                    // An interrupt is swallowed and still counts as one pass, so the loop never
                    // runs more than cnt times.
                    Thread.sleep(500);

                } catch (Exception E) {
                }
                dummyCount++;
            }
            Logs.v("MSWIPE_SDK", "EmvOnlinePorcessTask  end doInBackground", true, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logs.v("MSWIPE_SDK", "onPostExecute mEMVPPROCESSTASTTYPE " + mEMVPPROCESSTASTTYPE, true, true);
            if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {//<-- need to add online code when required
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                finish();//<-- finish activity
            } else if (mEMVPPROCESSTASTTYPE == EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                finish();//<-- finish activity
            }
            mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
        }
    }
    interface ServerResponseCallback {
        void onSuccess(JSONObject response);
        void onFailure(String error);
    }

}
