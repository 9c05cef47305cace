package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.Spinner;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The state the app's earlier steps leave for the ticket screen: conductor 101 logged in on waybill
 * 500101, device synced, personal cash given, a trip started on route 12 with its stages and fares,
 * a charged battery.
 */
public final class DutyStarted {
    private DutyStarted() {
    }

    public static TicketGenerationActivityT1 ticketScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createLoginSession();
        session.createDeviceSyncSession();
        session.submitPersonalCash();
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
        session.createTripSession("true", "0", "12");
        session.saveBusNo("MH04AB1001");
        session.createTripStart(true);
        ETMDatabase db = new ETMDatabase(app);
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("2", "12", "Gokhale Road", "गोखले रोड", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("3", "12", "Naupada", "नौपाडा", "3", "3", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addFare("1", "1", "10", "5", "", "", "15", "5", "", "20", "8", "8", "10", "10", "5", "8");
        db.addFare("2", "2", "15", "8", "", "", "20", "8", "", "25", "10", "10", "12", "12", "8", "10");
        db.addFareMaster("11", "15", "Fifteen", "1", "1", "0", "1", "1", "0", 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        return Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
    }

    /** One full ticket from the first stage to the last chosen on the ticket screen (fare 15). */
    public static TicketGenerationActivityT1 fullTicketChosen() {
        TicketGenerationActivityT1 screen = ticketScreen();
        OnDuty.tapRow(screen.findViewById(R.id.source_lv), 0);
        OnDuty.tapRow(screen.findViewById(R.id.dest_lv), 1);
        ((Spinner) screen.findViewById(R.id.spinner_full)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
