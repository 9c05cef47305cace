package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.backoffice.BackOffice;
import woyou.aidlservice.jiuiv5.WoyouPrinter;

/** Repeat ×2 prints the ticket twice; each print counts in the cash collection as the same passengers at the same fare. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTicketRulesTest {

    @Test
    public void repeatingATwoAdultTicketTwicePrintsItTwiceAndAddsFourCashAdultFares() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        ETMDatabase db = new ETMDatabase(app);
        // two adults from Station to Naupada, saved as the ticket screen saves them
        for (int i = 0; i < 2; i++) {
            db.saveData(app, OnDuty.WAYBILL, "101", "12", "2", "1", "Station", "3", "Naupada", "1", "15", "15", "0", "1", "0",
                    "complete", "0", "2025-01-15 08:00:00", "2025-01-15", "MH04AB1001", "", "", "5001017700000", "1", "true",
                    "U", "0", "0", "false", "1", "0");
        }
        assertEquals(30, db.CollectionTicketTotal("1", OnDuty.WAYBILL));
        WoyouPrinter printer = PrinterHost.bind();

        ViewAllTickets list = Robolectric.buildActivity(ViewAllTickets.class).setup().get();
        ListView tickets = list.findViewById(R.id.ticket_list);
        tickets.performItemClick(tickets.getAdapter().getView(0, null, tickets), 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        RepeatTicketActivity repeat = Robolectric.buildActivity(RepeatTicketActivity.class, next).setup().get();
        assertEquals("30.0", ((TextView) repeat.findViewById(R.id.tv_tkt_fare)).getText().toString());
        repeat.findViewById(R.id.btn_repeat2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(printer.paper.toString(), 2, printer.paper.toString().split("Naupada", -1).length - 1);
        Cursor rows = db.getReadableDatabase().rawQuery(
                "select pass_type, fare_type from etm_tickets where waybill_no=? order by id", new String[]{OnDuty.WAYBILL});
        assertEquals(6, rows.getCount());
        while (rows.moveToNext()) {
            assertEquals("1", rows.getString(0));
            assertEquals("0", rows.getString(1));
        }
        rows.close();
        assertEquals(90, db.CollectionTicketTotal("1", OnDuty.WAYBILL));
    }

    @Test
    public void aRepeatTheBackOfficeRefusesStaysUnsent() throws Exception {
        BackOffice server = BackOffice.start().useAsProxy();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // a waybill the back office does not hold: it answers each upload with status 2
            OnDuty.start(app).createWaybillData("88009", "599999", "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15",
                    "4101", "7", "1", "40", "0", "12", "3012", "0", "Station", "Vartak Nagar", "x", "NzI1");
            ETMDatabase db = new ETMDatabase(app);
            db.saveData(app, "599999", "101", "12", "2", "1", "Station", "3", "Naupada", "1", "15", "15", "0", "1", "0",
                    "complete", "0", "2025-01-15 08:00:00", "2025-01-15", "MH04AB1001", "", "", "5999997700000", "1", "true",
                    "U", "0", "0", "false", "1", "1");
            PrinterHost.bind();
            Intent ticket = new Intent(app, RepeatTicketActivity.class).putExtra("route_no", "12").putExtra("source", "Station")
                    .putExtra("dest", "Naupada").putExtra("source_id", "1").putExtra("dest_id", "3").putExtra("fare", "15")
                    .putExtra("tkt_no", "5999997700000");
            Robolectric.buildActivity(RepeatTicketActivity.class, ticket).setup().get()
                    .findViewById(R.id.btn_repeat1).performClick();

            BackOfficeStandIn.waitFor(() -> !ShadowLog.getLogsForTag("ticket_res").isEmpty());
            try (Cursor unsent = db.getUnsyncedData("599999")) {
                assertEquals(1, unsent.getCount());
            }
        } finally {
            server.stop();
        }
    }
}
