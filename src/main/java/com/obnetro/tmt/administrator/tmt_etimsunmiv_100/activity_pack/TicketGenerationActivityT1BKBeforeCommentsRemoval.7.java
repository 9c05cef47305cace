package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc.MSWisepadView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1Binding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import java.util.Map;

public class TicketGenerationActivityT1BKBeforeCommentsRemoval extends MSWisepadView implements View.OnClickListener {

    private String vehicle_no, conductor_code, route_no, bus_type, way_bill_no, route_direction, trip_name,mdate,fare_denom_id;
    private int unsync_data, total_fare, fare_value, total_ticket, abs_cal_stage_no, cal_stage_no, trip_index;
    private String formattedDate;
    private ETMDatabase etmDatabase;
    private TicketDatabase ticketDatabase;
    private ActivityTicketGenerationT1Binding activityTicketGenerationT1Binding;
    private SessionManager sessionmanager;
    private Button btnSeniorCiti;
    boolean isRoutechange;
    private int actual_fare = 0,ukey_ticket_index=0;

    /**
     * Writes one ticket to etmDatabase through db, then copies it to ticketDatabase through db1.
     * In the copy, the id of the main row replaces "complete" as the transaction detail. Returns
     * true only when both inserts report success.
     */
    public boolean _StoreValueToLocal1(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare) {
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());
        String t_sourceid = null, t_destid = null, t_source = null, t_dest = null;

        // transaction_detail keeps "9999" when STEP 2 finds no row, and that value then goes into
        // the backup row.
        String trans_type = "0", transaction_detail = "9999";
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, way_bill_no);

        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);
        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());

        // print_type 0 repeats the stages of the waybill's last ticket; any other value takes them
        // from the screen. If the lookup returns no row, all four stage values stay null and are
        // saved as such.
        if (print_type == 0) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

            // If several rows match, the last row read wins.
            while (cursor.moveToNext()) {
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
            }
            cursor.close();
        } else {
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        String route_change = String.valueOf(isRoutechange);
        String trip_count = String.valueOf(trip_index);
        // This overwrites the field, so "sb" stays in place for every later ticket in this
        // activity, not just this one.
        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }
        // STEP 1: Save to ETMDatabase
        boolean mainInsert = etmDatabase.saveData1(db, this, way_bill_no, conductor_code, route_no,
                fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "0",
                String.valueOf(fare_value), "0", "complete", "0", formattedDate,
                mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        Log.d("BRIDGE", "Back from saveData1. Success: " + mainInsert + " | DB IsOpen: " + db.isOpen());

// STEP 2: Get ID for backup
        Cursor trans_cursor = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));

        // Reads back the id of the row just written in STEP 1. This relies on getLastTicketNo1
        // returning that new ticket, so nothing else may write to this waybill between the two
        // steps.
        while (trans_cursor.moveToNext()) {
            transaction_detail = trans_cursor.getString(trans_cursor.getColumnIndex("id"));
        }
        trans_cursor.close();
// STEP 3: Save to TicketDatabase (Backup)
        boolean secondInsert = false;
        // The backup is written only after a successful main insert, so a failed main insert
        // leaves both databases untouched.
        if (mainInsert) {
            secondInsert = ticketDatabase.saveData1(db1, this, way_bill_no, conductor_code, route_no,
                    fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                    "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "0",
                    String.valueOf(fare_value), "0", transaction_detail, "0", formattedDate,
                    mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), String.valueOf(trip_index),
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), String.valueOf(isRoutechange), "1", "0");
        }

// Final FileLog with the result (after second insert is finished)
        FileLog.d("Ticket Data :-", "Ticket Number:- " + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() + " / " + String.valueOf(fare_value));

        Log.e("BRIDGE", "Main: " + mainInsert + " | Backup: " + secondInsert);
        return mainInsert && secondInsert;
    }

    /**
     * Replays a ticket held in the session's pending data. The local variables below shadow the
     * fields of the same name, and fare_denom_id and fare_value come in as parameters. The stored
     * row therefore carries the session's waybill, conductor, route, vehicle and direction rather
     * than the screen's.
     */
    public boolean _PendingStoreValueToLocal1(SQLiteDatabase db, SQLiteDatabase db1, int print_type, int ticket_actual_fare, String fare_denom_id, int fare_value, int ticket_amt) {
        Log.d("BRIDGE", "Entering _StoreValueToLocal1. DB IsOpen: " + db.isOpen());
        Log.d("BRIDGE2", "Entering2 _StoreValueToLocal1. DB IsOpen: " + db1.isOpen());
        String t_sourceid = null, t_destid = null, t_source = null, t_dest = null;
        String trans_type = "0", transaction_detail = "9999";
        Map<String, String> pData = sessionmanager.getAllPendingTicketData();

        // With no pending data the method returns false before touching either database.
        if (pData == null || pData.isEmpty()) {
            Log.e("RECOVERY", "No pending ticket data found in session!");
            return false;
        }

        // way_bill_no here is still the field, because the local copy from the session is declared
        // further down. The lookup at STEP 2 uses the session's waybill instead.
        String last_tkt_no = etmDatabase.getLastTicketNo1(db, way_bill_no);
        Log.e("DB_LOG", "Last Ticket Found: " + last_tkt_no);
        Log.d("BRIDGE", "Back from getLastTicketNo. DB IsOpen: " + db.isOpen());


        // String.valueOf turns a missing map entry into the text "null", so these values are never
        // Java null. A missing key is stored as the word "null".
        t_sourceid = String.valueOf(pData.get("p_sourceId"));
        t_destid = String.valueOf(pData.get("p_destinationId"));
        t_source = String.valueOf(pData.get("p_sourceName"));
        t_dest = String.valueOf(pData.get("p_destinationName"));

        String route_change = String.valueOf(isRoutechange);
        String trip_count = String.valueOf(pData.get("p_tripCount"));
        String vehicle_no = String.valueOf(pData.get("p_vehNo"));
        String way_bill_no = String.valueOf(pData.get("p_waybillNo"));
        String conductor_code = String.valueOf(pData.get("p_conductorNo"));
        String route_no = String.valueOf(pData.get("p_routeNo"));
        String p_passengerTktNo = String.valueOf(pData.get("p_passengerTktNo"));
        String route_direction = String.valueOf(pData.get("p_tripDirection"));
        // Only the exact text "false" gives "D". Any other value, including "null" from a missing
        // key, gives "U".
        String trip_name = route_direction.equals("false") ? "D" : "U";

        // STEP 1: Save to ETMDatabase
        boolean mainInsert = etmDatabase.saveData1(db, this, way_bill_no, conductor_code, route_no,
                fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(ticket_amt), String.valueOf(ticket_actual_fare), "0",
                String.valueOf(fare_value), "0", "complete", "0", formattedDate,
                mdate, vehicle_no, "", "", p_passengerTktNo, trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        Log.d("BRIDGE", "Back from saveData1. Success: " + mainInsert + " | DB IsOpen: " + db.isOpen());

        // STEP 2: Get ID for backup
        Cursor trans_cursor = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo1(way_bill_no));
        while (trans_cursor.moveToNext()) {
            transaction_detail = trans_cursor.getString(trans_cursor.getColumnIndex("id"));
        }
        trans_cursor.close();

        boolean secondInsert = false;
        if (mainInsert) {
            secondInsert = ticketDatabase.saveData1(db1, this, way_bill_no, conductor_code, route_no,
                    fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                    "1", String.valueOf(ticket_amt), String.valueOf(ticket_actual_fare), "0",
                    String.valueOf(fare_value), "0", transaction_detail, "0", formattedDate, mdate,
                    vehicle_no, "", "", p_passengerTktNo, trip_count,
                    route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");
        }
        FileLog.d("Recovered Ticket Data :-", "Ticket Number:- " + p_passengerTktNo + " / " + fare_value);
        Log.e("BRIDGE", "Main: " + mainInsert + " | Backup: " + secondInsert);

        return mainInsert && secondInsert;
    }

    /**
     * Same two-database write as _StoreValueToLocal1, but with pass type "3" and through the
     * saveData overloads that take no database handle. Nothing is returned, and the second write
     * happens whatever the first one did.
     */
    public void _StoreNFCValueToLocal(int print_type, int ticket_actual_fare) {
        String t_sourceid = null, t_destid = null, t_source = null, t_dest = null;

        String transaction_detail = "9999";
        String last_tkt_no = etmDatabase.getLastTicketNo(way_bill_no);

        if (print_type == 0) {
            Cursor cursor = etmDatabase.getLastTicketDetail(way_bill_no, last_tkt_no, "1");

            while (cursor.moveToNext()) {
                t_sourceid = cursor.getString(cursor.getColumnIndex("source_stage_no"));
                t_destid = cursor.getString(cursor.getColumnIndex("dest_stage_no"));
                t_source = cursor.getString(cursor.getColumnIndex("source_stop"));
                t_dest = cursor.getString(cursor.getColumnIndex("dest_name"));
            }
        } else {
            t_sourceid = activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString();
            t_destid = activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString();
            t_source = activityTicketGenerationT1Binding.tvSourceStageName.getText().toString();
            t_dest = activityTicketGenerationT1Binding.tvDestStageName.getText().toString();
        }

        String trans_type = "0";
        String route_change = String.valueOf(isRoutechange);
        // Produces the same text as String.valueOf(trip_index), for example 2 becomes "2".
        String trip_count = "" + (trip_index);

        if (vehicle_no.isEmpty()) {
            vehicle_no = "sb";
        }

        etmDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "3", String.valueOf(fare_value), "0", "complete", "0", formattedDate, mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        // As in STEP 2 above, the last ticket of the waybill is taken to be the row saveData just
        // wrote.
        Cursor trans_cursr = etmDatabase.getLastTicketDetail(way_bill_no, etmDatabase.getLastTicketNo(way_bill_no));
        while (trans_cursr.moveToNext()) {
            transaction_detail = trans_cursr.getString(trans_cursr.getColumnIndex("id"));
        }
        ticketDatabase.saveData(this, way_bill_no, conductor_code, route_no, fare_denom_id, t_sourceid, t_source, t_destid, t_dest,
                "1", String.valueOf(total_fare), String.valueOf(ticket_actual_fare), "3", String.valueOf(fare_value), "0", transaction_detail,
                "0", formattedDate, mdate, vehicle_no, "", "", activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString(), trip_count,
                route_direction, trip_name, trans_type, String.valueOf(ukey_ticket_index), route_change, "1", "0");

        FileLog.d("Ticket Data :-", "Ticket Number:-q" + activityTicketGenerationT1Binding.tvTicketNoMarathi.getText().toString() + " / " +
                String.valueOf(fare_value));


    }

    /**
     * An empty destination means no fare can be priced yet. All fare spinners, print, UPI and
     * senior-citizen controls are disabled and shown red until a destination is set; a set
     * destination enables them and turns them green.
     */
    public void setStartLoc() {
        if (activityTicketGenerationT1Binding.tvDestStageName.getText().toString().isEmpty()) {
            activityTicketGenerationT1Binding.spinnerFull.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerHalf.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerSenior.setEnabled(false);
            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(false);
            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.red));
            btnSeniorCiti.setEnabled(false);
            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.red));
            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
            activityTicketGenerationT1Binding.btnUpipay.setEnabled(false);
            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.red));
            activityTicketGenerationT1Binding.spinnerLadies.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(false);
            activityTicketGenerationT1Binding.spinnerReporter.setEnabled(false);

        } else {
            activityTicketGenerationT1Binding.spinnerFull.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerHalf.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerLuggage.setEnabled(true);
            activityTicketGenerationT1Binding.btnPrintTicket.setEnabled(true);
            activityTicketGenerationT1Binding.btnPrintTicket.setBackgroundColor(getResources().getColor(R.color.green));

            activityTicketGenerationT1Binding.btnUpipay.setEnabled(true);
            activityTicketGenerationT1Binding.btnUpipay.setBackgroundColor(getResources().getColor(R.color.green));
            btnSeniorCiti.setEnabled(true);
            btnSeniorCiti.setBackgroundColor(getResources().getColor(R.color.green));
            btnSeniorCiti.setTextColor(getResources().getColor(R.color.white));
            activityTicketGenerationT1Binding.spinnerSenior.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerLadies.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerHandicap.setEnabled(true);
            activityTicketGenerationT1Binding.spinnerReporter.setEnabled(true);

        }
    }

    public void setStopLoc() {
        // Both stage fields must hold integers, or parseInt throws NumberFormatException. The fare
        // depends only on the distance in stages, so direction does not matter: source 7 to
        // destination 3 and 3 to 7 both look up stage count 4.
        cal_stage_no = Integer.parseInt(activityTicketGenerationT1Binding.tvSourceStageNameNo.getText().toString()) - Integer.parseInt(activityTicketGenerationT1Binding.tvDestStageNameNo.getText().toString());
        abs_cal_stage_no = Math.abs(cal_stage_no);
        Cursor destCursor;
        destCursor = etmDatabase.getSelectedFare(String.valueOf(abs_cal_stage_no));
        // With no fare row for that distance, the fare labels keep their previous values and
        // calTotalfare is not run.
        if (destCursor.getCount() == 0) {
            FileLog.d("TicketActivity", "No destination found");
            return;
        } else {
            while (destCursor.moveToNext()) {
                // bus_type "0" reads the ordinary columns and "1" the ac columns; any other value
                // falls to the ev_ac columns. The ladies fare for both non-"0" types comes from
                // ac_ladies_fare.
                if (bus_type.equals("0")) {
                    activityTicketGenerationT1Binding.tvFullFare.setText(destCursor.getString(destCursor.getColumnIndex("adult_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(destCursor.getString(destCursor.getColumnIndex("child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(destCursor.getString(destCursor.getColumnIndex("ladies_fare")));
                } else if (bus_type.equals("1")) {
                    activityTicketGenerationT1Binding.tvFullFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_ladies_fare")));
                } else {
                    activityTicketGenerationT1Binding.tvFullFare.setText(destCursor.getString(destCursor.getColumnIndex("ev_ac_fare")));
                    activityTicketGenerationT1Binding.tvHalfFare.setText(destCursor.getString(destCursor.getColumnIndex("ev_ac_child_fare")));
                    activityTicketGenerationT1Binding.tvLadiesFare.setText(destCursor.getString(destCursor.getColumnIndex("ac_ladies_fare")));
                }
            }
            if (!destCursor.isClosed()) {
                destCursor.close();
            }
            // Runs only after the three fare labels are filled, since the total is derived from
            // them.
            calTotalfare();
        }
    }

    /**
     * Pushes every unsynced row of the current waybill through _PostData, one call per row. It
     * also refreshes the on-screen pending count and the running ticket total.
     */
    public void SyncDatatoServer() {
        int waybill, ticket_amt, actual_fare, qr_data_flag, trip;
        String route, c_code, s_nmae, d_nmae, date_t, lat, lng, is_route_change, trip_dir;
        int s_id, d_id, f_value, id, trans_type, fare_ty;
        int p_type;
        String t_no, det, veh_no;
        Cursor sync_curs = etmDatabase.getUnsyncedData(way_bill_no);
        // Adds the counts for pass types 0, 1, 2, 3, 5, 6, 7 and 8. Type 4 is not part of this
        // total.
        total_ticket = etmDatabase.getTicketCount("1", way_bill_no) + etmDatabase.getTicketCount("0", way_bill_no) + etmDatabase.getTicketCount("2", way_bill_no) + etmDatabase.getTicketCount("3", way_bill_no) + etmDatabase.getTicketCount("5", way_bill_no) + etmDatabase.getTicketCount("6", way_bill_no) + etmDatabase.getTicketCount("7", way_bill_no) + etmDatabase.getTicketCount("8", way_bill_no);
        unsync_data = sync_curs.getCount();
        // The label is set even when nothing is pending, so it drops to 0 once every row is
        // synced.
        activityTicketGenerationT1Binding.tvDataUpload.setText(unsync_data + "");
        Log.e("Gets Called", "SyncDatatoServer()");
        if (sync_curs.getCount() != 0) {
            if (sync_curs.moveToFirst()) {
                do {
                    waybill = sync_curs.getInt(sync_curs.getColumnIndex("waybill_no"));
                    route = sync_curs.getString(sync_curs.getColumnIndex("route_no"));
                    c_code = sync_curs.getString(sync_curs.getColumnIndex("conductor_no"));
                    s_id = sync_curs.getInt(sync_curs.getColumnIndex("source_stage_no"));
                    d_id = sync_curs.getInt(sync_curs.getColumnIndex("dest_stage_no"));
                    f_value = sync_curs.getInt(sync_curs.getColumnIndex("fare_denom_id"));
                    ticket_amt = sync_curs.getInt(sync_curs.getColumnIndex("total_fare"));
                    actual_fare = sync_curs.getInt(sync_curs.getColumnIndex("actual_fare"));
                    p_type = sync_curs.getInt(sync_curs.getColumnIndex("pass_type"));
                    t_no = sync_curs.getString(sync_curs.getColumnIndex("passenger_tno"));
                    qr_data_flag = sync_curs.getInt(sync_curs.getColumnIndex("sync_flag"));
                    id = sync_curs.getInt(sync_curs.getColumnIndex("id"));
                    s_nmae = sync_curs.getString(sync_curs.getColumnIndex("source_stop"));
                    d_nmae = sync_curs.getString(sync_curs.getColumnIndex("dest_name"));
                    date_t = sync_curs.getString(sync_curs.getColumnIndex("date_time"));
                    // Joins the field way_bill_no, the HMS form of the row's time and the row id
                    // with no separator. For example, waybill "12", a time part "101530" and id 45
                    // give "1210153045".
                    det = way_bill_no + Config.getHMSTime(date_t) + sync_curs.getString(sync_curs.getColumnIndex("id"));
                    trans_type = sync_curs.getInt(sync_curs.getColumnIndex("ticket_type"));
                    lat = sync_curs.getString(sync_curs.getColumnIndex("ticket_lat"));
                    lng = sync_curs.getString(sync_curs.getColumnIndex("ticket_lang"));
                    trip = sync_curs.getInt(sync_curs.getColumnIndex("trip_count"));
                    trip_dir = sync_curs.getString(sync_curs.getColumnIndex("trip_direction"));
                    is_route_change = sync_curs.getString(sync_curs.getColumnIndex("is_route_changed"));
                    veh_no = sync_curs.getString(sync_curs.getColumnIndex("veh_no"));
                    fare_ty = sync_curs.getInt(sync_curs.getColumnIndex("fare_type"));
                    // The row's sync_flag is passed along as qr_data_flag, and the row id is
                    // passed so the posted row can be matched back to its local record.
                    _PostData(waybill, route, c_code, s_nmae, s_id, d_nmae, d_id, f_value, ticket_amt, actual_fare, p_type, date_t, t_no, id, trans_type, det, veh_no, lat, lng, qr_data_flag, trip, trip_dir, is_route_change, fare_ty);
                } while (sync_curs.moveToNext());
            }
        }
        if (!sync_curs.isClosed()) {
            sync_curs.close();
        }
    }

}
