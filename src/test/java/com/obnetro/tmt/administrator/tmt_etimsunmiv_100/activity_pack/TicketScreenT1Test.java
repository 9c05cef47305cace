package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretec.smartposapi.printer.PrinterDevice;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The main ticket screen, opened by the launcher's conductor button once the duty is running: the
 * fare of the tapped stages from the fare table, the rows saved per passenger and the ticket
 * printed on the terminal's print head.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketScreenT1Test {
    private Application app;
    private SessionManager session;
    private final PrinterDevice printer = PrinterDevice.getInstance();

    @Before
    public void onDuty() {
        app = RuntimeEnvironment.getApplication();
        session = OnDuty.start(app);
        SessionManager.paperLackCounter = 0;
        printer.tearOff();
    }

    @After
    public void tearOff() {
        printer.setPaperLoaded(true);
        printer.tearOff();
    }

    private TicketGenerationActivityT1 openFromLauncher() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TicketGenerationActivityT1.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TicketGenerationActivityT1.class, next).setup().get();
    }

    private static void pick(TicketGenerationActivityT1 screen, int source, int dest) {
        OnDuty.tapRow((RecyclerView) screen.findViewById(R.id.source_lv), source);
        OnDuty.tapRow((RecyclerView) screen.findViewById(R.id.dest_lv), dest);
    }

    private static void count(TicketGenerationActivityT1 screen, int spinner, int n) {
        ((Spinner) screen.findViewById(spinner)).setSelection(n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TicketGenerationActivityT1 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void print(TicketGenerationActivityT1 screen) {
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The waybill's saved rows as "passenger type:fare:actual fare:denomination", in order. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        Cursor c = new ETMDatabase(app).getReadableDatabase().rawQuery(
                "select pass_type, total_fare, actual_fare, fare_denom_id from etm_tickets where waybill_no=? order by id",
                new String[]{OnDuty.WAYBILL});
        while (c.moveToNext()) {
            out.add(c.getString(0) + ":" + c.getString(1) + ":" + c.getString(2) + ":" + c.getString(3));
        }
        c.close();
        return out;
    }

    @Test
    public void issuesAndPrintsACashTicketWithTheStageFare() {
        TicketGenerationActivityT1 screen = openFromLauncher();

        pick(screen, 0, 1);
        assertEquals("Naupada", text(screen, R.id.tv_dest_stage_name));
        assertEquals("15", text(screen, R.id.tv_full_fare));
        count(screen, R.id.spinner_full, 2);
        assertEquals("30.0", text(screen, R.id.tv_total_fare));
        print(screen);

        assertEquals(List.of("1:15:15:2", "1:15:15:2"), rows());
        Cursor first = new ETMDatabase(app).getReadableDatabase().rawQuery(
                "select passenger_tno, source_stop, dest_name from etm_tickets order by id limit 1", null);
        first.moveToFirst();
        assertEquals(OnDuty.WAYBILL + OnDuty.UNIQUE_ID + "0000", first.getString(0));
        assertEquals("Station", first.getString(1));
        assertEquals("Naupada", first.getString(2));
        first.close();
        Cursor backup = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase(app)
                .getReadableDatabase().rawQuery("select * from backup_etm_tickets", null);
        assertEquals(2, backup.getCount());
        backup.close();
        assertNotNull(printer.getPrinted().get(0).bitmap);
    }

    @Test
    public void chargesEachPassengerKindItsFareAndNumbersTheNextTicketOn() {
        TicketGenerationActivityT1 screen = openFromLauncher();
        pick(screen, 0, 2);
        count(screen, R.id.spinner_full, 1);
        count(screen, R.id.spinner_half, 1);
        count(screen, R.id.spinner_luggage, 1);
        count(screen, R.id.spinner_ladies, 1);
        // three stages: adult 20, child 10, ladies 10; luggage goes at the adult fare
        assertEquals("60.0", text(screen, R.id.tv_total_fare));
        print(screen);
        // child and ladies keep the adult fare as their actual fare
        assertEquals(List.of("1:20:20:3", "0:10:20:9", "2:20:20:3", "5:10:20:9"), rows());

        pick(screen, 1, 0);
        count(screen, R.id.spinner_full, 1);
        print(screen);
        assertEquals("1:10:10:1", rows().get(4));
        assertEquals(OnDuty.WAYBILL + OnDuty.UNIQUE_ID + "0001", text(screen, R.id.tv_ticket_no_marathi));
        assertEquals(2, printer.getPrinted().stream().filter(p -> p.bitmap != null).count());
    }

    @Test
    public void aSeniorTravelsFreeOnTheTicketOfAnAdult() {
        TicketGenerationActivityT1 screen = openFromLauncher();
        pick(screen, 0, 1);
        count(screen, R.id.spinner_full, 1);
        count(screen, R.id.spinner_senior, 1);
        assertEquals("15.0", text(screen, R.id.tv_total_fare));
        print(screen);

        assertEquals(List.of("1:15:15:2", "3:0:15:13"), rows());
        assertNotNull(printer.getPrinted().get(0).bitmap);
    }

    @Test
    public void anAcBusGoingDownChargesTheAcFareOfTheStagesBetween() {
        session.createTripSession("false", "1", "12");
        TicketGenerationActivityT1 screen = openFromLauncher();
        pick(screen, 0, 1);
        assertEquals("Vartak Nagar", text(screen, R.id.tv_source_stage_name));
        assertEquals("Teen Hath Naka", text(screen, R.id.tv_dest_stage_name));
        assertEquals("20", text(screen, R.id.tv_full_fare));
        assertEquals("10", text(screen, R.id.tv_half_fare));
    }

    @Test
    public void refusesAnEmptySelectionAndALowBattery() {
        TicketGenerationActivityT1 screen = openFromLauncher();
        pick(screen, 0, 1);
        print(screen);
        assertEquals("Invalid selection", ShadowToast.getTextOfLatestToast());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 4).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen, 0, 1);
        count(screen, R.id.spinner_full, 1);
        print(screen);

        assertTrue(rows().isEmpty());
        assertTrue(printer.getPrinted().isEmpty());
    }

    @Test
    public void withoutPaperTheTicketIsLoggedAsNotPrintedAndASecondTimeLogsTheConductorOut() {
        printer.setPaperLoaded(false);
        TicketGenerationActivityT1 screen = openFromLauncher();
        pick(screen, 0, 1);
        count(screen, R.id.spinner_full, 1);
        print(screen);
        assertEquals(1, rows().size());
        Cursor failed = new ETMDatabase(app).getReadableDatabase().rawQuery(
                "select error_event from failed_tickets_log where error_waybill=?", new String[]{OnDuty.WAYBILL});
        assertTrue(failed.getCount() > 0);
        failed.close();
        assertTrue(session.isLoggedIn());
        pick(screen, 0, 1);
        count(screen, R.id.spinner_full, 1);
        print(screen);
        assertFalse(new SessionManager(app).isLoggedIn());
        assertTrue(screen.isFinishing());
    }
}
