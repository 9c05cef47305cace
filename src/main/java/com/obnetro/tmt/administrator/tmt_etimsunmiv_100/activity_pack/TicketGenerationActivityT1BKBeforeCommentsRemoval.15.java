package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.Logs;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.mivanor.wisepad.sdk.device.WisePadConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Ticket screen for card-tap tickets. It also forces a logout while airplane mode is on, and it
 * recovers a pending ticket before a new one is issued.
 */
public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    private String route_direction;
    private SessionManager sessionmanager;
    private String selectedSpinnerBtnValue = "0";
    private String my_TUniqueId;
    private Button btnSeniorCiti;
    private String conductor_code, route_no;
    private double m_lugg_fare, m_adult_fare, m_child_farre, m_ladies_fare;
    boolean isRoutechange;
    private String mformattedDate;
    private String way_bill_no;
    private BroadcastReceiver airplaneReceiver;

    /**
     * Logout runs only when a waybill number is set, because every error-log row is keyed by it.
     * With no waybill, or no session manager, the user only sees a toast and the screen stays
     * open.
     */
    private void updateAirplaneUI(boolean isAirplaneModeOn) {
        if (isAirplaneModeOn) {
            Log.e("NETWORK", "Airplane Mode is ENABLED");
            if (sessionmanager != null) {
                if (way_bill_no != null && !way_bill_no.trim().isEmpty()) {
                    Log.e("way_bill_no", way_bill_no);
                    // Three rows are written before the session is cleared, so the log records why
                    // the logout happened.
                    etmDatabase.addErrorLog(
                            way_bill_no,
                            "AirplaneMode",
                            "Airplane Mode is ENABLED ",
                            0
                    );
                    etmDatabase.addErrorLog(
                            way_bill_no,
                            "AirplaneMode",
                            "safety_logout ",
                            0
                    );
                    etmDatabase.addErrorLog(
                            way_bill_no,
                            "AirplaneMode",
                            " --- ",
                            0
                    );
                    Toast.makeText(this, "✈️ Airplane Mode ON: Safety Logout", Toast.LENGTH_LONG).show();
                    sessionmanager.createLoginSessionFalse();
                    sessionmanager.logoutUser2();
                    finish();
                } else {
                    Log.e("way_bill_no", "Waybill is null or empty");
                    Toast.makeText(this, "✈️ Airplane Mode ON: Waybill is null", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "✈️ Airplane Mode ON: Please turn it OFF. 333", Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("NETWORK", "Airplane Mode is DISABLED");
        }
    }

    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;
    private ETMDatabase etmDatabase;
    private int trip_index;
    private String vehicle_no;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume", "getCalled");
        try {
            if (airplaneReceiver == null) {
                initAirplaneReceiver();
            }
            // The receiver is registered on every resume and unregistered in onPause, so it is
            // active only while this screen is in the foreground.
            registerReceiver(airplaneReceiver, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
            // The broadcast fires only when the mode changes. Reading the current setting also
            // catches a device that was already in airplane mode when the screen resumed. A
            // missing setting counts as off.
            boolean currentState = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            updateAirplaneUI(currentState);

        } catch (Exception e) {
            Log.e("onResume", "Airplane Mode Init Error: " + e.getMessage());
        }
        // A ticket that was saved with setPendingTicketData but never finished is recovered on
        // every resume.
        if (sessionmanager.hasPendingTicket()) {
            checkAndRecoverSessionTicket();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (airplaneReceiver != null) {
            try {
                unregisterReceiver(airplaneReceiver);
                Log.e("onPause", "unregisterReceiver: Airplane TGAT1");
            } catch (Exception e) {
                Log.e("onPause", "Unregister error TGAT1: " + e.getMessage());
            }
        }
    }

    /**
     * Issues one ticket from the card-tap response. The battery must be at 5% or more. Any pending
     * ticket must be recovered first; if recovery fails, the method stops so the pending data is
     * not overwritten.
     */
    public void printCardTapTicket(String respTLV) {
        if (battery_level >= 5) {

            if (sessionmanager.hasPendingTicket()) {
                boolean recovered = checkAndRecoverSessionTicketSynchronous();

                if (!recovered) {
                    Toast.makeText(
                            this,
                            "Please try again...",
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }
            }


            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", new Locale("mr", "IN"));
            mformattedDate = df.format(c.getTime());
            activityTicketGenerationT1Binding.tvFullFareMarathi.setText(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
            activityTicketGenerationT1Binding.tvHalfFareMarathi.setText(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
            activityTicketGenerationT1Binding.tvDateMarathi.setText(activityTicketGenerationT1Binding.tvDate.getText().toString());
            activityTicketGenerationT1Binding.tvTimeMarathi.setText(mformattedDate);
            activityTicketGenerationT1Binding.tvRouteNoMarathi.setText(activityTicketGenerationT1Binding.tvRouteNo.getText().toString());
            activityTicketGenerationT1Binding.tvTotalFareMarathi.setText(activityTicketGenerationT1Binding.tvTotalFare.getText().toString());
            activityTicketGenerationT1Binding.tvFullQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvHalfQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvLuggageQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvLadiesQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvSrCitizenQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvReporterQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
            activityTicketGenerationT1Binding.tvHandicapQtyMarathi.setText(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
            String selectedSeniorValue = activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString();
            String selectedHandicapValue = activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString();
            String selectedReporterValue = activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString();
            // The total fare must be non-empty and must not be the Devanagari zero string. Source
            // and destination names must both be set, and their stage numbers must differ.
            // Otherwise the user sees "Invalid trip".
            if (!activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("") && !activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("०.०")) {
                if (!activityTicketGenerationT1Binding.tvSourceStageName.getText().toString().equals("") && !activityTicketGenerationT1Binding.tvDestStageName.getText().toString().equals("")) {
                    if (!activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString().equals(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString())) {
                        // A "0.0" total is rejected only when the senior, handicap, reporter and
                        // NFC-button counts are all zero. A zero-fare concession ticket therefore
                        // still prints.
                        if (activityTicketGenerationT1Binding.tvTotalFare.getText().toString().equals("0.0") && selectedSeniorValue.equals("0")
                                && selectedHandicapValue.equals("0") && selectedReporterValue.equals("0") && selectedSpinnerBtnValue.equals("0")) {
                            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Invalid selection", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Printing and payment controls are disabled before the ticket number
                            // is generated. After the "Invalid selection" return above, the print
                            // button stays enabled.
                            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
                            recyclerView1.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setEnabled(false);
                        btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
                        btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
                        activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnCardpay.setEnabled(false);
                        activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));

                        if (activityTicketGenerationT1Binding.tvDestStageNameNo.getText().length() > 0) {
                            // This reads the Marathi quantity fields, so the copies above must be
                            // made first. With no full or luggage passengers, a non-zero
                            // NFC-button count gives a type "3" number and anything else gives a
                            // half-fare type "0" number. Otherwise the number uses the full fare
                            // with type "1".
                            if (activityTicketGenerationT1Binding.tvFullQtyMarathi.getText().toString().equals("0") && activityTicketGenerationT1Binding.tvLuggageQtyMarathi.getText().toString().equals("0")) {
                                if (!selectedSpinnerBtnValue.equals("0")) {
                                    activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo("0", "3"));
                                } else {
                                    String half_ticket = activityTicketGenerationT1Binding.tvHalfFareMarathi.getText().toString();
                                    activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(half_ticket, "0"));
                                }

                            } else {
                                String full_ticket = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(full_ticket, "1"));
                            }

                        }
                        // Every spinner entry must be an integer string, or parseInt throws.
                        int f_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerFull.getSelectedItem().toString());
                        int h_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHalf.getSelectedItem().toString());
                        int l_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                        int s_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerSenior.getSelectedItem().toString());

                        int nfc_btn_count = Integer.parseInt(selectedSpinnerBtnValue);
                        int ladies_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());
                        int handicap_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerHandicap.getSelectedItem().toString());
                        int reporter_count = Integer.parseInt(activityTicketGenerationT1Binding.spinnerReporter.getSelectedItem().toString());
                        // Every category counts, including the NFC-button value. For example, 2
                        // adults, 1 child and 1 senior give a count of 4.
                        int t_count = f_count + h_count + l_count + s_count + ladies_count + handicap_count + reporter_count + nfc_btn_count;
                        int fareType;
                        String description2 = ("adult-" + f_count + ", ladies-" + ladies_count + ", child-" + h_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + ", nfc_sr-" + nfc_btn_count);
                        etmDatabase.addErrorLog(
                                way_bill_no,
                                "Print_Button_Clicked",
                                "Passenger Count:-" + t_count + " Fare Value" + activityTicketGenerationT1Binding.tvTotalFare.getText().toString() + " Source :-" + activityTicketGenerationT1Binding.tvSourceStageName.getText().toString() + " Dest: - " + activityTicketGenerationT1Binding.tvDestStageName.getText().toString(),
                                0
                        );

                        // Both indices advance and are saved before printing, so numbering moves
                        // on even if the print fails. They start at 0 and 1 and stay one apart;
                        // after the first ticket they are 1 and 2.
                        key_ticket_index++;
                        key_ticket_index1++;
                        sessionmanager.createTicketIndex(key_ticket_index);
                        sessionmanager.createTicketIndex1(key_ticket_index1);

                        // Fare type 8 is stored with every ticket issued here.
                        fareType = 8;
                        Log.e("jarey", "priniting ko single ticket");
                        // These locals hide the fields of the same names, so the fields are not
                        // updated here.
                        double m_adult_fare = 0;
                        double m_child_farre = 0;
                        double m_lugg_fare = 0;
                        double m_ladies_fare = 0;
                        double toatal_fare = 0;
                        double total_actual_fare = 0;

                        String t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
                        String t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
                        String t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
                        String t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
                        String iserchange = String.valueOf(isRoutechange);
                        String trip_count = String.valueOf(trip_index);
                        // An empty vehicle number is replaced with "sb", and the field keeps that
                        // value for later tickets.
                        if (vehicle_no.isEmpty()) {
                            vehicle_no = "sb";
                        }
                        String half_fare = activityTicketGenerationT1Binding.tvHalfFare.getText().toString();
                        String full_fare = activityTicketGenerationT1Binding.tvFullFare.getText().toString();
                        // The test passes if either fare is set. However, the full, half and
                        // ladies fare fields must all hold numbers, or parseDouble throws.
                        if (!half_fare.equals("") || !full_fare.equals("")) {
                            double adult_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                            double child_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvHalfFare.getText().toString());
                            double lugg_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvFullFare.getText().toString());
                            double ladies_fare = Double.parseDouble(activityTicketGenerationT1Binding.tvLadiesFare.getText().toString());

                            // Adult and child quantities use the spinner position, while luggage
                            // and ladies parse the selected text. Both give the same value only
                            // while each spinner lists "0", "1", "2"... in order.
                            double q_adult = (double) (activityTicketGenerationT1Binding.spinnerFull.getSelectedItemPosition());
                            double q_child = (double) (activityTicketGenerationT1Binding.spinnerHalf.getSelectedItemPosition());
                            double q_lug = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLuggage.getSelectedItem().toString());
                            double q_ladies = Double.parseDouble(activityTicketGenerationT1Binding.spinnerLadies.getSelectedItem().toString());

                            // Example: full fare 20 with 2 adults gives 40, and half fare 10 with
                            // 1 child gives 10, so the total is 50. Luggage is also priced at the
                            // full fare. The actual fare is the passenger count times the full
                            // fare, so 3 passengers give 60.
                            m_adult_fare = adult_fare * q_adult;
                            m_child_farre = child_fare * q_child;
                            m_lugg_fare = lugg_fare * q_lug;
                            m_ladies_fare = ladies_fare * q_ladies;
                            toatal_fare = (m_adult_fare + m_child_farre + m_lugg_fare + m_ladies_fare);
                            total_actual_fare = t_count * adult_fare;
                        }
                        // The ticket is saved as pending before anything is printed, so an
                        // interrupted print can be recovered on resume or before the next ticket.
                        // Arguments are positional; the literal "0", "3" and "" values must keep
                        // their places.
                        sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction,
                                activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(t_count), t_sourceid,
                                t_source, t_destid, t_dest, activityTicketGenerationT1Binding.tvFullFare.getText().toString(),
                                activityTicketGenerationT1Binding.tvHalfFare.getText().toString(), String.valueOf(f_count), String.valueOf(m_adult_fare),
                                String.valueOf(h_count), String.valueOf(m_child_farre), String.valueOf(ladies_count), String.valueOf(m_ladies_fare),
                                String.valueOf(reporter_count), "0", String.valueOf(s_count), "0", String.valueOf(l_count), String.valueOf(m_lugg_fare),
                                String.valueOf(handicap_count), "0", String.valueOf(fareType), String.valueOf(nfc_btn_count), "0", description2,
                                String.valueOf(total_actual_fare), String.valueOf(toatal_fare), "0", "",
                                "0", "3", my_TUniqueId);

                        // Details are printed before the bitmap built from the card response.
                        print_nfc_details();

                        printNFCTicketXMLBitmap(respTLV);

                    } else {
                        Toast.makeText(this, "Invalid trip", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "Invalid trip", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(this, "Invalid trip", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Shown when the battery is below 5%. Nothing is issued or saved in this case.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Battery Alert " + battery_level + "%");
            builder.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
            builder.setIcon(android.R.drawable.ic_dialog_alert); // Optional: set an alert icon

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss(); // Dismiss the dialog
                }
            });
            builder.show(); // Display the AlertDialog
        }
    }

    /**
     * Tells EMVProcessTask what to do when its wait ends or is cancelled.
     */
    public enum EMVPPROCESSTASTTYPE {
        NO_TASK,
        STOP_BLUETOOTH,
        BACK_BUTTON,
        ONLINE_SUBMIT,
        SHOW_SIGNATURE
    }

    int battery_level;
    public boolean onDoneWithCreditSaleCalled;
    public TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE mEMVPPROCESSTASTTYPE;
    public TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVProcessTask mEMVProcessTask;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;

    /**
     * Starts the closing wait only once. Later calls are ignored until onDoneWithCreditSaleCalled
     * is cleared. A task still running is cancelled first, so only one wait is active at a time.
     */
    public void doneWithCreditSale(TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE processTaskType) {
        Logs.v("MSWIPE_SDK", "doneWithCreditSale  processTaskType " + processTaskType, true, true);
        if (!onDoneWithCreditSaleCalled) {
            if (mEMVProcessTask != null && mEMVProcessTask.getStatus() != AsyncTask.Status.FINISHED) {
                mEMVProcessTask.cancel(true);
            }
            mEMVPPROCESSTASTTYPE = processTaskType;
            mEMVProcessTask = new TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVProcessTask();
            mEMVProcessTask.execute();
            onDoneWithCreditSaleCalled = true;
        }
    }

    /**
     * Waits briefly, then closes the screen for BACK_BUTTON, STOP_BLUETOOTH or SHOW_SIGNATURE.
     * ONLINE_SUBMIT and NO_TASK leave it open.
     */
    class EMVProcessTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Uses the same handling as onPostExecute, so cancelling the wait still closes the screen.
         */
        protected void onCancelled() {
            Logs.v("MSWIPE_SDK", "onCancelled mEMVPPROCESSTASTTYPE " + TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE, true, true);
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
            } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE != TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {
                if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                }
            }

            // Resetting to NO_TASK means a stale type cannot close the screen later.
            TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE = TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.NO_TASK;
        }

        protected Void doInBackground(Void... params) {
            // The wait is 4 × 500 ms = 2 s by default and 1 s for STOP_BLUETOOTH. There is no wait
            // when no paired device is found.
            int isec = 4;
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                isec = 2;
            }
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.getWisePadConnectionState() == WisePadConnection.WisePadConnection_NO_PAIRED_DEVICES_FOUND) {
                isec = 0;
            }
            int i = 0;
            // Cancellation is checked every 500 ms, so cancel(true) ends the wait early. An
            // interrupted sleep is ignored, and the loop checks again.
            while (!this.isCancelled() & i < isec) {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
                ++i;
            }
            Logs.v("MSWIPE_SDK", "EmvOnlinePorcessTask  end doInBackground", true, true);
            return null;
        }

        protected void onPostExecute(Void result) {
            Logs.v("MSWIPE_SDK", "onPostExecute mEMVPPROCESSTASTTYPE " + TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE, true, true);
            if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.BACK_BUTTON) {
                TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
            } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE != TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.ONLINE_SUBMIT) {
                if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.STOP_BLUETOOTH) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                } else if (TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE == TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.SHOW_SIGNATURE) {
                    TicketGenerationActivityT1BKBeforeCommentsRemoval.this.finish();
                }
            }

            TicketGenerationActivityT1BKBeforeCommentsRemoval.this.mEMVPPROCESSTASTTYPE = TicketGenerationActivityT1BKBeforeCommentsRemoval.EMVPPROCESSTASTTYPE.NO_TASK;
        }
    }
}
