package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evretec.smartposapi.printer.PrinterDevice;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The main ticket screen, opened by the launcher's conductor button once the duty is running. */
@RunWith(RobolectricTestRunner.class)
public class TicketGenerationActivityT1Test {
    private Application app;

    @Before
    public void onDuty() {
        app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        PrinterDevice.getInstance().tearOff();
    }

    @After
    public void tearOff() {
        PrinterDevice.getInstance().tearOff();
    }

    private TicketGenerationActivityT1 openFromLauncher() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TicketGenerationActivityT1.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TicketGenerationActivityT1.class, next).setup().get();
    }

    private static String text(TicketGenerationActivityT1 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void issuesAndPrintsACashTicketWithTheStageFare() {
        TicketGenerationActivityT1 screen = openFromLauncher();

        OnDuty.tapRow((RecyclerView) screen.findViewById(R.id.source_lv), 0);
        OnDuty.tapRow((RecyclerView) screen.findViewById(R.id.dest_lv), 1);
        assertEquals("Naupada", text(screen, R.id.tv_dest_stage_name));
        assertEquals("15", text(screen, R.id.tv_full_fare));

        ((Spinner) screen.findViewById(R.id.spinner_full)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30.0", text(screen, R.id.tv_total_fare));

        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor rows = new ETMDatabase(app).getReadableDatabase().rawQuery(
                "select passenger_tno, source_stop, dest_name, total_fare, fare_denom_id from etm_tickets where waybill_no=?",
                new String[]{OnDuty.WAYBILL});
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(OnDuty.WAYBILL + OnDuty.UNIQUE_ID + "0000", rows.getString(0));
        assertEquals("Station", rows.getString(1));
        assertEquals("Naupada", rows.getString(2));
        assertEquals("15", rows.getString(3));
        assertEquals("2", rows.getString(4));
        rows.close();
        Cursor backup = new TicketDatabase(app).getReadableDatabase().rawQuery("select * from backup_etm_tickets", null);
        assertEquals(2, backup.getCount());
        backup.close();

        List<PrinterDevice.Printed> paper = PrinterDevice.getInstance().getPrinted();
        assertTrue(paper.size() > 0);
        assertNotNull(paper.get(0).bitmap);
    }
}
