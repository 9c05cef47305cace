package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ticket upload: issued tickets, a row per passenger under one ticket number, are posted, and the
 * trip closes once the server holds every row: duty closing opens, and from it the tray screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketUploadNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static void closeDuty(TicketGenerationActivityT1 screen) {
        screen.findViewById(R.id.action_close_duty).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void uploadsTheTicketsThenClosesTheTrip() {
        BackOfficeStandIn.onTrip();
        for (String ticketNo : new String[]{"500101010001", "500101010001", "500101010002", "500101010002"}) {
            BackOfficeStandIn.issued(ticketNo);
        }
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());

        Intent trip = new Intent(RuntimeEnvironment.getApplication(), TicketGenerationActivityT1.class)
                .putExtra("route_no", "12").putExtra("direction", "true").putExtra("bus_type", "0");
        TicketGenerationActivityT1 screen = Robolectric.buildActivity(TicketGenerationActivityT1.class, trip).setup().get();
        closeDuty(screen);
        BackOfficeStandIn.waitFor(() -> {
            try (Cursor unsent = db.getUnsyncedData("500101")) {
                return unsent.getCount() == 0;
            }
        });
        closeDuty(screen);
        Intent closing = BackOfficeStandIn.nextStarted(screen);
        assertEquals(DutyClosingActivity.class.getName(), closing.getComponent().getClassName());

        // duty closing stays open (the trip is closed) and its tray button opens the tray screen
        DutyClosingActivity duty = Robolectric.buildActivity(DutyClosingActivity.class, closing).setup().get();
        duty.findViewById(R.id.tray_ticket_view).performClick();
        assertEquals(TrayTicketsActivity.class.getName(), BackOfficeStandIn.nextStarted(duty).getComponent().getClassName());
    }
}
