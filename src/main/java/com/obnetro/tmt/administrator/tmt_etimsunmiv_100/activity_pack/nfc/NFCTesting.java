/*
 * Activity screen that reads an NFC card UID through the parent MSWisepadView's startNfcDetection
 * and stopNfcDetection, then closes itself through a delayed background task. The start and stop
 * buttons send small string configs to the device only while the connection state is CONNECTED,
 * and they toggle each other's enabled state. Device messages arrive in setNFCDeviceStatusInfo,
 * which logs them on screen, reacts to timeout and waiting messages, and on a parsed UID shows it
 * and stops detection. onStop and the back key call doneWithCreditSale, which runs EMVProcessTask
 * once; the task sleeps, then finishes the activity according to the shared mEMVPPROCESSTASTTYPE.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.mivanor.wisepad.sdk.device.WisePadConnection;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NFCTesting extends MSWisepadView {

    // Variables for deciding EMV Process Flow
    public boolean onDoneWithCreditSaleCalled = false;
    /**
     * When true, the back key must be pressed twice within 2000 ms to end the screen; when false,
     * one press is enough.
     */
    public boolean mIsIgnoreBackDevicekeyOnCardProcess = false;

    public EMVProcessTask mEMVProcessTask = null;
    /**
     * Set by doneWithCreditSale and read by EMVProcessTask's onPostExecute or onCancelled to
     * choose what to do, then reset to NO_TASK.
     */
    public EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;
    /**
     * Time in milliseconds of the last lone back press; starting at 0 means the first press always
     * falls outside the 2000 ms window.
     */
    private long mBackPressed = 0;

    Button mBtnNFCConnect = null;
    Button mBtnNFCDisConnect = null;
    TextView mTxtStatusMsg = null;
    TextView mTxtUid = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfctesting);
        Log.e("NFCTesting","onCreate called");

        mEMVPPROCESSTASTTYPE = EMVPPROCESSTASTTYPE.NO_TASK;

         mBtnNFCConnect      = (Button) findViewById(R.id.btn_start_detect);
        mBtnNFCDisConnect   = (Button) findViewById(R.id.btn_stop_detect);
        mTxtUid = (TextView) findViewById(R.id.txt_uid);
        // Assigned through an EditText cast although the field is a TextView, so the layout view
        // with this id must be an EditText.
        mTxtStatusMsg = (EditText) findViewById(R.id.nfccard_swiperview_EDT_swipe_statusmsg);


        mBtnNFCConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detection is only started on a live, CONNECTED controller; in any other state
                // the user just gets a toast and the buttons stay as they are.
                if (mMSWisepadDeviceController != null &&
                        getWisePadConnectionState()== WisePadConnection.WisePadConnection_CONNECTED) {

                    Hashtable<String, Object> nfcAccessDeviceConfig = new Hashtable<String, Object>();
                    nfcAccessDeviceConfig.put("nfcCardDetectionTimeout", "10");
                    nfcAccessDeviceConfig.put("nfcOperationMode", "1");

                    startNfcDetection(nfcAccessDeviceConfig);

                    // While detection runs only the stop button is enabled, so a second start
                    // cannot be sent on top of the first.
                    mBtnNFCConnect.setEnabled(false);
                    mBtnNFCDisConnect.setEnabled(true);
                } else {
                    Toast.makeText(NFCTesting.this, "Device not ready. Please connect first.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        mBtnNFCDisConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMSWisepadDeviceController != null &&
                        getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTED) {

                    Hashtable<String, Object> nfcAccessDeviceConfig = new Hashtable<String, Object>();
                    // Stopping sends only a removal timeout; the values travel as strings in a
                    // Hashtable, like the start config.
                    nfcAccessDeviceConfig.put("nfcCardRemovalTimeout", "5");


                    stopNfcDetection(nfcAccessDeviceConfig);
                    mBtnNFCDisConnect.setEnabled(false);
                    mBtnNFCConnect.setEnabled(true);
                } else {
                    Toast.makeText(NFCTesting.this, "Device not ready. Please connect first.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    protected void onStop() {
        Logs.v("MSWIPE_SDK", " ", true, true);
        // If teardown has not yet started, leaving the screen starts it with STOP_BLUETOOTH so the
        // task finishes the activity; a second onStop after teardown only calls super.
        if (onDoneWithCreditSaleCalled == false) {
            Logs.v("MSWIPE_SDK", "onDoneWithCreditSaleCalled " + onDoneWithCreditSaleCalled, true, true);
            doneWithCreditSale(NFCTesting.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
            super.onStop();
        } else {
            super.onStop();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Back is consumed here in every branch (returns true), so the default back handling never
        // runs and the screen closes only through doneWithCreditSale.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logs.v("MSWIPE_SDK", "onKeyDown  keyCode " + keyCode, true, true);
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_CONNECTING) {
                Toast.makeText(this, "please wait connection in process", Toast.LENGTH_LONG).show();
            } else {
                if (isIgnoreBackDevicekeyOnCardProcess()) {
                    // Example: a first press at t=10000 shows the toast and stores 10000; a second
                    // press at 11500 passes since 12000 > 11500 and tears down, while one at 12500
                    // fails and restarts the window.
                    if (mBackPressed + 2000 > System.currentTimeMillis()) {
                        doneWithCreditSale(NFCTesting.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.processing_card_in_progress_press_back_key_twice_in_succession_to_terminate_the_transaction), Toast.LENGTH_SHORT).show();
                        mBackPressed = System.currentTimeMillis();
                    }

                } else {
                    doneWithCreditSale(NFCTesting.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH);
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public boolean isIgnoreBackDevicekeyOnCardProcess() {
        return mIsIgnoreBackDevicekeyOnCardProcess;
    }


    public enum EMVPPROCESSTASTTYPE {
        NO_TASK,
        STOP_BLUETOOTH,
        BACK_BUTTON,
        ONLINE_SUBMIT,
        SHOW_SIGNATURE
    }

    // Processes Status Info
    @Override
    public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {

        // Each new message is put above the earlier text, so the newest status is always on top
        // and the text keeps growing.
        mTxtStatusMsg.setText(aTxtStatusMsg+"\n"+mTxtStatusMsg.getText());
        Log.e("aTxtStatusMsg",aTxtStatusMsg);

        // A lower-cased copy makes the timeout and waiting checks case-insensitive; the UID check
        // below still matches on the original case.
        String msg = aTxtStatusMsg.toLowerCase();

        if (msg.contains("timeout")) {
            Toast.makeText(NFCTesting.this, "NFC Detection Timed Out", Toast.LENGTH_LONG).show();
            // After a timeout only the start button is re-enabled, so detection can be started
            // again.
            mBtnNFCConnect.setEnabled(true);

        } else if (msg.contains("waiting for card")) {
            Toast.makeText(NFCTesting.this, "Waiting for NFC card...", Toast.LENGTH_SHORT).show();
        }



        if (aTxtStatusMsg.contains("nfc_card_uid")) {
            // Use a regular expression to extract the UID from the response
            Pattern pattern = Pattern.compile("nfc_card_uid\\s*:?\\s*(\\w+)");
            // The pattern takes "nfc_card_uid", optional spaces, an optional colon, then one or
            // more word characters; for example "nfc_card_uid: 04A1B2C3" yields group 1
            // "04A1B2C3".
            Matcher matcher = pattern.matcher(aTxtStatusMsg);

            if (matcher.find()) {
                String nfcUID = matcher.group(1);
                Log.e("ParsedUID", "UID Detected: " + nfcUID);

                // Update the TextView with the UID
                if (nfcUID != null && !nfcUID.trim().isEmpty()) {
                    mTxtUid.setText(nfcUID);

                    // Stop NFC Detection now that the card has been read
                    Hashtable<String, Object> nfcAccessDeviceConfig = new Hashtable<>();
                    nfcAccessDeviceConfig.put("nfcCardRemovalTimeout", "5");
                    // Once a UID has been shown, detection is stopped with the same config as the
                    // stop button and start is enabled for the next card.
                    stopNfcDetection(nfcAccessDeviceConfig);
                    mBtnNFCConnect.setEnabled(true);
                }

                Toast.makeText(mMSWisepadDeviceController, nfcUID, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the first call acts: it cancels an unfinished earlier task, records the requested task
     * type for the new task to read, and starts it; the flag then makes later calls, and the
     * teardown in onStop, no-ops.
     */
    public void doneWithCreditSale(final NFCTesting.EMVPPROCESSTASTTYPE processTaskType) {
        Logs.v("MSWIPE_SDK", "doneWithCreditSale  processTaskType " + processTaskType, true, true);
        if (onDoneWithCreditSaleCalled == false) {
            if (mEMVProcessTask != null && mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED) {
                mEMVProcessTask.cancel(true);
            }
            mEMVPPROCESSTASTTYPE = processTaskType;
            mEMVProcessTask = new NFCTesting.EMVProcessTask();
            mEMVProcessTask.execute();
            onDoneWithCreditSaleCalled = true;
        }
    }


    /**
     * Runs the wait in doInBackground, then acts on mEMVPPROCESSTASTTYPE on the main thread in
     * onPostExecute, or in onCancelled if cancel was called.
     */
    class EMVProcessTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onCancelled() {
            // Mirrors onPostExecute for a cancelled task: BACK_BUTTON, STOP_BLUETOOTH and
            // SHOW_SIGNATURE finish the activity, while ONLINE_SUBMIT and NO_TASK leave it open.
            Logs.v("MSWIPE_SDK", "onCancelled mEMVPPROCESSTASTTYPE " + mEMVPPROCESSTASTTYPE, true, true);
            if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                NFCTesting.this.finish();
            } else if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {
                // ###################################################
                // ###########       ONLINE EMV SUBMIT         #######
                // ##################################################
            } else if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                // ###################################################
                // ###########    STOP BLUETOOTH CONNECTION       ####
                // ###################################################
                finish();
            } else if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                // ###################################################
                // ###########         SHOW SIGNATURE        #########
                // ###################################################
                finish();
            }
            // Resetting to NO_TASK means a later run of this task finishes nothing unless a new
            // type is set first.
            mEMVPPROCESSTASTTYPE = NFCTesting.EMVPPROCESSTASTTYPE.NO_TASK;
        }

        @Override
        protected Void doInBackground(final Void... nothing) {
            // Waits in 500 ms steps before finishing the activity
            final int isec = 4;
            int ictr = 0;
            // The counter runs up to 4 steps of 500 ms: STOP_BLUETOOTH starts at 2 and waits 1000
            // ms, other types wait 2000 ms, and with no paired devices it starts at 4 and does not
            // wait.
            if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                ictr = 2;
            } else {
                ictr = 0;
            }
            if (getWisePadConnectionState() == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
                ictr = isec;
            }
            // The loop ends early once cancelled; an interrupted sleep is swallowed and the
            // counter still moves on, so the loop always ends within the set number of steps.
            while (isCancelled() == false & ictr < isec) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                ictr++;
            }
            Logs.v("MSWIPE_SDK", "EmvOnlinePorcessTask  end doInBackground", true, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {

            Logs.v("MSWIPE_SDK", "onPostExecute mEMVPPROCESSTASTTYPE " + mEMVPPROCESSTASTTYPE, true, true);

            // The chosen task type decides whether the activity closes: ONLINE_SUBMIT and NO_TASK
            // fall through and leave it open.
            if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                NFCTesting.this.finish();
            } else if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {
                // ###################################################
                // ###########       ONLINE EMV SUBMIT         #######
                // ##################################################
            } else if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                // ###################################################
                // ###########    STOP BLUETOOTH CONNECTION       ####
                // ###################################################
                finish();
            } else if (mEMVPPROCESSTASTTYPE == NFCTesting.EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                // ###################################################
                // ###########         SHOW SIGNATURE        #########
                // ###################################################

                finish();
            }
            // Cleared after acting so the shared task type does not carry over into any later run.
            mEMVPPROCESSTASTTYPE = NFCTesting.EMVPPROCESSTASTTYPE.NO_TASK;
        }
    }//EMVProcessTask
}
