package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Trip start: the ticket screen sends an unstarted trip here; starting it on a bus records the
 * dispatch, which the ticket screen then reports to the back office.
 */
@RunWith(RobolectricTestRunner.class)
public class TripStartActivityTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void startsTheTripOnTheTypedBusAndDispatchesIt() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createLoginSession();
        session.createDeviceSyncSession();
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
        session.createTripSession("true", "0", "12");
        ETMDatabase db = new ETMDatabase(app);
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("2", "12", "Naupada", "नौपाडा", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addBusData("1", "MH04AB1001");

        Robolectric.buildActivity(TicketGenerationActivityT1.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TripStartActivity.class.getName(), next.getComponent().getClassName());

        TripStartActivity tripStart = Robolectric.buildActivity(TripStartActivity.class, next).setup().get();
        assertEquals("12  Station - Naupada", ((TextView) tripStart.findViewById(R.id.tv_trip_name)).getText().toString());
        ((AutoCompleteTextView) tripStart.findViewById(R.id.edt_trip_bus_no)).setText("MH04AB1001");
        tripStart.findViewById(R.id.btn_trip_start).performClick();

        assertTrue(session.isTripStarted());
        assertEquals("MH04AB1001", session.getBusNo());
        assertEquals(1, db.getAllUnsyncedBusData("500101").getCount());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(TicketGenerationActivityT1.class.getName(), next.getComponent().getClassName());

        // The ticket screen sends the unsynced dispatch 30 s after it opens.
        Robolectric.buildActivity(TicketGenerationActivityT1.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        BackOfficeStandIn.waitFor(() -> db.getAllUnsyncedBusData("500101").getCount() == 0);
    }
}
