package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.ToastUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener{

    /**
     * The key_ticket_index fields start at 0 and 1 and are raised only by a repeat print in this
     * file.
     */
    private int key_ticket_index = 0;
    private int key_ticket_index1 = 1;
    private String conductor_code;
    private String vehicle_no;
    private String route_no;
    private String route_direction;

    private ETMDatabase etmDatabase;
    RecyclerView recyclerView;
    private SessionManager sessionmanager;
    private String my_TUniqueId;
    private String way_bill_no;
    private int trip_index;
    private String duty_no;
    private double m_adult_fare;
    boolean isRoutechange;
    AlertDialog.Builder confirmation_dg;
    int battery_level;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private String languageCode;

    @Override
    public void onClick(View view) {

        // Closing the duty is written to the error log for this way bill before the confirmation
        // appears.
        if(view.getId()==R.id.action_close_duty) {
            FileLog.d("TicketActivity","Duty Closed button is clicked");
            etmDatabase.addErrorLog(way_bill_no,"button clicked","Duty closed",0);
            confirmation_dg.setMessage(getResources().getString(R.string.Close_duty_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Closing the duty goes ahead only when this way bill has no unsynced
                            // rows. Otherwise a sync is started and the conductor has to press
                            // close again. The cursor is closed on both paths.
                            Cursor unsync_cursor = etmDatabase.getUnsyncedData(way_bill_no);
                            if(unsync_cursor.getCount()==0) {
                                getETMTickets();
                                dialogInterface.dismiss();
                            }
                            else {
                                dialogInterface.dismiss();
                                Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getResources().getString(R.string.data_uploading_msg), Toast.LENGTH_SHORT).show();
                                SyncDatatoServer();
                            }
                            if (!unsync_cursor.isClosed())
                                unsync_cursor.close();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Close_duty));
            alert.show();

        }
        else if(view.getId()==R.id.action_change_route) {
            FileLog.v("TicketActivity","Change route button is clicked");
            confirmation_dg.setMessage(getResources().getString(R.string.Change_route_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Change_trip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // Stage and trip start are cleared before leaving, so the route screen
                            // begins a new trip.
                            sessionmanager.setCurrentStage(null);
                            sessionmanager.createTripStart(false);

                            // The stage name is split on "-" and both [0] and [1] are read, so the
                            // name must contain at least one hyphen. "A - B" gives "A" and "B".
                            // With "A-B-C", only "A" and "B" are used.
                            String[] route_name = etmDatabase.getStageName(route_no,route_direction).split("-");

                            // The closing trip summary is recorded with start and end time, total,
                            // ticket count and first and last ticket numbers and times. It is
                            // written before the route screen opens.
                            etmDatabase.addTripDetail(duty_no,""+trip_index,
                                    route_name[0].trim(),
                                    route_name[1].trim(),
                                    etmDatabase.getLastStartTime(way_bill_no,""+trip_index,"0"),
                                    Config.getCurrentTime(),Config.getDeviceId(TicketGenerationActivityT1BKBeforeCommentsRemoval.this),
                                    etmDatabase.TripTotal(way_bill_no,""+trip_index),
                                    etmDatabase.TripTicketCount(way_bill_no,""+trip_index),
                                    way_bill_no,
                                    route_no,
                                    route_direction,
                                    etmDatabase.getFirstTicketNo(way_bill_no,""+trip_index),
                                    etmDatabase.getLastTicketNo(way_bill_no,""+trip_index),
                                    etmDatabase.getFirsttTicketTime(way_bill_no,""+trip_index),
                                    etmDatabase.getLastTicketTime(way_bill_no,""+trip_index),0,1);


                            Intent route_intent =new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, AllRouteActivity.class);
                            // "trip_change" follows a recorded trip summary.
                            route_intent.putExtra("selection_type","trip_change");
                            startActivity(route_intent);
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.Change_route), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            sessionmanager.setCurrentStage(null);
                            sessionmanager.createTripStart(false);
                            Intent route_intent =new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, AllRouteActivity.class);
                            // "route_change" leaves without recording a trip summary.
                            route_intent.putExtra("selection_type","route_change");
                            startActivity(route_intent);
                            finish();
                        }
                    });

            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_route));
            alert.show();
        }
        else if(view.getId()==R.id.iv_scan_qr) {
        changeLanguage(languageCode);
            // The camera permission is only checked here, not requested. Without it, the scanner
            // does not open.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission missing → inform the user
                Toast.makeText(
                        TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                        getString(R.string.camera_permission_required),
                        Toast.LENGTH_SHORT
                ).show();

            } else {
                // Permission granted → open scanner screen
                Intent qr_intent = new Intent(
                        TicketGenerationActivityT1BKBeforeCommentsRemoval.this,
                        ScanQRHelper.class
                );
                // The scanner result comes back with request code 1001.
                startActivityForResult(qr_intent, 1001);

            }

        }
        else if(view.getId()==R.id.iv_change_direction) {

            FileLog.v("TicketActivity","Change Direction button is clicked");

            // Syncing starts as soon as the button is pressed, before the conductor confirms or
            // declines the trip change.
            SyncDatatoServer();
           String trip  = ""+trip_index;
            // The trip total is queried again on Yes, so tickets issued while the dialog is open
            // are counted there.
            confirmation_dg.setMessage("Your Trip Total Collection is Rs. "+etmDatabase.TripTotal(way_bill_no, trip) + ".00  , "+getResources().getString(R.string.Change_trip_msg));
            confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {  @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                // This clears the current stage but not the trip start flag, and then records the
                // trip summary before _ChangeTrip runs.
                sessionmanager.setCurrentStage(null);
                String[] route_name = etmDatabase.getStageName(route_no, route_direction).split("-");
                etmDatabase.addTripDetail(duty_no, ""+trip_index,
                        route_name[0].trim(),
                        route_name[1].trim(),
                        etmDatabase.getLastStartTime(way_bill_no,""+trip_index,"0"),
                        Config.getCurrentTime(), Config.getDeviceId(TicketGenerationActivityT1BKBeforeCommentsRemoval.this),
                        etmDatabase.TripTotal(way_bill_no,trip),
                        etmDatabase.TripTicketCount(way_bill_no,trip),
                        way_bill_no,
                        route_no,
                        route_direction,
                        etmDatabase.getFirstTicketNo(way_bill_no,""+trip_index),
                        etmDatabase.getLastTicketNo(way_bill_no,""+trip_index),
                        etmDatabase.getFirsttTicketTime(way_bill_no,""+trip_index),
                        etmDatabase.getLastTicketTime(way_bill_no,""+trip_index),
                        0, 1);
                _ChangeTrip();
                }
            })
                    .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog alert = confirmation_dg.create();
            alert.setTitle(getResources().getString(R.string.Change_trip));
            alert.show();
        }
        else if(view.getId()==R.id.action_view_collection) {
            Intent report = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, AllReport.class);
            startActivity(report);

        }

        else if(view.getId()==R.id.action_print_stages) {
            Intent report_intent = new Intent(this, ViewSatgeList.class);
            startActivity(report_intent);
        }

        else if(view.getId()==R.id.action_view_ticket) {

            Intent report = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ViewAllTickets.class);
            // finish() does not stop this method, so the ticket list still starts and replaces
            // this screen.
            finish();
            startActivity(report);
        }
        else if (view.getId() == R.id.btn_move_up) {
            FileLog.v("TicketActivity", "Paper up button is clicked");
            // This only feeds paper. Nothing is printed.
            AidlUtil.getInstance().print3Line();
        }

        else if(view.getId()==R.id.action_repeat_last_ticket) {


            // Printing needs at least 5 percent battery. At 4 percent or below, only the alert is
            // shown.
            if (battery_level >= 5) {
                // A pending session ticket must be recovered before the last ticket is read. If it
                // cannot be recovered, the reprint dialog is not shown.
                if (sessionmanager.hasPendingTicket()) {
                    boolean recovered = checkAndRecoverSessionTicketSynchronous();
                    if(!recovered) {
                        Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Please try again...", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
                // Category codes are "1" adult, "0" child, "2" luggage, "3" senior, "5" ladies,
                // "6" handicap, "7" reporter and "8" nfc. Code "4" is not counted.
                final int a_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "1");
                final int c_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "0");
                final int l_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "2");
                final int s_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "3");
                final int ladies_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "5");
                final int handicap_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "6");
                final int reporter_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "7");
                final int nfc_btn_count = etmDatabase.getLastTicketCount(way_bill_no, last_tkt_no, "8");
                // This is the passenger total over all counted categories. One adult with no
                // others gives 1.
                final int t_count = a_count + c_count + l_count + s_count + nfc_btn_count + ladies_count + handicap_count + reporter_count;

                // This builds a category summary such as "adult-1, ladies-0, child-0, ...", which
                // is stored with the pending ticket.
                final String description2 = "adult-" + a_count + ", ladies-" + ladies_count + ", child-" + c_count + ", srctz-" + s_count + ", reporter-" + reporter_count + ", handicap-" + handicap_count + ", luggage-" + l_count + ", nfc_sr-" + nfc_btn_count;

                // The reprint button stays disabled while the dialog is open. It is enabled again
                // on No, when no last ticket exists, or when the ticket cannot be repeated.
                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(false);
                // The shared builder keeps this setting for later dialogs from other buttons. The
                // No path and the not-available paths set it back to true.
                confirmation_dg.setCancelable(false);
                confirmation_dg.setMessage(getResources().getString(R.string.Reprint_conformation));
                confirmation_dg.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The pending ticket check is repeated after confirmation because
                                // the dialog waits for the user. If recovery fails here, nothing
                                // is printed.
                                if (sessionmanager.hasPendingTicket()) {
                                    boolean recovered = checkAndRecoverSessionTicketSynchronous();
                                    if(!recovered) {
                                        Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Please try again...", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // Only the adult count is written to this log entry.
                                etmDatabase.addErrorLog(way_bill_no,"RePrint_Button_Clicked","Passenger Count:-"+a_count,0);
                                Cursor ticket_cur = etmDatabase.getTicketCount(way_bill_no);
                                if (ticket_cur.getCount() != 0) {
                                    String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);
                                    Cursor tkt_full_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");
                                    Cursor tkt_half_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "0");
                                    Cursor tkt_luggage_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "2");
                                    Cursor tkt_senior_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "3");
                                    Cursor tkt_ladies_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "5");
                                    Cursor tkt_handicap_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "6");
                                    Cursor tkt_reporter_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "7");
                                    Cursor tkt_nfc_cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "8");

                                    // Only a single adult ticket can be repeated
                                    if (tkt_full_cursor.getCount() == 1 && tkt_half_cursor.getCount() == 0 && tkt_luggage_cursor.getCount() == 0 &&
                                            tkt_senior_cursor.getCount() == 0 && tkt_ladies_cursor.getCount() == 0 && tkt_handicap_cursor.getCount() == 0 &&
                                            tkt_reporter_cursor.getCount() == 0 && tkt_nfc_cursor.getCount() == 0) {

                                        // A second cursor is opened on the same adult row so that
                                        // moving it to the first row leaves tkt_full_cursor before
                                        // its first row. Calling moveToFirst on tkt_full_cursor
                                        // would make the while loop below skip the only row.
                                        Cursor last_tkt_detail = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

                                        if (last_tkt_detail.getCount() != 0) {
                                            if (last_tkt_detail != null && last_tkt_detail.moveToFirst()) {
                                                // A new ticket number is generated from the last
                                                // ticket's fare with category "1" and shown before
                                                // the pending data reads it back from the view.
                                                activityTicketGenerationT1Binding.tvTicketNoMarathi.setText(generateTicketNo(last_tkt_detail.getString(last_tkt_detail.getColumnIndex("total_fare")), "1"));
                                            }
                                        }



                                        // Both indexes advance together, so key_ticket_index1
                                        // stays one ahead of key_ticket_index. Both are saved in
                                        // the session before the ticket is stored.
                                        key_ticket_index++;
                                        key_ticket_index1++;
                                        sessionmanager.createTicketIndex(key_ticket_index);
                                        sessionmanager.createTicketIndex1(key_ticket_index1);


                                        String t_sourceid = null;
                                        String t_destid = null;
                                        String t_source = null;
                                        String t_dest = null;
                                        String fullFare = "";
                                        // This local shadows the m_adult_fare field, so the field
                                        // is not changed by a repeat print.
                                        double m_adult_fare = 0.0;


                                        double toatal_fare = 0.0;
                                        double total_actual_fare = 0.0;


                                        double adult_fare = 0.0;
                                        double q_adult = 0.0;

                                        // This runs once, because the check above requires exactly
                                        // one adult row, so q_adult is 1. For a stored total_fare
                                        // of "20", adult_fare, m_adult_fare, toatal_fare and
                                        // total_actual_fare all become 20.0.
                                        while (tkt_full_cursor.moveToNext()) {
                                            t_sourceid = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stage_no"));
                                            t_destid = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_stage_no"));
                                            t_source = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("source_stop"));
                                            t_dest = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("dest_name"));
                                            fullFare = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("total_fare"));
                                            String t_actual_fare = tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("actual_fare"));

                                            adult_fare = Double.parseDouble(tkt_full_cursor.getString(tkt_full_cursor.getColumnIndex("total_fare")));
                                            q_adult = tkt_full_cursor.getCount();

                                            m_adult_fare = adult_fare * q_adult;
                                            toatal_fare = m_adult_fare;
                                            total_actual_fare = m_adult_fare;

                                        }
                                        String t_temp_rout = String.valueOf(isRoutechange);
                                        String trip_count = String.valueOf(trip_index);

                                        // An empty vehicle number becomes "sb". This also
                                        // overwrites the field, so later tickets from this screen
                                        // use "sb" too.
                                        if (vehicle_no.isEmpty()) {
                                            vehicle_no = "sb";
                                        }
                                        // The repeat ticket is stored as pending before anything
                                        // is printed. The hasPendingTicket checks look for this
                                        // state. Only adult count and fare carry values, and the
                                        // other category fields are fixed zeros.
                                        sessionmanager.setPendingTicketData(way_bill_no, conductor_code, vehicle_no, route_no, trip_count, route_direction, activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(),
                                                String.valueOf(t_count), t_sourceid, t_source, t_destid, t_dest, fullFare, "", String.valueOf(a_count), String.valueOf(m_adult_fare), "0", "0.0", "0", "0.0", "0", "0", "0", "0", "0", "0.0", "0", "0", "", "0", "", description2, String.valueOf(total_actual_fare), String.valueOf(toatal_fare), "0", "", "0", "0", my_TUniqueId);

                                        // Ticket details are prepared before the print call uses
                                        // them.
                                        get_repeat_ticket_details();
                                        printRepeatTicketXMLBitmap22();

                                    } else {
                                        activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                                        confirmation_dg.setCancelable(true);
                                        etmDatabase.addErrorLog(way_bill_no, "RePrint_Button_Clicked", "Repeat ticket not available for this ticket number, totalCount:" + t_count, 0);
                                        ToastUtils.showToastInNewThread(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, "Repeat ticket not available for this ticket number,", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                                    confirmation_dg.setCancelable(true);
                                    Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, getResources().getString(R.string.Last_ticket_not_found), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activityTicketGenerationT1Binding.actionRepeatLastTicket.setEnabled(true);
                                confirmation_dg.setCancelable(true);
                                dialogInterface.dismiss();
                            }
                        });

                AlertDialog alert = confirmation_dg.create();
                alert.setTitle("Print Ticket");
                alert.show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(TicketGenerationActivityT1BKBeforeCommentsRemoval.this);
                builder1.setTitle("Battery Alert " + battery_level + "%");
                builder1.setMessage("Battery is too low for printing ticket. Please charge the device above 5%.");
                builder1.setIcon(android.R.drawable.ic_dialog_alert);
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.show();
            }
        }


        else if(view.getId()==R.id.btn_scan) {
            Toast.makeText(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ""+recyclerView, Toast.LENGTH_SHORT).show();
        }
        else if (view.getId()==R.id.action_personal_cash) {
            Intent scan_pass = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ShowPersonalCash.class);
            startActivity(scan_pass);
        }
        else if (view.getId()==R.id.action_conductor_dash1) {
            Intent conductor_dash = new Intent(TicketGenerationActivityT1BKBeforeCommentsRemoval.this, ConductorDashActivity.class);
            startActivity(conductor_dash);
        }

    }
}
