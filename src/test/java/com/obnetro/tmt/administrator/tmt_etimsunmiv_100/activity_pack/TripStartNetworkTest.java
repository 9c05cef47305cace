package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Trip start: the bus dispatch is sent from the ticket screen's sync task. */
@RunWith(RobolectricTestRunner.class)
public class TripStartNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void dispatchesTheBusOfTheStartedTrip() {
        BackOfficeStandIn.onTrip();
        TripStartActivity start = Robolectric.buildActivity(TripStartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_trip_bus_no)).setText("MH04AB1001");
        start.findViewById(R.id.btn_trip_start).performClick();
        Intent ticketing = BackOfficeStandIn.nextStarted(start);
        assertEquals(TicketGenerationActivityT1.class.getName(), ticketing.getComponent().getClassName());

        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        try (Cursor unsent = db.getAllUnsyncedBusData("500101")) {
            assertEquals(1, unsent.getCount());
        }
        Robolectric.buildActivity(TicketGenerationActivityT1.class, ticketing).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        BackOfficeStandIn.waitFor(() -> {
            try (Cursor unsent = db.getAllUnsyncedBusData("500101")) {
                return unsent.getCount() == 0;
            }
        });
    }
}
