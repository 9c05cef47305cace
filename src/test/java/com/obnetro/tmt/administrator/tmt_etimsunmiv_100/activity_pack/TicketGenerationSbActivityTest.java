package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * The special-bus ticket screen, where the conductor types the stage numbers; it prints on the
 * built-in printer and saves the ticket once the printer reports it printed. No screen of the
 * program opens it, so the test opens it on the running duty.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGenerationSbActivityTest {

    @Test
    public void printsAndSavesATicketForTheTypedStages() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        WoyouPrinter printer = PrinterHost.bind();
        TicketGenerationSbActivity screen = Robolectric.buildActivity(TicketGenerationSbActivity.class).setup().get();

        assertEquals("1", ((EditText) screen.findViewById(R.id.edt_start_stage)).getText().toString());
        ((EditText) screen.findViewById(R.id.edt_end_loc)).setText("3");
        assertEquals("Naupada", ((TextView) screen.findViewById(R.id.tv_label_dest_name)).getText().toString());
        assertEquals("15", ((TextView) screen.findViewById(R.id.tv_full_fare)).getText().toString());
        ((Spinner) screen.findViewById(R.id.spinner_full)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15.0", ((TextView) screen.findViewById(R.id.tv_total_fare)).getText().toString());
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(printer.paper.toString(), printer.paper.toString().contains("Naupada"));
        OnDuty.assertSavedFullTicketToNaupada(app);
    }

    @Test
    public void repeatingAFullAndLadiesTicketSavesAndCountsTheLadiesPassengerAsLadies() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        PrinterHost.bind();
        TicketGenerationSbActivity screen = Robolectric.buildActivity(TicketGenerationSbActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_end_loc)).setText("3");
        ((Spinner) screen.findViewById(R.id.spinner_full)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinner_ladies)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_print_ticket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.action_repeat_last_ticket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor rows = new ETMDatabase(app).getReadableDatabase().rawQuery(
                "select pass_type, total_fare from etm_tickets order by id", null);
        StringBuilder saved = new StringBuilder();
        while (rows.moveToNext()) {
            saved.append(rows.getString(0)).append(':').append(rows.getString(1)).append(' ');
        }
        rows.close();
        assertEquals("1:15 5:8 1:15 5:8 ", saved.toString());
        assertEquals("46.0", ((TextView) screen.findViewById(R.id.tv_collected_amount)).getText().toString());
    }
}
