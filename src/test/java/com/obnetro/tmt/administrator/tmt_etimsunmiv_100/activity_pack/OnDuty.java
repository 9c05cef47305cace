package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The state the app's earlier steps leave for the ticket screens, set through the app's own
 * classes as those steps set it: the device registered, conductor 101 logged in on waybill 500101,
 * the device synced (route 12 with its stages, the fare table and denominations in ETMDatabase, as
 * the admin sync stores them), personal cash entered, the route's up direction chosen, the trip
 * started on bus MH04AB1001. The steps before the trip (loggedIn) and tickets saved as the ticket
 * screen saves them (ticket, tickets) serve the report, money and admin tests.
 */
public final class OnDuty {
    public static final String WAYBILL = "500101";
    static final String UNIQUE_ID = "77";
    static final String[] STAGES = {"Station", "Gokhale Road", "Naupada", "Teen Hath Naka", "Wagle Estate", "Vartak Nagar"};

    private OnDuty() {
    }

    static SessionManager start(Context context) {
        ETMDatabase db = new ETMDatabase(context);
        route12(db);
        // step, adult, child, adult ltd, child ltd, ac, sr, sr ltd, ev ac, ac child, ac sr, ev ac child, ev ac sr, ladies, ac ladies
        db.addFare("1", "1", "10", "5", "12", "6", "15", "5", "6", "15", "8", "8", "8", "8", "5", "8");
        db.addFare("2", "2", "15", "8", "17", "9", "20", "8", "9", "20", "10", "10", "10", "10", "8", "10");
        db.addFare("3", "3", "20", "10", "22", "11", "25", "10", "11", "25", "13", "13", "13", "13", "10", "13");
        // denomination id, fare, description, order, ticket type, fare type, ticket order, active, unused, unit
        db.addFareMaster("1", "10", "10", "1", "1", "0", "1", "1", "0", 0);
        db.addFareMaster("2", "15", "15", "2", "1", "0", "2", "1", "0", 0);
        db.addFareMaster("3", "20", "20", "3", "1", "0", "3", "1", "0", 0);
        db.addFareMaster("7", "5", "5", "7", "0", "0", "7", "1", "0", 0);
        db.addFareMaster("8", "8", "8", "8", "0", "0", "8", "1", "0", 0);
        db.addFareMaster("9", "10", "10", "9", "0", "0", "9", "1", "0", 0);
        db.addFareMaster("13", "0", "0", "13", "3", "0", "13", "1", "0", 0);

        SessionManager session = new SessionManager(context);
        session.createFirstRun();
        session.saveTUniqueId(UNIQUE_ID);
        session.setDepotName("40");
        session.createWaybillData("88001", WAYBILL, "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15", "4101", "7", "1",
                "40", "0", "12", "3012", "0", "Station", "Vartak Nagar", "आनंदनगर", "NzI1");
        session.createConductorData("5101", "Ramesh Patil", "2014-06-01");
        session.setLoginFlag();
        session.saveLoginData("101", WAYBILL, "1");
        session.createLoginSession();
        session.createDeviceSyncActivitySession();
        session.submitPersonalCash();
        session.createDeviceSyncSession();
        session.createTripSession("true", "0", "12");
        session.saveBusNo("MH04AB1001");
        session.createDispatchCheckFlag(true);
        session.createTripStart(true);
        session.createTripLoginStatus(true);

        // The battery the ticket screens check before printing
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        return session;
    }

    /** Route 12, up ("true") then down ("false"): the down rows list the stages backwards. */
    private static void route12(ETMDatabase db) {
        for (int i = 0; i < STAGES.length; i++) {
            db.addRoute(String.valueOf(i + 1), "12", STAGES[i], STAGES[i], String.valueOf(i + 1), String.valueOf(i + 1), "1",
                    "true", "Station - Vartak Nagar", "40", "0", "2024-04-01 00:00:00");
        }
        for (int i = STAGES.length - 1; i >= 0; i--) {
            db.addRoute(String.valueOf(2 * STAGES.length - i), "12", STAGES[i], STAGES[i], String.valueOf(STAGES.length - i),
                    String.valueOf(i + 1), "1", "false", "Vartak Nagar - Station", "40", "0", "2024-04-01 00:00:00");
        }
    }

    /** Logged in and the device synced, with route 12 and two buses stored: personal cash is next. */
    public static SessionManager loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        ETMDatabase db = new ETMDatabase(context);
        route12(db);
        db.addBusData("1", "MH04AB1001");
        db.addBusData("2", "MH04AB1002");
        SessionManager session = new SessionManager(context);
        session.createFirstRun();
        session.createWaybillData("88001", WAYBILL, "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15", "4101", "7", "1",
                "40", "0", "12", "3012", "0", "Station", "Vartak Nagar", "आनंदनगर", "NzI1");
        session.createConductorData("5101", "Ramesh Patil", "2014-06-01");
        session.createLoginSession();
        session.createDeviceSyncActivitySession();
        return session;
    }

    /** The trip of start, its bus also the one scanned (the session's vehicle number). */
    public static SessionManager onTrip() {
        SessionManager session = start(RuntimeEnvironment.getApplication());
        session.saveVehicleNo("MH04AB1001");
        return session;
    }

    /**
     * Saves one passenger of ticket 100000+no: type 1 full, 0 half, 2 luggage, 3 senior; fare type
     * 0 cash, 1 online; boarding at stage 1, alighting at 3.
     */
    public static void ticket(int no, String type, int fare, String fareType, int trip) {
        Context context = RuntimeEnvironment.getApplication();
        new ETMDatabase(context).saveData(context, WAYBILL, "101", "12", "1", "1", "Station", "3", "Naupada", "1", String.valueOf(fare),
                String.valueOf(fare), fareType, type, "0", "complete", "0", "15/01/2025 07:10:00", "15/01/2025", "MH04AB1001", "", "",
                String.valueOf(100000 + no), String.valueOf(trip), "true", "Station - Vartak Nagar", "0", String.valueOf(no), "0", "0", "0");
    }

    /** n cash tickets of one type and fare on a trip, numbered from first. */
    public static void tickets(int first, int n, String type, int fare, int trip) {
        for (int i = first; i < first + n; i++) {
            ticket(i, type, fare, "0", trip);
        }
    }

    /** The typed-stage screens' one saved ticket: a full ticket of 15 from Station to Naupada, the duty's first number. */
    static void assertSavedFullTicketToNaupada(Context context) {
        Cursor rows = new ETMDatabase(context).getReadableDatabase().rawQuery(
                "select pass_type, total_fare, source_stop, dest_name, passenger_tno from etm_tickets", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("1", rows.getString(0));
        assertEquals("15", rows.getString(1));
        assertEquals("Station", rows.getString(2));
        assertEquals("Naupada", rows.getString(3));
        assertEquals(WAYBILL + "200000", rows.getString(4));
        rows.close();
    }

    /** Taps the list row at the position, as a finger does. */
    static void tapRow(RecyclerView list, int position) {
        // a second tap soon after the first at the same spot would be a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 400);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
