package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The ticket list: every ticket saved on the waybill, newest first, with its total and how it was
 * paid; a tapped ticket is repeated for the same journey.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAllTicketsTest {

    private static void saveTicket(ETMDatabase db, String ticketNo, String fare, String payment) {
        db.saveData(RuntimeEnvironment.getApplication(), "500101", "101", "12", "1", "1", "Station", "3", "Naupada",
                "1", fare, fare, "0", "1", "0", "complete", "0", "2025-01-15 10:00:00", "2025-01-15", "MH04AB1001",
                "", "", ticketNo, "0", "true", "U", payment, "0", "false", "1", "0");
    }

    @Test
    public void listsTheWaybillsTicketsAndOpensATappedOneForRepeat() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
        session.createTripSession("true", "0", "12");
        ETMDatabase db = new ETMDatabase(app);
        saveTicket(db, "5001010001", "20", "0");
        saveTicket(db, "5001010002", "15", "1");
        saveTicket(db, "5001010002", "15", "1");

        ViewAllTickets screen = Robolectric.buildActivity(ViewAllTickets.class).setup().get();
        ListView list = screen.findViewById(R.id.ticket_list);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("5001010002", ((TextView) newest.findViewById(R.id.tv_tkt_no)).getText().toString());
        assertEquals("30", ((TextView) newest.findViewById(R.id.tv_tkt_amount)).getText().toString());
        assertEquals("UPI", ((TextView) newest.findViewById(R.id.tv_tkt_method)).getText().toString());
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals("Cash", ((TextView) oldest.findViewById(R.id.tv_tkt_method)).getText().toString());

        list.performItemClick(oldest, 1, 0);
        Intent repeat = shadowOf(app).getNextStartedActivity();
        assertEquals(RepeatTicketActivity.class.getName(), repeat.getComponent().getClassName());

        screen.findViewById(R.id.bck_btn).performClick();
        assertEquals(TicketGenerationActivityT1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
